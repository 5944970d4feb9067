package ixvevo.ms.quantitation.itraq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.math.stats.FDR;
import ixvevo.math.stats.Tests;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;

/**
 * Class for iTraq quantitaive mass spectrometry
 * 
 * <p>
 * Herein you can find fuctions needed for 4plex and 8plex iTraq labeling.
 */
public final class iTraqTools
{
	/**
	 * Checks if protein contains iTraq PTMs
	 * 
	 * @param ptms		PTMs from protein hit
	 * @param plex		4 or 8
	 * @param label		Index of the iTraq PTMs set
	 * @return			true if any of the iTraq PTMs is present
	 */
	public static boolean checkITraqPTMs(Vector<PTM> ptms, int plex, int label)
	{
		String[] iTraqPTMs = null;		
		boolean contains = false;
		
		// Any plex value other than 4 selects the 8plex table, and label picks which set of PTM
		// names to use from that table.
		iTraqPTMs = plex == iTraqConfig.ITRAQ4PLEX ? iTraqConfig.ITRAQ4PLEX_PTMS[label]:iTraqConfig.ITRAQ8PLEX_PTMS[label];		
		for(int i = 0; i < iTraqPTMs.length; i++)
		{
			// A match depends on PTM equality between the hit's PTMs and a PTM built from the
			// configured name.
			if(ptms.contains(new PTM(iTraqPTMs[i])))
			{
				contains = true;
				break;
			}
		}

		return contains;
	}

	/**
	 * Pre- or post-search correction of iTraq PTMs.
	 * 
	 * @param ptms		PTMs from protein hit
	 * @param plex		4 or 8
	 * @param label		Index of the iTraq PTMs set
	 * @param post		If true post-search correction is used
	 */
	public static void correctITraqPTMs(Vector<PTM> ptms, int plex, int label, boolean post)
	{
		String[] iTraqPTMs = null;	
		PTM aPTM = null;
		
		aPTM = null;
		
		iTraqPTMs = plex == iTraqConfig.ITRAQ4PLEX ? iTraqConfig.ITRAQ4PLEX_PTMS[label]:iTraqConfig.ITRAQ8PLEX_PTMS[label];		
		for(int i = 0; i < iTraqPTMs.length; i++)
		{
			aPTM = PTMTools.getPTM(iTraqPTMs[i]);
			// Pre-search mode adds only the PTMs that are missing, so running it twice adds no
			// duplicates. Post-search mode removes one occurrence of each configured PTM that is
			// present.
			if(!post && !ptms.contains(aPTM))
				ptms.add(aPTM);
			else
				if(post && ptms.contains(aPTM))
					ptms.remove(aPTM);
		}
	}
	
	/**
	 * Compute and set iTraq data for target protein
	 * 
	 * @param hit		Protein hit
	 * @param config	iTraq configuration
	 */
	public static void setITraq(MsMsProteinHit hit, iTraqConfig config)
	{
		iTraqResult iTraqRatios = null;
		double[][] pepMeans = null;
		boolean present = false;
		
		iTraqRatios = null;
		present = false;		
		
		// compute peptide ratios and pvalues
		pepMeans = iTraqTools.getProteinITraqRatios(hit, config);
		
		for(int i=0; i < config.mClassesCount-1; i++)
		{
			if(pepMeans[i]!=null)
			{
				present = true;
				break;
			}
		}
		
		if(present)		
		{
			iTraqRatios = new iTraqResult(config.mClassesCount);
			
			for(int i=0; i < config.mClassesCount-1; i++)
			{
				if(pepMeans[i]!=null)
				{
					iTraqRatios.getNs()[i] = pepMeans[i].length;
					// Ratios are averaged in log space, which gives a geometric mean. For example,
					// ratios 2 and 0.5 give ln values 0.693 and -0.693, a mean of 0 and a ratio of
					// 1.
					if(pepMeans[i].length >= config.mQueriesMinCount)
					{
						for(int j=0; j<pepMeans[i].length; j++)
							pepMeans[i][j] = Math.log(pepMeans[i][j]);
						
						double lnMean = MathFun.mean(pepMeans[i]);
						
						// When mRatio is 0 the mean of the logs is used, and any other value uses
						// their median.
						if(config.mRatio == iTraqConfig.RATIO_GMEAN) {
							iTraqRatios.getRatios()[i] = Math.exp(lnMean);
						} else {
							iTraqRatios.getRatios()[i] = Math.exp(MathFun.median(pepMeans[i], true));
						}
						
						// An SD needs at least two ratios. With fewer, the SD and p-value keep
						// whatever iTraqResult starts with.
						if(pepMeans[i].length >= 2)
						{			
							// The SD is stored as a factor on the ratio scale, so the tests below
							// take its log again.
							iTraqRatios.getSDs()[i] = Math.exp(MathFun.SD(pepMeans[i]));
							if(config.mTest == iTraqConfig.TEST_TTEST)
								iTraqRatios.getPValues()[i] = Tests.oneSampleTTest(lnMean, Math.log(iTraqRatios.getSDs()[i]), iTraqRatios.getNs()[i]);
							else
								iTraqRatios.getPValues()[i] = Tests.oneSampleTTestRes(Math.log(iTraqRatios.getRatios()[i]), Math.log(iTraqRatios.getSDs()[i]), iTraqRatios.getNs()[i], config.mTestResM[i], config.mTestResS[i], config.mTestResIterations);								
						}
					}					
				}
			}
		}

		// The hit gets null when no class has a single usable ratio.
		hit.setITraq(iTraqRatios);
	}
	
