/* Stand-in for jmzIdentML (see MzIdentMLObject): an element holding a list of cvParam and
 * userParam elements (tolerances, thresholds, enzyme names, additional search params). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParamList extends MzIdentMLObject
{
	public ParamList(Element element)
	{
		super(element);
	}

	/** Both kinds of params, in file order. */
	public List<AbstractParam> getParamGroup()
	{
		List<AbstractParam> ret = new ArrayList<AbstractParam>();
		for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name(n).equals("cvParam"))
				ret.add(new CvParam((Element) n));
			else if (n instanceof Element && name(n).equals("userParam"))
				ret.add(new UserParam((Element) n));
		return ret;
	}
}
