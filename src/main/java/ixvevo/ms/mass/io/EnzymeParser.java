/*
 * A SAX handler that builds Enzyme objects from XML in which each property is a child element
 * holding text rather than an attribute. Text is collected through characters into mCurrentValue,
 * which every start tag clears, and each closing child tag trims it and sets the matching property
 * on the open enzyme. Closing the enzyme stores it in the caller's LinkedHashMap under its name,
 * preserving file order. Terminal gains become pseudo amino acids whose composition is parsed from
 * the text.
 */
package ixvevo.ms.mass.io;

import java.util.LinkedHashMap;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.ElementsComposition;
import ixvevo.ms.mass.Enzyme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnzymeParser extends MScanXMLFileReaderSAX 
{
	// fields
	private LinkedHashMap<String,Enzyme> mMap = null;
	/**
	 * This field hides the inherited mCurrentValue, so every method here reads and writes only
	 * this one.
	 */
	private String mCurrentValue = null;
	private Enzyme mCurrentEnzyme = null;

	public EnzymeParser( String sFilePath, boolean validate, LinkedHashMap<String,Enzyme> enzymes )
	{
		super( sFilePath, validate);
		mMap = enzymes;
	}

	public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException
	{
		mCurrentValue = "";
		// Property tags rely on mCurrentEnzyme having been created by an enclosing enzyme tag.
		if( qName.equalsIgnoreCase("enzyme") )
			mCurrentEnzyme = new Enzyme();
	}
	
	public void characters( char[] ch, int start, int length ) throws SAXException 
	{
		// Each call appends its chunk, so the value holds all text delivered since the element started.
		mCurrentValue += new String(ch, start, length);
	}

	public void endElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		AminoAcid aa = null;

		if( qName.equalsIgnoreCase("enzyme") )
		{
			// Keyed by name, so the name tag must close before the enzyme does; a repeated name
			// replaces the earlier enzyme but keeps its place in map order.
			mMap.put( mCurrentEnzyme.getName(), mCurrentEnzyme );
		}
		else if( qName.equalsIgnoreCase("name") )
			mCurrentEnzyme.setName( mCurrentValue.trim() );
		else if( qName.equalsIgnoreCase("cleavageAfter") )
			mCurrentEnzyme.setCleavageAfter( mCurrentValue.trim() );
		else if( qName.equalsIgnoreCase("cleavageBefore") )
			mCurrentEnzyme.setCleavageBefore( mCurrentValue.trim() );
		else if( qName.equalsIgnoreCase("restrictionAfter") )
			mCurrentEnzyme.setRestrictionAfter( mCurrentValue.trim() );
		else if( qName.equalsIgnoreCase("restrictionBefore") )
			mCurrentEnzyme.setRestrictionBefore( mCurrentValue.trim() );
		else if( qName.equalsIgnoreCase("semispecific") )
			mCurrentEnzyme.setSemispecific( Integer.parseInt(mCurrentValue.trim()) == 1 ? true : false );
		else if( qName.equalsIgnoreCase("ntermgain") )
		{
			// "N-term" serves as name, short name and symbol, and the composition is parsed from
			// the tag's text.
			aa = new AminoAcid("N-term", "N-term", "N-term");
			aa.setComposition( ElementsComposition.parseComposition( mCurrentValue.trim()) );
			mCurrentEnzyme.setNtermGain(aa);
		}
		else if( qName.equalsIgnoreCase("ctermgain") )
		{
			aa = new AminoAcid("C-term", "C-term", "C-term");
			aa.setComposition( ElementsComposition.parseComposition( mCurrentValue.trim()) );
			mCurrentEnzyme.setCtermGain(aa);
		}
	}	
}
