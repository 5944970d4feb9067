/* Stand-in for jmzIdentML (see MzIdentMLObject): the SpectrumIdentificationProtocol element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class SpectrumIdentificationProtocol extends MzIdentMLObject
{
	public SpectrumIdentificationProtocol(Element element)
	{
		super(element);
	}

	public Param getSearchType()
	{
		return child("SearchType", Param::new);
	}

	public ParamList getAdditionalSearchParams()
	{
		return child("AdditionalSearchParams", ParamList::new);
	}

	public ModificationParams getModificationParams()
	{
		return child("ModificationParams", ModificationParams::new);
	}

	public Enzymes getEnzymes()
	{
		return child("Enzymes", Enzymes::new);
	}

	public ParamList getParentTolerance()
	{
		return child("ParentTolerance", ParamList::new);
	}

	public ParamList getFragmentTolerance()
	{
		return child("FragmentTolerance", ParamList::new);
	}

	public ParamList getThreshold()
	{
		return child("Threshold", ParamList::new);
	}
}
