package ixvevo.ms.msms.io;

import java.io.Serializable;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Holds summary counters for a set of MS/MS scans as public fields that callers fill in directly.
 * All counters start at zero.
 */
public final class MsMsScanInfo implements Serializable {
	
	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 5898996249686291306L;
	
	
	// Data
	
	/** The number of queries. */
	public int mQueryCount = 0;
	
	/** The number of queries over the peptide score threshold. */
	public int mQueryOverThreshCount = 0;
	
	/** The number of queries assigned to sequences. */
	public int mQueryAssignedToSeqCount = 0;
	
	/** The number of queries assigned to several sequences. */
	public int mQueryAssignedToMultSeqCount = 0;
	
	/** The number of peptides. */
	public int mPeptideCount = 0;
	
	/** The number of peptides assigned to sequences. */
	public int mPeptideAssignedToSeqCount = 0;
	
	/** The number of peptides assigned to proteins. */
	public int mPeptideAssignedToProtCount = 0;
	
	/** The number of proteins. */
	public int mProteinCount = 0;
	
	
	// Methods
	
	/**
	 * Constructor.
	 */
	public MsMsScanInfo() {
	}
	
	/**
	 * Clones an MsMsScanInfo object.
	 *
	 * @param info   the MsMsScanInfo object to clone
	 */
	public MsMsScanInfo(MsMsScanInfo info) {
		
		// Copies every counter, so the new object shares nothing with info, which must not be
		// null. A counter added to this class must also be added here, in both toString methods
		// and in equals.
		mQueryCount = info.mQueryCount;
		mQueryOverThreshCount = info.mQueryOverThreshCount;
		mQueryAssignedToSeqCount = info.mQueryAssignedToSeqCount;
		mQueryAssignedToMultSeqCount = info.mQueryAssignedToMultSeqCount;
		mPeptideCount = info.mPeptideCount;
		mPeptideAssignedToSeqCount = info.mPeptideAssignedToSeqCount;
		mPeptideAssignedToProtCount = info.mPeptideAssignedToProtCount;
		mProteinCount = info.mProteinCount;
	}
	
	/**
	 * Returns a string containing some information about the MS/MS scans.
	 *
	 * @return a string containing some information about the MS/MS scans
	 */
	public String toString() {
		
		// Each entry starts with a newline, so the text opens with a line break and ends without
		// one.
		StringBuffer buf = new StringBuffer("");
		
		buf.append("\nQueries: " + String.valueOf(mQueryCount));
		
		buf.append("\nQueries with score over threshold: " + String.valueOf(mQueryOverThreshCount));
		
		buf.append("\nQueries assigned to seq.: " + String.valueOf(mQueryAssignedToSeqCount) + " (" + String.valueOf(mQueryAssignedToMultSeqCount) + " to multiple sequences)");
		
		buf.append("\nPeptides: " + String.valueOf(mPeptideCount));
		
		buf.append("\nPeptides assigned to seq.: " + String.valueOf(mPeptideAssignedToSeqCount));
		
		buf.append("\nPeptides assigned to prot.: " + String.valueOf(mPeptideAssignedToProtCount));
		
		buf.append("\nProteins: " + String.valueOf(mProteinCount));
		
		return buf.toString();
	}
	
