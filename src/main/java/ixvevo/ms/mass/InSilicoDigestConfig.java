/*
 * Holds the settings for an in-silico digestion: enzymes, missed cleavages, length, mass and m/z
 * windows, precursor charge states, fixed and variable PTMs, and how B, X and Z residues in
 * sequences are handled. Values come from the no-argument defaults, the copy constructor, single
 * setters, or setParameters, which reads named keys from MScanParameters and routes most of them
 * through the setters. The charge setters always leave mCharges sorted ascending, and the
 * variable-PTM setters keep mVariablePTMs and mVariablePTMsMap built from the same PTMs. Getters
 * hand out the internal arrays themselves, so callers that modify a returned array change this
 * configuration.
 */
package ixvevo.ms.mass;

import com.google.common.collect.RangeSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Vector;

import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.MsMsTextTools;

public final class InSilicoDigestConfig implements Serializable {

	private static final long serialVersionUID = -4925107952801954779L;
	
	/**
	 * Index i of this array is the name of mode i, matching the BXZ_* constants below; getBxzIndex
	 * and getBxzName translate between them, so the order must stay in step with those constants.
	 */
	public static String BXZ_STRING[] = {"exclude", "expand", "keep"};
	public static final int BXZ_EXCLUDE = 0;
	public static final int BXZ_EXPAND = 1;
	public static final int BXZ_KEEP = 2;

	public Enzyme[] mEnzymes;
	public int mMissedCleavages;
	public int mLengthRange[];
	public double mMassRange[];
	public double mMzRange[];
	private int mCharges[];
	public PTM mFixedPTMs[];
	public PTM mVariablePTMs[];
	public PTMSymbolsMap mVariablePTMsMap;
	public int mMaxTotalVarPTMs;
	public int mMaxSingleVarPTM;
	public boolean mSingleVariantVarPTM;
	/**
	 * Holds one of the BXZ_* constants; toString prints the B/Z and X limits only when it equals
	 * BXZ_EXPAND.
	 */
	public int mBxzSequences;
	public int mBxzSequencesMaxX;
	public int mBxzSequencesMaxBZ;
	public boolean mBxzSequencesWithOU;
	public boolean mAutoConfig;
	// Range set usage, enabled by default also for copied configurations
	public boolean mUseRangeSet = true;
	/**
	 * Null after both constructors, since the copy constructor does not copy it; it and
	 * mUseRangeSet take no part in equals or hashCode.
	 */
	public RangeSet<Double> mRangeSet;
	
	/**
	 * Defaults are one enzyme named Trypsin, no missed cleavages, lengths 6 to 120, an unbounded
	 * mass window, m/z 300 to 2000, charges 2 and 3, no PTMs but an empty symbols map, and B/X/Z
	 * expansion with at most one X and three B or Z.
	 */
	public InSilicoDigestConfig() {
		// Some default settings
		
		// Enzymes
		mEnzymes = new Enzyme[]{ new Enzyme("Trypsin", "RK", "", "", "P", false) };
		
		// Missed cleavages
		mMissedCleavages = 0;

		// Size range
		mLengthRange = new int[] {6, 120};

		// Mass range
		mMassRange = new double[] {0d, Double.POSITIVE_INFINITY};
		
		// m/z range
		mMzRange = new double[] {300d, 2000d};
		
		// Charge states
		mCharges = new int[] {2, 3};
		
		// Fixed and variable PTMs
		mFixedPTMs = null;
		mVariablePTMs = null;
		mVariablePTMsMap = new PTMSymbolsMap();
		
		// Maximal number of applied variable modifications
		mMaxTotalVarPTMs = 2;			// Maximum total number of variable PTMs 
		mMaxSingleVarPTM = 2;			// Maximum number of one variable modification 
		mSingleVariantVarPTM = false;	// One variant allowed per one variable modification
		
		// Option for B, Z, and X in peptides
		mBxzSequences = BXZ_EXPAND; 
		mBxzSequencesMaxX = 1;
		mBxzSequencesMaxBZ = 3;
		mBxzSequencesWithOU = false;
		
		// Automatic configuration
		mAutoConfig = false;
		
		// Range set
		mRangeSet = null;
	}

