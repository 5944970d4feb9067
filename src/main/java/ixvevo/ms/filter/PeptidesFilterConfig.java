/*
 * Extends the shared filter options with peptide-level assignment, sequence, pI and PTM settings,
 * plus four string-keyed peptide hit maps that stay null until filled and are reset together by
 * clearHashes. toString reads only the enabled flags of this object and its QueriesFilterConfig to
 * build a multi-line summary of the active filters. Each section heading is printed only when at
 * least one of that section's individual flags is on; the umbrella flags such as
 * mAssignmentFilters, mPtmFilters and mSamplesAndGroupsFilters are not consulted.
 */
package ixvevo.ms.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Peptides filter options, see PeptidesFilterTools and PeptidesFilterWorker.
 */
public class PeptidesFilterConfig extends FilterConfig
{
	/** Enzyme specificity types; the index is mEnzymeSpecFilterType. */
	public static final String[] ENZYME_FILTER_STR = { "Specific", "Semi-specific", "N-term specific", "C-term specific" };

	/** pI filter methods; the index is mIefFilterMethod. */
	public static final String[] IEF_FILTER_STR = { "pI range", "pH range", "Standard deviations" };

	/** PTM positions; the index is mPtmFilterPosition. */
	public static final String[] PTM_FILTER_POS_STR = { "Any", "N-term", "C-term" };

	/** Protein information (id => protein with sequence), needed by the specificity filter. */
	public HashMap<String, Protein> mProteinInfo = null;

	// assignment filters
	public boolean mAssignmentFilters = false;
	/**
	 * Holds the score, mass delta and RT delta settings that toString reports under the assignment
	 * section; it must stay non-null because toString reads it without a check.
	 */
	public QueriesFilterConfig mQueriesFilterConfig = new QueriesFilterConfig();
	public boolean mPsmCountFilter = false;
	/**
	 * The DelOverTh flag picks the meaning of this threshold: true is reported as a maximum, false
	 * as a minimum; the same pairing holds for the other DelOverTh fields.
	 */
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	public LinkedHashMap<String, MsMsPeptideHit> mPsmCountFilterHash = null;
	public boolean mSharedFilter = false;
	public boolean mSharedFilterDel = true;
	public LinkedHashMap<String, MsMsPeptideHit> mSharedFilterHash = null;

	// sequence filters
	public boolean mSequenceFilters = false;
	/**
	 * When mEnzymeSpecFilter is on but this is null, the sequence heading can still print with no
	 * enzyme line under it.
	 */
	public Enzyme mEnzyme = Enzyme.TYPSIN;
	public boolean mEnzymeSpecFilter = false;
	/**
	 * Must be 0 to 3, since toString uses it directly as an index into ENZYME_FILTER_STR.
	 */
	public int mEnzymeSpecFilterType = 0;
	public boolean mEnzymeSpecFilterDel = true;
	public boolean mLengthFilter = false;
	/**
	 * Two-element range, printed by toString as "6 - 50" with the defaults.
	 */
	public int[] mLengthFilterRange = { 6, 50 };
	public boolean mLengthFilterDelInRange = false;
	public boolean mMissedCleavagesFilter = false;
	public int mMissedCleavagesFilterThreshold = 2;
	public boolean mMissedCleavagesFilterDelOverTh = true;

	// pI filter
	public boolean mIefFilter = false;
	/**
	 * Must be 0 to 2, since it indexes IEF_FILTER_STR in toString.
	 */
	public int mIefFilterMethod = 0;
	public double[] mIefFilterPhRange = { 0, 14 };
	public double[] mIefFilterParams = { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY };
	public double[] mIefFilterPiRange = { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY };
	public double[][] mIefFilterPkTable = AminoAcidFeatures.PI_TABLE;

	// PTM filters
	public boolean mPtmFilters = false;
	public PTMSymbolsMap mPtmSymbolsMap = null;
	public char[] mPtmSymbols = null;
	public boolean mPtmFilter = false;
	public boolean mPtmFilterDelMod = false;
	public int mPtmFilterPosition = 0;
	public LinkedHashMap<String, MsMsPeptideHit> mPtmFilterHash = null;
	public boolean mPtmPairsFilter = false;
	public boolean mPtmPairsFilterExact = true;
	public boolean mPtmCountFilter = false;
	public int mPtmCountFilterThreshold = 1;
	public boolean mPtmCountFilterDelOverTh = true;

	// list filter
	public LinkedHashMap<String, MsMsPeptideHit> mListFilterHash = null;

