/*
 * Holds header data for one file: its filename, a list of software entries and an instrument
 * record, both created empty by the constructor.
 */
package ixvevo.ms.model;

import java.util.ArrayList;
import java.util.List;

public class MsFileHeader {
	private String mFilename = null;
	private List<MsSoftware> mSoftwareList = null;
	private MsInstrument mInstrument = null;
	public MsFileHeader(String filename) {
		mFilename = filename;
		mSoftwareList = new ArrayList<MsSoftware>();
		mInstrument = new MsInstrument();
	}
	public String getFilename() {
		return mFilename;
	}
	/**
	 * Returns the live list rather than a copy, so callers add software entries through it.
	 */
	public List<MsSoftware> getSoftwareList() {
		return mSoftwareList;
	}
	public MsInstrument getInstrument() {
		return mInstrument;
	}
}
