/*
 * Static helpers for isobaric quantitation: they sum tag values into tag groups, correct values
 * for tag impurity with the inverse of the purity matrix, and form group ratios against the
 * reference group. Protein results are built from per-query ratio and value arrays, with a mean,
 * median or weighted-sum ratio, SD and t-test p-value for each group. Other helpers find reporter
 * ion peaks in a spectrum, choose a configuration from the sample header type, and test arrays for
 * negative or NaN entries.
 */
package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.math.stats.Tests;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

public class IsobaricTools {

	/**
	 * Row indexes within each per-query double[][] handed to computeProteinResult: row 0 holds log
	 * ratios and row 1 holds group values.
	 */
	public static final int RATIOS_INDEX = 0;
	public static final int VALUES_INDEX = 1;
	
	/** tools class */
	private IsobaricTools() {}
	 // getTagGroupValue ***********************************************************************

    /**
     * Returns value in tag group.
     * 
     * @return value
     */
	public static double getTagGroupValue(double[] values, IsobaricTagsGroup tagGroup) {
		// Only positive values are added, so zero, negative and NaN entries count as nothing. Tags
		// are used directly as array indexes and must lie within values.
		double result = 0;
	
		for (Integer tag : tagGroup.getTags()) {
			if (values[tag] > 0) {
				result += values[tag];
			}
		}
		
		return result;
	}


	// getTagGroupsValues *********************************************************************
	
    /**
     * Returns values for tag groups.
     * 
     * @return values for tag groups.
     */
	public static double[] getTagGroupsValues(double[] values, IsobaricConfig config) {
		double[] newValues = null;
		
		// A null input gives null instead of an array of zeros.
		if (values != null) {
			newValues = new double[config.getTagGroupsCount()];
			
			for (int i = 0; i < config.getTagGroupsCount(); i++) {
				newValues[i] = getTagGroupValue(values, config.getTagGroup(i));
			}
		}
		
		return newValues;
	}


    // correctValues **************************************************************************

    /**
     * Applies impurity correction. 
     *
     * Nie uśrednia piki, jeżeli cos jest równe zero to jest zero, ale
	 * uwzględnia wpływ tego co jest w innych tagach
     */
    public static double[] correctValues(double[] values, IsobaricConfig config) {
    	double[] res = null;

    	// With correction switched off the same array is returned, not a copy.
    	if (!config.getCorrectImputiry()) {
    		res = values;	// jak nie to samo
    	} else {



    		RealMatrix purityMatrix = MatrixUtils.createRealMatrix(config.getPurityTable());
    		RealMatrix valuesMatrix = MatrixUtils.createColumnRealMatrix(values);

    		// The zero count picks the path: none zero inverts the full matrix, all zero returns
    		// zeros, and otherwise only the nonzero tags are corrected. For values [10, 0, 5] rows
    		// and columns 0 and 2 form a 2x2 matrix, its inverse corrects the two values, and they
    		// go back to slots 0 and 2 while slot 1 stays 0.
    		int zeroCount = MathFun.zeroCount(values);

    		if (zeroCount == 0) {
    			// inverse purity matrix times the values column
    			res = MatrixUtils.inverse(purityMatrix).multiply(valuesMatrix).getColumnVector(0).toArray();

    		} else if (zeroCount == values.length) {
    			// all values are zero, nothing to correct
    			res = new double[values.length];

    		} else {                         // algorytm dla odpuszczenia korekcji dla tagów o zerowych wartościach
    			// nieco zmodyfikowany algorytm, aby uwzględnić zero w cValues
    			// purityMatrix - macierz korekcji m x n
    			// valuesMatrix - wektor zliczeń m x 1

    			// wektor indexów tych co sa "noZero"
    			int[] rowsToInclude = MathFun.notZeroIndex(values);	// wybieranie indexów z niezerowymi wartościami

    			// The same indexes are used for rows and columns, so the submatrix stays square
    			// and can be inverted.
    			RealMatrix purityMatrix2 = purityMatrix.getSubMatrix(rowsToInclude,rowsToInclude);			// wyciąga wiersze i kolumny wg indexów z wektora
    			RealMatrix valuesMatrix2 = valuesMatrix.getSubMatrix(rowsToInclude, new int[] {0 });

    			double[] correctedValues = MatrixUtils.inverse(purityMatrix2).multiply(valuesMatrix2)
    					.getColumnVector(0).toArray();

    			res = new double[values.length];							// ustaw korygowane inaczej do zera 
    			for (int i = 0; i < rowsToInclude.length; i++) {			// przewija tylko wektor "rowsToInclude"
    				res[rowsToInclude[i]] = correctedValues[i];				// przewija rzeczywiste indexy
    			}

    		}

    		// ustawia ujemne wartość na zero
    		for (int i = 0; i < res.length; i++) {
    			// Negative results of the inversion are clamped to zero on every correcting path.
    			if (res[i] < 0) {
    				res[i] = 0;
    			}
    		}
    	}

        return res;
    }