	/**
	 * Collects query ratios of all peptides, grouped by class
	 * 
	 * @param hit
	 * @param config
	 * @return
	 */
	public static double[][] getProteinITraqRatios(MsMsProteinHit hit, iTraqConfig config)
	{
		Vector[] temp = null;
		double[][] peptidesRatios = null;
		double[][] retPeptidesRatios = null;
		MsMsPeptideHit pep = null;
		Iterator hitsIT = null;
		Map.Entry entry = null;
		
		pep = null;
		retPeptidesRatios = new double[config.mClassesCount-1][];
				
		temp = new Vector[config.mClassesCount-1];
		for(int i=0; i<temp.length; i++)
			temp[i] = new Vector<Double>(hit.getPeptidesCount(),10);
		
		// If a protein has too few peptides, every class column stays empty and returns as null.
		if(hit.getPeptidesCount() >= config.getMinPeptidesCount())
		{		
			hitsIT = hit.getPeptidesIterator();
			while(hitsIT.hasNext())
			{
				entry = (Map.Entry)hitsIT.next();			
				pep = (MsMsPeptideHit)entry.getValue();				
				
				peptidesRatios = iTraqTools.getPeptideITraqRatios(pep, config);
				
				if(peptidesRatios != null)
				{
					// Side effect: each peptide gets its own per-class geometric mean over its
					// queries.
					pep.setITraq(meanRatios(peptidesRatios,config));
					for(int i=0; i<peptidesRatios.length; i++)
					{						
						if(peptidesRatios[i] != null)
						{
							//only finite, positive ratios are collected
							for(int j = 0; j < config.mClassesCount-1; j++) {
								// This drops the NaN and plus or minus infinity values made for
								// missing channels, so the logs taken later in setITraq are
								// finite.
								if((Double.isFinite(peptidesRatios[i][j])) && (peptidesRatios[i][j] > 0)) {
									temp[j].add(new Double(peptidesRatios[i][j]));
								}
							}
						}
					}
				}
			}
		}
				
		for(int index=0; index<config.mClassesCount-1; index++)
		{
			// A class with no collected ratio stays null, and setITraq checks for that.
			if(temp[index].size() > 0)
			{
				retPeptidesRatios[index] = new double[temp[index].size()];
				for(int i=0; i<temp[index].size(); i++)
					retPeptidesRatios[index][i] = (Double)temp[index].get(i);
			}
		}
		
		return retPeptidesRatios;
	}

