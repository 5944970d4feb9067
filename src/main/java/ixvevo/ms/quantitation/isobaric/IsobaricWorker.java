/*
 * Computes isobaric (iTRAQ/TMT) protein results for every protein of every sample, and repeats
 * each step with the legacy iTraqTools code so that any disagreement is printed. computeValues
 * first copies the isobaric settings into a legacy iTraqConfig. It then walks samples, proteins,
 * peptides and queries; each accepted query yields a pair of ratios and impurity-corrected values,
 * and IsobaricTools.computeProteinResult reduces the pairs of a protein. checkValues and
 * checkResult run inside that walk and read iConfig, so checkConfig must run first. The two
 * counters are shared across all samples and printed once at the end.
 */
package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.QuantitationWorker;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.MScanAppFrame;

/**
 * mConfig must be set through setConfig before computeValues runs, since checkConfig reads it;
 * iConfig is rebuilt from it on every computeValues call.
 */
public class IsobaricWorker extends QuantitationWorker
{
    // Parameters
    private IsobaricConfig mConfig = null;

    // Compatibility
    private iTraqConfig iConfig = null;

    public static final boolean DEBUG = true;

    /**
     * Counts every query that passes checkQuery, including those later skipped because all their
     * values are zero.
     */
    private int mCounter = 0;

    /**
     * Counts only queries with at least one non-zero reporter value, so mCounter minus this gives
     * the number of empty accepted queries.
     */
    private int mNotZeroCounter = 0;

    /**
     * Constructor
     *
     * @param parent            Parent window to send the messages
     * @param samples           Samples
     */
    public IsobaricWorker(MScanAppFrame parent, Sample[] samples)
    {
        super(parent, samples);
    }

    /**
     * Set the configuration
     *
     * @param config            Isobaric configuration
     */
    @Override
    public void setConfig(QuantitationConfig config)
    {
        // The cast throws ClassCastException for any other QuantitationConfig subtype.
        this.mConfig  = (IsobaricConfig)config;
    }

    /**
     * Get the configuration
     */
    @Override
    public QuantitationConfig getConfig()
    {
        return mConfig;
    }

    /**
     * Compute the protein i-TRAQ values for the proteins list
     */
    @Override
    protected void computeValues()
    {
        int nproteins = 0;

        // Checks
        checkConfig();
        // The shared-peptide hash and subset-protein set are computed once over all samples
        // together, before any sample is processed, so every sample sees the same sets.
        if (mConfig.isExcludeSharedPeptides())
            mConfig.setSharedPeptidesHash(PeptidesFilterTools.getSharedHash(mSamples));
        if (mConfig.isExcludeSubsetProteins())
        {
            mConfig.setSubsetProteinsSet(MsMsProteinFamilyTools.getPeptideSubsetProteins(mSamples, null, 0.0, 0.0));
        }

        // Number of proteins to update the progress bar
        for (Sample sample: mSamples)
            nproteins += sample.getProteinsCount();

        // Process the samples
        for (Sample sample: mSamples)
            processSample(sample, nproteins);

        // Prints all checked queries, then the non-empty ones; for example 120 and 95 means 25
        // accepted queries carried only zeros.
        System.out.println(mCounter);
        System.out.println(mNotZeroCounter);
    }

    // #########################################################  Computing  #########################################################

    /**
     * Compute the protein i-TRAQ ratios for the queries
     */
    protected void processSample(Sample sample, int nproteins)
    {
        // Proteins failing checkProtein get null, replacing whatever result they held. Order
        // matters here: processProtein's checkResult stores and then clears a legacy result on the
        // protein, and only after that does this call store the new result.
        for (MsMsProteinHit protein: sample.getProteins().values())
            if (checkProtein(protein, mConfig))
                protein.setITraq(processProtein(protein));
            else
                protein.setITraq(null);
    }

    /**
     * Compute the protein i-TRAQ ratios for the queries
     */
    protected IsobaricResult processProtein(MsMsProteinHit protein)
    {
        IsobaricResult protRatio = null;

        // Get the query ratios of all accepted peptides
        ArrayList<double[][]> qValues = new ArrayList<>();
        // Every accepted query of every accepted peptide adds one pair, and the pairs are pooled
        // at protein level with no grouping by peptide.
        for (MsMsPeptideHit peptide: protein.getPeptides().values())
            if (checkPeptide(peptide, mConfig))
                qValues.addAll(processPeptide(peptide));

        // Compute the protein result values for the queries values
        protRatio = IsobaricTools.computeProteinResult(qValues, mConfig);

        // Check the values
        checkResult(protein, protRatio);

        return protRatio;
    }

