package ixvevo.ms.calib;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.threads.MScanWorker;

/**
 * Misc tools to compute normalization of retention times between samples
 * 
 */
public final class RtNormalizationTools {
	/**
	 * get hashtables key/MsMsPeptideHit[] for the common peptide sequences
	 * having significant scores
	 * 
	 * @param firstPeptides
	 *            peptides of the first experimental sample
	 * @param secondPeptides
	 *            peptides of the second experimental sample
	 * @param scoreMethod
	 *            the method used to compute the score
	 * @param scoreThreshold
	 *            the score threshold
	 * @param progressBarRef
	 *            reference of a progress bar
	 * @param progressStart
	 *            initial value of the progress bar
	 * @param progressEnd
	 *            final value of the progress bar
	 * @return the hashtables with the key the peptide sequence and the
	 *         MsMsPeptideHit[] containing the first and second peptides as values
	 */
	public static LinkedHashMap<String, MsMsPeptideHit[]> getCommonPeptidesHash(LinkedHashMap<String, MsMsPeptideHit> firstPeptides,
			LinkedHashMap<String, MsMsPeptideHit> secondPeptides, int scoreMethod, double scoreThreshold, MScanWorker progressBarRef,
			double progressStart, double progressEnd) {
		MsMsPeptideHit secondPept = null;
		MsMsPeptideHit firstPept = null;
		MsMsPeptideHit pept = null;
		LinkedHashMap<String, MsMsPeptideHit[]> commonPept = null;
		Iterator iterMSMap = null;
		// Progress advances by progressRange / maxCounter per entry, so it ends at progressEnd;
		// e.g. 0 to 50 over 200 entries adds 0.25 per entry. An empty map never enters a loop, so
		// there is no division by a zero count.
		final double progressRange = progressEnd - progressStart;
		int maxCounter = 0;

		// Init progress bar
		if (progressBarRef != null) {
			progressBarRef.mProgress = progressStart;
			progressBarRef.updateProgress();
		}

		commonPept = new LinkedHashMap<String, MsMsPeptideHit[]>();
		// With only one map given, each of its significant peptides becomes a one-sided entry; the
		// missing sample's slot stays null.
		if (firstPeptides == null || secondPeptides == null) { // one of them is null
			if (secondPeptides != null) { // ie: consider only the second
				iterMSMap = secondPeptides.entrySet().iterator();
				maxCounter = secondPeptides.size();
			} else { // ie: consider only the first
				iterMSMap = firstPeptides.entrySet().iterator();
				maxCounter = firstPeptides.size();
			}
			while (iterMSMap.hasNext()) {
				pept = (MsMsPeptideHit) ((Map.Entry) iterMSMap.next()).getValue();
				if (DbEngineScoring.isSignificant(pept, scoreMethod, scoreThreshold)) {
					// Keyed by sequence key, so a later hit with the same key replaces an earlier
					// one.
					commonPept.put(pept.getSequenceKey(), new MsMsPeptideHit[] { (firstPeptides == null ? null : pept),
							(secondPeptides == null ? null : pept) });
				}
				if (progressBarRef != null) {
					progressBarRef.mProgress += progressRange * (1.0 / maxCounter);
					progressBarRef.updateProgress();
				}
			}
		} else {
			maxCounter = secondPeptides.size();
			// Iterating the second map gives the result the second sample's order. A sequence is
			// kept only when it is significant in both samples.
			for (Map.Entry<String, MsMsPeptideHit> pepEntry : secondPeptides.entrySet()) {
				secondPept = pepEntry.getValue();
				if (DbEngineScoring.isSignificant(secondPept, scoreMethod, scoreThreshold)) {
					firstPept = firstPeptides.get(secondPept.getSequenceKey());
					if (firstPept != null && DbEngineScoring.isSignificant(firstPept, scoreMethod, scoreThreshold)) {
						commonPept.put(secondPept.getSequenceKey(), new MsMsPeptideHit[] { firstPept, secondPept });
					}
				}
				if (progressBarRef != null) {
					progressBarRef.mProgress += progressRange * (1.0 / maxCounter);
					progressBarRef.updateProgress();
				}
			}
		}

		return commonPept;
	}

