/*
 * Hierarchically clusters samples by how much their protein or peptide identifications overlap,
 * and then shows the tree. construct() fills a distance matrix with 1 minus the Soerensen
 * similarity for each pair of samples. Proteins are matched by id and peptides by sequence key,
 * with NA entries not counted as shared. The clustering is built over the sample names, and the
 * labels and matrix are reordered to the tree order. finished() opens a tree viewer on the result;
 * it casts the parent frame to MScan.
 */
package apps.mscan.workers;

import apps.mscan.MScan;
import apps.mscan.plots.TreeViewer2;

import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SamplesClusteringWorker extends MScanWorker {
  private Sample[] mSamples = null;
  private HierarchicalClustering mHc = null;
  private DistanceMatrix mDistMtx = null;
  private Vector<String> mLabels = null;
  private boolean mProt = false;
  
  public SamplesClusteringWorker(MScanAppFrame parent, Sample[] samples, boolean prot) {
    super(parent);
    
    mSamples = samples;
    mProt = prot;
  }
  
  @SuppressWarnings("unchecked")
  public Object construct() {
    // Only cells with i < j are set, one per unordered pair; the diagonal is never written here.
    mDistMtx = new DistanceMatrix(mSamples.length);
    for (int i = 0; i < mSamples.length; i++) {
      for (int j = i + 1; j < mSamples.length; j++) {
        if (mProt)
          mDistMtx.setAt(i, j, getProteinDistance(mSamples[i], mSamples[j]));
        else
          mDistMtx.setAt(i, j, getPeptideDistance(mSamples[i], mSamples[j]));
      }
    }
    
    // fill in labels
    mLabels = new Vector<String>();
    for (int i = 0; i < mSamples.length; i++) {
      mLabels.add(mSamples[i].getName());
    }
    mHc = new HierarchicalClustering(mDistMtx,
        mLabels.toArray(new String[mLabels.size()]),
        0);
    // Labels and matrix are reordered together so that row k of the matrix still matches label k
    // in the viewer.
    mLabels = mHc.reorderLabels(mLabels);
    mDistMtx = mHc.reorderDistMtx(mDistMtx);
    return "Done";
  }
  
  @SuppressWarnings("unchecked")
  private float getProteinDistance(Sample sample1, Sample sample2) {
    float distance = 0;
    LinkedHashMap<String, MsMsProteinHit> proteins1 = null;
    LinkedHashMap<String, MsMsProteinHit> proteins2 = null;
    MsMsProteinHit protein = null;
    int n = 0;
    
    proteins1 = sample1.getProteins();
    proteins2 = sample2.getProteins();
    
    // find the number of same proteins
    n = 0;
    for (Object obj : proteins2.values()) {
      protein = (MsMsProteinHit)obj;
      if (protein.isNA())
        continue;
      if (proteins1.get(protein.getId()) != null)
        n++;
    }
    
    distance = 1.0f - MathFun.soerensen(proteins1.size() - 1, proteins2.size() - 1, n);
    
    return distance;
  }
  
  @SuppressWarnings("unchecked")
  private float getPeptideDistance(Sample sample1, Sample sample2) {
    float distance = 0;
    LinkedHashMap<String, MsMsPeptideHit> peptides1 = null;
    LinkedHashMap<String, MsMsPeptideHit> peptides2 = null;
    MsMsPeptideHit peptide = null;
    int n = 0;
    
    peptides1 = sample1.getPeptides();
    peptides2 = sample2.getPeptides();
    
    // find the number of same peptides
    n = 0;
    for (Object obj : peptides2.values()) {
      peptide = (MsMsPeptideHit)obj;
      if (peptide.isNA())
        continue;
      if (peptides1.get(peptide.getSequenceKey()) != null)
        n++;
    }
    
    distance = 1.0f - MathFun.soerensen(peptides1.size() - 1, peptides2.size() - 1, n);
    
    return distance;
  }
  
  /**
   * mHc, mDistMtx and mLabels come from construct(), so the viewer needs construct() to have
   * finished first.
   */
  public void finished() {
    notifyFinished();
    
    TreeViewer2 tv2 = new TreeViewer2(((MScan)mParent).mDesktop, mHc,
        mDistMtx, mLabels);
    tv2.setThreshold(0.1);
    tv2.setVisible(true);
  }
}
