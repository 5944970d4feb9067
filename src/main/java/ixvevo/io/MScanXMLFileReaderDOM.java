/*
 * Loads a whole XML file into a DOM Document kept in mDocument for subclasses. parse must run
 * before getDocument or any subclass walk, since mDocument stays null until then. Every parser
 * failure is rethrown as an MScanException carrying only the original message.
 */
package ixvevo.io;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class
	MScanXMLFileReaderDOM extends MScanFile
{
	protected Document						mDocument = null;					

	//
	// Constructor
	//
	public
	MScanXMLFileReaderDOM(String			filename)
		throws
			MScanException
	{
		super(filename);
	}	

	//
	// (Re)defined methods
	//
	public void
	parse()
		throws
			MScanException 
	{
		File								xmlFile = new File(mFilename);
		DocumentBuilderFactory				documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder						documentBuilder = null;

		try
		{
			// Refuse external entities and external DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// The features must be set before the builder is created, because a builder takes the
			// factory settings at creation. A parser that rejects a feature throws
			// ParserConfigurationException, which is caught below.
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			mDocument = documentBuilder.parse(xmlFile);

			// Merge adjacent text nodes and remove empty ones
			(mDocument.getDocumentElement()).normalize();

		}
		catch (ParserConfigurationException ex)
		{
			// Each catch keeps only the message text, so the original exception type and stack
			// trace are not carried on.
			throw new MScanException(ex.getMessage());
		}
		catch (SAXException ex)
		{
			throw new MScanException(ex.getMessage());
		}
		catch (IOException ex)
		{
			throw new MScanException(ex.getMessage());
		}
	}

	//
	// Public methods
	//
	public Document
	getDocument()
	{
		return mDocument;
	}
}


/*
 * End of file
 */
