/* Stand-in for the XTandem Parser library (see XTandemFile): a spectrum (model group). */
package de.proteinms.xtandemparser.xtandem;

public class Spectrum
{
	int mId, mNumber, mCharge;
	double mMh;
	String mRt;

	/** The spectrum id of the input file (group id). */
	public int getSpectrumId() { return mId; }
	/** The position of the spectrum in the output file (from 1). */
	public int getSpectrumNumber() { return mNumber; }
	public int getPrecursorCharge() { return mCharge; }
	public double getPrecursorMh() { return mMh; }
	/** In seconds. */
	public String getPrecursorRetentionTime() { return mRt; }
}
