// Stand-in for the javams library's PTMPepScore (not on Maven Central), written from the project's callers.
package javams.analysis;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javaex.IntegerObject;

import javams.AminoAcidSequence;

/**
 * Scores of one candidate sequence, one per peak depth.
 */
public class PTMPepScore
{
	private AminoAcidSequence mSequence;
	private TreeMap<Integer, Float> mScores = new TreeMap<Integer, Float>();

	public PTMPepScore(AminoAcidSequence sequence)
	{
		mSequence = sequence;
	}

	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}

	public void addScoreResult(int peakDepth, float score)
	{
		mScores.put(peakDepth, score);
	}

	/** @return the score at the depth, 0 if there is none */
	public float getScoreResult(int peakDepth)
	{
		Float s = mScores.get(peakDepth);
		return s == null ? 0 : s;
	}

	/** @return the highest score; its (lowest such) depth is put into peakDepth */
	public float getMaxScoreResult(IntegerObject peakDepth)
	{
		float max = Float.NEGATIVE_INFINITY;
		for (Map.Entry<Integer, Float> e : mScores.entrySet())
		{
			if (e.getValue() > max)
			{
				max = e.getValue();
				peakDepth.setValue(e.getKey());
			}
		}
		return mScores.isEmpty() ? 0 : max;
	}

	/** Sorts by the score at the depth, highest first. */
	public static void sortPTMPeptideScores(ArrayList<PTMPepScore> scores, int peakDepth)
	{
		scores.sort((a, b) -> Float.compare(b.getScoreResult(peakDepth), a.getScoreResult(peakDepth)));
	}
}
