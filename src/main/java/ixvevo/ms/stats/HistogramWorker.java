/*
 * Builds histograms of one numeric quantity, chosen by the integer type code in HistogramConfig,
 * from mass-spectrometry samples as a background worker task. construct calls createHistograms,
 * which sends codes below 300 to the per-query (PSM) path, 300 to 499 to the peptide path and 500
 * and above to the protein path. Each path splits its values into target, decoy and, for PSMs
 * only, not-assigned arrays, using positive infinity to mark "no value". getHistograms then
 * flattens those arrays and builds up to three Histogram objects. Progress runs from 0 to 80
 * during extraction and from 80 to 100 while binning.
 */
package ixvevo.ms.stats;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * HistogramWorker
 * Extract values from data collections and class them in different histograms, based on type of data
 */
public final class HistogramWorker extends MScanWorker {

    /**
     * Input samples: the PSM path reads each one separately, while the peptide and protein paths
     * merge them into a single sample when more than one is given.
     */
    private Sample[] mSamples = null;
    private HistogramConfig mConfig = null;
    /**
     * Stays null until construct has run; afterwards it holds three slots (target, decoy, not
     * assigned), and any slot may be null.
     */
    private Histogram[] mHistograms = null;

    public HistogramWorker(MScanAppFrame parentFrame, Sample[] samples, HistogramConfig config) {
        super(parentFrame);
        mSamples = samples;
        mConfig = config;
    }

    /**
     * The returned string carries no data; callers read the results through getHistograms once
     * finished has fired.
     */
    @Override
    public Object construct() {
        createHistograms();
        return "Done";
    }

    @Override
    public void finished() {
        notifyFinished();
    }

    public Histogram[] getHistograms() { return mHistograms; }

    public HistogramConfig getConfig() { return mConfig; }

    public String getHistogramName() {
        return getHistogramName(mConfig.mHistogramType);
    }

    /**
     * Each hundreds block of the type code indexes its own name table after its base is
     * subtracted. For example, 203 gives "PSM " plus PEPTIDE_DB_HIST_STR[3], and 401 gives
     * "Peptide " plus PEPTIDE_SEQ_HIST_STR[1]. Every code below 400, the 300 block included, gets
     * the "PSM " prefix.
     */
    public String getHistogramName(int type) {
        StringBuffer name = new StringBuffer("");
        if (type < 400)
            name.append("PSM ");
        if (type < 100)
            name.append(HistogramConfig.PEPTIDE_MS_HIST_STR[type - 0]);
        else if (type < 200)
            name.append(HistogramConfig.PEPTIDE_LC_HIST_STR[type - 100]);
        else if (type < 300)
            name.append(HistogramConfig.PEPTIDE_DB_HIST_STR[type - 200]);
        else if (type < 400)
            name.append(HistogramConfig.PEPTIDE_IEF_HIST_STR[type - 300]);
        else if (type < 500) {
            name.append("Peptide ");
            name.append(HistogramConfig.PEPTIDE_SEQ_HIST_STR[type - 400]);
        }
        else {
            name.append("Protein ");
            name.append(HistogramConfig.PROTEIN_DB_HIST_STR[type - 500]);
        }
        return name.toString();
    }

    private void createHistograms() {

        // Code 300 falls through to the peptide path, so 300 to 499 are computed per peptide hit
        // and not per query.
        if (mConfig.mHistogramType < 300)
            mHistograms = getPsmHistogramValues();
        else if (mConfig.mHistogramType < 500)
            mHistograms = getPeptideHistogramValues(mConfig.mHistogramType);
        else
            mHistograms = getProteinHistogramValues(mConfig.mHistogramType);

        updateProgress("Done...", 100.0);
    }

