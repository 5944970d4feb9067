/*
 * Scores each placement of the requested PTMs on a sequence by a cumulative binomial probability
 * of fragment-ion matches against a reduced spectrum. computeScores enumerates variants and, when
 * there are at least two, reduces the spectrum to its most intense peaks, over the whole range or
 * per m/z window. The number of peaks kept is configured or chosen by optimizePeakDepth, which
 * rescans depths from 1 upward, scoring every variant each time, and keeps the depth that best
 * separates the first sorted result from the next. Each variant's score comes from computeResult,
 * with pCompute giving the chance that one ion matches at random.
 */
package ixvevo.ms.msms.ptmscoring.ptmscan;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.spectrum.MsPeak;

public final class PTMScorePTMScan extends PTMScore {
    
//----------------------------------------------------------  Constructors
    public PTMScorePTMScan(
            AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts,
            MsMsQuery query, PTMScoreConfig config) {
        super(sequence, ptmCounts, query, config);
        mName = "PTMScan";
    }
    
    public PTMScorePTMScan(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config) {
        this(sequence, null, query, config);
    }
    
    public PTMScorePTMScan(PTMScorePTMScan score) {
        super(score);
    }

//----------------------------------------------------------  Algorithm mapping
    @Override
    public void computeScores() {
        List<AminoAcidSequence> modVariants = null;
        
        mResults = new Vector<PTMScoreResult>();

        // No sequence or spectrum leaves results empty, without the placeholder.
        if (mSequence == null || mSpectrum == null) return;
        
        if (mPtmCounts != null) {
            modVariants = PTMTools.createModifiedVariants(
                    new AminoAcidSequence(mSequence, true), mPtmCounts);
            // Localization needs at least two placements to compare; this also keeps
            // optimizePeakDepth's differential array, with one row per variant after the first,
            // from being empty.
            if (modVariants != null && modVariants.size() > 1) {
                // Run algorithm: 0 = base peak (full spectrum), 1 = window-normalized
                if (mConfig.getProcessingConfig().getPeakPicking() == MsMsSpectrumProcessingConfig.PEAK_PICKING_FULL)
                    computeFullSpectrumScore(modVariants);
                else if (mConfig.getProcessingConfig().getPeakPicking() == MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW)
                    computeWindowsScore(modVariants);
            }
        }
        
        // Insert null result if there are no results for the current modifications set
        if (mResults.size() == 0) {
            // Placeholder: score 100, probability 1E-10, one match, on the unchanged query
            // sequence.
            mResults.add(new PTMScoreResult(100, 1E-10, 1, mSequence));
        }
    }

    // Base Peak (full spectrum)
    public void computeFullSpectrumScore(List<AminoAcidSequence> modVariants) {
        // Initialize computing parameters
        int peakDepth = 0;
        MsMsSpectrum highestPeaksSpectrum = null;

        // Use 'specRange' for computing the probability
        double specRange = mSpectrum.getMzMax() - mSpectrum.getMzMin();
        
        // Optimize peak depth
        if (mConfig.getPeakDepthOptimization() != 0) {
            // Any nonzero optimization mode searches depths 1 to 50 over the whole spectrum, with
            // window 0.
            peakDepth = optimizePeakDepth(mSpectrum, modVariants, specRange, 0, 50);
        } else {
            peakDepth = mConfig.getProcessingConfig().getPeakDepth();
        }

        // Get highest peaks spectrum
        highestPeaksSpectrum = getHighestSpectrum(mSpectrum, 0, peakDepth);

        // Compute PTMScore results
        mResults = computeResultsList(mConfig, modVariants, highestPeaksSpectrum, specRange);
    }
    
