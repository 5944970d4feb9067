package ixvevo.ms.msms.ptmscoring;

import java.io.BufferedWriter;
import java.io.IOException;

import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Class for PTM score configuration
 * 
 */
public final class PTMScoreConfig
{
	/**
	 * Available PTM scoring algorithms names
	 */
	private final static String[] SCORING_STR = {"PTMScan", "PhosphoRS", "X!Tandem"};
	/**
	 * PTM scoring using PTMScan algorithm
	 */
	public final static int SCORING_PTMSCAN = 0;
	/**
	 * PTM scoring using PhosphoRS algorithm
	 */
	public final static int SCORING_PHOSPHORS = 1;
	/**
	 * PTM scoring using X!Tandem algorithm
	 */
	public final static int SCORING_XTANDEM = 2;

	/**
	 * Available peak depth optimization algorithms names
	 */
	private final static String[] PEAK_DEPTH_STR = {"None", "Global", "Local"};
	/**
	 * Fixed peak depth
	 */
	public final static int PEAK_DEPTH_FIXED = 0;
	/**
	 * Global peak depth optimization
	 */
	public final static int PEAK_DEPTH_OPTIM_GLOBAL = 1;
	/**
	 * Local peak depth optimization
	 */
	public final static int PEAK_DEPTH_OPTIM_LOCAL = 2;

	/**
	 * Max peak depth in the local window
	 */
	public final static int MAX_WINDOW_PEAK_DEPTH = 20;
	/**
	 * Max peak depth for the spectrum
	 */
	public final static int MAX_SPECTRUM_PEAK_DEPTH = 50;

	/**
	 * Peak depth optimization mode
	 */
	private int mPeakDepthOptimization = PEAK_DEPTH_OPTIM_GLOBAL;

	/**
	 * PTM score algorithm
	 */
	private int mScoring = SCORING_PTMSCAN;

	/**
	 * Fragmentation configuration
	 */
	private MsMsFragmentationConfig mFragmentationConfig = null;

	/**
	 * Spectrum processing configuration
	 */
	private MsMsSpectrumProcessingConfig mProcessingConfig = null;

	/**
	 * Default constructor
	 */
	public PTMScoreConfig()
	{
		// The defaults are PTMScan scoring and global peak depth optimization, each with new
		// sub-configurations.
		mFragmentationConfig = new MsMsFragmentationConfig();
		mProcessingConfig = new MsMsSpectrumProcessingConfig();
	}

	/**
	 * Copy constructor
	 * 
	 * @param config PTM score configuration to copy
	 */
	public PTMScoreConfig(PTMScoreConfig config)
	{
		// The sub-configurations are rebuilt, so later edits to the copy do not change the source
		// configuration.
		mFragmentationConfig = new MsMsFragmentationConfig(config.mFragmentationConfig);
		mProcessingConfig = new MsMsSpectrumProcessingConfig(config.mProcessingConfig);
		mPeakDepthOptimization = config.mPeakDepthOptimization;
		mScoring = config.mScoring;
	}

	/**
	 * Get the fragmentation configuration
	 * 
	 * @return the fragmentation configuration
	 */
	public MsMsFragmentationConfig getFragmentationConfig()
	{
		return mFragmentationConfig;
	}

	/**
	 * Get the spectrum processing configuration
	 * 
	 * @return the spectrum processing configuration
	 */
	public MsMsSpectrumProcessingConfig getProcessingConfig()
	{
		return mProcessingConfig;
	}

	/**
	 * Get the PTM peak depth optimization method
	 * 
	 * @return a value indicating the peak depth optimization method
	 * 	{@link #PEAK_DEPTH_FIXED} - no peak depth optimization,
	 *	{@link #PEAK_DEPTH_OPTIM_GLOBAL} - global peak depth optimization,
	 *	{@link #PEAK_DEPTH_OPTIM_LOCAL} - local peak depth optimization
	 */
	public int getPeakDepthOptimization()
	{
		return mPeakDepthOptimization;
	}
	
