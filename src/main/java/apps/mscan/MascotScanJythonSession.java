package apps.mscan;

import java.util.List;
import java.util.Vector;

import ixvevo.jython.MScanJythonSession;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;

/**
 * The MScan Jython session.
 * It encapsulates referencing MScan specific commands.<p>
 * It is an extension of the base Jython session class {@link MScanJythonSession} and the MScan parent has to be set at the creation.<br>
 * In this way, an MScan instance has an access to MScan data structures like selected experiments, queries, proteins, etc.<p>
 *
 */
public class MascotScanJythonSession extends MScanJythonSession {
   
   /**
    * The constructor.<p>
    *
    * @param parent The parent (MScan) instance.
    */
   public MascotScanJythonSession(MScan parent) {
      super(parent);
   }
   
   /**
    * Returns the active experiment.<p>
    * 
    * @return The active experiment.
    */
   public Experiment getExperiment() {
      // The constructor accepts only an MScan parent, so this cast holds for every session built
      // through it.
      return ((MScan)mParent).mExperiment;
   }
   
   /**
    * Returns the experiment with a specific index.<p>
    * 
    * @param index The index of the experiment to return.
    * @return The experiment.
    */
   public Experiment getExperiment(int index) {
      Experiment experiment=null;
      List experiments=((MScan)mParent).mExperiments;
      // An index outside 0..size-1 yields null instead of an exception. With three experiments,
      // index 3 returns null.
      if(index>=0 && index<experiments.size()) {
         experiment=(Experiment)experiments.get(index);
      }
      return experiment;
   }
   
   /**
    * Returns the list of experiments in MScan.<p>
    * 
    * @return The list of experiments in MScan.
    */
   public List<Experiment> getExperiments() {
      // The application's own list field is returned, so changes made through it change MScan's
      // experiments.
      return ((MScan)mParent).mExperiments;
   }
   
   /**
    * Returns the list of selected indexes in the experiment tree.<p>
    * 
    * @return The list of selected indexes in the experiment tree.
    */
   public int[] getSelectedIndex() {
      // The layout is the same as the one the FDR dialog reads: group index first, sample index
      // second.
      return ((MScan)mParent).mDesktop.getExperimentTree().getSelection();
   }

   /**
    * Returns the list of selected queries.<p>
    * 
    * @return The list of selected queries.
    */
   public Vector<MsMsQuery> getSelectedQueriesList() {
      return ((MScan)mParent).getSelectedQueries();
   }

   /**
    * Returns the list of selected protein hits.<p>
    * 
    * @return The list of selected protein hits.
    */
   public Vector<MsMsProteinHit> getSelectedProteinsList() {
      return ((MScan)mParent).getSelectedProteins(true);
   }

   /**
    * Returns the list of selected peptide hits.<p>
    * 
    * @return The list of selected peptide hits.
    */
   public Vector<MsMsPeptideHit> getSelectedPeptidesList() {
      return ((MScan)mParent).getSelectedPeptides();
   }

   /**
    * Returns the list of selected protein families.<p>
    * 
    * @return The list of selected protein families.
    */
   public Vector<MsMsProteinFamily> getSelectedFamiliesList() {
      return ((MScan)mParent).getSelectedFamilies();
   }
}