    /**
     * Inverts the full purity matrix even when some values are zero, then zeroes those slots and
     * clamps negatives to zero.
     */
    public static double[] correctValuesOld(double[] values, IsobaricConfig config) {
    	double[] res = null;

    	if (!config.getCorrectImputiry()) {
    		res = values;
    	} else {

    		RealMatrix purityMatrix = MatrixUtils.createRealMatrix(config.getPurityTable());
    		RealMatrix valuesMatrix = MatrixUtils.createColumnRealMatrix(values);

    		res = MatrixUtils.inverse(purityMatrix).multiply(valuesMatrix).getColumnVector(0).toArray();

    		for (int i = 0; i < values.length; i++) {
    			if (values[i] == 0) {
    				res[i] = 0;
    			}
    		}

    		// ustawia ujemne wartość na zero
    		for (int i = 0; i < res.length; i++) {
    			if (res[i] < 0) {
    				res[i] = 0;
    			}
    		}
    	}

        return res;
    }


    // computeRatios ***************************************************************************
    
    /**
     * Compute tags grups ratios
     * 
     * @return ratios
     */
    public static double[] computeRatios(
    		double[] values, 
    		IsobaricConfig config,
    		boolean ln) {
    	// One slot per tag group; the loop below skips the reference slot and leaves it at 0.
    	double[] ratios = new double[config.getTagGroupsCount()];
    	
    	double rvalue = getTagGroupValue(values, config.getRefTagGroup()); 
    	
    	for (int i = 0; i < config.getTagGroupsCount(); i++) {
    		if (i == config.getRefTagGroupIndex()) {
    			continue;
    		}

			double value = getTagGroupValue(values, config.getTagGroup(i));
    		
    		// For example value 8 against reference 4 gives 2.0; value 0 against 4 gives negative
    		// infinity; 8 against 0 gives positive infinity; both 0 gives NaN.
    		if (value != 0 && rvalue != 0) {
    			ratios[i] = value/rvalue;
    		} else if (value == 0 && rvalue == 0) {
    			ratios[i] = Double.NaN;
    		} else if (value != 0 && rvalue == 0) {
    			ratios[i] = Double.POSITIVE_INFINITY;
    		} else if (value == 0 && rvalue != 0) {
    			ratios[i] = Double.NEGATIVE_INFINITY;
    		}
    	}
    	
    	// Only finite ratios are logged, so 2.0 becomes about 0.693 while infinities and NaN stay
    	// as they are.
    	if (ln) {
        	for (int i = 0; i < ratios.length; i++) {
        		if (Double.isFinite(ratios[i])) {
    				ratios[i] = Math.log(ratios[i]);
        		}
        	}
    	}
    	
    	return ratios;
    }

    
    /**
     * Builds one result over all non-reference groups; result slots are filled in order with the
     * reference skipped, so with four groups and reference 0, group 3 lands in slot 2. Returns
     * null when rValues is null or empty or no group has any usable ratio.
     */
    public static IsobaricResult computeProteinResult(ArrayList<double[][]> rValues, IsobaricConfig config) {
		IsobaricResult result = null;
		
		double ratio = Double.NaN;
		double ndd = Double.NaN;
		int rIndex = 0;
		int ndIndex = 0;
		
		if (rValues != null && !rValues.isEmpty()) {
			for (int i = 0; i < config.getTagGroupsCount(); i++) {
				if (i == config.getRefTagGroupIndex()) {
					continue;
				}

				double[] data = selectTag(rValues, i, RATIOS_INDEX);
				// Counts finite log ratios across queries; NaN and infinite entries are left out
				// of every statistic below.
				int count = MathFun.finiteCount(data);
				
				// compute finite 
		        if (count > 0) {
		        	// The result object is created only when the first group with usable data
		        	// turns up.
		        	result = (result != null) ? result : new IsobaricResult(config.getTagGroupsCount());
		        	result.setN(count, ndIndex);

		        	// Below the minimum count only N is recorded and the ratio stays unset.
		        	if (count >= config.getMinQueriesCount()) {
		        		
		                // This mean of log ratios also feeds the t-test, whatever ratio method is
		                // chosen. The weighted method divides the group's summed values by the
		                // reference group's summed values, with no log.
		                ratio = MathFun.finiteMean(data);
		                if (config.getRatioMethod() == IsobaricConfig.RATIO_GMEAN) {
		                	result.setRatio(Math.exp(ratio), ndIndex);
		                } else if (config.getRatioMethod() == IsobaricConfig.RATIO_MEDIAN) {
		                	result.setRatio(Math.exp(MathFun.finiteMedian(data)), ndIndex);
		                } else if (config.getRatioMethod() == IsobaricConfig.RATIO_WEIGHTED) {		                
		                	result.setRatio(MathFun.finiteSum(selectTag(rValues, i, VALUES_INDEX))/
		                			MathFun.finiteSum(selectTag(rValues, config.getRefTagGroupIndex(), VALUES_INDEX)), ndIndex);
		                }
		                
                    	// SD and p-value need at least two finite ratios; the SD is stored back on
                    	// the linear scale via exp.
                    	if (count >= 2) {
                            ndd = MathFun.finiteSD(data);
                            result.setSd(Math.exp(ndd), ndIndex);
                            
                            // test result
                            ndd = Tests.oneSampleTTest(ratio, ndd, count);
                            
                            result.setPValue(ndd, ndIndex); 
                    	}        		                
                    	
        			} // if (count >= mCount)
		        } 
			        else if (config.isComputeInf() && (count = data.length - MathFun.valueCount(data, Double.NaN)) > 0) {
		        	// Reached only when no ratio was finite, so every counted entry is infinite;
		        	// the assignment in the condition above resets count to the number of non-NaN
		        	// entries.
		        	result = (result != null) ? result : new IsobaricResult(config.getTagGroupsCount());
					result.setN(count, ndIndex);
		        	
		        	if (count >= config.getMinQueriesCount()) {
			            // A ratio is set only when all entries share the same sign of infinity; a
			            // mix of both leaves it unset.
			            if (count == MathFun.valueCount(data, Double.POSITIVE_INFINITY)) {
			            	result.setRatio(Double.POSITIVE_INFINITY, ndIndex);
			            } else if (count == MathFun.valueCount(data, Double.NEGATIVE_INFINITY)) {
			            	result.setRatio(Double.NEGATIVE_INFINITY, ndIndex);			                
			            }
		        	}
		        }
		        
		        // Advances only for non-reference groups, which keeps result slots packed.
		        ndIndex++;
			}
		}
    	
		return result;
    }
    
