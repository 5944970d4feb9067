/* Stand-in for the JRAP library (see MSXMLParser): one mzXML scan with its peaks. */
package org.systemsbiology.jrap.stax;

public class Scan
{
	final ScanHeader mHeader = new ScanHeader();
	double[][] mPeaks = new double[2][0];

	public ScanHeader getHeader() { return mHeader; }

	/** [0] the m/z values, [1] the intensities. */
	public double[][] getMassIntensityList() { return mPeaks; }
}
