/*
 * Writes amino-acid sequences to XML by building a DOM tree and handing it to the base class's
 * writeDocument. The output is a sequences root with one sequence element per entry carrying
 * amino_acids. For modified sequences a modifications wrapper lists each PTM with its name,
 * mono_mass, site index and fixed flag as "1" or "0", the form AminoAcidSequenceReader reads back.
 */
package ixvevo.ms.mass.io;

import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileWriter;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AminoAcidSequenceWriter extends MScanXMLFileWriter
{
	// Constructors
	public AminoAcidSequenceWriter( String sFilePath ) throws MScanException
	{
		super( sFilePath );
	}

	public void write( HashMap<AminoAcidSequence,AminoAcidSequence> sequencesHash ) throws MScanException
	{
		// Writes the map's values in its iteration order; a null map writes nothing.
		if( sequencesHash != null )
			write( new Vector<AminoAcidSequence>(sequencesHash.values()));
	}

	public void write( Vector<AminoAcidSequence> sequencesList ) throws MScanException
	{
		Document doc     = null;
		Element sequencesElem     = null;
		Element	  sequenceElem	  		  = null;
		Element	  modificationsElem		  = null;
		Element	  modificationElem		  = null;

		Attr attribute = null;
		AminoAcidSequence sequence = null;
		PTM ptm = null;

		// build DOM
		try
		{
			// With a null list no document is built and nothing is written.
			if ( sequencesList != null )
			{
				//create a new Document object
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

				sequencesElem = doc.createElement("sequences");
				doc.appendChild(sequencesElem);
				for( int i=0; i<sequencesList.size(); i++ )
				{
					sequence = sequencesList.get(i);
					sequenceElem = doc.createElement("sequence");
					sequencesElem.appendChild(sequenceElem);

					attribute = doc.createAttribute("amino_acids");
					attribute.setValue( sequence.getSequence() );
					sequenceElem.setAttributeNode(attribute);

					// Only sequences reporting isModified(false) get a modifications block, and
					// positions without a PTM are skipped.
					if( sequence.isModified(false) )
					{
						modificationsElem = doc.createElement("modifications");
						sequenceElem.appendChild(modificationsElem);
						for( int j=0; j<sequence.length(); j++ )
						{
							ptm = sequence.getPTM(j);
							if( ptm != null )
							{
								modificationElem = doc.createElement("modification");
								modificationsElem.appendChild(modificationElem);

								attribute = doc.createAttribute("name");
								attribute.setValue( ptm.getName() );
								modificationElem.setAttributeNode(attribute);

								attribute = doc.createAttribute("mono_mass");
								attribute.setValue(String.valueOf(ptm.getMonoMass()) );
								modificationElem.setAttributeNode(attribute);

								attribute = doc.createAttribute("site");
								// The site is the zero-based position j, which the reader passes
								// straight to setPTM.
								attribute.setValue(String.valueOf(j) );
								modificationElem.setAttributeNode(attribute);

								attribute = doc.createAttribute("fixed");
								attribute.setValue( ptm.isFixed() ? "1" : "0" );
								modificationElem.setAttributeNode(attribute);
							}
						}
					}
				}
				writeDocument( doc );
				}
		}
		catch (ParserConfigurationException pce)
		{
			// The exception is printed, not rethrown, so the caller returns normally with nothing
			// written.
			pce.printStackTrace();
		}
	}
}