	/**
	 * Mean of ratios by peptide
	 * 
	 * @param ratios
	 * @param config
	 * @return
	 */
	public static double[] meanRatios(double[][] ratios, iTraqConfig config)
	{
		double[] row = null;
		int[] colCount = null;
		
		row = new double[config.mClassesCount-1];
		colCount = new int[config.mClassesCount-1];
		
		
		for(int i=0; i<ratios.length; i++)
		{
			if(ratios[i] != null)
			{
				for(int j=0; j<config.mClassesCount-1; j++)
				{
					//only positive ratios can be logged
					if(ratios[i][j] > 0)
					{
						row[j] += Math.log(ratios[i][j]);
						colCount[j]++;
					}
				}
			}
		}
			
		for(int i=0; i<config.mClassesCount-1; i++)
			row[i] = colCount[i] == 0 ? Double.NaN:Math.exp(row[i]/colCount[i]);
		
		return row;
	}
	
	/**
	 * Calculate ratios with reference class for single peptide - all querys
	 * @param hit
	 * @param config
	 * @return
	 */
	public static double[][] getPeptideITraqRatios(MsMsPeptideHit hit, iTraqConfig config)
	{
		double[][] ratios = null;
		
		// An entry is null for every query that getQueryITraqRatios rejects.
		ratios = new double[hit.getQueriesCount()][];
		
		for(int i=0; i<hit.getQueriesCount(); i++)
			ratios[i] = getQueryITraqRatios(hit.getQuery(i), config);
		
		return ratios;
	}
	
	/**
	 * Calculates ratios between reference and other classes for one query
	 * <br>
	 * Order is as in iTraqConfig class.
	 * @param query		Query containing iTraq data
	 * @param config	Information about iTraq configuration
	 * 
	 * @return			Ratios between reference and other classes (in order - class1/reference, class2/reference, ...)
	 */
	public static double[] getQueryITraqRatios(MsMsQuery query, iTraqConfig config)
	{
		double[] ratios = null;
		double[] ratiosIons = null;
		double[] corr = null;
		double refVal = 0;
		double val = 0;
		int offset;
		
		ratios = null;
		ratiosIons = null;
		corr = null;
		refVal = val = 0;
		
		// Returns null when the query has no reporter data or is not significant under the
		// configured score, and callers skip such queries.
		if(query.getITraq() != null && query.isSignificant(config.getScoreMethod(), config.getScoreThreshold()))
		{			
			offset = 0;
			ratios = new double[config.mClassesCount-1];
			
			//filter iTraq peak
			ratiosIons = filterITraq(query.getITraq(), config.mPeakThreshold);
			// The order matters: filter, then correct for isotope overlap, then sum each class,
			// then normalize. Normalization only multiplies, so a zero stays zero and the zero and
			// infinity cases below still hold.
			corr = correctITraq(ratiosIons, config.mCorrectionTable);
						
			refVal = getITraqValue(corr, config.mClasses.get(config.mReferenceClass));
			refVal = normalizeITraqValue(refVal, config.mReferenceClass, query.getSubSample(), config);
			// The offset skips the reference, so each ratio sits at its class index with the
			// reference taken out. For example, with 4 classes and reference 1, classes 0, 2 and 3
			// go to slots 0, 1 and 2.
			for(int i=0; i<config.mClassesCount; i++)
			{	
				if(i != config.mReferenceClass)
				{
					val = getITraqValue(corr, config.mClasses.get(i));
					val = normalizeITraqValue(val, i, query.getSubSample(), config);
					if(val != 0 && refVal != 0)
					{
						ratios[offset++] = val/refVal;
					}
					else
					{
						//neither class is present
						if(val == 0 && refVal == 0)
							ratios[offset++] = Double.NaN;
						else
						{
							//treatment --> when other class is present, but reference not, we assign inf. change to the class
							if(val != 0 && refVal == 0)
								ratios[offset++] = Double.POSITIVE_INFINITY;
							else
							{
								//reference class is present, but other class not --> we assign -inf. change
								if(val == 0 && refVal != 0)
									ratios[offset++] = Double.NEGATIVE_INFINITY;
							}									
						}
					}					
				}
			}				
		}
		
		return ratios;
	}
	
