// Stand-in for the fastnn library's DataGaussNormalizer (not on Maven Central), written from the project's callers.
package fastnn;

/**
 * Gaussian (z-score) normalization: coefficient row 0 holds each input's mean and row 1 its
 * standard deviation; an input of zero deviation becomes 0.
 */
public class DataGaussNormalizer implements DataNormalizer
{
	private double[][] mCoeffs = null;

	@Override
	public double[] makeNormalization(Object dataPoint)
	{
		double[] x = (double[]) dataPoint;
		double[] ret = new double[x.length];
		for (int i = 0; i < x.length; i++)
			ret[i] = mCoeffs[1][i] == 0 ? 0 : (x[i] - mCoeffs[0][i]) / mCoeffs[1][i];
		return ret;
	}

	@Override
	public void setNormalizationCoefficients(double[][] coeffs)
	{
		mCoeffs = new double[coeffs.length][];
		for (int i = 0; i < coeffs.length; i++)
			mCoeffs[i] = coeffs[i].clone();
	}
}
