package ixvevo.ms.msms.ptmscoring;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * PTM score base class
 * 
 */
public abstract class PTMScore
{
	
	/**
	 * Score result list
	 */
	protected Vector<PTMScoreResult> mResults;

	/**
	 * Score name
	 */
	protected String mName = "";

	/**
	 * Score configuration
	 */
	protected PTMScoreConfig mConfig = null;

	/**
	 * Amino acid sequence to score
	 */
	protected AminoAcidSequence mSequence = null;
	
	/**
	 * PTMs found on the sequence
	 */
	protected HashMap<PTM, Integer> mPtmCounts = null;

	/**
	 * Query used for the scoring
	 */
	protected MsMsQuery mQuery = null;

	/**
	 * Associated spectrum
	 */
	protected MsMsSpectrum mSpectrum = null;

	/**
	 * Constructor
	 * 
	 * @param sequence amino acid sequence
	 * @param ptmCounts PTM present on the sequence (null if automatically detected)
	 * @param query query used for the scoring
	 * @param config scoring configuration
	 */
	public PTMScore(AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts, MsMsQuery query,
		PTMScoreConfig config)
	{
		// Results stay null until computeScores runs, and every getter below treats null the same
		// as an empty list.
		mResults = null;
		mSequence = sequence;
		mPtmCounts = ptmCounts;
		
		// Counts are read from the sequence when none are given, so the sequence must not be null
		// in that case.
		if(ptmCounts == null)
			mPtmCounts = mSequence.getPTMTypesCount(true);

		mQuery = query;
		// The query must not be null, because its spectrum is read here at construction.
		mSpectrum = mQuery.getSpectrum();
		mConfig = config;
	}

	/**
	 * Constructor
	 * 
	 * @param sequence amino acid sequence
	 * @param query query used for the scoring
	 * @param config scoring configuration
	 */
	public PTMScore(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config)
	{
		this(sequence, null, query, config);
	}

	/**
	 * Copy constructor
	 * 
	 * @param score PTM score to copy
	 */
	public PTMScore(PTMScore score)
	{
		mResults = null;
		mName = score.mName;
		mConfig = score.mConfig;
		mQuery = score.mQuery;
		mSpectrum = score.mSpectrum;
		mSequence = score.mSequence;
		// The PTM count map gets its own copy, so changes to it do not reach the source. Config,
		// query, spectrum and sequence are shared by reference.
		mPtmCounts = new HashMap<PTM, Integer>(score.mPtmCounts);
		
		if(score.mResults != null)
		{
			// Each result is copied one by one, and a null result list stays null in the copy.
			mResults = new Vector<PTMScoreResult>(score.mResults.size());
			for(PTMScoreResult result : score.mResults)
				mResults.add(new PTMScoreResult(result));
		}
	}

	/**
	 * Get the score configuration
	 * 
	 * @return the score configuration
	 */
	public PTMScoreConfig getConfig()
	{
		return mConfig;
	}

	/**
	 * Get the score name
	 * 
	 * @return PTM score name
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Get the PTM score results
	 * 
	 * @return the PTM score results
	 */
	public Vector<PTMScoreResult> getResults()
	{
		return mResults;
	}

	/**
	 * Get a specific PTM score result
	 * 
	 * @param index index of the result to get
	 * 
	 * @return a specific PTM score result according to the index specified, null if (index < 0 or index >= mResults.size)
	 */
	public PTMScoreResult getResult(int index)
	{
		PTMScoreResult result = null;

		// An index out of range gives null rather than an exception.
		if(mResults != null && mResults.size() > 0 && index >= 0 && index < mResults.size())
			result = mResults.get(index);

		return result;
	}

	/**
	 * Get the best PTM score result
	 * 
	 * @return the first PTM score result
	 */
	public PTMScoreResult getBestResult()
	{
		// Index 0 is the best result only when the list is sorted highest score first, as
		// PTMScoreMascot.computeScores leaves it.
		return getResult(0);
	}
	
	/**
	 * Get the best score
	 * 
	 * @return the best score
	 */
	public double getBestScore()
	{
		// With no results this is NaN, so callers must test it with Double.isNaN and not with ==.
		double score = Double.NaN;

		if(mResults != null && mResults.size() > 0)
			score = mResults.get(0).getScore();

		return score;
	}
	
	/**
	 * Get delta between the best and second score
	 * 
	 * @return score delta, 0 if there are less than two results
	 */
	public double getScoreDelta()
	{
		double score = Double.NaN;

		// For sorted scores such as 45.0 and 30.0 the delta is 15.0. With fewer than two results
		// it is 0.0, never NaN.
		if(mResults != null && mResults.size() > 1)
			score = mResults.get(0).getScore() - mResults.get(1).getScore();
		else
			score = 0.0;

		return score;
	}

	/**
	 * Get the best amino acid sequence
	 * 
	 * @return the best amino acid sequence, null if no results
	 */
	public AminoAcidSequence getBestSequence()
	{
		AminoAcidSequence sequence = null;

		if(mResults != null && mResults.size() > 0)
			sequence = mResults.get(0).getSequence();

		return sequence;
	}

	/**
	 * Utility method to get a specific PTM score evaluator
	 * 
	 * @param sequence amino acid sequence to score
	 * @param query query used for the scoring
	 * @param config PTM score configuration
	 * 
	 * @return a specific PTM score evaluator according to the configuration specified, null if not found
	 */
	public static PTMScore getScore(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config)
	{
		PTMScore score = null;

		// Any other value, and any Mascot scoring, leaves the score null.
		if (config.getScoring() == PTMScoreConfig.SCORING_PTMSCAN)
			score = new PTMScorePTMScan(sequence, query, config);
		else if (config.getScoring() == PTMScoreConfig.SCORING_PHOSPHORS)
			score = new PTMScorePhosphoRs(sequence, query, config);
		else if (config.getScoring() == PTMScoreConfig.SCORING_XTANDEM)
			score = new PTMScoreXTandem(sequence, query, config);

		return score;
	}

	/**
	 * Evaluate the PTM scores of the current sequence with the associated query
	 */
	public abstract void computeScores();
}
