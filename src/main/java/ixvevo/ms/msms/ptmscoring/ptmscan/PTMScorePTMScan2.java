/*
 * Scores each candidate placement of a peptide's modifications against its MS/MS spectrum and
 * ranks the placements. computeScores builds the variants and checks the inputs, then hands off to
 * the whole-spectrum path or the per-window path, chosen by the peak-picking mode. Both paths
 * reduce the spectrum to its highest peaks and score every variant through computeResultsList.
 * When the peak depth is optimized, optimizePeakDepth tries increasing depths and uses
 * findIndexOfMax to pick the depth with the widest score gap. The spectrum is sorted by m/z before
 * either path runs, and the ranked list is left in mResults.
 */
package ixvevo.ms.msms.ptmscoring.ptmscan;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public final class PTMScorePTMScan2 extends PTMScore
{
	public PTMScorePTMScan2(AminoAcidSequence sequence, HashMap<PTM,Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config)
	{
		super(sequence, ptmCounts, query, config);
        mName = "PTMScan";
	}

	public PTMScorePTMScan2(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config)
	{
		this(sequence, null, query, config);
	}

	public PTMScorePTMScan2(PTMScorePTMScan2 scan)
	{
		super(scan);
	}

	public void computeScores()
	{
		List<AminoAcidSequence> variants = null;
		
		// mResults is replaced before the null checks, so an early return leaves an empty list
		// rather than results from an earlier run.
		mResults = new Vector<PTMScoreResult>();
		if(mSequence == null || mSpectrum == null || mPtmCounts == null)
			return;

		// compute all sequence variants
		variants = PTMTools.createModifiedVariants(new AminoAcidSequence(mSequence, true), mPtmCounts);
		// A single variant has nothing to separate, and optimizePeakDepth sizes its delta table as
		// variants minus one, so at least two are needed here.
		if(variants != null && variants.size() > 1)
		{
			// sort spectrum
			MsMsSpectrumProcessing.sortSpectrumMz(mSpectrum);

			// A peak-picking mode other than these two scores nothing and falls through to the
			// fallback result below.
			if(mConfig.getProcessingConfig().getPeakPicking() == MsMsSpectrumProcessingConfig.PEAK_PICKING_FULL)
			{
				// PTMScore in 0-2000 range
				computeFullSpectrumScore(variants);
			}
			else if(mConfig.getProcessingConfig().getPeakPicking() == MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW)
			{
				// PTMScore in windows
				computeWindowsScore(variants);
			}
		}
		
		// if no results found set score to low value
		if(mResults.size() == 0)
			mResults.add(new PTMScoreResult(100, 1e-10, 1, mSequence));
	}
	

	/**
     * Scores all sequence variants against the highest peaks of the whole spectrum,
     * using an optimized or configured peak depth.
     */
	public void computeFullSpectrumScore(List<AminoAcidSequence> sequences)
	{
		int bestDepth = 0;

        // optimal depth calculation
        if(mConfig.getPeakDepthOptimization() != 0)
        	bestDepth = optimizePeakDepth(mSpectrum, sequences, 0, 50);
        else
        	bestDepth = mConfig.getProcessingConfig().getPeakDepth();

        mResults = computeResultsList(mConfig, sequences, MsMsSpectrumProcessing.getHighestSpectrum(mSpectrum, 
        		bestDepth, 0));
	}

    private void computeWindowsScore(List<AminoAcidSequence> sequences)
    {
		MsMsSpectrum s=null;
  		List l=null;
  		int bestDepth = 0;
  		double window = 0;
  		
  		window = mConfig.getProcessingConfig().getWindow();
		
		// go through all windows
		if(mConfig.getPeakDepthOptimization() == 0)	// no optimization
		{
			// get highest spectrum
			bestDepth = mConfig.getProcessingConfig().getPeakDepth();
			// With window 0 meaning "no windows" elsewhere, a nonzero window here keeps the top
			// bestDepth peaks per window rather than overall.
			s = MsMsSpectrumProcessing.getHighestSpectrum(mSpectrum, bestDepth, window);
		}
        else if(mConfig.getPeakDepthOptimization() == 1)	// single depth optimization
		{
        	bestDepth = optimizePeakDepth(mSpectrum, sequences, window, 20);
        	s = MsMsSpectrumProcessing.getHighestSpectrum(mSpectrum, bestDepth, window);
		}
		else if(mConfig.getPeakDepthOptimization() == 2)	// multiple depth optimization
		{
			// Mode 2 picks a separate depth for each window, so dense and sparse regions can keep
			// different numbers of peaks.
			for(MsMsSpectrum m : MsMsSpectrumProcessing.getWindowSpectra(mSpectrum, window))
	        {
				// optimize depth
				m.setMzRange(new double[] {m.getMzMin(), m.getMzMin()+window});
				// Each window spectrum is optimized as a whole (window 0) after its m/z range is
				// narrowed to the window width.
				bestDepth = optimizePeakDepth(m, sequences, 0, 20);
	        	
        		// add windows highest peaks
	        	if(l == null)
	        		l = MsMsSpectrumProcessing.getHighestPeaksList(m, bestDepth, 0);
	        	else
	        		l.addAll(MsMsSpectrumProcessing.getHighestPeaksList(m, bestDepth, 0));
	        }
			// merge
			s = new MsMsSpectrum(l);
		}
        
        // sort spectrum
		MsMsSpectrumProcessing.sortSpectrumMz(s);
		// Restores the full spectrum's m/z range on the reduced spectrum so scoring sees the
		// original range, not just the span of the kept peaks.
		s.setMzRange(mSpectrum.getMzRange());

        mResults = computeResultsList(mConfig, sequences, s);
    }
    
    /**
     * Finds best peak depth.
     */
    private int optimizePeakDepth(MsMsSpectrum spectrum, List<AminoAcidSequence> sequences, 
    		double window, int depthLimit)
    {
    	double[] mzRange = null;
    	MsMsSpectrum s = null;
    	int bestDepth = 0, nPeak, i;

    	Vector<PTMScoreResult> results = null;
    	double[][] delta = null;
    	
    	// Depth cannot exceed the peak count; an empty spectrum returns depth 0 without scoring.
    	nPeak = Math.min(spectrum.getPeaksCount(), depthLimit);
    	if(nPeak <= 0)
    		return 0;
    	
		// store score differences for every depth
		delta = new double[sequences.size()-1][nPeak];
		
		mzRange = spectrum.getMzRange();

    	// increase depth and compute scores
		for(int i2=1; i2<=nPeak; ++i2)
		{
			// Each depth i2 keeps the i2 highest peaks, re-sorted by m/z and given the input's m/z
			// range so only the peak count varies between trials.
			s = MsMsSpectrumProcessing.getHighestSpectrum(spectrum, i2, window);
			MsMsSpectrumProcessing.sortSpectrumMz(s);
			s.setMzRange(mzRange);

			results = computeResultsList(mConfig, sequences, s);
			
            // difference between max score and the other variants
			for(i=1; i<results.size(); ++i)
				delta[i-1][i2-1] = results.get(0).getScore() - results.get(i).getScore();
		}
		
		// Columns are depths starting at 1, hence the +1; e.g. a first row of [0, 2.5, 1.0] gives
		// index 1 and depth 2, and a table with no positive gap anywhere gives depth 1.
		bestDepth = findIndexOfMax(delta, 0)+1;

    	return bestDepth;
    }
    
    
    private Vector<PTMScoreResult> computeResultsList(PTMScoreConfig config, List<AminoAcidSequence> sequences, MsMsSpectrum spectrum)
    {
    	double tol = 0;
    	int tolUnit = 0;
    	MsMsFragmentationConfig fc = null;
		Vector<PTMScoreResult> results = new Vector<PTMScoreResult>(sequences.size());

    	// Tolerance, its unit and the fragmentation settings come from the config argument, while
    	// the charge comes from the query.
    	tol = config.getProcessingConfig().getFragmentMMD();
    	tolUnit = config.getProcessingConfig().getFragmentMMDUnit();
		fc = config.getFragmentationConfig();

    	System.out.println("Highest spectrum: "+spectrum.getMzMin()+" "+spectrum.getMzMax()+" "+(spectrum.getMzMax()-spectrum.getMzMin())+" "+
         		 spectrum.getPeaksCount());
    	
    	// compute scores
		for(AminoAcidSequence sequence : sequences)
		{
			// Only the score is filled in; the two zero fields stay zero for every result built
			// here.
			results.add(new PTMScoreResult( MScanDbScoring.computeScore(spectrum, sequence, mQuery.getCharge(), tol, tolUnit, 0, fc),
					0, 0, sequence));
		}
		
    	// sort results
		Collections.sort(results);
		
		return results;
    }

    /**
     * Finds index of the maximal positive value in the specified row; if the row has none,
     * the next rows are searched.
     */
    public int findIndexOfMax(double[][] data, int row)
    {
    	// Starting max at 0 means only strictly positive values count, and ties keep the earlier
    	// index.
    	double max = 0;
    	int index=0;
    	
    	for(int j=0; j<data[row].length; ++j)
    	{
    		if(data[row][j] > max)
    		{
    			max = data[row][j];
    			index = j;
    		}
    	}
    	
    	// When a row has no positive value, the next row is searched recursively. For example, row
    	// 0 of [0, -1] and row 1 of [1, 3] give 1. If no row has a positive value, 0 is returned.
    	if(max == 0 && data.length > row+1)
    		index = findIndexOfMax(data, row+1);

    	return index;
    }
}
