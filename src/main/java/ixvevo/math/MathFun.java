/*
 * Stateless static helpers for numeric arrays: filling, counting and filtering by zero, finiteness
 * or a mask; gathering and scattering by index arrays; descriptive statistics; combinatorics and
 * binomial probabilities; convolution, entropy, regression, grid resampling and a small linear
 * solver. Higher-level methods are built on lower ones. The finite and notZero variants filter
 * through finiteElements or notZeroElements and then call the plain version. SD calls var, which
 * calls mean; corr and regress combine cov with SD or var; robustSD divides the result of mad,
 * which runs median twice. Several methods write into the arrays they receive, and many report an
 * empty result as null or NaN rather than an empty array.
 */
package ixvevo.math;

import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * Has no fields, so every method works only on its arguments.
 */
final public class MathFun {

	/**
	 * Returns n evenly spaced values from min to max inclusive, or null when n is 1 or less. The
	 * step is (max-min)/(n-1); for min 0, max 1, n 5 it is 0.25, giving {0, 0.25, 0.5, 0.75, 1}. A
	 * min greater than max gives a descending sequence.
	 */
	static public double[] linSpace(final double min, final double max, final int n){
	
		double[] space=null;
		double s=-1;
		if(n>1){
			space=new double[n];
			s=(max-min)/(n-1);
			for(int i=0;i<n-1;i++){
				space[i]=min+i*s;
			}
			// The last point is set to max directly instead of min+(n-1)*s, so rounding in the
			// step cannot make the end miss max.
			space[n-1]=max;
		}
		return space;
	}
	
	public static double toPrecision(double value,final int p){
		// mul starts at 10 and gains one factor of 10 per loop pass, reaching 10^p for p of 1 or
		// more. For value 3.14159 and p 2, mul is 100, Math.round(314.159) is 314, and 314/100 is
		// 3.14.
		double mul=10;
		for(int i=0;i<p-1;i++){
			mul*=10d;
		}
		// Math.round takes halves toward positive infinity, so -0.25 at p 1 becomes -2.5, then -2,
		// then -0.2.
		value= Math.round(value*mul);
		value/=mul;
		return value;		
	}
	public static float toPrecision(final float value,final int p){
		// The float is widened to double, rounded there and narrowed back, so the result is the
		// float nearest the rounded double.
		return (float) toPrecision((double)value, p);
	}
	/**
	 * Rounds every element in place and returns nothing.
	 */
	public static void toPrecision(final double[] a,final int p){
		for(int i=0;i<a.length;i++) {
			a[i]=toPrecision(a[i],p);
		}
	}
	public static void toPrecision(final float[] a,final int p){
		for(int i=0;i<a.length;i++) {
			a[i]=toPrecision(a[i],p);
		}
	}
	
	public static String formatInt(final int i,final int digits) {
		String tmp=String.valueOf(i);
		final int l=digits-tmp.length();
		StringBuffer buf=new StringBuffer("");
		// Zeros pad the number to digits characters; a wider number is left as it is. Example: i 7
		// with digits 3 gives "007". A minus sign ends up after the zeros.
		for(int n=0;n<l;n++) {
			buf.append("0");
		}
		
		buf.append(tmp);
		return buf.toString();
	}
	
	/**
	 * Check if i is even number 
	 * @param i as a number
	 * @return true if even false otherwise
	 */
	final static public boolean isEven(final int i){
		// In Java, i%2 is -1 for a negative odd i, so comparing with 0 rather than 1 keeps
		// negatives correct: -4 gives true, -3 gives false.
		boolean x=false;
		
		if(i%2==0){
			x=true;
		}
		
		return x;
	}
	
	/**
	 * Returns the integers from a up to but not including b, so setRange(2,5) gives {2,3,4}. When
	 * a equals b the array is empty; when b is less than a the length is negative and
	 * NegativeArraySizeException is thrown.
	 */
	public static int[] setRange(final int a,final int b) {
		final int alength=b-a;
		int[] range=null;
		range=new int[alength];
		for(int i=0;i<alength;i++) {
			range[i]=i+a;
		}
	
		return range;
		
	}
	/**
	 * Overwrites every element with value in place; the array must not be null.
	 */
	public static void set(final double[] a, final double value) {
		for(int i=0;i<a.length;i++) {
			a[i]=value;
		}
		
	}
	public static void set(final float[] a, final float value) {
		for(int i=0;i<a.length;i++) {
			a[i]=value;
		}
		
	}
	public static void set(final int[] a, final int value) {
		for(int i=0;i<a.length;i++) {
			a[i]=value;
		}
		
	}
	/**
	 * The inner bound is a[i].length, so ragged rows of different lengths are each filled
	 * completely.
	 */
	public static void set(final double[][] a, final double value) {
		for(int i=0;i<a.length;i++) {
			for(int j=0;j<a[i].length;j++) {
				a[i][j]=value;
			}
		}
		
	}

	public static void set(final float[][] a, final float value) {
		for(int i=0;i<a.length;i++) {
			for(int j=0;j<a[i].length;j++) {
				a[i][j]=value;
			}
		}
		
	}
	public static void set(final int[][] a, final int value) {
		for(int i=0;i<a.length;i++) {
			for(int j=0;j<a[i].length;j++) {
				a[i][j]=value;
			}
		}
		
	}
	public static void set(final boolean[][] a, final boolean value) {
		for(int i=0;i<a.length;i++) {
			for(int j=0;j<a[i].length;j++) {
				a[i][j]=value;
			}
		}
		
	}
	public static void set(final boolean[] a, final boolean value) {
		for(int i=0;i<a.length;i++) {
			a[i]=value;
		}
		
	}
	
	/**
	 * Counts entries other than 0, and a null array counts as 0. This lets notZeroElements and
	 * notZeroIndex return null for null input without a separate check.
	 */
	static public int notZeroCount(final int[] a) {
		int c=0;
		if(a!=null){
			for(int i=0;i<a.length;i++){
				if(a[i]!=0){
					c++;
				}
			}		
		}
		return c;
	}
	/**
	 * The test is != 0, so NaN counts as nonzero, and both 0.0 and -0.0 count as zero.
	 */
	static public int notZeroCount(final double[] a) {
		int c=0;
		if(a!=null){
			for(int i=0;i<a.length;i++){
				if(a[i]!=0){
					c++;
				}
			}		
		}
		return c;
	}	
	static public int zeroCount(final int[] a) {
		int c=0;
		if(a!=null){
			for(int i=0;i<a.length;i++){
				if(a[i]==0){
					c++;
				}
			}		
		}
		return c;
	}	
	static public int zeroCount(final double[] a) {
		int c=0;
		if(a!=null){
			for(int i=0;i<a.length;i++){
				if(a[i]==0){
					c++;
				}
			}		
		}
		return c;
	}	
	/**
	 * Counts entries that are neither NaN nor infinite; finiteElements uses this count to size its
	 * result.
	 */
	static public int finiteCount(final double[] a) {
		int c=0;
		if(a!=null) {
			for(int i=0;i<a.length;i++) {
				if(Double.isFinite(a[i])) {
					c++;
				}
			}	
		}
		return c;
	}
	
