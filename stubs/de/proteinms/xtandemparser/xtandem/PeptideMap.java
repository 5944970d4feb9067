/* Stand-in for the XTandem Parser library (see XTandemFile): peptides by spectrum number. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

public class PeptideMap
{
	final HashMap<Integer, ArrayList<Peptide>> mPeptides = new HashMap<Integer, ArrayList<Peptide>>();

	public ArrayList<Peptide> getAllPeptides(int spectrumNumber)
	{
		ArrayList<Peptide> ret = mPeptides.get(spectrumNumber);
		return ret != null ? ret : new ArrayList<Peptide>();
	}
}
