package ixvevo.math.stats.distrib;

/**
*** Class realizing Triangle kernel
***/
public class KernelTriangle implements Kernel {

  /**
  *** Constructor, does nothing
  ***/
  public KernelTriangle() {
    // Does nothing
  }



  /**
  *** Returns type of kernel
  *** @return KernelDensityEstimator.KERNEL_TRIANGLE
  ***/
  public int getType() {
    return KernelDensityEstimator.KERNEL_TRIANGLE;
  }

  /**
  *** Returns name of kernel
  *** @return Name of kernel
  ***/
  public String getName() {
    return KernelDensityEstimator.getKernelName(KernelDensityEstimator.KERNEL_TRIANGLE);
  }

  /**
  *** Returns value of kernel function in the given point
  *** @param x Axis value
  *** @return Value of kernel
  ***/
  public double getValue(double x) {
    x = Math.abs(x);
    // Peak 1 at 0, falling linearly to 0 at |x| = 1, with area 1. x = 0.25 or -0.25 gives 0.75.
    return (x <= 1) ? (1.0 - x) : 0.0;
  }

}
