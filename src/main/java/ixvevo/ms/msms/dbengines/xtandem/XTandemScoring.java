/*
 * Scores how well a candidate peptide explains a tandem mass spectrum. processSpectrum cleans and
 * trims a peak list, then builds an integer-keyed spectrum from it. computeScore predicts b- and
 * y-fragment m/z values for each fragment charge and looks them up in that spectrum. It sums
 * observed intensity times a sequence-based weight, multiplies by factorials of the matched-ion
 * counts and returns four times the base-10 log. processSpectrumAndComputeScore chains the two
 * steps, and the weight helpers share one rule table keyed on the residues on either side of each
 * cleavage.
 */
package ixvevo.ms.msms.dbengines.xtandem;

import java.util.HashMap;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public final class XTandemScoring {
    
    /**
     * Only static methods are offered, so instances are blocked.
     */
    private XTandemScoring() { }
    
    public static double computeProteinScore(MsMsProteinHit protein) {
        return protein.getScore();
    }
    
    public static double computeProteinScore(HashMap<String,MsMsPeptideHit> peptideHits) {
        return 0.0;
    }
    
    public static double computeScore(final MsMsIntegerSpectrum spectrum, final AminoAcidSequence peptide, final int peptideCharge) {
        double scoreY = 0.0;                // sum(intensityExpectedCount*intensityObserved) of y ions
        double scoreB = 0.0;                // sum(intensityExpectedCount*intensityObserved) of b ions
        final double[] scoreParts;

        // number of fragment charges to score: 1 .. peptideCharge-1 (at least 1)
        final int peptideLength;
        // For example, charge 3 scores fragment charges 1 and 2, and charge 4 scores 1 to 3;
        // charges 2, 1, 0 or negative all score charge 1 only.
        if(peptideCharge > 2) {
            peptideLength = peptideCharge-1;
        } else {
            peptideLength = 1;
        }

        double[] ions;
        
        scoreParts = new double[peptideLength];
        // scoreY and scoreB are declared outside this loop and never reset, so they accumulate
        // over all fragment charges, while countY and countB restart for each charge.
        for(int size=1; size<=peptideLength; size++) {    
            int countY = 0;                 // number of observed y ions
            int countB = 0;                 // number of observed b ions
                
            ions = getIonsMs(peptide, 4, size);                 // y ions
            final double[] ionsB = getIonsMs(peptide, 1, size); // b ions
                
            final double[] intensitiesY = getYIonsIntensity(peptide.getSequence());
            final double[] intensitiesB = getBIonsIntensity(peptide.getSequence());
                    
            // The same index array reorders both the y m/z values and the y weights, so each ion
            // keeps its own weight.
            int[] temp = MathFun.setRange(0, ions.length);
            ions = MathFun.reorder(ions, temp, true);
                    
            final double[] intensitiesYR = MathFun.reorder(intensitiesY, temp, true);
                    
            final long[] ionsKeys2 = new long[ionsB.length];
            final long[] ionsKeys = new long[ions.length];
            // The loop runs over the b-ion count but fills both key arrays, so the y array must be
            // at least as long as the b array. The long cast truncates, so a scaled m/z of 350.9
            // becomes key 350 and must match how the integer spectrum keyed its peaks.
            for(int p1=0; p1<ionsB.length; p1++) {
                ionsKeys2[p1] = (long)(ionsB[p1] * spectrum.getNormCoeff());
                ionsKeys[p1] = (long)(ions[p1] * spectrum.getNormCoeff());
            }
                
            float intensity = 0.0f;
            for(int p1=0; p1<ionsKeys.length; p1++) {
                intensity = spectrum.getIntensity(ionsKeys[p1]);
                // Only peaks with positive intensity count as matches, and each match adds its
                // observed intensity times its predicted weight.
                if(intensity > 0) {
                    scoreY = scoreY + intensity*intensitiesYR[p1];
                    countY = countY + 1;
                }

                intensity = spectrum.getIntensity(ionsKeys2[p1]);
                if(intensity > 0) {
                    scoreB = scoreB + intensity*intensitiesB[p1];
                    countB = countB + 1;
                }
            }
                
            if(size==1 && peptideCharge==2) { // doubly charged precursors: also score doubly charged y ions
                ions = getIonsMs(peptide, 4, 2);
                // These weights are zero past index 3, so the extra positive-weight test below
                // limits this pass to the first four positions.
                final double[] intensitiesY0 = getYIonsIntensityZero(peptide.getSequence());            
                
                temp = MathFun.setRange(0, ions.length);
                ions = MathFun.reorder(ions, temp, true);
                    
                final double[] intensitiesRY0 = MathFun.reorder(intensitiesY0, temp, true);
                    
                final long[] ionsKeys0 = new long[ions.length];
                for(int p1=0; p1<ions.length; p1++) {
                    ionsKeys0[p1] = (long)(ions[p1] * spectrum.getNormCoeff());
                }
                
                intensity = 0.0f;
                for(int p1=0; p1<ionsKeys0.length; p1++) {
                    intensity = spectrum.getIntensity(ionsKeys0[p1]);
                    if(intensity > 0 && intensitiesRY0[p1] > 0.0) {
                        scoreY = scoreY + intensity*intensitiesRY0[p1];
                        countY = countY + 1;
                    }
                }
            }
                
            // The matched counts become factorials. For example, 3 y matches and 2 b matches give
            // 3! * 2! = 6 * 2 = 12.
            scoreParts[size-1] = MathFun.factorial(countY) * MathFun.factorial(countB);
        }
            
        double score = scoreY + scoreB;
        // With three or more parts, only the two largest are used. Each is found by argmax and
        // then zeroed so the next argmax finds the runner-up. For example, parts {2, 6, 24}
        // multiply the score by 24 and then by 6, a total of 144.
        if(scoreParts.length == 1) {
            score = score * scoreParts[0];
        } else if(scoreParts.length == 2) {
            score = score * (scoreParts[0]*scoreParts[1]);
        } else {
            // multiply by the two largest parts
            int maxIdx = MathFun.argmax(scoreParts);
            score = score * scoreParts[maxIdx];
            scoreParts[maxIdx] = 0.0;
            maxIdx = MathFun.argmax(scoreParts);
            score = score * scoreParts[maxIdx];
            scoreParts[maxIdx] = 0.0;
        }
        
        // A zero score stays 0.0. For example, a summed score of 50 times 12 is 600, which becomes
        // 4 * log10(600) ≈ 11.11.
        if(score>0.0) {
            score = 4.0 * MathFun.log10(score);
        }
        // Products of large factorials can reach Infinity or NaN, and either result is mapped to
        // 0.0.
        if(!Double.isFinite(score)) {
            score = 0.0;
        }
        
        return score;
    }
    
    /**
     * None of these steps keeps a return value, so each one affects the later steps only through
     * the spectrum object passed in, and the caller's spectrum ends up changed.
     */
    public static MsMsIntegerSpectrum processSpectrum(MsMsSpectrum spectrum, double precursorMass, int precursorZ, MsMsSpectrumProcessingConfig pConfig) {
        // spectrum pre-processing        
        MsMsSpectrumProcessing.sortSpectrumMz(spectrum);
        MsMsSpectrumProcessing.removeIsotopes(spectrum);
            
        MsMsSpectrumProcessing.useParent(spectrum, precursorMass, precursorZ);
        
        MsMsSpectrumProcessing.removeLowMasses(spectrum, pConfig.getMinFragmentMz());
        MsMsSpectrumProcessing.normalizeIntensities(spectrum, pConfig.getNormIntensity());
        MsMsSpectrumProcessing.cleanIsotopes(spectrum);
        // The intensity sort comes right before useMaxPeaks, which therefore receives the peaks
        // ordered by intensity rather than by m/z.
        MsMsSpectrumProcessing.sortSpectrumIntensity(spectrum);        
        MsMsSpectrumProcessing.useMaxPeaks(spectrum, pConfig.getMaxPeaks());

        final MsMsIntegerSpectrum integerSpectrum;
                
        // computeScore looks up intensities in this integer spectrum by keys of m/z times its
        // normalisation coefficient.
        integerSpectrum = new MsMsIntegerSpectrum(spectrum, pConfig.getFragmentMMD(), pConfig.getPeakBlurWidth());

        return integerSpectrum;
    }
    
    public static double processSpectrumAndComputeScore(
            MsMsSpectrum spectrum, AminoAcidSequence sequence, 
            double parentMass, int parentZ, DbEngineScoringConfig sConfig) {
        // parentZ serves two roles: it is the precursor charge in preprocessing and it decides how
        // many fragment charges computeScore tries.
        final MsMsIntegerSpectrum integerSpectrum = 
                processSpectrum(spectrum, parentMass, parentZ, sConfig.getProcessingConfig());
        
        return computeScore(integerSpectrum, sequence, parentZ);
    }
    
    /**
     * Returns one weight per cleavage site, between residue i and residue i+1, so a sequence of
     * length n gives n-1 weights. A sequence of length 1 gives an empty array, and an empty one
     * makes the array size negative and throws.
     */
    private static double[] getYIonsIntensity(String peptide) {
        String peptideSeq = null;
        int idx;
        double currentInt1, currentInt2;

        double[] intensities;
        
        // Any text from " +" onward is dropped. For example, "PEPTIDE +2" has idx 7 and becomes
        // "PEPTIDE".
        if((idx=peptide.indexOf(" +")) != -1) {
            peptideSeq = peptide.substring(0, idx);
        } else {
            peptideSeq = peptide;
        }
        
        intensities = new double[peptideSeq.length()-1];
    
        for(int i=intensities.length-1; i>=0; i--) {
            currentInt1 = 1.0;
            // A proline after the site multiplies the weight by 5, and the residue before the site
            // multiplies it by 5, 3 or 2.
            switch(peptideSeq.charAt(i+1)) {
                case 'P':
                    currentInt1 = currentInt1 * 5.0;
                    break;
                default:
                    break;
            }

            currentInt2 = currentInt1;
            switch(peptideSeq.charAt(i)) {
                case 'D':
                    currentInt2 = currentInt1 * 5.0;
                    break;
                case 'V':
                case 'I':
                case 'L':
                case 'E':
                    currentInt2 = currentInt1 * 3.0;
                    break;
                case 'N':
                case 'Q':
                    currentInt2 = currentInt1 * 2.0;
                    break;
                default:
                    break;
            }

            // The site at index 1 gets one more factor. For "PEPTIDE", i=1 starts at 5 from the P
            // at index 2, becomes 15 from E, then 45 because index 1 is not P.
            if(i == 1) {
                if(peptideSeq.charAt(1) == 'P') {
                    currentInt2 = currentInt2 * 10.0;
                } else {
                    currentInt2 = currentInt2 * 3.0;
                }
            }
        
            intensities[i] = currentInt2;
        }

        return intensities;
    }
    
    private static double[] getIonsMs(AminoAcidSequence peptide, int ionSeries, int fragmentCharge) {
        // The fragmentation call returns peaks for the requested series code, with 4 used for y
        // and 1 for b.
        final List<MsMsIonPeak> fragments = MsMsFragmentationTools.getFragmentIonsList(peptide, ionSeries, fragmentCharge, null, false);
        final double[] ions = new double[fragments.size()];
        for(int i=0; i<fragments.size(); i++) {
            // Filling y ions from the end flips their order, so that index p1 in computeScore
            // pairs a y ion with the same weight index as the b ion.
            if(ionSeries == 4) { // y ions are stored in reverse order
                ions[fragments.size()-i-1] = fragments.get(i).getMz();
            } else {
                ions[i] = fragments.get(i).getMz();
            }
        }
        
        return ions;
    }

    private static double[] getYIonsIntensityZero(String peptide) {
        String peptideSeq = null;
        int idx;
        double currentInt1, currentInt2;
        double[] intensities;
        
        if((idx=peptide.indexOf(" +")) != -1) {
            peptideSeq = peptide.substring(0, idx);
        } else {
            peptideSeq = peptide;
        }
        
        intensities =  new double[peptideSeq.length()-1];
   
        for(int i=intensities.length-1; i>=0; i--) {
            // Positions 4 and above keep Java's default of 0.0. Unlike getYIonsIntensity, this
            // helper has no extra factor at index 1.
            if(i < 4) {
                currentInt1 = 1.0;
                switch(peptideSeq.charAt(i+1)) {
                    case 'P':
                        currentInt1 = currentInt1 * 5.0;
                        break;
                    default:
                        break;
                }

                currentInt2 = currentInt1;
                switch(peptideSeq.charAt(i)) {
                    case 'D':
                        currentInt2 = currentInt1 * 5.0;
                        break;
                    case 'V':
                    case 'I':
                    case 'L':
                    case 'E':
                        currentInt2 = currentInt1 * 3.0;
                        break;
                    case 'N':
                    case 'Q':
                        currentInt2 = currentInt1 * 2.0;
                        break;
                    default:
                        break;
                }

                intensities[i] = currentInt2;
            }
        }

        return intensities;
    }
    
    private static double[] getBIonsIntensity(String peptide) {
        String peptideSeq = null;
        int idx;
        double currentInt1, currentInt2;

        double[] intensities;
        
        if((idx=peptide.indexOf(" +")) != -1) {
            peptideSeq = peptide.substring(0, idx);
        } else {
            peptideSeq = peptide;
        }
        
        intensities = new double[peptideSeq.length()-1];
        
        // The same factors are multiplied in the other order, so each index gets the same value as
        // in getYIonsIntensity. For example, "PEPTIDE" again gives 45 at index 1.
        for(int i=0; i<intensities.length; i++) {
            currentInt1 = 1.0;

            // A residue that does not appear in the switch keeps the starting weight of 1.0.
            switch(peptideSeq.charAt(i)) {
                case 'D':
                    currentInt1 = 5.0;
                    break;
                case 'V':
                case 'I':
                case 'L':
                case 'E':
                    currentInt1 = 3.0;
                    break;
                case 'N':
                case 'Q':
                    currentInt1 = 2.0;
                    break;
            }

            currentInt2 = currentInt1;
            switch(peptideSeq.charAt(i+1)) {
                case 'P':
                    currentInt2 = currentInt1 * 5.0;
                    break;
            }

            if(i == 1) {
                if(peptideSeq.charAt(1) == 'P') {
                    currentInt2 = currentInt2 * 10.0;
                } else {
                    currentInt2 = currentInt2 * 3.0;
                }
            }
        
            intensities[i] = currentInt2;
        }

        return intensities;
    }
}
