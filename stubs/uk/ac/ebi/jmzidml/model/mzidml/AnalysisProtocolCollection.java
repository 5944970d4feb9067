/* Stand-in for jmzIdentML (see MzIdentMLObject): the AnalysisProtocolCollection element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class AnalysisProtocolCollection extends MzIdentMLObject
{
	public AnalysisProtocolCollection(Element element)
	{
		super(element);
	}

	public List<SpectrumIdentificationProtocol> getSpectrumIdentificationProtocol()
	{
		return children("SpectrumIdentificationProtocol", SpectrumIdentificationProtocol::new);
	}

	/**
	 * This stub returns a bare MzIdentMLObject here, where jmzIdentML returns a
	 * ProteinDetectionProtocol.
	 */
	public MzIdentMLObject getProteinDetectionProtocol()
	{
		return child("ProteinDetectionProtocol", MzIdentMLObject::new);
	}
}
