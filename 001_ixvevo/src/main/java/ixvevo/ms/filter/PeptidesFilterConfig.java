package ixvevo.ms.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;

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
	public QueriesFilterConfig mQueriesFilterConfig = new QueriesFilterConfig();
	public boolean mPsmCountFilter = false;
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	public LinkedHashMap<String, MsMsPeptideHit> mPsmCountFilterHash = null;
	public boolean mSharedFilter = false;
	public boolean mSharedFilterDel = true;
	public LinkedHashMap<String, MsMsPeptideHit> mSharedFilterHash = null;

	// sequence filters
	public boolean mSequenceFilters = false;
	public Enzyme mEnzyme = Enzyme.TYPSIN;
	public boolean mEnzymeSpecFilter = false;
	public int mEnzymeSpecFilterType = 0;
	public boolean mEnzymeSpecFilterDel = true;
	public boolean mLengthFilter = false;
	public int[] mLengthFilterRange = { 6, 50 };
	public boolean mLengthFilterDelInRange = false;
	public boolean mMissedCleavagesFilter = false;
	public int mMissedCleavagesFilterThreshold = 2;
	public boolean mMissedCleavagesFilterDelOverTh = true;

	// pI filter
	public boolean mIefFilter = false;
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

	@Override
	public void clearHashes()
	{
		super.clearHashes();
		mPsmCountFilterHash = null;
		mSharedFilterHash = null;
		mPtmFilterHash = null;
		mListFilterHash = null;
	}
}
