/* Stand-in for jmzIdentML (see MzIdentMLObject): the AuditCollection element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class AuditCollection extends MzIdentMLObject
{
	public AuditCollection(Element element)
	{
		super(element);
	}

	public List<Person> getPerson()
	{
		return children("Person", Person::new);
	}
}