    // Window-normalized
    private void computeWindowsScore(List<AminoAcidSequence> modVariants) {
        MsMsSpectrum highestPeaksSpectrum = null;
        Vector<MsPeak> highestPeaks = null;
        Vector<MsMsSpectrum> windows = null;
        
        // Initialize computing parameters
        int peakDepth = 0;
        // Use 'specRange' for computing the probability
        double specRange = mSpectrum.getMzMax() - mSpectrum.getMzMin();
        
        // Peak depth optimization: 0 = none, 1 = whole spectrum, 2 = per window
        if (mConfig.getPeakDepthOptimization() == 0) {
            // Mode 0: the configured depth is taken in every window.
            peakDepth = mConfig.getProcessingConfig().getPeakDepth();
            highestPeaksSpectrum = 
                    getHighestSpectrum(mSpectrum, mConfig.getProcessingConfig().getWindow(), peakDepth);
        } else if (mConfig.getPeakDepthOptimization() == 1) {
            // Mode 1: one depth, searched up to 20 with windowed peak picking, is applied to all
            // windows.
            peakDepth = optimizePeakDepth(
                    mSpectrum, modVariants, specRange, mConfig.getProcessingConfig().getWindow(),
                    20);
            highestPeaksSpectrum = 
                    getHighestSpectrum(mSpectrum, mConfig.getProcessingConfig().getWindow(), peakDepth);
        } else if (mConfig.getPeakDepthOptimization() == 2) {
            // Mode 2: each window gets its own optimal depth; the window width serves as the range
            // for pCompute, and the window is not split again.
            windows = getWindows(mSpectrum, mConfig.getProcessingConfig().getWindow());
            for (int i = 0; i < windows.size(); i ++) {
                peakDepth = optimizePeakDepth(windows.get(i), modVariants, 
                        mConfig.getProcessingConfig().getWindow(), 0, 20);
                if (i == 0) highestPeaks = getHighestPeaksList(windows.get(i), peakDepth);
                else highestPeaks.addAll(getHighestPeaksList(windows.get(i), peakDepth));
            }
            highestPeaksSpectrum = new MsMsSpectrum(highestPeaks);
        }
        // Probabilities still use the full spectrum range, whatever the picking mode.
        mResults = computeResultsList(mConfig, modVariants, highestPeaksSpectrum, specRange);
    }
    
//----------------------------------------------------------  Peak depth optimization
    private int optimizePeakDepth(MsMsSpectrum spectrum, List<AminoAcidSequence> modVariants,
            double specRange, double window, int maxPeakDepth) {
        int peakDepth = 0;
        Vector<PTMScoreResult> resultsList = null;
        MsMsSpectrum highestPeaksSpectrum = null;
        double differentialScore[][] = null;
        
        // Depth cannot exceed the number of peaks; with no peaks, 0 is returned.
        maxPeakDepth = Math.min(spectrum.getPeaksCount(), maxPeakDepth);
        if (maxPeakDepth > 0) {
            // Row j-1 holds, for each depth, the gap between the first sorted result and result j;
            // column i-1 is depth i.
            differentialScore = new double[modVariants.size() - 1][maxPeakDepth];
            for (int i = 1; i <= maxPeakDepth; i++) {
                // Get highest peaks spectrum
                highestPeaksSpectrum = getHighestSpectrum(spectrum, window, i);
                // Compute PTMScore results
                resultsList = computeResultsList(mConfig, modVariants, highestPeaksSpectrum, specRange);

                // E.g. three variants sorted as a, b, c at depth 4 give differentialScore[0][3] =
                // a - b and differentialScore[1][3] = a - c.
                for (int j = 1; j < resultsList.size(); j++) {
                    differentialScore[j-1][i-1] = resultsList.get(0).getScore() - resultsList.get(j).getScore();
                }
            }
            // The column with the largest positive gap sets the depth; adding one turns the column
            // index into a peak count, e.g. column 2 means the top 3 peaks.
            peakDepth = findIndexOfMax(differentialScore, 0);
            peakDepth++;
        } 
        return peakDepth;
    }
    
//----------------------------------------------------------  Compute best hits
    private Vector<PTMScoreResult> computeResultsList(PTMScoreConfig config, 
            List<AminoAcidSequence> modVariants, MsMsSpectrum spectrum, double specRange) {
        PTMScoreResult bestScore = null;
        Vector<PTMScoreResult> resultsList = null;
        
        System.out.println("Highest spectrum: " + spectrum.getMzMin() + " " + spectrum.getMzMax() + " " +
                (spectrum.getMzMax() - spectrum.getMzMin()) + " " + spectrum.getPeaksCount());
        
        resultsList = new Vector<PTMScoreResult>(modVariants.size());
        // Create theoretical fragment ions for all the modification variants
        for (AminoAcidSequence seq : modVariants) {
            bestScore = computeResult(config, seq, spectrum, specRange);
            resultsList.add(bestScore);
        }
        // Sorting lets callers treat entry 0 as the reference result for differential scores.
        Collections.sort(resultsList);
        return resultsList;
    }

