/*
 * Stores one calibration's x points, their deltas and the fitted model, which is either the line
 * coefficients mA/mB or a Loess fit in mS. It also holds the outlier flags and the corrected
 * deltas. setPointsCount allocates the four per-point arrays together, a fit fills the model and
 * flags, and correctPoints then subtracts the model from each delta.
 */
package ixvevo.ms.calib;

import ixvevo.math.stats.regression.Loess;

public class CalibrationResults
{
    // public data ---------------------------------------------------------------------------------------------------------
    
    public String       mId                     = "";
    public String       mSegmentId              = ""; // segment label used in multi-segment plots

    public int          mCalibrationMethod      = CalibrationParams.CALIB_NONE;
    
    public double       mA                      = Double.NaN;
    public double       mB                      = Double.NaN;
    public double       mR                      = Double.NaN;   // R coeff.

    public Loess        mS                      = null;     // Loess results
    public int[]        mOutliers               = null; // point outliers

    /**
     * mPoints, mPointsDelta, mCalibPointsDelta and mOutliers all get this length once
     * setPointsCount runs.
     */
    public int          mPointsCount            = -1;       // number of points (size of mPoints)
    public int          mTotalPointsCount       = -1;       // number of total points (with outliers)
    public double[]     mPoints                 = null;     // data points (with outliers)
    public double[]     mPointsDelta            = null;     // delta values for respective points (with outliers)
    public double[]     mCalibPointsDelta         = null;     // calibrated delta values (with outliers)
    
    public CalibrationResults()
    {
    }
    
    public CalibrationResults(CalibrationParams params)
    {
        this(params, 0);
    }

    /**
     * Only the method is taken from params; the one-argument form passes 0 points, which leaves
     * every array null.
     */
    public CalibrationResults(CalibrationParams params, int pointsCount)
    {
        mCalibrationMethod = params.mCalibrationMethod;
        
        setPointsCount(pointsCount);
    }
        
    public void setId(String id)
    {
        if (id == null)
            return;
        
        mId = new String(id);
    }
    
    public void setSegmentId(String segId)
    {
        if (segId == null)
            return;
        
        mSegmentId = new String(segId);
    }
    
    /**
     * Replaces all four arrays with new zero-filled ones and discards earlier contents; a count of
     * zero or less sets them to null, which makes isCalibrated false.
     */
    public void setPointsCount(int pointsCount)
    {
        mPointsCount = pointsCount;
        
        mPoints = (mPointsCount > 0 ? new double[mPointsCount] : null);
        mPointsDelta = (mPointsCount > 0 ? new double[mPointsCount] : null);
        mCalibPointsDelta = (mPointsCount > 0 ? new double[mPointsCount] : null);
        mOutliers = (mPointsCount > 0 ? new int[mPointsCount] : null);
    }
    
    public void setTotalPointsCount(int pointsCount)
    {
        mTotalPointsCount = pointsCount;
    }

    /**
     * True as soon as the arrays are allocated, whether or not a fit has run.
     */
    public boolean isCalibrated()
    {
        return mPoints != null;
    }

    public String getId()
    {
        return mId;
    }
    
    public String getSegmentId()
    {
        return mSegmentId;
    }
    
    /**
     * Subtracts the model value at each point from its delta. Every method except LOESS uses the
     * line mA*x+mB, and LOESS uses mS.m_pdSmoothData[i]. For example, mA = 0.5, mB = 1, x = 4 and
     * delta 3.5 give 3.5 - 3 = 0.5.
     */
    public void correctPoints()
    {
        double                          corr = -1.0D;
        
        // correction for function applied on points and deltas
        if (mPoints != null)
        {
            for (int i = 0; i < mPointsCount; i++)
            {
                if (mCalibrationMethod != CalibrationParams.CALIB_LOESS)
                    corr = mA * mPoints[i] + mB;
                else
                    corr = mS.m_pdSmoothData[i];
                
                mCalibPointsDelta[i] = mPointsDelta[i] - corr;
            }
        }
    }
}
