package ixvevo.ms.filter;

import java.util.LinkedHashMap;

public final class FamiliesFilterConfig extends FilterConfig 
{

	// General filtering options
	
	public static final int FAMILY_FILTERS_COUNT = 5;
	/**
	 * These are indices into mFamilyFilters. FAMILY_FILTERS_COUNT must stay above the largest
	 * index.
	 */
	public static final int FAMILY_SCORE = 0;
	public static final int FAMILY_PROTEINS = 1;
	public static final int FAMILY_SAMPLE = 2;
	public static final int FAMILY_GROUP = 3;
	public static final int FAMILY_LIST = 4;
	
	/**
	 * This is the master switch for the per-sample score and list filters. The sample-count and
	 * group-count filters are read from mFamilyFilters regardless of it.
	 */
	public boolean mFamilyFilter = false;
	public boolean[] mFamilyFilters = new boolean[FAMILY_FILTERS_COUNT];
	
	// A filter on the number of samples in which a family must be detected
	public int mFamilySampleCount = 1;
	/**
	 * false removes families seen in fewer than mFamilySampleCount samples, and true removes those
	 * seen in more. An equal count is kept either way.
	 */
	public boolean mFamilySampleMore = false;
	public int mFamilySampleGroup = 0;
	
	// A filter on the number of groups in which a family must be detected
	public int mFamilyGroupCount = 1;
	public boolean mFamilyGroupMore = false;
	
	// A filter on the score of a family
	public float mFamilyScoreThreshold = (float) 0.0;
	public boolean mFamilyScoreAbove = false;
	
	// A filter on the number of peptides per Protein
	public int mProteinPeptidesThreshold = 0;
	public boolean mProteinPeptidesAbove = false;
	
	// A filter on a list of families
	public static final int FAMILY_LIST_ID = 0;
	public static final int FAMILY_LIST_NAME = 1;
	
	/**
	 * Keys are family ids or names, depending on mFamilyListMode. Only a non-null lookup counts as
	 * listed. The map must be set when FAMILY_LIST is enabled.
	 */
	public LinkedHashMap mFamilyListHash = null;
	public int mFamilyListMode = FamiliesFilterConfig.FAMILY_LIST_ID;
	public boolean mFamilyListRemoveFromList = true;
	
	public boolean mFamilySeparateSamples = false;
	public boolean mFamilySeparateGroups = false;
	
	public boolean mDeleteProteins = false;
	public boolean mDeletePeptides = false;
	
	public FamiliesFilterConfig()
	{
		super();
		
		// After family filtering, only the families are recomputed, not coverage or scores.
		this.mUpdateCoverage = false;
		this.mUpdateScore = false;
		this.mUpdateFamilies = true;
	}
	
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	int i = 0;
    	
    	return sb.toString();
    }
}
