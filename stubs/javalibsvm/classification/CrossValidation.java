// Stand-in for the javalibsvm library's CrossValidation (not on Maven Central), written from the project's callers.
package javalibsvm.classification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.Instance;

/**
 * k-fold cross-validation: fold f is scored by classifier f (modulo the list size) trained on
 * the other folds; one fold trains and scores on the whole dataset.
 */
public class CrossValidation
{
	private List<SVMClassifier> mClassifiers = null;

	public CrossValidation(List<SVMClassifier> classifiers)
	{
		mClassifiers = classifiers;
	}

	/**
	 * @param stratified whether each class is spread over the folds separately
	 */
	public CrossValidationResult crossValidation(Dataset dataset, int folds, Random random, boolean stratified)
	{
		int n = dataset.size();
		int[] fold = new int[n];
		List<List<Integer>> groups = new ArrayList<List<Integer>>();
		if (stratified)
		{
			List<Integer> pos = new ArrayList<Integer>(), neg = new ArrayList<Integer>();
			for (int i = 0; i < n; i++)
				(SVMClassifier.classValue(dataset.getInstance(i)) > 0 ? pos : neg).add(i);
			groups.add(pos);
			groups.add(neg);
		}
		else
		{
			List<Integer> all = new ArrayList<Integer>();
			for (int i = 0; i < n; i++)
				all.add(i);
			groups.add(all);
		}
		int next = 0;
		for (List<Integer> group : groups)
		{
			Collections.shuffle(group, random);
			for (int i : group)
				fold[i] = (next++) % folds;
		}

		double[] scores = new double[n];
		for (int f = 0; f < folds; f++)
		{
			BasicDataset train = new BasicDataset();
			for (int i = 0; i < n; i++)
				if (folds == 1 || fold[i] != f)
					train.add(dataset.getInstance(i));
			SVMClassifier classifier = mClassifiers.get(f % mClassifiers.size());
			classifier.buildClassifier(train);
			for (int i = 0; i < n; i++)
			{
				if (fold[i] == f)
				{
					Instance test = new BasicInstance(dataset.getInstance(i).allFeaturesValues().clone());
					classifier.transform(test);
					scores[i] = classifier.classify(test).getScore(0);
				}
			}
		}
		return new CrossValidationResult(new double[][] {scores});
	}
}
