package ixvevo.math.stats.distrib;

/**
*** Class realizing Gaussian kernel
***/
public class KernelGaussian implements Kernel {

  /**
   * About 2.5066, computed once rather than on every call.
   */
  private final static double SQRT_2PI = Math.sqrt(2.0 * Math.PI);

  /**
  *** Constructor, does nothing
  ***/
  public KernelGaussian() {
    // Does nothing
  }

  /**
  *** Returns type of kernel
  *** @return KernelDensityEstimator.KERNEL_GAUSS
  ***/
  public int getType() {
    return KernelDensityEstimator.KERNEL_GAUSS;
  }

  /**
  *** Returns name of kernel
  *** @return Name of kernel
  ***/
  public String getName() {
    return KernelDensityEstimator.getKernelName(KernelDensityEstimator.KERNEL_GAUSS);
  }

  /**
  *** Returns value of kernel function in the given point
  *** @param x Axis value
  *** @return Value of kernel
  ***/
  public double getValue(double x) {
    // Standard normal density, non-zero everywhere, so every sample contributes to every estimate.
    // x = 0 gives about 0.3989.
    return Math.exp(-0.5 * x*x) / SQRT_2PI;
  }

}
