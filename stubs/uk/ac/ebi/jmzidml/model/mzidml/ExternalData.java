/* Stand-in for jmzIdentML (see MzIdentMLObject): a file named by its location (SpectraData, SourceFile). */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class ExternalData extends MzIdentMLObject
{
	public ExternalData(Element element)
	{
		super(element);
	}

	public String getLocation()
	{
		return attr("location");
	}
}
