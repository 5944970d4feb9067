// Stand-in for the javams library's PTMSiteProbability (not on Maven Central), written from the project's callers.
package javams.analysis;

/**
 * Probability that the residue at a (0-based) position carries the scored modification.
 */
public class PTMSiteProbability
{
	private int mPosition;
	private float mProbability;

	public PTMSiteProbability(int position, float probability)
	{
		mPosition = position;
		mProbability = probability;
	}

	public int getSequencePosition()
	{
		return mPosition;
	}

	public float getProbability()
	{
		return mProbability;
	}
}
