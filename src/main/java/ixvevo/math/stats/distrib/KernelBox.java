/*
 * Gives a box-shaped kernel with constant weight 0.5 on [-1, 1] and zero elsewhere, so its area is
 * 2 × 0.5 = 1.
 */
package ixvevo.math.stats.distrib;

public class KernelBox implements Kernel {

	@Override
	public int getType() {
		return KernelDensityEstimator.KERNEL_BOX;
	}

	@Override
	public String getName() {
		return KernelDensityEstimator.getKernelName(KernelDensityEstimator.KERNEL_BOX);
	}

	@Override
	public double getValue(double x) {

		// The bound is inclusive, so x = 1 or -1 still gets 0.5.
		if (Math.abs(x) <= 1) return 0.5;
		return 0;
	}
}
