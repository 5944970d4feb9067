package ixvevo.ms.db.io.fasta.filters;

import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * A rule deciding which FASTA records are read.
 *
 * @see ixvevo.ms.db.io.fasta.FastaFileReaderConfig
 */
public interface FastaFilter {

  /**
   * @param record FastaRecord object to check
   * @return true if the record is accepted
   */
  public boolean accept(FastaRecord record);
}