    private PTMScoreResult computeResult(PTMScoreConfig config, AminoAcidSequence sequence, 
            MsMsSpectrum spectrum, double specRange) {
        List fragmentIons = null;
        List matchedIons = null;
        double mmd = 0;
        int mmdUnit = 0;
        int fragmentIonsCount = 0, matchedIonsCount = 0;
        double pCompute = 0.0;
        
        mmd = config.getProcessingConfig().getFragmentMMD();
        mmdUnit = config.getProcessingConfig().getFragmentMMDUnit();
        
        fragmentIons = MsMsFragmentationTools.getIonsList(sequence, mQuery.getCharge(), 
                config.getFragmentationConfig());
        Collections.sort(fragmentIons);

        // Matching runs on an m/z-sorted spectrum, since peaks selected by getHighestPeaksList
        // arrive in falling intensity order.
        MsMsSpectrumProcessing.sortSpectrumMz(spectrum);
        matchedIons = MsMsSpectrumProcessing.matchPeaks(spectrum, fragmentIons, mmd, mmdUnit, false);

        fragmentIonsCount = fragmentIons.size();
        // Non-null entries of the matchPeaks result are counted as matches.
        for (int i = 0; i < matchedIons.size(); i++) {
            if (matchedIons.get(i) != null) matchedIonsCount++;
        }

        System.out.println(fragmentIonsCount + " " + matchedIonsCount);
        
        // Convert MMD unit to Da
        if (mmdUnit == MassTools.MMD_UNIT_PPM || mmdUnit == MassTools.MMD_UNIT_PERCENT)
            mmd = MassTools.getAbsoluteMMD(mmd, mmdUnit, spectrum.getMzMin() + specRange / 2);
        else if (mmdUnit == MassTools.MMD_UNIT_MMU) mmd = mmd / 1000;

        // The per-ion chance uses the reduced spectrum's peak count, not the original one.
        pCompute = pCompute(spectrum.getPeaksCount(), mmd, specRange);

        // Score is the cumulative binomial probability of the matched count among all fragment
        // ions at chance pCompute, e.g. 5 matches of 20 ions with p 0.01.
        return new PTMScoreResult(MathFun.cumulativeBinomialProb(
                matchedIonsCount,  fragmentIonsCount, pCompute),
                matchedIonsCount, sequence);
    }

//----------------------------------------------------------  Compute probability
    private double pCompute(int k, double mmd, double specRange) {
        // Chance that a random ion falls within ±mmd of one of k peaks over specRange. E.g. k=10,
        // mmd=0.5, range 1000 gives 0.01. Dense peaks could push this above 1, so it is capped at 1.
        return Math.min(1.0, 2 * k * mmd / specRange);
    }

//----------------------------------------------------------  Differential score
    public int findIndexOfMax(double[][] differentialScore, int row) {
        int index = 0;
        // Starting max at 0 means only positive gaps count; ties keep the earliest column, i.e.
        // the smaller depth.
        double max = 0;
        
        for (int i = 0; i < differentialScore[row].length; i++) {
            if (differentialScore[row][i] > max) {
                max = differentialScore[row][i];
                index = i;
            }
        }
        // Consider next row
        if (max == 0 && differentialScore.length > row + 1) index = findIndexOfMax(differentialScore, row + 1);
        return index;
    }

//----------------------------------------------------------  Highest intensity peaks finder
    private MsMsSpectrum getHighestSpectrum(
            MsMsSpectrum spectrum, double window, int peakDepth) {
        Vector<MsPeak> highestPeaksVec = null;
        Vector<MsMsSpectrum> windows = null;
        
        // A positive window takes the top peakDepth peaks from each window, so 3 windows at depth
        // 4 give up to 12 peaks; otherwise the top peaks of the whole spectrum are taken.
        if (window > 0) { // Windows-normalized
            windows = getWindows(spectrum, window);
            // getWindows yields at least one window whenever mzMax is not below mzMin, so index 0
            // exists.
            highestPeaksVec = getHighestPeaksList(windows.get(0), peakDepth);
            for (int i = 1; i < windows.size(); i++) {
                highestPeaksVec.addAll(getHighestPeaksList(windows.get(i), peakDepth));
            }
        } else {
            highestPeaksVec = getHighestPeaksList(spectrum, peakDepth);
        }
        return new MsMsSpectrum(highestPeaksVec); 
    }

