package ixvevo.ms.model;

/**
 * A named parameter (e.g. a controlled vocabulary parameter of an mzML file) with an optional value.
 */
public class MsParam {
	private String mName = null;
	private String mValue = null;
	public MsParam() {
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getValue() {
		return mValue;
	}
	public void setValue(String value) {
		mValue = value;
	}
}
