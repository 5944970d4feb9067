/* Stand-in for jmzIdentML (see MzIdentMLObject): an element holding one cvParam or userParam
 * (SearchType, DatabaseName, FileFormat). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class Param
{
	private final ParamList mParams;

	public Param(Element element)
	{
		mParams = new ParamList(element);
	}

	public CvParam getCvParam()
	{
		List<CvParam> params = mParams.getCvParam();
		return params.isEmpty() ? null : params.get(0);
	}

	public UserParam getUserParam()
	{
		List<UserParam> params = mParams.getUserParam();
		return params.isEmpty() ? null : params.get(0);
	}
}
