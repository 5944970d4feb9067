/* Stand-in for the XTandem Parser library (see XTandemFile): proteins by protein key. */
package de.proteinms.xtandemparser.xtandem;

import java.util.HashMap;

public class ProteinMap
{
	final HashMap<String, Protein> mProteins = new HashMap<String, Protein>();

	public Protein getProtein(String key) { return mProteins.get(key); }
}
