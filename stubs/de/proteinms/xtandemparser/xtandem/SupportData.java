/* Stand-in for the XTandem Parser library (see XTandemFile): the fragment ion spectrum of a
 * spectrum group. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;

public class SupportData
{
	String mDescription;
	ArrayList<Double> mMz = new ArrayList<Double>();
	ArrayList<Double> mIntensity = new ArrayList<Double>();

	public String getFragIonSpectrumDescription() { return mDescription; }
	public ArrayList<Double> getXValuesFragIonMass2Charge() { return mMz; }
	public ArrayList<Double> getYValuesFragIonMass2Charge() { return mIntensity; }
}