	/**
	 * Filters iTraq ions intensities. Every value less than filterThreshold will be deleted
	 * 
	 * @param intensities	Array of iTraq ions intensities
	 * @param threshold	Threshold for filtering - actual value
	 * @return				Array containing filtered ions (the input array itself if nothing was filtered)
	 */
	public static double[] filterITraq(double[] intensities, double threshold)
	{
		boolean filter = false;
		double[] newVals = null;
		
		filter = false;
		newVals = null;
		
		for(double val:intensities)
		{
			// When nothing falls below the threshold, the input array itself is returned.
			// Otherwise the values below the threshold become 0 in a new array.
			if(val < threshold)
			{
				filter = true;
				break;
			}
		}
		
		if(!filter)
			newVals = intensities;
		else
		{
			newVals = new double[intensities.length];
			for(int i=0; i<intensities.length; i++)
				if(intensities[i] >= threshold)
					newVals[i] = intensities[i];
		}
		
		return newVals;
	}
	
	/**
	 * Finds ions used in current iTraq planning, and sums their values
	 * 
	 * @param intensities	Pure iTraq vector
	 * @param ions			IDs of ions to be summed
	 * @return				summed intensity for class
	 */
	public static double getITraqValue(double[] intensities, int[] ions)
	{
		double val = 0;
		
		if(intensities != null)
			for(int i=0; i<ions.length; i++)
				if(intensities[ions[i]] > 0)
					val += intensities[ions[i]];
		
		return val;
	}
	
	/**
	 * Final iTraq ion normalization step
	 * 
	 * @param val		Summed iTraq value
	 * @param n		Position of ion to be normalized - for normalization coefficients
	 * @param rep		Index of replicate
	 * @param config	iTraq Configuration
	 * @return			Normalized value
	 */
	public static double normalizeITraqValue(double val, int n, int rep, iTraqConfig config)
	{
		double res = -1;
		
		res = val;
		// Method 1 uses the single row 0 and method 2 uses the row for the replicate. Any other
		// method, or a null row, leaves the value unchanged. n is the class index.
		if(config.mNormCoeffs != null)
		{
			if(config.mNormMethod == iTraqConfig.NORM_MEDIAN_SPLIT)
			{
				if(config.mNormCoeffs[rep]!=null)
					res *= config.mNormCoeffs[rep][n];
			}
			if(config.mNormMethod == iTraqConfig.NORM_MEDIAN)
			{
				if(config.mNormCoeffs[0]!=null)
					res *= config.mNormCoeffs[0][n];
			}
		}		
		
		return res;
	}
	
	/**
	 * Computes iTraq by match of list of ions against spectrum
	 * 
	 * @param spec				Spectrum of Query
	 * @param ionsMode			iTraq ions mode
	 * @param tolerance			Peak matching tolerance
	 * @param toleranceMode		Peak matching mode
	 * @return					Matched iTraq ions
	 */
	public static List<MsMsIonPeak> getITraqFromSpectrum(MsMsSpectrum spec, int ionsMode, double tolerance, int toleranceMode)
	{
		List<MsMsIonPeak> ions = null;
		MsMsSpectrum specCopy = null;
		
		ions = null;
		
		// Returns null for a null or empty spectrum. Matching runs on an m/z-sorted copy, so the
		// peak order of spec is left untouched.
		if(spec != null && spec.getPeaksCount() != 0)
		{
			ions = iTraqConfig.getIons(ionsMode);
			specCopy = new MsMsSpectrum(spec);
			MsMsSpectrumProcessing.sortSpectrumMz(specCopy);
			MsMsSpectrumProcessing.matchPeaksFast(specCopy, ions, tolerance, toleranceMode);			
		}
		
		return ions;
	}
	
	/**
	 * Correction step of algorithm. Solve system of linear equations A * X = b;
	 * where A = correctionTable, b = intensities, x = intensities_corrected
	 * 
	 * @param intensities		Summed - Raw, intensities for single query
	 * @param correctionTable	Correction coefficients (matrix A); the default table is used when null
	 * @return					Corrected intensities
	 */
	public static double[] correctITraq(double[] intensities, double[] correctionTable)
	{
		double[] result = null;
		double[] intensitiesCopy = null;
		int count = 0;
		
		result = null;
		intensitiesCopy = null;
		count = 0;
		
		//matrix with correction coeffs.
		if(correctionTable==null)
			correctionTable = iTraqConfig.getCorrectionTable(intensities.length);		
		
		result = new double[intensities.length];
		intensitiesCopy = new double[intensities.length];
		for(int i = 0; i < intensities.length; i++)
		{
			intensitiesCopy[i] = intensities[i];
			if(intensitiesCopy[i] > 0)
				count++;
		}

		// Copies are passed so the solver cannot change the caller's table or the filtered
		// intensities.
		MathFun.solveLinearSimultaneousEquations(Arrays.copyOf(correctionTable, correctionTable.length), intensitiesCopy, result);
		
		// A channel that was zero before correction is forced back to zero, so the correction
		// creates no signal in an absent channel.
		for(int i = 0; i < intensities.length; i++)
			if(intensities[i] == 0)
				result[i] = 0;
		
		//too high corrections can cause negative values
		//quick Fix: assign zeroes
		for(int i = 0; i < result.length; i++)
			if(result[i] < 0)
				result[i] = 0;
		
		return result;
	}	
		
