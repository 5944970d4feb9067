/*
 * Digests a list of protein hits in silico into peptides, then gives each peptide a predicted
 * retention time and pI. The constructor sets a default pI table and RT predictor; setters can
 * replace them before the worker runs. construct() fills in missing protein sequences from the
 * experiment and drops proteins that still have none, which shortens the caller's list. It then
 * digests the list and annotates the resulting peptide map, which the getters return afterwards.
 */
package apps.mscan.workers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinDigestWorker extends MScanWorker {
  private InSilicoDigestConfig mDigestConfig = null;
  
  private LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;
  private List<MsMsProteinHit> mProteinList = null;
  
  private Experiment mExperiment = null;
  public RTPredictor mRTPredictor = null;
  public double[][] mIpIndex = null;
  
  public ProteinDigestWorker(MScanAppFrame parent,
      InSilicoDigestConfig digestConfig,
      Experiment experiment, List<MsMsProteinHit> proteinList) {
    super(parent);
    
    mDigestConfig = digestConfig;
    mProteinList = proteinList;
    mExperiment = experiment;

    // default pI table and RT predictor
    try {
      mIpIndex = AminoAcidFeatures.PI_TABLE;
      mRTPredictor = new RTPredictor(1);
    } catch (MScanException e) {
      // do nothing
    }
  }
  
  public Object construct() {
    digest();
    return "Done";
  }
  
  public void finished() {
    notifyFinished();
  }
  
  /**
   * A null argument is ignored, so the current predictor is kept.
   */
  public void setRtPredictor(RTPredictor predictor) {
    if (predictor != null)
      mRTPredictor = predictor;
  }
  
  /**
   * A null argument is ignored, so the current pI table is kept.
   */
  public void setIpIndex(double[][] ipIndex) {
    if (ipIndex != null)
      mIpIndex = ipIndex;
  }

  public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash() {
    return mPeptideHash;
  }

  public List<MsMsProteinHit> getProteinsList() {
    return mProteinList;
  }
  
  /**
   * Builds a fresh map keyed by protein id, in list order. If two proteins share an id, the later
   * one replaces the earlier. A null list gives an empty map.
   */
  public LinkedHashMap<String, MsMsProteinHit> getProteinsHash() {
    LinkedHashMap<String, MsMsProteinHit> hash = new LinkedHashMap<String, MsMsProteinHit>();
    if (mProteinList == null)
      return hash;
    for (MsMsProteinHit protein : mProteinList) {
      hash.put(protein.getId(), protein);
    }
    return hash;
  }
  
  public InSilicoDigestConfig getDigestConfig() {
    return mDigestConfig;
  }
  
  /**
   * The digest config is replaced by one derived from the experiment's samples when auto-config is
   * set. The replaced config is what getDigestConfig returns afterwards.
   */
  private void digest() {
    if (mProteinList == null)
      return;
    
    if (mDigestConfig.mAutoConfig)
      mDigestConfig = InSilicoDigest.getConfig(mExperiment.getSamples());
    
    // make sure that we have the sequence for the passed proteins
    Protein prot = null;
    Iterator<MsMsProteinHit> iter = mProteinList.iterator();
    MsMsProteinHit protein = null;
    // The iterator's remove is used so that entries can be dropped during the walk without a
    // concurrent-modification error. This list is the one the caller passed in, so the caller sees
    // the removals.
    while (iter.hasNext()) {
      protein = iter.next();
      if (protein.getSequence() == null || protein.getSequence().isEmpty()) {
        prot = mExperiment.getProteinInfo(protein.getId());
        if (prot == null || prot.getSequence() == null) {
          iter.remove();
        } else {
          protein.setSequence(prot.getSequence());
        }
      }
    }

    // do protein digestion
    mPeptideHash = InSilicoDigest.digestProteins(mProteinList,
        mDigestConfig, this, 0.0d, 90.0d);
    
    // RT and pI are rounded to 2 decimals, the same rounding used when peptides are updated from
    // assignments.
    for (MsMsPeptideHit peptide : mPeptideHash.values()) {
      peptide.setCalcRt(MathFun.toPrecision(
          mRTPredictor.getRt(peptide.getSequence()), 2));
      peptide.setCalcPi(MathFun.toPrecision(
          AminoAcidFeatures.getPi(peptide.getSequence(), mIpIndex), 2));
    }
    
    updateProgress(100);
  }
}
