package ixvevo.ms.quantitation.itraq;

import java.util.StringTokenizer;

import ixvevo.math.MathFun;
import ixvevo.ms.quantitation.QuantitationResult;

/**
 * This class contains the quantitation results of iTraq data.
 */
public class iTraqResult extends QuantitationResult {

	/**
	 * Stored results are deserialized against this value, so changing it makes them unreadable.
	 */
	private static final long serialVersionUID = 2582387023073652564L;
	
	/** Number of classes. */
	private int mClassesCount = 0;
	
	/** Ratios (group1/group0). */
	private double[] mRatio = null;
	/** Standard deviation of the means. */
	private double[] mSD = null;
	/** Probability. */
	private double[] mPValue = null;
	/** Number of measures for each group. */
	private int[] mN = null;
	
	/** Creates an empty result for the given number of classes.
	    @param nClassesCount Number of classes.
	 */
	public iTraqResult(final int nClassesCount) {
		super();
		mClassesCount = nClassesCount;
		// There is one slot per non-reference class, so 4 classes give 3 ratios. A count of 0
		// throws NegativeArraySizeException. mN stays zero while the other arrays start as NaN.
		mRatio = new double[nClassesCount - 1];
		mSD = new double[nClassesCount - 1];
		mPValue = new double[nClassesCount - 1];
		mN = new int[nClassesCount - 1];
		MathFun.set(mRatio, Double.NaN);
		MathFun.set(mSD, Double.NaN);
		MathFun.set(mPValue, Double.NaN);
	}
	
	/** Creates a result from the given arrays. */
	public iTraqResult(final double[] dRatio, final double[] dSD, final double[] dPValue, final int[] nN) {
		super();
		if (dRatio != null) {
			// The arrays are kept, not copied. With a null dRatio, all fields stay null and the
			// class count stays 0.
			mClassesCount = dRatio.length + 1;
			mRatio = dRatio;
			mSD = dSD;
			mPValue = dPValue;
			mN = nN;
		}
	}
	
	/** Copy constructor. */
	public iTraqResult(final iTraqResult result) {
		super();
		mClassesCount = result.mClassesCount;
		mRatio = new double[result.mClassesCount - 1];
		// The source's four arrays must each hold at least classesCount - 1 values. A source with
		// class count 0 throws here.
		System.arraycopy(result.mRatio, 0, mRatio, 0, result.mClassesCount - 1);
		mSD = new double[result.mClassesCount - 1];
		System.arraycopy(result.mSD, 0, mSD, 0, result.mClassesCount - 1);
		mPValue = new double[result.mClassesCount - 1];
		System.arraycopy(result.mPValue, 0, mPValue, 0, result.mClassesCount - 1);
		mN = new int[result.mClassesCount - 1];
		System.arraycopy(result.mN, 0, mN, 0, result.mClassesCount - 1);
	}
	
	public double[] getRatios() {
		return mRatio;
	}
	
	public double[] getSDs() {
		return mSD;
	}
	
	public double[] getPValues() {
		return mPValue;
	}
	
	public int[] getNs() {
		return mN;
	}
	
	/** A class is significant or not depending on the pvalue.
		@param nClass Class of the ratio considered
		@param dPvalue Pvalue threshold
		@return true, if the pvalue does not exceed the threshold */
	public boolean isSignificant(final int nClass, final double dPvalue) {
		boolean flag = false;
		if (mRatio != null) {
			if (nClass >= 0 && nClass < mRatio.length) {
				// A NaN p-value never passes. A p-value equal to the threshold counts as
				// significant.
				if (mPValue[nClass] <= dPvalue)
					flag = true;
			}
		}
		return flag;
	}
	
	/** Classes can be up/down/not regulated.
		@param nClass Class of the ratio considered
		@param dSignificance Ratio threshold (up if ratio > threshold, down if ratio <= 1 / threshold)
		@return 1, up-regulated; -1, down regulated; 0, unchanged. */
	public int isUpRegulated(final int nClass, final double dSignificance) {
		int result = 0;
		if (mRatio != null) {
			if (nClass >= 0 && nClass < mRatio.length) {
				// The > 0 test excludes NaN, zero and negative ratios. With a threshold of 2, a
				// ratio of 2.5 gives 1, 0.5 gives -1 and 0.6 gives 0.
				if (mRatio[nClass] > 0.0d && mRatio[nClass] > dSignificance)
					result = 1;
				else if (mRatio[nClass] > 0.0d && mRatio[nClass] <= 1.0d / dSignificance)
					result = -1;
			}
		}
		return result;
	}
	
	public void setRatios(final double[] dValue) {
		mRatio = dValue;
	}
	
	public void setSDs(final double[] dValue) {
		mSD = dValue;
	}
	
	public void setPValues(final double[] dValue) {
		mPValue = dValue;
	}
	
	public void setNs(final int[] nValue) {
		mN = nValue;
	}
	
	/** Parse results string. */
	public static iTraqResult parseResultString(final String result) {
		iTraqResult quant = null;
		double[] ratio = null;
		int classesCount = -1;
		double[] sd = null;
		double[] pvalue = null;
		int[] n = null;
		try {
			//Separate tokens
			if (result != null) {
				final StringTokenizer st = new StringTokenizer(result);
				// Each group of four tokens is one ratio, so classesCount here counts ratios. The
				// constructor adds one for the reference. "1.5 0.2 3 0.01 0.8 0.1 4 0.2" gives 2
				// ratios and 3 classes. A token count that is not a multiple of four, or an
				// unparsable number, yields null.
				if (st != null && st.countTokens() > 0 && st.countTokens() % 4 == 0) {
					classesCount = st.countTokens() / 4;
					ratio = new double[classesCount];
					sd = new double[classesCount];
					pvalue = new double[classesCount];
					n = new int[classesCount];
					for (int i = 0 ; i < classesCount ; i++) {
						ratio[i] = Double.parseDouble(st.nextToken());
						sd[i] = Double.parseDouble(st.nextToken());
						// The token order is ratio, SD, N, p-value, as toString writes it.
						n[i] = Integer.parseInt(st.nextToken());
						pvalue[i] = Double.parseDouble(st.nextToken());
					}
					quant = new iTraqResult(ratio, sd, pvalue, n);
				}
			}
		} catch(NumberFormatException e) {
			//Protect from misformed input strings
		}
		return quant;
	}

	/** Output a tab delimited string for all quantitation parameters. */
	@Override
	public String toString() {
		final StringBuffer orderedList = new StringBuffer("");
		for (int i = 0 ; i < mRatio.length ; i++) {
			// mRatio must be non-null. Values are rounded with rint (half to even) to 4 decimals,
			// so 1.23456 becomes 1.2346. P-values keep 8 decimals. NaN prints as "NaN", which
			// parseResultString reads back.
			orderedList.append(Math.rint(mRatio[i] * 10000.0d)/ 10000.0d);
			orderedList.append("\t");
			orderedList.append(Math.rint(mSD[i] * 10000.0d)/ 10000.0d);
			orderedList.append("\t");
			orderedList.append(mN[i]);
			orderedList.append("\t");
			orderedList.append(Math.rint(mPValue[i] * 100000000.0d) / 100000000.0d);
			if (i < mRatio.length - 1)
				orderedList.append("\t");
		}
		return orderedList.toString();
	}
}
