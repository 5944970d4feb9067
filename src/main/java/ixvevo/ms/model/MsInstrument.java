/*
 * Stores an instrument's name, serial and a map of parameters keyed by id.
 */
package ixvevo.ms.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MsInstrument {
	private String mName = null;
	private String mSerial = null;
	private Map<String,MsParam> mParams = null;
	public MsInstrument() {
		// The LinkedHashMap keeps parameters in insertion order; adding an existing id replaces
		// its parameter but keeps its original place.
		mParams = new LinkedHashMap<String,MsParam>();
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getSerial() {
		return mSerial;
	}
	public void setSerial(String serial) {
		mSerial = serial;
	}
	public void addParam(String id, MsParam param) {
		mParams.put(id, param);
	}
	public Map<String, MsParam> getParams() {
		return mParams;
	}
}
