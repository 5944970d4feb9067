/*
 * Enumerates the supported isobaric labeling kits as constants that each carry a display name, a
 * tag count, tag names, reporter ion masses and a square impurity table. The arrays are
 * index-aligned, so tag i has name mTagNames[i] and mass mTagMasses[i]. getTagIons joins masses
 * and names into labeled peaks, and IsobaricConfig uses the count and names to build its default
 * layout of one group per tag.
 */
package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/**
 * Defines possible variants of an isobaric labeling method, specific to concrete labeling method suppliers.
 *
 */
public enum IsobaricMethod {
	
	/**
	 * iTRAQ 4-plex.
	 */
	ITRAQ4PLEX("iTRAQ 4plex", 4,
				new String[] {"114", "115", "116", "117"},
				new double[] {114.111228, 115.108263, 116.111618, 117.114973},
				new double[][] {{0.929, 0.02, 0.0, 0.0}, {0.059, 0.923, 0.03, 0.001}, {0.002, 0.056, 0.924, 0.04}, {0.0, 0.001, 0.045, 0.923}}),
	
	/**
	 * iTRAQ 8-plex.
	 */
	ITRAQ8PLEX("iTRAQ 8plex", 8,
				new String[] {"113", "114", "115", "116", "117", "118", "119", "121"},
				new double[] {113.107873, 114.111228, 115.108263, 116.111618, 117.114973, 118.112008, 119.115363, 121.122072},
				new double[][] {{0.9287, 0.0094, 0, 0, 0, 0, 0, 0},
								{0.0689, 0.93, 0.0188, 0, 0, 0, 0, 0},
								{0.0024, 0.059, 0.9312, 0.0282, 0.0006, 0, 0, 0},
								{0, 0.0016, 0.049, 0.9321, 0.0377, 0.0009, 0, 0},
								{0, 0, 0.001, 0.039, 0.9329, 0.0471, 0.0014, 0},
								{0, 0, 0, 0.0007, 0.0288, 0.9329, 0.0566, 0},
								{0, 0, 0, 0, 0, 0.0191, 0.9333, 0.0027},
								{0, 0, 0, 0, 0, 0, 0, 0.9211}}),
								
	/**
	 * TMT 6-plex.
	 */
	TMT6PLEX("TMT 6plex", 6,
				new String[] {"126", "127N", "128C", "129N", "130C", "131"},
				new double[] {126.127726, 127.124761, 128.134436, 129.131471, 130.141145, 131.13818},
				new double[][] {{0.939, 0.005, 0, 0, 0, 0},
								{0.061, 0.928, 0.011, 0, 0, 0},
								{0, 0.067, 0.947, 0.017, 0, 0},
								{0, 0, 0.042, 0.942, 0.016, 0.002},
								{0, 0, 0, 0.041, 0.963, 0.032},
								{0, 0, 0, 0, 0.021, 0.938}}),
								
	/**
	 * TMT 10-plex. The table holds no impurity values for the 131 tag: its column takes 131 as
	 * pure.
	 */
	TMT10PLEX("TMT 10plex", 10,
					new String[] {"126", "127N", "127C", "128N", "128C", "129N", "129C", "130N", "130C", "131"},
					new double[] {126.127726, 127.124761, 127.131081, 128.128116, 128.134436, 129.131471, 129.13779, 130.134825, 130.141145, 131.13818},
					new double[][] {{0.95, 0, 0.003, 0, 0, 0, 0, 0, 0, 0},
									{0, 0.94, 0, 0.004, 0, 0, 0, 0, 0, 0},
									{0.05, 0, 0.949, 0, 0.006, 0, 0, 0, 0, 0},
									{0, 0.058, 0, 0.955, 0, 0.008, 0, 0.001, 0, 0},
									{0, 0, 0.048, 0, 0.964, 0, 0.014, 0, 0, 0},
									{0, 0, 0, 0.041, 0, 0.957, 0, 0.015, 0, 0},
									{0, 0, 0, 0, 0.03, 0, 0.962, 0, 0.017, 0},
									{0, 0, 0, 0, 0, 0.035, 0, 0.928, 0, 0},
									{0, 0, 0, 0, 0, 0, 0.024, 0, 0.965, 0},
									{0, 0, 0, 0, 0, 0, 0, 0.024, 0, 1.0}});
	
	private String mName = null;
	private int mTagCount = 0;
	/**
	 * In every constant, names and masses hold exactly mTagCount entries, and the purity table is
	 * mTagCount by mTagCount, e.g. 4 by 4 for ITRAQ4PLEX.
	 */
	private String[] mTagNames = null;
	private double[] mTagMasses = null;
	private double[][] mPurityTable = null;
	
	/**
	 * Arrays are stored as passed, with no length check, so count must not exceed the lengths of
	 * names and masses or getTagIons will index past their ends.
	 */
	IsobaricMethod(String name, int count, String[] names, double[] masses, double[][] purityTable){
		mName = name;
		mTagCount = count;
		mTagNames = names;
		mTagMasses = masses;
		mPurityTable = purityTable;
	}
	
	public String getName(){
		return mName;
	}
	
	public int getTagCount(){
		return mTagCount;
	}
	
	/**
	 * Returns the constant's own array, which every caller shares, so it must not be modified.
	 */
	public String[] getTagNames(){
		return mTagNames;
	}
	
	public double[] getTagMasses(){
		return mTagMasses;
	}
	
	/**
	 * Builds a fresh list on each call with one peak per tag, in tag order, each made from the tag
	 * mass and 1.0 and labeled with the tag name; e.g. TMT6PLEX yields six peaks, the first
	 * labeled "126".
	 */
	public List<MsMsIonPeak> getTagIons(){
		List<MsMsIonPeak> res = new ArrayList<MsMsIonPeak>(mTagCount);
		for(int i = 0; i < mTagCount; i++){
			MsMsIonPeak ip = new MsMsIonPeak(mTagMasses[i], 1.0);
			ip.setLabel(mTagNames[i]);
			res.add(ip);
		}
		return res;
	}
	
	/**
	 * Returns the shared mTagCount by mTagCount table that IsobaricConfig.getPurityTable hands on
	 * for impurity correction.
	 */
	public double[][] getPurityTable(){
		return mPurityTable;
	}
	
}
