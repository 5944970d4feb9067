// Stand-in for the javalibsvm library's cross-validation result (not on Maven Central), written from the project's callers.
package javalibsvm.classification;

/**
 * Out-of-fold scores, one per dataset instance in dataset order.
 */
public class CrossValidationResult
{
	private double[][] mScores = null;

	public CrossValidationResult(double[][] scores)
	{
		mScores = scores;
	}

	public double[] getScores(int index)
	{
		return mScores[index];
	}
}
