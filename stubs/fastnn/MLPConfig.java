// Stand-in for the fastnn library's MLPConfig (not on Maven Central), written from the project's callers.
package fastnn;

import java.util.StringTokenizer;

/**
 * Multilayer perceptron configuration read from the two lines of a weights file:
 * the architecture (neuron counts per layer, input first, e.g. "20 15 1") and the weights
 * (for each layer after the input, for each neuron: its bias, then one weight per neuron of the
 * layer before).
 */
public class MLPConfig
{
	private int[] mLayers = null;
	private double[][][] mWeights = null;

	public MLPConfig(String architecture, String weights)
	{
		StringTokenizer tk = new StringTokenizer(architecture, " \t,:;");
		mLayers = new int[tk.countTokens()];
		for (int i = 0; i < mLayers.length; i++)
			mLayers[i] = Integer.parseInt(tk.nextToken());

		tk = new StringTokenizer(weights, " \t,;");
		mWeights = new double[mLayers.length][][];
		for (int l = 1; l < mLayers.length; l++)
		{
			mWeights[l] = new double[mLayers[l]][mLayers[l - 1] + 1];
			for (int j = 0; j < mLayers[l]; j++)
				for (int k = 0; k <= mLayers[l - 1]; k++)
					mWeights[l][j][k] = Double.parseDouble(tk.nextToken());
		}
		if (tk.hasMoreTokens())
			throw new IllegalArgumentException("More weights than the architecture " + architecture + " takes");
	}

	int[] getLayers()
	{
		return mLayers;
	}

	double[][][] getWeights()
	{
		return mWeights;
	}
}
