/*
 * Holds the settings shared by the FDR machine-learning algorithms: the algorithm code and its
 * display name, the q-value threshold, the iteration count and two save flags. The numeric and
 * flag fields carry ConfigParam keys with defaults and ranges, while the algorithm is fixed at
 * construction and its name is looked up from FdrTools.ML_STR. Lombok generates getters and
 * setters without the m prefix, and subclasses add algorithm-specific fields and extend toString.
 */
package ixvevo.ms.fdr.ml;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanParameters;
import ixvevo.ms.fdr.FdrTools;

/**
 * FDR Machine learning configuration
 * 
 */
@ConfigRoot(name="fdr")
@Data
@Accessors(prefix = "m")
@EqualsAndHashCode(callSuper = true)
public class FdrMlConfig extends MScanConfiguration
{
	private static final long serialVersionUID = 6747284222752072797L;
	
	private int     mAlgorithm = FdrTools.ML_NONE;
    private String  mAlgorithmName = "";
    @ConfigParam(name="ml.q_threshold", def="0.2", min="0.0", max="1.0")
    private double  mQValueThreshold = 0.2;
    @ConfigParam(name="ml.iterations", def="1", min="1")
    private int     mIterations = 1;
    @ConfigParam(name="ml.save_model")
    private boolean mSaveModel = false;
    @ConfigParam(name="ml.save_data")
    private boolean mSaveData = false;
	
	
	/**
	 * Class constructor
	 */
	public FdrMlConfig (int algorithm)
	{
		mAlgorithm = algorithm;			
		// The algorithm code indexes FdrTools.ML_STR directly, so a code outside that array's
		// range throws ArrayIndexOutOfBoundsException.
		mAlgorithmName = FdrTools.ML_STR[mAlgorithm];
	}
	
	
	/**
	 * Class copy constructor
	 */
	public FdrMlConfig (FdrMlConfig config)
	{
		mAlgorithm          = config.mAlgorithm;			
		mAlgorithmName      = config.mAlgorithmName;
		mSaveData           = config.mSaveData;
		mSaveModel          = config.mSaveModel;
		mQValueThreshold 	= config.mQValueThreshold;
		mIterations 		= config.mIterations;
	}
	
	
	@Override 
	public void setParameters (MScanParameters parameters)
	{
		setDefaultParameters(parameters);
	}
	
	@Override 
	public void checkParameters (MScanParameters parameters)
	{
	}


	@Override
	public void getParameters(MScanParameters parameters) 
	{
	}
	
	@Override
	public String toString ()
	{
		StringBuffer str = new StringBuffer ("");
		
		// The settings are printed only when a save flag is on; with both flags false, as in the
		// defaults, the result is an empty string.
		if (mSaveModel || mSaveData)
		{
			str.append("\nML q-value threshold: ")
			   .append(mQValueThreshold)
			   .append("\nML iterations: ")
			   .append(mIterations)
			   .append("\nML save model: ")
			   .append(mSaveModel)
			   .append("\nML save train data: ")
			   .append(mSaveData);
		}
		
		return str.toString();
	}
}
