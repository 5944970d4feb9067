package ixvevo.ms.calib;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * This worker has to compute the sample RT shift between the given sample
 * groups and then to eventually normalize them if requested.
 * 
 */
public final class RtNormalizationWorker extends MScanWorker {
	private RtNormalizationConfig mRtNormConfig = null;
	private Vector<RtNormalizationResults> mRtNormResults = null; // a vector of RtNormalizationResults instances
	private Experiment mExperiment = null;

	public RtNormalizationWorker(MScanAppFrame owner, Experiment experiment, RtNormalizationConfig calConfig) {
		super(owner);
		mExperiment = experiment;
		mRtNormConfig = calConfig;
	}

	public Object construct() {
		Sample s1Sample = null;
		Sample[] s2Samples = null;

		// Get the reference sample according to the current normalization approach specified from the calibration config
		// (0: a chosen sample, 1: mean RT, 2: median RT)
		if (mRtNormConfig.mNormalizationMethod == 0) {
			s1Sample = mExperiment.getSample(mRtNormConfig.mRefGroup, mRtNormConfig.mRefSample);
		} else if (mRtNormConfig.mNormalizationMethod == 1
				|| mRtNormConfig.mNormalizationMethod == 2) {

			// The progress range is zero, so building the virtual reference does not move the bar.
			s1Sample = RtNormalizationTools.getMeanSample(mExperiment.getSamples(mRtNormConfig.mRefGroup, -1), mRtNormConfig, this, 0, 0);
			// The group title is appended so the virtual reference can be told apart in the
			// report.
			s1Sample.setName(s1Sample.getName() + " [" + SampleTools.getFrameTitle("", mExperiment, mRtNormConfig.mRefGroup, -1) + "]");
		}

		updateProgressArea("  Reference sample: " + s1Sample.getName() + " (" + s1Sample.getPeptidesCount() + " peptides)\n\n");

		// Nothing is normalized against an empty reference. In that case, or with no targets,
		// mRtNormResults stays null.
		if (s1Sample.getPeptidesCount() > 0) {
			s2Samples = mExperiment.getSamples(mRtNormConfig.mGroup, mRtNormConfig.mSample);
			if (s2Samples != null && s2Samples.length > 0) {
				mRtNormResults = new Vector<RtNormalizationResults>(s2Samples.length);
				for (int i = 0; i < s2Samples.length; i++) {
					// A virtual mean or median reference is newly built and never equals a target,
					// so only method 0 can hit this branch.
					if (s2Samples[i] != s1Sample) { // don't recalibrate the reference itself!
						// Each target gets an equal share of 0 to 100; e.g. with 4 targets the
						// second spans 25 to 50.
						RtNormalizationResults calResults = RtNormalizationTools.computeNormalizationCoeffs(s1Sample, s2Samples[i],
								mRtNormConfig, this, (double) i * (100 / (double) s2Samples.length),
								(double) (i + 1) * (100 / (double) s2Samples.length));
						// RTs change only with a usable fit and when not in plots-only mode.
						// Results are recorded either way.
						if (calResults.isCalibrated() && !mRtNormConfig.mOnlyPlots) {
							RtNormalizationTools.doSampleNormalization(s2Samples[i], calResults);
						}
						mRtNormResults.add(calResults);
						updateProgressArea(calResults.toString() + "Done\n");
					} else {
						// A null placeholder keeps result i aligned with target sample i.
						mRtNormResults.add(null);
					}
				}
			} else {
				updateProgressArea("  ERROR: the normalization target is empty \n" + "Done");
			}
		} else {
			updateProgressArea("  ERROR: the reference sample is empty \n" + "Done");
		}
		updateProgress("Done...", 100);

		return "Done";
	}

	public void finished() {
		notifyFinished(); // standard worker mechanism
	}

	// ***************************************************************************//
	// ********************************* Accessors
	// ****************************************//
	// ***************************************************************************//

	/**
	 * Return the calibration results.
	 */
	public Vector<RtNormalizationResults> getCalResults() {
		return mRtNormResults;
	}

	/**
	 * Return the normalization configuration.
	 */
	public RtNormalizationConfig getCalConfig() {
		return mRtNormConfig;
	}

}
