/*
 * Stand-in for the jmzIdentML library (uk.ac.ebi.jmzidml), which Maven Central does not serve:
 * reads an mzIdentML 1.1 file into a DOM and hands out the model objects this project uses.
 * Paths are absolute element paths such as MzIdentMLElement gives ("/MzIdentML/...").
 */
package uk.ac.ebi.jmzidml.xml.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uk.ac.ebi.jmzidml.MzIdentMLElement;

public class MzIdentMLUnmarshaller
{
	private final Document mDocument;

	public MzIdentMLUnmarshaller(File file)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// The whole file is parsed into one DOM held for this object's life, where jmzIdentML
			// indexes the file and unmarshals elements on demand.
			mDocument = factory.newDocumentBuilder().parse(file);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read mzIdentML file " + file + ": " + e, e);
		}
	}

	private List<Element> find(String xpath)
	{
		List<Element> current = new ArrayList<Element>();
		List<Element> next = null;
		String[] steps = xpath.substring(1).split("/");
		Element root = mDocument.getDocumentElement();

		if (localName(root).equals(steps[0]))
			current.add(root);
		for (int i = 1; i < steps.length; i++)
		{
			next = new ArrayList<Element>();
			for (Element e : current)
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && localName(n).equals(steps[i]))
						next.add((Element) n);
			current = next;
		}
		return current;
	}

	private static String localName(Node node)
	{
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	public int getObjectCountForXpath(String xpath)
	{
		return find(xpath).size();
	}

	@SuppressWarnings("unchecked")
	public <T> T unmarshal(MzIdentMLElement element)
	{
		List<Element> found = find(element.getXpath());
		return found.isEmpty() ? null : (T) element.make(found.get(0));
	}

	public <T> T unmarshal(Class<T> cls)
	{
		return cls.cast(unmarshal(MzIdentMLElement.getType(cls)));
	}

	@SuppressWarnings("unchecked")
	public <T> Iterator<T> unmarshalCollectionFromXpath(MzIdentMLElement element)
	{
		List<T> ret = new ArrayList<T>();
		for (Element e : find(element.getXpath()))
			ret.add((T) element.make(e));
		return ret.iterator();
	}
}
