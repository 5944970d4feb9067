package ixvevo.math.stats.regression;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class LSTest
{
	@Test
	void fitsSlopeAndIntercept()
	{
		double[] x = { 0, 1, 2, 3 };
		double[] y = { 1.1, 2.9, 5.1, 6.9 };

		// slope Sxy/Sxx = 9.8/5, intercept 4.0 - 1.96*1.5
		assertArrayEquals(new double[] { 1.96, 1.06 }, new LS().regress(x, y, true), 1e-9);
	}

	@Test
	void robustFitDropsTheOutlierFromTheResiduals()
	{
		double[] x = new double[20];
		double[] y = new double[20];
		int[] outliers = new int[20];
		RLS rls = new RLS();

		for (int i = 0; i < x.length; i++)
		{
			x[i] = i;
			y[i] = 2 * i + 1;
		}
		y[10] += 30;
		outliers[10] = 1;

		// RLS weights the points by the residuals of an LS fit, then refits with LS
		double[] fit = rls.regress(x, y, true);

		assertArrayEquals(new double[] { 2, 1 }, fit, 1e-9);
		assertArrayEquals(outliers, rls.mOutliers);
	}
}
