// Stand-in for the javalibsvm library's DatasetTools (not on Maven Central), written from the project's callers.
package javalibsvm.dataset;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class DatasetTools
{
	/**
	 * Writes one line per instance: the class value, then the feature values, tab separated.
	 */
	public static void saveData(String fileName, Dataset dataset) throws FileNotFoundException
	{
		PrintStream out = new PrintStream(fileName);
		for (Instance instance : dataset)
		{
			StringBuilder line = new StringBuilder(String.valueOf(instance.getClassValue()));
			for (double v : instance.allFeaturesValues())
				line.append('\t').append(v);
			out.println(line);
		}
		out.close();
	}

	/**
	 * Computes the min-max ranges of the features; the dataset is left unchanged.
	 * @return [0] minimum and [1] maximum of each feature
	 */
	public static double[][] normalizeMinMax(Dataset dataset)
	{
		int n = dataset.getInstance(0).allFeaturesValues().length;
		double[][] ret = new double[2][n];
		java.util.Arrays.fill(ret[0], Double.POSITIVE_INFINITY);
		java.util.Arrays.fill(ret[1], Double.NEGATIVE_INFINITY);
		for (Instance instance : dataset)
		{
			double[] vs = instance.allFeaturesValues();
			for (int i = 0; i < n; i++)
			{
				ret[0][i] = Math.min(ret[0][i], vs[i]);
				ret[1][i] = Math.max(ret[1][i], vs[i]);
			}
		}
		return ret;
	}

}
