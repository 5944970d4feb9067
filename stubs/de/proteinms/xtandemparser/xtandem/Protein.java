/* Stand-in for the XTandem Parser library (see XTandemFile): a protein element. */
package de.proteinms.xtandemparser.xtandem;

public class Protein
{
	String mLabel, mDescription;
	double mSummedScore;

	public String getLabel() { return mLabel; }
	public String getDescription() { return mDescription; }
	public double getSummedScore() { return mSummedScore; }
}
