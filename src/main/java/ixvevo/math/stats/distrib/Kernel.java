package ixvevo.math.stats.distrib;

/**
 * Smoothing kernel of a kernel density estimate: a density function of a standardized distance.
 */
public interface Kernel
{
	/**
	 * @return kernel type index (see KernelDensityEstimator.getKernelName)
	 */
	int getType();

	String getName();

	/**
	 * @return kernel density at the standardized distance x
	 */
	double getValue(double x);
}
