package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.math.stats.Tests;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Static helpers for isobaric (iTRAQ/TMT) reporter values: impurity correction, ratios against a
 * reference, protein aggregation, normalization and reporter peak matching.
 */
public class IsobaricTools2
{
    /**
     * No instances; every member is static.
     */
    private IsobaricTools2() { }

    /**
     * Apply the processing pipeline: filter values, correct impurity
     *
     * @param pValues       Query i-TRAQ values
     * @param config        iTRAQ configuration
     *
     * @return              Filtered, corrects i-TRAQ values
     */
    public static double[] processValues(double[] pValues, IsobaricConfig config)
    {
        // If all iTRAQ values are equal to 0.0, it is better to return that values as false positive values will be obtained
        if (MathFun.notZeroCount(pValues) == 0)
            return pValues;

        // Correct impurity values
        double[] values = MathFun.copy(pValues,  config.getPeakThreshold());
        // The old variant inverts the full purity matrix, then forces channels that were 0.0 on
        // input back to 0.0.
        values = correctValuesOld(values, config);

        return values;
    }

    /**
     * Correct the impurity of the iTRAQ/TMT values
     *
     * @param pValues       Values
     * @param config        iTRAQ configuration
     *
     * @return              Corrected values
     */
    public static double[] correctValues(double[] pValues, IsobaricConfig config)
    {
        double[] cValues = null;

        // Check is required
        if (config.getCorrectImputiry() == false)
            cValues = pValues;

        // Isotopic correction
        else
        {
            // The purity table must be square and the same size as pValues; MatrixUtils.inverse
            // throws if it is singular.
            RealMatrix impurityMatrix = MatrixUtils.createRealMatrix(config.getPurityTable());
            RealMatrix valuesMatrix = MatrixUtils.createColumnRealMatrix(pValues);

            // Correct
            if (MathFun.zeroCount(pValues) == 0)
            {
                // Solves purity * corrected = observed by multiplying the observed column vector
                // by the inverse purity matrix.
                cValues = MatrixUtils.inverse(impurityMatrix).multiply(valuesMatrix).getColumnVector(0).toArray();
            }

            // All values are zero, nothing to correct
            else if (MathFun.zeroCount(pValues) == pValues.length)
                cValues = new double[pValues.length];

            // Solve only for the non-zero values
            else
            {
                // Zero channels are removed from the system (rows and columns), so they stay 0.0
                // instead of picking up mass from neighbouring channels.
                int[] notZero = MathFun.notZeroIndex(pValues);

                // Correct the non-zero values
                RealMatrix subImpurityMatrix = impurityMatrix.getSubMatrix(notZero, notZero);
                RealMatrix subValuesMatrix = valuesMatrix.getSubMatrix(notZero, new int[]{0});
                double[] sCValues = MatrixUtils.inverse(subImpurityMatrix).multiply(subValuesMatrix).getColumnVector(0).toArray();

                // Update to original length, zero-values
                cValues = new double[pValues.length];
                // Maps the reduced solution back by index; e.g. pValues [0, 5, 3] gives notZero
                // [1, 2], and slot 0 stays 0.0.
                for (int i = 0; i < notZero.length; i++)
                    cValues[notZero[i]] = sCValues[i];
            }

            // Make sure there is no negative values (small negative values can be found and set to 0)
            for (int i = 0; i < cValues.length; i++) if (cValues[i] < 0.0) cValues[i] = 0.0;
        }

        return cValues;
    }

    /**
     * Correct the impurity of the i-TRAQ/TMT values
     *
     * @param pValues       Values
     * @param config        iTRAQ configuration
     *
     * @return              Corrected values
     */
    public static double[] correctValuesOld(double[] pValues, IsobaricConfig config)
    {
        double[] cValues = null;

        // Check is required
        if (config.getCorrectImputiry() == false)
            cValues = pValues;

        // Isotopic correction
        else
        {
            RealMatrix impurityMatrix = MatrixUtils.createRealMatrix(config.getPurityTable());
            RealMatrix valuesMatrix = MatrixUtils.createColumnRealMatrix(pValues);

            // Correct
            cValues = MatrixUtils.inverse(impurityMatrix).multiply(valuesMatrix).getColumnVector(0).toArray();

            // Set to zero those values that was zero previously (concentration cannot be negative)
            // In some examples small negative numbers may appear after correction
            for (int i = 0; i < pValues.length; i++)
                if (pValues[i] == 0)
                    cValues[i] = 0.0;

            // Check negative values
            for (int i = 0; i < cValues.length; i++)
                if (cValues[i] < 0.0 )
                    cValues[i] = 0.0;
        }

        return cValues;
    }