	/**
	 * get hashtables key/MsMsPeptideHit[] for the common peptide sequences
	 * 
	 * @param sample1
	 *            first experimental sample
	 * @param sample2
	 *            second experimental sample
	 * @param scoreMethod
	 *            the method used to compute the score
	 * @param scoreThreshold
	 *            the score threshold
	 * @param progressBarRef
	 *            reference of a progress bar
	 * @param progressStart
	 *            initial value of the progress bar
	 * @param progressEnd
	 *            final value of the progress bar
	 * @return the hashtables with the key the peptide sequence and the
	 *         MsMsPeptideHit[] containing the first and second peptides as values
	 */
	public static LinkedHashMap<String, MsMsPeptideHit[]> getCommonPeptidesHash(Sample sample1, Sample sample2, int scoreMethod,
			double scoreThreshold, MScanWorker progressBarRef, double progressStart, double progressEnd) {

		LinkedHashMap<String, MsMsPeptideHit> p1 = null;
		LinkedHashMap<String, MsMsPeptideHit> p2 = null;

		// No samples means an empty result, and the progress bar is left untouched. A single null
		// sample is passed on as a null map.
		if (sample1 == null && sample2 == null) {
			return new LinkedHashMap<String, MsMsPeptideHit[]>(); // return an empty hash
		}

		if (sample1 != null) {
			p1 = sample1.getPeptides();
		}

		if (sample2 != null) {
			p2 = sample2.getPeptides();
		}

		return getCommonPeptidesHash(p1, p2, scoreMethod, scoreThreshold, progressBarRef, progressStart, progressEnd);
	}

	/**
	 * Get the mean peptide sample containing the peptides present in a sample
	 * group.
	 * 
	 * @param samples
	 *            the samples belonging to the group
	 * @param calConfig
	 *            the calibration configuration
	 * @param progressBarRef
	 *            reference of a progress bar
	 * @param progressStart
	 *            initial value of the progress bar
	 * @param progressEnd
	 *            final value of the progress bar
	 * @return a virtual sample with a single Peptide hit per peptide sequence,
	 *         the RT of its query being the mean or median of its significant
	 *         RTs from all the samples
	 */
	public static Sample getMeanSample(Sample[] samples, RtNormalizationConfig calConfig, MScanWorker progressBarRef, double progressStart,
			double progressEnd) {
		LinkedHashMap<String, MsMsPeptideHit> allPeptides = null;
		Map.Entry<String, MsMsPeptideHit> pepEntry = null;
		double[] rtList = null;
		MsMsPeptideHit pept1 = null;
		MsMsPeptideHit pept = null;
		MsMsQuery query = null;
		Sample meanSample = null;
		int foundSamples = -1;

		// normalization method 1 is the mean RT, otherwise the median RT
		meanSample = new Sample(calConfig.mNormalizationMethod == 1 ? "Mean RT" : "Median RT");

		// An empty group yields an empty virtual sample that is still named.
		if ((samples == null || samples.length <= 0)) {
			return meanSample;
		}

		allPeptides = SampleTools.getPeptides(samples);

		// For each peptide sequences in the whole group
		rtList = new double[samples.length];
		for (Map.Entry<String, MsMsPeptideHit> entry : allPeptides.entrySet()) {
			pepEntry = entry;
			pept1 = pepEntry.getValue();
			if (pept1.isNA()) {
				continue;
			}

			// Collect RTs for the peptide sequence from each sample
			foundSamples = 0;
			for (int i = 0; i < samples.length; i++) {
				pept = samples[i].getPeptides().get(pepEntry.getKey());
				if (pept == null) {
					// Zero marks a sample without a significant hit for this sequence.
					rtList[i] = 0;
					continue;
				}

				if (pept.isSignificant(calConfig.mScoreMethod, calConfig.mScoreThreshold)) { // select significant
																								// records only
					++foundSamples;
					rtList[i] = pept.getRtInSec(calConfig.mPeptideRtMethod);
				} else {
					rtList[i] = 0;
				}
			}

			// A sequence enters the virtual sample only if enough samples hit it; e.g. with
			// mMinSamples 2, hits in 2 of 3 samples qualify.
			if (foundSamples >= calConfig.mMinSamples) {

				// Add the corresponding peptide hit for this peptide sequence
				query = new MsMsQuery();
				// Maximal score with the other statistics zeroed; only the RT set below carries
				// data for this query.
				query.setScore(Double.MAX_VALUE);
				query.setMIT(0);
				query.setMHT(0);
				query.setQValue(0);
				query.setPEP(0);
				query.setEValue(0);
				query.setRtInSec(calConfig.mNormalizationMethod == 1 ? MathFun
						.notZeroMean(rtList) : MathFun.notZeroMedian(rtList));
				pept1 = new MsMsPeptideHit(pept1, true);
				pept1.addQuery(query);
				// Stored under the same key used to look up each sample, so later comparisons
				// match by sequence key.
				meanSample.getPeptides().put(pepEntry.getKey(), pept1);
			}

		}

		return meanSample;
	}