    /**
     * Process the peptides
     *
     * @param peptide       MS/MS peptide
     *
     * @return              Peptide i-TRAQ ratios coefficients
     */
    protected ArrayList<double[][]> processPeptide(MsMsPeptideHit peptide)
    {
        ArrayList<double[][]> peptideValues = new ArrayList<>();

        // Get the result of every query
        for (MsMsQuery query: peptide.getQueriesList())
            if (checkQuery(query, mConfig))
            {
                // Filter, correct impurity, compute ratios
                double[] values = query.getITraq();

                // Continue if not populated
                mCounter++;
                // An all-zero query is skipped before thresholding and correction, so it adds
                // nothing to the protein result and is never compared with the legacy path.
                if (MathFun.notZeroCount(values) == 0)
                    continue;
                else
                    mNotZeroCounter++;

                // Apply the all correction on the query values
                double[] rawValues = MathFun.copy(values, mConfig.getPeakThreshold());
                // checkValues receives rawValues and applies the legacy filter to it with the same
                // peak threshold, so both paths start from the same input.
                double[] cValues = IsobaricTools.correctValuesOld(rawValues, mConfig);
                // The ratio flag is true here, while checkValues passes false when it recomputes
                // ratios for comparison with the legacy ratios.
                double[] qRatios = IsobaricTools.computeRatios(cValues, mConfig, true);

                // Compile result: ratios in [0], corrected values in [1]
                double[][] ionValues = new double[2][];
                ionValues[0] = qRatios; ionValues[1] = cValues;
                peptideValues.add(ionValues);

                // Check
                checkValues(query, rawValues, cValues);
            }

        return peptideValues;
    }

    /**
     * Build the i-TRAQ configuration used for the comparison
     *
     */
    private void checkConfig()
    {
        // Config
        iConfig = new iTraqConfig(mConfig.getMethod().getTagCount());
        // Each setting the legacy computation reads is copied from mConfig: threshold, tag groups,
        // reference group, score filter, ratio method, minimum counts and normalization. Both
        // paths therefore work under the same rules.
        iConfig.mPeakThreshold = mConfig.getPeakThreshold();
        iConfig.mClassesCount  = mConfig.getTagGroupsCount();
        iConfig.mClasses       = new Vector<>();
        iConfig.mClassNames    = new Vector<>();
        for (IsobaricTagsGroup group: mConfig.getTagGroups())
        {
            // Tag groups hold Integer lists, while the legacy config keeps one int array per
            // class, in the same order as the names added next.
            iConfig.mClasses.add(group.getTags().stream().mapToInt(x -> x).toArray());
            iConfig.mClassNames.add(group.getName());
        }
        iConfig.mReferenceClass = mConfig.getRefTagGroupIndex();
        iConfig.setScoreMethod(mConfig.getScoreMethod());
        iConfig.setScoreThreshold(mConfig.getScoreThreshold());
        iConfig.mRatio          = mConfig.getRatioMethod();
        iConfig.mQueriesMinCount   = mConfig.getMinQueriesCount();
        iConfig.setMinPeptidesCount(mConfig.getMinPeptidesCount());
        iConfig.mNormMethod     = mConfig.getNormMethod();
    }

