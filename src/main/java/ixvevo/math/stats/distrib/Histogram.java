package ixvevo.math.stats.distrib;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.math.MathObj;

/**
 * The <code>Histogram</code> class represents a compilation 
 * of the mathematical functions used for histogram.
 */
public final class Histogram extends MathObj {

	/**
	 * Fixed bins description.
	 */
	public static final String[] BINS_STR = {
		"Fixed",
	};

	/**
	 * Fixed bins.
	 */
	public static final int BINS_FIXED = 0;
	
	public int 		mBinsCount 				= 0;
	public int 		mBinsCountEstimation 	= BINS_FIXED;
	public double 	mBinWidth 				= 0;
	/** True when the bin width is given and the count follows from it, false when the count is given. */
	private boolean	mWidthGiven				= false;
	public boolean 	mNormalized 			= false;
	
	public double[] mValues 				= null;
	public double[] mHistogramValues 		= null;

	public double mMinValue 		= Double.POSITIVE_INFINITY;
	public double mMaxValue 		= Double.NEGATIVE_INFINITY;

	public double mMean				= 0;
	public double mMedian			= 0;
	public double mSd				= 0;
	public double mMad				= 0;
	public double mSum				= 0;
	public double mHistogramMax		= 0;

	/**
	 * Constructor of histogram with predefined bins.
	 */
	public Histogram (int bins) {
		mBinsCount = bins;
	}

	/**
	 * Constructor of histogram with predefined bin width.
	 */
	public Histogram (double binwidth) {
		mBinWidth = binwidth;
		mWidthGiven = true;
	}

	/**
	 * Gets a number of bins.
	 *
	 * @return a number of bins.
	 */
	public int getBinsCount() {
		return mBinsCount;
	}

	/**
	 * Gets a number of bins estimation.
	 *
	 * @return a number of bins estimation.
	 */
	public int getBinsCountEstimation() {
		return mBinsCountEstimation;
	}

	/**
	 * Gets a bin width.
	 *
	 * @return a bin width.
	 */
	public double getBinWidth() {
		return mBinWidth;
	}

	/**
	 * Is histogram normalized.
	 *
	 * @return <code>true</code> if normalized, <code>false</code> otherwise.
	 */
	public boolean isNormalized() {
		return mNormalized;
	}

	/**
	 * Gets values used for histogram.
	 *
	 * @return values.
	 */
	public double[] getValues() {
		return mValues;
	}

	/**
	 * Gets a value.
	 * 
	 * @param n index.
	 * @return a value (double).
	 */
	public double getValue(int n) {

		/** Bounds */
		double val = Double.NaN;
		if ((mValues == null) || (n < 0) || (n >= mValues.length)) return val;

		return mValues[n];
	}

	/**
	 * Gets histogram values.
	 *
	 * @return histogram values.
	 */
	public double[] getHistogramValues() {
		return mHistogramValues;
	}

	/**
	 * Gets a maximum histogram values.
	 *
	 * @return histogram maximum.
	 */
	public double getHistogramMax() {
		return mHistogramMax;
	}

	/**
	 * Gets a bin.
	 * 
	 * @param n index.
	 * @return a bin (double).
	 */
	public double getBin(int n) {

		/** Bounds */
		double val = Double.NaN;
		// The bin centre is min + (n + 0.5)*width. With min 0 and width 2, bin 1 is centred at 3.
		if ((mValues == null) || (n < 0) || (n >= mBinsCount)) return val;

		return mMinValue + (n + 0.5)*mBinWidth;
	}

	/**
	 * Gets bins.
	 * 
	 * @return a bins (double[]).
	 */
	public double[] getBins() {

		/** Bounds */
		double[] vals = null;
		// Only mValues is checked here, not mHistogramValues.
		if ((mValues == null) || (mValues.length <= 0)) return vals;
		vals = new double[mBinsCount];

		for (int i = 0; i < mBinsCount; i++)
			vals[i] = mMinValue + (i + 0.5)*mBinWidth;

		return vals;
	}

	/**
	 * Gets a histogram value.
	 * 
	 * @param n index.
	 * @return a histogram value (double).
	 */
	public double getHistogramValue(int n) {

		/** Bounds */
		double val = Double.NaN;
		if ((mHistogramValues == null) || (n < 0) || (n >= mHistogramValues.length)) return val;

		return mHistogramValues[n];
	}

	/**
	 * Gets a normalization factor that is the number of values multiplied by the bin width.
	 * 
	 * @return a normalization factor (double).
	 */
	public double getNormalizationFactor() {

		double factor = Double.NaN;
		if (mValues == null) return factor;

		// Counts divided by N*width give bar areas (count/(N*width))*width that sum to 1 when
		// every value falls in a bin.
		return mValues.length*mBinWidth;
	}

	/**
	 * Sets a number of bins.
	 * 
	 * @param bins bins.
	 * @param computeHistogram update histogram.
	 */
	public void setBinsCount(int bins, boolean computeHistogram) {

		mBinsCount = bins;
		// A width of 0 makes setHistogram derive the width from the range and count.
		mBinWidth = 0;
		mWidthGiven = false;

		/** Histogram update */
		if (computeHistogram && mValues != null)
			setHistogram();
	}

