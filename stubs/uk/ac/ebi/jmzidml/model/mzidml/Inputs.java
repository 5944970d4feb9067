/* Stand-in for jmzIdentML (see MzIdentMLObject): the Inputs element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class Inputs extends MzIdentMLObject
{
	public Inputs(Element element)
	{
		super(element);
	}

	public List<SearchDatabase> getSearchDatabase()
	{
		return children("SearchDatabase", SearchDatabase::new);
	}

	public List<ExternalData> getSpectraData()
	{
		return children("SpectraData", ExternalData::new);
	}

	public List<ExternalData> getSourceFile()
	{
		return children("SourceFile", ExternalData::new);
	}
}