	public InSilicoDigestConfig(boolean autoConfig) {
		this();
		mAutoConfig = autoConfig;
	}
	
	/**
	 * Goes through the setters, so enzyme, range and charge arrays get their own copies and
	 * charges are re-sorted, while the fixed and variable PTM arrays are the source's own arrays
	 * and the variable map is rebuilt from them. mRangeSet stays null and mUseRangeSet is true
	 * whatever the source holds.
	 */
	public InSilicoDigestConfig(InSilicoDigestConfig source) {
		setEnzymes(source.mEnzymes);
		mMissedCleavages = source.mMissedCleavages;
		setLengthRange(source.mLengthRange);
		setMassRange(source.mMassRange);
		setMzRange(source.mMzRange);
		setCharges(source.mCharges);
		
		setFixedPTMs(source.mFixedPTMs);
		setVariablePTMs(source.mVariablePTMs);
		mMaxTotalVarPTMs = source.mMaxTotalVarPTMs;
		mMaxSingleVarPTM = source.mMaxSingleVarPTM;
		mSingleVariantVarPTM = source.mSingleVariantVarPTM;
		mBxzSequences = source.mBxzSequences;
		mBxzSequencesMaxX = source.mBxzSequencesMaxX;
		mBxzSequencesMaxBZ = source.mBxzSequencesMaxBZ;
		mBxzSequencesWithOU = source.mBxzSequencesWithOU;
		mAutoConfig = source.mAutoConfig;
	}
	
	public void setEnzyme(Enzyme enzyme) {
		mEnzymes = new Enzyme[] { enzyme };
	}
	
	/**
	 * The copy is shallow: the new array holds the same Enzyme objects; null clears the list and
	 * getEnzyme then returns null.
	 */
	public void setEnzymes(Enzyme enzymes[]) {
		if (enzymes != null) {
			mEnzymes = Arrays.copyOf(enzymes, enzymes.length);
		} else {
			mEnzymes = null;
		}
	}
	
	public void setMissedCleavages(int missed) {
		mMissedCleavages = missed;
	}
	
	public void setLengthRange(int range[]) {
		if (range != null) {
			mLengthRange = Arrays.copyOf(range, range.length);
		} else {
			mLengthRange = null;
		}
	}
	
	public void setMassRange(double range[]) {
		if (range != null) {
			mMassRange = Arrays.copyOf(range, range.length);
		} else {
			mMassRange = null;
		}
	}
	
	public void setMzRange(double range[]) {
		if (range != null) {
			mMzRange = Arrays.copyOf(range, range.length);
		} else {
			mMzRange = null;
		}
	}
	
	public void setFixedPTMs(PTM fixed[]) {
		mFixedPTMs = fixed;
	}
	
	public void setFixedPTMs(Collection<PTM> fixed) {
		if (fixed != null) {
			mFixedPTMs = fixed.toArray(new PTM[fixed.size()]);
		} else {
			mFixedPTMs = null;
		}
	}
	
	/**
	 * Keeps the given array itself and rebuilds the symbols map from it; null gives an empty map,
	 * so mVariablePTMsMap is not left null by this setter.
	 */
	public void setVariablePTMs(PTM variable[]) {
		if (variable != null) {
			mVariablePTMs = variable;
			mVariablePTMsMap = new PTMSymbolsMap(mVariablePTMs);
		} else {
			mVariablePTMs = null;
			mVariablePTMsMap = new PTMSymbolsMap();
		}
	}
	
	public void setVariablePTMs(Collection<PTM> variable) {
		if (variable != null) {
			// The array follows the collection's iteration order, which for the LinkedHashSet
			// built in setParameters is the sorted name order.
			PTM vPTMs[] = variable.toArray(new PTM[variable.size()]);
			setVariablePTMs(vPTMs);
		} else {
			setVariablePTMs((PTM[])null);
		}
	}
	
