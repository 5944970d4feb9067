/* Stand-in for jmzIdentML (see MzIdentMLObject): a SearchModification element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class SearchModification extends MzIdentMLObject
{
	public SearchModification(Element element)
	{
		super(element);
	}

	public List<String> getResidues()
	{
		return attrList("residues");
	}

	public float getMassDelta()
	{
		return attrDouble("massDelta").floatValue();
	}

	public boolean isFixedMod()
	{
		// Only the text "true" gives true here, unlike jmzIdentML, which also reads "1" as true.
		return Boolean.parseBoolean(attr("fixedMod"));
	}
}
