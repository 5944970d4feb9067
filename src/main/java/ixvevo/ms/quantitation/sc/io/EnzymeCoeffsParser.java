package ixvevo.ms.quantitation.sc.io;

import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.quantitation.sc.EnzymeCoeffs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX reader of the enzyme coefficients file: each enzyme element holds name, a and b, and is put
 * into the caller's map under its name.
 */
public class EnzymeCoeffsParser extends MScanXMLFileReaderSAX
{
	private LinkedHashMap<String, EnzymeCoeffs> mMap = null;
	private EnzymeCoeffs mCurrentElement = null;

	public EnzymeCoeffsParser(String fileName, boolean commonFile, LinkedHashMap<String, EnzymeCoeffs> map)
	{
		super(fileName, commonFile);

		mMap = map;
	}

	public void readFile() throws MScanException
	{
		readFile("enzyme coefficients ");
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		mCurrentValue = "";

		if (qName.equalsIgnoreCase("enzyme"))
			mCurrentElement = new EnzymeCoeffs();
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Appends, as the parser may deliver one text run in several chunks.
		mCurrentValue += new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		if (mCurrentElement == null)
			return;

		if (qName.equalsIgnoreCase("enzyme"))
		{
			mMap.put(mCurrentElement.getName(), mCurrentElement);
			mCurrentElement = null;
		}
		else if (qName.equalsIgnoreCase("name"))
			mCurrentElement.setName(mCurrentValue.trim());
		else if (qName.equalsIgnoreCase("a"))
			mCurrentElement.setA(Double.parseDouble(mCurrentValue.trim()));
		else if (qName.equalsIgnoreCase("b"))
			mCurrentElement.setB(Double.parseDouble(mCurrentValue.trim()));
	}
}