	/**
	 * The map is copied first and the array taken from the copy, so both fields describe the same
	 * PTMs.
	 */
	public void setVariablePTMs(PTMSymbolsMap variable) {
		mVariablePTMsMap = (variable != null) ? new PTMSymbolsMap(variable) : new PTMSymbolsMap();
		mVariablePTMs = mVariablePTMsMap.getPTMs();
	}
	
	public void setMaxTotalVarPTMs(int max) {
		mMaxTotalVarPTMs = max;
	}
	
	public void setMaxSingleVarPTM(int max) {
		mMaxSingleVarPTM = max;
	}
	
	public void setSingleVariantVarPTM(boolean singleVariant) {
		mSingleVariantVarPTM = singleVariant;
	}
	
	/**
	 * Duplicates are kept and the order is normalised, e.g. {3, 2, 3} becomes {2, 3, 3}; an empty
	 * array is stored as is.
	 */
	public void setCharges(int charges[]) {
		if (charges != null) {
			mCharges = Arrays.copyOf(charges, charges.length);
			Arrays.sort(mCharges);
		} else {
			mCharges = null;
		}
	}
	
	/**
	 * Each element is unboxed, so a null element throws NullPointerException.
	 */
	public void setCharges(Collection<Integer> charges) {
		if (charges != null) {
			mCharges = new int[charges.size()];
			int index = 0;			
			for (int c : charges ) {
				mCharges[index++] = c;
			}
			Arrays.sort(mCharges);
		} else {
			mCharges = null;
		}
	}
	
	/**
	 * Merges the new charges into the current ones, dropping duplicates through the set, then
	 * sorts. Example: current {2, 3} plus {3, 4, 1} gives the set 2, 3, 4, 1 and finally {1, 2, 3,
	 * 4}. A null argument leaves mCharges unchanged, and if mCharges was null the result holds
	 * just the new values.
	 */
	public void addCharges(int charges[]) {
		LinkedHashSet<Integer> set = null;
		if (charges != null) {
			set = getChargesSet();
			for (int i=0; i<charges.length; i++) {
				set.add(charges[i]);
			}
			mCharges = new int[set.size()];
			int index = 0;
			for (int c : set) {
				mCharges[index++] = c;
			}
			Arrays.sort(mCharges);
		}
	}
	
	public void setBxzSequences(int mode) {
		mBxzSequences = mode; 
	}
	
	/**
	 * Matching is case-insensitive through getBxzIndex; any unknown name falls back to BXZ_EXPAND
	 * rather than failing.
	 */
	public void setBxzSequences(String bzx) {
		int mode = -1;		
		mode = getBxzIndex(bzx);
		if (mode != -1) {
			mBxzSequences = mode;
		} else {
			mBxzSequences = BXZ_EXPAND;
		}
	}
	
	public void setBxzSequencesMaxX(int maxX) {
		mBxzSequencesMaxX = maxX;
	}
	
	public void setBxzSequencesMaxBZ(int maxBZ) {
		mBxzSequencesMaxBZ = maxBZ;
	}
	
	public void setBxzSequencesWithOU(boolean withOU) {
		mBxzSequencesWithOU = withOU;
	}
	
	
	public void setAutoConfig(boolean autoConf) {
		mAutoConfig = autoConf;
	}
	
