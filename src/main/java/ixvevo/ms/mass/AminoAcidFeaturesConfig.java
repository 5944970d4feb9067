package ixvevo.ms.mass;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ixvevo.common.MScanCalcFunction;

/**
 * Configuration of amino acid features.
 */
public class AminoAcidFeaturesConfig {

    // **** Attributes *************************************************************************************************
	
    /**
     * Key is a feature index; value is an optional secondary key
     * (a set of property names for aaIndex features).
     */
	private LinkedHashMap<Integer, Object> mFeaturesMap = null;
	private boolean mMean = false;
	private Enzyme mEnzyme = null;
	
	// **** Constructors ***********************************************************************************************

	/**
	 * Constructor.
	 */
	public AminoAcidFeaturesConfig() {
		// New configurations start with Enzyme.TYPSIN and no features.
		mEnzyme = Enzyme.TYPSIN;
		mFeaturesMap = new LinkedHashMap<Integer, Object>();	
	}
	
	
	// **** Class methods **********************************************************************************************
	
	/**
	 * Add feature (optionally with secondary key).
	 * 
	 * @param index
	 * @param secondaryKey	optional secondary key (property name, table name, MScanCalcFunction object...)
	 */
	public void addFeature(int index, Object secondaryKey)	{	
		// A joined feature expands into its component indexes, all with the same key. An aaIndex
		// feature collects property names in one set, and a null key adds nothing. Plain and
		// calc-function features replace their key but keep their position. Any other index is
		// ignored.
		int[] indexes = null;
		if (AminoAcidFeatures.isJoinedFeature(index)) {
			if ((indexes = AminoAcidFeatures.getJoinedFeature(index)) != null) {
				for (int i = 0; i < indexes.length; i++) {
					mFeaturesMap.put(indexes[i], secondaryKey);
				}
			}
		} else if (AminoAcidFeatures.isAAIndexFeature(index)) {	// aaIndex
			if (secondaryKey != null) {
				@SuppressWarnings("unchecked")
				Set<String> properties = (Set<String>) mFeaturesMap.get(index);
				if (properties == null) {
					properties = new LinkedHashSet<String>();
					mFeaturesMap.put(index, properties);
				}
				properties.add((String)secondaryKey); 
			}
		} else if (AminoAcidFeatures.isFeature(index)) {
			mFeaturesMap.put(index, secondaryKey);
		} else if (AminoAcidFeatures.isCalcFunFeature(index)) { 	// MScanCalcFunction object
			mFeaturesMap.put(index, secondaryKey);
		}
	}
	
	/**
	 * Add feature (optionally with secondary key) using name.
	 * 
	 * @param name
	 * @param secondaryKey	optional secondary key (property name, table name, MScanCalcFunction object...)
	 */
	public void addFeature(String name, Object secondaryKey)	{
		int index = -1;
		if ((index = AminoAcidFeatures.getFeatureIndex(name)) != -1) {
			addFeature(index, secondaryKey);
		} else {
			System.out.println("Unknown feature: " + name);
		}
	}
	
	/**
	 * Add feature.
	 * 
	 * @param index
	 */
	public void addFeature(int index)	{
		addFeature(index, null);
	}
	
	/**
	 * Add feature using name.
	 * 
	 * @param name
	 */
	public void addFeature(String name)	{
		addFeature(name, null);
	}
	
	/**
	 * Add MScanCalcFunction feature (for which an index does not exist).
	 * New index is set to 1000 + (size of map).
	 * 
	 * @param function
	 */
	public void addFeature(MScanCalcFunction function) {
		// The index counts map entries, not size(). Example: with three entries the function gets
		// index 1003.
		addFeature(AminoAcidFeatures.CALC_FUN_FEATURES_MIN_INDEX + mFeaturesMap.size(), function);
	}
	
	/**
	 * Set/Update feature value.
	 * 
	 * @param index
	 * @param secondaryKey	optional secondary key (property name, table name, MScanCalcFunction object...)
	 */
	public void setFeatureValue(int index, Object secondaryKey)	{	// order is maintained
		// Only an index already present is updated, and it keeps its position. An absent index is
		// ignored.
		LinkedHashMap<Integer, Object> newMap = null;
		Iterator<Map.Entry<Integer, Object>> iterator = null;
		Map.Entry<Integer, Object> entry = null;
		if (hasFeature(index)) {
			if (AminoAcidFeatures.isAAIndexFeature(index) && secondaryKey instanceof String) {
				Set<String> properties = new LinkedHashSet<String>();
				properties.add((String)secondaryKey);
				secondaryKey = properties;
			}
			newMap = new LinkedHashMap<Integer, Object>();
			iterator = this.iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry.getKey().equals(index)) {
					newMap.put(index, secondaryKey);
				} else {
					newMap.put(entry.getKey(), entry.getValue());
				}
			}
			mFeaturesMap = newMap;
		}
	}
	
	/**
	 * Set/Update mean value.
	 * 
	 * @param mean
	 */
	public void setMean(boolean mean) {
		mMean = mean;
	}
	
	/**
	 * @param index 
	 * @return	true if feature is in list
	 */
	public boolean hasFeature(int index) {
		return mFeaturesMap.containsKey(new Integer(index));
	}
	
	/**
	 * @param index 
	 * @return	feature secondary key
	 */
	public Object getFeatureValue(int index) {
		return mFeaturesMap.get(new Integer(index));
	}

	/**
	 * @return	feature names
	 */
	@SuppressWarnings("unchecked")
	public String[] getFeatureNames() {
		// The array is sized by size(), which counts every aaIndex property, so the aaIndex branch
		// can write one name per property.
		String[] ret = new String[this.size()]; 
		Map.Entry<Integer, Object> entry = null;
		int index = 0;
		for (Iterator<Map.Entry<Integer, Object>> iterator = this.iterator(); iterator.hasNext(); ) {
			entry = iterator.next();
			if (AminoAcidFeatures.isCalcFunFeature(entry.getKey())) {
				ret[index++] = ((MScanCalcFunction)mFeaturesMap.get(entry.getKey())).getName();
			} else if (AminoAcidFeatures.isAAIndexFeature(entry.getKey())) {
				for (String property : (Set<String>)mFeaturesMap.get(entry.getKey())) {
					ret[index++] = "AAINDEX (" + property + ")"; 
				}
			} else {
				ret[index++] = AminoAcidFeatures.FEATURE_NAMES[entry.getKey()];
			}
		}
		return ret;
	}
	
	/**
	 * @return	features iterator (actual feature indexes)
	 */
	public Iterator<Map.Entry<Integer, Object>> iterator() {
		return mFeaturesMap.entrySet().iterator();
	}

	/**
	 * @return	true if mean assignment is defined
	 */
	public boolean isMean() {
		return mMean;
	}
	
	/**
	 * @return real size of features map (aaIndex features count once per property).
	 */
	@SuppressWarnings("unchecked")
	public int size() {
		int ret = mFeaturesMap.size();
		// Index 46 is treated as the aaIndex feature. Example: three entries, with a set of four
		// properties under 46, give 3 + 4 - 1 = 6.
		if (mFeaturesMap.containsKey(46)) {	// aaIndex feature
			ret += ((Set<String>)mFeaturesMap.get(46)).size() - 1;
		}
		return ret;
	}
	
}
