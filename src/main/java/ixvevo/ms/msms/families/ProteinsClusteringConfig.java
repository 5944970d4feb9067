/*
 * Stores settings for clustering proteins: a distance metric name, a linkage code from
 * HierarchicalClustering, and alignment settings, namely a scoring matrix name, gap open and
 * extend penalties, identity or similarity mode, and a threshold.
 */
package ixvevo.ms.msms.families;

import ixvevo.math.stats.clustering.HierarchicalClustering;

public final class ProteinsClusteringConfig
{
	/**
	 * The allowed values for mSimilarity.
	 */
	public static final int ALIGNMENT_IDENTITY 		= 0;
	public static final int ALIGNMENT_SIMILARITY	= 1;
	
	
	public String mDistanceMetric;
	public int mLinkage;
	
	public String mMatrix;
	public float mGapOpen;
	public float mGapExtend;
	public int mSimilarity;
	public double mThreshold;
	
	
	public ProteinsClusteringConfig()
	{
		mDistanceMetric = "4-mer";
		mLinkage = HierarchicalClustering.AVERAGE;
		
		mMatrix = "BLOSUM62";
		mGapOpen = 10;
		mGapExtend = 0.5f;
		mSimilarity = ALIGNMENT_IDENTITY;
		mThreshold = 0.025;
	}

	public ProteinsClusteringConfig(ProteinsClusteringConfig mmpci)
	{
		// new String(...) throws NullPointerException for a null metric or matrix, so the copy
		// constructor and the full constructor both need non-null strings.
		mDistanceMetric = new String(mmpci.mDistanceMetric);
		mLinkage = mmpci.mLinkage;
		
		mMatrix = new String(mmpci.mMatrix);
		mGapOpen = mmpci.mGapOpen;
		mGapExtend = mmpci.mGapExtend;
		mSimilarity = mmpci.mSimilarity;
		mThreshold = mmpci.mThreshold;
	}
	
	public ProteinsClusteringConfig(String distanceMetric, int linkage, String matrix, float gapOpen, float gapExtend, int similarity, double threshold)
	{
		mDistanceMetric = new String(distanceMetric);
		mLinkage = linkage;
		
		mMatrix = new String(matrix);
		mGapOpen = gapOpen;
		mGapExtend = gapExtend;
		mSimilarity = similarity;
		mThreshold = threshold;
	}
}
