/*
 * Fits calibration models and reads and plots the results. getFit runs the method chosen in
 * CalibrationParams over one result's points and deltas, and writes the coefficients or Loess fit,
 * outlier flags and optional R² back into that result. The aggregate helpers scan arrays of
 * results and skip null and uncalibrated entries. The two plot builders draw inliers, outliers,
 * the fitted curve and a zero line on an MScanPlotPanel, and call updatePlot last.
 */
package ixvevo.ms.calib;

import java.awt.Color;

import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LS;
import ixvevo.math.stats.regression.Loess;
import ixvevo.math.stats.regression.RLS;
import ixvevo.ui.plots.MScanPlotPanel;

public final class CalibrationTools
{
    /**
     * Needs mPoints and mPointsDelta allocated and filled first, and writes the model into the
     * same object for correctPoints to use. The LOESS and MAD branches only ever set flags to 1,
     * while the RLS branch overwrites the flags entry by entry.
     */
    public static void getFit(CalibrationResults results, CalibrationParams params)
    {
        double[]                ABR = { 1.0D, 0.0D };
    
        // no fit is computed when all x values are equal
        if (MathFun.max(results.mPoints) != MathFun.min(results.mPoints))
        {
            // calibration method
            switch (params.mCalibrationMethod)
            {
                case CalibrationParams.CALIB_LOESS:
                    // Passes params.mLoessSpan and mLoessNSteps, a fixed 6.0, and 1 as the last
                    // argument when mLoessLinear is set or 0 otherwise; correctPoints and the
                    // plots later read mS.m_pdSmoothData.
                    results.mS = new Loess(results.mPoints, results.mPointsDelta, params.mLoessSpan, 0.0D,
                                                 params.mLoessNSteps, true, true, 6.0D, (params.mLoessLinear ? 1 : 0)); 
                    // while we are at it, also store outliers
                    if (params.mLoessNSteps != 0)
                    {
                        // A point is flagged when its m_pdOutliers entry is exactly 0.0; other
                        // entries leave its flag unchanged.
                        for (int i = 0; i < results.mOutliers.length; i++) 
                            if (results.mS.m_pdOutliers[i] == 0.0D)
                                results.mOutliers[i] = 1;
                    }
                    // use MAD (if n steps == 0)
                    else
                    {
                        // Residuals are the deltas minus the LOESS values, and any residual whose
                        // size is at least 6 times their MAD is flagged. For example, a MAD of
                        // 0.02 gives a cutoff of 0.12, so -0.15 is flagged and 0.1 is not.
                        double[] temp = new double[results.mPointsCount];
                        for (int i = 0; i < results.mPointsCount; i++)
                            temp[i] = results.mPointsDelta[i] - results.mS.m_pdSmoothData[i];

                        double mad = MathFun.mad(temp, true);                     
                        for (int i = 0; i < results.mPointsCount; i++)
                            if (Math.abs(temp[i]) >= 6.0D * mad)
                                results.mOutliers[i] = 1;
                    }

                    break;
                                        
                case CalibrationParams.CALIB_LS:
                    // The first returned value becomes mA and the second mB, matching the mA*x+mB
                    // form that correctPoints evaluates.
                    ABR = new LS().regress(results.mPoints, results.mPointsDelta, true);
                    results.mA = ABR[0];
                    results.mB = ABR[1];
                    break;
                    
                case CalibrationParams.CALIB_MEDIAN:
                    // calc delta mz
                    results.mA = 0.0;
                    // A constant offset: slope 0 and intercept equal to the median delta, so every
                    // point shifts by the same amount. For example, deltas 1, 2 and 9 give mB = 2.
                    results.mB = MathFun.median(results.mPointsDelta, true);
                    break;
                    
                default:                        
                    // Reached for CALIB_RLS and for any other code, CALIB_NONE included;
                    // regressIter is called with 10, and its flags are then copied over mOutliers.
                    RLS rls = new RLS();
                    ABR = rls.regressIter(results.mPoints, results.mPointsDelta, true, 10);
                    results.mA = ABR[0];
                    results.mB = ABR[1];
                    for (int i = 0; i<rls.mOutliers.length; i++) 
                        results.mOutliers[i] = rls.mOutliers[i];
                    break;
            }

            // r-value
            if (params.mComputeR)
            {
                // Correlates x with delta after both are masked by the outlier flags through
                // MathFun.zeroMask, then squares the result, so mR holds R².
                results.mR = MathFun.corr(MathFun.zeroMask(results.mPoints, results.mOutliers), MathFun.zeroMask(results.mPointsDelta, results.mOutliers));
                results.mR *= results.mR;               
            }                
        }        
    }
    
    
    // calib stats  ---------------------------------------------------------------------------------------------- 

