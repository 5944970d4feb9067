/* Stand-in for jmzIdentML (see MzIdentMLObject): a SpectrumIdentificationResult element (one spectrum). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class SpectrumIdentificationResult extends MzIdentMLObject
{
	public SpectrumIdentificationResult(Element element)
	{
		super(element);
	}

	public String getSpectrumID()
	{
		return attr("spectrumID");
	}

	public List<SpectrumIdentificationItem> getSpectrumIdentificationItem()
	{
		return children("SpectrumIdentificationItem", SpectrumIdentificationItem::new);
	}
}
