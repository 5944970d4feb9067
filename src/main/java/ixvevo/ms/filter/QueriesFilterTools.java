package ixvevo.ms.filter;

import java.util.Arrays;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.rt.RTTools;

/**
 * <code>QueriesFilterTools</code> collects filters applied to mass spectrometry queries.
 *
 */
public final class QueriesFilterTools {
	
	/**
	 * Filter queries from the given peptide.
	 * @param peptide Peptide
	 * @param queriesFilterConfig Specific filters parameters.
	 * @return True if at least one query was removed from the peptide, false otherwise.
	 */
	public static boolean peptideFilter(MsMsPeptideHit 	peptide,
			                            QueriesFilterConfig   queriesFilterConfig) {
		boolean		deleteQuery= false;
		MsMsQuery	msmsQuery;

		// Runs backwards because removing index i shifts only later elements, which are already
		// visited.
		for (int i= peptide.getQueriesCount() - 1; i >= 0; i--) {
			msmsQuery= peptide.getQuery(i);

			// strictAssignmentOnly is true here, so the NA and score filters also apply to peptide
			// queries.
			if (queryFilter(msmsQuery, true, queriesFilterConfig)) {
				deleteQuery= true;
				peptide.getQueriesList().remove(i);
			}
		}

		return deleteQuery;
	}

	/**
	 * Query filter with the given filter configuration.
	 * @param query Mass spectrometry query.
	 * @param strictAssignmentOnly If true, the ScoreNA and Score filters are applied as well; if false, they are skipped.
	 * @param queryFilterConfig identification query filters configuration.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryFilter(MsMsQuery			query,
			                          boolean				strictAssignmentOnly,
			                          QueriesFilterConfig  queryFilterConfig) {
		boolean		deleteQuery;

		deleteQuery= false;

		// A null query is never removed.
		if (query != null) {

			if (queryFilterConfig.mEmptySpectraFilter) {
				deleteQuery= queryEmptySpectrumFilter(query, queryFilterConfig);
			}

			// The precursor checks below mark a query that falls outside the configured limits.
			if (!deleteQuery && queryFilterConfig.mPrecursorFilter) {
				if (!deleteQuery && queryFilterConfig.mIntensityFilter)
					deleteQuery= queryIntensityFilter(query, queryFilterConfig);

				if (!deleteQuery && queryFilterConfig.mMassFilter)
					deleteQuery= queryMassFilter(query, queryFilterConfig);

				if (!deleteQuery && queryFilterConfig.mMzFilter)
					deleteQuery= queryMzFilter(query, queryFilterConfig);

				if (!deleteQuery && queryFilterConfig.mRtFilter)
					deleteQuery= queryRtFilter(query, queryFilterConfig);

				if (!deleteQuery && queryFilterConfig.mChargeFilter)
					deleteQuery= queryChargeFilter(query, queryFilterConfig);

				// When mPrecursorFilterDelete is false the combined result is inverted. Queries
				// inside all precursor limits are then removed and those outside are kept. The
				// inversion does not apply to queries already removed by the empty-spectrum check.
				if (!queryFilterConfig.mPrecursorFilterDelete)
					deleteQuery= !deleteQuery;
			}

			// The mass delta check strips out-of-tolerance assignments from the query even when
			// the query is kept. The query itself is removed only once no assignments remain.
			if (!deleteQuery && queryFilterConfig.mMassDeltaFilter)
				if (queryMassDeltaFilter(query, queryFilterConfig))
					deleteQuery= query.getAssignmentsCount() == 0;

			if (!deleteQuery && queryFilterConfig.mRtDeltaFilter)
				if (queryRtDeltaFilter(query, queryFilterConfig))
					deleteQuery= query.getAssignmentsCount() == 0;

			// The NA and score checks run after the delta checks, so they see only the assignments
			// that survived.
			if (!deleteQuery && strictAssignmentOnly && queryFilterConfig.mScoreFilterNA)
				deleteQuery= queryNAFilter(query, queryFilterConfig);

			if (!deleteQuery && strictAssignmentOnly && queryFilterConfig.mScoreFilter)
				deleteQuery= queryScoreFilter(query, queryFilterConfig);

			if (!deleteQuery && queryFilterConfig.mQualityFilter)
				deleteQuery= queryQualityFilter(query, queryFilterConfig);
		}

		return deleteQuery;
	}

	/**
	 * Filter removes queries without a spectrum.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryEmptySpectrumFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		return query.getSpectrum() == null;
	}

	/**
	 * Filters queries according to a quality threshold. Queries without a spectrum are retained.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryQualityFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		boolean					filterOut = false;
		MsMsSpectrum			spectrum;

		spectrum= query.getSpectrum();

		if (spectrum != null) {
			// The computed quality is stored on the query even when the query is kept.
			query.setSpectrumQuality(queryFilterConfig.mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(), query.getMass()));
			// Strict comparison, so a quality equal to the threshold is kept.
			filterOut= query.getSpectrumQuality() < queryFilterConfig.mQLT.getThreshold();
		}

		return filterOut;
	}

	/**
	 * Filters according the query scores and score threshold.
	 * @param query Mass Spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 * @see DbEngineScoring
	 */
	public static boolean queryScoreFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		boolean filterOut;