	/**
	 * Reads each setting by key with the given default where the accessor takes one. The three
	 * ranges are assigned directly from the returned arrays, not copied through the range setters.
	 */
	public void setParameters(MScanParameters parameters) {
		String strData = null;
		int intData = 0;
			
		// Digestion
			
			// Enzyme
		strData = parameters.getValue("digest.enzyme", "Trypsin");
		this.setEnzyme(EnzymeMap.getEnzyme(strData));
			// Missed cleavages
		intData = parameters.getIntValue("digest.missed", 0);
		mMissedCleavages = intData;
		
		// Whatever getIntRange returns is stored; toString reads elements 0 and 1, so a non-null
		// range needs at least two entries.
		mLengthRange = parameters.getIntRange("digest.length");
			
		mMzRange = parameters.getDoubleRange("digest.mz");
		
		mMassRange = parameters.getDoubleRange("digest.mass");
		
		// Modifications
		
			// Fixed
			ArrayList<String> modList = parameters.getList("mods.fixed");
			// A LinkedHashSet drops PTM names listed twice while keeping their listed order.
			LinkedHashSet<PTM> mods = null;
			mods = new LinkedHashSet<>();
			for (String name : modList) {
				mods.add(PTMTools.getPTM(name));
			}
			this.setFixedPTMs(mods);
		
			// Variable 
			modList = parameters.getList("mods.variable");
			// Sorting the names by natural string order first makes the variable-PTM array order
			// independent of how the list was written.
			modList.sort(null);
			mods = new LinkedHashSet<>();
			for (String name : modList) {
				mods.add(PTMTools.getPTM(name));
			}
			this.setVariablePTMs(mods);
		
			// Params
			this.setSingleVariantVarPTM(parameters.getBooleanValue("mods.single_variant", true));
			this.setMaxSingleVarPTM(parameters.getIntValue("mods.max_single_variable", 5));
			this.setMaxTotalVarPTMs(parameters.getIntValue("mods.max_total_variable", 5));
			// With exactly one variable PTM the per-PTM limit is set to the total limit; e.g.
			// total 3 and single 5 give single 3. The array is not null here because the
			// collection passed above is never null.
			if (this.mVariablePTMs.length == 1) {
				this.setMaxSingleVarPTM(mMaxTotalVarPTMs);
			}
		
		// "Bxz"
		strData = parameters.getValue("bxz.expand", getBxzName(BXZ_EXPAND));
		this.setBxzSequences(strData);
		this.setBxzSequencesMaxBZ(parameters.getIntValue("bxz.max_bz", 3));
		this.setBxzSequencesMaxX(parameters.getIntValue("bxz.max_x", 1));
		this.setBxzSequencesWithOU(parameters.getBooleanValue("bxz.ith_ou", false));
		
		// charge states
		strData = parameters.getValue("parent_ions.charge_states", "*");
		// The wildcard stores an empty array, not null.
		if (strData.equals("*")) {
			this.setCharges(new int[0]);
		} else {
			this.setCharges(parameters.getIntList("parent_ions.charge_states"));
		}
		
	}
	
	public Enzyme[] getEnzymes() {
		return mEnzymes;
	}
	
	/**
	 * Returns null for a null enzyme array or an index outside 0 to length-1, instead of throwing.
	 */
	public Enzyme getEnzyme(int enzymeIndex) {
		Enzyme result = null;
		if (mEnzymes != null) {
			if ((enzymeIndex >= 0) && (enzymeIndex < mEnzymes.length)) {
				result = mEnzymes[enzymeIndex];
			}
		}
		return result;
	}
	
	public Enzyme getEnzyme() {
		return this.getEnzyme(0);
	}
	
	public int getMissedCleavages() {
		return mMissedCleavages;
	}
	
	public int[] getLengthRange() {
		return mLengthRange;
	}
	
	public double[] getMassRange() {
		return mMassRange;
	}
	
	public double[] getMzRange() {
		return mMzRange;
	}
	
	public int[] getCharges() {
		return mCharges;
	}
	
	public PTM[] getFixedPTMs() {
		return mFixedPTMs;
	}
	
	/**
	 * Returns null, not an empty vector, when no fixed PTMs are set; getVariablePTMsList follows
	 * the same rule.
	 */
	public Vector<PTM> getFixedPTMsList() {
		Vector<PTM> retVal = null;
		if (mFixedPTMs != null) {
			retVal = new Vector<PTM>(mFixedPTMs.length);
			for (int i=0; i<mFixedPTMs.length; i++) {
				retVal.add(mFixedPTMs[i]);
			}
		}
		return retVal;
	}
	
