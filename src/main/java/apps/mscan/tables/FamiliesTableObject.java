package apps.mscan.tables;

import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ui.tables.MScanTableObject;

/**
 * A protein family shown in a cell of the families table; its text depends on the view mode.
 */
public final class FamiliesTableObject extends MScanTableObject {

	/**
	 * Labels of the view modes 0 to 6, in the order of the families table's view menu.
	 */
	public static final String[] VIEW_STR = {"Proteins #", "Peptides #", "Queries #", "Score", "Score (peptides #)",
		"Coverage", "Spectral count"};

	public static final int VIEW_PROTEINS = 0;
	public static final int VIEW_PEPTIDES = 1;
	public static final int VIEW_QUERIES = 2;
	public static final int VIEW_SCORE = 3;
	public static final int VIEW_SCORE_PEPTIDES = 4;
	public static final int VIEW_COVERAGE = 5;
	public static final int VIEW_SC = 6;
	/** The family name, used by the name column. */
	public static final int VIEW_NAME = 7;

	private MsMsProteinFamily mFamily = null;

	public FamiliesTableObject(MsMsProteinFamily family, int viewMode) {
		super(viewMode);
		mFamily = family;
	}

	public MsMsProteinFamily getFamily() {
		return mFamily;
	}

	@Override
	public String toString() {
		if(mFamily == null) return "-";
		switch(mViewMode) {
			case VIEW_PROTEINS: return String.valueOf(mFamily.getProteinCount());
			case VIEW_PEPTIDES: return String.valueOf(mFamily.getPeptidesCount());
			case VIEW_QUERIES: return String.valueOf(mFamily.getQueriesCount());
			case VIEW_SCORE: return getScoreStr();
			case VIEW_SCORE_PEPTIDES: return getScoreStr() + " (" + mFamily.getPeptidesCount() + ")";
			case VIEW_COVERAGE: return String.valueOf(MathFun.max(mFamily.getCoverage()));
			case VIEW_SC: return getSpectralCountStr();
			default: return mFamily.getName();
		}
	}

	private String getScoreStr() {
		// -100001.0 marks a missing score
		return mFamily.getScore() == -100001.0 ? "-" : String.valueOf(MathFun.toPrecision(mFamily.getScore(), 2));
	}

	/**
	 * The spectral count of a family is the sum of the counts of its proteins; "NaN" when none
	 * of them has one.
	 */
	private String getSpectralCountStr() {
		double sum = 0.0;
		boolean found = false;
		SpectralCountResult sc = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> it = mFamily.getProteinsIterator();
		while(it.hasNext()) {
			if((sc = it.next().getValue().getSpectralCount()) != null && !Double.isNaN(sc.getValue())) {
				sum += sc.getValue();
				found = true;
			}
		}
		return found && sum != 0.0 ? String.valueOf(MathFun.toPrecision(sum, 5)) : "NaN";
	}
}
