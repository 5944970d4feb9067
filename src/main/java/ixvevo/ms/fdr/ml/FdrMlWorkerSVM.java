/*
 * Rescores peptide-spectrum matches with a boosted, cross-fitted SVM so that each query is scored
 * by a model that never trained on it. Each boosting iteration splits the queries into random
 * folds with foldsQueries, then trains one SVM per fold on the remaining folds in
 * computeSvmScores. That method can pick its parameters by grid search in optimParameters. With
 * more than one fold, each fold's scores are rescaled to a shared scale. They are then written
 * back into global assignment order by recorded offsets, and q-values are recomputed over all
 * queries.
 */
package ixvevo.ms.fdr.ml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javalibsvm.classification.CrossValidation;
import javalibsvm.classification.SVMClassifier;
import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.DatasetTools;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanAppFrame;

/**
 * Class responsible for the whole boosting implementation in a SVM case.
 */
public class FdrMlWorkerSVM extends FdrMlWorker
{
	/**
	 * Set once in the constructor by casting the shared ML config, so a config of any other type
	 * fails there with a ClassCastException.
	 */
	private FdrMlConfigSVM mSvmConfig = null;
	
	public FdrMlWorkerSVM(MScanAppFrame mainFrame, Sample[] samples, FdrConfig config)
	{
		super(mainFrame, samples, config);
		
		mSamples = samples;
		mSvmConfig = (FdrMlConfigSVM) mConfig.getMlConfig();
	}
	
