/* Stand-in for the jmzML library (uk.ac.ebi.jmzml), which Maven Central does not serve: the
 * referenceableParamGroupList element of an mzML file (see MzMLUnmarshaller). */
package uk.ac.ebi.jmzml.model.mzml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferenceableParamGroupList
{
	private final Element mElement;

	public ReferenceableParamGroupList(Element element)
	{
		mElement = element;
	}

	/** The ids of the groups and the names of their cvParams. */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("ReferenceableParamGroupList{");
		for (Node g = mElement.getFirstChild(); g != null; g = g.getNextSibling())
		{
			if (!(g instanceof Element))
				continue;
			sb.append(' ').append(((Element) g).getAttribute("id")).append(':');
			for (Node p = g.getFirstChild(); p != null; p = p.getNextSibling())
				if (p instanceof Element)
					sb.append(" [").append(((Element) p).getAttribute("name")).append(']');
		}
		return sb.append(" }").toString();
	}
}
