/*
 * Converts a fraction along an IPG strip to a pH by interpolating in a table of {fraction, pH}
 * rows, and fills in calculated isoelectric points for a sample's peptide assignments and peptide
 * hits. computeSamplePi walks every non-NA assignment of every query, computes one rounded pI per
 * distinct sequence key, and writes it to both the assignment and the peptide hit with that key.
 * getSamplePiMean and getSamplePiSD then summarise the peptide hits' calculated pI values. They
 * skip hits that are NA or whose value is not positive, so they only reflect values already set,
 * for example by computeSamplePi.
 */
package ixvevo.ms.ief;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Isoelectric Focusing tools.
 */
public class IEFTools {
	
	// **** Class constants ********************************************************************************************
	
	public static final double PI_NA = -1.0; 
	
	/**
	 * Default number of decimals passed to MathFun.toPrecision by the two-argument
	 * computeSamplePi.
	 */
	public static final int PI_PRECISION = 2;
	
	/**
	 * Display labels indexed by the GRADIENT_* constants below, so GRADIENT_STR[GRADIENT_LIN] is
	 * "Linear"; the two arrays must keep the same order.
	 */
	public static final String[] GRADIENT_STR = { "Nonlinear 3.0 - 10.0", "Nonlinear 3.0 - 11.0", "Linear 3.5 - 4.5", 
			"Linear", "Constant", "From file", "From samples" };			
	
	public static final int GRADIENT_NLIN_3_10 = 0;
	public static final int GRADIENT_NLIN_3_11 = 1;
	public static final int GRADIENT_LIN_35_45 = 2;
	public static final int GRADIENT_LIN = 3;
	public static final int GRADIENT_CONST = 4;
	public static final int GRADIENT_FILE = 5;
	public static final int GRADIENT_SAMPLES = 6;
	
	/**
	 * Rows are {strip fraction, pH} with fractions rising from 0.00 to 1.00 in steps of 0.05, the
	 * ascending layout getStripPH requires.
	 */
	public static final double[][] GRADIENT_DEF_NLIN_3_10 = { 
		{ 0.00, 3.20 }, { 0.05, 3.50 }, { 0.10, 4.10 }, { 0.15, 4.50 }, { 0.20, 4.80 }, 
		{ 0.25, 5.00 }, { 0.30, 5.20 }, { 0.35, 5.40 }, { 0.40, 5.60 }, { 0.45, 5.70 }, 
		{ 0.50, 5.80 }, { 0.55, 6.10 }, { 0.60, 6.20 }, { 0.65, 6.40 }, { 0.70, 6.80 }, 
		{ 0.75, 7.40 }, { 0.80, 8.00 }, { 0.85, 8.60 }, { 0.90, 9.20 }, { 0.95, 10.20 }, 
		{ 1.00, 10.60 }
	};	

	public static final double[][] GRADIENT_DEF_NLIN_3_11 = { 
		{ 0.00, 3.52 }, { 0.05, 3.85 }, { 0.10, 4.51 }, { 0.15, 4.95 }, { 0.20, 5.28 }, 
		{ 0.25, 5.50 }, { 0.30, 5.72 }, { 0.35, 5.94 }, { 0.40, 6.16 }, { 0.45, 6.27 }, 
		{ 0.50, 6.38 }, { 0.55, 6.71 }, { 0.60, 6.82 }, { 0.65, 7.04 }, { 0.70, 7.48 }, 
		{ 0.75, 8.14 }, { 0.80, 8.80 }, { 0.85, 9.46 }, { 0.90, 10.12 }, { 0.95, 11.22 }, 
		{ 1.00, 11.66 } 
	};
	
	
	// **** Class methods **********************************************************************************************

