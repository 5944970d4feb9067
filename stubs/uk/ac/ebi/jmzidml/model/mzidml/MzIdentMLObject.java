/*
 * Stand-in for the jmzIdentML library (uk.ac.ebi.jmzidml), which Maven Central does not serve:
 * a small DOM reader of mzIdentML 1.1 files with only the members this project calls.
 * Base of the model classes: one object wraps one element of the file.
 */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MzIdentMLObject
{
	protected final Element mElement;

	public MzIdentMLObject(Element element)
	{
		mElement = element;
	}

	protected static String name(Node node)
	{
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	protected String attr(String name)
	{
		return mElement.hasAttribute(name) ? mElement.getAttribute(name) : null;
	}

	protected Integer attrInt(String name)
	{
		return attr(name) != null ? Integer.valueOf(attr(name).trim()) : null;
	}

	protected Long attrLong(String name)
	{
		return attr(name) != null ? Long.valueOf(attr(name).trim()) : null;
	}

	protected Double attrDouble(String name)
	{
		return attr(name) != null ? Double.valueOf(attr(name).trim()) : null;
	}

	protected List<String> attrList(String name)
	{
		List<String> ret = new ArrayList<String>();
		if (attr(name) != null)
			for (String s : attr(name).trim().split("\\s+"))
				if (s.length() > 0)
					ret.add(s);
		return ret;
	}

	protected Element child(String name)
	{
		for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name(n).equals(name))
				return (Element) n;
		return null;
	}

	protected <T> T child(String name, Function<Element, T> make)
	{
		Element e = child(name);
		return e != null ? make.apply(e) : null;
	}

	/**
	 * Each call builds a new list of fresh wrappers, so adding to or removing from it leaves the
	 * element unchanged, unlike the live lists that the JAXB getters of jmzIdentML return.
	 */
	protected <T> List<T> children(String name, Function<Element, T> make)
	{
		List<T> ret = new ArrayList<T>();
		for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name(n).equals(name))
				ret.add(make.apply((Element) n));
		return ret;
	}

	public String getId()
	{
		return attr("id");
	}

	public String getName()
	{
		return attr("name");
	}

	public List<CvParam> getCvParam()
	{
		return children("cvParam", CvParam::new);
	}

	public List<UserParam> getUserParam()
	{
		return children("userParam", UserParam::new);
	}
}
