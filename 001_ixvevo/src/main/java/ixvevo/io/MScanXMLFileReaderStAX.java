package ixvevo.io;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

/**
 * Base of the streaming (StAX) XML readers, with helpers for the element the reader is on.
 */
public class MScanXMLFileReaderStAX
{
	/**
	 * @return the value of the attribute with this local name (any namespace) of the current
	 *         element, or null when it has none
	 */
	protected String getAttribValue(XMLStreamReader streamReader, String name)
	{
		for (int i = 0; i < streamReader.getAttributeCount(); i++)
		{
			QName qName = streamReader.getAttributeName(i);

			if (qName.getLocalPart().equals(name))
				return streamReader.getAttributeValue(i);
		}

		return null;
	}
}