    public static boolean isCalibrated(CalibrationResults[] calibResults)
    {
        // A null array, or one with no calibrated entry, gives false.
        if (calibResults != null)
        {
            for (int i = 0; i < calibResults.length; i++) 
            {
                if (calibResults[i] != null && calibResults[i].isCalibrated())
                    return true;
            }
        }
            
        return false;
    }

    public static String getId(CalibrationResults[] calibResults)
    {
        String              calibId = "";
                
        // Returns the id of the first calibrated entry, or "" when there is none; the array itself
        // must not be null.
        for (int i = 0; i < calibResults.length; i++) 
        {
            if (calibResults[i] != null && calibResults[i].isCalibrated() && calibResults[i].mId != null)
            {
                calibId = calibResults[i].mId;
                break;
            }
        }
        
        return calibId;
    }

    public static double getMMDValue(MzCalibrationResults[] calibResults)
    {
        double              MMD = 0.0D;
                
        // Keeps the largest mOutputMMD among calibrated entries, starting from 0.0, so 0.0 comes
        // back when nothing qualifies; a NaN value never wins, because comparisons with NaN are
        // false.
        for (int i = 0; i < calibResults.length; i++) 
            if (calibResults[i] != null)
                if (calibResults[i].isCalibrated() && calibResults[i].mOutputMMD > MMD)
                    MMD = calibResults[i].mOutputMMD;
        
        return MMD;
    }

    public static int getMMDUnit(MzCalibrationResults[] calibResults)
    {
        int                 uom = 0;
        
        if (calibResults == null) return uom;
                
        // Returns the unit of the first calibrated entry only, or 0 when the array is null or
        // nothing is calibrated.
        for (int i = 0; i < calibResults.length; i++) 
            if (calibResults[i] != null)
                if (calibResults[i].isCalibrated()) 
                    return calibResults[i].mMMDUnit;

        return uom;
    }

    public static int getPointsCount(CalibrationResults[] calibResults)
    {
        int                 n = 0;
                
        // Sums mPointsCount over calibrated entries, so 120 and 80 points give 200.
        for (int i = 0; i < calibResults.length; i++) 
            if (calibResults[i] != null)
                if (calibResults[i].isCalibrated()) 
                    n += calibResults[i].mPointsCount;
        
        return n;
    }
    
    // plots ---------------------------------------------------------------------------------------------------------
    
    public static void createSingleScatterplot(MScanPlotPanel plot, CalibrationResults results, boolean usedelta, String labelx, String labely)
    {
        double                  mindx = Double.POSITIVE_INFINITY;
        double                  maxdx = Double.NEGATIVE_INFINITY;
        Color                   lcolor = Color.black;
        
        // Nothing is drawn when the result has no points or lacks the y array that usedelta
        // selects.
        if (results == null || !results.isCalibrated() || 
            (!usedelta && results.mPointsDelta == null) ||
            (usedelta && results.mCalibPointsDelta == null) )
            
            return;
        
        // labels
        plot.setLabelX(labelx);
        plot.setLabelY(labely);
        plot.setGrid(true);
        plot.setBox(true);
                
        // min/max values
        mindx = MathFun.min(results.mPoints);
        maxdx = MathFun.max(results.mPoints);
        // With usedelta set the corrected deltas are plotted; otherwise the raw deltas are plotted
        // together with the fitted curve.
        double[] ylist = (usedelta ? results.mCalibPointsDelta : results.mPointsDelta);
        
        // scatterplot (all points)
        plot.addScatterPlot(MathFun.zeroMask(results.mPoints, results.mOutliers), MathFun.zeroMask(ylist, results.mOutliers), 
                            "Inliers", Color.blue, lcolor, true);
        
        // scatterplot (outliers)
        if (MathFun.notZeroCount(results.mOutliers) != 0)
            plot.addScatterPlot(MathFun.notZeroMask(results.mPoints, results.mOutliers), MathFun.notZeroMask(ylist, results.mOutliers), 
                                "Outliers", Color.red, lcolor, true);

        // cal fun
        if (!usedelta)
        {
            // The line is evaluated at the minimum, the midpoint and the maximum x, so x from 100
            // to 300 gives 100, 200 and 300. It is skipped while mA or mB is NaN, as when only a
            // LOESS fit was made.
            if (!Double.isNaN(results.mA) && !Double.isNaN(results.mB))
            {
                // linear approximation
                plot.addLinePlot(new double[] {mindx, (mindx + maxdx) / 2.0, maxdx}, results.mA, results.mB, results.mId + " (cal.fun.)", lcolor, true)
                    .setLineWidth(2.0f);               
            }
            // cal funcion
            if (results.mS != null && results.mS.m_pdSmoothData != null)
            {
                // Draws mS.m_pdSmoothData against mPoints, the same values that correctPoints
                // subtracts.
                plot.addLinePlot(results.mPoints, results.mS.m_pdSmoothData, "Cal.fun.", lcolor, true, true)
                    .setLineWidth(2.0f);
            }
        }
        // horizontal line for delta axis
        plot.addLinePlot(new double[] {mindx, (mindx + maxdx) / 2.0, maxdx}, 0.0, 0.0, "", Color.gray, true);

        // Called once, after every series has been added.
        plot.updatePlot(); 
    }
            
