/*
 * Base SAX handler that streams an XML file, read from disk or from the jar as chosen by fromJar,
 * into callbacks on this same object. readFile builds a parser with external entities and DTDs
 * turned off, opens the stream through MScanSystemTools and parses with this object as the
 * handler. characters gathers element text into mCurrentValue for subclasses. Parse failures
 * become an MScanException whose message includes the caller's logMessage. mWarnings starts empty
 * and nothing here adds to it.
 */
package ixvevo.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler. Subclasses add element callbacks, set mCurrentValue to "" in startElement and
 * read it in endElement, where it holds the element's text.
 */
public class
	MScanXMLFileReaderSAX extends DefaultHandler
{
	protected String						mFilename = null;
	/**
	 * The constructor always overwrites this default.
	 */
	protected boolean						mFromJar = true;
	/**
	 * If characters runs before a subclass sets this to "", string concatenation with null makes
	 * the text start with "null".
	 */
	protected String						mCurrentValue = null;
	protected List<String>					mWarnings = null;
		
	//
	// Constructor
	//
	public
	MScanXMLFileReaderSAX(String				filename,
						boolean				fromJar)
	{
		super();
		
		mWarnings = new ArrayList<String>();
		mFilename = filename;
		mFromJar = fromJar;
	}
	
	//
	// Public methods
	//
	public List<String>
	getWarnings()
	{
		return mWarnings;
	}
	
	public void
	readFile(String 		logMessage)
		throws 
			MScanException
	{
		SAXParserFactory 					saxParserFactory = null;
		SAXParser 							saxParser = null;
		InputSource							source = null;
		
		saxParserFactory = SAXParserFactory.newInstance();
		try 
		{
			// Refuse external entities and external DTDs
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			saxParser = saxParserFactory.newSAXParser();
			
			source = new InputSource(MScanSystemTools.getInputStream(mFilename, mFromJar));
			saxParser.parse(source, this);
		}
		catch (SAXException ex)
		{
			// logMessage goes directly before "file", so "config " gives "Error while reading
			// config file (SAX): ..." and readFile() gives "Error while reading file ...".
			throw new MScanException("Error while reading " + logMessage + "file (SAX): " + ex.getMessage());
		}
		catch (ParserConfigurationException ex)
		{
			throw new MScanException("Error while reading " + logMessage + "file (Parser Configuration): " + ex.getMessage());
		}
		catch (IOException ex)
		{
			// Only the I/O case also prints the stack trace.
			ex.printStackTrace();
			throw new MScanException("Error while reading " + logMessage + "file (I/O): " + ex.getMessage());
		}
		catch (NumberFormatException ex)
		{
			// A NumberFormatException thrown by a subclass callback while parsing passes out of
			// saxParser.parse and is reported here.
			throw new MScanException("Error while reading " + logMessage + "file (number format): " + ex.getMessage());
		}
	}
	
	public void
	readFile()
		throws 
			MScanException
	{
		readFile("");
	}
	
	//
	// (Re)defined methods
	//
	public void 
	characters(char[] 			ch,
			int 			start, 
			int 			length) throws SAXException 
	{
		// The parser may deliver one text run in several calls, so the pieces are appended.
		mCurrentValue += new String(ch, start, length);
	}

}