	@Override
	protected double[][] optimizeSampleQValues(Sample sample, MsMsQuery[] queries)
	{
		// run the booster
		double[][] qValues = null;
		
		// Only the q-values of the last iteration are returned; earlier iterations overwrite them.
		for (int booster = 0; booster < mSvmConfig.getIterations(); booster++)
		{
			updateProgressArea("\n  -----------------------------------------------------------------------"
					+ "\n  Boosting iteration: " + (booster + 1) + "/" + mSvmConfig.getIterations());
			
			int models = mSvmConfig.getModels();
			
			int[][] foldsIds = new int[models][];
			
			long t11 = System.currentTimeMillis();
			// Also fills foldsIds with the global offset of each fold query's first assignment;
			// the merge step below needs these offsets.
			MsMsQuery[][] foldsQueries = foldsQueries(queries, foldsIds, mSvmConfig.getModels());
			System.out.println("Fold queries time: " + (System.currentTimeMillis() - t11));
			double[][] foldsScores = new double[models][];
			
			int numQueries = 0;
			for(int m = 0; m < models; m++)
				numQueries += foldsQueries[m].length;
			
			for(int m = 0; m < mSvmConfig.getModels(); m++)
			{
				// create training and classification folds by splitting data to k folds
				MsMsQuery[] foldQueries = foldsQueries[m];
				
				MsMsQuery[] trainQueries = null;
				// With one model there is nothing held out, so the model trains on and scores the
				// same queries.
				if(mSvmConfig.getModels() > 1)
				{
					trainQueries = new MsMsQuery[numQueries - foldQueries.length];
					int cur = 0;
					for(int m1 = 0; m1 < models; m1++)
					{
						if(m1 != m)
						{
							int size = foldsQueries[m1].length;
							System.arraycopy(foldsQueries[m1], 0, trainQueries, cur, size);
							cur += size;
						}
					}
				}
				else
					trainQueries = foldQueries;
				
				// progress area showing info
				String text = "\n  -----------------------------------------------------------------------"
					+ "\n  " + "Model number: " + (m + 1) + "\n"
					+ "  " + "num queries " + numQueries + ", " 
					+ "fold queries " + foldsQueries[m].length + ", " 
					+ "classify queries " + foldQueries.length + ", "
					+ "train queries " + trainQueries.length;
				updateProgressArea(text);
				
				foldsScores[m] = computeSvmScores(sample, foldQueries, trainQueries, booster, m);
				
				// The step is 100 divided by samples × iterations × models, so progress reaches
				// 100 after every model of every iteration of every sample.
				incrementProgress(100.0 / (mSamples.length * mSvmConfig.getIterations() * mSvmConfig.getModels()));
			}
			
			// Rescaling makes scores from separately trained models comparable before they are
			// merged into one ranking.
			if(mSvmConfig.getModels() > 1)
			{
				for(int m = 0; m < mSvmConfig.getModels(); m++)
				{
					double[] foldsScores1 = new double[foldsScores[m].length];
					System.arraycopy(foldsScores[m], 0, foldsScores1, 0, foldsScores[m].length);
					double[][] currentQValues = FdrTools.computeQValues(foldsQueries[m], foldsScores1, mConfig, null, 0.0);
					
					// find the score where q value = 0.01
					double[] qValues1 = new double[foldsScores[m].length];
					System.arraycopy(currentQValues[FdrTools.ROW_QVALUE], 0, qValues1, 0, foldsScores[m].length);
					
					// Each q-value becomes its distance from 0.01; sorting the scores by that
					// distance puts the scores nearest q = 0.01 first.
					for(int j = 0; j < qValues1.length; j++) qValues1[j] = Math.abs(qValues1[j] - 0.01);
					
					List<Double> ids = Arrays.asList(ArrayTools.toObject(currentQValues[FdrTools.ROW_SCORE]));
					ArrayList<Double> ids1 = new ArrayList<Double>(ids);
					ids1.sort(Comparator.comparing(i -> qValues1[ids.indexOf(i)]));
					
					Arrays.sort(qValues1);
					
					int cur1 = 1;
					double id = ids1.get(0);
					// Scores tied at the smallest distance are summed, so k is their mean; for
					// example tied scores 0.4 and 0.6 give k = 0.5.
					while(cur1 < qValues1.length && qValues1[cur1] == qValues1[0])
					{
						id += ids1.get(cur1);
						cur1++;
					}
					
					double k = id/cur1;
					
					// find the median score of the entries flagged in column 4
					List<Double> ts = new ArrayList<Double>();
					
					for(int a = 0; a < foldsScores[m].length; a++)
					{
						if(currentQValues[FdrTools.ROW_DECOY][a] == FdrTools.IS_DECOY)
							ts.add(currentQValues[FdrTools.ROW_SCORE][a]);
					}
					
					double[] vec = new double[ts.size()];
					for(int a = 0; a < vec.length; a++)
						vec[a] = ts.get(a);
					
					Arrays.sort(vec);
					
					double x1 = 0.0;
					// Median of decoy scores: for sorted decoys {-3, -2, -1, 0} it is (-2 + -1)/2
					// = -1.5.
					if(vec.length % 2 == 0)
						x1 = (vec[vec.length/2] + vec[vec.length/2 - 1])/2;
					else
						x1 = vec[vec.length/2];
					
					double x2 = k;
					
					// rescale the scores between the median and the 0.01 q-value score
					for(int a = 0; a < foldsScores[m].length; a++)
					{
						// Maps the decoy median to -1 and the q = 0.01 score to 0; with x1 = -2
						// and x2 = 0.5, a score of 0.5 becomes 0 and -2 becomes -1.
						foldsScores[m][a] = (foldsScores[m][a] - x1)/(x2 - x1) - 1.0;
					}
				}
			}
			
			// merge all fold scores to one array
			int newLength = 0;
			for(int m = 0; m < models; m++)
				newLength += foldsScores[m].length;
			
			double[] scores = new double[newLength];
			
			for(int m = 0; m < mSvmConfig.getModels(); m++)
			{
				// get queries corresponding to the i_th model
				MsMsQuery[] modelQueries = foldsQueries[m];
				
				int q = 0;
				int cur = 0;
				for(MsMsQuery query : modelQueries)
				{
					// get the assignments count
					int assignmentsCount = query.getAssignmentsCount();
					
					// get the offset of the query's first assignment
					int curFold = foldsIds[m][q];
					
					for(int a = 0; a < assignmentsCount; a++)
					{
						// curFold is the query's offset in the global assignment array, so each
						// fold score returns to its original position.
						scores[curFold + a] = foldsScores[m][cur];
						cur++;
					}
					
					q++;
				}
			}
			
			updateProgressArea("\n  -----------------------------------------------------------------------\n");
			
			// The worker itself is passed only on the final iteration.
			qValues = FdrTools.computeQValues(queries, scores, mConfig, 
				booster == mSvmConfig.getIterations() - 1 ? this : null, 0.0);
		}
		
		return qValues;
	}
	