	public PTM[] getVariablePTMs() {
		return mVariablePTMs;
	}
	
	public Vector<PTM> getVariablePTMsList() {
		Vector<PTM> retVal = null;
		if (mVariablePTMs != null) {
			retVal = new Vector<PTM>(mVariablePTMs.length);
			for (int i=0; i<mVariablePTMs.length; i++) {
				retVal.add(mVariablePTMs[i]);
			}
		}
		return retVal;
	}
	
	public int getMaxTotalVarPTMs() {
		return mMaxTotalVarPTMs;
	}
	
	public int getMaxSingleVarPTM() {
		return mMaxSingleVarPTM;
	}
	
	public boolean getSingleVariantVarPTM() {
		return mSingleVariantVarPTM;
	}
	
	public int getBxzSequences() {
		return mBxzSequences;
	}
	
	public int getBxzSequencesMaxX() {
		return mBxzSequencesMaxX;
	}
	
	public int getmBxzSequencesMaxBZ() {
		return mBxzSequencesMaxBZ;
	}
	
	public boolean isBxzSequencesWithOU() {
		return mBxzSequencesWithOU;
	}
	
	public boolean isAutoConfig() {
		return mAutoConfig;
	}
	
	/**
	 * The set keeps insertion order, so it follows the order of mCharges and drops repeated
	 * values; a null mCharges gives an empty set, which addCharges relies on.
	 */
	public LinkedHashSet<Integer> getChargesSet() {
		LinkedHashSet<Integer> set = new LinkedHashSet<>();
		if (mCharges != null) {
			for (int i=0; i<mCharges.length; i++) {
				set.add(mCharges[i]);
			}
		}
		return set;
	}
	
	@Override
	public String toString() {
		// Null enzyme entries are skipped, and each range line is left empty when its array is
		// null.
		StringBuffer sb = new StringBuffer();
		
		sb.append("AutoConfig: ");
		sb.append(mAutoConfig);
		sb.append("\nEnzymes: ");
		if (mEnzymes != null) {
			for (int i=0; i<mEnzymes.length; i++) {
				if (mEnzymes[i] != null) {
					sb.append(mEnzymes[i].getName());
					if (i<mEnzymes.length-1) {
						sb.append(", ");
					}
				}
			}
		}
		sb.append("\nMissed cleavages: ");
		sb.append(mMissedCleavages);
		sb.append("\nLength range: ");
		if (mLengthRange != null) {
			sb.append(mLengthRange[0]);
			sb.append(" - ");
			sb.append(mLengthRange[1]);
		}
		sb.append("\nMass range: ");
		if (mMassRange != null) {
			sb.append(mMassRange[0]);
			sb.append(" - ");
			sb.append(mMassRange[1]);
		}
		sb.append("\nm/z range: ");
		if (mMzRange != null) {
			sb.append(mMzRange[0]);
			sb.append(" - ");
			sb.append(mMzRange[1]);
		}
		sb.append("\nCharge states: ");
		sb.append(MsMsTextTools.createChargesString(mCharges));
		sb.append("\nFixed PTMs: ");
		sb.append(PTMTools.createPTMNamesString(mFixedPTMs));
		sb.append("\nVariable PTMs: ");
		sb.append(PTMTools.createPTMNamesString(mVariablePTMs));
		sb.append("\nMax. variable PTMs count: ");
		sb.append(mMaxTotalVarPTMs);
		sb.append("\nMax. single variable PTM count: ");
		sb.append(mMaxSingleVarPTM);
		sb.append("\nSingle PTMs variant: ");
		sb.append(mSingleVariantVarPTM);
		sb.append("\nBXZ: ");
		sb.append(getBxzName(this.mBxzSequences));
		if (this.mBxzSequences == BXZ_EXPAND) {
			sb.append("\nMax. B or Z in seq.: ");
			sb.append(mBxzSequencesMaxBZ);
			sb.append("\nMax. X in seq.: ");
			sb.append(mBxzSequencesMaxX);
		}
		
		return sb.toString();
	}

