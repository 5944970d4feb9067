/*
 * Splits a merged sample back into its component samples and adds them to the experiment as a new
 * named group. construct() calls splitSample, which links each part to the experiment's families,
 * optionally recomputes protein coverage and optionally sorts the parts. If no parts come back, an
 * error dialog is shown and no group is added.
 */
package apps.mscan.workers;

import java.util.Arrays;

import javax.swing.JOptionPane;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SampleSplitWorker extends MScanWorker {
  private Experiment mExperiment = null;
  private Sample mSample = null;

  private String mGroupName = null;

  private Sample[] mSplittedSamples = null;
  private SamplesGroup mSplittedGroup = null;

  private boolean mSort = false;
  private boolean mCoverage = false;

  public SampleSplitWorker(MScanAppFrame parent, Sample sample,
      Experiment experiment, String groupName, boolean coverage, boolean sort) {
    super(parent);

    mExperiment = experiment;
    mSample = sample;
    mGroupName = groupName;
    mSort = sort;
    mCoverage = coverage;
  }

  public SamplesGroup getSplittedGroup() {
    return mSplittedGroup;
  }

  public Object construct() {
    if ((mSplittedSamples = splitSample(mSample)) != null) {
      mSplittedGroup = new SamplesGroup(mGroupName);
      for (int i = 0; i < mSplittedSamples.length; i++)
        mSplittedGroup.addSample(mSplittedSamples[i]);

      mExperiment.addGroup(mSplittedGroup);
    } else
      showInternalMessageDialog(mParent.getDesktop(),
          "The sample has no merge information", mParent.getAppName() +
          " error", JOptionPane.ERROR_MESSAGE, null);
    return "Done";
  }

  public void finished() {
    notifyFinished();
  }

  /**
   * SampleTools reports progress over 0 to 95. This loop then adds (1 / n) * 0.5 to mProgress per
   * part, 0.5 in total, before the final jump to 100.
   */
  public Sample[] splitSample(Sample sample) {
    Sample[] samples = null;
    // split the sample into its parts
    samples = SampleTools.splitSample(sample, this, 0.0d, 95.0d);

    for (int i = 0; i < samples.length; i++) {
      // link families to the sample
      samples[i].setFamilies(mExperiment.getFamilies());
      if (mCoverage)
        SampleTools.updateProteinsCoverage(samples[i], mExperiment.getProteinsInfo());
      mProgress = mProgress + ((1.0d / samples.length) * 0.5d);
      this.updateProgress();
    }

    // Sorting uses Sample's natural ordering, so it decides the order in which the parts are added
    // to the group.
    if (mSort)
      Arrays.sort(samples);

    updateProgress("Done...", 100);

    return samples;
  }
}