    /**
     * Compare the query values and ratios with the i-TRAQ computation
     *
     */
    private void checkValues(MsMsQuery query, double[] values, double[] corrValues)
    {
        // Check iTRAQ values
        double[] fValues = iTraqTools.filterITraq(values, iConfig.mPeakThreshold);
        // With impurity correction off, the legacy side compares filtered values without applying
        // any correction table.
        double[] fcValues = null;
        if (mConfig.getCorrectImputiry() == false)
            fcValues = fValues;
        else
            fcValues = iTraqTools.correctITraq(fValues, iTraqConfig.getCorrectionTable(mConfig.getMethod().getTagCount()));

        // Differences beyond 1e-7 are only printed, together with the raw, new and legacy values;
        // processing goes on either way.
        if (MathFun.equals(corrValues, fcValues, 1e-7) == false)
            System.out.println("Different cValues (q" + query.getNr() + "): " + Arrays.toString(values) + " " + Arrays.toString(corrValues) + " " + Arrays.toString(fcValues));
        if (IsobaricTools.checkNegative(corrValues))
            System.out.println("Negative cValues (q" + query.getNr() + "): " + Arrays.toString(values) + " " + Arrays.toString(corrValues));

        // Check ratios
        double[] qRatios = IsobaricTools.computeRatios(corrValues, mConfig, false);
        // Sized one less to drop the reference slot, found at the reference tag group index.
        double[] qRatios0 = new double[qRatios.length-1];
        // Example: four ratio slots with reference index 1 give qRatios0 from slots 0, 2 and 3.
        // The legacy query ratios can then be compared element by element.
        int k = 0; for (int i = 0; i < qRatios.length; i++)
          if (i != mConfig.getRefTagGroupIndex())
            qRatios0[k++] = qRatios[i];
        if (IsobaricTools.checkNegative(qRatios0))
            System.out.println("Negative ratios (q" + query.getNr() + "): " + Arrays.toString(qRatios0));

        // The legacy ratios are recomputed from the query itself with iConfig, not from
        // corrValues.
        double[] qRatios2 = iTraqTools.getQueryITraqRatios(query, iConfig);
        if (MathFun.equals(qRatios0, qRatios2, 1e-7) == false)
            System.out.println("Different ratios: q(" + query.getNr() + "): " + Arrays.toString(qRatios0) + " " + Arrays.toString(qRatios2) + " " + Arrays.toString(corrValues));
    }

    /**
     * Compare the protein result with the i-TRAQ computation
     *
     */
    private void checkResult(MsMsProteinHit protRatio, IsobaricResult newResult)
    {
        // Check iTRAQ values
        iTraqTools.setITraq(protRatio, iConfig);
        iTraqResult oldResult = protRatio.getITraq();

        // A result present on only one side is printed with the other shown as null; when both are
        // null, nothing is printed.
        if (newResult == null && oldResult != null)
            System.out.println("Different protein ratios (" + protRatio.getId() + "): " + null + " " + Arrays.toString(oldResult.getRatios()));
        else if (newResult != null && oldResult == null)
        {
            System.out.println("Different protein ratios (" + protRatio.getId() + "): " + Arrays.toString(newResult.getRatios()) + " " + null);
            System.out.println(Arrays.toString(newResult.getNs()) + " " + null);
        }
        else if (newResult != null && oldResult != null)
        {
            // Ratios
            if (MathFun.equals(newResult.getRatios(), oldResult.getRatios(), 1e-7) == false)
                System.out.println("Different protein ratios (" + protRatio.getId() + "): " + Arrays.toString(newResult.getRatios()) + " " + Arrays.toString(oldResult.getRatios()));
            // The same comparison is repeated so that the N counts of both results follow each
            // ratio, SD and p-value mismatch message.
            if (MathFun.equals(newResult.getRatios(), oldResult.getRatios(), 1e-7) == false)
                System.out.println(Arrays.toString(newResult.getNs()) + " " + Arrays.toString(oldResult.getNs()));

            // SD
            if (MathFun.equals(newResult.getSDs(), oldResult.getSDs(), 1e-7) == false)
                System.out.println("Different protein SD (" + protRatio.getId() + "): " + Arrays.toString(newResult.getSDs()) + " " + Arrays.toString(oldResult.getSDs()));
            if (MathFun.equals(newResult.getSDs(), oldResult.getSDs(), 1e-7) == false)
                System.out.println(Arrays.toString(newResult.getNs()) + " " + Arrays.toString(oldResult.getNs()));

            // P-Value
            if (MathFun.equals(newResult.getPValues(), oldResult.getPValues(), 1e-7) == false)
                System.out.println("Different protein p-value (" + protRatio.getId() + "): " + Arrays.toString(newResult.getPValues()) + " " + Arrays.toString(oldResult.getPValues()));
            if (MathFun.equals(newResult.getPValues(), oldResult.getPValues(), 1e-7) == false)
                System.out.println(Arrays.toString(newResult.getNs()) + " " + Arrays.toString(oldResult.getNs()));

            // N
            if (Arrays.equals(newResult.getNs(), oldResult.getNs()) == false)
                System.out.println("Different protein N (" + protRatio.getId() + "): " + Arrays.toString(newResult.getNs()) + " " + Arrays.toString(oldResult.getNs()));
        }


        // The setITraq call above attached the legacy result only for this comparison. Clearing it
        // leaves the slot empty until processSample stores the new result.
        protRatio.setITraq(null);
    }
}