	/**
	 * Bit patterns are compared instead of using ==, so a NaN value matches NaN entries, while 0.0
	 * and -0.0 count as different values. For example, {NaN, 1, NaN} with value NaN gives 2.
	 */
	static public int valueCount(final double[] a,final double value) {
		int c=0;
		if(a!=null) {
			for(int i=0;i<a.length;i++) {
				if(java.lang.Double.doubleToLongBits(a[i])==java.lang.Double.doubleToLongBits(value)) {
					c++;
				}
			}	
		}
		return c;
	}
	
	/**
	 * Works in two passes: notZeroCount sizes the result, then the loop copies the nonzero entries
	 * in their original order. Returns null rather than an empty array when a is null or holds
	 * only zeros; {0, 3, 0, 5} gives {3, 5}.
	 */
	static public double[] notZeroElements(final double[] a) {
		final int nz;
		double[] elements=null;
		int index=0;
		if((nz=notZeroCount(a))>0){
			elements=new double[nz];
			for(int i=0;i<a.length;i++){
				if(a[i]!=0){
					elements[index++]=a[i];
				}
			}
		}
		return elements;
	}
	/**
	 * Uses the same two-pass scheme as notZeroElements but stores positions: {0, 3, 0, 5} gives
	 * {1, 3}, and all-zero input gives null.
	 */
	static public int[] notZeroIndex(final double[] a) {
		final int nz;
		int[] indices=null;
		int index=0;
		if((nz=notZeroCount(a))>0){
			indices=new int[nz];
			for(int i=0;i<a.length;i++){
				if(a[i]!=0){
					indices[index++]=i;
				}
			}
		}
		return indices;
	}
	
	/**
	 * Keeps finite entries in order and drops NaN and infinities. Returns null when none remain,
	 * which finiteSum, finiteMean, finiteMedian and finiteVar turn into NaN.
	 */
	static public double[] finiteElements(final double[] a) {
		final int nz;
		double[] elements=null;
		int index=0;
		if((nz=finiteCount(a))>0){
			elements=new double[nz];
			for(int i=0;i<a.length;i++){
				if(Double.isFinite(a[i])){
					elements[index++]=a[i];
				}
			}
		}
		return elements;
	}
	/**
	 * Keeps a[i] where mask[i] is nonzero, so a {1,2,3} with mask {1,0,1} gives {1,3}. Returns
	 * null when the lengths differ or the mask has no nonzero entry; neither array may be null.
	 */
	static public double[] notZeroMask(final double[] a, final int[] mask) {
		double[] elements=null;
		int index=0;
		int n;
		if(a.length==mask.length && (n=notZeroCount(mask))!=0){
			elements=new double[n];
			for(int i=0;i<mask.length;i++){
				if(mask[i]!=0){
					elements[index++]=a[i];
				}
			}
		}
		return elements;
	}
	/**
	 * Does the opposite of notZeroMask and keeps a[i] where mask[i] is 0, so a {1,2,3} with mask
	 * {1,0,1} gives {2}.
	 */
	static public double[] zeroMask(final double[] a, final int[] mask) {
		double[] elements=null;
		int index=0;
		int n;
		if(a.length==mask.length && (n=zeroCount(mask))!=0){
			elements=new double[n];
			for(int i=0;i<mask.length;i++){
				if(mask[i]==0){
					elements[index++]=a[i];
				}
			}
		}
		return elements;
	}
	/**
	 * The result holds the same Point2D objects as a, not copies, so a point changed through
	 * either array changes in both.
	 */
	static public Point2D.Float[] zeroMask(final Point2D.Float[] a, final int[] mask) {
		Point2D.Float[] elements=null;
		int index=0;
		int n;
		if(a.length==mask.length && (n=zeroCount(mask))!=0){
			elements=new Point2D.Float[n];
			for(int i=0;i<mask.length;i++){
				if(mask[i]==0){
					elements[index++]=a[i];
				}
			}
		}
		return elements;
	}
	static public Point2D.Double[] zeroMask(final Point2D.Double[] a, final int[] mask) {
		
		Point2D.Double[] elements=null;
		int index=0;
		int n;
		if(a.length==mask.length && (n=zeroCount(mask))!=0){
			elements=new Point2D.Double[n];
			for(int i=0;i<mask.length;i++){
				if(mask[i]==0){
					elements[index++]=a[i];
				}
			}
		}
		
		return elements;
	}
	
	/**
	 * Returns a new array of the same length in which entries below threshold stay 0: {1, 5, 3}
	 * with threshold 3 gives {0, 5, 3}. NaN fails the >= test and also becomes 0. Null input gives
	 * null.
	 */
	static public double[] copy(final double[] a, final double threshold) {
		double[] x=null;
		if(a!=null) {
			x=new double[a.length];
			for(int i=0;i<a.length;i++) {
				if(a[i]>=threshold) {
					x[i]=a[i];
				}
			}
		}
		return x;
	}
	
