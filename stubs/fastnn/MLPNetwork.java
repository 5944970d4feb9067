// Stand-in for the fastnn library's MLPNetwork (not on Maven Central), written from the project's callers.
package fastnn;

/**
 * Feed-forward multilayer perceptron with logistic activation in every layer after the input.
 */
public class MLPNetwork
{
	private MLPConfig mConfig = null;

	public MLPNetwork(MLPConfig config)
	{
		mConfig = config;
	}

	public int getLayersCount()
	{
		return mConfig.getLayers().length;
	}

	public int getNeuronsCount(int layer)
	{
		return mConfig.getLayers()[layer];
	}

	public double[] countOutput(double[] input)
	{
		if (input.length != getNeuronsCount(0))
			throw new IllegalArgumentException("The network takes " + getNeuronsCount(0) + " inputs, not " + input.length);
		double[][][] w = mConfig.getWeights();
		double[] x = input;
		for (int l = 1; l < w.length; l++)
		{
			double[] y = new double[w[l].length];
			for (int j = 0; j < y.length; j++)
			{
				double s = w[l][j][0];
				for (int k = 0; k < x.length; k++)
					s += w[l][j][k + 1] * x[k];
				y[j] = 1.0 / (1.0 + Math.exp(-s));
			}
			x = y;
		}
		return x;
	}
}