    /**
     * Compute ratios.
     * <p>
     * If the numerator and the denominator are equal to 0.0, the ratio will be an NaN. If the numerator is bigger
     * than 0.0, the ratio will be +INF; if the numerator is 0.0, the ratio wil be -INF
     * <p>
     * Finite ratios are log() if {@code logRatios} is set.
     *
     * @param values        Values
     * @param ref           Reference TMT
     * @param logRatios     To log() ratios
     *
     * @return              Ratios
     */
    public static double[] computeRatios(double[] values, int ref, boolean logRatios)
    {
        // The reference slot is never written, so it stays 0.0 in the output.
        double[] ratios = new double[values.length];
        // ref must be a valid index into values.
        double rvalue = values[ref];

        // Ratios: numerators / reference
        for (int i = 0; i < values.length; i++)
            if (i != ref)
            {
                // 0/x gives -INF so that, once logged, a zero numerator lines up with log(0).
                // Example: values [10, 5, 0], ref 0 gives [0, 0.5, -INF]; with logRatios, [0,
                // -0.693, -INF].
                double nvalue = values[i];

                // Compute the ratio
                if (nvalue != 0.0 && rvalue != 0.0)
                    ratios[i] = nvalue / rvalue;

                // 0.0 / 0.0 = Nan
                else if (nvalue == 0.0 && rvalue == 0.0)
                    ratios[i] = Double.NaN;

                // value / 0.0 = + INF;
                else if (nvalue != 0.0 && rvalue == 0.0)
                    ratios[i] = Double.POSITIVE_INFINITY;

                // 0 / value  = -INF
                else if (nvalue == 0.0 && rvalue != 0.0)
                    ratios[i] = Double.NEGATIVE_INFINITY;
            }

        // Log ratios
        if (logRatios)
            for (int i = 0; i < ratios.length; i++)
                if (i != ref)
                    if (Double.isFinite(ratios[i]))
                        ratios[i] = Math.log(ratios[i]);

        return ratios;
    }

    /**
     * Compute the ratios for all {@code qValuesList} values.
     *
     * @param qValuesList       Query values
     * @param ref               Reference TMT
     * @param logRatios         To log() ratios
     *
     * @return                  Query ratios
     */
    public static List<double[]> computeRatios(List<double[]> qValuesList, int ref, boolean logRatios)
    {
        // Null query arrays stay as null entries, so list positions match the input.
        ArrayList<double[]> ratiosList = new ArrayList<>();
        for (double[] qValues: qValuesList)
            ratiosList.add(qValues == null? null : computeRatios(qValues, ref, logRatios));

        return ratiosList;
    }

