/* Stand-in for jmzIdentML (see MzIdentMLObject): a PeptideEvidenceRef element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class PeptideEvidenceRef extends MzIdentMLObject
{
	public PeptideEvidenceRef(Element element)
	{
		super(element);
	}

	public String getPeptideEvidenceRef()
	{
		return attr("peptideEvidence_ref");
	}
}
