/* Stand-in for jmzIdentML (see MzIdentMLObject): a Person element (getName is its name attribute). */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class Person extends MzIdentMLObject
{
	public Person(Element element)
	{
		super(element);
	}
}
