/*
 * Extends the shared FDR machine-learning settings for the SVM algorithm with kernel, model count,
 * cross-validation folds and an optimization block of candidate C, negative/positive C ratio and
 * gamma values. Each instance owns a DbEngineScoringConfig whose fragmentation instrument is set
 * on construction, and the copy constructor builds fresh arrays and a fresh scoring config so a
 * copy can be changed without touching its source. toString appends the SVM settings after the
 * parent's text, showing the optimization block only when optimization is enabled.
 */
package ixvevo.ms.fdr.ml;

import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;

/**
 * FDR Machine learning configuration
 * 
 */
@ConfigRoot(name="fdr")
@Data
@Accessors(prefix = "m")
@EqualsAndHashCode(callSuper = true)
public class FdrMlConfigSVM extends FdrMlConfig
{
	private static final long serialVersionUID = -8602138922931099847L;
	
	@ConfigParam(name="ml.svm.kernel")
	private int         mKernel          = 2; 
    @ConfigParam(name="ml.svm.cv_folds", def="3", min="2")
    private int         mCVFolds         = 3;
    @ConfigParam(name="ml.svm.models", def="1", min="1")
    private int         mModels          = 1;
    @ConfigParam(name="ml.svm.optim")
    private boolean     mOptimize        = true;
    @ConfigParam(name="ml.svm.optim_threshold", def="0.2", min="0.0", max="1.0")
    private double      mQValueOptimization    = 0.2;
    @ConfigParam(name="ml.svm.optim_iter")
    private int         mOptimizeIter    = 5; 
    /**
     * These are candidate lists rather than single values; toString prints them only when
     * optimization is on, and prints gamma only for kernel 2.
     */
    @ConfigParam(name="ml.svm.optim_c")
    private double[]    mC               = {0.1, 1.0, 10.0, 100.0};
    @ConfigParam(name="ml.svm.optim_cneg")
    private double[]    mCneg_pos        = {1.0, 3.0, 10.0};
    @ConfigParam(name="ml.svm.optim_gamma")
    private double[]    mGamma           = {0.01, 0.03, 1.0, 3.0, 10.0}; 
    /**
     * These two fields have no ConfigParam key and are set in code, by the constructors or the
     * generated setters.
     */
    private int         mProbabilityCount = 0;
    private DbEngineScoringConfig mScoreConfig = null;

	
	/**
	 * Class constructor
	 */
	public FdrMlConfigSVM ()
	{
		super(FdrTools.ML_MSCAN_SVM);				
		mScoreConfig = new DbEngineScoringConfig();
		// The copy constructor copies the instrument, so the scoring config gets one here.
		mScoreConfig.getFragmentationConfig().setInstrument(new MsMsFragmentation("Default"));
	}
	
	
	/**
	 * Class copy constructor
	 */
	public FdrMlConfigSVM (FdrMlConfigSVM config)
	{
		super(config);

		mKernel            = config.mKernel;
		mCVFolds      	   = config.mCVFolds;
    	mModels            = config.mModels;
    	mOptimize          = config.mOptimize;
    	mQValueOptimization      = config.mQValueOptimization;
    	mOptimizeIter      = config.mOptimizeIter;
    	// Arrays.copyOf gives the copy its own arrays, so editing one config's candidate list does
    	// not change the other's; a null source array throws NullPointerException here.
    	mC                 = Arrays.copyOf(config.mC, config.mC.length);
    	mCneg_pos          = Arrays.copyOf(config.mCneg_pos, config.mCneg_pos.length);
    	mGamma             = Arrays.copyOf(config.mGamma, config.mGamma.length);
    	mProbabilityCount  = config.mProbabilityCount;
    	mScoreConfig       = new DbEngineScoringConfig(config.getScoreConfig());
	}
	
		
	@Override
	public String toString ()
	{
		StringBuffer str = new StringBuffer(super.toString());
		
		str.append("\nSVM kernel: ")
		   .append(mKernel)
		   .append("\nSVM Models: ")
		   .append(mModels)
		   .append("\nSVM optimization: ")
		   .append(mOptimize);
		
		// With the defaults (kernel 2, optimization on) the text lists 5 iterations, 3 folds, C
		// [0.1, 1.0, 10.0, 100.0], ratios [1.0, 3.0, 10.0] and then the gamma list.
		if (mOptimize)
		{
			str.append("\nSVM optimization iterations: ")
			   .append(mOptimizeIter)
		   	   .append("\nSVM optimization CV folds: ")
		   	   .append(mCVFolds)
	           .append("\nSVM optimization C: ")
	           .append(Arrays.toString(mC))
	           .append("\nSVM optimization C neg/pos ratio: ")
	           .append(Arrays.toString(mCneg_pos));
			
			// gamma is only used by kernel 2
			if (mKernel == 2)
			{
				str.append("\nSVM optimization gamma: ")
	               .append(Arrays.toString(mGamma));
			}
		}
		
		return str.toString();
	}
}
