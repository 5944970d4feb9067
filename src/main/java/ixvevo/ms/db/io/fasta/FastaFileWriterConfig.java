/*
 * Writer settings preset to FASTA format, with an optional source database code.
 */
package ixvevo.ms.db.io.fasta;

import ixvevo.ms.db.io.DbFileWriterConfig;

public class FastaFileWriterConfig extends DbFileWriterConfig {

	public FastaFileWriterConfig() {
		mFormat = FORMAT_FASTA;
	}
	
	public FastaFileWriterConfig(int db) {
		this();
		mDb = db;
	}
	
}
