/*
 * Extends calibration results with the ion type and the MMD before and after calibration. The
 * type, input MMD and unit come from MzCalibrationParams at construction, and mOutputMMD stays NaN
 * until something assigns it. toString builds a text report whose wording depends on the ion type,
 * with flags choosing whether the coefficients and MMD values appear.
 */
package ixvevo.ms.calib;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;

/*****************************************************************************
 * 
 * Calibration results
 *
 ****************************************************************************/
public final class MzCalibrationResults extends CalibrationResults
{
    // public data ---------------------------------------------------------------------------------------------------------
    
    public int          mIonsType = MzCalibrationParams.IONS_PARENT; // parent/fragment ions calibr.
    public double       mOutputMMD = Double.NaN; // MMD after calibration
    public double       mInputMMD = -1.0D; // MMD before calibration
    public int          mMMDUnit = -1; // MMD measurement unit

    public MzCalibrationResults()
    {
        super();
    }
    
    public MzCalibrationResults(MzCalibrationParams params)
    {
        this(params, 0);
    }
    
    /**
     * The base constructor sets the method and allocates the arrays; the three MMD-related fields
     * are copied from params, so later edits to params are not seen here.
     */
    public MzCalibrationResults(MzCalibrationParams params, int pointsCount)
    {
        super(params, pointsCount);
        
        mIonsType = params.mIonsType;
        mInputMMD = params.mInputMMD;
        mMMDUnit = params.mMMDUnit;
    }
    
    @Override
    public String toString()
    {
        // The default report shows both the coefficients and the MMD values, without extra
        // indentation.
        return toString(true, true, false);
    }
    
    /**
     * Each line is prefixed with a newline and two spaces, plus two more when indent is set, so
     * the report begins with a line break.
     */
    public String toString(boolean showcalib, boolean showmmd, boolean indent)
    {
        StringBuffer                s = new StringBuffer("");

        // Parent ions
        if (mIonsType == MzCalibrationParams.IONS_PARENT)
        {
            s.append("\n  ");
            if (indent)
                s.append("  ");
            s.append("Total number of parent ions: " + mTotalPointsCount);
            
            s.append("\n  ");
            if (indent)
                s.append("  ");
            s.append("Number of significant parent ions: " + mPointsCount);
            // Coefficients appear only when showcalib is set and a method was used. For LOESS the
            // two line prefixes are still written without the A and B text, which leaves two blank
            // indented lines.
            if (showcalib && mCalibrationMethod != CalibrationParams.CALIB_NONE)
            {
                s.append("\n  ");
                if (indent)
                    s.append("  ");

                if (mCalibrationMethod != CalibrationParams.CALIB_LOESS)
                    s.append("Parent ions A: " + MathFun.toPrecision(mA, 5));
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                if (mCalibrationMethod != CalibrationParams.CALIB_LOESS)
                    s.append("Parent ions B: " + MathFun.toPrecision(mB, 5));
            }
            if (showmmd)
            {
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                // Both MMD lines take their unit name from MassTools.getMMDUnitName(mMMDUnit), so
                // they always share one unit.
                s.append("Original parent ions MMD: " + MathFun.toPrecision(mInputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                s.append("Calibrated parent ions MMD: " + MathFun.toPrecision(mOutputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
            }
            
        }
        // Fragment ions
        else
        {
            // The fragment report uses the same layout and labels mPointsCount as the number of
            // fragment ions.
            s.append("\n  ");
            if (indent)
                s.append("  ");
            s.append("Total number of parent ions: " + mTotalPointsCount);
            
            s.append("\n  ");
            if (indent)
                s.append("  ");
            s.append("Number of fragment ions: " + mPointsCount);
            if (showcalib && mCalibrationMethod != CalibrationParams.CALIB_NONE)
            {                
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                // The CALIB_NONE test repeats the enclosing condition, so only the LOESS check
                // changes the outcome.
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE &&
                    mCalibrationMethod != CalibrationParams.CALIB_LOESS)
                    
                    s.append("Fragment ions A: " + MathFun.toPrecision(mA, 5));
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE && 
                    mCalibrationMethod != CalibrationParams.CALIB_LOESS)
                    
                    s.append("Fragment ions B: " + MathFun.toPrecision(mB, 5));
            }
            if (showmmd)
            {
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                s.append("Original fragment ions MMD: " + MathFun.toPrecision(mInputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
                s.append("\n  ");
                if (indent)
                    s.append("  ");
                s.append("Calibrated fragment ions MMD: " + MathFun.toPrecision(mOutputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
            }
        }

        return s.toString();
    }

}
