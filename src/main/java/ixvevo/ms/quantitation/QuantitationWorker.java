/*
 * Base class for a worker that computes quantitation values over a set of samples in a single
 * computeValues call. When multithreading is off, construct times the run and finished() completes
 * the job. When it is on, neither happens, and finishThread is left to the caller. The check
 * helpers apply the config's query, peptide and protein filters.
 */
package ixvevo.ms.quantitation;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Abstract swingworker for determining quantitation values for a set of
 * ms samples.
 * 
 */
abstract public class QuantitationWorker extends MScanWorker {

   protected Sample[] mSamples = null;

   public abstract void setConfig(QuantitationConfig config);
   public abstract QuantitationConfig getConfig();
   protected abstract void computeValues();

   public QuantitationWorker(MScanAppFrame parent, Sample[] samples)
   {
      super(parent);
      mSamples = samples;
   }

   @Override
   public Object construct()
   {
      long startTime = 0;
      // The start time is taken only in single-threaded mode, matching the print after
      // computeValues.
      if (!getConfig().mMultiThreading)
      {
         startTime = System.currentTimeMillis();
      }
      computeValues();
      if (!getConfig().mMultiThreading)
      {
         System.out.println("Quantitation time: "+
         (System.currentTimeMillis()-startTime));
      }
      return "Done";
   }

   @Override
   public void finished()
   {
      // With multithreading on, nothing is done here, so the progress update, config reset and
      // notification occur only if finishThread is called elsewhere.
      if (!getConfig().mMultiThreading)
      {
         finishThread();
      }
   }

   /**
    * Reports 100% before dropping the config's large objects, and notifies listeners last.
    */
   public void finishThread()
   {
      updateProgress("Done...", 100.0);
      resetConfig();
      notifyFinished();
   }

   /**
    * Nulls only the fields and does not clear the collections. Copies made with the copy
    * constructor keep their own shared-peptide map but share the subset set.
    */
   protected void resetConfig()
   {
      // reset large objects in config
      getConfig().mSharedPeptidesHash = null;
      getConfig().mSubsetProteinsSet = null;
   }

   protected boolean checkQuery(MsMsQuery query, QuantitationConfig config)
   {
      return query.isSignificant(config.mScoreMethod, config.mScoreThreshold);
   }

   /**
    * Applies the same peptide tests, in the same order, as QuantitationSampleWorker.checkPeptide.
    */
   protected boolean checkPeptide(MsMsPeptideHit peptideHit, QuantitationConfig config)
   {
      // -1 means no score filter
      if ((config.mScoreMethod != DbEngineScoring.SCORE_NONE) &&
            (!peptideHit.isSignificant(config.mScoreMethod, config.mScoreThreshold)))
      {
         return false;
      }

      if (config.mExcludeModifiedPeptides && peptideHit.isModified())
      {
         return false;
      }
      
      // Once resetConfig has run, this lookup needs the hash supplied again before exclusion is
      // used.
      if (config.mExcludeSharedPeptides &&
            (config.mSharedPeptidesHash.get(peptideHit.getSequenceKey()) != null))
      {
         return false;
      }

      return true;
   }

   /**
    * Rejects NA, decoy, too-small and excluded subset proteins, in that order.
    */
   protected boolean checkProtein(MsMsProteinHit proteinHit, QuantitationConfig config)
   {
      if (proteinHit.isNA()) {
         return false;
      }

      if (FdrTools.checkDecoyProtein(proteinHit,config.mDecoyProteinId))
      {
         return false;
      }

      if (proteinHit.getPeptidesCount() < config.mMinPeptidesCount)
      {
         return false;
      }

      if (config.mExcludeSubsetProteins &&
            config.mSubsetProteinsSet.contains(proteinHit.getId()))
      {
         return false;
      }

      return true;
   }

}