	/**
	 * Takes queries and creates Matrix containing raw iTraq intensities for further normalization.
	 * 
	 * @param queries	All querys from experiment
	 * @param config	Information about iTraq configuration
	 * 
	 * @return			Full iTraq Data in matrix form (one col. per class with values for all queries, last col.= replicate id)
	 */	
	public static double[][] getITraqValues(MsMsQuery[] queries, iTraqConfig config)
	{
		double[][] iTraqVals = null;
		double[] querysOrd = null;
		double[] corr = null;
		Vector<double[]> vals = null; //necessary, because we don't know how many queries will be valid = have proper iTraq set
		
		iTraqVals = null;
		querysOrd = null;
		corr = null;
		vals = null;
		
		if(queries != null && queries.length != 0)
		{
			vals = new Vector<double[]>(queries.length);			
			for(int i = 0; i < queries.length; i++)
			{				
				if(queries[i]!=null && queries[i].getITraq() != null)
				{
					corr = null;
					corr = correctITraq(filterITraq(queries[i].getITraq(),config.mPeakThreshold), config.mCorrectionTable);
					
					// Each row holds one summed value per class plus the replicate id. At 544 the
					// rows are turned into iTraqVals[class][query], with the replicate id in the
					// last row.
					querysOrd = new double[config.mClassesCount+1];
					for(int j = 0; j < config.mClassesCount; j++)
						querysOrd[j] = getITraqValue(corr, config.mClasses.get(j));
					//last column with info about replicate
					querysOrd[config.mClassesCount] = queries[i].getSubSample();
					
					vals.add(querysOrd);					
				}
			}
			
			vals.trimToSize();
			
			int rowsCount = 0;
			
			if((rowsCount = vals.size())>0)
			{
				iTraqVals = new double[config.mClassesCount+1][rowsCount];
				for(int i=0; i<rowsCount; i++)
				{
					querysOrd = vals.get(i);
					for(int j=0; j<=config.mClassesCount; j++)
						iTraqVals[j][i] = querysOrd[j];
				}
			}			
		}
		
		return iTraqVals;
	}	
	
	/**
	 * Splits iTraq data array according to replicate - for normalization step
	 * Last col. = sv. ID
	 * 
	 * @param iTraqData			Data from getITraqValues();
	 * @param replicatesCount	Number of replicates in experiment
	 * @return					Vector with data col.s for individual replicates
	 */
	public static Vector splitITraqValues(double[][] iTraqData, int replicatesCount)
	{
		Vector replicateVals = null;
		double[][] subSampleCol = null;
		int[] cols = null;
		//last col. = sv. ID
		int lastCol = 0;
		int rowsCount = 0;
		
		replicateVals = null;
		subSampleCol = null;
		cols = null;
		rowsCount = 0;
		
		lastCol = iTraqData.length-1;
		rowsCount = iTraqData[0].length;
		
		if(replicatesCount>0)
		{	
			replicateVals = new Vector(replicatesCount);
			cols = new int[replicatesCount];			
			
			for(int i=0; i<rowsCount; i++)
				cols[(int)iTraqData[lastCol][i]]++; 
			
			for(int i=0; i<replicatesCount; i++)
			{
				// A replicate block has only the class rows and leaves out the replicate-id row.
				subSampleCol = new double[lastCol][cols[i]];
				int offset = 0;
				for(int j=0; j<rowsCount; j++)
				{
					if(i == (int)iTraqData[lastCol][j])
					{
						for(int k=0; k<lastCol; k++)														
							subSampleCol[k][offset] = iTraqData[k][j];					
						
						offset++;
					}
				}
				
				replicateVals.add(subSampleCol);
			}
		}
		else
		{
			subSampleCol = new double[lastCol][];
			for(int k=0; k<lastCol; k++)
				subSampleCol[k] = iTraqData[k];
			replicateVals = new Vector(1);
			// With replicatesCount <= 0, the whole matrix, replicate row included, is returned as
			// one entry.
			replicateVals.add(iTraqData);
		}
		
		return replicateVals;
	}
	
