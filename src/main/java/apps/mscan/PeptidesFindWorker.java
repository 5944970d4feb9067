package apps.mscan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker for searching peptides in a background thread
 * while providing feedback on progress
 */
final class PeptidesFindWorker extends MScanWorker{

    private PeptidesFindConfig mFindConfig=null;
    private Sample[] mSamples=null;

    /**
     * Keyed by sequence key, so a sequence found in several samples appears once. A later hit
     * replaces the earlier value but keeps its original position.
     */
    private LinkedHashMap<String,MsMsPeptideHit> mPeptidesHash=null;
    private LinkedHashMap<Object,MsMsPeptideHit> mSearchHash=null;
    
    /**
     * Constructor
     * 
     * @param mscan current MScan instance
     * @param samples list of samples to search for peptides
     * @param find_config peptides filtering configuration    
     */    
    public PeptidesFindWorker(MScanAppFrame mscan,Sample[] samples,PeptidesFindConfig find_config){
        super(mscan);        
        
        mFindConfig=find_config;
        mSamples=samples;
    }
    
    /**
     * Search peptides in all samples
     */    
    @Override
    public Object construct() {

        // The total across all samples drives the progress bar. Modes 3 and 4 do not report
        // progress.
        int total_peptides=0;
        
        // In modes 3 and 4 the result comes entirely from the filter tools, and the search hash
        // stays null.
        if(mFindConfig.mMode==3){
            mPeptidesHash=PeptidesFilterTools.getAmbiguousHash(mSamples);
        }else if(mFindConfig.mMode==4){
            mPeptidesHash=PeptidesFilterTools.getSharedHash(mSamples);
        }else{
            mPeptidesHash=new LinkedHashMap<String,MsMsPeptideHit>();
            mSearchHash=new LinkedHashMap<Object,MsMsPeptideHit>();

            for(int i=0;i<mSamples.length;i++){
                total_peptides+=mSamples[i].getPeptidesCount();
            }
            
            for(int i=0;i<mSamples.length;i++){
                findInSample(mSamples[i],mPeptidesHash,mSearchHash,mFindConfig,total_peptides);
            }
        }            
        
        return "Done";
    }
    
    /**
     * all worker finished actions
     */
    @Override
    public void finished(){        
        // The cursor, status bar and glass panel are reset before listeners are notified, so the
        // frame handles results with the UI already released.
        mGlassPanel.setWaitCursor(false);
        mStatusBar.resetStatus();
        mGlassPanel.deactivate(true);
        
        notifyFinished();
    }
    
    /**
     * Get peptides hash
     *
     * @return peptides hash
     */
    public LinkedHashMap<String,MsMsPeptideHit> getPeptidesHash(){return(mPeptidesHash);}

    /**
     * Get search info hash
     *
     * @return search info hash
     */
    public LinkedHashMap<Object,MsMsPeptideHit> getSearchHash(){return(mSearchHash);}
    
    /**
     * Find peptides in given sample
     * 
     * @param sample sample to search
     * @param peptides_hash hash for peptides with unique sequences
     * @param search_hash search info hash
     * @param find_config peptides filtering configuration     
     * @param total_peptides used for updating progress bar within samples
     */    
    private void findInSample(Sample sample,HashMap<String,MsMsPeptideHit> peptides_hash,HashMap<Object,MsMsPeptideHit> search_hash,PeptidesFindConfig find_config,int total_peptides){
        
        Iterator iterator=null;        
        MsMsPeptideHit peptide=null;
        
        iterator=sample.getPeptidesIterator();
        
        while(iterator.hasNext()){
            peptide=(MsMsPeptideHit)((Map.Entry)iterator.next()).getValue();
            
            if(checkPeptide(peptide,find_config)){
                // Hits go into the worker's own map, so the same map collects matches from every
                // sample.
                mPeptidesHash.put(peptide.getSequenceKey(),peptide);
            }
            
            // Each peptide adds an equal share of 100. For example, 400 peptides in total add 0.25
            // each. With no peptides the loop never runs, so the division by zero is never
            // evaluated.
            incrementProgress(100.0/total_peptides);                    
        }                            
    }
    
    /**
     * Check if peptide fulfills the search criteria
     * 
     * @param hit MsMsPeptideHit to be checked
     * @param find_config peptides filtering configuration     
     * @return true if peptide fulfills search criteria, otherwise false
     */    
    private boolean checkPeptide(MsMsPeptideHit hit,PeptidesFindConfig find_config){

        boolean ret=false;
        
        // Any mode other than 0 to 2, or a missing or empty criteria array, matches nothing.
        if(find_config.mMode==0 && find_config.mSequences!=null && find_config.mSequences.length>0){
            ret=checkSequence(hit,find_config);
        }else if(find_config.mMode==1 && find_config.mMasses!=null && find_config.mMasses.length>0){
            ret=checkMass(hit,find_config);
        }else if(find_config.mMode==2){
            ret=checkPTM(hit,find_config);            
        }
        
        return ret;
    }

    /**
     * Check if peptide's sequence matches the search criteria
     * 
     * @param hit MsMsPeptideHit to be checked
     * @param find_config peptides filtering configuration     
     * @return true if peptide fulfills search criteria, otherwise false
     */    
    private boolean checkSequence(MsMsPeptideHit hit,PeptidesFindConfig find_config){
        boolean ret=false;
        String sequence=null;
        
        sequence=hit.getSequence(true);
                
        if(!find_config.mExactMatches){
            // Substring match. The frame upper-cases the search string before it gets here.
            for(int i=0;i<find_config.mSequences.length;i++) if(sequence.indexOf(find_config.mSequences[i])!=-1){ret=true;break;}
        }else{ // Binary search on sorted array
            // The binary search is only correct if mSequences is sorted.
            ret=Arrays.binarySearch(find_config.mSequences,sequence)>=0;
        }
        
        return ret;
    }

    /**
     * Check if peptide's mass matches the search criteria
     * 
     * @param hit MsMsPeptideHit to be checked
     * @param find_config peptides filtering configuration     
     * @return true if peptide fulfills search criteria, otherwise false
     */    
    private boolean checkMass(MsMsPeptideHit hit,PeptidesFindConfig find_config){
        boolean ret=false;
        
        // Not-assigned peptides are skipped only when exclusion is requested.
        if(!find_config.mExcludeNA || !hit.isNA()){
            for(int i=0;i<find_config.mMasses.length;i++){            
                for(int j=0;j<hit.getQueriesCount();j++){
                    // A hit matches if any of its query masses lies within the tolerance of any
                    // target mass, with the bound included.
                    if(Math.abs(MassTools.getDelta(find_config.mMasses[i],hit.getQuery(j).getMass(),find_config.mMassUnit))<=find_config.mMassDelta){
                        ret=true;
                        break;
                    }
                }

                // Stops the outer loop after the first match.
                if(ret) break;
            }        
        } // Not NA check
                        
        return ret;
    }

    /**
     * Check if peptide's PTMs matches the search criteria
     * 
     * @param hit MsMsPeptideHit to be checked
     * @param find_config peptides filtering configuration     
     * @return true if peptide fulfills search criteria, otherwise false
     */    
    private boolean checkPTM(MsMsPeptideHit hit,PeptidesFindConfig find_config){
        // && binds tighter than ||. With symbols set, the hit must carry one of them; with null
        // symbols, any modified hit matches.
        return(find_config.mPtmSymbols!=null && hit.isModified(find_config.mPtmSymbols) || find_config.mPtmSymbols==null && hit.isModified());
    }
    
}
