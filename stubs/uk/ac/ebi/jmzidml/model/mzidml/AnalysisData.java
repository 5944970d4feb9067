/* Stand-in for jmzIdentML (see MzIdentMLObject): the AnalysisData element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class AnalysisData extends MzIdentMLObject
{
	public AnalysisData(Element element)
	{
		super(element);
	}

	public List<SpectrumIdentificationList> getSpectrumIdentificationList()
	{
		return children("SpectrumIdentificationList", SpectrumIdentificationList::new);
	}
}