	/**
	 * Describes the active filters (for the log of a filtering run).
	 */
	@Override
	public String toString()
	{
		// An empty string is returned when no filter flag is set.
		StringBuffer buf = new StringBuffer();
		QueriesFilterConfig qc = mQueriesFilterConfig;

		// mDecoyFilter comes from FilterConfig, yet it opens this section together with the
		// query-level flags.
		if (qc.mScoreFilter || qc.mMassDeltaFilter || qc.mRtDeltaFilter || mDecoyFilter || mPsmCountFilter || mSharedFilter)
		{
			buf.append("Assignment filter:\n");
			if (qc.mScoreFilter)
			{
				boolean stat = DbEngineScoring.isStatScore(qc.mScoreFilterScoreMethod);
				buf.append("  ").append(DbEngineScoring.getScoreName(qc.mScoreFilterScoreMethod));
				// The comparison sign comes from whether the score is statistical and whether the
				// filter is reversed: a non-statistical score, not reversed, gives false == false
				// and prints ≥, a statistical one, not reversed, prints ≤, and reversing flips
				// each case.
				buf.append(stat == qc.mScoreFilterReverse ? " \u2265 " : " \u2264 ").append(qc.mScoreFilterScoreThreshold).append("\n");
			}
			if (qc.mMassDeltaFilter)
				buf.append("  Max. mass delta = ").append(qc.mMassDeltaFilterThreshold).append(" ").append(MassTools.getMMDUnitName(qc.mMassDeltaFilterUnit)).append("\n");
			if (qc.mRtDeltaFilter)
				buf.append("  Max. RT delta = ").append(qc.mRtDeltaFilterThreshold).append("\n");
			if (mDecoyFilter)
				buf.append(mDecoyFilterDelFromTarget ? "  Remove peptides from target database\n" : "  Remove peptides from decoy database\n");
			if (mPsmCountFilter)
				buf.append(mPsmCountFilterDelOverTh ? "  Max. number of PSMs = " : "  Min. number of PSMs = ").append(mPsmCountFilterThreshold).append("\n");
			if (mSharedFilter)
				buf.append(mSharedFilterDel ? "  Remove shared peptides\n" : "  Keep only shared peptides\n");
		}

		if (mLengthFilter || mMissedCleavagesFilter || mEnzymeSpecFilter)
		{
			buf.append("Sequence filter:\n");
			if (mLengthFilter)
				buf.append("  Length = ").append(mLengthFilterRange[0]).append(" - ").append(mLengthFilterRange[1]).append("\n");
			if (mMissedCleavagesFilter)
				buf.append(mMissedCleavagesFilterDelOverTh ? "  Max. missed cleavages = " : "  Min. missed cleavages = ").append(mMissedCleavagesFilterThreshold).append("\n");
			if (mEnzymeSpecFilter && mEnzyme != null)
				buf.append("  ").append(mEnzyme.getName()).append(": ").append(ENZYME_FILTER_STR[mEnzymeSpecFilterType]).append("\n");
		}

		if (mPtmFilter || mPtmPairsFilter || mPtmCountFilter)
		{
			buf.append("PTM filter:\n");
			if (mPtmFilter)
				buf.append(mPtmFilterDelMod ? "  Remove modified peptides\n" : "  Keep only modified peptides\n");
			if (mPtmPairsFilter)
				buf.append("  Keep modified/unmodified pairs\n");
			if (mPtmCountFilter)
				buf.append(mPtmCountFilterDelOverTh ? "  Max. number of PTMs = " : "  Min. number of PTMs = ").append(mPtmCountFilterThreshold).append("\n");
		}

		if (mIefFilter)
			buf.append("pI filter: ").append(IEF_FILTER_STR[mIefFilterMethod]).append("\n");

		// Only the two count flags decide this section; the inherited threshold and DelOverTh
		// fields supply the wording.
		if (mSampleCountFilter || mGroupCountFilter)
		{
			buf.append("Samples & groups filter:\n");
			if (mSampleCountFilter)
				buf.append(mSampleCountFilterDelOverTh ? "  Max. number of samples = " : "  Min. number of samples = ").append(mSampleCountFilterThreshold).append("\n");
			if (mGroupCountFilter)
				buf.append(mGroupCountFilterDelOverTh ? "  Max. number of groups = " : "  Min. number of groups = ").append(mGroupCountFilterThreshold).append("\n");
		}

		// The printed count is the size of mListFilterHash, or 0 while it is still null.
		if (mListFilter)
			buf.append("List filter:\n").append(mListFilterDelFromList ? "  Delete " : "  Keep ")
				.append(mListFilterHash != null ? mListFilterHash.size() : 0).append(" peptides from list\n");

		return buf.toString();
	}

	@Override
	public void clearHashes()
	{
		// Resets the inherited sample and group hashes first, then the four peptide hashes, so
		// every cached map in both classes ends up null.
		super.clearHashes();
		mPsmCountFilterHash = null;
		mSharedFilterHash = null;
		mPtmFilterHash = null;
		mListFilterHash = null;
	}
}
