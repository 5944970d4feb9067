package ixvevo.math.stats.distrib;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.math.MathObj;

/**
*** Class realizing kernel density estimator
***/
public final class KernelDensityEstimator extends MathObj {

  /**
   * Positions in this array equal the KERNEL_* constants below. The panel passes its combo index
   * straight through as a kernel type, so the order and the constants must change together.
   */
  public static final String[] KERNEL_STR = {"Gaussian", "Box", "Triangle", "Epanechnikov"};
  public static final int KERNEL_GAUSS = 0;
  public static final int KERNEL_BOX = 1;
  public static final int KERNEL_TRIANGLE = 2;
  public static final int KERNEL_EPANECHNIKOV = 3;

  /**
   * Positions match the BANDWIDTH_* constants. The panels compare the selected item with the
   * literal "Fixed", so renaming that entry changes when their bandwidth field is enabled.
   */
  public static final String[] BANDWIDTH_STR = {"Simple", "Plugin", "Fixed"};
  public static final int BANDWIDTH_SIMPLE = 0;
  public static final int BANDWIDTH_PLUGIN = 1;
  public static final int BANDWIDTH_FIXED = 2;

  /**
   * Zero or less means not yet estimated; setValues then estimates it using the mode in
   * mBandwidthEstimation.
   */
  public double mBandwidth = 0.0;
  public int mBandwidthEstimation = BANDWIDTH_SIMPLE;
  public Kernel mKernel = new KernelGaussian();

  public double[] mValues = null;
  /**
   * These infinite sentinels stay until setValues receives a non-empty array. The grid spans
   * exactly this range, so no density is computed beyond the smallest and largest sample.
   */
  public double mMinValue = Double.POSITIVE_INFINITY, mMaxValue = Double.NEGATIVE_INFINITY;
  public double mMean = 0.0, mMedian = 0.0, mSd = 0.0, mMad = 0.0;

  /**
   * Zero or less skips grid computation in both setValues and setGridValuesKde.
   */
  public int mGridValuesCount = 0;
  public double[] mGridValues = null;
  public double[] mGridKde = null;
  public double mGridKdeMax = 0.0;

  /**
  *** Creates new kernel density estimator with default kernel and bandwidth
  ***/
  public KernelDensityEstimator() {
  }

  /**
  *** Creates new kernel density estimator with given bandwidth
  *** and kernel
  *** @param bandwidth Kernel bandwidth
  *** @param gridValuesCount Number of values in grid
  *** @param kernel Kernel to be used
  ***/
  public KernelDensityEstimator(double bandwidth, int gridValuesCount, Kernel kernel) {
    setBandwidth(bandwidth);
    mGridValuesCount = gridValuesCount;
    // A null kernel keeps the Gaussian default. This includes the null that getKernel returns for
    // an unknown type.
    if(kernel != null) mKernel = kernel;
  }

  /**
  *** Creates new kernel density estimator with given bandwidth and
  *** default kernel
  *** @param bandwidth Kernel bandwidth
  *** @param gridValuesCount Number of values in grid
  *** @param kernelType Type of kernel
  ***/
  public KernelDensityEstimator(double bandwidth, int gridValuesCount, int kernelType) {
    this(bandwidth, gridValuesCount, getKernel(kernelType));
  }

  /**
  *** Creates new kernel density estimator with given kernel and
  *** bandwidth estimation
  *** @param bandwidthEstimation Bandwidth estimation type
  *** @param gridValuesCount Number of values in grid
  *** @param kernel Kernel to be used
  ***/
  public KernelDensityEstimator(int bandwidthEstimation, int gridValuesCount, Kernel kernel) {
    // BANDWIDTH_FIXED passed here ends up as BANDWIDTH_SIMPLE, since setBandwidthEstimation keeps
    // only the plug-in choice. No values exist yet, so nothing is estimated.
    setBandwidthEstimation(bandwidthEstimation, false);
    mGridValuesCount = gridValuesCount;
    if(kernel != null) mKernel = kernel;
  }

