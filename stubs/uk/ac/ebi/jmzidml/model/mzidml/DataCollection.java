/* Stand-in for jmzIdentML (see MzIdentMLObject): the DataCollection element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class DataCollection extends MzIdentMLObject
{
	public DataCollection(Element element)
	{
		super(element);
	}

	public Inputs getInputs()
	{
		return child("Inputs", Inputs::new);
	}

	public AnalysisData getAnalysisData()
	{
		return child("AnalysisData", AnalysisData::new);
	}
}
