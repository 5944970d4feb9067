/* Stand-in for jmzIdentML (see MzIdentMLObject): a PeptideEvidence element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class PeptideEvidence extends MzIdentMLObject
{
	public PeptideEvidence(Element element)
	{
		super(element);
	}

	public String getDBSequenceRef()
	{
		return attr("dBSequence_ref");
	}

	public Integer getStart()
	{
		return attrInt("start");
	}

	public Integer getEnd()
	{
		return attrInt("end");
	}

	public String getPre()
	{
		return attr("pre");
	}

	public String getPost()
	{
		return attr("post");
	}
}
