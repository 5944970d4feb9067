package ixvevo.math.stats.distrib;

/**
*** Class realizing Epanechnikov kernel
***/
public class KernelEpanechnikov implements Kernel {

  /**
  *** Constructor, does nothing
  ***/
  public KernelEpanechnikov() {
    // Does nothing
  }

  /**
  *** Returns type of kernel
  *** @return KernelDensityEstimator.KERNEL_EPANECHNIKOV
  ***/
  public int getType() {
    return KernelDensityEstimator.KERNEL_EPANECHNIKOV;
  }

  /**
  *** Returns name of kernel
  *** @return Name of kernel
  ***/
  public String getName() {
    return KernelDensityEstimator.getKernelName(KernelDensityEstimator.KERNEL_EPANECHNIKOV);
  }

  /**
  *** Returns value of kernel function in the given point
  *** @param x Axis value
  *** @return Value of kernel
  ***/
  public double getValue(double x) {
    // Parabola 3/4 (1 - x^2) on [-1, 1] and zero outside, so it integrates to 1. For example, x =
    // 0.5 gives 0.5625.
    return (Math.abs(x) <= 1) ? (3.0 * (1.0 - x*x) / 4.0) : 0.0;
  }

}
