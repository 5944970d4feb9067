package ixvevo.math.stats.regression;

import ixvevo.math.matrix.Matrix;

/**
 * (Weighted) least squares fit of the linear model y = b0 + b1*x1 + ... + bk*xk.
 * The coefficients are returned as a (k+1) x 1 matrix whose row 0 is the intercept b0 (0 when the
 * fit has no intercept) and row j the coefficient of column j-1 of x.
 */
public class LS
{
	/** residuals y - fit of the last fit */
	private double[] mResiduals = null;

	/**
	 * Fits y = a*x + b.
	 * @return [slope a, intercept b]
	 */
	public double[] regress(double[] x, double[] y, boolean intercept)
	{
		Matrix result = regress(new Matrix(x), new Matrix(y), null, intercept);

		return new double[] { result.getValue(1, 0), result.getValue(0, 0) };
	}

	/**
	 * @param x n x k matrix of the predictors
	 * @param y n x 1 matrix of the responses
	 * @param w weights of the n points (null for all 1); a point of weight 0 does not count
	 * @return the coefficients (see the class comment)
	 */
	public Matrix regress(Matrix x, Matrix y, double[] w, boolean intercept)
	{
		int n = x.m;
		int k = x.n;
		int p = k + (intercept ? 1 : 0);
		int off = (intercept ? 1 : 0);
		double[][] a = new double[p][p + 1];

		// normal equations (X'WX) b = X'Wy, with column p of a holding X'Wy
		for (int r = 0; r < n; r++)
		{
			double wr = (w == null ? 1.0 : w[r]);
			double[] row = new double[p];

			if (wr == 0.0)
				continue;
			if (intercept)
				row[0] = 1.0;
			for (int j = 0; j < k; j++)
				row[j + off] = x.getValue(r, j);
			for (int i = 0; i < p; i++)
			{
				for (int j = 0; j < p; j++)
					a[i][j] += wr * row[i] * row[j];
				a[i][p] += wr * row[i] * y.getValue(r, 0);
			}
		}

		double[] b = solve(a, p);

		Matrix betas = new Matrix(k + 1, 1);
		for (int j = 0; j < k; j++)
			betas.setValue(b[j + off], j + 1, 0);
		betas.setValue(intercept ? b[0] : 0.0, 0, 0);

		mResiduals = new double[n];
		for (int r = 0; r < n; r++)
		{
			double fit = betas.getValue(0, 0);

			for (int j = 0; j < k; j++)
				fit += betas.getValue(j + 1, 0) * x.getValue(r, j);
			mResiduals[r] = y.getValue(r, 0) - fit;
		}

		return betas;
	}

	/**
	 * @return the residuals (y minus fitted value) of every point of the last fit
	 */
	public double[] getDblResiduals()
	{
		return mResiduals;
	}

	/**
	 * Gauss-Jordan elimination with partial pivoting of the augmented p x (p+1) system; a singular
	 * system gives NaN coefficients.
	 */
	private static double[] solve(double[][] a, int p)
	{
		double[] b = new double[p];

		for (int c = 0; c < p; c++)
		{
			int piv = c;

			for (int r = c + 1; r < p; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[piv][c]))
					piv = r;
			double[] t = a[c]; a[c] = a[piv]; a[piv] = t;
			if (a[c][c] == 0.0)
			{
				java.util.Arrays.fill(b, Double.NaN);
				return b;
			}
			for (int r = 0; r < p; r++)
			{
				if (r == c)
					continue;
				double f = a[r][c] / a[c][c];
				for (int j = c; j <= p; j++)
					a[r][j] -= f * a[c][j];
			}
		}
		for (int c = 0; c < p; c++)
			b[c] = a[c][p] / a[c][c];

		return b;
	}
}
