package ixvevo.ms.quantitation.isobaric;

import java.util.Arrays;

import ixvevo.math.MathFun;
import ixvevo.ms.quantitation.itraq.iTraqResult;

/**
 * Results of protein quantitation from isobaric peptide quantitations that belong to this protein.
 */
public class IsobaricResult extends iTraqResult{

	private static final long serialVersionUID = 4881013628449983628L;
	
	/** Number of mass tag groups. */
	private int mTagGroupsCount = 0;
	
	/** Protein fold changes for each groups (relative to reference group). */
	private double[] mRatio = null;
	
	/** Standard deviations of log peptide ratios a protein quantitation is based on; aka protein variation. */
	private double[] mSD = null;
	
	/** P-values from a test on significance of protein regulation. */
	private double[] mPValue = null;
	
	/** Number of peptides a protein quantitation is based on. */
	private int[] mN = null;
	
	
	/**
	 * Creates a new results of protein quantitation from peptide quantitations that belong to this protein.
	 * Ratios, SDs and p-values are initialized to {Double.NaN}.
	 * @param tagGroupsCount number of mass tag groups
	 */
	public IsobaricResult(int tagGroupsCount){
		super(tagGroupsCount);
		
		mTagGroupsCount = tagGroupsCount;
		
		// Each per-group array has one entry fewer than the number of groups, e.g. 4 groups give 3
		// ratios. tagGroupsCount must be at least 1, because 0 makes the size negative and throws
		// NegativeArraySizeException. With 1 group the arrays are empty.
		mRatio = new double[tagGroupsCount - 1];
		mSD = new double[tagGroupsCount - 1];
		mPValue = new double[tagGroupsCount - 1];
		mN = new int[tagGroupsCount - 1];
		// NaN marks values not yet computed, and peptide counts stay 0 from array initialization.
		// These fills must run after the arrays are allocated.
		setRatios(Double.NaN);
		setSDs(Double.NaN);
		setPValues(Double.NaN);
	}
	
	
	/**
	 * Returns protein fold changes for each groups (relative to reference group).
	 */
	@Override
	public double[] getRatios(){
		return mRatio;
	}
	
	/**
	 * Returns standard deviations of log peptide ratios a protein quantitation is based on; aka protein variation.
	 */
	@Override
	public double[] getSDs(){
		return mSD;
	}
	
	/**
	 * Returns p-values from a test on significance of protein regulation.
	 */
	@Override
	public double[] getPValues(){
		return mPValue;
	}
	
	/**
	 * Returns number of peptides a protein quantitation is based on.
	 */
	@Override
	public int[] getNs(){
		return mN;
	}
	
	/**
	 * Sets protein fold changes for each groups (relative to reference group).
	 * @param ratios new values
	 */
	@Override
	public void setRatios(double[] ratios){
		// Stores the array itself, with no copy and no length check. toString indexes mSD, mN and
		// mPValue by the positions of mRatio, so arrays passed to these setters must match its
		// length.
		mRatio = ratios;
	}
	
	/**
	 * Sets protein fold changes for each groups (relative to reference group) to a constant value.
	 * @param v value
	 */
	public void setRatios(double v){
		MathFun.set(mRatio, v);
	}
	
	/**
	 * Sets a protein fold change for a specific group to a new value.
	 * @param v value
	 * @param i group index, starting with 0 (zero)
	 */
	public void setRatio(double v, int i){
		// Out-of-range indices are ignored silently; setSd, setPValue and setN behave the same
		// way.
		if(i >= 0 && i < mRatio.length)
			mRatio[i] = v;
	}
	
	/**
	 * Sets standard deviations of log peptide ratios a protein quantitation is based on; aka protein variation.
	 * @param svds new values
	 */
	@Override
	public void setSDs(double[] svds){
		mSD = svds;
	}
	
	/**
	 * Sets standard deviations of log peptide ratios a protein quantitation is based on to a constant value.
	 * @param v value
	 */
	public void setSDs(double v){
		MathFun.set(mSD, v);
	}
	
	/**
	 * Sets standard deviation of log peptide ratios for a specific group.
	 * @param v value
	 * @param i group index, starting with 0 (zero)
	 */
	public void setSd(double v, int i){
		if(i >= 0 && i < mSD.length)
			mSD[i] = v;
	}
	
	/**
	 * Sets p-values from a test on significance of protein regulation.
	 * @param pvals new values
	 */
	@Override
	public void setPValues(double[] pvals){
		mPValue =pvals;
	}
	
	/**
	 * Sets p-values from a test on significance of protein regulation to a constant value.
	 * @param v value
	 */
	public void setPValues(double v){
		MathFun.set(mPValue, v);
	}
	
	/**
	 * Sets p-value from a test on significance of protein regulation.
	 * @param v value
	 * @param i group index, starting with 0 (zero)
	 */
	public void setPValue(double v, int i){
		if(i >= 0 && i < mPValue.length)
			mPValue[i] = v;
	}
	
	/**
	 * Sets number of peptides a protein quantitation is based on.
	 * @param ns new values
	 */
	@Override
	public void setNs(int[] ns){
		mN =ns;
	}
	
	/**
	 * Sets number of peptides a protein quantitation is based on to a constant value.
	 * @param v value
	 */
	public void setN(int v){
		MathFun.set(mN, v);
	}
	
	/**
	 * Sets number of peptides a protein quantitation is based on.
	 * @param v value
	 * @param i group index, starting with 0 (zero)
	 */
	public void setN(int v, int i){
		if(i >= 0 && i < mN.length)
			mN[i] = v;
	}
	
	
	/**
	 * Uses the same fields as equals; state held by the superclass is not included.
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mN);
		result = prime * result + Arrays.hashCode(mPValue);
		result = prime * result + Arrays.hashCode(mRatio);
		result = prime * result + Arrays.hashCode(mSD);
		result = prime * result + mTagGroupsCount;
		return result;
	}

	@Override
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		IsobaricResult other = (IsobaricResult) obj;
		// Arrays.equals on double arrays compares bit patterns. NaN therefore equals NaN, so two
		// fresh results with the same group count are equal, while 0.0 and -0.0 differ.
		if(!Arrays.equals(mN, other.mN))
			return false;
		if(!Arrays.equals(mPValue, other.mPValue))
			return false;
		if(!Arrays.equals(mRatio, other.mRatio))
			return false;
		if(!Arrays.equals(mSD, other.mSD))
			return false;
		if(mTagGroupsCount != other.mTagGroupsCount)
			return false;
		return true;
	}

	@Override
	public String toString(){
		// Each group contributes ratio, SD, N and p-value, all tab-separated, with no trailing
		// tab.
		StringBuffer sb = new StringBuffer("");
		for(int i = 0; i < mRatio.length; i++){
			// Rounds to 4 decimals with Math.rint, where halves go to the even neighbour; e.g.
			// 1.23456 becomes 1.2346.
			sb.append(Math.rint(10000 * mRatio[i]) / 10000);
			sb.append("\t");
			sb.append(Math.rint(10000 * mSD[i]) / 10000);
			sb.append("\t");
			sb.append(mN[i]);
			sb.append("\t");
			// P-values keep 8 decimals, e.g. 0.000123456789 becomes 0.00012346.
			sb.append(Math.rint(100000000 * mPValue[i]) / 100000000);
			if(i < (mRatio.length - 1))
				sb.append("\t");
		}
		return sb.toString();
	}
	
}