	/**
	 * Deals queries at random, round-robin, into foldsK folds of ceil(n/foldsK) slots and returns
	 * copies of the queries. It writes each query's assignment offset into assignmentsIds, so the
	 * caller must pass an array with foldsK rows. The fixed seed means the same input yields the
	 * same folds on every call.
	 */
	private MsMsQuery[][] foldsQueries(MsMsQuery[] queries, int[][] assignmentsIds, int foldsK)
	{
		Vector<MsMsQuery> pool = new Vector<MsMsQuery>();
		
		ArrayList<Integer> cur_id = new ArrayList<Integer>();
		cur_id.add(0);
		for(MsMsQuery query : queries)
		{
			pool.add(new MsMsQuery(query));
			// Running prefix sum of assignment counts: counts 2, 3, 1 give offsets 0, 2, 5.
			int c = cur_id.get(cur_id.size() - 1) + query.getAssignmentsCount();
			cur_id.add(c);
		}
		
		// This drops the final grand total, leaving one offset per query so that cur_id and pool
		// can be removed from in parallel by the same index.
		cur_id.remove(cur_id.size() - 1);
		
		Random random = new Random(111);
		
		// For 10 queries and 3 folds, size is 4; the first 3 rows take 9 queries, and in the
		// fourth row fold 0 gets the last query while folds 1 and 2 shrink to 3.
		int size = (int) Math.ceil((double)pool.size()/foldsK);
		
		MsMsQuery[][] retQueries = new MsMsQuery[foldsK][size];
		
		for(int k = 0; k < foldsK; k++)
			assignmentsIds[k] = new int[size];
		
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < foldsK; j++)
			{
				if(pool.size() > 0)
				{
					int ind = random.nextInt(pool.size());
					retQueries[j][i] = pool.remove(ind);
					// Removing by the same index from both lists keeps each query paired with its
					// own offset.
					assignmentsIds[j][i] = cur_id.remove(ind);
				}
				else
				{
					// no queries left: shrink this fold by one slot
					MsMsQuery[] tmpQ = new MsMsQuery[size - 1];
					// Only the last row can run out, since fewer than foldsK queries remain for
					// it, so trimming one slot drops exactly the unfilled one.
					System.arraycopy(retQueries[j], 0, tmpQ, 0, size - 1);
					retQueries[j] = tmpQ;
					
					int[] tmpQId = new int[size - 1];
					System.arraycopy(assignmentsIds[j], 0, tmpQId, 0, size - 1);
					assignmentsIds[j] = tmpQId;
				}
			}
		}
		
		return retQueries;
	}
	
	/**
	 * @param sample - the sample where the query belongs to
	 * @param queries - the query to classify
	 * @param allQueries - all other queries (used for training)
	 * @param boosterIteration - the boosting iteration
	 * @param modelId - the model number used to label
	 * 
	 * @return the scores of the given query list
	 */
	private double[] computeSvmScores(Sample sample, MsMsQuery[] queries, MsMsQuery[] allQueries, int boosterIteration, int modelId)
	{
		// The file prefix encodes the iteration, the fold and the q-value threshold, and is shared
		// by the saved dataset, Percolator file and model.
		String outputModel = ".//data//boost_" + (boosterIteration + 1) + "_fold_" + (modelId + 1) + 
			"_q_" + String.valueOf(mSvmConfig.getQValueThreshold()) + "_2";
		
		// get a new dataset
		BasicDataset dataset = mFeatureGenerator.createDataset(allQueries, false, true, mSvmConfig.getQValueThreshold());
		datasetInfo(dataset);
		
		if (mSvmConfig.isSaveData())
		{
			saveDataset(dataset, outputModel + "_train.txt");
			savePercolatorDataset(dataset, outputModel + "_percolator.txt");
		}
		
		// build a classfier
		SVMClassifier classifier = null;
		
		double cost = 0.0;
		double cost_neg_pos = 0.0;
		double gamma = 0.0;
		
		// datasets normalization (min-max, computed from the training dataset only)
		double[][] normalization = DatasetTools.normalizeMinMax(dataset);
		
		if(mSvmConfig.isOptimize())
		{
			int parameterId = optimParameters(dataset, normalization, modelId);
			
			double[] gam = null;
			// A linear kernel (0) ignores gamma, so a single placeholder keeps the index decoding
			// consistent.
			if(mSvmConfig.getKernel() == 0)
			{
				gam = new double[1];
				gam[0] = 1.0;
			}
			else
				gam = mSvmConfig.getGamma();
			
			// Decodes the flat grid index in the loop order of optimParameters: gamma outermost,
			// then C, then Cneg_pos. With 3 C values and 2 Cneg_pos values, index 7 gives gamma 1,
			// C 0 and Cneg_pos 1.
			cost = mSvmConfig.getC()[(parameterId % (mSvmConfig.getC().length*mSvmConfig.getCneg_pos().length))/mSvmConfig.getCneg_pos().length];
			cost_neg_pos = mSvmConfig.getCneg_pos()[parameterId % mSvmConfig.getCneg_pos().length];
			gamma = gam[parameterId/(mSvmConfig.getC().length*mSvmConfig.getCneg_pos().length)];	
		}
		else
		{
			cost = 10.0;
			cost_neg_pos = 3.0;
			gamma = 10.0;
		}
		
		classifier = new SVMClassifier();
		classifier.addDataTransformation(1, normalization);
		// Labels 1 and -1 get cost weights 1.0 and cost_neg_pos, so errors on class -1 cost
		// cost_neg_pos times more.
		classifier.setSVMParameters(mSvmConfig.getKernel(), gamma, cost, 
			new int[] {1, -1}, new double[] {1.0, cost_neg_pos}, mSvmConfig.getProbabilityCount());
		
		classifier.buildClassifier(dataset);
		
		if(mSvmConfig.isSaveModel())
			saveModel(classifier, outputModel);
		
		int ind = 0;
		
		double[] scores = new double[mConfig.isOnlyFirst() ?
			FdrTools.getAssignedQueriesCount(queries) : DbEngineScoring.getAssignmentsCount(queries)];
		// NA assignments are never classified and keep negative infinity, so they rank last.
		MathFun.set(scores, Double.NEGATIVE_INFINITY);
		
		for (MsMsQuery query : queries)
		{
			for (MsMsAssignment assignment : query.getAssignmentsList())
			{
				if (!assignment.isNA())
				{
					BasicInstance inst = mFeatureGenerator.createInstance(query, assignment, ind, false, null);
		
					// compute the score using the current model
					classifier.transform(inst);
					scores[ind] = classifier.classify(inst).getScore(0);
				}
				
				// ind advances for every assignment, NA or not, so score positions stay aligned
				// with assignment order.
				ind++;
			}
		}
		
		return scores;
	}
	
	/**
	 * Grid-searches gamma × C × Cneg_pos by cross-validation. Each grid point is credited with the
	 * number of target instances below the q-value optimization threshold. The index with the
	 * highest count, averaged over optimization iterations, is returned; ties go to the lowest
	 * index.
	 */
	private int optimParameters(Dataset dataset, double[][] normalization, int modelId)
	{
		// set the SVM parameters
		double[] gam0;

		if(mSvmConfig.getKernel() == 0)
		{
			gam0 = new double[1];
			gam0[0] = 1.;
		}
		else
			gam0 = mSvmConfig.getGamma();
		
		int[] params = new int[gam0.length*mSvmConfig.getC().length*mSvmConfig.getCneg_pos().length];
		
		// One CV fold gives the same result each time, so repeating it is skipped; this changes
		// the shared config.
		if(mSvmConfig.getCVFolds() == 1)
			mSvmConfig.setOptimizeIter(1);
		
		for(int k = 0; k < mSvmConfig.getOptimizeIter(); k++)
		{
			int paramId = 0;
			
			// run k-fold cross validation for PSM identification
			// generating training and testing set from the input dataset
			for(double gam : gam0)
			{
				for(double c : mSvmConfig.getC())
				{
					for(double cneg_pos : mSvmConfig.getCneg_pos())
					{
						String message = null;
						
						if(mSvmConfig.getKernel() == 2)
							message = "\nSVM parameters (model " + (modelId + 1) + ", opt. iter. " + (k + 1) 
								+ "): gamma = " + gam + ", C = " + c + ", Cneg_pos = " + cneg_pos;
						else
							message = "\nSVM parameters (model " + (modelId + 1) + ", opt. iter. " + (k + 1) 
								+ "): C = " + c + ", Cneg_pos = " + cneg_pos;
						updateProgressArea(message);
						
						// create a new list of classifiers separately for each set of parameters
						List<SVMClassifier> classifierList = new ArrayList<SVMClassifier>();
						
						for (int i = 0; i < mSvmConfig.getCVFolds(); i++)
						{
							// create a new SVM classifier
							SVMClassifier classifier = new SVMClassifier();
							classifier.addDataTransformation(1, normalization);
							
							int[] weights = {1, -1};
							double[] cSVC = {1.0, cneg_pos};
							
							classifier.setSVMParameters(mSvmConfig.getKernel(), gam, c, weights, cSVC, mSvmConfig.getProbabilityCount());
							classifierList.add(classifier);
						}
						
						CrossValidation crossValidation = new CrossValidation(classifierList);
						// seed the Random with a constant
						Random seed = new Random(111*k);
						// do the cross-validate and compute q-values
						double[] scores = crossValidation.crossValidation(dataset, mSvmConfig.getCVFolds(), seed, true).getScores(0);
						
						int[] classLabels = new int[dataset.size()];
						for(int i = 0; i < dataset.size(); i++)
						{
							Object val = dataset.getInstance(i).getClassValue();
							// A class value equal to 1 marks a target; any other value marks a
							// decoy.
							classLabels[i] = (val.equals(1) ? FdrTools.IS_TARGET : FdrTools.IS_DECOY);
						}
						
						double[] qValues = FdrTools.computeQValues(scores, classLabels, mConfig);
						for(int i = 0; i < qValues.length; i++)
						{
							if(qValues[i] < mSvmConfig.getQValueOptimization())
							{
								if(classLabels[i] == FdrTools.IS_TARGET)
									params[paramId]++;
							}
						}
						
						paramId++;
					}
				}
			}
		}
		
		// Integer division, so averages are truncated; for 2 iterations, a total of 7 becomes 3.
		for(int i = 0; i < params.length; i++)
			params[i] /= mSvmConfig.getOptimizeIter();
		
		// find max
		int max = 0;
		for(int i = 0; i < params.length; i++)
			max = params[i] > params[max] ? i : max;
		
		return max;
	}
	
	/**
	 * Write failures are printed and swallowed, so training goes on without a saved model.
	 */
	protected void saveModel(SVMClassifier classifier, String modelName)
	{
		try
		{
			classifier.saveModel(modelName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
