/*
 * Recomputes predicted retention time, pI and monoisotopic mass for the assigned peptides of every
 * sample in the experiment, and can also recompute each query's MIT threshold. The flags and
 * significance level are captured in the constructor and used by construct(), which runs the whole
 * update in one pass over samples and then queries. Computed values are cached by sequence key in
 * one map that is shared across all samples. Each value is written both to the query's assignment
 * and to the sample's peptide entry with the same key. Progress advances in tenths of each
 * sample's share.
 */
package apps.mscan.workers;

import apps.mscan.MScanConfig;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class PeptidesUpdateWorker extends MScanWorker {
  private Experiment mExperiment = null;
  private MScanConfig mConfig = null;

  private boolean mPiUpdate;
  private boolean mRtUpdate;
  private boolean mMassUpdate;
  private boolean mMitUpdate;
  private double mSigLevel;

  public PeptidesUpdateWorker(MScanAppFrame parent, Experiment experiment,
      MScanConfig config, boolean piUpdate, boolean rtUpdate,
      boolean massUpdate, boolean mitUpdate, double sigLevel) {
    super(parent);

    mExperiment = experiment;
    mConfig = config;
    mPiUpdate = piUpdate;
    mRtUpdate = rtUpdate;
    mMassUpdate = massUpdate;
    mMitUpdate = mitUpdate;
    mSigLevel = sigLevel;
  }

  public Object construct() {
    updatePeptides(mPiUpdate, mRtUpdate, mMassUpdate, mMitUpdate, mSigLevel);
    return "Done";
  }

  public void finished() {
    notifyFinished();
  }

  /**
   * Walks every sample and every non-null query, filling only the values whose flag is set. After
   * the loops, the progress for each sample totals 100 / nSamples.
   */
  @SuppressWarnings("unchecked")
  private void updatePeptides(boolean piUpdate, boolean rtUpdate,
      boolean massUpdate, boolean mitUpdate, double sigLevel) {
    int sQueries = 0;
    Sample sample = null;
    String id = null;
    // Cache from sequence key to {RT, pI, mass}. It is created outside the sample loop, so a key
    // that was computed in an earlier sample is reused as it stands in later samples.
    HashMap<String, double[]> map = new HashMap<String, double[]>();
    double[] vals = null;
    MsMsQuery query = null;
    MsMsQuery[] queries = null;
    Vector<MsMsAssignment> assignments = null;
    MsMsPeptideHit peptide = null;
    long time = 0;
    double sampleProgress = 0;

    int nSamples = mExperiment.getSamplesCount();
    for (int i = 0; i < nSamples; i++) {
      sample = mExperiment.getSample(i);
      updateProgressArea("Sample: " + sample.getName());
      time = System.currentTimeMillis();

      // read a query at a time and update peptide information
      queries = sample.getQueries();
      sQueries = 0;
      sampleProgress = 0;

      if (queries != null) {
        for (int j = 0; j < queries.length; j++) {
          query = queries[j];

          if (query != null) {
            // update mit even when there are no assignments
            if (mitUpdate)
              query.setMIT(MascotScoring.computeMIT(query.getCandidatesCount(),
                  sigLevel));

            // Assignments are only fetched when at least one per-peptide value is requested; an
            // MIT-only run skips this block.
            if (piUpdate || rtUpdate || massUpdate) {
              assignments = query.getAssignmentsList();

              // for identifications set peptide information
              for (MsMsAssignment assignment : assignments) {
                // NA assignments carry no sequence to compute from, so they are skipped.
                if (assignment.isNA())
                  continue;

                id = assignment.getSequenceKey();
                vals = null;

                // first check if we already calculated information for this peptide
                vals = map.get(id);
                // First time this key is seen: fill only the slots whose flag is set and leave the
                // others at 0.0. RT and pI are rounded to 2 decimals, and mass to 6, using the
                // sample header's variable and fixed PTMs.
                if (vals == null) {
                  vals = new double[3];
                  if (rtUpdate)
                    vals[0] = MathFun.toPrecision(AminoAcidFeatures.getRt(
                        assignment.getSequence(true), mConfig.mRTPredictor), 2);
                  if (piUpdate)
                    vals[1] = MathFun.toPrecision(AminoAcidFeatures.getPi(
                        assignment.getSequence(true), mConfig.mIpIndex), 2);
                  if (massUpdate)
                    vals[2] = MathFun.toPrecision(assignment.getSequenceAA(
                        sample.getHeader().getVariablePTMsMap(),
                        sample.getHeader().getFixedPTMs()).getMonoMass(), 6);
                  // put the information into the map
                  map.put(id, vals);
                }

                // set the information
                if (rtUpdate)
                  assignment.setCalcRt(vals[0]);
                if (piUpdate)
                  assignment.setCalcPi(vals[1]);
                if (massUpdate)
                  assignment.setCalcMass(vals[2]);

                // now update the peptide
                peptide = null;
                // The sample's peptide table is looked up with the same sequence key, so the
                // peptide entry gets the same values as its assignment.
                if ((peptide = sample.getPeptides().get(id)) != null) {
                  if (rtUpdate)
                    peptide.setCalcRt(vals[0]);
                  if (piUpdate)
                    peptide.setCalcPi(vals[1]);
                  if (massUpdate)
                    peptide.setCalcMass(vals[2]);
                }
              }
            }
          }

          // Null query slots also count here. The test compares the old value, so with 100 queries
          // (100 / 10 = 10) the counter passes 0 to 9 and ticks on the 11th query, giving 9 ticks
          // of 100 / (nSamples * 10) for the sample.
          if (sQueries++ < queries.length / 10)
            continue;

          // must reset the counter
          sQueries = 0;
          incrementProgress(100.0 / (nSamples * 10));
          sampleProgress += 100.0 / (nSamples * 10);
        }

        // queries done, set protein scores
        if (mitUpdate) {
          sample.setProteinScores();
          sample.getHeader().setSigLevel(sigLevel);
        }
      }

      // Tops up whatever the ticks did not cover, so each sample contributes exactly 100 /
      // nSamples in total.
      incrementProgress(100.0 / nSamples - sampleProgress);
      updateProgressArea("\n  time: " + (System.currentTimeMillis() - time)
          + " [ms]");
      updateProgressArea("\nDone\n");
    }

    updateProgress("Done", 100.0);
  }

  /**
   * Builds a label from the flags, in the order mass, RT, pI, MIT. The flag variable inserts ", "
   * before every item except the first. Example: mass and pI set gives "Calculating mass, pI".
   * With no flags set the result is just "Calculating ".
   */
  public String getConfigString() {
    StringBuilder sb = new StringBuilder();
    boolean flag = true;
    sb.append("Calculating ");

    flag = true;
    if (mMassUpdate) {
      sb.append("mass");
      flag = false;
    }

    if (mRtUpdate) {
      sb.append((flag ? "" : ", ") + "RT");
      flag = false;
    }

    if (mPiUpdate) {
      sb.append((flag ? "" : ", ") + "pI");
      flag = false;
    }

    if (mMitUpdate) {
      sb.append((flag ? "" : ", ") + "MIT" + " (p=" + mSigLevel + ")");
      flag = false;
    }
    return sb.toString();
  }
}
