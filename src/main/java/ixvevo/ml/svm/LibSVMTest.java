/*
 * Trains a C-SVC model with an RBF kernel, predicts the training rows themselves and prints the
 * fraction misclassified.
 */
package ixvevo.ml.svm;

import libsvm.svm_model;
import libsvm.svm_parameter;

public class LibSVMTest
{
	public static void main(String args[])
	{
		// Each row must put the label first, then the features.
		double[][] testData = null;//load here
		
		
		LibSVM libsvm = new LibSVM();
		
		//def params
		int SVM_Type = svm_parameter.C_SVC;
		int Kernel_Type =  svm_parameter.RBF; 
		double gamma = 0.1;
		double C = 10.0;
		
		libsvm.setSVMParameters(SVM_Type, Kernel_Type, gamma, C);
		
		libsvm.defineSVMProblem(testData);	
		
		svm_model trainedModel = libsvm.svmTrain();
		
		//evaluate
		double[] pred = libsvm.svmPredict(testData, trainedModel);
		
		double error = libsvm.evaluateError(testData, pred);
		System.out.println(error);
	}
}