	/**
	 * Returns a new array in reverse order; null and empty input both give null rather than an
	 * empty array.
	 */
	static public double[] reverse(final double[] a) {

		double[] r=null;
		if(a!=null && a.length!=0) {
			r=new double[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]=a[a.length-i-1];
			}
		}
		return r;
	}
	static public float[] reverse(final float[] a) {

		float[] r=null;
		if(a!=null && a.length!=0) {
			r=new float[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]=a[a.length-i-1];
			}
		}
		return r;
	}
	static public int[] reverse(final int[] a) {

		int[] r=null;
		if(a!=null && a.length!=0) {
			r=new int[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]=a[a.length-i-1];
			}
		}
		return r;
	} 	
	
	/**
	 * With reverse set, the indices are read backwards, so a {10,20,30} with indices {2,0,1} gives
	 * a[1], a[0], a[2], which is {20,10,30}. Every index must be a valid position of a, and a
	 * repeated index copies that element more than once.
	 */
	static public double[] reorder(final double[] a,final int[] indices, final boolean reverse) {
		// Gather: r[i]=a[indices[i]], and reverse reads the indices from the end. Null when the
		// lengths differ. Example: a {10,20,30} with indices {2,0,1} gives {30,10,20}.
		double[] r=null;
		
		if(a.length==indices.length){
			r=new double[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]= reverse? a[indices[a.length-i-1]] :  a[indices[i]];
			}
		}
		
		return r;
	}
	//same as double with overload
	static public float[] reorder(final float[] a,final int[] indices, final boolean reverse) {
		float[] r=null;
		
		if(a.length==indices.length){
			r=new float[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]= reverse? a[indices[a.length-i-1]] :  a[indices[i]];
			}
		}
		
		return r;
	}
	static public int[] reorder(final int[] a,final int[] indices, final boolean reverse) {
		int[] r=null;
		
		if(a.length==indices.length){
			r=new int[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]= reverse? a[indices[a.length-i-1]] :  a[indices[i]];
			}
		}
		
		return r;
	}
	static public long[] reorder(final long[] a,final int[] indices, final boolean reverse) {
		long[] r=null;
		
		if(a.length==indices.length){
			r=new long[a.length];
			for(int i=0;i<a.length;i++) {
				r[i]= reverse? a[indices[a.length-i-1]] :  a[indices[i]];
			}
		}
		
		return r;
	}
	
	/**
	 * With reverse set, a[i] goes to position indices[length-1-i], which undoes reorder called
	 * with the same indices and reverse flag. For example, {20,10,30} with {2,0,1} returns
	 * {10,20,30}.
	 */
	static public double[] restoreOrder(final double[] a,final int[] indices, final boolean reverse) {
		// Inverse of reorder, scattering a[i] to position indices[i]. Applied to {30,10,20} with
		// {2,0,1}, it gives back {10,20,30}. Slots that no index names stay 0.
		double[] r=null;
		
		if(a.length==indices.length){
			r=new double[a.length];
			for(int i=0;i<a.length;i++) {
				r[reverse? indices[indices.length-i-1] : indices[i]]= a[i];
			}
		}
		
		return r;
	}
	
	//reorder the columns of every row
	static public double[][] reorderRows(final double[][]a,final int[]indices,final boolean reverse) {
		// Applies one column permutation to every row. All rows are taken to have the width of
		// a[0], which is the only width checked against indices, so a needs at least one row.
		double[][] r=null;
		if(a[0].length==indices.length) {
			r=new double[a.length][a[0].length];
			for(int i=0;i<a.length;i++) {
				for(int j=0;j<a[0].length;j++) {
					r[i][j]=reverse? a[i][indices[a[0].length-j-1]] : a[i][indices[j]];
				}
			}
		}
		return r;
	} 
	
	static public float[][] reorderRows(final float[][]a,final int[]indices,final boolean reverse) {
		float[][] r=null;
		if(a[0].length==indices.length) {
			r=new float[a.length][a[0].length];
			for(int i=0;i<a.length;i++) {
				for(int j=0;j<a[0].length;j++) {
					r[i][j]=reverse? a[i][indices[a[0].length-j-1]] : a[i][indices[j]];
				}
			}
		}
		return r;
	}
	
	static public int[][] reorderRows(final int[][]a,final int[]indices,final boolean reverse) {
		int[][] r=null;
		if(a[0].length==indices.length) {
			r=new int[a.length][a[0].length];
			for(int i=0;i<a.length;i++) {
				for(int j=0;j<a[0].length;j++) {
					r[i][j]=reverse? a[i][indices[a[0].length-j-1]] : a[i][indices[j]];
				}
			}
		}
		return r;
	}
	
	
	/**
	 * Equal bit patterns return true at once, so NaN equals NaN and an infinity equals itself.
	 * Otherwise two finite values are equal when they differ by at most epsilon, and any pair with
	 * a non-finite member is unequal. 1.0 and 1.05 with epsilon 0.1 count as equal. 0.0 and -0.0
	 * have different bits but are both finite with difference 0, so they are equal too.
	 */
	public static boolean equals(final double a, final double b,final double epsilon) {
		boolean equals=true;
		if(java.lang.Double.doubleToLongBits(a)!=java.lang.Double.doubleToLongBits(b)){
			final boolean fa=Double.isFinite(a);
			final boolean fb=Double.isFinite(b);
			if((fa && fb && Math.abs(a-b)>epsilon) || fa!=fb || (!fa && !fb)) {
					equals=false;
			}
		}
		return equals;
	}
	/**
	 * Follows the same rules as the epsilon version but compares finite values exactly. Unlike ==,
	 * it treats NaN as equal to NaN, and it still treats 0.0 as equal to -0.0.
	 */
	public static boolean equals(final double a, final double b) {
		boolean equals=true;
		if(java.lang.Double.doubleToLongBits(a)!=java.lang.Double.doubleToLongBits(b)){
			final boolean fa=Double.isFinite(a);
			final boolean fb=Double.isFinite(b);
			if((fa && fb && a!=b) || fa!=fb || (!fa && !fb)) {
					equals=false;
			}
		}
		return equals;
	}
	/**
	 * Returns false when either array is null or the lengths differ. Otherwise it compares pairs
	 * with the epsilon rule and stops at the first mismatch.
	 */
	public static boolean equals(final double[] a, final double[] b, final double epsilon) {
		boolean equals=false;
		if(a==null || b== null || a.length!=b.length) {
			return equals;
		}else {
			equals=true;
			for(int i=0;i<a.length;i++) {
				if(!equals(a[i],b[i],epsilon)) {
					equals=false;
					break;
				}
			}
		}
		return equals;
	}
	
	/**
	 * Writes the absolute values into a new array and leaves the input unchanged.
	 */
	public static double[] abs(final double[] a) {
		double[] values=null;
		values=new double[a.length];
		for(int i=0;i<a.length;i++) {
			values[i]=Math.abs(a[i]);
		}
	
		return values;
	}
	public static float[] abs(final float[] a) {
		float[] values=null;
		values=new float[a.length];
		for(int i=0;i<a.length;i++) {
			values[i]=Math.abs(a[i]);
		}
		return values;
	}
	public static int[] abs(final int[] a) {
		int[] values=null;
		values=new int[a.length];
		for(int i=0;i<a.length;i++) {
			values[i]=Math.abs(a[i]);
		}
		
		return values;
	}
	/**
	 * Changes base through natural logs, so log(8, 2) is about 3, with possible rounding in the
	 * last digit.
	 */
	public static double log(final double a, final double base){
		return Math.log(a)/Math.log(base);
	}
	//log base 10
	public static double log10(final double a){
		return Math.log(a)/Math.log(10);
	}
	
	public static double log2(final double a){
		return Math.log(a)/Math.log(2);
	}

	//integer pow only y>0 (*=)
	public static double intPow(final double x,final int y){
		
		// Multiplies x into the result y-1 times, so x 2 with y 3 gives 2*2*2 = 8.
		double out=x;
		for(int i=1;i<y;i++){
			out*=x;
		}
		
		return out;	
	}
	
	/**
	 * Multiplies the integers from (int)min through (int)max inclusive, truncating both bounds.
	 * prod(3,5) is 60, and a min above max gives 1. binomial divides two such products to form
	 * each coefficient.
	 */
	public static double prod(final double min,final double max) {
		double p=1;
		for(int i=(int)min;i<=(int)max;i++) {
			p*=(double)i;
		}
		return p;
	}
	
	public static double sum(final double[] a){
		double sumValues = 0d;
		for (int i = 0; i < a.length; i++) {
			sumValues += a[i];
		}
		return sumValues;
	}
	/**
	 * Sums only the first min(max, a.length) elements, so a max beyond the length sums the whole
	 * array.
	 */
	public static double sum(final double[] a,final int max) {
		final int l=Math.min(max, a.length);
		double sum = 0d;
		for (int i = 0; i < l; i++) {
			sum += a[i];
		}
		return sum;
	}
	
	public static float sum(final float[] a) {
		float s=0;
		for (int i=0;i<a.length;i++){
			s += a[i];
		}
		return s;
	}
	public static int sum(final int[] a){
		int sumValues = 0;
		for (int i = 0; i < a.length; i++) {
			sumValues += a[i];
		}
		return sumValues;
	}
	/**
	 * a is rebound to the filtered copy, so the caller's array is not changed. Returns NaN when a
	 * is null or has no finite entries.
	 */
	public static double finiteSum(double[] a) {
		double s=Double.NaN;
		a=finiteElements(a);
		if(a!=null) {
			s=sum(a);
		}
		return s;
	}
	public static double max(final double[] array) {
		// Reading array[0] first means an empty array throws ArrayIndexOutOfBoundsException. NaN
		// is never greater than anything, so NaN entries are skipped, unless array[0] itself is
		// NaN, in which case NaN stays the result.
		double maxValue = array[0];
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] > maxValue) {
				maxValue = array[i];
			}
		}
		return maxValue;

	}
	public static float max(final float[] array) {
		float maxValue = array[0];
	
		for (int i = 0; i < array.length; i++) {
			if (array[i] > maxValue) {
				maxValue = array[i];
			}
		}
		return maxValue;
	
	}
	public static int max(final int[] array){
		int maxValue = array[0];
		
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
			}
		}
		return maxValue;
		
	}
	public static long max(final long[] array){
		long maxValue = array[0];
		
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
			}
		}
		return maxValue;
		
	}
	/**
	 * Starts from array[0][0], so the first row must be non-empty; later rows may have any length.
	 */
	public static double max(final double[][] array) {
		double maxValue = array[0][0];
		for(int i=0;i<array.length;i++) {
			for(int j=0;j<array[i].length;j++) {
				if(array[i][j]>maxValue) {
					maxValue = array[i][j];
				}
			}
		}
		return maxValue;
	}
	public static float max(final float[][] array) {
		float maxValue = array[0][0];
		for(int i=0;i<array.length;i++) {
			for(int j=0;j<array[i].length;j++) {
				if(array[i][j]>maxValue) {
					maxValue = array[i][j];
				}
			}
		}
		return maxValue;
	}
	
	/**
	 * The comparison is strict, so on ties the first index of the maximum wins: {1, 3, 3} gives 1.
	 */
	public static int argmax(final double[] array){
		double maxValue = array[0];
		int index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static int argmax(final float[] array){
		float maxValue = array[0];
		int index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static int argmax(final int[] array){
		int maxValue = array[0];
		int index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static int argmax(final long[] array){
		long maxValue = array[0];
		int index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]>maxValue){
				maxValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static double min(final double[] array) {
		double minValue = array[0];
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] < minValue) {
				minValue = array[i];
			}
		}
		return minValue;
	
	}
	public static float min(final float[] array) {
		float minValue = array[0];
	
		for (int i = 0; i < array.length; i++) {
			if (array[i] < minValue) {
				minValue = array[i];
			}
		}
		return minValue;
	
	}
	public static int min(final int[] array){
		int MinValue = array[0];
		
		for(int i=0;i<array.length;i++){
			if(array[i]<MinValue){
				MinValue=array[i];
			}
		}
		return MinValue;
		
	}
	
	public static long min(final long[] array){
		long MinValue = array[0];
		
		for(int i=0;i<array.length;i++){
			if(array[i]<MinValue){
				MinValue=array[i];
			}
		}
		return MinValue;
		
	}
	
	/**
	 * The strict < keeps the first index of the minimum when values tie.
	 */
	public static int argmin(final double[] array){
		double MinValue = array[0];
		int index;
		
		index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]<MinValue){
				MinValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static int argmin(final float[] array){
		float MinValue = array[0];
		int index;
		
		index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]<MinValue){
				MinValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	public static int argmin(final int[] array){
		int MinValue = array[0];
		int index;
		
		index=0;
		for(int i=0;i<array.length;i++){
			if(array[i]<MinValue){
				MinValue=array[i];
				index=i;
			}
		}
		return index;
		
	}
	/**
	 * The else-if is enough because both bounds start at a[0]: a value below the current minimum
	 * cannot also exceed the current maximum. {4, 1, 7} gives {1, 7}.
	 */
	public static double[] minmax(final double[] a){
		double minimum=a[0];
		double maximum=a[0];
		
		for(int i=0;i<a.length;i++){
			if(a[i]<minimum){
				minimum=a[i];
			}else if(a[i]>maximum){
				maximum=a[i];
			}
		}
		return new double[]{minimum,maximum};
	}
	public static float[] minmax(final float[] a){
		float minimum=a[0];
		float maximum=a[0];
		
		for(int i=0;i<a.length;i++){
			if(a[i]<minimum){
				minimum=a[i];
			}else if(a[i]>maximum){
				maximum=a[i];
			}
		}
		return new float[]{minimum,maximum};
	}
	
	/**
	 * Skips zeros but not negatives, so {0, -2, 3} gives -2. Double.MAX_VALUE comes back when the
	 * array is empty or all zero.
	 */
	public static double nonZeroMin(final double[] array) {
		double minValue = Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i]!=0 && array[i] < minValue) {
				minValue = array[i];
			}
		}
		return minValue;
		
	}
	public static float nonZeroMin(final float[] array) {
		float minValue = Float.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i]!=0 && array[i] < minValue) {
				minValue = array[i];
			}
		}
		return minValue;
		
	}
	
	
	static public double[] square(final double[] a){
		double[] r=null;
		
		r=new double[a.length];
		for(int i=0;i<a.length;i++) {
			r[i]=a[i]*a[i];
		}
		
		return r;
	}
	
	
	/**
	 * An empty array gives 0.0/0, which is NaN.
	 */
	public static double mean(final double[] a){
		double sum = 0d;
		int i=0;
		for (i = 0; i < a.length; i++) {
			sum += a[i];
		}
		return sum/a.length;
	}
	
	/**
	 * Computes sum(a*w)/sum(w), and w must be at least as long as a. a {1, 3} with w {1, 3} gives
	 * 10/4 = 2.5.
	 */
	public static double wmean(final double[] a,final double[] w){
		double xw=0d;
		double ww=0;
		int i=0;
		for (i = 0; i < a.length; i++) {
			xw += a[i]*w[i];
			ww+=w[i];
		}
		return xw/ww;
	}
	
	/**
	 * Averages a[offset] up to but not including a[limit]; var passes its range through here.
	 */
	public static double mean(final double[] a,final int offset,final int limit){
		double sum = 0d;
		int i=0;
		for ( i = offset; i < limit; i++) {
			sum += a[i];
		}
		
		return sum/(limit-offset);
	}
	public static float mean(final float[] a){
		float sum = 0f;
		for (int i = 0; i < a.length; i++) {
			sum += a[i];
		}
		return sum/a.length;
	}
	public static float mean(final float[] a,final int offset,final int limit){
		float sum = 0f;
		for (int i = offset; i < limit; i++) {
			sum += a[i];
		}
		return sum/(limit-offset);
	}
	/**
	 * Averages only the nonzero entries and returns 0 when there are none, so {0, 2, 4} gives 3.
	 */
	public static double notZeroMean(final double[] a) {
		double mean=0;
		int x=0;
		for(int i=0;i<a.length;i++) {
			if(a[i]!=0) {
				x++;mean+=a[i];
			}
		}
		if(x!=0) {
			mean/=(double)x;
		}
		return mean;
	}
	
	public static float notZeroMean(final float[] a) {
		float mean=0f;
		int x=0;
		for(int i=0;i<a.length;i++) {
			if(a[i]!=0) {
				x++;
				mean+=a[i];
			}
		}
		if(x!=0) {
			mean/=(float)x;
		}
		return mean;
	}

	public static double finiteMean(double[] a) {
		
		double m=Double.NaN;
		a=finiteElements(a);
		if(a!=null) {
			m=mean(a);
		}
		return m;
	
	}
	
	
	//sorts the input in place unless copy is set
	public static double median(final double[] a, final boolean copy){
		// With copy false the caller's array ends up sorted. Null or empty input gives NaN. An
		// even length averages the two middle values: {3, 1, 2, 4} sorts to {1, 2, 3, 4} and gives
		// (2+3)/2 = 2.5. An odd length of 5 takes index 2.
		final double[] b;
		int index=0;
		double median=Double.NaN;
		final int l;
		if(a!=null && (l=a.length)>0){
			if(copy){
				b=new double[l];
				for(int i=0;i<l;i++){
					b[i]=a[i];
				}
			}else{
				b=a;
			}
			Arrays.sort(b);
			if(isEven(l)){
				index=l/2;
				median=(b[index-1]+b[index])/2.0;
			}else{
				median=b[l/2];
			}
		}
		return median;
	}
	
	public static double median(final double[] a,int offset,final int limit, final boolean copy){
		
		int index=0;
		double median=Double.NaN;
		final int l;
		double[] b;
		// The range is [offset, limit). With copy, the slice moves to a new array starting at 0,
		// so offset becomes 0 and the sort end becomes l. Without copy, only that slice of a is
		// sorted in place. For a {9, 3, 1, 2, 9}, offset 1 and limit 4, the slice {3, 1, 2} sorts
		// to {1, 2, 3} and the median is 2.
		if(a!=null && (l=limit-offset)>0){
			if(copy){
				b=new double[l];
				for(int i=0;i<l;i++){
					b[i]=a[i+offset];
				}
				offset=0;
				index=l;
			}else{
				index=limit;
				b=a;
			}
			Arrays.sort(b,offset,index);
			if(isEven(l)){
				index=l/2;
				median=(b[offset+index-1]+b[offset+index])/2.0;
			}else{
				median=b[offset+l/2];
			}
		}
		return median;
	}
	
	public static float median(final float[] a,final boolean copy){
		float[] b;
		int index=0;
		float median=Float.NaN;
		final int l;
		if(a!=null && (l=a.length)>0){
			if(copy){
				b=new float[l];
				for(int i=0;i<l;i++){
					b[i]=a[i];
				}
			}else{
				b=a;
			}
			Arrays.sort(b);
			if(isEven(l)){
				index=l/2;
				median=(b[index-1]+b[index])/2.0f;
			}else{
				median=b[l/2];
			}
		}
		return median;
	}
	
	public static float median(final float[] a,int offset,final int limit,final boolean copy){
		int index=0;
		float median=Float.NaN;
		final int l;
		float[] b;
		if(a!=null && (l=limit-offset)>0){
			if(copy) {
				b=new float[l];
				for(int i=0;i<l;i++){
					b[i]=a[i+offset];
				}
				index=l;
				offset=0;
			}else{
				index=limit;
				b=a;
			}
			
			Arrays.sort(b,offset,index);
			if(isEven(l)){
				index=l/2;
				median=(b[offset+index-1]+b[offset+index])/2.0f;
			}else{
				median=b[offset+l/2];
			}
		}
		return median;
	}
	/**
	 * notZeroElements already returns a new array, so median may sort it in place without touching
	 * the caller's data. Returns NaN when no nonzero entry remains.
	 */
	public static double notZeroMedian(double[] a) {
		double median = Double.NaN;
		
		a=notZeroElements(a);
		if(a!=null) {
			median=median(a,false);
		}
		
		return median;
	}
	public static double finiteMedian(double[] a) {
		double median = Double.NaN;
		
		a=finiteElements(a);
		if(a!=null) {
			median=median(a,false);
		}
		
		return median;
	}

	public static float var(final float[] a){
		return var(a,false);
	}
	public static float var(final float[] a,final boolean iscomplete){
		return var(a,iscomplete,0,a.length);
	}
	/**
	 * Works in two passes: the mean over [offset, limit), then the sum of squared deviations.
	 * iscomplete divides by the count n, otherwise the divisor is n-1. For {1, 2, 3, 4} the mean
	 * is 2.5 and the squared sum is 5, giving 1.25 with iscomplete and about 1.667 without. A
	 * single element without iscomplete gives 0/0, which is NaN.
	 */
	public static float var(final float[]a,final boolean iscomplete,final int offset,final int limit){
		float s=0f;
		float m=0f;
		float v=0f;
		
		m=mean(a,offset,limit);
		for(int i=offset;i<limit;i++){
			s+=(a[i]-m)*(a[i]-m);
		}
		if(iscomplete){
			v=s/(limit-offset);
		}else{
			v=s/(limit-offset-1);
		}
		return v;
	}

	public static double var(final double[] a){
		return var(a,false);
	}
	public static double var(final double[] a,final boolean iscomplete){
		return var(a,iscomplete,0,a.length);
	}
	public static double var(final double[]a,final boolean iscomplete,final int offset,final int limit){
		double s=0d;
		double m=0d;
		double v=0d;
		m=mean(a,offset,limit);
		for(int i=offset;i<limit;i++){
			s+=(a[i]-m)*(a[i]-m);
		}
		
		if(iscomplete){
			v=s/(limit-offset);
		}else{
			v=s/(limit-offset-1);
		}
		return v;
	}

	public static double finiteVar(final double[] a){
		return finiteVar(a,false);
	};
	/**
	 * Filters to finite entries and then calls var. The caller's array is unchanged, and the
	 * result is NaN when nothing finite remains.
	 */
	public static double finiteVar(double[] a,final boolean iscomplete) {
		
		double v=Double.NaN;
		a=finiteElements(a);
		if(a!=null) {
			v=var(a,iscomplete);
		}
		return v;
	}
	
	//median absolute deviation
	public static double mad(final double[] a, final boolean copy){
		// Takes the median, replaces each element by its distance from that median, then takes the
		// median of those distances. With copy false, a is both sorted and overwritten with the
		// distances. {1, 2, 3, 4, 100} has median 3 and distances {2, 1, 0, 1, 97}, so the MAD is
		// 1 and the outlier 100 barely moves it.
		double median=0d;
		double[] b=null;
		int l=a.length;
		
		if(copy){
			b=new double[l];
			for(int i=0;i<l;i++){
				b[i]=a[i];
			}
		}else{
			b=a;
		}
		median=median(b,false);
		for(int i=0;i<l;i++){
			b[i]=Math.abs(b[i]-median);
		}
		return median(b,false);
	}
	/**
	 * With copy, the slice is copied to index 0 and the bounds shift to [0, l). Without copy, only
	 * a[offset..limit) is sorted and overwritten, and the rest of a stays as it is.
	 */
	public static double mad(final double[] a,final int offset,final int limit,final boolean copy){
		double median=0d;
		int l=limit-offset;
		int _offset=offset;
		int _limit=limit;
		double[] b=null;
		
		
		if(copy){
			b=new double[l];
			for(int i=0;i<l;i++){
				b[i]=a[i+offset];
			}
			_offset=0;
			_limit=l;
		}else{
			b=a;
		}
		median=median(b,_offset,_limit,false);
		for(int i=_offset;i<_limit;i++){
			b[i]=Math.abs(b[i]-median);
		}
		return median(b,_offset,_limit,false);
	}
	public static float mad(final float[] a,final boolean copy){
		float median=0f;
		float[] b=null;
		int l=a.length;
		
		if(copy){
			b=new float[l];
			for(int i=0;i<l;i++){
				b[i]=a[i];
			}
		}else{
			b=a;
		}
		median=median(b,false);
		for(int i=0;i<l;i++){
			b[i]=Math.abs(b[i]-median);
		}
		return median(b,false);
	}

	public static float mad(final float[] a,final int offset,final int limit,final boolean copy){
		float median=0f;
		int l=limit-offset;
		int _offset=offset;
		int _limit=limit;
		float[] b=null;
		
		
		if(copy){
			b=new float[l];
			for(int i=0;i<l;i++){
				b[i]=a[i+offset];
			}
			_offset=0;
			_limit=l;
		}else{
			b=a;
		}
		median=median(b,_offset,_limit,false);
		for(int i=_offset;i<_limit;i++){
			b[i]=Math.abs(b[i]-median);
		}
		return median(b,_offset,_limit,false);
	}
	
	
	

	/**
	 * Takes the square root of the variance, which uses the n-1 divisor unless iscomplete is
	 * passed as true.
	 */
	public static float SD(float[] a){
		return	(float)Math.sqrt(var(a,false));
	}
	
	public static float SD(float[] a,final boolean iscomplete){
		return	(float)Math.sqrt(var(a,iscomplete));
	}
	
	public static float SD(float[] a,final boolean iscomplete,final int offset,final int limit){
		return	(float)Math.sqrt(var(a,iscomplete,offset,limit));
	}
	
	public static double SD(double[] a){
		return	Math.sqrt(var(a,false));
	}
	
	public static double SD(double[] a,final boolean iscomplete){
		return	Math.sqrt(var(a,iscomplete));
	}
	
	public static double SD(double[] a,final boolean iscomplete,final int offset,final int limit){
		return	Math.sqrt(var(a,iscomplete,offset,limit));
	}
	public static double finiteSD(double[] a){
		return	Math.sqrt(finiteVar(a,false));
	}
	
	public static double finiteSD(double[] a,final boolean iscomplete){
		return	Math.sqrt(finiteVar(a,iscomplete));
	}
	
	//robust standard deviation normal distribution =0.6745
	public static double robustSD(final double[] a, final boolean copy){
		// A MAD of 1 gives about 1.4826.
		return mad(a,copy)/0.6745;
	}
	public static double robustSD(final double[] a,final int offset,final int limit,final boolean copy){
		return mad(a,offset,limit,copy)/0.6745;
	}
	public static float robustSD(final float[] a, final boolean copy){
		return (float)(mad(a,copy)/0.6745);
	}
	public static float robustSD(final float[] a,final int offset,final int limit,final boolean copy){
		return (float)(mad(a,offset,limit,copy)/0.6745);
	}
	
	
	public static float cov(final float[] a,final float[] b){
		return cov(a,b,false);
	}
	
	/**
	 * Takes the mean of each array, then sums products of deviations over a.length entries and
	 * divides by n or n-1. b must be at least as long as a. For a {1,2,3} and b {2,4,6} the means
	 * are 2 and 4, the sum is (-1)(-2)+0+(1)(2) = 4, and the sample covariance is 2.
	 */
	public static float cov(final float[] a,final float[] b,final boolean iscomplete){
		float s=0f;
		float ma=0f;
		float mb=0f;
		float cov=0f;
		
		ma=mean(a);
		mb=mean(b);
		
		for(int i=0;i<a.length;i++){
			s+=(a[i]-ma)*(b[i]-mb);
		}
		
		if(iscomplete){
			cov=s/(float)(a.length);
		}else{
			cov=s/(float)(a.length-1);
		}
		return cov;
	}
	
	
	public static double cov(final double[] a,final double[] b){
		return cov(a,b,false);
	}
	
	public static double cov(final double[] a,final double[] b,final boolean iscomplete){
		
		double s=0d;
		double ma=0d;
		double mb=0d;
		double cov;
		
		ma=mean(a);
		mb=mean(b);
		
		for(int i=0;i<a.length;i++){
			s+=(a[i]-ma)*(b[i]-mb);
		}
		
		if(iscomplete){
			cov=s/(double)(a.length);
		}else{
			cov=s/(double)(a.length-1);
		}
		return cov;
	}
	
	
	/**
	 * Returns NaN when either SD is 0, so a constant array never causes a division by zero; b's SD
	 * is computed only after a's is nonzero. cov and SD both use n-1, so the divisor cancels. a
	 * {1,2,3} with b {2,4,6} gives 2/(1*2) = 1.
	 */
	public static float corr(final float[] a,final float[] b){
		float corr=Float.NaN;
		float sa=0f;
		float sb=0f;
		
		sa=SD(a);
		if(sa!=0f){
			sb=SD(b);
			if(sb!=0f){
				corr=cov(a,b)/(sa*sb);
			}
		}
		return corr;
	}
	
	public static double corr(final double[] a,final double[] b){
		double corr=Double.NaN;
		double sa=0d;
		double sb=0d;
		
		sa=SD(a);
		if(sa!=0){
			sb=SD(b);
			if(sb!=0){
				corr=cov(a,b)/(sa*sb);	
			}
		}	
		return corr;
	}
	
	//returns -1 for negative n
	public static double factorial(final int n){
		// The product is kept as a double, so factorial(5) is 120, and 0 and 1 both give 1. Past
		// 170 the result exceeds the double range and becomes Infinity.
		double factorial=1;
		if(n<0){
			factorial=-1;
		}else{
			for(int i=2;i<=n;i++){
				factorial*=(double)i;
				
			}
		}
		return factorial;
	}
	/**
	 * Returns ln n! as a sum of natural logs, usable where n! itself would overflow. Both 0 and 1
	 * give 0.
	 */
	public static double factorialLog(final int n){
		double factorial=0;
		if(n<0){
			factorial=-1;
		}else{
			for(int i=1;i<=n;i++){
				factorial+=Math.log(i);
			}
		}
		return factorial;
	}
	
	/**
	 * First reduces k to min(k, n-k), then multiplies the ratios i/(n-i+1) for i from n-k+1 to n.
	 * For n 5 and k 2, p is 3; i=4 gives 4/2 = 2 and i=5 gives 5/1 = 5, so the result is 10.
	 * Math.rint removes rounding drift from the divisions. k outside 0..n gives 0.
	 */
	public static double binomialCoeff(final int n,int k){
		double out=1;
		double p=-1;
		if(k<0 || k>n){
			out=0;
		}else if(k==n || k==0){
			out=1;
		}else{
			if(k>n/2){
				k=n-k;
			}
			p=n-k;
			for(int i=(int)p+1;i<=n;i++){
				out*=i/((double)n-i+1);
			}
		}
		return Math.rint(out);
	}
	
	/**
	 * Returns the natural log of the same product as a sum of log differences, so ln C(5,2) = ln
	 * 10, about 2.303. A k outside 0..n gives -1.
	 */
	public static double binomialCoeffLog(final int n,int k){
		double out=0;
		double p=-1;
		if(k<0 || k>n){
			out=-1;
		}else if(k==n || k==0){
			out=0;
		}else{
			if(k>n/2){
				k=n-k;
			}
			p=n-k;
			for(int i=(int)p+1;i<=n;i++){
				out+=Math.log(i)-Math.log(n-(double)i+1);
			}
		}
		return out;
	}
	
	//terms of the binomial expansion of (n+m)^k
	public static double[] binomial(final int n, final int m,final int k){
		
		// Each a[i] is C(k,i) n^(k-i) m^i, with the coefficient built as prod(k-i+1, k)/prod(1,
		// i). n 1, m 1, k 2 gives {1, 2, 1}. For k 0 the array has a single slot, and both end
		// assignments write 1 to it.
		final double[] a=new double[k+1];
		
		a[0]=Math.pow(n,k);
		for(int i=1;i<k;i++){				
			a[i]=(prod((double)k-(double)i+1,(double)k)/prod((double)1,(double)i))*Math.pow(n,k-i)*Math.pow(m,i);
		}
		a[a.length-1]=Math.pow(m,k);
		
		return a;
	}
	
	/**
	 * Computes C(n,k) p^k (1-p)^(n-k) and returns 0 for invalid arguments. k 1, n 2, p 0.5 gives
	 * 2*0.5*0.5 = 0.5.
	 */
	public static double binomialProb(final int k,final int n,final double p){
		double b=0;
		if(n<=0 || k<0 || n<k || p<0 || p >1){
			b=0;
		}else{
			b=binomialCoeff(n,k)*Math.pow(p,k)*Math.pow(1-p,n-k);
		}
		
		return b;
	}
	
	/**
	 * Sums binomialProb(i, max, p) for i from min through max, so max also serves as the number of
	 * trials. min 0, max 2, p 0.5 gives 0.25+0.5+0.25 = 1. The clamp keeps floating-point drift
	 * inside [0,1].
	 */
	public static double cumulativeBinomialProb(final int min,final int max,final double p){
		double b=0;
		for(int i=min;i<=max;i++){
			b+=binomialProb(i,max,p);
		}
		b=Math.min(Math.max(b,0),1);
		return b;
	}

	/**
	 * Returns the full convolution, of length x+y-1: c[k] sums a[k-j]*b[j] over every j for which
	 * k-j is a valid index of a. {1, 2} with {1, 1} gives {1, 3, 2}.
	 */
	public static double[] conv(final double[] a,final double[] b){
		double[] c=null;
		int j=-1;
		int linked=-1;
		final int x=a.length;
		final int y=b.length;
		

		c=new double[x+y-1];
		for(int k=0;k<c.length;k++){
			for(j=0;j<y;j++){
				if((linked=(k-j))>=0 && linked<x){
					c[k]+=a[linked]*b[j];
				}
			}
		}
		
		return c;
	}
	
	//convolution as anti-diagonal sums of the outer product
	public static double[] tconv(final double[] ker,final double[] sig){
		
			// Builds the ker.length by sig.length outer product, then sums each anti-diagonal,
			// where row plus column is constant, into one output slot. The first while loop starts
			// its diagonals in column 0, going down rows 0 to ker.length-1. The second keeps the
			// last row and starts in columns 1 to sig.length-1. Together they cover
			// ker.length+sig.length-1 diagonals, matching the length of out, and give the same
			// result as conv.
			int m=0;
			int n=0;
			int d=0;
			double out[];
			
			out=new double[ker.length+sig.length-1];
			
			double[][] mul=new double[ker.length][sig.length];
			
			for(int i=0;i<ker.length;i++){
				for(int j=0;j<sig.length;j++){
					mul[i][j]=ker[i]*sig[j];
				}
			}
			
			m=0;
			n=0;
			d=0;
			
			while(m<ker.length){
				for(int i=d,j=m;i<sig.length && j>=0;i++,j--){
					out[n]+=mul[j][i];
				}
				m++;
				n++;
			}
			// m-- undoes the final m++, so the second loop starts from the last row; d++ skips
			// column 0, whose diagonal the first loop already summed.
			m--;
			d++;
			while(d<sig.length){
				for(int i=d,j=m;i<sig.length && j>=0;i++,j--){
					out[n]+=mul[j][i];	
				}
				d++;
				n++;
			}

		return out;
	}
	
	//for sequenze 
	public static double entropy(final double[] p){
		// Computes Shannon entropy in bits, skipping entries that are zero or negative, whose log
		// would be undefined. {0.5, 0.5} gives 1 and {1, 0} gives 0.
		double entropy=0;
		for(int i=0;i<p.length;i++){
			if(p[i] >0){
				entropy+=(p[i]*log2(p[i]));
			}
		}
		
		return -1d*entropy;
		
	}
	
	/**
	 * Computes the relative entropy of p from q in bits, summing only where both entries are
	 * positive. p {0.5, 0.5} with q {0.25, 0.75} gives 0.5*1 + 0.5*log2(2/3), about 0.5 - 0.292 =
	 * 0.208.
	 */
	public static double kullbackLeiber(final double[]p, final double[]q){
		double dkl=0;
		for(int i=0;i<p.length;i++){
			if(p[i]>0 && q[i]>0){
				dkl+=(p[i]*log2(p[i]/q[i]));
			}
		}
		
		return dkl;
	}
	
	//returns {slope, intercept}
	public static float[] regress(final float[] x,final float[]g){
		// Uses the least-squares slope cov(x,g)/var(x); both use n-1, which cancels. The intercept
		// makes the line pass through the two means. x {0,1,2} with g {1,3,5} gives slope 2 and
		// intercept 3-2*1 = 1.
		final float mx;
		final float mg;
		final float[] befa=new float[2];
		
		mx=mean(x);
		mg=mean(g);
		befa[0]=cov(x,g,false)/var(x,false);
		befa[1]=mg-befa[0]*mx;
		return befa;
	}
	
	public static double[] regress(final double[] x,final double[]g){
		final double mx;
		final double mg;
		final double[] befa=new double[2];
		
		mx=mean(x);
		mg=mean(g);
		befa[0]=cov(x,g,false)/var(x,false);
		befa[1]=mg-befa[0]*mx;
		return befa;
	}
	
	/**
	 * Splits the points into x and y arrays, then fits the same slope and intercept as the array
	 * version.
	 */
	public static float[] regress(final Point2D.Float[] suppX1){
		 int n = suppX1.length;
		 float ax=0;
		 float ay=0;
		 float a=0;
		 float b=0;
		 final float[] befa=new float[2];
		
		 float[] x=new float[n];
		 float[] y=new float[n];
		 
		 for(int i=0;i<n;i++){
			 x[i]=suppX1[i].x;
			 y[i]=suppX1[i].y;
		 }
		 
		 ax=mean(x);
		 ay=mean(y);
		 b=cov(x,y,false)/var(x,false);
		 a=ay-b*ax;
		 
		 befa[0]=b;
		 befa[1]=a;
		 
		return befa;
	}
	
	/*
	 * Linear Interpolation
	 * array linear interpolation
	 * y=mx+q 
	 * */
	public static double linearInterpolation(final double x0,final double x1, final double y0,final double y1, final double x)
	{
		// Returns NaN for x outside [x0, x1]. When the x values or the y values are equal it
		// returns y0 directly, which avoids dividing by zero when x0 equals x1. With x0 0, x1 2,
		// y0 10, y1 20 and x 0.5 the result is (1.5*10 + 0.5*20)/2 = 12.5.
		double interpolation=Double.NaN;
		if(x>=x0 && x<=x1)
		{
			if(x0==x1 || y0 ==y1)
			{
				interpolation=y0;
			}
			else
			{
				interpolation=x1>x0 ? (((x1-x)*y0+(x-x0)*y1)/(x1-x0)) : (((x0-x)*y1+(x-x1)*y0)/(x0-x1));
			}
		}
		return interpolation;
	}
	
	/**
	 * Each axis of the output is round(scale times input size) long, with the width taken from row
	 * 0. Each output cell copies the input cell at round(index/scale), clamped to the last row or
	 * column. Width 3 at scale 2 gives 6 columns, and column 5 maps to round(2.5) = 3, which is
	 * clamped to 2.
	 */
	public static float[][] nearestInterpolation(final float[][] nonRegularIntensityValues, final float scaleFactorX,final float  scaleFactorY) {
		float[][] regularIntensityValues=null;
		int iNonRegular_r=-1;
		int iNonRegular_c=-1;
		
		final int newWidthPoints=nonRegularIntensityValues[0].length;
		final int newNx=Math.round(scaleFactorX*(float)newWidthPoints);
		final int newHeightPoints=nonRegularIntensityValues.length;
		final int newNy=Math.round(scaleFactorY*(float)newHeightPoints);
		
		regularIntensityValues=new float[newNy][newNx];
		
		
		
		for(int iRegular_r=0,h=-1;iRegular_r<newNy;iRegular_r++){
			h=Math.round((float)iRegular_r/scaleFactorY);
			if(h>=newHeightPoints) {
				h=newHeightPoints-1;
			}
			iNonRegular_r=h;
			for(int iRegular_c=0,w=-1;iRegular_c<newNx;iRegular_c++) {
				w=Math.round((float)iRegular_c/scaleFactorX);
				if(w>=newWidthPoints) {
					w=newWidthPoints-1;
				}
				iNonRegular_c=w;
				
				regularIntensityValues[iRegular_r][iRegular_c]=nonRegularIntensityValues[iNonRegular_r][iNonRegular_c];
			}
		}	
		return regularIntensityValues;
	}
	
	/*
	 * Bilinear Interpolation
	 * 
	 * */
	public static float[][] bilinearInterpolation(final float[][] nonRegularIntensityValues, final float scaleFactorX,final float  scaleFactorY) {
		// Each output position maps back to the fractional input coordinate index/scale. The floor
		// gives the first neighbour, and the fractional part weights the four surrounding cells so
		// the weights sum to 1. At scale 2, output row 3 gives tr 1.5, so it reads rows 1 and 2
		// with t_r 0.5, half from each.
		float[][] regularIntensityValues=null;
		int iNonRegular_r0=-1;
		int iNonRegular_c0=-1;
		int iNonRegular_r1=-1;
		int iNonRegular_c1=-1;
		float tr=-1;
		float t_r=-1;
		float tc=-1;
		float t_c=-1;
		float b_r_c=-1;
		float b_r_c0=-1;
		float b_r1_c=-1;
		float b_r1_c1=-1;
		
		
		final int newWidthPoints=nonRegularIntensityValues[0].length;
		final int newNx=Math.round(scaleFactorX*(float)newWidthPoints);
		final int newHeightPoints=nonRegularIntensityValues.length;
		final int newNy=Math.round(scaleFactorY*(float)newHeightPoints);
		
		regularIntensityValues=new float[newNy][newNx];
		
		
		
		for(int iRegular_r=0;iRegular_r<newNy;iRegular_r++){
			tr=(float)iRegular_r/scaleFactorY;
			iNonRegular_r0=(int)Math.floor(tr);
			// At the bottom edge the second neighbour is clamped to the last row, so both rows are
			// the same. The weights still sum to 1 and the edge value is repeated instead of being
			// read from past the array.
			if((iNonRegular_r1=iNonRegular_r0 +1)>=newHeightPoints) {
				iNonRegular_r1=newHeightPoints-1;
			}
			t_r=tr-(float)iNonRegular_r0;
			
			for(int iRegular_c=0;iRegular_c<newNx;iRegular_c++) {
				tc=(float)iRegular_c/scaleFactorX;
				iNonRegular_c0=(int)Math.floor(tc);
				if((iNonRegular_c1=iNonRegular_c0 +1)>=newWidthPoints) {
					iNonRegular_c1=newWidthPoints-1;
				}
				t_c=tc-(float)iNonRegular_c0;
				
				b_r_c=nonRegularIntensityValues[iNonRegular_r0][iNonRegular_c0]*(1-t_r)*(1-t_c);
				b_r_c0=nonRegularIntensityValues[iNonRegular_r0][iNonRegular_c1]*(1-t_r)*t_c;
				
				b_r1_c=nonRegularIntensityValues[iNonRegular_r1][iNonRegular_c0]*t_r*(1-t_c);
				b_r1_c1=nonRegularIntensityValues[iNonRegular_r1][iNonRegular_c1]*t_r*t_c;
				
				regularIntensityValues[iRegular_r][iRegular_c]=b_r_c + b_r_c0 + b_r1_c +b_r1_c1;
			}
		}	
		return regularIntensityValues;
	}
	
	/*
	 * single point(s)
	 * string matching
	 * soerensen coefficient
	 * 0 - no match
	 * 1 - total match
	 */
	public static float soerensen(final int n_x,final int n_y,final int n_xy){
		// Computes 2*n_xy/(n_x+n_y), so sets of 3 and 5 items sharing 2 give 0.5. When n_x+n_y is
		// 0 the result is NaN.
		return 2f*(float)n_xy/(float)(n_x+n_y);
	}
	
	//gaussian elimination on a row-major l x l matrix; false on a zero pivot
	static public boolean solveLinearSimultaneousEquations(final double[] a, final double[] xy,final double[] x){
		
		// Forward elimination: for each pivot row i, every lower row j with a nonzero entry in
		// column i is scaled by f = a[i][i]/a[j][i], and row i is subtracted from it. a and xy are
		// overwritten, and x, of length l, receives the answer. For a {2,1,1,3} and xy {3,4}, f is
		// 2, row 1 becomes 5 with xy[1] = 5, and back substitution gives x1 = 1 and x0 = (3-1)/2 =
		// 1.
		final int l=xy.length;
		
		for(int i=0;i<l;i++){
			for(int j=i+1;j<l;j++){
				if(a[j*l+i]!=0){
					final double f=a[i*l+i]/a[j*l+i];
					// Column i itself is not rewritten, because back substitution reads only the
					// diagonal and the entries above it.
					for(int k=i+1; k<l; k++){
						a[j*l+k]=a[j*l+k]*f-a[i*l+k];
					}
					xy[j]=xy[j]*f-xy[i];
				}
			}
		}
			
		for(int i=l-1;i>=0;i--){
			
			// With a zero on the diagonal the solve stops and returns false, and entries of x for
			// later rows may already be written.
			if(a[i*l+i]==0){
				return false;
			}else{
				double s=xy[i];
				for(int j=i+1;j<l;j++){
					s-=a[i*l+j]*x[j];
				}
				x[i]=s/a[i*l+i];
			}
		}
		return true;
	}
	
	
}
