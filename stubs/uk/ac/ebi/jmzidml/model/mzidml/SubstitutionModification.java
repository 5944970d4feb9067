/* Stand-in for jmzIdentML (see MzIdentMLObject): a SubstitutionModification element of a peptide. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class SubstitutionModification extends MzIdentMLObject
{
	public SubstitutionModification(Element element)
	{
		super(element);
	}

	public int getLocation()
	{
		return attrInt("location");
	}

	public String getReplacementResidue()
	{
		return attr("replacementResidue");
	}
}
