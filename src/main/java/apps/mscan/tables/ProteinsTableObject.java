/*
 * Renders one table cell for a wrapped protein hit as a string chosen by the inherited view mode:
 * peptide or query counts, score, coverage, spectral count, or one iTraq ratio. The score views
 * depend on the score mode set through setScoreMode, which picks both the score fetched and its
 * formatting. Modes from VIEW_ITRAQ upward index into the protein's iTraq ratios. Every missing or
 * unusable value becomes "-" or "NaN", never null.
 */
package apps.mscan.tables;

import ixvevo.math.format.Format;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.plots.math.MathFun;
import ixvevo.ui.tables.MScanTableObject;

public class ProteinsTableObject extends MScanTableObject
{
    /**
     * Labels are in the same order as the constants 0 to 5 below, so a view id indexes its label.
     */
    public static final String[] VIEW_STR = {"Peptides", "Queries", "Score", "Peptides (score)", "Coverage", "Spectral count"};

    public final static int VIEW_PEPTIDES = 0;
    public final static int VIEW_QUERIES = 1;
    public final static int VIEW_SCORE = 2;
    public final static int VIEW_SCORE_PEPTIDES = 3;
    public final static int VIEW_COVERAGE = 4;
    public final static int VIEW_SC = 5;
    /** Offset for i-Traq view */
    public final static int VIEW_ITRAQ = 6;

    // protein to be visualized
    private MsMsProteinHit mProtein = null;
    /**
     * Used until setScoreMode is called; passed both to getScore and to isStatScore.
     */
    private int mScoreMode = 100;

    //*************************************** CLASS METHODS ***************************************

    public ProteinsTableObject(MsMsProteinHit protein, int viewId)
    {
        super(viewId);

        mProtein = protein;
    }

    public void setScoreMode(int scoreMode)
    {
        mScoreMode = scoreMode;
    }

    public MsMsProteinHit getProtein()
    {
        return mProtein;
    }

    //*********************************** OVERRIDEN METHODS ***********************************

    @Override
    public String toString()
    {
        String ret = null;

        // A missing protein shows "-" whatever the view.
        if (mProtein == null)
            ret = "-";
        else
        {
            // Switch view mode
            int itraqView = -1;
            iTraqResult itraq = null;
            double[] itraqRatios = null;

            switch (mViewMode)
            {
                case VIEW_PEPTIDES:
                    ret =  String.valueOf(mProtein.getPeptidesCount());
                    break;
                case VIEW_QUERIES:
                    ret =  String.valueOf(mProtein.getQueriesCount());
                    break;
                case VIEW_SCORE:
                    ret = getScoreStr();
                    break;
                case VIEW_SCORE_PEPTIDES:
                    StringBuilder sb =  new StringBuilder(getScoreStr());
                    sb.append(" (");
                    sb.append(String.valueOf(mProtein.getPeptidesCount()));
                    sb.append(")");
                    ret = sb.toString();
                    break;
                case VIEW_COVERAGE:
                    ret = String.valueOf(mProtein.getCoverage());
                    break;
                case VIEW_SC:

                    SpectralCountResult sc = null;

                    // A missing result, a NaN value and a zero value all leave ret null and end up
                    // as "NaN".
                    if ((sc = mProtein.getSpectralCount()) != null)
                    {
                        double v = sc.getValue();

                        if (!Double.isNaN(v) && v != 0.0)
                            ret = String.valueOf(MathFun.toPrecision(v, 5));
                    }

                    if (ret == null)
                        ret = "NaN";

                    break;
                // open in given iTraq view
                default:
                    // Mode 8 reads ratio index 2; negative modes give a negative index and fall
                    // through to "NaN".
                    itraqView = mViewMode - VIEW_ITRAQ;

                    // get itraq results
                    if (itraqView >= 0
                        && (itraq = mProtein.getITraq()) != null
                        && itraqView < (itraqRatios = itraq.getRatios()).length)
                    {
                        // Rounds to four decimals, e.g. 1.234567 becomes 12346 / 10000 = 1.2346; a
                        // zero ratio shows as "NaN".
                        ret = (itraqRatios[itraqView] != 0.0 ? String.valueOf(Math.round(itraqRatios[itraqView] * 10000.0) / 10000.0) : "NaN");
                    }

                    // no valid itraq view...
                    if (ret == null)
                        ret = "NaN";
            }
        }

        return ret;
    }

    // returns formatted score string
    private String getScoreStr()
    {
        Format f = null;

        String ret = null;
        double score = -100001.0;

        // -100001.0 marks a missing score
        if ((score = mProtein.getScore(mScoreMode)) != -100001.0)
        {
            // Statistical score? Use exponential formatting
            if (DbEngineScoring.isStatScore(mScoreMode))
            {
                // Statistical scores use exponential notation with three decimals; other scores go
                // through toPrecision with 2.
                f = new Format("%.3e");
                ret = f.format(score);
            }
            else
                ret = String.valueOf(MathFun.toPrecision(score, 2));
        }
        else
            ret = "-";

        return ret;
    }
}