	/**
	 * @param table	table containing gradient strips ph values
	 * @param fraction	strip fraction
	 * @return	strip pH value corresponding to the strip fraction, or Double.NaN if not found
	 */
	public static double getStripPH(double[][] table, double fraction) {
		double ret = Double.NaN;
		int index = -1;
		// Picks the first row pair whose fractions bracket the input; a fraction on a row
		// boundary, such as 0.05, matches the earlier pair (i = 1); fraction 0.12 selects i = 3,
		// the 0.10 to 0.15 pair with pH 4.10 to 4.50.
		for (int i = 1; i < table.length; i++) {
			if (fraction >= table[i - 1][0] && fraction <= table[i][0]) {
				index = i;
				break;
			}
		}
		// A fraction outside the table's range, or a table with fewer than two rows, leaves index
		// at -1 and the result NaN.
		if (index != -1) {
			ret = MathFun.linearInterpolation(table[index - 1][0], table[index][0], 
					table[index - 1][1], table[index][1], fraction);
		}
		return ret;
	}
		
	public static void computeSamplePi(Sample sample, double[][] table, int pi_precision) {
		MsMsQuery[] queries = sample.getQueries();
		// With no queries the method returns without touching the sample.
		if (queries != null) {
			// Cache keyed by sequence key, so repeated sequences reuse one computed value instead
			// of calling AminoAcidFeatures.getPi again.
			HashMap<String, Double> peptides = new HashMap<String, Double>();
			for (MsMsQuery query : queries) {
				if (query != null)  {
					for (MsMsAssignment assignment : query.getAssignmentsList()) {
						// NA assignments get no pI and are not cached.
						if (!assignment.isNA())  {
							String key = assignment.getSequenceKey();
							Double calcPi = null; 
							if ((calcPi = peptides.get(key)) == null) {
								// The pI is computed from getSequence(true) with the given table,
								// then rounded to pi_precision decimals.
								calcPi = new Double(MathFun.toPrecision(AminoAcidFeatures.getPi(
										assignment.getSequence(true), table), pi_precision));
								peptides.put(key, calcPi);
							}
							assignment.setCalcPi(calcPi);
							MsMsPeptideHit peptide = null;	// set peptide hit calcPI
							// Keeps the peptide hit for the same key in step with its assignments;
							// a key with no hit is left alone.
							if ((peptide = sample.getPeptides().get(key)) != null)  {
								peptide.setCalcPi(calcPi);
							}							
						}
					}
				}
			}
		}
	}

	public static void computeSamplePi(Sample sample, double[][] table) {
		computeSamplePi(sample, table, IEFTools.PI_PRECISION);
	}

	public static double getSamplePiMean(Sample sample, boolean median) {
		double ret = Double.NaN;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null; 
		int index = 0;
		// Sized for every hit, but only the first index slots are filled, so the statistics are
		// taken over values[0, index).
		double[] values = new double[sample.getPeptidesCount()];
		iterator = sample.getPeptidesIterator();
		while (iterator.hasNext()) {
			MsMsPeptideHit peptide = iterator.next().getValue();
			if (!peptide.isNA() && peptide.getCalcPi() > 0.0) {
				values[index++] = peptide.getCalcPi(); 
			}
		}
		// With no qualifying hit the result stays NaN.
		if (index > 0) {
			ret = (median)? MathFun.median(values, 0, index, false) : MathFun.mean(values, 0, index);
		}
		return ret;
	}
	
	public static double getSamplePiSD(Sample sample, boolean robust) {
		double ret = Double.NaN;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null; 
		int index = 0;
		double[] values = new double[sample.getPeptidesCount()];
		iterator = sample.getPeptidesIterator();
		while (iterator.hasNext()) {
			MsMsPeptideHit peptide = iterator.next().getValue();
			if (!peptide.isNA() && peptide.getCalcPi() > 0.0) {
				values[index++] = peptide.getCalcPi(); 
			}
		}
		if (index > 1) {	// at least two items are needed for sd
			ret = (robust)? MathFun.robustSD(values, 0, index, false) : MathFun.SD(values, true, 0, index);
		}
		return ret;
	}
	
}
