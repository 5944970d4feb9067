/*
 * Refreshes mass, sequence coverage, name and gene of every protein found in the experiment, in
 * each sample that contains it, using the experiment's stored protein information. updateProteins
 * walks the experiment-wide protein map once; for each protein it gathers that protein's hit from
 * every sample into a shared array and passes it to each enabled update helper. NA and decoy
 * proteins are skipped. Proteins with no stored information are left unchanged, but both still
 * advance progress. isUpdated reports whether any helper actually wrote a value.
 */
package apps.mscan.workers;

import apps.mscan.MScanConfig;

import java.util.Collection;
import java.util.LinkedHashMap;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsUpdateWorker extends MScanWorker {
  private Experiment mExperiment = null;
  private MScanConfig mConfig = null;
  
  private boolean mUpdateNames = false;
  private boolean mUpdateCoverage = false;
  private boolean mUpdateMass = false;
  private boolean mUpdateGene = false;
  
  /**
   * Set by the helpers only when they write something, so it stays false if, for example, no
   * protein has a sequence.
   */
  private boolean mUpdated = false;
  
  public ProteinsUpdateWorker(MScanAppFrame parent, Experiment experiment,
      MScanConfig config, boolean updateNames, boolean updateCoverage,
      boolean updateMass, boolean updateGene) {
    super(parent);
    
    mExperiment = experiment;
    mConfig = config;
    mUpdateNames = updateNames;
    mUpdateCoverage = updateCoverage;
    mUpdateMass = updateMass;
    mUpdateGene = updateGene;
  }
  
  public Object construct() {
    updateProteins();
    return "Done";
  }
  
  public void finished() {
    notifyFinished();
  }
  
  public boolean isUpdated() {
    return mUpdated;
  }
  
  @SuppressWarnings("unchecked")
  private void updateProteins() {
    LinkedHashMap proteins = null;
    Protein protein = null;
    Sample[] proteinsSamples = null;
    MsMsProteinHit[] samplesProteins = null;
    MassCalc massCalculator = null;
    
    if (mUpdateMass)
      massCalculator = new MassCalc();

    // collect all proteins of the experiment
    proteins = new LinkedHashMap();
    mExperiment.getProteins(proteins);
    
    // get the samples and create an array to store proteins
    proteinsSamples = mExperiment.getSamples();
    // One slot per sample. Each protein overwrites every slot, and a slot is null when that sample
    // lacks the protein; every helper skips nulls.
    samplesProteins = new MsMsProteinHit[proteinsSamples.length];
    
    for (MsMsProteinHit prot : (Collection<MsMsProteinHit>) proteins.values()) {
      // skip NA and decoys
      if (prot.isNA() || FdrTools.checkDecoyProtein(prot, mConfig.mDecoyProteinId)) {
        updateProgress((100.0/proteins.size()));
        continue;
      }

      // get the information on this protein    
      protein = mExperiment.getProteinInfo(prot.getId());
      if (protein != null) {
        // collect this protein from all the samples
        for (int i = 0; i < proteinsSamples.length; i++)
          samplesProteins[i] = proteinsSamples[i].getProtein(prot);
  
        // now update the proteins in all the samples according to user selections
        // for non-null proteins
        if (mUpdateMass)
          updateMass(protein, samplesProteins, massCalculator);
        if (mUpdateCoverage)
          updateCoverage(protein, samplesProteins);
        if (mUpdateNames)
          updateName(protein, samplesProteins);
        if (mUpdateGene)
          updateGene(protein, samplesProteins);
      }
  
      updateProgress(100.0/proteins.size());
    }

    updateProgress("Done...", 100.0);
  }
  
  /**
   * Mass is rounded to 2 decimals and set to 0 when the calculator reports errors. The protein's
   * mass, whether 0 or not, is then copied to every sample hit. Proteins without a sequence are
   * left untouched.
   */
  private void updateMass(Protein prot, MsMsProteinHit[] samplesProteins, MassCalc calculator) {
    if (prot.hasSequence()) {
      prot.setMass(MathFun.toPrecision(calculator.getSequenceMass(prot.getSequence(), 0), 2));
      if (calculator.getErrorsCount() != 0)
        prot.setMass(0);
      for (int i = 0; i < samplesProteins.length; i++) {
        if (samplesProteins[i] == null)
          continue;
        samplesProteins[i].setMass(prot.getMass());
      }
      mUpdated = true;
    }
  }
  
  /**
   * Coverage is computed per sample from that sample's own peptides, so the same protein can get
   * different percentages in different samples.
   */
  private void updateCoverage(Protein prot, MsMsProteinHit[] samplesProteins) {
    if (prot.hasSequence()) {
      for (int i = 0; i < samplesProteins.length; i++) {
        if (samplesProteins[i] == null)
          continue;
        samplesProteins[i].setCoverage(AminoAcidSequenceTools.getCoveragePercent(
            prot.getSequence(), samplesProteins[i].getPeptides()));
        mUpdated = true;
      }
    }
  }
  
  /**
   * Names are only filled in when at least one sample's hit has an empty or null name. The source
   * is the last non-empty name found among the samples, or else the stored protein name. Example:
   * names "A", "", "B" give update=true and name "B", so all three hits become "B". When every hit
   * is already named, nothing changes.
   */
  private void updateName(Protein prot, MsMsProteinHit[] samplesProteins) {
    boolean update = false;
    String name = null;
    for (int i = 0; i < samplesProteins.length; i++) {
      if (samplesProteins[i] == null)
        continue;
      // check if they have an empty name
      if (samplesProteins[i].getName() != null &&
          samplesProteins[i].getName().length() != 0)
        name = samplesProteins[i].getName();
      else {
        update = true;
      }
    }
    if (update) {
      // if so, check if we have the information to update
      if (name == null && (prot.getName() != null &&
          prot.getName().length() != 0))
        name = prot.getName();
      // if the name is non-null, update the samples proteins
      if (name != null) {
        for (int i = 0; i < samplesProteins.length; i++) {
          if (samplesProteins[i] == null)
            continue;
          samplesProteins[i].setName(name);
          mUpdated = true;
        }
      }
    }
  }
  
  /**
   * Same rule as updateName, applied to the gene field: the last non-empty sample gene wins, then
   * the stored gene; nothing changes unless some hit's gene is empty.
   */
  private void updateGene(Protein prot, MsMsProteinHit[] samplesProteins) {
    boolean update = false;
    String name = null;
    for (int i = 0; i < samplesProteins.length; i++) {
      if (samplesProteins[i] == null)
        continue;
      // check if they have an empty gene
      if (samplesProteins[i].getGene() != null &&
          samplesProteins[i].getGene().length() != 0)
        name = samplesProteins[i].getGene();
      else {
        update = true;
      }
    }
    if (update) {
      // if so, check if we have the information to update
      if (name == null && (prot.getGene() != null &&
          prot.getGene().length() != 0))
        name = prot.getGene();
      // if the gene is non-null, update the samples proteins
      if (name != null) {
        for (int i = 0; i < samplesProteins.length; i++) {
          if (samplesProteins[i] == null)
            continue;
          samplesProteins[i].setGene(name);
          mUpdated = true;
        }
      }
    }
  }
}