  /**
  *** Creates new kernel density estimator with bandwidth estimation
  *** and default kernel
  *** @param bandwidthEstimation Bandwidth estimation type
  *** @param gridValuesCount Number of values in grid
  *** @param kernelType Kernel type
  ***/
  public KernelDensityEstimator(int bandwidthEstimation, int gridValuesCount, int kernelType) {
    this(bandwidthEstimation, gridValuesCount, getKernel(kernelType));
  }

  /**
  *** Sets bandwidth of kernel density estimator
  *** @param bandwidth New bandwidth value (greater than 0 required)
  *** @see #setBandwidthEstimation
  ***/
  public void setBandwidth(double bandwidth) {
    // A non-positive bandwidth such as 0.0 is not stored; it switches to plug-in estimation, which
    // runs on the next setValues.
    if(bandwidth > 0.0) {
      mBandwidth = bandwidth;
      mBandwidthEstimation = BANDWIDTH_FIXED;
    }
    else setBandwidthEstimation(BANDWIDTH_PLUGIN, false);
  }

  /**
  *** Sets bandwidth estimation
  *** @param bandwidthEstimation Type of bandwidth estimation to be used
  *** @param estimate Whether to estimate bandwidth from current values
  *** @see #setValues
  ***/
  public void setBandwidthEstimation(int bandwidthEstimation, boolean estimate) {
    // Clearing the bandwidth makes the next setValues estimate it again. When estimate is false or
    // no values are set, it stays 0 until then.
    mBandwidth = 0.0;
    // Any value other than BANDWIDTH_PLUGIN, including BANDWIDTH_FIXED, selects the simple rule.
    mBandwidthEstimation = (bandwidthEstimation == BANDWIDTH_PLUGIN) ? BANDWIDTH_PLUGIN : BANDWIDTH_SIMPLE;
    if(estimate && mValues != null) {
      if(mBandwidthEstimation == BANDWIDTH_PLUGIN) mBandwidth = estimateBandwidthPlugin(mValues);
      else mBandwidth = estimateBandwidthSimple(mValues);
    }
  }

  /**
  *** Sets kernel to be used in estimation
  *** @param kernel Kernel to be used
  ***/
  public void setKernel(Kernel kernel) {
    mKernel = kernel;
  }

  /**
  *** Creates and sets kernel of given type
  *** @param kernelType Type of kernel
  *** @see #KERNEL_GAUSS
  *** @see #KERNEL_BOX
  *** @see #KERNEL_TRIANGLE
  *** @see #KERNEL_EPANECHNIKOV
  ***/
  public void setKernel(int kernelType) {
    mKernel = getKernel(kernelType);
    // getKernel returns null for unknown types, so fall back to Gaussian.
    if(mKernel == null) mKernel = new KernelGaussian();
  }

  /**
  *** Sets values to be used in estimation
  *** If bandwidth is not estimated yet, this task is done
  *** @param values Values of variable, from which the density is estimated
  ***/
  public void setValues(double[] values) {
    // Null or empty input is ignored; the previous values, range, bandwidth and grid stay in
    // place.
    if(values == null || values.length <= 0) return;
    // The array is held by reference, so later changes by the caller alter estimates without
    // updating min, max or the grid.
    mValues = values;
    mMinValue = MathFun.min(values);
    mMaxValue = MathFun.max(values);
    // Only a missing bandwidth is estimated. A fixed or earlier estimated bandwidth is kept even
    // though the data changed.
    if(mBandwidth <= 0.0) setBandwidthEstimation(mBandwidthEstimation, true);
    // Must follow the bandwidth step, because the grid densities divide by mBandwidth.
    if(mGridValuesCount > 0) setGridValuesKde();
  }

  /**
  *** Sets values to be used in estimation
  *** If bandwidth is not estimated yet, this task is done
  *** This method is convenient for float values
  *** @see #setValues(double[])
  ***/
  public void setValues(float[] values) {
    setValues(ArrayTools.toDouble(values));
  }

