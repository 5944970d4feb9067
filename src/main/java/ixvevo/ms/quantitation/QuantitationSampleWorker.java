/*
 * Base class for a worker that computes quantitation values for one sample. calcValue runs the
 * subclass's computeValues and then signals completion. The subclass gets its settings through
 * setConfig before it runs. The check helpers apply that config's query, peptide and protein
 * filters.
 */
package ixvevo.ms.quantitation;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanCalcWorker;

/**
 * Abstract swingworker for determining quantitation values for a ms sample.
 * 
 */
abstract public class QuantitationSampleWorker extends MScanCalcWorker {
    
    protected Sample mSample = null;
    
    protected abstract void setConfig(QuantitationConfig config);
    protected abstract void computeValues();

    public QuantitationSampleWorker(MScanAppFrame parent, Sample sample)
    {
        super(parent);
        mSample = sample;
    }    

    @Override
    public Object calcValue()
    {
        System.out.println("computing");
        computeValues();
        notifyFinished();
        return "Done";
    }

    /**
     * Passes the method and threshold straight to the query and does not itself test for
     * SCORE_NONE.
     */
    protected boolean checkQuery(MsMsQuery query, QuantitationConfig config)
    {
        return query.isSignificant(config.mScoreMethod, config.mScoreThreshold);
    }
    
    /**
     * Tests run in order: score significance, then modification, then shared-sequence lookup. The
     * first failing test rejects the peptide.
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

        if (config.mExcludeSharedPeptides &&
                (config.mSharedPeptidesHash.get(peptideHit.getSequenceKey()) != null))
        {
           return false;
        }

        return true;
    }

    /**
     * Rejects proteins marked NA, decoys matched against mDecoyProteinId, proteins below the
     * minimum peptide count, and, when excluding them, subset proteins.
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
