/* Stand-in for jmzIdentML (see MzIdentMLObject): a cvParam or userParam element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class AbstractParam extends MzIdentMLObject
{
	public AbstractParam(Element element)
	{
		super(element);
	}

	public String getValue()
	{
		return attr("value");
	}

	public String getUnitName()
	{
		return attr("unitName");
	}
}
