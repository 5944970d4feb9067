/*
 * Stand-in for the jmzML library (uk.ac.ebi.jmzml), which Maven Central does not serve: reads an
 * mzML (or indexed mzML) file into a DOM and builds the model object of an element found by its
 * path of element names below the mzML element, for example "referenceableParamGroupList".
 */
package uk.ac.ebi.jmzml.xml.io;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MzMLUnmarshaller
{
	private final Element mMzML;

	public MzMLUnmarshaller(File file)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
			Element mzML = "mzML".equals(root.getLocalName()) ? root : child(root, "mzML");
			if (mzML == null)
				throw new IllegalArgumentException("not an mzML file");
			mMzML = mzML;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read mzML file " + file + ": " + e, e);
		}
	}

	private static Element child(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	/**
	 * @return the object built from the element, or null when the file has none
	 */
	public <T> T unmarshalFromXpath(String xpath, Class<T> cls)
	{
		Element e = mMzML;
		for (String step : xpath.replaceFirst("^/?(mzML/)?", "").split("/"))
			if (e != null && step.length() > 0)
				e = child(e, step);
		try
		{
			return e == null ? null : cls.getConstructor(Element.class).newInstance(e);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalArgumentException("Cannot build " + cls.getName(), ex);
		}
	}
}
