package ixvevo.ml.svm;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

import ixvevo.system.MScanSystemTools;

public class LibSVM
{
	//params, problem and model
	private svm_problem mProblem = null;
	private svm_parameter mParameters = null;
	private svm_model 	mModel = null;			
	
	//default constructors
	public LibSVM()
	{
		mParameters = new svm_parameter();
		// default values for tuning		
		
		mParameters.svm_type 	= svm_parameter.C_SVC;///C_SVC, C-SVC
		mParameters.kernel_type = svm_parameter.RBF;//LINEAR, POLY, RBF
		mParameters.degree 		= 3;							// for poly
		mParameters.gamma 		= 0.0;	// for poly/rbf/sigmoid
		mParameters.coef0 		= 0;									// for poly/sigmoid
		
		//params not being used for kernel_types, C_SVC, EPSILON_SVR
		mParameters.nu 					= 0.5;
		//svm params
		mParameters.cache_size 	= 100;//default value
		mParameters.C 					= 1.0;//cost
		mParameters.eps 				= 1e-3;
		mParameters.p 					= 0.1;
		
		mParameters.shrinking	= 1;//using by default the shrinking heuristics
		// With probability estimates off, svm_predict_probability in evaluatePred falls back to
		// plain prediction and returns a class label.
		mParameters.probability = 0;
		mParameters.nr_weight 	= 0;
		mParameters.weight_label = null;
		mParameters.weight 		= null;		
	}
	
	public void setSVMParameters(int svmType, int kernelType, double gamma, double costC)
	{
		mParameters.svm_type = svmType;	
		mParameters.kernel_type = kernelType;	
		mParameters.gamma = gamma;
		mParameters.C = costC;
		
		System.out.println("SVM params:");
		MScanSystemTools.printFields(mParameters);
	}
	
	//using cache size and epsilon parameter
	public void setSVMParameters(int svmType, int kernelType, double gamma, double costC, double epsilon, double cacheSize)
	{
		mParameters.svm_type = svmType;	
		mParameters.kernel_type = kernelType;	
		mParameters.gamma = gamma;
		mParameters.C = costC;
		mParameters.cache_size = cacheSize;
		mParameters.eps = epsilon;
		
		System.out.println("SVM params:");
		MScanSystemTools.printFields(mParameters);		
	}
	
	
	/**@param data: double[i-th sample][0-th is the label instance]
	 * @param node = value: the feature value
     * @param node - index:the feature index, start by 1
	 * */
	public void defineSVMProblem(double[][] data)
	{
		//data: [samplesCount][n + 1(for label)]
		int instancesCount = data.length;
		// The feature count comes from the first row, so every row must have the same length.
		int featuresCount = data[0].length - 1;
		
		mProblem = new svm_problem();
		
		mProblem.y = new double[instancesCount];//label
		mProblem.l = instancesCount;			//total observations
		mProblem.x = new svm_node[instancesCount][featuresCount];
		
		svm_node instance = null;
		svm_node[] arrayInstance = null;
		double[] rowInstance = null;
		
		//for each sample
		for(int i=0;i<data.length;i++)
		{
			rowInstance = data[i];
			arrayInstance = new svm_node[featuresCount];
			
			//for each attribute
			for(int j=1;j<rowInstance.length;j++)
			{ 	
				instance = new svm_node();
				// Indices are 1-based and dense: every feature, including zeros, gets its own
				// node.
				instance.index = j;//starting by 1
				instance.value = rowInstance[j];		
				arrayInstance[j-1] = instance;
			}
			mProblem.x[i] = arrayInstance;
			
			//label assigment: 0.0 or negative ones troubles svm
			if(data[i][0]<=0.0)
			{				
				mProblem.y[i] = -1.0;
				continue;
			}
				
			mProblem.y[i] = data[i][0];//label of the sample
		}
	}
	
	
	public svm_model svmTrain()
	{
		if(mParameters.gamma == 0.0 && mProblem.x.length > 0 && mProblem.x[0].length > 0)
			mParameters.gamma = 1.0 / mProblem.x[0].length;
		mModel = svm.svm_train(mProblem, mParameters);	
		return mModel;
	}
	
	public double evaluatePred(double[] sample, svm_model model)
	{
		// Column 0 holds the label and is skipped, matching the training row layout.
		svm_node vector[] = new svm_node[sample.length-1];//without label
		svm_node instance = null;
		double dblPred = -Double.MAX_VALUE;
		int[] labels = null;
		
		for(int i=1;i<sample.length;i++)
		{ 
			instance = new svm_node();					
            instance.index = i;
            instance.value = sample[i];					
			vector[i-1] = instance;
		}
		
		labels = new int[svm.svm_get_nr_class(model)];
		svm.svm_get_labels(model, labels);
		
		dblPred = svm.svm_predict_probability(model, vector, new double[2]);
		
		return dblPred;
	}
	
	public double[] svmPredict(double[][] testSamples, svm_model model)
	{
		double[] ret = new double[testSamples.length];
		
		for(int i=0;i<testSamples.length;i++)
			ret[i] = evaluatePred(testSamples[i], model);
		
		return ret;
	}
	
	private static double mappedLabel(double label)
	{
		return label <= 0.0 ? -1.0 : label;
	}
	
	public double evaluateMSE(double[][] testSamples, double[] pred)
	{
		double mse = 0;
		
		for(int i=0;i<testSamples.length;i++)
			mse += (mappedLabel(testSamples[i][0]) - pred[i]) * (mappedLabel(testSamples[i][0]) - pred[i]);
		
		// Mean of squared label errors. Example: labels 1, -1 with predictions 1, 1 give (0 + 4) /
		// 2 = 2.
		return mse / testSamples.length;
	}
	
	public double evaluateError(double[][] testSamples, double[] pred)
	{
		double error = 0;
		
		for(int i=0;i<testSamples.length;i++)
			if(mappedLabel(testSamples[i][0]) != pred[i])
				error++;
		
		// Share of exact mismatches. Example: 1 wrong out of 4 gives 0.25.
		return error / testSamples.length;
	}		
}
