/*
 * A SAX handler that loads chemical elements and their isotopes from XML into two caller-supplied
 * maps, elements keyed by symbol and isotopes by isotope symbol. Isotope tags must sit inside an
 * element tag, and each closing isotope is added to the open element and registered. Closing the
 * element sorts its isotopes, fills in masses that were not given, warns when isotope
 * probabilities do not sum to one and stores the element. Missing symbols, masses or isotopes
 * abort parsing with a SAXException.
 */
package ixvevo.ms.mass.io;

import java.util.Arrays;
import java.util.HashMap;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.Isotope;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ElementParser extends MScanXMLFileReaderSAX
{
	// fields
	private HashMap<String,Element> mElementsMap = null;
	/**
	 * Caller-owned maps, filled in place.
	 */
	private HashMap<String,Isotope> mIsotopesMap = null;

	private Element mCurrentElement = null;
	private Isotope mCurrentIsotope = null;

	/**
	 * Set once any element is stored.
	 */
	private boolean mModified = false;

	// constructor
	public ElementParser( String sFilePath, boolean validate, HashMap<String,Element> elementMap, HashMap<String,Isotope> isotopeMap )
	{
		super( sFilePath, validate);
		mElementsMap = elementMap;
		mIsotopesMap = isotopeMap;
	}

	public boolean isModified()
	{
		return mModified;
	}

	public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException
	{
		String sValue = null;
		mCurrentValue = "";

		if( qName.equalsIgnoreCase("element") )
		{
			mCurrentElement = new Element();
			mCurrentElement.setName( atts.getValue("name") );
			mCurrentElement.setSymbol( atts.getValue("symbol") );
			if( (sValue = atts.getValue("atomicnumber")) != null )
				mCurrentElement.setAtomicNumber( Integer.parseInt(sValue) );
			if( (sValue = atts.getValue("mono_mass")) != null )
				mCurrentElement.setMonoMass( Double.parseDouble(sValue) );
			if( (sValue = atts.getValue("avge_mass")) != null )
				mCurrentElement.setAvgMass( Double.parseDouble(sValue) );
		}
		else if( qName.equalsIgnoreCase("isotope") )
		{
			mCurrentIsotope = new Isotope();
			mCurrentIsotope.setSymbol( atts.getValue("symbol") );

			if( (sValue = atts.getValue("mass")) != null )
				mCurrentIsotope.setMass( Double.parseDouble(sValue));
			if( (sValue = atts.getValue("prob")) != null )
				mCurrentIsotope.setProb( Double.parseDouble(sValue) );
			if( (sValue = atts.getValue("massnumber")) != null )
				mCurrentIsotope.setMassNumber( Integer.parseInt(sValue) );

			// An isotope without its own symbol gets one built from the enclosing element's symbol
			// and the massnumber attribute read just above.
			if( mCurrentIsotope.getSymbol() == null && mCurrentElement != null )
				mCurrentIsotope.setSymbol(
					mCurrentElement.getSymbol(),
					mCurrentIsotope.getMassNumber() );
		}

	}

	public void endElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		if( qName.equalsIgnoreCase("element") )
		{
			int iNum = 0;

			// An element with no symbol or no isotopes is rejected; the isotope count is kept for
			// the sort check.
			if( mCurrentElement == null
					|| mCurrentElement.getSymbol() == null
					|| (iNum = mCurrentElement.getIsotopesCount()) <= 0 )
				throw new SAXException("inproper element definition");

			if( iNum > 1 )
				Arrays.sort( mCurrentElement.getIsotopes() );
			// Zero means the mass was not given; the no-argument setters run here, after every
			// isotope is attached.
			if( mCurrentElement.getAvgMass() == 0.0 )
				mCurrentElement.setAvgMass();
			if( mCurrentElement.getMonoMass() == 0.0 )
				mCurrentElement.setMonoMass();
			// A probability mismatch is not fatal; it only adds a line to the inherited mWarnings
			// list.
			if( !mCurrentElement.checkIsotopeProbs() )
				mWarnings.add("WARNIG: sum of isotope probabilities "
						+ mCurrentElement.getIsotopeProbs()
						+ "!=1.0 for elament "+mCurrentElement.getSymbol() );

			// A later element with the same symbol replaces the earlier one.
			mElementsMap.put( mCurrentElement.getSymbol(), mCurrentElement );
			mModified = true;
			mCurrentElement = null;
		}
		else if( qName.equalsIgnoreCase("isotope") )
		{
			// Rejects an isotope outside an element, one without a symbol, or one with an absent
			// or zero mass.
			if( mCurrentElement == null || mCurrentIsotope == null || mCurrentIsotope.getSymbol() == null
					|| mCurrentIsotope.getMass() == 0.0 )
				throw new SAXException("inproper isotope definition");

			mCurrentElement.addIsotope( mCurrentIsotope  );
			// Each isotope is registered as soon as it closes, so it stays in the map even if its
			// element is later rejected.
			mIsotopesMap.put( mCurrentIsotope.getSymbol(), mCurrentIsotope );
			mCurrentIsotope = null;
		}
	}
}
