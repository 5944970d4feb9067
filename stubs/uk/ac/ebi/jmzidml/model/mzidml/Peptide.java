/* Stand-in for jmzIdentML (see MzIdentMLObject): a Peptide element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class Peptide extends MzIdentMLObject
{
	public Peptide(Element element)
	{
		super(element);
	}

	public String getPeptideSequence()
	{
		Element e = child("PeptideSequence");
		// Trims surrounding whitespace, which jmzIdentML's JAXB binding keeps.
		return e != null ? e.getTextContent().trim() : null;
	}

	public List<Modification> getModification()
	{
		return children("Modification", Modification::new);
	}

	public List<SubstitutionModification> getSubstitutionModification()
	{
		return children("SubstitutionModification", SubstitutionModification::new);
	}
}
