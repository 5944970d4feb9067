/*
 * Software entry: an MsParam whose name is set through the inherited setter, plus a version
 * string.
 */
package ixvevo.ms.model;

public class MsSoftware extends MsParam {
	private String mVersion = null;
	public MsSoftware() {
	}
	public MsSoftware(String name, String version) {
		setName(name);
		setVersion(version);
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		mVersion = version;
	}
}
