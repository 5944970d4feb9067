package ixvevo.ms.db.io.fasta.filters;

import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * Entries from a given organism can be selected.  If exclude == true this
 * filter will remove all entries from a given organism from the database.
 *
 * @see ixvevo.ms.db.io.fasta.FastaRecord
 *
 */
public class FastaOrganismFilter implements FastaFilter {

  private String mOrganism = "";
  private boolean mExclude = false;

  /**
   * Only filters accept entries with the given organism.
   *
   * @param organism organism string to accept
   * @param exclude  if true all entries with the given organism string
   *                 will be rejected, otherwise entries will be selected.
   */
  public FastaOrganismFilter(String organism, boolean exclude) {
    mOrganism = organism;
    mExclude  = exclude;
  }

  /**
   * Only filters accept entries with the given organism.
   *
   * @param organism organism string to accept
   */
  public FastaOrganismFilter(String organism) {
    this(organism, false);
  }

  /**
   * Filters accept entries whose organism matches the given organism
   * (or, when excluding, does not match it).
   *
   * @param record FastaRecord object to check
   * @return true if the record is accepted the given rule
   */
  @Override
  public boolean accept(FastaRecord record) {
    /**
     * Return false if the organism has not been set
     */
    String organism = record.getOrganism();
    // A record without an organism is rejected in both modes, so an excluding filter drops it too.
    if (organism == null || organism.isEmpty()) {
      return false;
    }

    /**
     * If we are excluding entries and the organism from the record aren't
     * identical or if we are selecting entries and they are equal, accept
     * it.
     */
    if (!mExclude && record.getOrganism().equals(mOrganism) ||
        mExclude  && !record.getOrganism().equals(mOrganism)) {
      // A record is accepted when its match result differs from mExclude. With "Human" and exclude
      // true, "Mouse" passes and "Human" fails. The comparison is exact and case-sensitive.
      return true;
    }

    return false;
  }
}
