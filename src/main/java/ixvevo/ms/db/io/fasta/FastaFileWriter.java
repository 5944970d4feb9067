/*
 * A database file writer that takes FASTA writer settings; all writing behavior is inherited.
 */
package ixvevo.ms.db.io.fasta;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.DbFileWriter;

public class FastaFileWriter extends DbFileWriter {

	public FastaFileWriter(String filename, FastaFileWriterConfig config) throws MScanException {
		super(filename, config);
	}

}
