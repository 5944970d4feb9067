/* Stand-in for jmzIdentML (see MzIdentMLObject): a DBSequence element (a protein). */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class DBSequence extends MzIdentMLObject
{
	public DBSequence(Element element)
	{
		super(element);
	}

	public String getAccession()
	{
		return attr("accession");
	}
}
