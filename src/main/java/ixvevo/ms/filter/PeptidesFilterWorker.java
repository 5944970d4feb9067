package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Filters peptides of specified sample(s) and samples group.
 */
public final class PeptidesFilterWorker extends MScanWorker
{
    /**
     * The pass numbers 1 to 5 are the only ones handled in getFilterHashMaps and peptideFilter, so
     * any other pass count changes the work done. PASSES also scales the progress increments: five
     * passes together add one full sample step.
     */
    private final int PASSES = 5;

    //
    private Experiment mExperiment = null;
    private int mSample = -1;
    private int mGroup = -1;

    //
    protected PeptidesFilterConfig mPeptideFilterConfig = null;

    //
    private double mSampleProgressStep = -1.0;

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------
    /**
     * Creates PeptidesFilterWorker.
     */
    public PeptidesFilterWorker(
            MScanAppFrame appFrame,
            Experiment exp,
            int group,
            int sample,
            PeptidesFilterConfig config)
    {
        super(appFrame);
        mExperiment = exp;
        mSample = sample;
        mGroup = group;
        // All fields are set before the step below is computed, which reads mGroup and mSample.
        // The step splits the progress range evenly across the selected samples; a range of 100
        // over 4 samples gives 25 per sample. With no samples the double division yields Infinity
        // or NaN, not an exception.
        mPeptideFilterConfig = config;

        //
        mSampleProgressStep = ((double) (getMaxProgress() - getMinProgress()) / mExperiment.getSamplesCount(mGroup, mSample));
    }

    //------------------------------------------------------------------------------------
    /**
     * Filters peptides and updates a progress area.
     */
    public Object construct()
    {
        // The elapsed time covers filtering and post-processing, but not the progress-area output
        // of construct itself.
        long tStart = System.currentTimeMillis();
        filterPeptides();
        long tStop = System.currentTimeMillis();

        //
        updateProgressArea("Filtering time: " + (tStop - tStart) + " [ms]\n");

        //
        return "Done";
    }

    //------------------------------------------------------------------------------------
    /**
     * Calls function: notifyFinished().
     */
    public void finished()
    {
        notifyFinished();
    }

    //------------------------------------------------------------------------------------
    /* Filters peptides of specified sample(s) and samples group (specified in the constructor).
     *
     * Filtering starts with filter parameters calculation, which is executed 5 times (five passes)
     * in order to gather specific filtering parameters as hash tables (sample peptides occurrences counts, etc.).
     *
     * Then, samples peptides are filtered during subsequent passes according to calculated filtering parameters.
     */
    private void filterPeptides()
    {
        Sample[] samples = mExperiment.getSamples(mGroup, mSample);
        int[] pepRemoved = new int[samples.length];
        int[] pepRemain = new int[samples.length];
        // The counts are taken before any pass, so the summary reports removals against the
        // original number of peptides.
        for (int i = 0; i < samples.length; pepRemain[i] = samples[i++].getPeptidesCount());

        //
        for (int p = 1; p <= PASSES; p++) // each samples peptide is filtered 5 times in order to gather filtering parameters (filtering hash tables)
        {
            // calculates filtering parameters
            this.getFilterHashMaps(mExperiment, mGroup, mSample, mPeptideFilterConfig, p);

            //
            for (int i = 0; i < samples.length; i++)
            {
                // calculates isoelectric-focusing range (need to be calculated for each sample)
                if (p == 1 && mPeptideFilterConfig.mIefFilter)
                    PeptidesFilterTools.getIefRange(samples[i], mPeptideFilterConfig);

                // calculates peptidic retention times range (need to be calculated for each sample)
                if (p == 1 && mPeptideFilterConfig.mQueriesFilterConfig.mRtDeltaFilter)
                    PeptidesFilterTools.getRtRange(samples[i], mPeptideFilterConfig);

                //
                pepRemoved[i] += filterSamplePeptides(samples[i], mPeptideFilterConfig, p);
            }

            // removes filtering hash tables
            mPeptideFilterConfig.clearHashes();
        }

        // prints info
        for (int i = 0; i < samples.length; i++)
            updateProgressArea("Sample: " + samples[i].getName() + "\n" +
                    "  Removed peptides: " + pepRemoved[i] + " of " + pepRemain[i] + "\n" +
                    "Done\n");

        // post-processing
        SampleTools.updateSamples(mExperiment, mGroup, mSample, mPeptideFilterConfig.mUpdateScore, mPeptideFilterConfig.mUpdateFamilies, mPeptideFilterConfig.mUpdateCoverage);
        // Runs after updateSamples, so protein info is trimmed against the already-updated
        // samples.
        mExperiment.trimProteinsInfo();
    }

    //------------------------------------------------------------------------------------
    /* Filters sample peptides using filters in specified pass.
     */
    private int filterSamplePeptides(Sample sample, PeptidesFilterConfig filterConfig, int pass)
    {
        // Each pass removes peptides before the next pass builds its hash tables. Later passes
        // therefore see only peptides that survived earlier passes, so reordering passes changes
        // the result.
        MsMsPeptideHit sPep = null;

        //
        int peptidesRemoved = 0;
        // The count is taken once, so every increment in this pass is the same size even as
        // peptides are removed. With a step of 20, 5 passes and 100 peptides, each peptide adds
        // 0.04, or 4 per pass.
        int peptidesOr = sample.getPeptidesCount(); // original peptides count, needed to update gauge

        //
        Vector<MsMsPeptideHit> samplePeptides = sample.getPeptidesList();

        //
        if (sample.getPeptidesCount() == 0) // readed sample is empty, skips filtering
            return peptidesRemoved;

        //
        // checks each peptide filters
        for (int i = samplePeptides.size() - 1; i >= 0; i--)
        {
            // Iterating from the end means a removal at index i cannot shift entries that have not
            // been visited yet.
            incrementProgress(mSampleProgressStep / ((double) PASSES * peptidesOr));

            //
            sPep = samplePeptides.get(i);

            //
            if (peptideFilter(sPep, filterConfig, pass)) // applies filters, removes peptide if needed
            {
                // The peptide is removed only from this sample. Scores, families and coverage are
                // recomputed once, in post-processing.
                sample.removePeptide(sPep, null);
                sample.setModified(true);
                peptidesRemoved++;
            }
        }

        //
        return peptidesRemoved;
    }

