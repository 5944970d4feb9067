package ixvevo.ms.db.io.fasta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;

/**
 * A class for input of FASTA databases. It provides an 
 * Iterator-like analogue to the FastaFileReader class, and is capable
 * of sequentially reading individual records, which is useful when there
 * is no need to keep all individual records in memory.
 */
public class FastaFileReader2 extends MScanTextFileReader {
    
    private FastaFileReaderConfig mConfig = null;
    
    private int mRecordsCount = 0;
    
    private boolean mHasNext = true;    
    private String mLastLine = null;
    
    public static final char SEPARATOR = '\u0001';
    public static final char COMMENT = ';';

    /**
     * Create a new reader for the specified file.
     * 
     * @param filename
     * @param config
     * @throws MScanException
     */
    public FastaFileReader2(String filename, FastaFileReaderConfig config) throws MScanException {
        super(filename, new String("\nMissing FASTA file: " + filename));
        mConfig = config;
    }
    
    public boolean hasNext() { return mHasNext; }
    
    public int getRecordsCount() { return mRecordsCount; }
    
    public FastaRecord readRecord() throws MScanException {
        
        FastaRecord record = null;        
        StringBuffer seq = null;
        
        String line = null;
        
        if(!isOpened()) openFile();          
        
        // check that file is valid
        if(isOpened()) {
            if(hasNext()) {
                try {
                    // reads header line (ID)                
                    if((line = mLastLine) == null || !line.startsWith(">")) {
                        // reads next line starting with a description mark                
                        while((line = readLine()) != null) {
                            if(line.startsWith(">")) break;
                        }
                    }                       
                    if(line != null) {
                        record = DbTools.createFastaRecord(line,
                                mConfig.mDb, mConfig.getIdRegExp(), mConfig.getNameRegExp());                       
                        // read sequence line by line                        
                        seq = new StringBuffer("");
                        while((line = readLine()) != null) {
                            if(line.startsWith(">")) break;
                            seq.append(line);
                        }
                        // sets record sequence
                        record.setSequence(seq.toString());    
                        mRecordsCount++;
                        // check filters, if available
                        if(!acceptRecord(record))
                            record = null;
                    } 
                    // updates hasNext flag                
                    if(line == null) mHasNext = false;
                } catch(IOException e) { throw new
                        MScanException("Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")");
                }                
            }
        }        
        
        return record;
        
    }
    
    public List<FastaRecord> readRecords() throws MScanException {
        List<FastaRecord> records = new ArrayList<FastaRecord>();
        FastaRecord rec = null;
        while(hasNext()) {
            if((rec = readRecord()) != null) {
                records.add(rec);
            }
        }
        return records;
    }
    
    private boolean acceptRecord(FastaRecord record) {
        boolean accepted = true;
        // check filters, if available
        if(mConfig.mFilters != null) {                    
            for(FastaFilter filter : mConfig.mFilters) {
                // no logical connector specified => AND logic
                if(!(accepted = filter.accept(record))) break;
            }
        }
        return accepted;
    }
    
    /* 
     * Overrides superclass readLine by stripping eventual
     * leading/trailing white spaces; the line read is kept
     * for the next record
     */    
    public String readLine() throws IOException {
        if((mLastLine = super.readLine()) != null)
            mLastLine = mLastLine.trim();
        return mLastLine;
    }        
    
}
