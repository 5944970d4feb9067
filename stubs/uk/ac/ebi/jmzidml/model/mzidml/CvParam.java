/* Stand-in for jmzIdentML (see MzIdentMLObject): a cvParam element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class CvParam extends AbstractParam
{
	public CvParam(Element element)
	{
		super(element);
	}
}
