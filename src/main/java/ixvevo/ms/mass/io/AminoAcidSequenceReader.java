/*
 * A SAX handler that rebuilds amino-acid sequences and their modifications from the XML layout
 * AminoAcidSequenceWriter produces. Each sequence tag creates a sequence from its amino_acids
 * attribute. Each nested modification tag looks up a PTM by name and mono mass and copies it, and
 * the copy is attached at its site index when the tag closes. Sequences are kept in a
 * LinkedHashMap keyed by themselves, so getters return them in file order, and an equal sequence
 * read again replaces the stored value but keeps its first position.
 */
package ixvevo.ms.mass.io;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AminoAcidSequenceReader extends MScanXMLFileReaderSAX
{
	// fields
	private LinkedHashMap<AminoAcidSequence,AminoAcidSequence> mSequencesHash = null;

	/**
	 * Per-tag state, reset after each closing tag so leftovers from one tag are not reused.
	 */
	private AminoAcidSequence mCurrentSequence	= null;
	private PTM mCurrentPtm						= null;
	private String mCurrentSite 				= null;

	// constructor
	public AminoAcidSequenceReader( String sFilePath, boolean validate )
	{
		super( sFilePath, validate);
		mSequencesHash = new LinkedHashMap<AminoAcidSequence,AminoAcidSequence>();
	}

	public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException
	{
		String sValue = null;
		mCurrentValue = "";

		if( qName.equalsIgnoreCase("sequence") )
		{
			// A missing or empty amino_acids attribute aborts parsing.
			if( (sValue = atts.getValue("amino_acids")) != null && sValue.length() > 0 )
				mCurrentSequence = new AminoAcidSequence( sValue );
			else
				throw new SAXException("inproper sequence definition");
		}
		else if( qName.equalsIgnoreCase("modification") )  // modification in sequence
		{
			sValue = atts.getValue("name");
			if( sValue != null )
			{
				mCurrentPtm = PTMTools.getPTM( sValue, Double.parseDouble(atts.getValue("mono_mass")) );
				// Copying gives a separate PTM instance, so setFixed below never acts on the
				// object getPTM returned.
				mCurrentPtm = new PTM(mCurrentPtm);
			}
			else
				throw new SAXException("inproper modification definition");


			// Fixed is true only for the exact text "1", the form the writer emits.
			if((sValue = atts.getValue("fixed")) != null )
				mCurrentPtm.setFixed( sValue.equals("1") );

			// The site is kept as text and parsed at the closing tag; without it endElement
			// throws.
			if((sValue = atts.getValue("site")) != null )
				mCurrentSite = sValue;
		}

	}

	public void endElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		// The writer's modifications wrapper matches no branch here and is ignored.
		if( qName.equalsIgnoreCase("sequence") )  // sequence
		{
			if( mCurrentSequence == null )
				throw new SAXException("inproper sequence definition");

			mSequencesHash.put( mCurrentSequence, mCurrentSequence );
			mCurrentSequence = null;
		}
		else if( qName.equalsIgnoreCase("modification") )  // modification in sequence
		{
			if( mCurrentSequence == null || mCurrentPtm == null || mCurrentSite == null )
				throw new SAXException("inproper modification definition");

			// A non-numeric site makes parseInt throw NumberFormatException.
			mCurrentSequence.setPTM(
					mCurrentPtm,
					Integer.parseInt( mCurrentSite ) );
			mCurrentPtm = null;
			mCurrentSite = null;
		}
	}

	public LinkedHashMap<AminoAcidSequence,AminoAcidSequence> getSequences()
	{
		return mSequencesHash;
	}

	public Vector<AminoAcidSequence> getSequenceList()
	{
		// A new Vector in file order; changing it does not alter the map.
		if( mSequencesHash != null )
			return new Vector<AminoAcidSequence>( mSequencesHash.values());
		else
			return null;
	}

	public Iterator<AminoAcidSequence> getSequencesIterator()
	{
		// Iterates the live map values rather than a copy.
		if( mSequencesHash != null )
			return mSequencesHash.values().iterator();
		else
			return null;
	}

}
