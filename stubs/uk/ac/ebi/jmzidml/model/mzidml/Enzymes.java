/* Stand-in for jmzIdentML (see MzIdentMLObject): the Enzymes element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class Enzymes extends MzIdentMLObject
{
	public Enzymes(Element element)
	{
		super(element);
	}

	public List<Enzyme> getEnzyme()
	{
		return children("Enzyme", Enzyme::new);
	}
}
