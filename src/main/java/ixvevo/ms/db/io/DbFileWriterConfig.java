/*
 * Holds publicly read settings for writing database files: output format, append mode, line length
 * and separator, and the protein lookup and GenPept feature switches that the file writer worker
 * consults while building records.
 */
package ixvevo.ms.db.io;

import java.util.HashMap;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;

public class DbFileWriterConfig {
	
	public static final String[] FORMAT_STR = { "FASTA file", "GenPept flat file" };
		
	public static final int FORMAT_FASTA = 0;
	public static final int FORMAT_GENPEPT = 1;
	
	public static final int LINE_LENGTH = 80;
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public int mFormat = FORMAT_FASTA;
	public boolean mAppend = false;	
	public int mLineLength = LINE_LENGTH;
	public String mLineSeparator = LINE_SEPARATOR;	
	public int mDb = DbTools.DB_OTHER;	
	public boolean mSelectedOnly = false;
	
	/**
	 * Keyed by protein hit id; a hit with no entry here gets no record.
	 */
	public HashMap<String, Protein> mProteinInfo = null;
	
	/**
	 * When null, PTM features are left out even if mGenPeptPtms is true; mEnzymes works the same
	 * way for cleavage features.
	 */
	public PTMSymbolsMap mPtmsMap = null;
	public Enzyme[] mEnzymes = null;
	public boolean mGenPeptPeptides = true;
	public boolean mGenPeptCoverage = true;
	public boolean mGenPeptCleavage = true;
	public boolean mGenPeptPtms = true;
	public boolean mGenPeptPtmsShortName = true;
	public boolean mGenPeptPtmsSeparate = true;

    public int getLineLength() { return mLineLength; }
    
    public String getLineSeparator() { return mLineSeparator; }

    public void setLineLength(int lineLength) { mLineLength = lineLength; }
    
    public void setLineSeparator(String lineSeparator) { mLineSeparator = lineSeparator; }
	
}
