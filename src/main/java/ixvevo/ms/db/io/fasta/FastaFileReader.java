package ixvevo.ms.db.io.fasta;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;

/**
 * A class for input of FASTA databases.
 */
public final class FastaFileReader extends MScanTextFileReader {
	
	private FastaFileReaderConfig mConfig = null;
	private int mRecordsCount = 0;
	
	public static final char SEPARATOR = '\u0001';
	public static final char COMMENT = ';';

    /**
	 * Creates a new reader for the specified file.
	 * 
	 * @param filename
     * @param config
	 * @throws MScanException
	 */
    public FastaFileReader(String filename, FastaFileReaderConfig config) throws MScanException {
        super(filename, new String("\nMissing FASTA file: " + filename));
        mConfig = config;
    }
    
    /**
     * Read FASTA database file.
     * 
     * @return Vector of FastaRecords.
     * @throws MScanException
     */
    public Vector<FastaRecord> readRecords() throws MScanException {
    	
    	Vector<FastaRecord> records = null;
    	    	
    	if(mConfig.mDb == DbTools.DB_NCBI)
    		// uses NRDB parsing 
    		records = this.readNcbiRecords();
    	else
    		// uses simple parsing
    		records = this.readStandardRecords();
    	
    	return records;
    	
    }
        
    public int getRecordsCount() { return mRecordsCount; }

    private Vector<FastaRecord> readStandardRecords() throws MScanException {
    	
		Vector<FastaRecord> records = null;		
		FastaRecord record = null;
    	StringBuffer seq = null;
    	
    	String line = null;    	
    	
		if(!isOpened()) openFile();				
		// check that file is valid
		if(mBuffer != null) {
	    	try {
    			records = new Vector<FastaRecord>();
	    		while((line = readLine()) != null) {
	    			// skips blank lines and comments
	    			if(line.length() == 0 || line.charAt(0) == FastaFileReader.COMMENT) {
	    				continue;
	    			} else {
	    				// description
	    				if(line.charAt(0) == '>') {
	    					mRecordsCount++;
	    					
			    			if(record != null) {	    			
					    		// saves previous record
		    					if(seq != null) { record.setSequence(seq.toString()); seq = null; }
		    					records.add(record); record = null;
			    			}		    			
		    				record = DbTools.createFastaRecord(line, mConfig.mDb, mConfig.getIdRegExp(), mConfig.getNameRegExp());
		    				
		    				// check filters, if available
		    				if(mConfig.mFilters != null) {
		    					boolean accepted = true;
		    					for(FastaFilter filter : mConfig.mFilters) {
		    						// no logical connector specified => AND logic
		    						if(!(accepted = filter.accept(record))) break;
		    					}
		    					// if record is not accepted nullify it
		    					if(!accepted)
		    						record = null;
		    				}
		    				
		    			} else {
		    				// sequence;	    	    				
		    				if(record != null) {
		    					// appends sequence to string buffer
		    					if(seq == null) seq = new StringBuffer("");	    	    					
	    	    				seq.append(line);
		    				}
		    			}
	    			}
	    		}
	    		// saves (last) record
	    		if(record != null) {	    			
    				if(seq != null) record.setSequence(seq.toString());
    				records.add(record); record = null;    				
    			}
	    	} catch(IOException e) { closeFile(); throw new MScanException("Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")"); }
		}
		closeFile();
		
		return records;
		
    }
        
    private Vector<FastaRecord> readNcbiRecords() throws MScanException {
    	    	
		Vector<FastaRecord> records = null, recordsBuffer = null;		
    	StringBuffer seq = null;
    	
    	String line = null;    	
    	int id = -1;
    	
		if(!isOpened()) openFile();				
		// check that file is valid
		if(mBuffer != null) {
	    	try {
    			records = new Vector<FastaRecord>();
	    		while((line = readLine()) != null) {
	    			// skips blank lines and comments
	    			if(line.length() == 0 || line.charAt(0) == FastaFileReader.COMMENT) {
	    				continue;
	    			} else {
	    				if(line.charAt(0) == '>') {
	    					// description; checks if description separator is present
	    					mRecordsCount++;
			    			if(recordsBuffer != null) {
			    				// saves previous records
			    				for(int i = 0; i < recordsBuffer.size(); i++) {
		    		   				if(seq != null) recordsBuffer.get(i).setSequence(seq.toString());
		    	   					records.add(recordsBuffer.get(i));	    	   				
			    				}
			    				seq = null;
			    			}
			    			recordsBuffer = new Vector<FastaRecord>();
			    			// manages multiple records per line
			    			while((id = line.indexOf(FastaFileReader.SEPARATOR)) != -1) {
			    				// splits line into multiple records
			    				recordsBuffer.add(DbTools.createFastaRecord(line.substring(0, id), mConfig.mDb, mConfig.getIdRegExp(), mConfig.getNameRegExp()));		    					
			    				line = line.substring(id + 1);	    					
			    			}    			 			    			
	    					recordsBuffer.add(DbTools.createFastaRecord(line, mConfig.mDb, mConfig.getIdRegExp(), mConfig.getNameRegExp()));	    					
		    			} else {
		    				// sequence;	    	    				
		    				if(recordsBuffer != null) {
		    					// appends sequence to string buffer
		    					if(seq == null) seq = new StringBuffer("");	    	    					
	    	    				seq.append(line);
		    				}
		    			}
	    			}
	    		}
	    		// saves (last) record(s)
	    		if(recordsBuffer != null) {
    				for(int i = 0; i < recordsBuffer.size(); i++) {
    	   				if(seq != null) recordsBuffer.get(i).setSequence(seq.toString());
    	   					records.add(recordsBuffer.get(i));    	   				
    				}
    			}
	    	} catch(IOException e) { closeFile(); throw new MScanException("Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")"); }
		}
		closeFile();
		
		return records;
		
    }    
    
    // overrides superclass readLine by always skipping blank lines
    public String readLine() throws IOException {
    	return super.readLine(true, 1.0);
    }
        
}
