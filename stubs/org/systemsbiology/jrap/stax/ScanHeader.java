/* Stand-in for the JRAP library (org.systemsbiology.jrap.stax), which Maven Central does not
 * serve: the attributes of one mzXML scan and of its precursor. */
package org.systemsbiology.jrap.stax;

public class ScanHeader
{
	int mPrecursorCharge;
	double mRetentionTime, mPrecursorMz, mPrecursorIntensity;

	public int getPrecursorCharge() { return mPrecursorCharge; }
	public double getPrecursorMz() { return mPrecursorMz; }
	public double getPrecursorIntensity() { return mPrecursorIntensity; }
	/** In seconds. */
	public double getDoubleRetentionTime() { return mRetentionTime; }
}