		filterOut = !DbEngineScoring.isSignificant(query, queryFilterConfig.mScoreFilterScoreMethod, queryFilterConfig.mScoreFilterScoreThreshold);
		
		// Reversing removes the significant queries and keeps the rest.
		if (queryFilterConfig.mScoreFilterReverse)
			filterOut = !filterOut;

		return filterOut;
	}

	/**
	 * Filters queries whose first assignment is NA.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryNAFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		return query.getAssignment(0).isNA();
	}

	/**
	 * Filters queries whose mass lies outside the configured mass range.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryMassFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {		
		// Bounds are inclusive, with index 0 as the lower and index 1 as the upper limit. For
		// example, with a range of {500, 5000} a mass of 500 is kept and 499.9 is removed.
		return (query.getMass() < queryFilterConfig.mMassFilterRange[0]) || (query.getMass() > queryFilterConfig.mMassFilterRange[1]);
	}

	/**
	 * Filters queries whose m/z lies outside the configured m/z range.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryMzFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		return (query.getMz() < queryFilterConfig.mMzFilterRange[0]) || (query.getMz() > queryFilterConfig.mMzFilterRange[1]);
	}
	
	
	/**
	 * Filters queries according to the mass delta between mass spectrometry query mass and peptide calculated mass. Assignments whose mass difference exceeds the mass delta threshold are removed from the query.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return True if at least one assignment was removed, false otherwise.
	 */
	public static boolean queryMassDeltaFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		boolean		filterOut= false;
		double		delta;
		MsMsAssignment	assignment;

		delta= -1.0D;

		// Backwards, so removeAssignment(i) does not shift assignments still to be checked.
		for (int i= query.getAssignmentsCount() - 1; i >= 0; i--) {
			assignment= query.getAssignment(i);

			delta= MassTools.getDelta(query.getMass(), assignment.getCalcMass(), queryFilterConfig.mMassDeltaFilterUnit);
	
			// The sign of the delta is ignored. With a threshold of 10, deltas of 12 and -12 both
			// remove the assignment, while exactly 10 is kept.
			if (Math.abs(delta) > queryFilterConfig.mMassDeltaFilterThreshold) {
				query.removeAssignment(i);
				filterOut= true;
			}
		}

		return filterOut;
	}

	/**
	 * Filters queries whose retention time lies outside the configured retention time range.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryRtFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		// Inclusive bounds, the same as the mass range.
		return (query.getRt() < queryFilterConfig.mRtFilterRange[0]) || (query.getRt() > queryFilterConfig.mRtFilterRange[1]);
	}
	
	
	/**
	 * Filters queries according to the retention time delta between mass spectrometry query retention time and peptide calculated retention time. Assignments whose retention time difference exceeds the threshold are removed from the query.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return True if at least one assignment was removed, false otherwise.
	 */
	public static boolean queryRtDeltaFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		boolean		filterOut= false;
		double		delta;

		MsMsAssignment assignment;

		delta= -1.0D;

		for (int i= query.getAssignmentsCount() - 1; i >= 0; i--) {
			assignment= query.getAssignment(i);

			delta= RTTools.getDelta(query.getRt(), assignment.getCalcRt(), RTTools.UNIT_MINUTE, queryFilterConfig.mRtDeltaFilterUnit, queryFilterConfig.mRtDeltaFilterSampleRange);

			if (Math.abs(delta) > queryFilterConfig.mRtDeltaFilterThreshold) {
				query.removeAssignment(i);
				filterOut= true;
			}
		}

		return filterOut;
	}

	/**
	 * Filters queries according to their precursor intensity.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryIntensityFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		// A precursor intensity equal to the threshold is kept.
		return query.getPrecursorIntensity() < queryFilterConfig.mIntensityFilterThreshold;
	}

	/**
	 * Filters queries according to precursor charge.
	 * @param query Mass spectrometry query.
	 * @param queryFilterConfig Specific filters parameters.
	 * @return Boolean value for True - remove from the identification data and False - retain in the identification data.
	 */
	public static boolean queryChargeFilter(MsMsQuery query, QueriesFilterConfig queryFilterConfig) {
		// binarySearch needs mChargeFilterRange sorted ascending, otherwise the result is
		// undefined. A negative result means the charge is not listed. For example, with {2, 3, 4}
		// a charge of 1 is removed.
		return Arrays.binarySearch(queryFilterConfig.mChargeFilterRange, query.getCharge()) < 0;
	}
}