    private Histogram [] getPsmHistogramValues() {
        MsMsQuery[] queries = null;
        int nSize = 0;
        int pSize = 0;
        int qSize = 0;

        // Extraction gets 80% of the progress range, split evenly across the samples; each query
        // then advances by its share of its sample's slice.
        double duration = 0.8 * (getMaxProgress() - getMinProgress()) / mSamples.length;

        // These are ragged arrays with one row per sample; a row stays null when that sample has
        // no queries, and getHistogramValues skips null rows.
        double[][] values1 = new double[mSamples.length][];
        double[][] values2 = new double[mSamples.length][];
        double[][] values3 = new double[mSamples.length][];

        for (int i = 0; i < mSamples.length; i++) {

            queries = mSamples[i].getQueries(true);

            if (queries != null) {

                // Set the isDecoy field in query and assignments
                FdrTools.setDecoy(queries, mConfig.mDecoyProteinId);

                values1[i] = new double[queries.length];
                values2[i] = new double[queries.length];

                // Positive infinity marks slots that get no value, such as queries of another
                // class or values that cannot be computed, so getHistogramValues leaves them out.
                MathFun.set(values1[i], Double.POSITIVE_INFINITY);
                MathFun.set(values2[i], Double.POSITIVE_INFINITY);

                // Not assigned queries are only collected for histogram types that don't need an assignment
                if (mConfig.mIncludeNA &&
                        (mConfig.mHistogramType == 100 ||
                         mConfig.mHistogramType == 4 ||
                         mConfig.mHistogramType == 0 ||
                         mConfig.mHistogramType == 1 ||
                         mConfig.mHistogramType == 5 ||
                         mConfig.mHistogramType == 6)) {
                    values3[i] = new double[queries.length];
                    MathFun.set(values3[i], Double.POSITIVE_INFINITY);
                }

                for (int j = 0; j < queries.length; j++) {
                    // Only the assignment at index 0 of each query decides its class and supplies
                    // assignment-based values.
                    MsMsAssignment assign = queries[j].getAssignment(0);

                    if (assign.isDecoy() == 0) {
                        values1[i][j] = getPsmValue(mSamples[i], queries[j], assign,
                                mConfig.mHistogramType);
                        // The counter only grows for finite results, so nSize matches the number
                        // of entries that getHistogramValues will copy; the same holds for pSize
                        // and qSize.
                        if (values1[i][j] != Double.POSITIVE_INFINITY)
                            nSize++;
                    }
                    else if (assign.isDecoy() == 1) {
                        values2[i][j] = getPsmValue(mSamples[i], queries[j], assign,
                                mConfig.mHistogramType);
                        if (values2[i][j] != Double.POSITIVE_INFINITY)
                            pSize++;
                    }
                    else if (assign.isDecoy() == -2 && values3[i] != null) {
                        values3[i][j] = getPsmValue(mSamples[i], queries[j], assign,
                                mConfig.mHistogramType);
                        if (values3[i][j] != Double.POSITIVE_INFINITY)
                            qSize++;
                    }

                    incrementProgress(duration / queries.length );
                }
            }
        }

        updateProgress(80.0);

        Histogram [] histograms = getHistograms(values1, nSize, values2, pSize, values3, qSize);

        updateProgress(100.0);

        return histograms;
    }