	/**
	 * Calculates Median-Normalization method coefficients
	 * 
	 * @param iTraqData			Data from getITraqValues();
	 * @param config			iTraq configuration
	 * @param replicatesCount	Number of replicates in experiment
	 */
	public static void getITraqNormCoeffs(double[][] iTraqData, iTraqConfig config, int replicatesCount)
	{
		Vector replicates = null;
		double[][] replicateData = null;
		double[] row = null;		
		double max = 0;
		
		replicates = null;
		replicateData = null;
		row = null;		
		max = 0;
		
		replicates = splitITraqValues(iTraqData,replicatesCount);
		
		// There is one coefficient row per replicate. A replicate with no queries keeps a null
		// row, so normalizeITraqValue leaves its values unchanged.
		config.mNormCoeffs = new double[replicates.size()][];
		
		//calculate coeffs for each replicate
		for(int i=0; i<replicates.size(); i++)
		{
			replicateData = (double[][])replicates.get(i);
			if(replicateData[0].length!=0)
			{
				config.mNormCoeffs[i] = new double[replicateData.length];
				max = 0;			
				
				for(int j=0; j<(replicatesCount>0 ? replicateData.length : replicateData.length-1); j++)
				{
					row = null;
					// Zeros are left out of each class median.
					row = MathFun.notZeroElements(replicateData[j]);
					config.mNormCoeffs[i][j] = MathFun.median(row,true);
					if(config.mNormCoeffs[i][j] > max)
						max = config.mNormCoeffs[i][j];
				}
				
				// Each coefficient is the largest median divided by the class median, so the
				// highest class gets 1. For example, medians 100 and 50 give 1 and 2.
				for(int j=0; j<(replicatesCount>0 ? replicateData.length : replicateData.length-1); j++)
					config.mNormCoeffs[i][j] = max/config.mNormCoeffs[i][j];
			}
		}
	}
	
	/**
	 * Adjust p-Values for each class
	 * 
	 * @param proteinsList			List od proteins with calculated p-values
	 * @param config				iTraq configuration
	 */
	public static void pValuesAdjust(Vector proteinsList, iTraqConfig config)
	{
		iTraqResult iTraqData = null;
		Vector ratios = null;
		double[] fdrs = null;
		double[] pvals = null;
		int ind = 0;
		
		iTraqData = null;
		ratios = null;
		fdrs = null;
		pvals = null;
		ind = 0;		
		
		// Benjamini-Hochberg is applied to each class on its own, across the proteins that have a
		// finite ratio for that class.
		for(int i=0; i<config.mClassesCount-1; i++)
		{
			ratios = new Vector(proteinsList.size());
			for(int j=0; j<proteinsList.size(); j++)
			{		
				iTraqData = ((MsMsProteinHit)proteinsList.get(j)).getITraq();
				if(iTraqData != null && Double.isFinite(iTraqData.getRatios()[i]))
					ratios.add(new Double(iTraqData.getPValues()[i]));
			}
			ratios.trimToSize();
			
			if(ratios.size()>0)
			{
				pvals = new double[ratios.size()];
				for(int k=0;k<pvals.length;k++)
					pvals[k] = (Double)ratios.get(k);
				
				fdrs = FDR.fdrBH(pvals);
				
				ind = 0;
				for(int j=0; j<proteinsList.size(); j++)
				{		
					iTraqData = ((MsMsProteinHit)proteinsList.get(j)).getITraq();
					// This must use the same condition as 693 so that ind stays aligned with fdrs.
					if(iTraqData != null && Double.isFinite(iTraqData.getRatios()[i]))
					{
						//!IMPORTANT -- p-values are overwritten with adjusted ones
						iTraqData.getPValues()[i] = fdrs[ind++];
					}
				}
			}
		}
	}
}
