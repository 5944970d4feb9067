package apps.mscan.workers;

import java.util.LinkedHashMap;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Background task that groups the proteins of the selected samples into families of proteins
 * sharing peptides, then names them and handles single-protein families as the settings say.
 */
public final class FamiliesCreateWorker extends MScanWorker {
  private Experiment mExperiment = null;
  private int mGroup = -1;
  private int mSample = -1;
  private MsMsProteinFamilyConfig mConfig = null;

  private LinkedHashMap<String, MsMsProteinFamily> mFamilies = null;

  /**
   * @param group group index, -1 for the whole experiment
   * @param sample sample index within the group, -1 for the whole group
   */
  public FamiliesCreateWorker(MScanAppFrame parent, Experiment experiment, int group, int sample,
      MsMsProteinFamilyConfig config) {
    super(parent);

    mExperiment = experiment;
    mGroup = group;
    mSample = sample;
    mConfig = config;
  }

  public Object construct() {
    LinkedHashMap<String, MsMsProteinFamily> families = null;

    updateProgress("Creating families...", 0);
    families = MsMsProteinFamilyTools.createPeptideFamilies(mExperiment.getSamples(mGroup, mSample), this, 0.0d, 0.0d);
    MsMsProteinFamilyTools.reorderFamilies(families, mConfig);
    mFamilies = families;
    updateProgress("Done...", 100);
    return "Done";
  }

  public void finished() {
    notifyFinished();
  }

  /**
   * @return the families keyed by their ID, or null when they were not created
   */
  public LinkedHashMap<String, MsMsProteinFamily> getFamilies() {
    return mFamilies;
  }
}
