// Stand-in for the fastnn library's DataNormalizer (not on Maven Central), written from the project's callers.
package fastnn;

/**
 * Turns one data point into the network's input vector, using coefficients set beforehand.
 */
public interface DataNormalizer
{
	double[] makeNormalization(Object dataPoint);

	void setNormalizationCoefficients(double[][] coeffs);
}