    /**
     * Overlays each calibrated entry as its own series labelled by segment id, with its outliers
     * in red and, for raw deltas, its own fitted curve; entries are skipped by the same test as in
     * createSingleScatterplot.
     */
    public static void createMultipleScatterplot(MScanPlotPanel plot, CalibrationResults[] results, boolean usedelta, String labelx, String labely)
    {
        double                  mindx = Double.POSITIVE_INFINITY;
        // mindx2 and maxdx2 track the range over all plotted series for the shared zero line,
        // while mindx and maxdx hold only the current series.
        double                  mindx2 = Double.POSITIVE_INFINITY;
        double                  maxdx = Double.NEGATIVE_INFINITY;
        double                  maxdx2 = Double.NEGATIVE_INFINITY;
        Color                   lcolor = Color.black;
        double[]                ylist = null;
        Color[]                 fcolors = null;
        int                     fcolorIdx = 0;  
        
        if (results == null)
            return;
        
        // labels
        plot.setLabelX(labelx);
        plot.setLabelY(labely);
        plot.setGrid(true);
        plot.setBox(true);
                
        // series colors
        fcolors = plot.getPlotColors();

        // one series per calibrated result
        for (int i = 0; i < results.length; i++)
        {
            if (results[i] == null || !results[i].isCalibrated() || 
                (!usedelta && results[i].mPointsDelta == null) ||
                (usedelta && results[i].mCalibPointsDelta == null) )

                continue;
            
            mindx = MathFun.min(results[i].mPoints);
            mindx2 = (mindx < mindx2 ? mindx : mindx2);

            maxdx = MathFun.max(results[i].mPoints);
            maxdx2 = (maxdx > maxdx2 ? maxdx : maxdx2);
            
            ylist = (usedelta ? results[i].mCalibPointsDelta : results[i].mPointsDelta);
            
            // scatterplot (all points)
            plot.addScatterPlot(MathFun.zeroMask(results[i].mPoints, results[i].mOutliers), MathFun.zeroMask(ylist, results[i].mOutliers), 
                                 results[i].getSegmentId(), fcolors[fcolorIdx], lcolor, true);

            // scatterplot (outliers)
            if (MathFun.notZeroCount(results[i].mOutliers) != 0)
                plot.addScatterPlot(MathFun.notZeroMask(results[i].mPoints, results[i].mOutliers), MathFun.notZeroMask(ylist, results[i].mOutliers), 
                                    results[i].getSegmentId() + " (outliers)", Color.red, lcolor, true);

            // cal fun
            if (!usedelta)
            {
                // This line spans only the current series' x range, not the overall one.
                if (!Double.isNaN(results[i].mA) && !Double.isNaN(results[i].mB))
                {
                    // linear approximation
                    plot.addLinePlot(new double[] {mindx, (mindx + maxdx) / 2.0, maxdx}, results[i].mA, results[i].mB, results[i].mId + " (cal.fun.)", lcolor, true)
                        .setLineWidth(2.0f);
                }
                // cal funcion
                if (results[i].mS != null && results[i].mS.m_pdSmoothData != null)
                {
                    plot.addLinePlot(results[i].mPoints, results[i].mS.m_pdSmoothData, results[i].mId + " (cal.fun.)", lcolor, true, true)
                        .setLineWidth(2.0f);
                }
            }

            // color choice for the next series, avoid red and black to make outliers visible
            fcolorIdx++;
            // Wraps around the palette and steps once more past red or black. For example, with 4
            // colors index 3 wraps to 0, and if color 0 is red the next series gets color 1.
            fcolorIdx %= fcolors.length;
            if (fcolors[fcolorIdx].equals(Color.red) || fcolors[fcolorIdx].equals(Color.black))
            {
                fcolorIdx++;
                fcolorIdx %= fcolors.length;
            }
        }
        
        // horizontal line for delta axis
        plot.addLinePlot(new double[] {mindx2, (mindx2 + maxdx2) / 2.0, maxdx2}, 0.0, 0.0, "", Color.gray, true);

        plot.updatePlot(); 
    }
}