    /**
     * Process {@code qRatiosList} values to get the protein values.
     *
     * @param qRatiosList       Query values
     * @param config            Configuration
     *
     * @return                  Protein result
     */
    public static IsobaricResult computeProteinResult(List<double[]> qRatiosList, IsobaricConfig config)
    {
        IsobaricResult pResult = null;

        double pRatio = Double.NaN;
        double pRatioSD = Double.NaN;
        int pN = 0;

        // A null or empty list gives a null result.
        if (qRatiosList != null && !qRatiosList.isEmpty())
        {
            // To get the protein result, convert the values to log ratios to compute the mean/median properly
            List<double[]> qValuesList = IsobaricTools2.computeRatios(qRatiosList, config.getRefTagGroupIndex(), true);

            // Compute
            int ri = 0;
            // ri counts only non-reference groups. Example: 4 groups with ref 1 map tg 0, 2, 3 to
            // ri 0, 1, 2.
            for (int tg = 0; tg < config.getTagGroupsCount(); tg++)
                if (tg != config.getRefTagGroupIndex())
                {
                    double[] tValues = selectTag(qValuesList, tg);
                    // Only finite log ratios count; NaN (0/0 or a null query) and +/-INF are
                    // excluded.
                    int N = MathFun.finiteCount(tValues);

                    // Set finite count
                    if (N > 0)
                    {
                        // The result is created lazily, so it stays null when no group has any
                        // usable value.
                        pResult = (pResult != null ? pResult : new IsobaricResult(config.getTagGroupsCount()));
                        // N is recorded even when it is below the minimum queries count and no
                        // ratio is set.
                        pResult.setN(N, ri);

                        // Min queries
                        if (N >= config.getMinQueriesCount())
                        {
                            // Mean
                            double pMean = MathFun.finiteMean(tValues);

                            // Mean
                            if (config.getRatioMethod() == IsobaricConfig.RATIO_GMEAN)
                                pResult.setRatio(Math.exp(pMean), ri);

                            // Median
                            else if (config.getRatioMethod() == IsobaricConfig.RATIO_MEDIAN)
                                pResult.setRatio(Math.exp(MathFun.finiteMedian(tValues)), ri);

                            // Sum
                            else if (config.getRatioMethod() == IsobaricConfig.RATIO_WEIGHTED)
                                pResult.setRatio(MathFun.finiteSum(selectTag(qRatiosList, tg)) / MathFun.finiteSum(selectTag(qRatiosList, config.getRefTagGroupIndex())), ri);

                            // Stats
                            if (N >= 2)
                            {
                                // SD
                                double pSD = MathFun.finiteSD(tValues);
                                // The SD of log ratios is exponentiated, giving a multiplicative
                                // factor; e.g. SD 0.1 gives about 1.105.
                                pResult.setSd(Math.exp(pSD), ri);

                                // P-value (test Ho: Mean == 0); Only if N > 1
                                double pPValue = Tests.oneSampleTTest(pMean, pSD, N);
                                pResult.setPValue(pPValue, ri);
                            }
                        }
                    }

                    // Check +INF/-INF values when all N values are infinite
                    else if (config.isComputeInf())
                    {
                        // No finite value remains, so the non-NaN entries counted here are the
                        // infinite ratios.
                        N = tValues.length - MathFun.valueCount(tValues, Double.NaN);

                        if (N > 0)
                        {
                            pResult = (pResult != null ? pResult : new IsobaricResult(config.getTagGroupsCount()));
                            pResult.setN(N, ri);

                            // Min queries
                            if (N >= config.getMinQueriesCount())
                            {
                                // +INF
                                if (N == MathFun.valueCount(tValues, Double.POSITIVE_INFINITY))
                                    pResult.setRatio(Double.POSITIVE_INFINITY, ri);

                                // -INF
                                else if (N == MathFun.valueCount(tValues, Double.NEGATIVE_INFINITY))
                                    pResult.setRatio(Double.NEGATIVE_INFINITY, ri);
                            }
                        }
                    }

                    // Advances for every non-reference group, including empty ones, so result
                    // slots stay aligned.
                    ri++;
                }
        }

        return pResult;
    }

    /**
     * Get the value for the {@code group}
     *
     * @param values            List of values
     * @param group             Group
     *
     * @return                  The value for the group
     */
    private static double getTagGroupValue(double[] values, IsobaricTagsGroup group)
    {
        // Only positive values are summed; zero, negative and NaN values are skipped. Tag indices
        // must be valid for values.
        double gValue = 0.0;

        for (Integer t: group.getTags())
            if (values[t] > 0)
                gValue += values[t];

        return gValue;
    }

    /**
     * Get the sum of pValues for every tag group
     *
     * @param pValues       Tags values
     * @param config        iTRAQ configuration
     *
     * @return              Tag group values
     */
    public static double[] getTagGroupsValues(double[] pValues, IsobaricConfig config)
    {
        double[] cValues = null;
        if (pValues != null)
        {
            // The output is indexed by tag group, not by tag.
            cValues = new double[config.getTagGroupsCount()];

            // Compute the value of each group
            for (int tg = 0; tg < config.getTagGroupsCount(); tg++)
                cValues[tg] = getTagGroupValue(pValues, config.getTagGroup(tg));
        }

        return cValues;
    }

    /**
     * Get the sums of iTRAQ values for every tag group
     *
     * @param pValuesList       Protein iTRAQ values
     * @param config            iTRAQ configuration
     *
     * @return                  Tag groups values
     */
    public static List<double[]> getTagGroupsValues(List<double[]> pValuesList, IsobaricConfig config)
    {
        // A null list gives an empty list; null entries stay null.
        ArrayList<double[]> gValuesList = new ArrayList<>();
        if (pValuesList != null)
            for (double[] pValues: pValuesList)
                gValuesList.add(pValues == null? null : getTagGroupsValues(pValues, config));

        return gValuesList;
    }

    /**
     * Select the {@code tag} values form the {@code qValuesList}. If a query value is null, the value will be a NaN
     *
     * @param qValuesList       Query values
     * @param tag               Tag
     *
     * @return                  Tag values selected from query values. If a query is null, the tag value will be NaN
     */
    private static double[] selectTag(List<double[]> qValuesList, int tag)
    {
        // Null queries give NaN, so finite-only statistics skip them.
        double[] tValues = new double[qValuesList.size()];

        // Compute
        int qi = 0;
        for (double[] qValues: qValuesList)
            tValues[qi++] = (qValues != null? qValues[tag] : Double.NaN);

        return tValues;
    }

