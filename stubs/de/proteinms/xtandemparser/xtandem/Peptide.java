/* Stand-in for the XTandem Parser library (see XTandemFile): the peptide element of one protein
 * of a spectrum, holding its domains. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.List;

public class Peptide
{
	final List<Domain> mDomains = new ArrayList<Domain>();

	public List<Domain> getDomains() { return mDomains; }
}