    /**
     * Reads the PSM quantity for a type code. Unknown codes, and predicted retention times equal
     * to -1, yield positive infinity, so the query is left out of the histogram.
     */
    private double getPsmValue(Sample sample, MsMsQuery query, MsMsAssignment assign, int hType) {

        double value = Double.POSITIVE_INFINITY;

        switch(hType) {
            case 0:
                value = query.getMass();
                break;
            case 1:
                value = query.getMz();
                break;
            case 2:
                // Mass error in ppm between the observed m/z and the m/z rebuilt from the
                // assignment's calculated mass at the query's charge; case 3 is the same
                // comparison as an absolute delta.
                value = MassTools.getDeltaPPM(query.getMz(),
                        MassTools.getMz(assign.getCalcMass(), query.getCharge()));
                break;
            case 3:
                value = MassTools.getDelta(query.getMz(),
                        MassTools.getMz(assign.getCalcMass(), query.getCharge()));
                break;
            case 4:
                value = query.getCharge();
                break;
            case 5:
                value = query.getPrecursorIntensity();
                break;
            case 6:
                value = query.getSpectrumQuality();
                break;

            case 100:
                value = query.getRt();
                break;

            case 101:
                // Retention-time error as a percentage of the sample's range. For example, an
                // observed RT of 30 with a predicted RT of 28 over a range of 40 gives 100 * 2 /
                // 40 = 5.0.
                value = (assign.getCalcRt() != -1)?
                                100.0 * (query.getRt() - assign.getCalcRt()) / sample.getRtRange(1) :
                        Double.POSITIVE_INFINITY;
                break;

            case 102:
                value = (assign.getCalcRt() != -1)?
                        query.getRt() - assign.getCalcRt() :
                        Double.POSITIVE_INFINITY;
                break;


            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:

                // Codes 200 to 207 map to scoring indexes 0 to 7 in DbEngineScoring.
                value = DbEngineScoring.getScore(query, assign,
                        hType - 200);
                break;

            case 208:
            case 209:
            case 210:
                // Codes 208 to 210 map to the query's threshold indexes 0 to 2.
                value = query.getScoreThreshold(hType
                        - 208);
                break;

            case 211:
                value = query.getCandidatesCount();
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Works only when mMergeSamples is set. If it is not, both arrays stay null and both counts
     * stay zero, so getHistograms returns three null slots.
     */
    private Histogram [] getPeptideHistogramValues(int dbType) {
        Sample sample = null;
        LinkedHashMap peptides = null;
        MsMsPeptideHit peptide = null;
        double[][] values1 = null;
        double[][] values2 = null;
        int nSize = 0;
        int pSize = 0;
        double duration = -1;

        if (mConfig.mMergeSamples) {
            // A single sample is used as it is; merging several samples reports progress from 0 to
            // 10.
            sample = (mSamples.length > 1)?
                    SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 10.0) : mSamples[0];

            updateProgress(10.0);

            peptides = sample.getPeptides();

            updateProgress(20.0);

            if (peptides.size() > 0) {
                values1 = new double[1][peptides.size()];
                MathFun.set(values1[0], Double.POSITIVE_INFINITY);

                values2 = new double[1][peptides.size()];
                MathFun.set(values2[0], Double.POSITIVE_INFINITY);

                // The per-peptide loop covers 60 points of progress, from 20 to 80.
                duration = 60.0 / peptides.size();

                for (Iterator itr = peptides.entrySet().iterator(); itr.hasNext();) {
                    peptide = (MsMsPeptideHit)((Map.Entry)itr.next()).getValue();

                    // Not-assigned peptides are skipped before the progress increment, so the bar
                    // can fall short of 80 until updateProgress sets it.
                    if (peptide.isNA())
                        continue;

                    // Classify the peptide as target (0) or decoy (1) by its proteins
                    int decoyState = FdrTools.checkDecoyProteins(peptide.getProteins().values(),
                            mConfig.mDecoyProteinId);

                    if (decoyState == 0) {
                        // Arrays are filled in packed order through the running counters, so any
                        // unused tail keeps its infinity markers.
                        values1[0][nSize++] = getPeptideValue(peptide, dbType);
                    }
                    else if (decoyState == 1)
                        values2[0][pSize++] = getPeptideValue(peptide, dbType);

                    incrementProgress(duration);
                }
            }
        }

        updateProgress(80.0);

        Histogram [] histograms = getHistograms(values1, nSize, values2, pSize, null, 0);

        updateProgress(100.0);

        return histograms;
    }

    /**
     * Peptide-level quantity: code 300 reads the calculated pI, and 400 reads the length of
     * getSequence(true). Other codes give positive infinity.
     */
    private double getPeptideValue(MsMsPeptideHit peptide, int dbType) {
        double value = Double.POSITIVE_INFINITY;

        switch(dbType) {

            case 300:

                value = peptide.getCalcPi();
                break;

            case 400:
                value = peptide.getSequence(true).length();
                break;

            case 401:
                value = peptide.getQueriesCount();
                break;

            case 402:
                value = peptide.getProteinsCount();
                break;

            default:
                break;
        }

        return value;
    }


    /**
     * Mirrors the peptide path, but each protein is classified directly, so every protein lands in
     * either the target or the decoy array.
     */
    private Histogram [] getProteinHistogramValues(int dbType) {
        Sample sample = null;
        LinkedHashMap proteins = null;
        MsMsProteinHit protein = null;
        double[][] values1 = null;
        double[][] values2 = null;
        int nSize = 0;
        int pSize = 0;
        double duration = -1;

        if (mConfig.mMergeSamples) {
            sample = (mSamples.length > 1)? SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 10.0) :
                    mSamples[0];

            updateProgress(10);

            proteins = sample.getProteins();

            // The "N/A" key is removed before the arrays are sized, so that entry is neither
            // counted nor binned.
            proteins.remove("N/A");

            if (proteins.size() > 0) {

                values1 = new double[1][proteins.size()];
                MathFun.set(values1[0], Double.POSITIVE_INFINITY);

                values2 = new double[1][proteins.size()];
                MathFun.set(values2[0], Double.POSITIVE_INFINITY);

                // The per-protein loop covers 70 points of progress, from 10 to 80.
                duration = 70.0 / proteins.size();

                for (Iterator itr = proteins.entrySet().iterator(); itr.hasNext();) {
                    protein = (MsMsProteinHit)((Map.Entry)itr.next()).getValue();

                    if (FdrTools.checkDecoyProtein(protein, mConfig.mDecoyProteinId))
                        values2[0][pSize++] = getProteinValue(protein, dbType);
                    else
                        values1[0][nSize++] = getProteinValue(protein, dbType);

                    incrementProgress(duration);
                }
            }
        }

        updateProgress(80.0);

        Histogram [] histograms = getHistograms(values1, nSize, values2, pSize, null, 0);

        updateProgress(100.0);

        return histograms;
     }

