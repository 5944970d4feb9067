/*
 * Computes Benjamini–Hochberg adjusted p-values, and both methods do the same steps. The input is
 * copied, the copy is sorted ascending while order tracks original positions, each value is scaled
 * by n/rank with a running minimum from the top down, and the results are written back in input
 * order.
 */
package ixvevo.math.stats;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

public final class FDR 
{
	
	public static double[] fdrBH(double[] pvalues)
	{
		double[] rv = null;
		int[] order = null;
		order = MathFun.setRange(0,pvalues.length);
		rv = new double[pvalues.length];
		double[] pvaluesCopy = new double[pvalues.length];
	
		for(int i=0; i<pvalues.length; i++)
			pvaluesCopy[i] = pvalues[i];

		IndexedHSort.sort(pvaluesCopy, order, 0, pvaluesCopy.length-1);
		
		// Starts at n-2 because the largest value's factor n/n is 1. Walking downward lets each
		// value be capped by the already adjusted one above it.
		for(int i=pvaluesCopy.length-2; i>=0; i--)	
		{
			// Example: with n=4, i=1 is rank 2, so the value is doubled.
			pvaluesCopy[i] *= (double)pvaluesCopy.length/(i+1);
			if(pvaluesCopy[i] > pvaluesCopy[i+1])
				pvaluesCopy[i] = pvaluesCopy[i+1];
		}
		
		for(int i=0; i<rv.length; i++)
			rv[order[i]] = pvaluesCopy[i];
		
		return rv;
	}
	
	public static double[] fdrBH2(double[] pvalues)
	{
		double[] rv = null;
		int[] order = null;
		order = MathFun.setRange(0,pvalues.length);
		rv = new double[pvalues.length];
		double[] pvaluesCopy = new double[pvalues.length];
	
		for(int i=0; i<pvalues.length; i++)
			pvaluesCopy[i] = pvalues[i];

		IndexedHSort.sort(pvaluesCopy, order, 0, pvaluesCopy.length-1);
		
		for(int i=pvaluesCopy.length-2; i>=0; i--)	
		{
			pvaluesCopy[i] *= (double)pvaluesCopy.length/(i+1);
			if(pvaluesCopy[i] > pvaluesCopy[i+1])
				pvaluesCopy[i] = pvaluesCopy[i+1];
		}
		
		for(int i=0; i<rv.length; i++)
			rv[order[i]] = pvaluesCopy[i];
		
		return rv;
	}
	
}
