// Stand-in for the javalibsvm library's classification result (not on Maven Central), written from the project's callers.
package javalibsvm.classification;

/**
 * Scores of one classified instance; score 0 favours class value 1 when high.
 */
public class ClassificationResult
{
	private double[] mScores = null;

	public ClassificationResult(double[] scores)
	{
		mScores = scores;
	}

	public double getScore(int index)
	{
		return mScores[index];
	}
}
