/*
 * Holds the score method and threshold that pick which queries feed a calibration, plus two
 * logging switches. The copy constructor duplicates all four fields, and toString prints only the
 * selection settings.
 */
package ixvevo.ms.calib;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

public class CalibrationConfig
{
    // queries selection
    public int      mScoreMethod    = DbEngineScoring.SCORE_MMT;
    public double   mScoreThreshold = 0.0;

    // logging
    public boolean  mShowLog  = true; // show log messages
    public boolean  mOnlyPlots  = false; // show only calibration and distribution plots
    
    public CalibrationConfig()
    {
    }

    public CalibrationConfig(CalibrationConfig obj)
    {
        mScoreMethod    = obj.mScoreMethod;
        mScoreThreshold = obj.mScoreThreshold;
        mShowLog        = obj.mShowLog;
        mOnlyPlots      = obj.mOnlyPlots;
    }

    /**
     * Gives one indented line such as "  Queries selection method: <name> , threshold = 0.0", with
     * the name from DbEngineScoring.getScoreName; the logging flags are left out.
     */
    @Override
    public String toString()
    {
        StringBuffer                s = new StringBuffer("");
        
        s.append("  Queries selection method: ");
        s.append(DbEngineScoring.getScoreName(mScoreMethod));
        s.append(" , threshold = ");
        s.append(String.valueOf(mScoreThreshold));
        s.append("\n");

        return s.toString();
    }
}