    public static double[] selectTag(ArrayList<double[][]> rValues, int group, int vIndex) {
    	// Takes row vIndex, column group from each query's array, giving one value per query in
    	// list order.
    	double[] data = new double[rValues.size()];
    	   	
    	int i = 0;
    	for (double[][] value : rValues) {
    		data[i++] = value[vIndex][group];
    	}
    	
		return data;
    }
    
    public static List<MsMsIonPeak> getReporterIonPeaks(MsMsSpectrum ms2Spectrum, 
    		IsobaricMethod method, 
    		double maxMatchEr,
    		int maxMatchErType) {
    	List<MsMsIonPeak> reporterIons = null;
    	// Returns null for a missing or empty spectrum; otherwise the spectrum is copied and
    	// sorted by m/z before the method's tag ions are matched against it within the given
    	// error.
    	if (ms2Spectrum != null && ms2Spectrum.getPeaksCount() != 0) {
    		reporterIons = method.getTagIons();
			MsMsSpectrum spectrum = new MsMsSpectrum(ms2Spectrum);
			MsMsSpectrumProcessing.sortSpectrumMz(spectrum);
			MsMsSpectrumProcessing.matchPeaksFast(spectrum, reporterIons, maxMatchEr, maxMatchErType);
    	}
    	
    	return reporterIons;
    }
    
    public static IsobaricConfig createConfig(Sample sample) {
    	IsobaricConfig config = null;
    	
    	// Header types other than the four listed give null.
    	int iTraqType = sample.getHeader().getITraqType();
    	if (iTraqType == iTraqConfig.ITRAQ4PLEX) {
    		config = new IsobaricConfig(IsobaricMethod.ITRAQ4PLEX);
    	} else if (iTraqType == iTraqConfig.ITRAQ8PLEX) {
    		config = new IsobaricConfig(IsobaricMethod.ITRAQ8PLEX);
    	} else if (iTraqType == iTraqConfig.TMT6PLEX) {
    		config = new IsobaricConfig(IsobaricMethod.TMT6PLEX);
    	} else if (iTraqType == iTraqConfig.TMT10PLEX) {
    		config = new IsobaricConfig(IsobaricMethod.TMT10PLEX);
    	}
    	
    	return config;
    }
    
    /**
     * Infinities and NaN are ignored, so only a finite value below zero returns true.
     */
    public static boolean checkNegative(double[] values) {
    	boolean status = false;
    	
    	for (double value : values) {
    		if (Double.isFinite(value) && value < 0) {
    			status = true;
    			break;
    		}	
    	}
    	
    	return status;
    }
   
    public static boolean checkNaN(double[] values) {
    	boolean status = false;
    	
    	for (double value : values) {
    		// The assignment keeps the result of each test, so the loop stops with true at the
    		// first NaN.
    		if (status = Double.isNaN(value)) {
    			break;
    		}
    	}
    	
    	return status;
    }

}
