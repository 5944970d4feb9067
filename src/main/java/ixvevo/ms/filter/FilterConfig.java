package ixvevo.ms.filter;

import java.util.LinkedHashMap;

/**
 * Options shared by the peptides, proteins and families filters.
 */
public class FilterConfig
{
	/**
	 * Where the sample and group count filters are computed; the index is mFilterRange.
	 */
	public static final String[] APPLY_STR = { "Each sample", "Each group", "Whole experiment" };

	/** APPLY_STR without the whole experiment, used when a single group is selected. */
	public static final String[] APPLY_STR_NO_EXP = { "Each sample", "Whole group" };

	/** 0: each sample, 1: each group, 2: whole experiment. */
	public int mFilterRange = 0;

	// post-processing
	public boolean mUpdateScore = true;
	public boolean mUpdateCoverage = true;
	public boolean mUpdateFamilies = true;
	public boolean mCreateUndo = false;
	public boolean mMultiThreading = false;

	/** If true, peptides are compared without their modifications. */
	public boolean mIgnorePtms = false;

	// decoy filter
	public boolean mDecoyFilter = false;
	/** True removes the hits of the target database, false those of the decoy one. */
	public boolean mDecoyFilterDelFromTarget = false;
	/** Prefixes of the decoy protein ids (null: FdrTools.DECOY_PROTEIN_ID). */
	public String[] mDecoyFilterStr = null;

	// samples & groups filters
	public boolean mSamplesAndGroupsFilters = false;
	public boolean mSampleCountFilter = false;
	public int mSampleCountFilterThreshold = 1;
	public boolean mSampleCountFilterDelOverTh = false;
	/** Number of samples per key, built by the filter tools. */
	public LinkedHashMap<String, Integer> mSampleCountFilterHash = null;
	public boolean mGroupCountFilter = false;
	public int mGroupCountFilterThreshold = 1;
	public boolean mGroupCountFilterDelOverTh = false;
	/** Number of groups per key, built by the filter tools. */
	public LinkedHashMap<String, Integer> mGroupCountFilterHash = null;

	// list filter
	public boolean mListFilter = false;
	/** True deletes the listed entries, false keeps only them. */
	public boolean mListFilterDelFromList = true;

	/**
	 * Drops the computed hashes so they are built again on the next run.
	 */
	public void clearHashes()
	{
		mSampleCountFilterHash = null;
		mGroupCountFilterHash = null;
	}
}
