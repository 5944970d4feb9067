// Stand-in for the javalibsvm library's SVMClassifier (not on Maven Central), written from the project's callers;
// training and prediction are handed on to the served libsvm.
package javalibsvm.classification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.Instance;
import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

/**
 * C-SVC classifier over the instances' features, with optional data transformations
 * (type 1: min-max ranges, rows [min, max], mapping each feature onto [0,1]).
 */
public class SVMClassifier
{
	public static final int TRANSFORMATION_MIN_MAX = 1;

	private List<double[][]> mTransformations = new ArrayList<double[][]>();
	private svm_parameter mParameters = null;
	private svm_model mModel = null;

	static
	{
		svm.svm_set_print_string_function(s -> { });
	}

	public SVMClassifier()
	{
		mParameters = new svm_parameter();
		mParameters.svm_type = svm_parameter.C_SVC;
		mParameters.kernel_type = svm_parameter.RBF;
		mParameters.degree = 3;
		mParameters.gamma = 1.0;
		mParameters.coef0 = 0;
		mParameters.nu = 0.5;
		mParameters.cache_size = 100;
		mParameters.C = 1.0;
		mParameters.eps = 1e-3;
		mParameters.p = 0.1;
		mParameters.shrinking = 1;
		mParameters.probability = 0;
		mParameters.nr_weight = 0;
		mParameters.weight_label = new int[0];
		mParameters.weight = new double[0];
	}

	public void addDataTransformation(int type, double[][] parameters)
	{
		if (type != TRANSFORMATION_MIN_MAX)
			throw new IllegalArgumentException("Unknown data transformation: " + type);
		mTransformations.add(parameters);
	}

	/**
	 * @param kernel libsvm kernel type (0 linear, 1 polynomial, 2 RBF, 3 sigmoid)
	 * @param weightLabels class values whose cost C is multiplied by the matching weight
	 * @param probabilityCount above 0 trains probability estimates, and scores become the probability of class 1
	 */
	public void setSVMParameters(int kernel, double gamma, double c, int[] weightLabels, double[] weights, int probabilityCount)
	{
		mParameters.kernel_type = kernel;
		mParameters.gamma = gamma;
		mParameters.C = c;
		mParameters.nr_weight = weightLabels.length;
		mParameters.weight_label = weightLabels.clone();
		mParameters.weight = weights.clone();
		mParameters.probability = probabilityCount > 0 ? 1 : 0;
	}

	/**
	 * Trains on the dataset; the transformations are applied to copies of its values.
	 */
	public void buildClassifier(Dataset dataset)
	{
		svm_problem problem = new svm_problem();
		problem.l = dataset.size();
		problem.y = new double[problem.l];
		problem.x = new svm_node[problem.l][];
		for (int i = 0; i < problem.l; i++)
		{
			Instance instance = dataset.getInstance(i);
			problem.y[i] = classValue(instance);
			problem.x[i] = toNodes(transformed(instance.allFeaturesValues().clone()));
		}
		String error = svm.svm_check_parameter(problem, mParameters);
		if (error != null)
			throw new IllegalArgumentException(error);
		mModel = svm.svm_train(problem, mParameters);
	}

	/**
	 * Applies the transformations to the instance's values in place.
	 */
	public void transform(Instance instance)
	{
		transformed(instance.allFeaturesValues());
	}

	public ClassificationResult classify(Instance instance)
	{
		svm_node[] x = toNodes(instance.allFeaturesValues());
		int[] labels = new int[2];
		svm.svm_get_labels(mModel, labels);
		double score;
		if (mModel.nr_class < 2)
			score = labels[0] == 1 ? 1 : -1;
		else if (mParameters.probability == 1)
		{
			double[] p = new double[2];
			svm.svm_predict_probability(mModel, x, p);
			score = labels[0] == 1 ? p[0] : p[1];
		}
		else
		{
			double[] d = new double[1];
			svm.svm_predict_values(mModel, x, d);
			// the decision value is positive towards the first label libsvm met
			score = labels[0] == 1 ? d[0] : -d[0];
		}
		return new ClassificationResult(new double[] {score});
	}

	public void saveModel(String fileName) throws IOException
	{
		svm.svm_save_model(fileName, mModel);
	}

	private double[] transformed(double[] values)
	{
		for (double[][] range : mTransformations)
		{
			for (int i = 0; i < values.length; i++)
			{
				double r = range[1][i] - range[0][i];
				values[i] = (r == 0 || !Double.isFinite(r)) ? 0 : (values[i] - range[0][i]) / r;
			}
		}
		return values;
	}

	static double classValue(Instance instance)
	{
		Object v = instance.getClassValue();
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	private static svm_node[] toNodes(double[] values)
	{
		svm_node[] x = new svm_node[values.length];
		for (int i = 0; i < values.length; i++)
		{
			x[i] = new svm_node();
			x[i].index = i + 1;
			x[i].value = values[i];
		}
		return x;
	}
}
