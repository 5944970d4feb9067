/*
 * Background worker that gathers FASTA records for the proteins keyed in mConfig.mProteinsHash and
 * groups them by record id in mFastaRecordsHash. construct reads a local file when
 * mConfig.mFilename is set and downloads from a database otherwise. It can then copy the first
 * record's Protein for each id into mConfig.mProteinsInfo and have SampleTools refresh coverage in
 * the configured samples. Download failures ask the user to pick Retry, Skip, Skip all or Cancel.
 * The loaded and added counters are filled only by updateProteinsInfo, so they stay zero when
 * protein info updating is off.
 */
package ixvevo.ms.db.io.fasta;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public class FastaImportWorker extends MScanWorker {

   protected FastaImportConfig mConfig=null;
   /**
    * Maps a record id to every record read for it; stays null when a file import fails or yields
    * no records, or when the protein map is empty.
    */
   protected HashMap<String,Vector<FastaRecord>> mFastaRecordsHash=null;  // result
   
   /**
    * Number of distinct ids in mFastaRecordsHash, set when updateProteinsInfo starts.
    */
   protected int mLoadedSequences=0;
   /**
    * Number of proteins written into mConfig.mProteinsInfo by updateProteinsInfo.
    */
   protected int mAddedSequences=0;
   
   public FastaImportWorker(MScanAppFrame parent, FastaImportConfig config) {
      super(parent);
      mConfig=config;
   }
   
   /**
    * The order matters: updateProteinsInfo reads the hash built by the import step, and coverage
    * is refreshed only after mProteinsInfo holds the new proteins.
    */
   public Object construct() {
      // retrieve sequences   
      if (mConfig.mFilename!=null) importFromFile();
      else importFromNet();
		
		// retrieve proteins info and update coverage
		if (mConfig.mUpdateProteinsInfo && mConfig.mProteinsInfo!=null) {
		   mStatusBar.setStatus("Updating local DB...");  
		   updateProteinsInfo();

			if (mConfig.mUpdateCoverage && mConfig.mSamples!=null) {
				// update coverage in each sample
			   mStatusBar.setStatus("Updating coverage...");
			   SampleTools.updateProteinsCoverage(mConfig.mSamples, mConfig.mProteinsInfo);
			}
		}
		return "Done";
   }
	
   public void finished() {
      notifyFinished();      
   }
   
   public HashMap<String,Vector<FastaRecord>> getRecordsHash() {
      return mFastaRecordsHash;
   }
   
   public int getLoadedCount() { return mLoadedSequences; }
   public int getAddedCount() { return mAddedSequences; }
   
	
   // read FASTA records for proteins in mConfig.mProteinsHash from the file mConfig.mFilename
   protected void importFromFile() {
      FastaFileReader reader=null;
      Vector<FastaRecord> records=null;
      Long startTime=System.currentTimeMillis();
      
      try {
         // create a FASTA file reader
         reader=new FastaFileReader(mConfig.mFilename, mConfig);
			
			// filter loaded sequences
			mConfig.addFilter(new FastaFilter() {
				// Keeps only records whose id is a key of mConfig.mProteinsHash; the filter is
				// added to the shared config, and clearFilters is called on it after the read.
				public boolean accept(FastaRecord rec) {
					return mConfig.mProteinsHash.containsKey(rec.getId());
				}			
			});
			
         // attach self to reader
         reader.setWorker(this);
         // The reader reports its progress across this worker's whole 0 to 100 range.
         reader.setMinWorkerProgress(0);
         reader.setMaxWorkerProgress(100);
            
         // read sequences from file
         records=reader.readRecords();
      }
      catch (MScanException exc) {
         // On failure records stays null, so no hash is built, but filters are still cleared and
         // progress is still set to 100.
         notifyError(exc);
      }
      
      if (records!=null && records.size()!=0) {
         // Records sharing an id go into one Vector in the order returned, e.g. two records with
         // id P1 give P1 -> [first, second].
         mFastaRecordsHash=new HashMap(records.size());

         for (int i=0; i<records.size(); i++) {
				Vector recsList=(Vector)mFastaRecordsHash.get(records.get(i).getId());
				if (recsList==null) {
					recsList=new Vector();
					mFastaRecordsHash.put(records.get(i).getId(), recsList);
				}
            recsList.add(records.get(i));
         }
      }
		
		// clear filters
		mConfig.clearFilters();
      
      // Prints the elapsed time in milliseconds.
      System.out.println("FASTA import: "+(System.currentTimeMillis()-startTime));
      updateProgress("Done...", 100);
   }
   
   
   // download FASTA records for proteins in mConfig.mProteinsHash from the database mConfig.mDb
   protected void importFromNet() {
      // Both hold the index of the last dialog choice (0 Retry, 1 Skip, 2 Skip all, 3 Cancel); -1
      // means no dialog has been shown yet.
      int option=-1;
      int singleOption=-1;
      HashMap<String,Vector<FastaRecord>> fastaRecords=null;
      String[] options={"Retry", "Skip", "Skip all", "Cancel"};
		
		Vector proteins_list=new Vector(mConfig.mProteinsHash.values());
      // An empty protein map returns before the hash is created and before progress is set to 100.
      if (proteins_list==null || proteins_list.size()==0) return;

      try {
			mFastaRecordsHash=new HashMap<String,Vector<FastaRecord>>();
         if (mConfig.mMultipleQueries) {   // multiple query
            // DB_NCBI uses NCBI's block size, and every other database uses UniProt's.
            int fetchBlockSize=(mConfig.mDb==DbTools.DB_NCBI ? DbTools.getFetchBlockSize(DbTools.DB_NCBI) :
                                                 DbTools.getFetchBlockSize(DbTools.DB_UNIPROT));
				
            // number of blocks
            int N=proteins_list.size()/fetchBlockSize+1;

            // N is size/blockSize+1, so 250 proteins in blocks of 100 give 3 blocks of 100, 100
            // and 50. With exactly 200 proteins the third block is empty, and retrieveRecords
            // returns an empty map for it.
            for (int i=0; i<N; i++) {
               // Progress grows before each fetch, and a retry repeats the iteration, so each
               // retry adds another share.
               incrementProgress(100d/N);

					// Interruption, like Cancel below, jumps to the empty outer catch. Records
					// already merged stay in mFastaRecordsHash, and progress is still set to 100.
					if (Thread.interrupted()) throw new InterruptedException();
						
					try {
						fastaRecords=retrieveRecords(proteins_list, i, fetchBlockSize);
						mFastaRecordsHash.putAll(fastaRecords);
					} catch (MScanException mexc) {
						// multiple download of FASTA records failed
						if (option!=2) {   // "Skip all" suppresses further dialogs
							// The dialog opens inside the desktop pane when there is one,
							// otherwise over the frame.
							if (mParent.getDesktop()!=null)
								option=showInternalOptionDialog(mParent.getDesktop(), mexc.toString(),
								                                mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION,
								                                JOptionPane.ERROR_MESSAGE, null, options, options[options.length-1]);
							else
								option=showOptionDialog(mParent, mexc.toString(),
								                        mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION,
								                        JOptionPane.ERROR_MESSAGE, null, options, options[options.length-1]);

							if (option==3) throw new InterruptedException();

							// Skip and Skip all move on to the next block. Skip all also stops
							// later dialogs, so later failures are skipped silently.
							if (option==0) i--;   // retry this iteration
						}
					}
            }   
         } else {   // single query
            for (int i=0; i<proteins_list.size(); i++) {
               incrementProgress(100d/proteins_list.size());
							
					if (Thread.interrupted()) throw new InterruptedException();
						
					try {
						Vector<FastaRecord> recs=retrieveRecord((MsMsProteinHit)proteins_list.get(i));                  
						// The list values must be MsMsProteinHit for these casts; a null result
						// adds nothing.
						if (recs!=null) mFastaRecordsHash.put(((MsMsProteinHit)proteins_list.get(i)).getId(), recs);
					} catch (MScanException mexc) {
						// download of a single FASTA records failed
						if (singleOption!=2) {   // "Skip all" suppresses further dialogs
							if (mParent.getDesktop()!=null)
								singleOption=showInternalOptionDialog(mParent.getDesktop(), mexc.toString(),
								                                      mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION,
								                                      JOptionPane.ERROR_MESSAGE, null, options, options[options.length-1]);
							else
								singleOption=showOptionDialog(mParent, mexc.toString(),
								                              mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION,
								                              JOptionPane.ERROR_MESSAGE, null, options, options[options.length-1]);

							if (singleOption==3) throw new InterruptedException();

							if (singleOption==0) i--;   // retry this iteration
						}
					}
            }
         }
      } catch (InterruptedException excp) {
      }
      
      updateProgress("Done...", 100);
   }
   
   /**
    * Takes positions iter*size to iter*size+size-1 of v, cut at v's end (e.g. iter 2, size 100
    * takes 200 to 299). It fetches them as one batch with up to mConfig.mUrlRetry attempts and
    * rethrows the last failure's text as a new MScanException.
    */
   protected HashMap<String,Vector<FastaRecord>> retrieveRecords(Vector<MsMsProteinHit> v, int iter, int size)
         throws MScanException {
      HashMap<String,Vector<FastaRecord>> recsMap=null;

      Vector ids=new Vector(size);

      for (int i=0; i<size; i++) {
         int pos=iter*size+i;
         if (pos<v.size()) ids.add(v.get(pos).getId());
      }
		
		System.out.println("Proteins list (block "+iter+"): "+v);
      
      if (ids.size()>0) {   // check if there are ids to download
			for (int j=1; j<=mConfig.mUrlRetry; j++) {
				try {
					recsMap=DbTools.retrieveFastaRecords(ids, mConfig.mDb);
					break;
         	} catch (MScanException exc) {
						if (j==mConfig.mUrlRetry) throw new MScanException(exc.toString());
					}
				}
			} else recsMap=new HashMap();
			
         // Drops entries whose key was not requested, so the map holds only this block's proteins.
         cleanRecords(recsMap, ids);

			System.out.println("Number of downloaded FASTA records (batch mode): "+recsMap.size());
			
			// if batch mode failed only partially...
			if (recsMap.size()>0 && recsMap.size()<ids.size()) {
			}
			
			cleanRecords(recsMap, ids);
			System.out.println("Number of downloaded FASTA records (batch and single mode): "+recsMap.size());
			
      return recsMap;                  
   }
	
	/**
	 * Removes entries through the iterator so the map can shrink while it is walked; keys must be
	 * Strings.
	 */
	private void cleanRecords(HashMap<String,Vector<FastaRecord>> recsMap, Collection<String> ids) {
		
		Iterator it=recsMap.entrySet().iterator();
		while (it.hasNext()) {
			String key=(String)((Map.Entry)it.next()).getKey();
			if (!ids.contains(key)) {
				it.remove();				
				System.out.println("Removing FASTA record not present in proteins list: "+key);
			}
		}
	}
   
   /**
    * Returns null for a missing protein or id. Otherwise it returns the first successful download,
    * or rethrows the exception from attempt mConfig.mUrlRetry.
    */
   protected Vector<FastaRecord> retrieveRecord(MsMsProteinHit prot) throws MScanException {
      Vector recs=null;
      
      if (prot==null || prot.getId()==null) return null;
		
		for (int j=1; j<=mConfig.mUrlRetry; j++) {
         try {
            recs=DbTools.retrieveFastaRecord(prot.getId(), mConfig.mDb);
            return recs;
         } catch (MScanException exc) {
				if (j==mConfig.mUrlRetry) throw exc;
         }
      }
      
      return recs;      
   }
	
	// update sequences
	protected void updateProteinsInfo() {
		Vector recs=null;
		Iterator it=null;
		Protein prot=null;
		
		// The assignment inside the test stores the distinct id count in mLoadedSequences before
		// the loop.
		if (mFastaRecordsHash==null || (mLoadedSequences=mFastaRecordsHash.size())==0) return;
		
		it=mFastaRecordsHash.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry=(Map.Entry)it.next();
			
			incrementProgress(100d/mFastaRecordsHash.size());
			
			recs=(Vector)entry.getValue();
			// Only the first record of each id is used; its Protein becomes the stored entry.
			prot=((FastaRecord)recs.get(0)).getProtein();
			
			// Proteins with an empty id are never stored.
			if (prot.getId().length()==0) continue;
			
			Protein oldProt=mConfig.mProteinsInfo.get(prot.getId());
			
			// Unless mReplaceSequences is set, an existing protein that already has a sequence is
			// kept; absent proteins, and those without a sequence, are added or overwritten.
			if (mConfig.mReplaceSequences==false && oldProt!=null && oldProt.hasSequence()) continue;
			
			System.out.println("Adding protein info: "+prot.getId());
			// add to proteins map
			mConfig.mProteinsInfo.put(prot.getId(), prot);
			
			mAddedSequences++;
		}		
	}
}
