package ixvevo.io;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import ixvevo.common.MScanException;

import org.w3c.dom.Document;

/**
 * Base of the XML writers: subclasses build a DOM document and write it with writeDocument.
 */
public class MScanXMLFileWriter extends MScanFile
{
	public MScanXMLFileWriter(String filename) throws MScanException
	{
		super(filename);
	}

	/**
	 * Writes the document to the file (UTF-8, indented), replacing its content.
	 */
	protected void writeDocument(Document document) throws MScanException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(new File(mFilename)));
		}
		catch (TransformerException e)
		{
			throw new MScanException("Error while writing file " + mFilename + ": " + e.getMessage());
		}
	}
}
