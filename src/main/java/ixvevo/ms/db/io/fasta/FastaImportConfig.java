/*
 * Extends FASTA reader settings for imports: the source file, online retry and batching options,
 * the protein hits and protein details to update, and the samples whose coverage may be refreshed.
 */
package ixvevo.ms.db.io.fasta;

import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

public class FastaImportConfig extends FastaFileReaderConfig {
	
	public String mFilename = null;
	// online parameters
	public int mUrlRetry = 1;
	// multiple identifiers are allowed in a single online query
	public boolean mMultipleQueries = true;
    // proteins
	public Map<String, MsMsProteinHit> mProteinsHash = null;
	public Map<String, Protein> mProteinsInfo = null;
	public boolean mUpdateProteinsInfo = true;
	public boolean mReplaceSequences = false;
	// samples
	public Sample[] mSamples = null;
	public boolean mUpdateCoverage = true;
	
	public FastaImportConfig(int db) { 
        super(db);
	}

}
