package ixvevo.math.stats.regression;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

/**
* Class that contains a set of functions for calculating data smoothing 
* with Local Polynomial Regression.<br><br>
* Reference<br>
* ---------<br>
* Applied Smoothing Techniques for Data Analysis - Adrian W. Bowman, Adelchi Azzalini
*/
public class Loess_old{
    private double m_dSpan; // fraction of points to compute the smoothed value
    private double m_dDelta; // points that lie within this distance of a fitted value (regression) are used to linearly interpolate the smoothed values for all intervening points.
    private int m_iNsteps; // robustness iterations number
    private boolean m_bNd; //copy x before sorting (false = sort x in place) ?
    private boolean m_bSrt; //sort x ?
    private double m_dCoef; //robustness iterations coefficient (6.0)
    private int m_iSmoothType; //0 = Loess Smoothing, 1 = Lowess Smoothing
    private int m_iN;
    
    public double[] m_pdX;
    public double[] m_pdY;
    public double[] m_pdSmoothData;
    public double[] m_pdOutliers;
    public double[] m_pdSrtX;
    public double[] m_pdSrtY;
    public double[] m_pdSrtSmoothData;
    public double[] m_pdSrtOutliers;
    
/**
* Constructor.<br>
* @param dSpan - fraction of points to compute the smoothed value (0.0~1.0)
* @param dDelta - points that lie within this distance of a fitted value (regression) are used to linearly interpolate the smoothed values for all intervening points
* @param iNsteps - robustness iterations number (0~others) 
* @param bNd - copy x before sorting (false~true) ?
* @param bSrt - sort x (false~true) ?
* @param dCoef - robustness iterations coefficient (6.0)
* @param iSmoothType - smoothing type (0~1), 0 = Loess Smoothing, 1 = Lowess Smoothing
*/
public Loess_old(
double[] data1,
double[] data2,
double dSpan,
double dDelta,
int iNsteps, 
boolean bNd, 
boolean bSrt, 
double dCoef,
int iSmoothType)
{
    // On null, empty or different-length input, or a smoothing type other than 0 or 1, every
    // result array stays null.
    if ((data1 == null) || (data2 == null) || (data1.length <= 0) || (data2.length <= 0) || (data1.length != data2.length))
        return;
        
    if ((iSmoothType != 0) && (iSmoothType != 1))
        return;
    
    m_iSmoothType = iSmoothType;
    
    m_iN = data1.length;
    
    m_dSpan = dSpan;
    m_dDelta = dDelta;
    m_iNsteps = iNsteps;
    m_bNd = bNd;
    m_bSrt = bSrt;
    m_dCoef = dCoef;
    
    m_pdOutliers = new double[m_iN];
    m_pdX = new double[m_iN];
    m_pdY = new double[m_iN];
    
    m_pdSrtOutliers = new double[m_iN];
    m_pdSrtX = new double[m_iN];
    m_pdSrtY = new double[m_iN];
    
    // Copies, so the sort does not reach the caller's arrays.
    for (int i = 0; i < m_iN; i++)
    {
        m_pdX[i] = data1[i];
        m_pdY[i] = data2[i];
    }
    
    //sort input data
    int[] piIdx = sortInputData(m_pdX, m_pdY, m_pdSrtX, m_pdSrtY, m_bSrt, m_bNd);
    
    //do regression with appropriate method
    m_pdSrtSmoothData = localRegressionSrt(
        m_pdSrtX,
        m_pdSrtY,
        null,
        m_dSpan,
        m_dDelta,
        m_iNsteps,
        m_bNd,
        m_bSrt,
        m_iSmoothType,
        m_dCoef,
        m_pdSrtOutliers);
    
    //re-sort output data
    m_pdSmoothData = sortOutputData(m_pdSrtSmoothData, piIdx, m_bSrt);
    
    // These are the robustness weights in input order, all 0 when m_iNsteps <= 0.
    m_pdOutliers = sortOutputData(m_pdSrtOutliers, piIdx, m_bSrt);
}

/**
* Utility function for sorting observations.
* @param dX
* @param dY
* @param dX_sorted - temporary array
* @param dY_sorted - temporary array
* @param bSortedX - sort dX (false~true) ?
* @param bMultidim - copy dX before sorting (false = sort dX in place) ?
*/
public static final int[] sortInputData(
double[] dX, 
double[] dY,
double[] dX_sorted, 
double[] dY_sorted,
boolean bSortedX, 
boolean bMultidim)
{
	int iN = dX.length;
    int[] piIdx = new int[iN];
	
    // Here piIdx stays all zeros, and sortOutputData ignores it when bSortedX is false.
    if (!bSortedX)
	{
        //no sorting, take the data as is
        for (int i = 0; i < iN; i++)
        {
            dX_sorted[i] = dX[i];
            dY_sorted[i] = dY[i];
        }
        
        return piIdx;
	}
	
    double[] dX_sorted_out = dX_sorted;
    
    if (bMultidim)
    {
        for (int i = 0; i < iN; i++)
        {
            dX_sorted[i] = dX[i];
        }
    }
    else
    {
        dX_sorted = dX;
    }
    
    for (int i = 0; i < iN; i++)
    {
        piIdx[i] = i;
    }

    // piIdx starts as the identity, and the loop below reads y through it, relying on the sort to
    // permute piIdx along with x.
    IndexedHSort.sort(dX_sorted, piIdx, 1, 1);
    
    for (int i=0; i < iN; i++)
    {
        dY_sorted[i] = dY[piIdx[i]];
        dX_sorted_out[i] = dX_sorted[i];
    }
	
	return piIdx;
}

/**
* Utility function for re-sortting observations.
* @param dXY_sorted - output array
* @param piIdx - look up index
* @param bSortedX - was dX sorted (false~true) ?
*/
public static final double[] sortOutputData(
double[] dXY_sorted, 
int[] piIdx,
boolean bSortedX)
{
    int iN = dXY_sorted.length;
    double[] dXY = new double[iN];
    
    if (bSortedX)
    {
        for(int i = 0; i < iN; i++)
        {
            // Inverse permutation back to input order. Example: x = {3,1,2} sorts to {1,2,3} with
            // piIdx {1,2,0}, so sorted value k goes to position piIdx[k].
            dXY[piIdx[i]] = dXY_sorted[i];
        }
    }
    else
    {
        // Without sorting, the argument array itself is returned.
        dXY = dXY_sorted;
    }
    
    return dXY;
}

/*
* Perform constant (kernel) smoothing of some pre-smoothed data.
* @param dData_sm - smoothing data
* @param dData_rw - resulting vector of robust weights (can be null) (out)
*/
public final double[] smoothAgain(double[] dData_sm, double[] dData_rw)
{
    double[] dRet = null;
    
    if ((dData_sm == null) || (dData_sm.length == 0))
        return dRet;
    
    int[] piW = new int[m_iN];
    
    //cancel supports
    for (int i = 0; i < m_iN; i++)
        piW[i] = 1;
    
    double dFraction = m_dSpan;
    
    // Same window size rule as localRegressionSrt, with a minimum of 1 point.
    int q = (int)Math.floor(m_iN * dFraction);
    q = (q > 1) ? q : 1;
           
    // The constructor must have completed, since this reads the sorted arrays. The fit is
    // evaluated at each dData_sm value, with m_pdSrtOutliers as weights when robustness steps were
    // run, and no completion step.
    dRet = mainLoop2(
    m_pdSrtX, //scaled binary data
    m_pdSrtSmoothData, //Y-energy data
    dData_sm, //estimated models
    (m_iNsteps > 0) ? m_pdSrtOutliers : null,
    piW, //support
    q,
    m_iSmoothType);
    
    if (dData_rw != null) //get robust weights
    {
        double dMAD = medianAbsDev(dData_sm, dRet);
    
        // dData_rw must be no longer than dData_sm.
        for (int i = 0; i < dData_rw.length; i++)
        {
            dData_rw[i] = robustWeights((dData_sm[i] - dRet[i]), dMAD, m_dCoef);
        }
    }
    
    return dRet;
}

/**
* Main regression procedure, local polynomial regression.
* For more information reference to paper: W.S. Cleveland
* "Robust locally weighted regression and smoothing scatterplots"
* @param dX - observation points
* @param dY - weight points
* @param dX2 - points to evaluate at (can be null)
* @param dFraction - span parameter (fraction)
* @param dDelta - points that lie within this distance of a fitted value (regression) are used to linearly interpolate the smoothed values for all intervening points
* @param iNsteps - robustness iterations number (0~others) 
* @param bNd - copy x before sorting (false~true) ?
* @param bSrt - sort x (false~true) ?
* @param dCoef - robustness iterations coefficient (6.0)
*/
public static final double[] lowess(
double[] dX,
double[] dY,
double[] dX2,
double dFraction, 
double dDelta, 
int iNsteps, 
boolean bNd, 
boolean bSrt, 
double dCoef,
double[] dWeights_of_robustness)
{
    int iSmoothType = 1; //lowess - 1, loess - 0
    
    if ((dX == null) || (dY == null) || (dX.length == 0))
        return null;

    int iNpts = 0;
    
    if (dX2 != null)
        iNpts = dX2.length;
    else
        iNpts = dX.length;
    
    double[] dX_sorted = new double[dX.length];
    double[] dY_sorted = new double[dX.length];
    double[] dX_output = new double[iNpts];
    double[] dWeights_of_robustness_sorted = new double[dX.length];
    
    int[] piIdx = sortInputData(dX, dY, dX_sorted, dY_sorted, bSrt, bNd);
    
    double[] dSmoothData_sorted = localRegressionSrt(
        dX_sorted,
        dY_sorted,
        dX2,
        dFraction,
        dDelta,
        iNsteps,
        bNd,
        bSrt,
        iSmoothType,
        dCoef,
        dWeights_of_robustness_sorted);
    
    double[] dSmoothData = null;
    
    // Results at dX2 are already in dX2's order, so they are not permuted back.
    if (dX2 == null)
        dSmoothData = sortOutputData(dSmoothData_sorted, piIdx, bSrt);
    else
        dSmoothData = dSmoothData_sorted;
        
    dWeights_of_robustness_sorted = sortOutputData(dWeights_of_robustness_sorted, piIdx, bSrt);
    
    if ((dWeights_of_robustness != null) && (iNsteps > 0))
        System.arraycopy(dWeights_of_robustness_sorted, 0, dWeights_of_robustness, 0, Math.min(dWeights_of_robustness.length, dWeights_of_robustness_sorted.length));
    
    return dSmoothData;
}

/**
* Classical curve fitting procedure, local profile regression.
* @param dX - observation points
* @param dY - weight points
* @param dX2 - points to evaluate at (can be null)
* @param dFraction - span parameter (fraction)
* @param dDelta - points that lie within this distance of a fitted value (regression) are used to linearly interpolate the smoothed values for all intervening points
* @param iNsteps - robustness iterations number (0~others) 
* @param bNd - copy x before sorting (false~true) ?
* @param bSrt - sort x (false~true) ?
* @param dCoef - robustness iterations coefficient (6.0)
*/
public static final double[] loess(
double[] dX,
double[] dY,
double[] dX2,
double dFraction, 
double dDelta, 
int iNsteps, 
boolean bNd, 
boolean bSrt,
double dCoef,
double[] dWeights_of_robustness)
{
    int iSmoothType = 0; //loess - 0, lowess - 1
    
    if ((dX == null) || (dY == null) || (dX.length == 0))
        return null;
        
    int iNpts = 0;
    
    if (dX2 != null)
        iNpts = dX2.length;
    else
        iNpts = dX.length;
    
    double[] dX_sorted = new double[dX.length];
    double[] dY_sorted = new double[dX.length];
    double[] dX_output = new double[iNpts];
    double[] dWeights_of_robustness_sorted = new double[dX.length];
    
    int[] piIdx = sortInputData(dX, dY, dX_sorted, dY_sorted, bSrt, bNd);
    
    double[] dSmoothData_sorted = localRegressionSrt(
        dX_sorted,
        dY_sorted,
        dX2,
        dFraction,
        dDelta,
        iNsteps,
        bNd,
        bSrt,
        iSmoothType,
        dCoef,
        dWeights_of_robustness_sorted);
    
    double[] dSmoothData = null;
    
    if (dX2 == null)
        dSmoothData = sortOutputData(dSmoothData_sorted, piIdx, bSrt);
    else
        dSmoothData = dSmoothData_sorted;
    
    dWeights_of_robustness_sorted = sortOutputData(dWeights_of_robustness_sorted, piIdx, bSrt);
    
    if ((dWeights_of_robustness != null) && (iNsteps > 0))
        System.arraycopy(dWeights_of_robustness_sorted, 0, dWeights_of_robustness, 0, Math.min(dWeights_of_robustness.length, dWeights_of_robustness_sorted.length));
    
    return dSmoothData;
}

/**
* Main regression procedure, local polynomial regression.
* For more information reference to paper: W.S. Cleveland
* "Robust locally weighted regression and smoothing scatterplots"
* @param dX - observation points
* @param dY - weight points
* @param dNewX - points to evaluate at (can be null)
* @param dFraction - span parameter (fraction)
* @param dDelta - points that lie within this distance of a fitted value (regression) are used to linearly interpolate the smoothed values for all intervening points
* @param iNsteps - robustness iterations number (0~others) 
* @param bNd - copy x before sorting (false~true) ?
* @param bSrt - sort x (false~true) ?
* @param iSmoothType - smoothing type (0~1). 0 = Loess Smoothing, 1 = Lowess Smoothing
* @param dCoef - robustness iterations coefficient (6.0)
*/
private static final double[] localRegressionSrt(
double[] dX,
double[] dY,
double[] dNewX,
double dFraction, 
double dDelta, 
int iNsteps, 
boolean bNd, 
boolean bSrt,
int iSmoothType,
double dCoef,
double[] dWeights_of_robustness)
{
    if (dX.length != dY.length) //x and y must be equal length
        return null;
    
    double[] dY_sms = null; //result array
    
    if (dNewX == null)
    {
        dY_sms = new double[dX.length];
    }
    else
    {
        dY_sms = new double[dNewX.length];
    }
    
    int iN = dX.length;
    
    // Window size. Example: n = 10 with span 0.3 gives 3, and with span 0.05 the 0 is raised to 1.
    int iNpts = Math.max((int)Math.floor(iN * dFraction), 1);
    
    double[] dTmp = new double[iN]; //temporary
    int[] piFlag = new int[iN]; //output is only required at the x values
    int[] piCancelWeights = new int[iN]; //cancel all data weights (=1.0)
    double[] dYs = new double[iN]; //output is only required at the x values
    
    if (dNewX != null)
    {
        for (int i = 0; i < iN; i++)
        {
            piFlag[i] = 1;
        }
    }
    else
    {
        piFlag = setFlag(dX, dDelta);
    }
        
    // The first fit uses flags of all 1, so every point is fitted directly and dDelta has no
    // effect on the robust path.
    if (iNsteps > 0)
    {
        for (int i = 0; i < iN; i++)
        {
            piCancelWeights[i] = 1;
        }
        
        //first obtain regression for all points
        dYs = mainLoop2(
            dX, //scaled binary data
            dY, //Y-energy data
            null, //estimated models (null - for thick grid predictions)
            null, //robust weights (to be obtain)
            piCancelWeights, //cancel all data weights (=1.0)
            iNpts, //points number of the window
            iSmoothType);
        
        //second - robustness iterations
        for (int iter = 0; iter < iNsteps; iter++)
        {
            // The weights come from the median absolute residual. dWeights_of_robustness must be
            // non-null and no longer than dY here. With iNsteps <= 0 it is never written and keeps
            // its initial contents.
            double dMAD = medianAbsDev(dY, dYs); //|Y-Y_sms|
            
            for (int i = 0; i < dWeights_of_robustness.length; i++)
            {
                dWeights_of_robustness[i] = robustWeights((dY[i] - dYs[i]), dMAD, dCoef);
            }
            
            //second or more regression for some of the points on a thick grid
            dYs = mainLoop2(
                dX, //scaled binary data
                dY, //Y-energy data
                null, //estimated models (null - for thick grid predictions)
                dWeights_of_robustness, //robust weights
                piCancelWeights, //cancel all data weights (=1.0)
                iNpts, //points number of the window
                iSmoothType);
        }
    
        //regression for some of the points on a thick grid
        if (dNewX == null)
        {
            for (int i = 0; i < dY_sms.length; i++)
            {
                dY_sms[i] = dYs[i];
            }
        }
        else
        {
            // With evaluation points, the robust fitted values are smoothed once more at dNewX,
            // using the last weights.
            dY_sms = mainLoop2(
                dX, //scaled binary data
                dYs, //estimated models (estimated Y-energy data)
                dNewX, //thick grid data
                dWeights_of_robustness, //robust weights
                piFlag, //use full sample
                iNpts, //points number of the window
                iSmoothType);
        }
    }
    else
    {
        dY_sms = mainLoop2(
            dX, //scaled binary data
            dY, //Y-energy data
            dNewX, //estimated models
            null, //robust weights
            piFlag, //list with 0 or 1 to compute the output
            iNpts, //points number over the window
            iSmoothType);
    }
    
    return dY_sms;
}

/**
* Main regression procedure, local polynomial regression.
* For more information reference to paper: W.S. Cleveland
* "Robust locally weighted regression and smoothing scatterplots"
* @param dX - observation points
* @param dY - weight points
* @param dWeights - robustness iteration weights 
* @param piFlag - if dPred != null or piFlag[i] == 1, then compute estimate for dX[i]. Otherwise interpolation is used.
* @param iNpts - points number of the window
* @param iSmoothType - smoothing type (0~1). 0 = Loess Smoothing, 1 = Lowess Smoothing
*/
private static final double[] mainLoop2(
double[] dX,
double[] dY,
double[] dPred, //models fitted 
double[] dWeights_of_robustness,
int[] piFlag,
int iNpts,
int iSmoothType)
{
    int iN = 0;
    
    if (dPred == null)
        iN = dX.length;
    else
        iN = dPred.length;
    
    double[] dY_smd = new double[iN];
    double[] dPredX = new double[iN];
    
    for (int i = 0; i < iN; i++)
    {
        double dPredX_loc = 0.0;
        
        if (dPred == null)
            dPredX_loc = dX[i];
        else
            dPredX_loc = dPred[i];
            
        dPredX[i] = dPredX_loc;
        
        // With prediction points, every one is evaluated and piFlag is not read. Otherwise only
        // flagged x are evaluated, and completion fills the rest.
        if ((dPred != null) || ((dPred == null) && (piFlag[i] == 1)))
        {
            dY_smd[i] = evaluate(dPredX_loc, dX, dY, dWeights_of_robustness, iNpts, iSmoothType);
        }
    }
    
    if (dPred == null)
    {
        //linear interpolate non-estimated values
        dY_smd = completion(dX, dY_smd, piFlag, iSmoothType);
    }
    
    return dY_smd;
}

/**
* Get fitted index in array for support correspondent to x[i]
* @param x_val - given x value
* @param iNpts - points number of the window
* @param iSampleNumber - sample size (x.length)
* @param x - sorted array of increasing order
*/
private static final int intervalStart(double x_val, int iNpts, int iSampleNumber, double[] x) //returns value in interval [0; iN - iNpts]
{
    int ls = 0;
    int ret = 0;
    
    // Binary search for the start of the iNpts-point window of sorted x nearest x_val. The step
    // starts at n - iNpts and halves, rounding up; once it reaches 1, (1 + 1) / 2 keeps it at 1,
    // so the loop ends only when neither move applies or n <= iNpts. Example: x = {0,1,2,3,4},
    // iNpts 2, x_val 3.2 gives start 3, the window {3, 4}.
    for (int expand = iSampleNumber - iNpts; expand > 0; expand = (expand + 1) / 2)
    {
        // Written without division: 2*x_val - x[ls] > x[ls+iNpts] means the point just past the
        // right end is closer than the left end, so the window moves right. The left test mirrors
        // this with the point just before the window and the right end.
        if (((ls+iNpts) < iSampleNumber) && ((2.0*x_val - x[ls]) > x[ls+iNpts]))
        {
            //move the window to the right
            ls += expand;
            
            if ((ls + iNpts) > iSampleNumber) //indexing for data (ls-iNpts, ls)
                ls = iSampleNumber - iNpts;
        }
        else if ((ls > 0) && ((2.0*x_val - x[ls-1]) < x[ls+iNpts-1]))
        {
            //move the window to the left
            ls -= expand;
            
            if (ls < 0)
                ls = 0;
        }
        else
        {
            //window found, stop searching
            expand = 0;
        }
    }
    
    // The result lies in [0, n - iNpts] when iNpts <= n, so evaluate can read iNpts consecutive
    // points from it. A span above 1.0 makes iNpts larger than n.
    ret = (ls > 0) ? ls : 0;
    return ret;
}

/*
* Evaluate Y value for dXi from (x[i] : x[i+iN]) using loess/lowess smoothing type
* @param dXi - x fitted value (point)
* @param iNpts - points number of the window
* @param x - observation points
* @param y - weight points
* @param dWeights - robustness iteration weights
* @param iSmoothType - smoothing type (0~1). 0 = Loess Smoothing, 1 = Lowess Smoothing
*/
private static final double evaluate(
    double dXi, 
    double[] x, 
    double[] y, 
    double[] dWeights, 
    int iNpts,
    int iSmoothType)
{
    double[] pdWeights = new double[iNpts];
    double[] pdX = new double[iNpts];
    double[] pdY = new double[iNpts];
    
    int istart = intervalStart(dXi, iNpts, x.length, x);
    int iFirstPos = Math.min(istart, x.length-1);
    int iLastPos = Math.max((istart + iNpts) - 1, 0);
    
    // The larger distance to either window end scales the tricube kernel. The farthest window
    // point gets weight 0 and nearer points get weights in (0, 1].
    double dXmain = Math.max((dXi - x[iFirstPos]), (x[iLastPos] - dXi));
    double dRet; //value y correspondently the given x

    for (int i = 0; i < iNpts; i++)
    {
        pdX[i] = x[istart+i];
        pdY[i] = y[istart+i];
        pdWeights[i] = tricube(dXi, x[istart+i], dXmain);
        
        if (dWeights != null)
        {
            // Robustness weights from a previous pass multiply the distance weights, so points
            // with weight 0 drop out of the local fit.
            pdWeights[i] *= dWeights[istart+i];
        }
    }
    
    if (iSmoothType == 1) //lowess - linear regression
    {
        // If every x in the window is equal, the line fit's denominator is zero, so the plain mean
        // of y is used.
        if (MathFun.min(pdX) == MathFun.max(pdX))
        {
            dRet = MathFun.mean(pdY);
        }
        else
        {
            double[] pdLineData = linearWeightedRegression(pdX, pdY, pdWeights);
            dRet = getSmoothValue(dXi, pdLineData[0], pdLineData[1]); 
        }
    }
    else //loess - quadric regression
    {
        double[] pdQuadData = quadricWeightedRegression(pdX, pdY, pdWeights);
        
        // A one-element result means the normal-equation determinant was exactly 0 and the value
        // is NaN, so the plain mean of y is used.
        if (pdQuadData.length == 3)
        {
            // D[2] is the constant, D[1] the linear and D[0] the squared coefficient, in the order
            // getSmoothValue2 expects (b, c, d).
            dRet = getSmoothValue2(dXi, pdQuadData[2], pdQuadData[1], pdQuadData[0]);
        }
        else
        {
            dRet = MathFun.mean(pdY);
        }
    }
    
    return dRet;
}

private static final double square(double x)
{
    return (x * x);
}

private static final double bisquare(double x, double delta)
{
    // Zero at or beyond delta. Example: x = delta/2 gives 0.5625.
    double dRet = 0.0;
    
    if (x < delta)
        dRet = square(1.0 - square(x / delta));
    
    return dRet;
}

private static final double[] robustify(double[] x, double[] y, double[] dweights, int iNpts, int iSmoothType)
{
    int iN = x.length;
    double[] pdWeights = new double[iN];
    double[] pdYsmoothed = new double[iN];
    double[] pdAbsErrors = new double[iN];
    
    for (int i = 0; i < iN; i++)
    {
        pdAbsErrors[i] = 0.0;
        
        if (dweights != null)
            pdWeights [i] = dweights[i];
        else
            pdWeights[i] = 1.0;
    }
    
    for (int i = 0; i < iN; i++)
    {
        pdYsmoothed[i] = evaluate(x[i], x, y, pdWeights, iNpts, iSmoothType);
        pdAbsErrors[i] = Math.abs(pdYsmoothed[i] - y[i]);
    }
    
    // Residual scale of 6 times the median absolute error. An error equal to Double.MAX_VALUE gets
    // weight 0 below.
    double dDelta = 6.0 * MathFun.median(pdAbsErrors, true); //6.0 - robustness parameter
    double dWeightsSum = 0;
    
    for (int i = 0; i < iN; i++)
    {
        if (pdAbsErrors[i] != Double.MAX_VALUE)
        {
            pdAbsErrors[i] = bisquare(pdAbsErrors[i], dDelta);
            dWeightsSum += pdAbsErrors[i];
        }
        else
        {
            pdAbsErrors[i] = 0;
        }
    }
    
    if (dWeightsSum == 0.0)
    {
        //aborting, unable to resolve the weighting function
        return null;
    }
    else
    {
        for (int i = 0; i < iN; i++)
        {
            // The bisquare weights are rescaled to sum to n, then multiplied by the incoming
            // weights. Example: n = 4, weights {1,1,0.5,0.5} sum to 3 and become {4/3, 4/3, 2/3,
            // 2/3}. A zero sum returns null.
            double dRes = pdAbsErrors[i] * iN / dWeightsSum;
            
            if (dweights != null)
                dRes *= dweights[i];
                
            pdWeights[i] = dRes;
        }
    }
    
    return pdWeights;
}

private static final int[] setFlag(double[] x, double dDelta)
{
    int iN = x.length;
    int[] piFlag = new int[iN];
    double dReach = dDelta;
    double dXi = 0;
    
    for (int i = 0; i < iN; i++)
    {
        piFlag[i] = 1;
    }
    
    for (int i = 0; i < iN-1; i++)
    {
        if (piFlag[i] == 1)
        {
            dXi = x[i];
            
            // Greedy thinning over sorted x: each point still flagged clears the following points
            // that lie closer than dDelta, and the first point that is not closer ends the scan.
            // The last index is never cleared, which completion relies on. Example: x = {0, 0.4,
            // 0.8, 1.2, 2}, dDelta 1 gives flags {1,0,0,1,1}. A dDelta of 0 or less clears
            // nothing.
            for (int j = (i+1); j < iN-1; j++)
            {
                if((x[j] - dXi) < dReach)
                {
                    piFlag[j] = 0;
                }
                else
                {
                    break;
                }
            }
        }
    }
    
    return piFlag;
}

private static final double[] completion(double[] x, double[] dYs, int[] piFlag, int iSmoothType)
{
    int iLastVal = 0;
    int iFirstVal = 0;
    int iN = dYs.length;
    double[] dRet = new double[iN];
    
    // iLastVal > iFirstVal means a run of unflagged points is open: iLastVal is its first index,
    // and iFirstVal becomes its last. Flagged values are copied. A run is filled from its flagged
    // neighbours at iLastVal-1 and iFirstVal+1. With flags {1,0,0,1,1}, indices 1 and 2 are filled
    // from points 0 and 3.
    for (int i=0; i < iN-1; i++)
    {
        if (iLastVal <= iFirstVal)
        {
            dRet[i] = dYs[i];
        }
        
        if ((iLastVal <= iFirstVal) && (piFlag[i] == 1) && (piFlag[i+1] == 0))
        {
            iLastVal = i + 1;
        }
        
        if (iLastVal > iFirstVal)
        {
            if ((piFlag[i] == 0) && (piFlag[i+1] == 1))
            {
                iFirstVal = i;
                
                for (int j = iLastVal; j <= iFirstVal; j++)
                {
                    if (iSmoothType == 1) //lowess - linear interpolation
                    {
                        dRet[j] = linearInterpolation(
                        x[iLastVal-1],
                        dYs[iLastVal-1],
                        x[iFirstVal+1],
                        dYs[iFirstVal+1],
                        x[j]);
                    }
                    else //loess - quadric interpolation
                    {
                        dRet[j] = quadricInterpolation(
                        x[iLastVal-1],
                        dYs[iLastVal-1],
                        x[iFirstVal+1],
                        dYs[iFirstVal+1],
                        x[j]);
                    }
                }
            }
        }
    }
    
    // The loop stops one short because it looks at i+1, and the last point is always flagged, so
    // it is copied directly.
    dRet[iN-1] = dYs[iN-1];
    
    return dRet;
}

/**
* Linear interpolation. 
* @param dX0
* @param dY0
* @param dX1
* @param dY1
* @param dNewX - point between (dX0 : dX1) interval
*/
private static final double linearInterpolation(
    double dX0, 
    double dY0, 
    double dX1, 
    double dY1, 
    double dNewX)
{
    double dRet;
    
    // Line through both points evaluated at dNewX. Example: (0,1), (2,5) at 1 gives 3. Equal x
    // values give their average.
    if (dX0 != dX1)
    {
        double dCoef = (dY1 - dY0) / (dX1 - dX0);
        double dB = dY0 - dCoef * dX0;
        
        dRet = dCoef * dNewX + dB;
    }
    else
    {
        dRet = (dY0 + dY1) / 2.0;
    }
    
    return dRet;
}

/**
* Quadric interpolation. 
* @param dX0
* @param dY0
* @param dX1
* @param dY1
* @param dNewX - point between (dX0 : dX1) interval
*/
private static final double quadricInterpolation(
    double dX0, 
    double dY0, 
    double dX1, 
    double dY1, 
    double dNewX)
{
    double dRet;
    
    if (dX0 != dX1)
    {
        double dCoef = (dY1 - dY0) / (dX1 - dX0);
        double dB = dY0 - (dCoef * dX0);
        
        dRet = dCoef * dNewX + dB;
    }
    else
    {
        dRet = (dY0 + dY1) / 2.0;
    }
    
    return dRet;
}

private static final double tricube(double x, double x0, double dDelta)
{
    // Tricube kernel (1 - |u|^3)^3, u = (x - x0) / dDelta. Example: u = 0.5 gives 0.875^3 =
    // 0.669921875, and u = 1 gives 0.
    return Math.pow(1.0 - Math.pow(Math.abs((x - x0) / dDelta), 3.0), 3.0);    
}

/**
* Calculate weighted linear least squares fit.
* @param x - observation points
* @param y - fitted points
* @param w - weights 
*/
private static final double[] linearWeightedRegression(double[] x, double[] y, double[] w)
{
    int iN = x.length;
    double[] pdLineData = new double[2];
    
    double wSum = 0.0;
    double wxySum = 0.0;
    
    for (int i = 0; i < iN; i++)
    {
        wSum += w[i];
        wxySum += w[i] * x[i] * y[i];
    }
    
    double sum1 = wSum * wxySum;
    
    double ws1 = 0.0;
    double ws2 = 0.0;
    
    for (int i = 0; i < iN; i++)
    {
        ws1 += w[i] * x[i];
        ws2 += w[i] * y[i];
    }
    
    double sum1b = ws1 * ws2;
    
    double sum1s = sum1 - sum1b;
    
    double wx2Sum = 0.0;
    
    for (int i = 0; i < iN; i++)
    {
        wx2Sum += w[i] * x[i] * x[i];
    }
    
    double sum2 = wx2Sum * wSum;
    double sum2b = ws1 * ws1;
    double sum2s = sum2 - sum2b;
    
    // Weighted least-squares slope and intercept. Example: x = {0,1,2}, y = {1,3,5}, unit weights:
    // a = (3*13 - 3*9) / (3*5 - 9) = 2, b = (9 - 3*2) / 3 = 1.
    double a = sum1s / sum2s;
    double b = (ws2 - ws1 * a) / wSum;
    
    pdLineData[0] = a;
    pdLineData[1] = b;
    
    return pdLineData;
}

/**
* Calculate weighted quadric least squares fit.
* @param x - observation points
* @param y - fitted points
* @param w - weights 
*/
private static final double[] quadricWeightedRegression(
double[] x, 
double[] y, 
double[] w)
{
    int iN = x.length;
    
    double s0 = 0.0;
    double s1 = 0.0;
    double s2 = 0.0;
    double s3 = 0.0;
    double s4 = 0.0;
    double s0y = 0.0;
    double s1y = 0.0;
    double s2y = 0.0;
    
    for (int i=0; i<iN; i++)
    {
        s0 += w[i];
        s1 += w[i] * x[i];
        s2 += w[i] * x[i] * x[i];
        s3 += w[i] * x[i] * x[i] * x[i];
        s4 += w[i] * x[i] * x[i] * x[i] * x[i];
        s0y += w[i] * y[i];
        s1y += w[i] * x[i] * y[i];
        s2y += w[i] * x[i] * x[i] *y[i];
    }
    
    double dDet;
    double[] D = new double[3];
    double[][] myMatrix = new double[3][3];
    
    myMatrix[0][0] = s0;
    myMatrix[0][1] = s1;
    myMatrix[0][2] = s2;
    myMatrix[1][0] = s1;
    myMatrix[1][1] = s2;
    myMatrix[1][2] = s3;
    myMatrix[2][0] = s2;
    myMatrix[2][1] = s3;
    myMatrix[2][2] = s4;
    
    dDet = det(myMatrix);
    
    //NaN = Not-a-Number
    if (dDet == 0.0) //turn-off method and return "NaN"
    {
        double[] D1 = new double[1];
        D1[0] = Double.NaN;
        
        return D1;
    }
    
    double[][] myMatrix2 = new double[3][3];
    
    myMatrix2[0][0] = s0y;
    myMatrix2[0][1] = s1;
    myMatrix2[0][2] = s2;
    myMatrix2[1][0] = s1y;
    myMatrix2[1][1] = s2;
    myMatrix2[1][2] = s3;
    myMatrix2[2][0] = s2y;
    myMatrix2[2][1] = s3;
    myMatrix2[2][2] = s4;
    
    // Cramer's rule on the weighted normal equations for c0 + c1*x + c2*x^2: each numerator matrix
    // puts the y sums in place of one column.
    D[2] = det(myMatrix2) / dDet;
    
    double[][] myMatrix3 = new double[3][3];
  
    myMatrix3[0][0] = s0;
    myMatrix3[0][1] = s0y;
    myMatrix3[0][2] = s2;
    myMatrix3[1][0] = s1;
    myMatrix3[1][1] = s1y;
    myMatrix3[1][2] = s3;
    myMatrix3[2][0] = s2;
    myMatrix3[2][1] = s2y;
    myMatrix3[2][2] = s4;
    
    D[1] = det(myMatrix3) / dDet;
    
    double[][] myMatrix4 = new double[3][3];
    
    myMatrix4[0][0] = s0;
    myMatrix4[0][1] = s1;
    myMatrix4[0][2] = s0y;
    myMatrix4[1][0] = s1;
    myMatrix4[1][1] = s2;
    myMatrix4[1][2] = s1y;
    myMatrix4[2][0] = s2;
    myMatrix4[2][1] = s3;
    myMatrix4[2][2] = s2y;
    
    D[0] = det(myMatrix4) / dDet;
    
    return D;
}

/**
* Calculate matrix determinant.
*/
private static final double det(double[][] A)
{
    double dDet = 0.0;
    int r = A.length;
    
    if ((r != A[0].length) && (r == 3))
        return Double.NaN;
    
    int c = r;
    double dProd = 0.0;
    
    // Sarrus' rule: adds the three wrapped diagonals, then the loop below subtracts the three
    // wrapped anti-diagonals. For the 3x3 matrices used here this equals the cofactor determinant.
    for (int i = 0; i < r; i++)
    {
        dProd = 1.0;
    
        for (int j = 0; j < c; j++)
        {
            dProd = dProd * A[modulo(i + j, r)][j];
        }
        
        dDet = dDet + dProd;
    }
    
    for (int i=0; i < r; i++)
    {
        dProd = -1.0;
        
        for(int j=0; j < c; j++)
        {
            dProd = dProd * A[modulo(i + j, r)][r - j - 1];
        }
        
        dDet = dDet + dProd;
    }
    
    return dDet;
}

private static final double getSmoothValue(double xi, double a, double b)
{
    return (a * xi + b);
}

private static final double getSmoothValue2(double x, double b, double c, double d)
{
    return (d * x * x + c * x + b);
}

private static final double medianAbsDev(double[] y1, double[] y2)
{
    double[] pdY = new double[y1.length];
    
    for (int i=0; i<y1.length; i++)
    {
        // y2 must be at least as long as y1.
        pdY[i] = Math.abs(y1[i] - y2[i]);
    }
    
    return MathFun.median(pdY, true);
}

private static final double robustWeights(double r, double s, double dCoef)
{
    double x = r;
    double delta = dCoef * s;
    double weight = 0.0;
    double x1 = 0.999*delta;
    double x2 = 0.001*delta;

    double r0 = Math.abs(r);
    
    // Bisquare weight with delta = dCoef * MAD: residuals within 0.1% of delta count fully, and
    // those beyond 99.9% count as 0. Example: dCoef 6, MAD 1, r = 3 gives (1 - 0.25)^2 = 0.5625. A
    // MAD of 0 gives weight 1 only for a zero residual.
    if (r0 <= x2)
        weight = 1.0;
    else if (r0 <= x1)
        weight = Math.pow(1.0 - Math.pow(x / delta, 2.0), 2.0); 
    //0 otherwise
    
    return weight;
}

private static final double[] quadricFromTreePoints(
double x1, 
double x2, 
double x3, 
double y1, 
double y2, 
double y3)
{
    double[][] matrix = new double[3][3];
    matrix[0][0] = x1*x1;
    matrix[0][1] = x1;
    matrix[0][2] = 1;
    matrix[1][0] = x2*x2;
    matrix[1][1] = x2;
    matrix[1][2] = 1;
    matrix[2][0] = x3*x3;
    matrix[2][1] = x3;
    matrix[2][2] = 1;

    // Solves a*x^2 + b*x + c through three points. Two equal x values make the determinant 0, and
    // a NaN one-element array is returned. Example: (0,1), (1,2), (2,5) give a = 1, b = 0, c = 1.
    double dDet = det(matrix);
    
    //NaN = Not-a-Number
    if (dDet == 0.0) //turn-off method and return "NaN"
    {
        double[] D0 = new double[1];
        D0[0] = Double.NaN;
        
        return D0;
    }

    double[][] matrix2 = new double[3][3];
    matrix2[0][0] = y1;
    matrix2[0][1] = x1;
    matrix2[0][2] = 1;
    matrix2[1][0] = y2;
    matrix2[1][1] = x2;
    matrix2[1][2] = 1;
    matrix2[2][0] = y3;
    matrix2[2][1] = x3;
    matrix2[2][2] = 1;
    
    double[][] matrix3 = new double[3][3];
    matrix3[0][0] = x1*x1;
    matrix3[0][1] = y1;
    matrix3[0][2] = 1;
    matrix3[1][0] = x2*x2;
    matrix3[1][1] = y2;
    matrix3[1][2] = 1;
    matrix3[2][0] = x3*x3;
    matrix3[2][1] = y3;
    matrix3[2][2] = 1;

    double[][] matrix4 = new double[3][3];
    matrix4[0][0] = x1*x1;
    matrix4[0][1] = x1;
    matrix4[0][2] = y1;
    matrix4[1][0] = x2*x2;
    matrix4[1][1] = x2;
    matrix4[1][2] = y2;
    matrix4[2][0] = x3*x3;
    matrix4[2][1] = x3;
    matrix4[2][2] = y3;
    
    double a = det(matrix4) / dDet;
    double b = det(matrix3) / dDet;
    double c = det(matrix2) / dDet;

    double[] D = new double[3];
    
    D[0] = a;
    D[1] = b;
    D[2] = c;
    
    return D;
}

public static int modulo(int ai, int i)
{
    // -1 for a non-positive divisor or negative dividend, otherwise the remainder. Example:
    // modulo(5, 3) = 5 - 3 = 2.
    if((i<=0) || (ai<0))
        return -1;
    else
        return ai - (ai/i*i);
}

}
