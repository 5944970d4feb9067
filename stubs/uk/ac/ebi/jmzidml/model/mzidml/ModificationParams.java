/* Stand-in for jmzIdentML (see MzIdentMLObject): the ModificationParams element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class ModificationParams extends MzIdentMLObject
{
	public ModificationParams(Element element)
	{
		super(element);
	}

	public List<SearchModification> getSearchModification()
	{
		return children("SearchModification", SearchModification::new);
	}
}
