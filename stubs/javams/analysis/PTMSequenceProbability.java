// Stand-in for the javams library's PTMSequenceProbability (not on Maven Central), written from the project's callers.
package javams.analysis;

import javams.AminoAcidSequence;

/**
 * Probability of one candidate sequence; sorts most probable first.
 */
public class PTMSequenceProbability implements Comparable<PTMSequenceProbability>
{
	private AminoAcidSequence mSequence;
	private int mMatchedPeaksCount;
	private float mScore;
	private float mProbability;

	public PTMSequenceProbability(AminoAcidSequence sequence, int matchedPeaksCount, int theoreticalIonsCount, int peakDepth,
		float deltaScore, float score, float probability)
	{
		mSequence = sequence;
		mMatchedPeaksCount = matchedPeaksCount;
		mScore = score;
		mProbability = probability;
	}

	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}

	public int getMatchedPeaksCount()
	{
		return mMatchedPeaksCount;
	}

	public float getScore()
	{
		return mScore;
	}

	public float getProbability()
	{
		return mProbability;
	}

	@Override
	public int compareTo(PTMSequenceProbability o)
	{
		return Float.compare(o.mProbability, mProbability);
	}
}
