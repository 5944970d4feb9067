/*
 * Collects the chosen calibration method and its settings: minimum point count, LOESS span, step
 * count and linear switch, R computation and plotting. Methods are integer codes that index the
 * CALIB_METHOD name table. The copy constructor derives mCalibration from the method instead of
 * copying it. toString renders the method name and appends the LOESS settings when that method is
 * chosen.
 */
package ixvevo.ms.calib;

public class CalibrationParams
{   
    // constants -----------------------------------------------------------------------------------------------
    
    public static final int     MIN_POINTS_COUNT    = 2;
    
    // calibration method
    public static final int     CALIB_NONE      = 0;
    public static final int     CALIB_MEDIAN    = 1;
    public static final int     CALIB_LS        = 2;
    public static final int     CALIB_RLS       = 3;
    public static final int     CALIB_LOESS     = 4;

    /**
     * Indexed by the CALIB_ constants, so codes 0 to 4 map to these names in order.
     */
    public static final String[] CALIB_METHOD   = { "None", "Median", "LS", "RLS", "LOESS" };
    public static final String[] CALIB_METHOD_SHORT   = { "LS", "RLS", "LOESS" };

    public static final double  LOESS_SPAN  = 0.40;
    public static final int     LOESS_NSTEPS = 2;
    
    // public params ---------------------------------------------------------------------------------------------
    
    public boolean  mCalibration                = true;     // true: run calibration (set from mCalibrationMethod when copied)
    public int      mCalibrationMethod          = CALIB_RLS;
    public int      mMinPointsCount             = MIN_POINTS_COUNT;
    public boolean  mLoessLinear                = false;    // true: linear LOESS
    public double   mLoessSpan                  = LOESS_SPAN; // for LOESS
    public int      mLoessNSteps                = LOESS_NSTEPS; // for LOESS
    public boolean  mComputeR                   = false;    // enable R computation or not
    public boolean  mShowPlot                   = true;     // show plot or not   
    
    // construction and destruction methods ------------------------------------------------------------------------
        
    public CalibrationParams()
    {
    }
    
    public CalibrationParams(CalibrationParams obj)
    {
        mCalibrationMethod = obj.mCalibrationMethod;
        // Recomputed rather than copied, so a copy is enabled exactly when its method is not
        // CALIB_NONE, whatever the source's flag held.
        mCalibration = (mCalibrationMethod != CalibrationParams.CALIB_NONE);
        mMinPointsCount = obj.mMinPointsCount;
        mLoessLinear = obj.mLoessLinear;
        mLoessSpan = obj.mLoessSpan;
        mLoessNSteps = obj.mLoessNSteps;
        mComputeR = obj.mComputeR;
        mShowPlot = obj.mShowPlot;
    }
    
    // public methods -----------------------------------------------------------------------------------------------
    
    @Override
    public String toString()
    {
        StringBuffer                sb = new StringBuffer("");
                
        // The name is picked by indexing with mCalibrationMethod, so the code must lie in 0..4;
        // with mCalibration false the text is " None" whatever the method.
        sb.append(mCalibration ? MzCalibrationParams.CALIB_METHOD[mCalibrationMethod] : " None");
        // With the defaults this appends " [span = 0.4, nsteps = 2]" after "LOESS".
        if (mCalibrationMethod == CalibrationParams.CALIB_LOESS)
        {
            sb.append(" [" + (mLoessLinear ? "linear" : "") + "span = " + mLoessSpan + ", nsteps = " + mLoessNSteps + "]");
        }
        
        return sb.toString();
    }
}