	/**
	 * compute the normalization coefficients (ie a, b of F(x) = a.x + b) between
	 * the given Hashtables of peptide sequences
	 * 
	 * @param s1Peptides
	 *            from the first reference sample
	 * @param s2Peptides
	 *            from the second reference sample
	 * @param calibConfig
	 *            the calibration parameters
	 * @param progressBarRef
	 *            reference of a progress bar
	 * @param progressStart
	 *            initial value of the progress bar
	 * @param progressEnd
	 *            final value of the progress bar
	 * @return a RtNormalizationResults collecting all necessary results
	 */
	public static RtNormalizationResults computeNormalizationCoeffs(LinkedHashMap<String, MsMsPeptideHit> s1Peptides,
			LinkedHashMap<String, MsMsPeptideHit> s2Peptides, RtNormalizationConfig calibConfig, MScanWorker progressBarRef,
			double progressStart, double progressEnd) {

		LinkedHashMap<String, MsMsPeptideHit[]> commonPept = null;
		RtNormalizationResults ret = null;

		// Get the common peptides in the references
		commonPept = getCommonPeptidesHash(s1Peptides, s2Peptides, calibConfig.mScoreMethod, calibConfig.mScoreThreshold, progressBarRef,
				progressStart, progressEnd);

		// Init the calibration parameters
		ret = getPoints(commonPept, calibConfig);

		// Compute the model coefficients if possible
		if (commonPept.size() >= calibConfig.mCalibParams.mMinPointsCount) {
			CalibrationTools.getFit(ret, calibConfig.mCalibParams);
			// Residuals are only needed for plotting.
			if (calibConfig.mOnlyPlots || calibConfig.mCalibParams.mShowPlot) {
				doPointsNormalization(ret, calibConfig);
			}
		} else {
			// Too few common peptides: the point count is reset to 0 and no fit is made.
			ret.setPointsCount(0);
		}

		return ret;
	}

	/**
	 * compute the normalization coefficients (ie a, b of F(x) = a.x + b) between
	 * the peptides of two samples
	 * 
	 * @param s1Sample
	 *            the first reference sample
	 * @param s2Sample
	 *            the second reference sample
	 * @param calibConfig
	 *            the calibration parameters
	 * @param progressBarRef
	 *            reference of a progress bar
	 * @param progressStart
	 *            initial value of the progress bar
	 * @param progressEnd
	 *            final value of the progress bar
	 * @return a RtNormalizationResults collecting all necessary results
	 */
	public static RtNormalizationResults computeNormalizationCoeffs(Sample s1Sample, Sample s2Sample, RtNormalizationConfig calibConfig,
			MScanWorker progressBarRef, double progressStart, double progressEnd) {
		LinkedHashMap<String, MsMsPeptideHit> s1Peptides = null;
		LinkedHashMap<String, MsMsPeptideHit> s2Peptides = null;
		RtNormalizationResults calResults = null;

		// Returns null only when both samples are null. When the second sample is given, the
		// result is labelled with it and counts its peptides.
		if (s1Sample == null && s2Sample == null) {
			return null;
		}

		if (s1Sample != null) {
			s1Peptides = s1Sample.getPeptides();
		}

		if (s2Sample != null) {
			s2Peptides = s2Sample.getPeptides();
		}

		calResults = computeNormalizationCoeffs(s1Peptides, s2Peptides, calibConfig, progressBarRef, progressStart, progressEnd);
		if (s2Sample != null) {
			calResults.setId(s2Sample.getName());
			calResults.mTotalPointsCount = s2Sample.getPeptidesCount();
		}

		return calResults;
	}

	/**
	 * Get the initial calibration points and stuff for a future calibration
	 * 
	 * @param commonPeptides
	 *            the peptides which will serve as points for the calibration model
	 * @param calibConfig
	 *            the calibration config
	 * @return the initial calibration results
	 */
	public static RtNormalizationResults getPoints(LinkedHashMap<String, MsMsPeptideHit[]> commonPeptides, RtNormalizationConfig calibConfig) {
		MsMsPeptideHit pept = null;
		Iterator iterPept = null;
		int i = 0;
		MsMsPeptideHit[] entry = null;
		RtNormalizationResults ret = null;

		ret = new RtNormalizationResults(calibConfig.mCalibParams);
		if (commonPeptides == null || commonPeptides.size() <= 0) {
			return ret;
		}
		ret.setPointsCount(commonPeptides.size());

		iterPept = commonPeptides.values().iterator();
		i = 0;
		// Loops exactly size() times, so the iterator never runs past the last entry.
		while (i < ret.mPointsCount) {
			entry = (MsMsPeptideHit[]) iterPept.next();

			// Compute the two points
			if (entry[0] != null && entry[1] != null) {
				pept = entry[1];
				ret.mPoints[i] = pept.getRtInSec(calibConfig.mPeptideRtMethod);
				pept = entry[0];
				ret.mPointsDelta[i] = pept.getRtInSec(calibConfig.mPeptideRtMethod);
			} else if (entry[0] == null && entry[1] != null) {
				pept = entry[1];
				ret.mPoints[i] = pept.getRtInSec(calibConfig.mPeptideRtMethod);
				ret.mPointsDelta[i] = pept.getCalcRtInSec();
			} else {
				pept = entry[0];
				ret.mPoints[i] = pept.getRtInSec(calibConfig.mPeptideRtMethod);
				ret.mPointsDelta[i] = pept.getCalcRtInSec();
			}

			// Compute the delta (calibration domain 1)
			if (calibConfig.mCalibDomain == 1) {
				ret.mPointsDelta[i] = ret.mPoints[i] - ret.mPointsDelta[i];
			}

			i++;
		}

		return ret;
	}

