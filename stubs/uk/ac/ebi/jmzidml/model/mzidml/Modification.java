/* Stand-in for jmzIdentML (see MzIdentMLObject): a Modification element of a peptide. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class Modification extends MzIdentMLObject
{
	public Modification(Element element)
	{
		super(element);
	}

	public Integer getLocation()
	{
		return attrInt("location");
	}

	public List<String> getResidues()
	{
		return attrList("residues");
	}
}