    /**
     * Protein-level quantity for codes 500 to 503; any other code gives positive infinity.
     */
    private double getProteinValue(MsMsProteinHit protein, int dbType) {

        double value = Double.POSITIVE_INFINITY;
        switch(dbType) {

            case 500:
                value = protein.getScore();
                break;

            case 501:
                value = protein.getPeptidesCount();
                break;

            case 502:
                value = protein.getQueriesCount();
                break;

            case 503:
                value = protein.getMass();
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Always returns a three-slot array; a slot is filled only when its count is above zero.
     */
    private Histogram [] getHistograms(double[][] values1, int nSize,
                                       double[][] values2, int pSize,
                                       double[][] values3, int qSize) {

        Histogram [] histograms = null;
        double[] bothValues = null;

        histograms = new Histogram[3];

        if (nSize > 0) {
            bothValues = getHistogramValues(values1, nSize);

            histograms[0] = new Histogram(getHistogramBinsCount(bothValues, mConfig.mHistogramType));
            histograms[0].setId("Target");

            // Each histogram reports its own work over a sub-range of progress: 80–90, 90–95 and
            // 95–100.
            histograms[0].setWorker(this, 80.0, 90.0);
            histograms[0].setValues(bothValues);
            histograms[0].setStats();
        }

        if (pSize > 0) {
            bothValues = getHistogramValues(values2, pSize);

            // Decoy histogram shares the target bin width when there is one
            if (histograms[0] != null) {
                // Reusing the target bin width keeps decoy bars aligned with target bars. With no
                // target histogram, the decoy histogram sizes its own bins from its values.
                histograms[1] = new Histogram(histograms[0].mBinWidth);
            }
            else {
                histograms[1] = new Histogram(getHistogramBinsCount(bothValues, mConfig.mHistogramType));
            }

            histograms[1].setId("Decoy");

            histograms[1].setWorker(this, 90.0, 95.0);
            histograms[1].setValues(bothValues);
            histograms[1].setStats();
        }

        if (qSize > 0) {
            bothValues = getHistogramValues(values3, qSize);
            histograms[2] = new Histogram(getHistogramBinsCount(bothValues, mConfig.mHistogramType));
            histograms[2].setId("Not assigned");

            histograms[2].setWorker(this, 95.0, 100.0);
            histograms[2].setValues(bothValues);
            histograms[2].setStats();
        }

        return histograms;
    }

    /**
     * Flattens every non-null row into one array of length size, dropping the infinity markers.
     * size must be at least the number of finite entries, otherwise the copy runs past the end of
     * result.
     */
    private double[] getHistogramValues(double[][] values, int size) {
        double[] result = null;
        int count = 0;

        result = new double[size];
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null)
                continue;

            for (int j = 0; j < values[i].length; j++) {
                if (values[i][j] != Double.POSITIVE_INFINITY)
                    result[count++] = values[i][j];
            }
        }

        return result;
    }

    /**
     * Picks a bin count per type code: 100 by default, and never more than 200.
     */
    private int getHistogramBinsCount(double[] values, int type) {

        int nBins = 100;
        switch (type) {

            case 2:
                // For ppm errors there is one bin per ppm of range, capped at 200. For example,
                // -10 to 15.3 gives ceil(25.3) = 26 bins. If all values are equal the count is 1.
                nBins = (int)Math.max(1.0, Math.ceil(Math.min(200.0,
                        MathFun.max(values) - MathFun.min(values))));
                break;

            // Integer-valued quantities get one bin per unit of range. For example, charges from 1
            // to 4 give 3 bins, and a constant value gives 1.
            case 4:
            case 400:
            case 401:
            case 402:
            case 501:
            case 502:

                nBins = (int)Math.max(1.0, MathFun.max(values) -
                        MathFun.min(values));
                break;

            // Intensity and retention time use a fixed 50 bins, as do the score types, pI and
            // protein score listed below.
            case 5:
            case 100:
                nBins = 50;
                break;

            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 206:
            case 208:
            case 209:
                nBins = 50;
                break;

            case 300:
                nBins = 50;
                break;

            case 500:
                nBins = 50;
                break;

            default:
                break;
        }

        // The final cap bounds the ranged cases, for example a charge spread of 350 giving 350
        // bins.
        return Math.min(nBins, 200);
    }

}
