/*
 * Static helpers that read the text or integer value of DOM elements and parse an XML string into
 * a Document with external entities and DTDs turned off.
 */
package ixvevo.io;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class
	MScanXMLTools
{
	//
	// Public static methods
	//
	public static String
	getTextValue(Element			element)
	{
		// Only the first child's value is returned: <a>12</a> gives "12". If the first child is an
		// element, the result is null, and an element with no children throws
		// NullPointerException.
		return element.getFirstChild().getNodeValue();
	}

	public static String
	getTextValue(Element			element,
				String				tagName)
	{
		String						value = null;
		NodeList					list = null;

		// getElementsByTagName searches all descendants, not only direct children, and the first
		// match in document order is used. If nothing matches, the result is null.
		if ((list = element.getElementsByTagName(tagName)) != null &&
			list.getLength() > 0)
		{
			value = getTextValue((Element) list.item(0));
		}

		return value;
	}

	public static int
	getIntValue(Element				element)
		throws
			NumberFormatException
	{
		return Integer.parseInt(getTextValue(element));
	}

	public static int
	getIntValue(Element				element,
				String				tagName)
		throws
			NumberFormatException
	{
		// With no matching tag, getTextValue returns null and Integer.parseInt(null) throws
		// NumberFormatException.
		return Integer.parseInt(getTextValue(element, tagName));
	}
	
	public static Document 
	documentFromString(String 		xml)
		throws 
			Exception 
	{
	    DocumentBuilderFactory	factory = DocumentBuilderFactory.newInstance();

	    // Refuse external entities and external DTDs
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    DocumentBuilder 		builder = factory.newDocumentBuilder();
	    InputSource 			is = new InputSource(new StringReader(xml));

	    // Parse errors propagate under the broad declared Exception.
	    return builder.parse(is);
	}
}


/*
 * End of file
 */
