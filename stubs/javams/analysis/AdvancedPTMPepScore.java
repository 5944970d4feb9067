// Stand-in for the javams library's AdvancedPTMPepScore (not on Maven Central), written from the project's callers.
package javams.analysis;

import javams.AminoAcidSequence;

/**
 * One score of a candidate sequence; sorts highest first.
 */
public class AdvancedPTMPepScore implements Comparable<AdvancedPTMPepScore>
{
	private AminoAcidSequence mSequence;
	private float mScore;

	public AdvancedPTMPepScore(AminoAcidSequence sequence, float score)
	{
		mSequence = sequence;
		mScore = score;
	}

	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}

	public float getScore()
	{
		return mScore;
	}

	public void setScore(float score)
	{
		mScore = score;
	}

	@Override
	public int compareTo(AdvancedPTMPepScore o)
	{
		return Float.compare(o.mScore, mScore);
	}
}
