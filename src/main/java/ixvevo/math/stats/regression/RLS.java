package ixvevo.math.stats.regression;

import java.awt.geom.Point2D;

import ixvevo.math.MathFun;
import ixvevo.math.matrix.Matrix;

/**Robust Least Squares
 * <p>All fits are performed using the linear model;
 * for polynomial or other non-linear models the data
 * has to be converted accordingly before applying the method
 */
public class RLS
{
	//parameters
	public Matrix betas;
	/**LS variables*/
	public Matrix y, x;
	public double[] w;
	public boolean intercept;//if has intercept
	
	/**outliers binary array(if i-th residual element is outlier or not)*/
	public int[] mOutliers = null;
	
	/* ***************** Fits BEGIN ****************/	
	public double[] regress(double[] x, double[] y, boolean intercept)
	{
		return regress(x, y, (double[])null, intercept);
	}
	
	public double[] regressIter(double[] x, double[] y, boolean intercept, int iterations)
	{
		return regressIter(x, y, (double[])null, intercept, iterations);
	}
	
	/**
	 * Copies point coordinates into parallel arrays and runs a single reweighting pass.
	 */
	public double[] regress(Point2D.Float[] points, boolean intercept, int iterations)
	{
		double[] dx = new double[points.length];
		double[] dy = new double[points.length];						
		for(int i=0;i<points.length;i++)
		{
			dx[i] = points[i].x;
			dy[i] = points[i].y;
		}
		return regress(dx, dy, (double[])null, intercept);
	}
	
	public double[] regressIter(Point2D.Float[] points, boolean intercept, int iterations)
	{
		double[] dx = new double[points.length];
		double[] dy = new double[points.length];						
		for(int i=0;i<points.length;i++)
		{
			dx[i] = points[i].x;
			dy[i] = points[i].y;
		}
		return regressIter(dx, dy, (double[])null, intercept, iterations);
	}
	
	public double[] regress(Point2D.Double[] points, boolean intercept, int iterations)
	{
		double[] dx = new double[points.length];
		double[] dy = new double[points.length];						
		for(int i=0;i<points.length;i++)
		{
			dx[i] = points[i].x;
			dy[i] = points[i].y;
		}
		return regress(dx, dy, (double[])null, intercept);
	}
	
	public double[] regressIter(Point2D.Double[] points, boolean intercept, int iterations)
	{
		double[] dx = new double[points.length];
		double[] dy = new double[points.length];						
		for(int i=0;i<points.length;i++)
		{
			dx[i] = points[i].x;
			dy[i] = points[i].y;
		}
		return regressIter(dx, dy, (double[])null, intercept, iterations);
	}
	
	/**@return [slope, intercept]*/
	public double[] regress(double[] x, double[] y, double[] w, boolean intercept)
	{
		Matrix result = regress(new Matrix(x), new Matrix(y), w, intercept);				
		double[] ret = new double[2];
		// Row 1 of the coefficient matrix goes to ret[0] and row 0 to ret[1], matching [slope,
		// intercept].
		ret[0] = result.getValue(1, 0);
		ret[1] = result.getValue(0, 0);
		
		return ret;
	}
	
	/**@return [slope, intercept]*/
	public double[] regressIter(double[] x, double[] y, double[] w, boolean intercept, int iterations)
	{
		Matrix result = regressIter(new Matrix(x), new Matrix(y), w, intercept, iterations);				
		double[] ret = new double[2];
		ret[0] = result.getValue(1, 0);
		ret[1] = result.getValue(0, 0);
		
		return ret;
	}
	
	public Matrix regress(Matrix x, Matrix y, boolean intercept)
	{
		return regress(x, y, (double[])null, intercept);
	}
	
	public Matrix regress(Matrix x, Matrix y, double[] wg, boolean intercept)
	{
		double[] weights = null;
		
		// These fields keep the inputs of the latest call and are overwritten on each call.
		this.intercept = intercept;
		this.x = x;
		this.y = y;
		this.w = wg;
		
		LS ls = new LS();
		betas = ls.regress(x, y, wg, intercept);				
		double[] dblResiduals = ls.getDblResiduals();				
		
		// Robust scale: 1.4826 times the root of the median squared residual, widened by 1 +
		// 5/(n-2). Example: n = 12 gives 1.5, and a median squared residual of 4 gives s = 1.4826
		// * 1.5 * 2 ≈ 4.45.
		double s = 1.4826 * (1 + 5.0/(dblResiduals.length-2.0)) * Math.sqrt(MathFun.median(MathFun.square(dblResiduals), true));//using conversion constant for normal distribution
		
		//co: based on absolute residuals
		weights = new double[x.m];
		for(int i=0;i<dblResiduals.length;i++)
		{
			// A point whose residual exceeds 3 scale units gets weight 0 and drops out of the
			// refit; exactly 3 still counts.
			weights[i] = Math.abs(dblResiduals[i]/s) > 3.0 ? 0 : 1;
		}								
		
		//co: updating using new weights
		betas = ls.regress(x, y, weights, intercept);
		
		//co: setting outliers
		mOutliers = new int[x.m];				
		// Outliers come from the residuals of the first fit; the refit above does not recompute
		// them.
		for(int i=0;i<dblResiduals.length;i++)
			mOutliers[i] = weights[i] == 1.0 ? 0 : 1;//outlier if weight == 1.0 ? false : true				
		
		return betas;
	}	
	
	public Matrix regressIter(Matrix x, Matrix y, double[] wg, boolean intercept, int iterations)
	{
		double s = -1;
		double[] weights = null;
		double[] dblResiduals = null;
		
		this.intercept = intercept;				
		this.x = x;
		this.y = y;
		this.w = wg;
		
		LS ls = new LS();
		// The caller's weights apply only to this first fit; every later fit uses the 0/1 weights
		// alone.
		betas = ls.regress(x, y, wg, intercept);
		
		int iters = 0;
		while(iters < iterations)
		{								
			iters++;
			
			// Residuals come from the most recent fit held by ls, so each pass reweights from the
			// previous pass's coefficients.
			dblResiduals = ls.getDblResiduals();	
			
			s = 1.4826 * (1 + 5.0/(dblResiduals.length-2.0)) * Math.sqrt(MathFun.median(MathFun.square(dblResiduals), true));//using conversion constant for normal distribution
									
			//co: based on absolute residuals
			weights = new double[x.m];
			for(int i=0;i<dblResiduals.length;i++)
			{
				weights[i] = Math.abs(dblResiduals[i]/s) > 3.0 ? 0 : 1;
			}								
			
			//co: updating using new weights
			betas = ls.regress(x, y, weights, intercept);
		}
											
		//co: setting outliers
		mOutliers = new int[x.m];				
		for(int i=0;dblResiduals != null && i<dblResiduals.length;i++)
			mOutliers[i] = weights[i] == 1.0 ? 0 : 1;//outlier if weight == 1.0 ? false : true				
		
		return betas;
	}	
}
