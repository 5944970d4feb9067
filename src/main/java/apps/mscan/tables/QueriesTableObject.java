package apps.mscan.tables;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableObject;

/**
 * A query shown in the score (view 3) or score threshold (view 4) cell of the queries table,
 * with the texts of the table's other query columns. The first assignment of the query is the
 * one shown.
 */
public final class QueriesTableObject extends MScanTableObject {

	public static final int VIEW_SCORE = 3;
	public static final int VIEW_SCORE_THR = 4;

	private MsMsQuery mQuery = null;
	private int mScoreMode = DbEngineScoring.SCORE_STANDARD;
	private int mScoreThrMode = DbEngineScoring.SCORE_THR_MIT;

	/**
	 * @param query the query
	 * @param viewMode VIEW_SCORE or VIEW_SCORE_THR
	 * @param mode the score, or the score threshold, shown
	 */
	public QueriesTableObject(MsMsQuery query, int viewMode, int mode) {
		super(viewMode);
		mQuery = query;
		if(viewMode == VIEW_SCORE) mScoreMode = mode;
		else mScoreThrMode = mode;
	}

	public MsMsQuery getQuery() {
		return mQuery;
	}

	public void setScoreMode(int scoreMode) {
		mScoreMode = scoreMode;
	}

	public void setScoreThrMode(int scoreThrMode) {
		mScoreThrMode = scoreThrMode;
	}

	@Override
	public String toString() {
		double value = 0.0;
		MsMsAssignment assignment = mQuery.getAssignment(0);
		if(mViewMode == VIEW_SCORE) {
			if(assignment == null || assignment.isNA() ||
				(value = DbEngineScoring.getScore(mQuery, assignment, mScoreMode)) == DbEngineScoring.NA) return "-";
			return DbEngineScoring.isStatScore(mScoreMode) ? new Format("%.3e").format(value) :
				String.valueOf(MathFun.toPrecision(value, DbEngineScoring.SCORE_PRECISION));
		}
		value = mQuery.getScoreThreshold(mScoreThrMode);
		return value == DbEngineScoring.THR_NA ? "-" : String.valueOf(MathFun.toPrecision(value, DbEngineScoring.SCORE_PRECISION));
	}

	/** "T" for a target, "D" for a decoy, "T/D" for both and "-" for no assignment. */
	public static String getDecoyString(MsMsQuery query) {
		MsMsAssignment assignment = query.getAssignment(0);
		if(assignment == null || assignment.isNA()) return "-";
		switch(assignment.isDecoy()) {
			case FdrTools.IS_TARGET: return "T";
			case FdrTools.IS_DECOY: return "D";
			case FdrTools.IS_BOTH: return "T/D";
			default: return "-";
		}
	}

	/** The assigned sequence, with its PTMs marked when a symbols map is given. */
	public static String getSequencesString(MsMsQuery query, PTMSymbolsMap ptmMap) {
		MsMsAssignment assignment = query.getAssignment(0);
		if(assignment == null || assignment.isNA()) return "Not assigned";
		return ptmMap != null ? assignment.getSequenceHTML(true, false, false, null, null, ptmMap) : assignment.getSequence();
	}

	public static String getProteinsString(MsMsQuery query) {
		MsMsAssignment assignment = query.getAssignment(0);
		if(assignment == null || assignment.isNA()) return "N/A";
		return MsMsTextTools.getProteinsString(assignment.getProteinHits(), true, true, MsMsTextTools.PROTEIN_ID);
	}

	public static String getChargeString(MsMsQuery query) {
		return query.getCharge() > 0 ? "+" + query.getCharge() : "-";
	}

	/** The error of the precursor m/z against the assigned peptide, in ppm. */
	public static String getMassDeltaString(MsMsQuery query) {
		MsMsAssignment assignment = query.getAssignment(0);
		if(assignment == null || assignment.isNA()) return "-";
		return String.valueOf(MathFun.toPrecision(MassTools.getDeltaPPM(query.getMz(),
			MassTools.getMz(assignment.getCalcMass(), query.getCharge())), 2));
	}
}
