package ixvevo.ms.stats;

import ixvevo.ms.fdr.FdrTools;

/**
 * Settings shared by the statistics workers.
 */
public class StatsConfig
{
	/**
	 * Names of the data series: slot 0 targets, 1 decoys, 2 not assigned queries.
	 */
	public static final String[]	NAME_STR			= { "Target", "Decoy", "Not assigned" };

	/**
	 * The workers compute the statistics on the samples merged into one.
	 */
	public boolean					mMergeSamples		= true;
	public String[]					mDecoyProteinId		= FdrTools.DECOY_PROTEIN_ID;
}
