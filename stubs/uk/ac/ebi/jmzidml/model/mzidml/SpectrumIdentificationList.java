/* Stand-in for jmzIdentML (see MzIdentMLObject): a SpectrumIdentificationList element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class SpectrumIdentificationList extends MzIdentMLObject
{
	public SpectrumIdentificationList(Element element)
	{
		super(element);
	}

	public List<SpectrumIdentificationResult> getSpectrumIdentificationResult()
	{
		return children("SpectrumIdentificationResult", SpectrumIdentificationResult::new);
	}
}
