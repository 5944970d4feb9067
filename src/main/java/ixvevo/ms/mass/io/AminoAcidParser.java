/*
 * A SAX handler that reads amino-acid definitions from XML into two caller-supplied maps, one
 * keyed by symbol and one by short name, both holding the same AminoAcid object. startElement
 * opens an amino acid from its attributes or records a pending element and its count. endElement
 * adds that element to the composition or, when the amino acid closes, fills in missing masses and
 * registers it. Element tags must be nested in an aminoacid tag, otherwise endElement throws.
 */
package ixvevo.ms.mass.io;

import java.util.HashMap;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.MassObj;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AminoAcidParser extends MScanXMLFileReaderSAX
{
	// fields
	private HashMap<String,AminoAcid> mSymbolsMap		= null;
	/**
	 * Caller-owned maps, filled in place.
	 */
	private HashMap<String,AminoAcid> mShortNamesMap	= null;

	private AminoAcid	mCurrentAminoAcid	= null;
	private MassObj		mCurrentElement		= null;
	private double		mCurrentElementCount= 0;

	/**
	 * Set once any amino acid is stored, so callers can tell whether the file contributed
	 * anything.
	 */
	private boolean mModified = false;

	// constructor
	public AminoAcidParser( String sFilePath, boolean validate,
							HashMap<String,AminoAcid> symbolsMap,
							HashMap<String,AminoAcid> shortNamesMap )
	{
		super( sFilePath, validate);
		mSymbolsMap			= symbolsMap;
		mShortNamesMap		= shortNamesMap;
	}

	public boolean isModified()
	{
		return mModified;
	}

	public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException
	{
		String sValue = null;
		// Inherited text buffer, cleared at every start tag.
		mCurrentValue = "";

		if( qName.equalsIgnoreCase("aminoacid") )
		{
			mCurrentAminoAcid = new AminoAcid();
			mCurrentAminoAcid.setName( atts.getValue("name") );
			mCurrentAminoAcid.setShortName( atts.getValue("shortname") );
			mCurrentAminoAcid.setSymbol( atts.getValue("symbol") );
			// Masses and frequency are optional; malformed numbers make parseDouble throw
			// NumberFormatException, which is not caught here.
			if( (sValue = atts.getValue("mono_mass")) != null )
				mCurrentAminoAcid.setMonoMass( Double.parseDouble(sValue) );
			if( (sValue = atts.getValue("avge_mass")) != null )
				mCurrentAminoAcid.setAvgMass( Double.parseDouble(sValue) );
			if( (sValue = atts.getValue("freq")) != null )
				mCurrentAminoAcid.setFrequency( Double.parseDouble(sValue) );
		}
		else if( qName.equalsIgnoreCase("element") )
		{
			String sElement = atts.getValue("symbol");
			if( sElement != null )
			{
				// A symbol starting with a digit is looked up as an isotope, anything else as an
				// element; an empty symbol throws at charAt(0).
				if( Character.isDigit( sElement.charAt(0)) )
					mCurrentElement = ElementMap.getIsotope(sElement);
				else
					mCurrentElement = ElementMap.getElement(sElement);

				if( (sValue = atts.getValue("number")) != null )
					mCurrentElementCount = Double.parseDouble(sValue);
			}
		}
	}

	public void endElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		if( qName.equalsIgnoreCase("aminoacid") )
		{
			if( mCurrentAminoAcid == null )
				throw new SAXException("inproper aminoacid definition");

			// A zero mass counts as not given, so the no-argument setters fill it in; calling them
			// at the closing tag means every element tag has already been added to the
			// composition.
			if( mCurrentAminoAcid.getMonoMass() == 0.0 )
				mCurrentAminoAcid.setMonoMass();
			if( mCurrentAminoAcid.getAvgMass() == 0.0  )
				mCurrentAminoAcid.setAvgMass();

			// Same object under both keys; a later definition with the same symbol or short name
			// replaces the earlier one.
			mSymbolsMap.put( mCurrentAminoAcid.getSymbol(), mCurrentAminoAcid );
			mShortNamesMap.put( mCurrentAminoAcid.getShortName(), mCurrentAminoAcid );
			mModified = true;
			mCurrentAminoAcid = null;
		}
		else if( qName.equalsIgnoreCase("element") )
		{
			// A missing symbol, a zero or absent number attribute, or an element outside an
			// aminoacid all end parsing with an exception.
			if( mCurrentAminoAcid == null || mCurrentElement == null || mCurrentElementCount==0 )
				throw new SAXException("inproper composition definition");

			mCurrentAminoAcid.addToComposition( mCurrentElement, mCurrentElementCount);
			// Reset so values from one element tag cannot carry into the next.
			mCurrentElement = null;
			mCurrentElementCount = 0;
		}
	}
}
