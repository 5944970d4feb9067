/*
 * Runs a database file export on a worker thread. construct either writes a prepared list of
 * records or builds one record per protein hit, then stores the count for getSavedRecordsCount.
 * Protein hits become FASTA or GenPept records through the config's protein lookup, and GenPept
 * features are drawn from the samples' peptides. Errors are passed to notifyError instead of being
 * thrown, and a file that was created is closed whether or not writing succeeded.
 */
package ixvevo.ms.db.io;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbRecord;
import ixvevo.ms.db.genbank.GenPeptRecord;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.io.fasta.GenericFastaRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public class DbFileWriterWorker extends MScanWorker {
	
	private String mFilename = null;
	private Sample[] mSamples = null;
	private DbFileWriterConfig mConfig = null;
	
	private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;
	private Vector<DbRecord> mRecords = null;
	
	private int mSavedRecords = 0;
	
	public DbFileWriterWorker(MScanAppFrame parent, String filename, DbFileWriterConfig config, LinkedHashMap<String, MsMsProteinHit> proteins, Sample[] samples) {
		super(parent);
		
		mFilename = filename;
		mConfig = config;
		mProteinsHash = proteins;		
		mSamples = samples;
	}
	
	public DbFileWriterWorker(MScanAppFrame parent, String filename, DbFileWriterConfig config, Vector<DbRecord> records) {
		super(parent);
		
		mFilename = filename;
		mConfig = config;
		mRecords = records;		
	}

	// called when Worker's thread is started
	public Object construct() {		
		// A non-null record list, set only by the second constructor, takes priority; otherwise
		// the protein-hit path runs, where a null hit map means every protein found in the
		// samples.
		if(mRecords == null)
			// saves protein hits to file
			mSavedRecords = saveProteinHits(mProteinsHash, mFilename, mConfig, mSamples);
		else
			// saves database records to file
			mSavedRecords = saveRecords(mRecords, mFilename, mConfig);
		return "Done";
	}

	public void finished() { notifyFinished(); }
	
	/**
	 * Stays 0 until construct has assigned the result of the save.
	 */
	public int getSavedRecordsCount() { return mSavedRecords; }
	
	private int saveRecords(Vector<DbRecord> records, String filename, DbFileWriterConfig config) {		
		
		DbFileWriter file = null;		
		int recordsWritten = 0;
		
		try {			
			
			file = new DbFileWriter(filename, config);
			// The writer is given this worker's whole 0 to 100 range, so writeRecords drives the
			// progress on this path.
			file.setWorker(this, 0.0, 100.0);
			file.openFile();			
			recordsWritten = file.writeRecords(records);
							
		} catch(MScanException e) { notifyError(e);
		} finally { try { if(file != null) file.closeFile(); } catch(MScanException e) { notifyError(e); } }
		
		// If writing fails, this stays 0 even if some records already reached the file. Close
		// errors are reported.
		return recordsWritten;
	}

	/* Saves protein hits to file in the specified format.
	 * If a map of protein hits is not provided, entire protein set is fetched 
	 * from samples. */
	private int saveProteinHits(LinkedHashMap<String, MsMsProteinHit> proteinsHash, String filename, DbFileWriterConfig config, Sample[] samples) {
		
		MsMsProteinHit protein = null;
		DbRecord record = null;
		DbFileWriter file = null;
		
		int recordsWritten = 0;
		
		if(proteinsHash == null) {
			// no list of proteins provided; gets proteins from samples (all)
			proteinsHash = SampleTools.getProteins(samples);
		}				
		
		try {			
			
			file = new DbFileWriter(filename, config);
			file.openFile();

			for(Map.Entry<String, MsMsProteinHit> entry : proteinsHash.entrySet()) {
				// creates a single record for each protein
				protein = entry.getValue();
				if((record = getRecord(protein, samples, config)) != null)
					recordsWritten += file.writeRecord(record);
				// Each hit adds an equal share of 100 whether or not it produced a record; for 4
				// hits each adds 25.
				incrementProgress(100.0 / proteinsHash.size());
			}
				
		} catch(MScanException e) { notifyError(e);
		} finally { try { if(file != null) file.closeFile(); } catch(MScanException e) { notifyError(e); } }					
		
		return recordsWritten;
	}
	
	private DbRecord getRecord(MsMsProteinHit protein, Sample[] samples, DbFileWriterConfig config) {
		
		DbRecord record = null;
		Vector peptides = null;
		// gets corresponding protein
		Protein proteinInfo = null;
		
		// The lookup uses the hit's id; if there is no protein entry, or the format is neither
		// FASTA nor GenPept, null is returned and nothing is written for this hit.
		if((proteinInfo = config.mProteinInfo.get(protein.getId())) != null) {
			
			// generates a new database record
			if(config.mFormat == DbFileWriterConfig.FORMAT_FASTA) {				
				record = new GenericFastaRecord("");
				((FastaRecord)record).setProtein(proteinInfo);								
			} else if(config.mFormat == DbFileWriterConfig.FORMAT_GENPEPT) {				
				record = new GenPeptRecord(proteinInfo);	
						
				// Peptides are fetched once, and only when a feature that needs them is on, so
				// each setter below that takes them runs only when they were fetched.
				if(config.mGenPeptPeptides || config.mGenPeptPtms || config.mGenPeptCoverage)
					peptides = SampleTools.getProteinPeptidesList(protein, samples);
				if(config.mGenPeptPeptides) ((GenPeptRecord)record).setPeptideFeatures(peptides);				
				if(config.mGenPeptCoverage) ((GenPeptRecord)record).setCoverageFeatures(peptides);					
				if(config.mGenPeptPtms && config.mPtmsMap != null)
					((GenPeptRecord)record).setPtmFeatures(peptides, config.mPtmsMap, config.mGenPeptPtmsShortName, config.mGenPeptPtmsSeparate);
				// Cleavage features need only the enzymes, not the peptides.
				if(config.mGenPeptCleavage && config.mEnzymes != null)
					((GenPeptRecord)record).setCleavageFeatures(config.mEnzymes);	
			}
			
		}
		
		return record;
	}
	
}