    private Vector<MsMsSpectrum> getWindows(MsMsSpectrum spectrum, double splitDelta) {
        int windowsCount = 0, r = 0;
        Vector<MsMsSpectrum> windows = null;
        MsMsSpectrum window = null;
        int counts[] = null;
        int bins[] = null;
        
        // Count rounds range / width + 0.5, e.g. mzMin 100, mzMax 350, width 100 gives round(3.0)
        // = 3 windows.
        windowsCount = (int) Math.round(
                (spectrum.getMzMax() - spectrum.getMzMin()) / splitDelta + 0.5);
        windows = new Vector<MsMsSpectrum>(windowsCount);
        counts = new int[windowsCount];
        bins = new int[spectrum.getPeaksCount()];
        
        for (int i = 0; i < windowsCount; i ++)
            counts[i] = 0;
        // Count peaks for each window
        for (int j = 0; j < spectrum.getPeaksCount(); j++) {
            // A peak goes to window round(offset / width - 0.5), e.g. m/z 249 gives round(0.99) =
            // 1 and m/z 350 gives round(2.0) = 2, the last window.
            counts[(int) Math.round((spectrum.getPeakMz(j) - spectrum.getMzMin()) 
                    / splitDelta - 0.5)]++;
            // Bins repeat that index so the second pass can copy each peak into its window.
            bins[j] = (int) Math.round((spectrum.getPeakMz(j) - spectrum.getMzMin()) 
                    / splitDelta - 0.5);
        }
        // Create windows
        for (int k = 0; k < windowsCount; k++) {
            // Each window is sized from its count first, then filled in the source spectrum's peak
            // order.
            window = new MsMsSpectrum(counts[k]);
            r = 0;
            for (int l = 0; l < bins.length; l++) {
                if (bins[l] == k) {
                    window.setPeak(r, spectrum.getPeakMz(l), spectrum.getPeakIntensity(l));
                    r++;
                }
            }
            windows.add(window);
        }
        return windows;
    }

    public Vector<MsPeak> getHighestPeaksList(MsMsSpectrum spectrum, int nHighestPeaks) {
        double mz[] = null;
        float intensity[] = null;
        double[] sortedIntensity = null;
        int peakDepth = 0;
        Vector<MsPeak> highestPeaks = null;
        int[] indexArray = null;
        int basePeakIndex = 0;
        
        mz = spectrum.getMzValues();
        intensity = spectrum.getIntensityValues();
        peakDepth = spectrum.getPeaksCount();
        
        // A non-positive request or an empty spectrum yields an empty list.
        if (!(nHighestPeaks <= 0 || peakDepth <= 0)) {
            if (nHighestPeaks == 1) { // Base peak
                // One peak is simply the intensity maximum, skipping the sort.
                basePeakIndex = MathFun.argmax(intensity);
                highestPeaks = new Vector<MsPeak>(1);
                highestPeaks.add(new MsPeak(mz[basePeakIndex], intensity[basePeakIndex]));
            } else {
                sortedIntensity = new double[peakDepth];
                indexArray = new int[peakDepth];
                for (int i = 0; i < peakDepth; i++) {
                    sortedIntensity[i] = intensity[i];
                    indexArray[i] = i;
                } 
                // IndexedHSort reorders intensities and carries the original indices along, so
                // indexArray[j] locates the m/z of sortedIntensity[j].
                IndexedHSort.sort(sortedIntensity, indexArray, 0, sortedIntensity.length-1);

                nHighestPeaks = Math.min(nHighestPeaks, peakDepth);
                highestPeaks = new Vector<MsPeak>(nHighestPeaks);
                // Reads from the end down, so peaks come out by falling intensity, e.g.
                // intensities [5, 9, 2, 7] with n 2 give the peaks at index 1 then 3.
                for (int j = peakDepth - 1; j > peakDepth - 1 - nHighestPeaks; j--) {
                    highestPeaks.add(new MsPeak(mz[indexArray[j]], sortedIntensity[j]));
                }
            }
        } else highestPeaks = new Vector<MsPeak>();
        
        return highestPeaks;
    }
}
