/* Stand-in for the XTandem Parser library (see XTandemFile): fixed and variable modifications;
 * a residue modification is fixed when the input parameters list its mass and residue under
 * "residue, modification mass". */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

import de.proteinms.xtandemparser.interfaces.Modification;

public class ModificationMap
{
	final ArrayList<Modification> mFixed = new ArrayList<Modification>();
	final HashMap<String, ArrayList<Modification>> mVariable = new HashMap<String, ArrayList<Modification>>();

	static Modification create(final String name, final double mass, final String location)
	{
		return new Modification()
		{
			public String getName() { return name; }
			public double getMass() { return mass; }
			public String getLocation() { return location; }
		};
	}

	public ArrayList<Modification> getAllFixedModifications()
	{
		return mFixed;
	}

	public ArrayList<Modification> getVariableModifications(String domainKey)
	{
		ArrayList<Modification> ret = mVariable.get(domainKey);
		return ret != null ? ret : new ArrayList<Modification>();
	}
}