    //------------------------------------------------------------------------------------
    /* Calculates filtering parameters.
     */
    private void getFilterHashMaps(Experiment experiment, int group, int sample, PeptidesFilterConfig config, int pass)
    {
        // Each pass builds only the table its own filter reads in peptideFilter. Tables are
        // cleared after every pass, so a table cannot be reused in a later pass.
        if (pass == 1)
        {
            if (config.mPtmFilter)
                PeptidesFilterTools.getModifiedHash(experiment, group, sample, config);
        }
        else if (pass == 2)
        {
            if (config.mPsmCountFilter)
                PeptidesFilterTools.getPsmCountHash(experiment, group, sample, config);
        }
        else if (pass == 3)
        {
            if (config.mSampleCountFilter)
                PeptidesFilterTools.getSampleCountHash(experiment, group, sample, config);

            // The group count table is built over the whole experiment, ignoring the selected
            // group and sample.
            if (config.mGroupCountFilter)
                PeptidesFilterTools.getGroupCountHash(experiment, config);
        }
        else if (pass == 4)
        {
            if (config.mPtmPairsFilter)
                PeptidesFilterTools.getModifiedPairsHash(experiment, group, sample, config);
        }
        else if (pass == 5)
        {
            if (config.mSharedFilter)
                PeptidesFilterTools.getSharedHash(experiment, group, sample, config);
        }
    }

    //------------------------------------------------------------------------------------
    /* Filters single peptide according to filters parameters specified in filterConfig.
     *
     * If peptide passes filtering (is accepted and should be retained), the function returns false.
     * If peptide should be removed, the function returns true.
     */
    private boolean peptideFilter(MsMsPeptideHit pep, PeptidesFilterConfig filterConfig, int pass)
    {
        // In pass 1 the first filter that returns true skips all the remaining checks.
        boolean out = false;

        if (pass == 1)
        {
            if (filterConfig.mLengthFilter)
                out = PeptidesFilterTools.peptideLengthFilter(pep, filterConfig);

            if (!out && filterConfig.mMissedCleavagesFilter)
                out = PeptidesFilterTools.peptideMissedCleavagesFilter(pep, filterConfig);

            if (!out && filterConfig.mDecoyFilter)
                out = PeptidesFilterTools.peptideDecoyFilter(pep, filterConfig);

            // The specificity filter is skipped, not failed, when no protein info is loaded.
            if (!out && filterConfig.mProteinInfo != null && filterConfig.mEnzymeSpecFilter)
                out = PeptidesFilterTools.peptideSpecificityFilter(pep, filterConfig);

            if (!out && filterConfig.mIefFilter)
                out = PeptidesFilterTools.peptideIefFilter(pep, filterConfig);

            if (!out && filterConfig.mListFilter)
                out = PeptidesFilterTools.peptideListFilter(pep, filterConfig.mListFilterHash, filterConfig.mListFilterDelFromList);

            if (!out && filterConfig.mPtmFilter)
                out = PeptidesFilterTools.peptideListFilter(pep, filterConfig.mPtmFilterHash, filterConfig.mPtmFilterDelMod);

            if (!out && filterConfig.mPtmCountFilter)
                out = PeptidesFilterTools.peptidePtmCountFilter(pep, filterConfig);

            if (!out)
            {
                // A true result here does not remove the peptide by itself. The peptide is removed
                // only if it then has no queries left.
                out = QueriesFilterTools.peptideFilter(pep, filterConfig.mQueriesFilterConfig);
                if (out)
                    out = (pep.getQueriesCount() == 0); // true if there are no queries to retain
            }
        }
        else if (pass == 2)
        {
            if (filterConfig.mPsmCountFilter)
                out = PeptidesFilterTools.peptideListFilter(pep, filterConfig.mPsmCountFilterHash, filterConfig.mPsmCountFilterDelOverTh);
        }
        else if (pass == 3)
        {
            if (filterConfig.mSampleCountFilter)
            {
                out = PeptidesFilterTools.peptideCountFilter(pep,
                        filterConfig.mSampleCountFilterHash,
                        filterConfig.mSampleCountFilterThreshold,
                        filterConfig.mSampleCountFilterDelOverTh,
                        filterConfig.mIgnorePtms);
            }

            if (!out && filterConfig.mGroupCountFilter)
            {
                out = PeptidesFilterTools.peptideCountFilter(pep,
                        filterConfig.mGroupCountFilterHash,
                        filterConfig.mGroupCountFilterThreshold,
                        filterConfig.mGroupCountFilterDelOverTh,
                        filterConfig.mIgnorePtms);
            }
        }
        else if (pass == 4)
        {
            if (filterConfig.mPtmPairsFilter)
                out = PeptidesFilterTools.peptideListFilter(pep, filterConfig.mPtmFilterHash, false);
        }
        else if (pass == 5)
        {
            if (filterConfig.mSharedFilter)
                out = PeptidesFilterTools.peptideListFilter(pep, filterConfig.mSharedFilterHash, filterConfig.mSharedFilterDel);
        }

        //
        return out;
    }
}