	/**
	 * Get the PTM scoring mode (algorithm)
	 * 
	 * @return a value indicating the PTM scoring algorithm
	 *  	{@link #SCORING_PTMSCAN} - PTMScan algorithm,
	 *  	{@link #SCORING_PHOSPHORS} - PhosphoRS algorithm,
	 *  	{@link #SCORING_XTANDEM} - X!Tandem algorithm
	 */
	public int getScoring()
	{
		return mScoring;
	}

	/**
	 * Set the fragmentation configuration
	 * 
	 * @param config the fragmentation configuration
	 */
	public void setFragmentationConfig(MsMsFragmentationConfig config)
	{
		// The reference is stored as given, so the caller and this configuration share one object.
		mFragmentationConfig = config;
	}

	/**
	 * Set the spectrum processing configuration
	 * 
	 * @param config the spectrum processing configuration
	 */
	public void setProcessingConfig(MsMsSpectrumProcessingConfig config)
	{
		// toString calls into this object, so it must not be null when the configuration is
		// printed or written.
		mProcessingConfig = config;
	}

	/**
	 * Set the PTM peak depth optimization method
	 * 
	 * @param optim the peak depth optimization method
	 * 	{@link #PEAK_DEPTH_FIXED} - no peak depth optimization,
	 * 	{@link #PEAK_DEPTH_OPTIM_GLOBAL} - global peak depth optimization,
	 * 	{@link #PEAK_DEPTH_OPTIM_LOCAL} - local peak depth optimization
	 */
	public void setPeakDepthOptimization(int optim)
	{
		mPeakDepthOptimization = optim;
	}
	
	/**
	 * Set the PTM scoring mode (algorithm)
	 * 
	 * @param scoring the PTM scoring algorithm
	 * 	{@link #SCORING_PTMSCAN} - PTMScan algorithm,
	 * 	{@link #SCORING_PHOSPHORS} - PhosphoRS algorithm
	 * 	{@link #SCORING_XTANDEM} - X!Tandem algorithm
	 */
	public void setScoring(int scoring)
	{
		mScoring = scoring;
	}

	/**
	 * Get the peak depth optimization names
	 * 
	 * @return the peak depth optimization names
	 */
	public static String[] getPeakDepthOptimNames()
	{
		// This returns the shared array itself, and writing into it changes the names that
		// toString prints in every instance.
		return PEAK_DEPTH_STR;
	}

	/**
	 * Get the scoring algorithms names
	 * 
	 * @return the scoring algorithms names
	 */
	public static String[] getScoringNames()
	{
		return SCORING_STR;
	}

	/**
	 * Get the PTM scoring configuration as a multiline string
	 * 
	 * @return the PTM scoring configuration
	 */
	@Override
	public String toString()
	{
		// The text begins with a newline, so it starts on its own line when appended to other
		// output.
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append("\nPTM scoring");
		// mScoring and mPeakDepthOptimization index the name arrays directly. The setters do not
		// check range, so any value outside 0..2 throws here. The constants must stay equal to
		// their positions in the arrays.
		buffer.append("\nScore: " + SCORING_STR[mScoring]);
		buffer.append("\nPeak depth optimization: " + PEAK_DEPTH_STR[mPeakDepthOptimization]);
		
		// The peak depth from the processing configuration is printed only in fixed mode.
		if (mPeakDepthOptimization == PEAK_DEPTH_FIXED)
			buffer.append(" (peak depth:" + mProcessingConfig.getPeakDepth() + ")");

		buffer.append("\n\nProcessing\n");
		buffer.append(mProcessingConfig.toString(false));
		buffer.append("\nFragmentation\n");
		buffer.append(mFragmentationConfig);		

		return buffer.toString();
	}

	/**
	 * Write the PTM scoring configuration to a buffered writer
	 * @param writer buffered writer
	 */
	public void writeConfig(BufferedWriter writer) throws IOException
	{
		// The stream is neither flushed nor closed here, and any IOException goes to the caller.
		writer.write(toString());
		writer.newLine();
	}
}
