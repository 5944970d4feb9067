package ixvevo.ms.proteotypic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;

import libsvm.svm;
import libsvm.svm_model;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.proteotypic.io.FeatureCoeffsParser;
import ixvevo.ms.rt.RTPredictor;

/**
 * configuration for proteotypic predictor
 *
 */
public class ProteotypicPredictorConfig {
	
	/**
	 * A class loader resource path. Each model is a pair of files, <name>.svm and <name>.xml.
	 */
	public static final String DEFAULT_MODEL_HOME = "ixvevo/ms/proteotypic/models/";
	public static final String DEFAULT_MODEL_FILE = "24features";

	private String mModelName = null; // model name
	private AminoAcidFeaturesConfig mFeatures = null; // amino acid features
	private svm_model mSvmModel = null;  // svm model
	private FeatureCoeffs[] mNormCoeffs = null;	  // normalization coefficients
	
	public ProteotypicPredictorConfig(String modelName)
	throws MScanException
	{
		setModel(modelName);
	} // end Constructor

	public ProteotypicPredictorConfig()
	throws MScanException
	{
		this(null);
	} // end Constructor

	/**
	 * get model name
	 */
	public String getModelName() {
		return mModelName;
	} // end getModelName( )

	/**
	 * get number of features
	 * @return num of features
	 */
	public int getFeatureCount() {
		// Needs setModel to have succeeded; mFeatures is null before that.
		return mFeatures.size( );
	} // end getFeatureCount( )

	/**
	 * get amino acids features configuration
	 * @return amino acids features
	 */
	public AminoAcidFeaturesConfig getFeatures() {
		return mFeatures;
	} // end getFeatures( )

	/**
	 * get SVM model
	 * @return model
	 */
	public svm_model getSvmModel() {
		return mSvmModel;
	} // end getSvmModel( )

	/**
	 * get normalization coeffs
	 * @return normalization coeffs
	 */
	public FeatureCoeffs[] getNormCoeffs() {
		return mNormCoeffs;
	} // end getNormCoeffs( )

	/**
	 * get normalization coeff for given feature; index starts at 0, errors are silently ignored
	 * @param index feature index
	 * @return normalization coeff, null for error
	 */
	public FeatureCoeffs getNormCoeff(int index) {
		// Needs mNormCoeffs, which setModel sets.
		if ((index < 0) || (index >= mNormCoeffs.length))
			return null;
		
		return mNormCoeffs[index];
	} // end getNormCoeff( )

	/**
	 * set model
	 * @param modelName model name, with default added if required
	 */
	public void setModel(String modelName)
	throws MScanException
	{
		FeatureCoeffsParser normFileReader = null;
		
		try {

			// set model - with default if required
			if (modelName == null)
				modelName = DEFAULT_MODEL_FILE;
			mModelName = modelName;

			// svm model
			mSvmModel = svm.svm_load_model(new BufferedReader(new InputStreamReader(getClass( ).getClassLoader( ).getResourceAsStream(DEFAULT_MODEL_HOME + modelName + ".svm"))));

			// normalization coefficients
			LinkedHashMap<String, FeatureCoeffs> model2FeatureMap = new LinkedHashMap<String, FeatureCoeffs>( );
			normFileReader = new FeatureCoeffsParser(DEFAULT_MODEL_HOME + modelName + ".xml", true,
													 model2FeatureMap);
			normFileReader.readFile( );

			// store values
			Vector<String> values = new Vector<String>(model2FeatureMap.keySet( ));
			mNormCoeffs = new FeatureCoeffs[values.size( )];
			mFeatures = new AminoAcidFeaturesConfig( );
			for (int i = 0; i < values.size( ); i++) {
				// add feature first, to initialize all parameters
				// hydrophobicity requires retention time predictor
				if (values.get(i).equals(AminoAcidFeatures.getFeatureName(AminoAcidFeatures.RT) ) == true)
					mFeatures.addFeature(values.get(i), new RTPredictor(1));
				else
					mFeatures.addFeature(values.get(i));
				mNormCoeffs[i] = model2FeatureMap.get(values.get(i));
			}
		}
		catch(Exception e){
			throw new MScanException(e.toString( ));
		}
	} // end setModel( )

} // end ProteotypicPredictorConfig
