/*
 * Merges a list of samples into one new named sample in one of two ways, links it to the
 * experiment's families, and can recompute protein coverage. construct() stores the result, which
 * getMergedSample returns; the result is null when the list is empty or the merge type is not 0 or
 * 1.
 */
package apps.mscan.workers;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SamplesMergeWorker extends MScanWorker {
  private String mSampleName = null;
  private Vector<Sample> mSamplesList = null;
  private Experiment mExperiment = null;
  
  /**
   * 0 selects a plain merge, and 1 selects a merge by query that uses mScore; any other value
   * produces no sample.
   */
  private int mMergeType = 0;
  private boolean mCoverage = false;
  private int mScore = -1;

  private Sample mMergedSample = null;
  
  public SamplesMergeWorker(MScanAppFrame parent, Vector<Sample> samplesList,
      String sampleName, Experiment experiment, int mergeType,
      boolean coverage, int score) {
    super(parent);
    
    mSampleName = sampleName;
    mMergeType = mergeType;
    mSamplesList = samplesList;
    mExperiment = experiment;
    mCoverage = coverage;
    mScore = score;
  }
  
  public Object construct() {
    mMergedSample = mergeSamples(mSampleName, mSamplesList);
    return "Done";
  }
  
  public void finished() {
    notifyFinished();
  }
  
  public Sample getMergedSample() {
    return mMergedSample;
  }
  
  /**
   * An empty list returns null before any merge or progress update. Progress runs from 0 to 95
   * inside SampleTools, and the jump to 100 happens only when a sample was produced.
   */
  public Sample mergeSamples(String name, Vector<Sample> samplesList) {
    Sample sample = null;
    
    // No scanned sample in the selection: nothing to merge
    if (samplesList.isEmpty())
      return null;

    if (mMergeType == 0)
      sample = SampleTools.mergeSamples(name, samplesList, this, 0.0d, 95.0d);
    else if (mMergeType == 1)
      sample = SampleTools.mergeSamplesByQuery(name, samplesList, mScore, this, 0.0d, 95.0d);

    // Families and coverage are applied only to a merged sample that exists; with no sample,
    // progress is left short of 100.
    if (sample != null) {
      // link families to the sample
      sample.setFamilies(mExperiment.getFamilies());
      
      if (mCoverage)
        SampleTools.updateProteinsCoverage(sample, mExperiment.getProteinsInfo());
      
      updateProgress("Done...", 100);
    }
    
    return sample;
  }
}
