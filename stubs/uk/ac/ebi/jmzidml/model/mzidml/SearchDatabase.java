/* Stand-in for jmzIdentML (see MzIdentMLObject): a SearchDatabase element. */
package uk.ac.ebi.jmzidml.model.mzidml;

import org.w3c.dom.Element;

public class SearchDatabase extends MzIdentMLObject
{
	public SearchDatabase(Element element)
	{
		super(element);
	}

	public String getLocation()
	{
		return attr("location");
	}

	public String getVersion()
	{
		return attr("version");
	}

	public Long getNumDatabaseSequences()
	{
		return attrLong("numDatabaseSequences");
	}

	public Long getNumResidues()
	{
		return attrLong("numResidues");
	}

	public Param getDatabaseName()
	{
		return child("DatabaseName", Param::new);
	}

	public Param getFileFormat()
	{
		return child("FileFormat", Param::new);
	}
}