	/**
	 * normalized the given calibration points
	 * 
	 * @param calibResults
	 *            the calibration points as a RtNormalizationResults
	 * @param calibConfig
	 *            the calibration config
	 */
	public static void doPointsNormalization(RtNormalizationResults calibResults, RtNormalizationConfig calibConfig) {
		double calcY = -1;
		int i = 0;

		while (i < calibResults.mPointsCount) {
			// Smoothed values are read by index, so they must be in the same order as mPoints.
			if (calibResults.mCalibrationMethod == CalibrationParams.CALIB_LOESS) { // smoothed (spline) model
				calcY = calibResults.mS.m_pdSmoothData[i];
			} else {
				calcY = (calibResults.mA * calibResults.mPoints[i]) + calibResults.mB;
			}
			if (calibConfig.mCalibDomain == 1) {
				// Residual against the fitted shift.
				calibResults.mCalibPointsDelta[i] = calibResults.mPointsDelta[i] - calcY;
			} else {
				// Y = F(R) = RT + Delta
				calibResults.mCalibPointsDelta[i] = calibResults.mPointsDelta[i] - (calcY - calibResults.mPoints[i]);
			}

			i++;
		}
	}

	/**
	 * normalized the RTs of the given peptides
	 * 
	 * @param toBeCalSample
	 *            the sample which has to be calibrated
	 * @param calibResults
	 *            the calibration results to apply
	 */
	public static void doSampleNormalization(Sample toBeCalSample, RtNormalizationResults calibResults) {
		MsMsQuery[] queries = null;
		double newRT = -1;
		int i = 0;
		int j = 0;
		double[] rts = null;
		double[] calibDelta = null;

		// Precompute smoothed data which have to be done firstly..
		if (calibResults.mCalibrationMethod == CalibrationParams.CALIB_LOESS) {
			rts = getSampleRtValues(toBeCalSample); // retrieve all peptide RTs from the sample to be calibrated and
													// predict their duly "calibration RT delta"
			calibDelta = calibResults.mS.smoothAgain(rts, null);
		}

		queries = toBeCalSample.getQueries();
		for (i = 0; i <queries.length; i++) {
			if (queries[i] == null) {
				continue;
			}
			if (calibResults.mCalibrationMethod == CalibrationParams.CALIB_LOESS) {
				newRT = calibDelta[j++];
			} else {
				// Linear model: shift = a * RT + b; e.g. a 0.02, b 10, RT 1000 s gives 30 s, so
				// the new RT is 970 s.
				newRT = (calibResults.mA * queries[i].getRtInSec()) + calibResults.mB;
			}
			newRT = queries[i].getRtInSec() - newRT; // this is not the calibration delta anymore, but rather the
														// final calibrated RT...
			queries[i].setRtInSec(Math.round(newRT));
		}
	}

	/**
	 * return the RT of all the peptides from the sample
	 * 
	 * @param sample
	 *            the sample to process
	 * @return all peptide RTs in their order from sample
	 */
	private static double[] getSampleRtValues(Sample sample) {
		double[] ret = null;
		MsMsQuery[] queries = null;
		int i = 0;
		int j = 0;
		int count = 0;

		queries = sample.getQueries();

		// First pass counts non-null queries so the array has no gaps and matches the index order
		// used in doSampleNormalization.
		for (i = 0; i < queries.length; i++) {
			if (queries[i] != null) {
				count++;
			}
		}

		ret = new double[count];

		for (i = 0; i < queries.length; i++) {
			if (queries[i] != null) {
				ret[j++] = queries[i].getRtInSec();
			}
		}

		return ret;
	}

}
