package ixvevo.ms.filter;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTTools;

/**
 * Query (PSM) filter options, see QueriesFilterTools.
 */
public class QueriesFilterConfig
{
	/** In a viewer: filter all open files rather than the current one. */
	public boolean mFilterAllFiles = false;

	public boolean mEmptySpectraFilter = false;

	public boolean mQualityFilter = false;
	public MsMsSpectrumQuality mQLT = null;

	// precursor filters
	public boolean mPrecursorFilter = false;
	/** True deletes the queries outside the limits, false those inside. */
	public boolean mPrecursorFilterDelete = true;
	public boolean mMassFilter = false;
	public double[] mMassFilterRange = { 0, Double.POSITIVE_INFINITY };
	public boolean mMzFilter = false;
	public double[] mMzFilterRange = { 0, Double.POSITIVE_INFINITY };
	public boolean mRtFilter = false;
	public double[] mRtFilterRange = { 0, Double.POSITIVE_INFINITY };
	public boolean mIntensityFilter = false;
	public boolean mIntensityFilterLog = false;
	public double mIntensityFilterThreshold = 0;
	public boolean mChargeFilter = false;
	/** Charges to keep, sorted. */
	public int[] mChargeFilterRange = { 1, 2, 3, 4 };
	public boolean mBadChargeFilter = false;

	// assignment filters
	public boolean mScoreFilter = false;
	public boolean mScoreFilterNA = false;
	public int mScoreFilterScoreMethod = DbEngineScoring.SCORE_STANDARD;
	public double mScoreFilterScoreThreshold = DbEngineScoring.getDefaultScoreThreshold(DbEngineScoring.SCORE_STANDARD);
	/** Keep the queries that are not significant instead. */
	public boolean mScoreFilterReverse = false;

	public boolean mMassDeltaFilter = false;
	public double mMassDeltaFilterThreshold = 10;
	/** Unit index of MassTools.getDelta. */
	public int mMassDeltaFilterUnit = MassTools.MMD_UNIT_PPM;

	public boolean mRtDeltaFilter = false;
	public double mRtDeltaFilterThreshold = 5;
	/** Unit index of RTTools.getDelta. */
	public int mRtDeltaFilterUnit = RTTools.UNIT_MINUTE;
	/** RT range of the sample, set before filtering. */
	public double mRtDeltaFilterSampleRange = 0;
}
