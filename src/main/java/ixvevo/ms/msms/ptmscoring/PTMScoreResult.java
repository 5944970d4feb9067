package ixvevo.ms.msms.ptmscoring;

import ixvevo.ms.mass.AminoAcidSequence;

/**
 * PTM score result class
 * 
 */
public class PTMScoreResult implements Comparable<PTMScoreResult>
{
	/**
	 * Amino acid sequence
	 */
	private AminoAcidSequence mSequence = null;

	/**
	 * P value (probability) associated to the score
	 */
	private double mP = 0.0;

	/**
	 * Score
	 */
	private double mScore = 0.0;

	/**
	 * Matched peaks count
	 */
	private int mMatchedPeaksCount = 0;

	/**
	 * Constructor
	 * 
	 * @param score PTM score
	 * @param p P value
	 * @param matchedPeaksCount matched peaks count
	 * @param sequence amino acid sequence
	 */
	public PTMScoreResult(double score, double p, int matchedPeaksCount, AminoAcidSequence sequence)
	{
		mScore = score;
		mP = p;
		mMatchedPeaksCount = matchedPeaksCount;
		mSequence = sequence;
	}

	/**
	 * Constructor (score will be -10*log10(P))
	 * 
	 * @param p P value
	 * @param matchedPeaksCount matched peaks count
	 * @param sequence amino acid sequence
	 */
	public PTMScoreResult(double p, int matchedPeaksCount, AminoAcidSequence sequence)
	{
		// For example, p=0.001 gives a score of 30 and p=1 gives 0. p=0 gives Infinity, and a
		// negative p gives NaN.
		this(-10.0 * Math.log10(p), p, matchedPeaksCount, sequence);
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param result PTM score result to copy
	 */
	public PTMScoreResult(PTMScoreResult result)
	{
		mScore = result.mScore;
		mP = result.mP;
		mMatchedPeaksCount = result.mMatchedPeaksCount;
		// The sequence object is shared with the source, not rebuilt.
		mSequence = result.mSequence;
	}	

	/**
	 * Get the amino acid sequence
	 * 
	 * @return the amino acid sequence
	 */
	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}

	/**
	 * Get the PTM score
	 * 
	 * @return the PTM score
	 */
	public double getScore()
	{
		return mScore;
	}
	
	/**
	 * Get the matched peaks count
	 * 
	 * @return the matched peaks count
	 */
	public int getMatchedPeaksCount()
	{
		return mMatchedPeaksCount;
	}

	/**
	 * Get the P value
	 * 
	 * @return the P value
	 */
	public double getP()
	{
		return mP;
	}

	/**
	 * Set the PTM score
	 * 
	 * @param score the PTM score
	 */
	public void setScore(double score)
	{
		mScore = score;
	}

	/**
	 * Compare PTM score results (in order to sort them from the highest to the lowest score)
	 * 
	 * @param result PTM score result to compare to
	 * 
	 * @return 1 if mScore < result.mScore, -1 if mScore > result.mScore, 0 if equal
	 */
	@Override
	public int compareTo(PTMScoreResult result)
	{
		// The order is reversed so that Collections.sort puts the highest score first. A NaN score
		// compares as equal to every score.
		if (mScore < result.mScore)
			return 1;
		if (mScore > result.mScore)
			return -1;
		return 0;
	}

	/**
	 * Compare PTM score results (only sequence are compared)
	 * 
	 * @param obj object to compare to
	 * 
	 * @return true if amino acid sequences are equal
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality looks only at the sequence. Results with different scores or P values but equal
		// sequences are equal, even though compareTo may not return 0 for them.
		if(this == obj)
			return true;
		
		if(obj == null)
			return false;
		
		if(getClass() != obj.getClass())
			return false;
		
		PTMScoreResult result = (PTMScoreResult)obj;
		
		if(mSequence == null)
		{
			if(result.mSequence != null)
				return false;
		}
		else if(!mSequence.equals(result.mSequence))
			return false;
		
		return true;
	}
	
	/**
	 * PTM score result as a single line string
	 * 
	 * @return the PTM score result
	 */
	@Override
	public String toString()
	{
		return mSequence + ": p=" + mP + ", score=" + mScore + ", peaks=" + mMatchedPeaksCount;
	}
}