  /**
  *** Sets grid values and their estimated density using current setting,
  *** usable for drawing estimated density
  *** This method must be called before using getGridKde or getGridValues methods
  ***/
  public void setGridValuesKde() {
    // Call again after changing the kernel, bandwidth or grid count; nothing here is refreshed
    // automatically.
    if(mValues == null || mGridValuesCount <= 0) return;
    mGridValues = MathFun.linSpace(mMinValue, mMaxValue, mGridValuesCount);
    mGridKde = getEstimates(mGridValues);
    // Kept so drawings can scale the curve without rescanning the grid.
    mGridKdeMax = MathFun.max(mGridKde);
  }

  /**
  *** Sets basic statistics of given values
  ***/
  public void setStats() {
    // Not called by setValues, so these fields stay 0 until this is invoked after values are set.
    mMean = MathFun.mean(mValues);
    mSd = Math.sqrt(MathFun.var(mValues, false));
    mMedian = MathFun.median(mValues, true);
    mMad = MathFun.mad(mValues, true);
  }

  /**
  *** Returns bandwidth in use
  *** @return Bandwidth in use
  ***/
  public double getBandwidth() {
    return mBandwidth;
  }

  /**
  *** Returns bandwidth estimation in use
  *** @return Bandwidth estimation in use
  ***/
  public int getBandwidthEstimation() {
    return mBandwidthEstimation;
  }

  /**
  *** Returns kernel in use
  *** @return Kernel density in use
  ***/
  public Kernel getKernel() {
    return mKernel;
  }

  /**
  *** Returns maximum value in estimated density grid
  *** @return Maximum value in estimated density grid
  ***/
  public double getGridKdeMax() {
    return mGridKdeMax;
  }

  /**
  *** Returns estimated density grid, useful for drawing estimated density
  *** @return Estimated density grid
  *** @see #setGridValuesKde()
  ***/
  public double[] getGridKde() {
    return mGridKde;
  }

  /**
  *** Returns grid of values used for estimated density grid
  *** @return Grid of values used for estimated density grid
  *** @see #setGridValuesKde()
  ***/
  public double[] getGridValues() {
    return mGridValues;
  }

  /**
  *** Returns estimated density in given point
  *** @param x Point in which the density is estimated
  *** @return Estimated density
  ***/
  public double getEstimate(double x) {
    // NaN signals that no values have been set.
    double result = Double.NaN;
    if(mValues != null) {
      double sum = 0.0;
      for(int i = 0; i < mValues.length; i++)
        sum += mKernel.getValue((x - mValues[i]) / mBandwidth);
      // f(x) = sum of K((x - xi) / h), divided by n h. Example: values 0 and 2, h = 1, Gaussian
      // kernel, x = 1. Each term is K(±1) ≈ 0.2420, the sum is 0.4839, and dividing by 2 gives
      // 0.2420.
      result = sum / (mValues.length * mBandwidth);
    }
    return result;
  }

  /**
  *** Returns estiamted densities of values in given point
  *** @param xs Points in which the density is estimated
  *** @return Estimated density
  ***/
  public double[] getEstimates(double[] xs) {
    double[] estimates = null;
    resetProgress();
    if(mValues != null) {
      estimates = new double[xs.length];
      for(int i = 0; i < estimates.length; i++) {
        estimates[i] = getEstimate(xs[i]);
        // Each point adds an equal share, so progress totals 100 after all of xs.
        incrementProgress(100.0 / xs.length);
      }
    }
    mNeedUpdate = false;
    finalizeProgress();
    return estimates;
  }

  /**
  *** Returns estimate of kernel density bandwidth simplifed,
  *** ussable if density values fall sufficiently into Gaussian bell
  *** Computational time is smaller than in the plug-in estimate
  *** @param values Set of continuous values to be represented by the bell
  *** @return Estimated bandwidth
  ***/
  public static double estimateBandwidthSimple(double[] values) {
    double tmp = -1;
    tmp = MathFun.robustSD(values, true);
    // Normal-reference rule h = s * (4 / (3n))^(1/5), with s from MathFun.robustSD. Example: s = 1
    // and n = 100 give (0.01333)^0.2 ≈ 0.422.
    return tmp * Math.pow((4.0 / (3.0 * values.length)), 0.2);
  }

