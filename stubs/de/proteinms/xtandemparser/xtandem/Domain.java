/* Stand-in for the XTandem Parser library (see XTandemFile): a domain element, one peptide match
 * in one protein. */
package de.proteinms.xtandemparser.xtandem;

public class Domain
{
	String mKey, mProteinKey, mSequence, mPre, mPost;
	int mStart, mEnd, mMissedCleavages;
	double mMh, mExpect, mHyperScore, mNextScore;

	public String getDomainKey() { return mKey; }
	public String getProteinKey() { return mProteinKey; }
	public String getDomainSequence() { return mSequence; }
	public String getUpFlankSequence() { return mPre; }
	public String getDownFlankSequence() { return mPost; }
	public int getDomainStart() { return mStart; }
	public int getDomainEnd() { return mEnd; }
	public int getMissedCleavages() { return mMissedCleavages; }
	public double getDomainMh() { return mMh; }
	public double getDomainExpect() { return mExpect; }
	public double getDomainHyperScore() { return mHyperScore; }
	public double getDomainNextScore() { return mNextScore; }
}