	/**
	 * Combines the same fields that equals compares, using 1231 and 1237 for booleans as
	 * Boolean.hashCode does, so equal configurations hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mAutoConfig ? 1231 : 1237);
		result = prime * result + mBxzSequences;
		result = prime * result + mBxzSequencesMaxBZ;
		result = prime * result + mBxzSequencesMaxX;
		result = prime * result + (mBxzSequencesWithOU ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mCharges);
		result = prime * result + Arrays.hashCode(mEnzymes);
		result = prime * result + Arrays.hashCode(mFixedPTMs);
		result = prime * result + Arrays.hashCode(mLengthRange);
		result = prime * result + Arrays.hashCode(mMassRange);
		result = prime * result + mMaxSingleVarPTM;
		result = prime * result + mMaxTotalVarPTMs;
		result = prime * result + mMissedCleavages;
		result = prime * result + Arrays.hashCode(mMzRange);
		result = prime * result + (mSingleVariantVarPTM ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mVariablePTMs);
		return result;
	}

	/**
	 * Requires the exact same class; arrays are compared element by element with Arrays.equals,
	 * and mVariablePTMsMap, mUseRangeSet and mRangeSet are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InSilicoDigestConfig other = (InSilicoDigestConfig) obj;
		if (mAutoConfig != other.mAutoConfig)
			return false;
		if (mBxzSequences != other.mBxzSequences)
			return false;
		if (mBxzSequencesMaxBZ != other.mBxzSequencesMaxBZ)
			return false;
		if (mBxzSequencesMaxX != other.mBxzSequencesMaxX)
			return false;
		if (mBxzSequencesWithOU != other.mBxzSequencesWithOU)
			return false;
		if (!Arrays.equals(mCharges, other.mCharges))
			return false;
		if (!Arrays.equals(mEnzymes, other.mEnzymes))
			return false;
		if (!Arrays.equals(mFixedPTMs, other.mFixedPTMs))
			return false;
		if (!Arrays.equals(mLengthRange, other.mLengthRange))
			return false;
		if (!Arrays.equals(mMassRange, other.mMassRange))
			return false;
		if (mMaxSingleVarPTM != other.mMaxSingleVarPTM)
			return false;
		if (mMaxTotalVarPTMs != other.mMaxTotalVarPTMs)
			return false;
		if (mMissedCleavages != other.mMissedCleavages)
			return false;
		if (!Arrays.equals(mMzRange, other.mMzRange))
			return false;
		if (mSingleVariantVarPTM != other.mSingleVariantVarPTM)
			return false;
		if (!Arrays.equals(mVariablePTMs, other.mVariablePTMs))
			return false;
		return true;
	}
	
	/**
	 * Returns the shared static array itself, so changes made by a caller also change getBxzIndex
	 * and getBxzName.
	 */
	public static String[] getBzxNames() {
		return BXZ_STRING;
	}
	
	/**
	 * Compares upper-cased forms, so "Keep" yields 2; a name that matches nothing yields -1.
	 */
	public static int getBxzIndex(String bxz) {
		int mode = -1;
		for (int i=0; i<BXZ_STRING.length; i++) {
			if (bxz.toUpperCase().equals(BXZ_STRING[i].toUpperCase())) {
				mode = i;
				break;
			}
		}
		return mode;
	}
	
	/**
	 * Any value outside the array bounds yields an empty string, e.g. -1 gives "".
	 */
	public static String getBxzName(int bzx) {
		String retVal = "";
		if ((bzx >= 0) && (bzx < BXZ_STRING.length)) {
			retVal = BXZ_STRING[bzx];
		} 
		return retVal;
	}
	
}