    /**
     * Multiply pValues[i] by normCoeffs[i]
     *
     * @param pValues           Protein iTRAQ values
     * @param normCoeffs        Query normalization coefficient
     */
    public static void normalizeValues(double[] pValues, double[] normCoeffs)
    {
       // Scales in place; a null argument or a length mismatch leaves pValues unchanged.
       if (pValues != null && normCoeffs != null && normCoeffs.length == pValues.length)
           for (int i = 0; i < pValues.length; i++)
               pValues[i] = pValues[i] * normCoeffs[i];
    }

    /**
     * Normalize {@code pValuesList} by nValues
     *
     * @param pValuesList           List of protein iTRAQ values
     * @param nValues               List of normalization values
     */
    public static void normalizeValues(List<double[]> pValuesList, double[] nValues)
    {
        // pValuesList must not be null; null entries are skipped.
        for (double[] pValues: pValuesList)
            if (pValues != null)
                normalizeValues(pValues, nValues);
    }

    /**
     * Get the normalization coefficients to normalize the tags at every query.
     * The non-zero median of every tag is scaled to the largest median.
     *
     * @param qValuesList       List of the iTRAQ values
     * @param nf                Number of tags
     *
     * @return                  Normalization coefficients for every tag
     */
    public static double[] getNormCoeffs(List<double[]> qValuesList, int nf)
    {
        // A null or empty list gives null.
        double[] ncoeffs = null;

        if (qValuesList != null && !qValuesList.isEmpty())
        {
            // Compute the coefficients
            ncoeffs = new double[nf];
            // Each tag's coefficient starts as the median of its finite, non-zero values.
            for (int i = 0; i < ncoeffs.length; i++)
                ncoeffs[i] = MathFun.notZeroMedian(MathFun.finiteElements(selectTag(qValuesList, i)));

            // Maximum value
            double max = MathFun.max(ncoeffs);

            // Apply to values to be equal to the max
            for (int i = 0; i < ncoeffs.length; i++)
                ncoeffs[i] = max / ncoeffs[i];
        }

        return ncoeffs;
    }

    /**
     * Get the reporter ion peaks of the method matched against the spectrum.
     *
     * @param query                 MS/MS spectrum
     * @param method                Isobaric method
     * @param iTraqToleranceDa      Matching tolerance (Da)
     * @param nIons                 Number of ions used for matching
     *
     * @return                      Reporter ion peaks
     */
    public static List<MsMsIonPeak> getReporterIonPeaks(MsMsSpectrum query, IsobaricMethod method, double iTraqToleranceDa, int nIons)
    {
        // Null when the spectrum is null or has no peaks.
        List<MsMsIonPeak> iTraqValues = null;

        if (query != null && query.getPeaksCount() != 0)
        {
            // Get the reporter ions
            iTraqValues = method.getTagIons();

            // Match to get the peak index on the spectrum
            MsMsSpectrum copyQuery = new MsMsSpectrum(query);
            // Matching runs on m/z-sorted peaks, so sorting must come first.
            MsMsSpectrumProcessing.sortSpectrumMz(copyQuery);
            MsMsSpectrumProcessing.matchPeaksFast(copyQuery, iTraqValues,  iTraqToleranceDa, nIons);
        }

        return iTraqValues;
    }

    /**
     * Get the iTRAQ-{@code n}plex i-TRAQ method
     *
     * @param sample            MS data
     * @return                  Method
     */
    public static IsobaricMethod getIsobaricMethod(Sample sample)
    {
        IsobaricMethod iQMethod = null;

        // Get the i-TRAQ type
        int method = sample.getHeader().getITraqType();

        // Any other type returns null.
        if (method == 4)
            iQMethod = IsobaricMethod.ITRAQ4PLEX;
        else if (method == 8)
            iQMethod = IsobaricMethod.ITRAQ8PLEX;
        else if (method == 6)
            iQMethod = IsobaricMethod.TMT6PLEX;
        else if (method == 10)
            iQMethod = IsobaricMethod.TMT10PLEX;

        return iQMethod;
    }

    /**
     * Check for negative values in {@code values}
     *
     * @param values        Values
     * @return              True for negative values
     */
    public static boolean checkNegative(double[] values)
    {
        // Only finite values are checked, so -INF and NaN never count as negative.
        for (double v: values)
            if (Double.isFinite(v))
                if (v < 0)
                    return true;

        return false;
    }

    /**
     * Check NaNs
     *
     * @param values        Values
     * @return              True for NaN values
     */
    public static boolean checkNaN(double[] values)
    {
        for (double v: values)
            if (Double.isNaN(v))
                return true;

        return false;
    }
}