  /**
  *** Returns estimate of kernel density bandwidth, reliable (but slow)
  *** method, recommended choice for resulting KDE in histogram-like form
  *** Computational time is larger than in simple bandwidth estimation
  *** @param values Set of continuous values to be represented by the bell
  *** @return Estimated bandwidth
  ***/
  public static double estimateBandwidthPlugin(double[] values) {
    double tmp = -1;
    tmp = MathFun.robustSD(values, true);
    // Two stages. A normal reference built from the spread tmp seeds the pilot bandwidth g1. Its
    // estimate psi6 gives the pilot g2, whose estimate psi4 gives the final bandwidth. Each stage
    // runs an n*n double loop, so the cost grows quadratically with the number of values.
    double c7 = 105.0 / (32.0*Math.sqrt(Math.PI) * Math.pow(tmp, 9));
    double g1 = Math.pow( (30.0/(Math.sqrt(2.0 * Math.PI) * c7 * values.length) ), (1.0/9.0) );
    // The absolute value keeps the base of the fractional power non-negative; with a negative base
    // Math.pow returns NaN.
    double psi6 = Math.abs(countC6h(values, g1));
    double g2 = Math.pow( (6.0 / (Math.sqrt(2.0*Math.PI)*psi6*values.length) ), (1.0/7.0) );
    double psi4 = Math.abs(countC4h(values, g2));
    return Math.pow((1.0 / (2.0*Math.sqrt(Math.PI)*psi4*values.length)), 1.0/5.0);
  }

  /**
   * Sums over all ordered pairs, including i == j where u = 0, and divides by n^2 h^7. The
   * polynomial times the Gaussian is the sixth derivative of the standard normal density.
   */
  private static double countC6h(double[] values, double h) {
    double tmp;
    tmp = 0.0;
    for(int i = 0; i < values.length; i++) {
      for(int j = 0; j < values.length; j++) {
        double u = (values[i] - values[j]) / h;
        tmp += Math.exp((-0.5 * u * u)) * (Math.pow(u,6) - 15.0*Math.pow(u,4) + 45.0*Math.pow(u,2) - 15.0) /
            Math.sqrt(2.0*Math.PI);
      }
    }
    return tmp / (values.length*values.length * Math.pow(h,7));
  }

  /**
   * Same pairwise double sum as countC6h, with a quartic polynomial, divided by n^2 h^5; O(n^2)
   * time.
   */
  private static double countC4h(double[] values, double h) {
    double tmp;
    tmp = 0.0;
    for(int i = 0; i < values.length; i++) {
      for(int j = 0; j < values.length; j++) {
        double u = (values[i] - values[j]) / h;
        tmp += Math.exp((-0.5 * u * u)) * (Math.pow(u,4) - 6.0*Math.pow(u,2) + 3.0) / Math.sqrt(2.0*Math.PI);
      }
    }
    return tmp / (values.length*values.length * Math.pow(h,5));
  }

  /**
  *** Returns kernel object of appropriate type
  *** @param kernelType Type of kernel to be created
  *** @return Kernel defined by kernel type
  *** @see #KERNEL_GAUSS
  *** @see #KERNEL_BOX
  *** @see #KERNEL_TRIANGLE
  *** @see #KERNEL_EPANECHNIKOV
  ***/
  public static Kernel getKernel(int kernelType) {
    Kernel kernel = null;
    // Returns null for any type other than the four constants, so callers must handle that.
    if(kernelType == KERNEL_TRIANGLE) kernel = new KernelTriangle();
    else if(kernelType == KERNEL_BOX) kernel = new KernelBox();
    else if(kernelType == KERNEL_EPANECHNIKOV) kernel = new KernelEpanechnikov();
    else if(kernelType == KERNEL_GAUSS) kernel = new KernelGaussian();
    return kernel;
  }

  /**
  *** Gets name of given kernel type
  *** @param type Type to be named
  *** @return Name of kernel
  ***/
  public static String getKernelName(int type) {
    String name = null;
    // Null for types outside the name table.
    if(type >= 0 && type < KERNEL_STR.length) name = KERNEL_STR[type];
    return name;
  }

}
