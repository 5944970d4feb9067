/*
 * Scores a peptide against an MS/MS spectrum with a binomial model. The spectrum is first reduced
 * to its most intense peaks per window, then theoretical fragment ions are matched to those peaks.
 * The number of matches becomes a score of −10·log10 of a cumulative binomial probability.
 * processSpectrumAndComputeScore chains the reduction and the scoring, while the threshold,
 * expectation-value and protein-score helpers pass straight to MascotScoring.
 */
package ixvevo.ms.msms.dbengines.mscandb;

import java.util.Collections;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class MScanDbScoring {
	
	private MScanDbScoring() {}
	
	/**
	 * Sorts the input spectrum by m/z in place, builds a new spectrum from the highest peaks for
	 * the configured depth and window, copies the original m/z range, and sorts the result.
	 */
	public static MsMsSpectrum processSpectrum(MsMsSpectrum spectrum, MsMsSpectrumProcessingConfig config) {
		MsMsSpectrumProcessing.sortSpectrumMz(spectrum);
		List highPeaksIndexes = MsMsSpectrumProcessing.getHighestPeaksList(
				spectrum, config.getPeakDepth(), config.getWindow());
		MsMsSpectrum res = new MsMsSpectrum(highPeaksIndexes);
		res.setMzRange(spectrum.getMzRange());
		MsMsSpectrumProcessing.sortSpectrumMz(res);
		return res;
	}
	
	public static double computeScore(MsMsSpectrum spectrum, AminoAcidSequence peptide, int charge, DbEngineScoringConfig config) {
		return computeScore(spectrum, peptide, charge, config.getFragmentMMD(), config.getFragmentMMDUnit(), 
				config.getMinIonsCount(), config.getFragmentationConfig());
	}
	
	public static double computeScore(MsMsSpectrum spectrum, AminoAcidSequence peptide, int charge, double fragmentMMD, int mmdUnit, 
			int minIonsCount, MsMsFragmentationConfig fragmentationConfig) {
		double mSeqScore = 0;
		int M = 0;
		int k = 0;
		double p = 0;
		List fragIons = MsMsFragmentationTools.getIonsList(peptide, charge, fragmentationConfig);
		Collections.sort(fragIons);
		MsMsSpectrumProcessing.matchPeaksFast(spectrum, fragIons, fragmentMMD, mmdUnit);
		M = fragIons.size();
		for (int j = 0; j < M; j++) {
			// Entries left non-null after matchPeaksFast count as matched ions, giving k matches
			// out of M ions.
			if (fragIons.get(j) != null) k++;
		}
		// With no matches, or fewer than minIonsCount, the score stays 0.
		if (k > 0 && k >= minIonsCount) {
			// spectrum range
			double Pr = spectrum.getMzMax() - spectrum.getMzMin();
			// average absolute MMD
			if (mmdUnit == MassTools.MMD_UNIT_MMU) fragmentMMD /= 1000d;
			else if ((mmdUnit == MassTools.MMD_UNIT_PPM) || (mmdUnit == MassTools.MMD_UNIT_PERCENT)) {
				fragmentMMD = MassTools.getAbsoluteMMD(fragmentMMD, mmdUnit, spectrum.getMzMin() + Pr / 2d);
			}
			// p is the chance that a random ion falls within tolerance of some peak: 100 peaks, a
			// 0.5 Da tolerance and a 1000 m/z range give p = 2·100·0.5/1000 = 0.1.
			p = 2d * (double)spectrum.getPeaksCount() * fragmentMMD / Pr;
			// score
			mSeqScore = -10d * Math.log10(MathFun.cumulativeBinomialProb(k, M, p));
		}
		// A non-finite result, such as log10 of a zero probability, is reported as 0.
		if (!Double.isFinite(mSeqScore)) mSeqScore = 0;
		return mSeqScore;
	}
		
	public static double processSpectrumAndComputeScore(MsMsSpectrum spectrum, AminoAcidSequence peptide, int charge, 
			DbEngineScoringConfig scoringConfig) {
		return computeScore(processSpectrum(spectrum, scoringConfig.getProcessingConfig()), peptide, charge, scoringConfig);
	}
	
	public static double computeMIT(double mht, double minEValue) {
		return MascotScoring.computeMIT(mht, minEValue);
	}
	
	public static double computeEValue(double score, double mit, double mht) {
		return MascotScoring.computeEValue(score, mit, mht);
	}
	
	public static double computeProteinScore(MsMsProteinHit proteinHit) {
		return MascotScoring.computeProteinScore(proteinHit.getPeptides());
	}
	
}
