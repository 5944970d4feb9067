/* Stand-in for jmzIdentML (see MzIdentMLObject): an Enzyme element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class Enzyme extends MzIdentMLObject
{
	public Enzyme(Element element)
	{
		super(element);
	}

	public Integer getMissedCleavages()
	{
		return attrInt("missedCleavages");
	}

	public ParamList getEnzymeName()
	{
		return child("EnzymeName", ParamList::new);
	}
}
