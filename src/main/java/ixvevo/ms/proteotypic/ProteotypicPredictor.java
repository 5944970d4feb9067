package ixvevo.ms.proteotypic;

import java.util.Vector;

import libsvm.svm;
import libsvm.svm_node;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.system.MScanSystemTools;

/**
 * Support Vector Machine predictor of proteotypic peptides
 *
 */
public class ProteotypicPredictor {

	private ProteotypicPredictorConfig mConfig = null;

	/**
	 * Constructor
	 * @param config configuration
	 */
	public ProteotypicPredictor(ProteotypicPredictorConfig config) {
		setConfig(config);
	} // end Constructor

	/**
	 * set configuration
	 * @param config configuration
	 */
	public void setConfig(ProteotypicPredictorConfig config) {
		mConfig = config;
	} // end setConfig( )
	
	/**
	 * get configuration
	 * @return config configuration, null if not set
	 */
	public ProteotypicPredictorConfig getConfig() {
		return mConfig;
	} // end getConfig( )

	/**
	 * requires mFeatures, mSvmModel, mNormCoeffs to be initialized
	 * @return probability, from 0 to 1
	 */
	public double getProbability(String sequence, int mode) {
		// Mode 0 gives 1 if the predicted label is above 0, else 0. Mode 1 gives sProb[0] for such
		// labels, else 0. Mode 2 gives sProb[0]. Any other mode gives 0. sProb follows the label
		// order stored in the model.
		double smScore=0;
		
		svm_node[] sNode=null;
		svm_node sNodeCur;
		FeatureCoeffs sNormCoeffCur;
		int sFeaturesNum=0;
		double[] sFeatureValues=null;

		double sRes = 0;

		// build amino acid features from model, in order to get
		// the values of each feature
		// synchronized for multiple calls
		synchronized(this)
		{			
			// Only the feature computation is synchronized; the normalization and prediction below
			// run unsynchronized.
			sFeatureValues = AminoAcidFeatures.getProperties(sequence, mConfig.getFeatures( ));
		}

		// build svm node of normalized features
		sFeaturesNum = mConfig.getFeatureCount( );
		sNode = new svm_node[sFeaturesNum];
		for (int i=0; i<sFeaturesNum; i++){
			sNormCoeffCur=mConfig.getNormCoeff(i);
			sNodeCur=new svm_node();
			sNodeCur.index=sNormCoeffCur.getId();
			// This maps [xmin, xmin+xrange] onto [ymin, ymin+yrange]. For example, xmin 0, xrange
			// 10, ymin -1, yrange 2 maps 5 to (5-0)*(2/10)-1 = 0. Value i must match coefficient
			// i.
			sNodeCur.value=((sFeatureValues[i]-sNormCoeffCur.getXMin())*(sNormCoeffCur.getYRange()/sNormCoeffCur.getXRange()))+sNormCoeffCur.getYMin();
			sNode[i]=sNodeCur;
		}
				
		// get probabilities
		double[] sProb = new double[mConfig.getSvmModel( ).nr_class];
		smScore = svm.svm_predict_probability(mConfig.getSvmModel( ), sNode, sProb);
		switch (mode) {
		case 0: // binary prediction
			if (smScore > 0)
				sRes = 1;
			else
				sRes = 0;
			break;
		case 1: // binary prediction and score within class 0 or 1
			if (smScore > 0)
				sRes = sProb[0];
			else
				sRes = 0;
			break;
		case 2: // probability - default
			sRes = sProb[0];
			break;
		default: // unknown mode - 0
		}
		
		// limit measurement precision at 7
		sRes = MathFun.toPrecision(sRes, 7);

		return sRes;
	} // end getProbability( )

	public double getProbability(String sequence)
	{
		return getProbability(sequence, 2);
	} // end getProbability( )

	/**
	 * normalize array of values
	 */
	public void normalizeValues(double sFeatureValues[]) {
		FeatureCoeffs sNormCoeffCur;
		int sFeaturesNum=0;
		
		sFeaturesNum = mConfig.getFeatureCount( );
		for (int i=0; i<sFeaturesNum; i++){
			sNormCoeffCur=mConfig.getNormCoeff(i);
			// Same mapping as getProbability, applied in place. The array needs at least
			// getFeatureCount() entries.
			sFeatureValues[i]=((sFeatureValues[i]-sNormCoeffCur.getXMin())*(sNormCoeffCur.getYRange()/sNormCoeffCur.getXRange()))+sNormCoeffCur.getYMin();
		}
	} // end normalizeValues( )

	/**
	 * get list of available models
	 * @return list of available models (model names without file extension)
	 */
	public static String[] getModelsList()
	{
		String[] sListString = null;
		Vector<String> sList = null;

		try
		{
			// system directories
			sList=MScanSystemTools.listDirectory(ProteotypicPredictorConfig.DEFAULT_MODEL_HOME, "svm", true);
			// If listing fails for any reason, the result is a single entry, the default model
			// name.
			sListString=sList.toArray(new String[sList.size()]);
		}
		catch(MScanException e)
		{
			// any error, default
			sListString=new String[1];
			sListString[0]=ProteotypicPredictorConfig.DEFAULT_MODEL_FILE;
		}

		return sListString;
	} // end getModelsList
} // end ProteotypicPredictor
