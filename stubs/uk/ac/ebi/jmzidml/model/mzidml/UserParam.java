/* Stand-in for jmzIdentML (see MzIdentMLObject): a userParam element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class UserParam extends AbstractParam
{
	public UserParam(Element element)
	{
		super(element);
	}
}
