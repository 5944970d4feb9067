package ixvevo.math.stats.distrib;

public class KernelBox implements Kernel {

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getName() {
		return KernelDensityEstimator.getKernelName(1);
	}

	@Override
	public double getValue(double x) {

		// A uniform kernel of height 0.5 on [-1, 1], so it integrates to 1.
		if (Math.abs(x) <= 1) return 0.5;
		return 0;
	}
}