	/**
	 * Returns a string containing some information about the MS/MS scans.
	 *
	 * @param scanConfig   the MS/MS scan configuration
	 *
	 * @return a string containing some information about the MS/MS scans
	 */
	public String toString(MsMsScanConfig scanConfig) {
		
		StringBuffer buf = new StringBuffer("");
		
		// This shorter, indented form leaves out the total peptide count and the count of peptides
		// assigned to proteins. scanConfig must not be null.
		buf.append("\n  queries: " + mQueryCount);
		// -1 means no peptide score method; method 5 uses an upper bound instead of a lower one
		if (scanConfig.mPeptideScoreMethod != DbEngineScoring.SCORE_NONE) {
			// The sign is followed directly by the threshold, so a threshold of 20 gives "≥20: "
			// before the count.
			buf.append("\n  queries with " + DbEngineScoring.getScoreName(scanConfig.mPeptideScoreMethod) + " " + (scanConfig.mPeptideScoreMethod != DbEngineScoring.SCORE_EVALUE ? "≥" : "≤") + scanConfig.mPeptideScoreThreshold + ": " + mQueryOverThreshCount);
		}
		buf.append("\n  queries with assigned sequences: " + mQueryAssignedToSeqCount + " (" + mQueryAssignedToMultSeqCount + " with multiple sequences)");
		buf.append("\n  peptides with assigned sequences: " + mPeptideAssignedToSeqCount);
		buf.append("\n  proteins: " + mProteinCount);
				
		return buf.toString();
	}
	
	/**
	 * Checks for equality between two MS/MS scans objects.
	 *
	 * @return true if the two objects are equal, false if they are not equal
	 */
	public boolean equals(Object obj) {
		
		// Anything that is not an MsMsScanInfo, null included, is not equal.
		if (!(obj instanceof MsMsScanInfo)) {
			return false;
		}
		MsMsScanInfo otherInfo = (MsMsScanInfo)obj;
		
		// Every counter is compared even after a mismatch, so each differing one is printed to
		// standard output as its name, this value and the other value.
		boolean equal = true;
		
		if (mQueryCount != otherInfo.mQueryCount) {
			equal = false;
			System.out.println("mQueryCount " + mQueryCount + " " + otherInfo.mQueryCount);
		}
		if (mQueryOverThreshCount != otherInfo.mQueryOverThreshCount) {
			equal = false;
			System.out.println("mQueryOverThreshCount " + mQueryOverThreshCount + " " + otherInfo.mQueryOverThreshCount);
		}
		if (mQueryAssignedToSeqCount != otherInfo.mQueryAssignedToSeqCount) {
			equal = false;
			System.out.println("mQueryAssignedToSeqCount " + mQueryAssignedToSeqCount + " " + otherInfo.mQueryAssignedToSeqCount);
		}
		if (mQueryAssignedToMultSeqCount != otherInfo.mQueryAssignedToMultSeqCount) {
			equal = false;
			System.out.println("mQueryAssignedToMultSeqCount " + mQueryAssignedToMultSeqCount + " " + otherInfo.mQueryAssignedToMultSeqCount);
		}
		if (mPeptideCount != otherInfo.mPeptideCount) {
			equal = false;
			System.out.println("mPeptideCount " + mPeptideCount + " " + otherInfo.mPeptideCount);
		}
		if (mPeptideAssignedToSeqCount != otherInfo.mPeptideAssignedToSeqCount) {
			equal = false;
			System.out.println("mPeptideAssignedToSeqCount " + mPeptideAssignedToSeqCount + " " + otherInfo.mPeptideAssignedToSeqCount);
		}
		if (mPeptideAssignedToProtCount != otherInfo.mPeptideAssignedToProtCount) {
			equal = false;
			System.out.println("mPeptideAssignedToProtCount " + mPeptideAssignedToProtCount + " " + otherInfo.mPeptideAssignedToProtCount);
		}
		if (mProteinCount != otherInfo.mProteinCount) {
			equal = false;
			System.out.println("mProteinCount " + mProteinCount + " " + otherInfo.mProteinCount);
		}
		
		return equal;
	}
	
	/**
	 * Returns a hash code consistent with equals.
	 *
	 * @return the hash code
	 */
	public int hashCode() {
		int h = mQueryCount;
		h = 31 * h + mQueryOverThreshCount;
		h = 31 * h + mQueryAssignedToSeqCount;
		h = 31 * h + mQueryAssignedToMultSeqCount;
		h = 31 * h + mPeptideCount;
		h = 31 * h + mPeptideAssignedToSeqCount;
		h = 31 * h + mPeptideAssignedToProtCount;
		h = 31 * h + mProteinCount;
		return h;
	}
}