	/**
	 * Sets a bin width.
	 * 
	 * @param binwidth bin width.
	 * @param computeHistogram update histogram.
	 */
	public void setBinWidth(double binwidth, boolean computeHistogram) {

		mBinWidth = binwidth;
		// setValues rederives the count from the width.
		mBinsCount = 0;
		mWidthGiven = true;

		/** Histogram update */
		if (computeHistogram && mValues != null)
			setValues(mValues);
	}

	/**
	 * Sets values to be used histogram.
	 * 
	 * @param values values.
	 */
	public void setValues(double[] values) {

		/** Bounds */
		if ((values == null) || (values.length <= 0)) return;
		// The caller's array is kept, not copied, so later changes to it affect recomputation.
		mValues = values;

		/** Min value and Max Value */
		mMinValue = MathFun.min(mValues);
		// With a given width the count becomes ceil(range/width), at least 1 (range 10 and width 3
		// give 4 bins); with a given count the width is derived again in setHistogram.
		mMaxValue = MathFun.max(mValues);

		/** Bins count */
		if (!mWidthGiven)
			mBinWidth = 0;
		else if (mBinWidth > 0)
			mBinsCount = (int)Math.max(1, Math.ceil(Math.abs(mMaxValue - mMinValue)/mBinWidth));

		/** Histogram update */
		setHistogram();
	}

	/**
	 * Sets values to be used histogram.
	 * 
	 * @param values values.
	 */
	public void setValues(float[] values) {
		setValues(ArrayTools.toDouble(values));
	}

	/**
	 * Sets values to be used histogram.
	 * 
	 * @param values values.
	 */
	public void setValues(int[] values) {
		setValues(ArrayTools.toDouble(values));
	}

	/**
	 * Sets normalization for histogram.
	 * The difference between this and the basic Probability Mass Function (PMF) 
	 * is that it produces x-axis bins like a real histogram and hence approximates the PDF.
	 * 
	 * @param normalized normalized.
	 */
	public void setNormalized(boolean normalized) {

		// Rescaling happens only on a change of state, so repeating the same flag never divides or
		// multiplies twice.
		double normalizationFactor = -1;

		/** Histogram update */
		if (mValues != null) {

			/** Normalization factor = number of values * bin width */
			normalizationFactor = getNormalizationFactor();

			/** Get the nbin values */
			for (int i = 0; i < mBinsCount; i++)
				if (normalized && !mNormalized)
					mHistogramValues[i] /= normalizationFactor;
				else if (!normalized && mNormalized)
					mHistogramValues[i] *= normalizationFactor;

			/** Max value */
			mHistogramMax = MathFun.max(mHistogramValues);
		}
		
		/** Set normalization */
		mNormalized = normalized;
	}

	/**
	 * Estimates statistics like mean, standard deviation, median, mad and sum.
	 */
	public void setStats() {

		// Requires setValues to have been called first.
		mMean = MathFun.mean(mValues);
		mSd = Math.sqrt(MathFun.var(mValues, false));
		mMedian = MathFun.median(mValues, true);
		mMad = MathFun.mad(mValues, true);
		mSum = MathFun.sum(mValues);
	}

	/**
	 * Sets histogram using bins count or bin width.
	 */
	private void setHistogram() {

		// The width is range/count; min 0, max 10 and 4 bins give 2.5. Equal min and max give 0,
		// which is replaced by 1, so every value lands in bin 0.
		double normalizationFactor = -1;

		/** Init */
		mHistogramValues = new double[mBinsCount];

		/** Bin width */
		if (mBinWidth == 0)
			if ((mBinWidth = (mMaxValue - mMinValue)/mBinsCount) == 0)
				mBinWidth = 1;

		resetProgress();
		for (int i = 0; i < mValues.length; i++) {
			// Bins are right-closed: a value goes to the first bin whose upper edge is at or above
			// it. With min 0 and width 2.5, 2.5 goes to bin 0 and 2.6 to bin 1. Values above the
			// last edge are not counted.
			for (int hi = 1; hi <= mBinsCount; hi++) {
				/** Delta correction */
				double deltaValue = MathFun.toPrecision(mValues[i], 7);
				double deltaHistogram = MathFun.toPrecision(mMinValue + hi*mBinWidth, 7);
				// Both sides are rounded through MathFun.toPrecision(..., 7), so tiny float error
				// at an edge does not push a value into the next bin.
				if (deltaValue <= deltaHistogram) {
					mHistogramValues[hi - 1] += 1;
					break;
				}
			}
			incrementProgress(90.0/mValues.length);
		}

		/** Probability mass function (PMF) produces bins for discrete values - so real histograms with normalization are used */
		if (mNormalized) {
			/** Normalization factor = number of values * bin width */
			normalizationFactor = mValues.length*mBinWidth;

			/** Get the nbin values */
			for (int i = 0; i < mBinsCount; i++)
				mHistogramValues[i] /= normalizationFactor;
		}

		/** Max value */
		mHistogramMax = MathFun.max(mHistogramValues);
		// Cleared only after counts and maximum are current.
		mNeedUpdate = false;

		finalizeProgress();
	}
}
