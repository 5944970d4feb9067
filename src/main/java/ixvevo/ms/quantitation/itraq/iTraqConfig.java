package ixvevo.ms.quantitation.itraq;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.QuantitationConfig;

/** This class contains configuration parameters for the analysis and output of iTraq data. */
public final class iTraqConfig extends QuantitationConfig {

	/**
	 * Stored instances are deserialized against this value, so changing it makes existing
	 * serialized configs unreadable.
	 */
	private static final long serialVersionUID = -6627240820928874961L;

	/** Known iTraq types. */
	public static final String[] ITRAQ_STR = new String[] {"None", "iTRAQ 4plex", "iTRAQ 8plex", "TMT 6plex", "TMT 10plex"};

	/** Number of channels in the iTRAQ 4-plex. */
	public static final int ITRAQ4PLEX = 4;
	/** Number of channels in the iTRAQ 8-plex. */
	public static final int ITRAQ8PLEX = 8;
	/** Number of channels in the TMT 6-plex. */
	public static final int TMT6PLEX = 6;
	/** Number of channels in the TMT 10-plex. */
	public static final int TMT10PLEX = 10;
	
	/** Reporter ion channels for the iTRAQ 4-plex. */
	public static final String[] ITRAQ4PLEX_CHANNEL_STR = new String[] {"114", "115", "116", "117"};
	/** M/Z values for the iTRAQ 4-plex reporter ions. */
	public static final double[] ITRAQ4PLEX_MZ = new double[] {114.111228, 115.108263, 116.111618, 117.114973};
	/** Correction table for impurities in the iTRAQ 4-plex reporter ions. In (i,j) j isotopic contamination of reporter i. */
	public static final double[] ITRAQ4PLEX_CORRECTION = new double[] {0.929, 0.02, 0.0, 0.0, 0.059, 0.923, 0.03, 0.001, 0.002, 0.056, 0.924, 0.04, 0.0, 0.001, 0.045, 0.923};

	/** Reporter ion channels for the iTRAQ 8-plex. */
	public static final String[] ITRAQ8PLEX_CHANNEL_STR = new String[] {"113", "114", "115", "116", "117", "118", "119", "121"};
	/** M/Z values for the iTRAQ 8-plex reporter ions. */
	public static final double[] ITRAQ8PLEX_MZ = new double[] {113.107873, 114.111228, 115.108263, 116.111618, 117.114973, 118.112008, 119.115363, 121.122072};
	/** Correction table for impurities in the iTRAQ 8-plex reporter ions. In (i,j), j isotopic contamination of reporter i. */
	public static final double[] ITRAQ8PLEX_CORRECTION = new double[] {0.9287, 0.0094, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0689,
																	   0.93, 0.0188, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0024,
																	   0.059, 0.9312, 0.0282, 0.0006, 0.0, 0.0, 0.0, 0.0, 0.0016,
																	   0.049, 0.9321, 0.0377, 0.0009, 0.0, 0.0, 0.0, 0.0, 0.001,
																	   0.039, 0.9329, 0.0471, 0.0014, 0.0, 0.0, 0.0, 0.0, 0.0007,
																	   0.0288, 0.9329, 0.0566, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0191,
																	   0.9333, 0.0027, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.9211};
	
	/** Reporter ion channels for the TMT 6-plex. */
	public static final String[] TMT6PLEX_CHANNEL_STR = new String[] {"126", "127N", "128C", "129N", "130C", "131"};
	/** M/Z values for the TMT 6-plex reporter ions. */
	public static final double[] TMT6PLEX_MZ = new double[] {126.127726, 127.124761, 128.134436, 129.131471, 130.141145, 131.138180};
	/** Correction table for impurities in the TMT 6-plex reporter ions. */
	public static final double[] TMT6PLEX_CORRECTION = new double[] {0.939, 0.005, 0.0, 0.0, 0.0, 0.0,
																	 0.061, 0.928, 0.011, 0.0, 0.0, 0.0,
																	 0.0, 0.067, 0.947, 0.017, 0.0, 0.0,
																	 0.0, 0.0, 0.042, 0.942, 0.016, 0.002,
																	 0.0, 0.0, 0.0, 0.041, 0.963, 0.032,
																	 0.0, 0.0, 0.0, 0.0, 0.021, 0.938};
	
	/** Reporter ion channels for the TMT 10-plex. */
	public static final String[] TMT10PLEX_CHANNEL_STR = new String[] {"126", "127N", "127C", "128N", "128C", "129N", "129C", "130N", "130C", "131"};
	/** M/Z values for the TMT 10-plex reporter ions. */
	public static final double[] TMT10PLEX_MZ = new double[] {126.127726, 127.124761, 127.131081, 128.128116, 128.134436, 129.131471, 129.137790, 130.134825, 130.141145, 131.138180};
	/** Correction table for impurities in the TMT 10-plex reporter ions. The table holds no impurity values for 131: its column takes 131 as pure. */
	public static final double[] TMT10PLEX_CORRECTION = new double[] {0.950, 0.0, 0.003, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
																	  0.0, 0.940, 0.0, 0.004, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
																	  0.050, 0.0, 0.949, 0.0, 0.006, 0.0, 0.0, 0.0, 0.0, 0.0,
																	  0.0, 0.058, 0.0, 0.955, 0.0, 0.008, 0.0, 0.001, 0.0, 0.0,
																	  0.0, 0.0, 0.048, 0.0, 0.964, 0.0, 0.014, 0.0, 0.0, 0.0,
																	  0.0, 0.0, 0.0, 0.041, 0.0, 0.957, 0.0, 0.015, 0.0, 0.0,
																	  0.0, 0.0, 0.0, 0.0, 0.030, 0.0, 0.962, 0.0, 0.017, 0.0,
																	  0.0, 0.0, 0.0, 0.0, 0.0, 0.035, 0.0, 0.928, 0.0, 0.0,
																	  0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.024, 0.0, 0.965, 0.0,
																	  0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.024, 0.0, 1.0};
	
	
	/** iTRAQ 4-plex PTMs: fixed, variable and cysteine PTMs. */
	public static final String[][] ITRAQ4PLEX_PTMS = new String[][] {{"iTRAQ4plex (K)", "iTRAQ4plex (N-term)"},
																	 {"iTRAQ4plex (Y)"},
																	 {"Methylthio (C)"}};
	
	/** iTRAQ 8-plex PTMs: fixed, variable and cysteine PTMs. */
	public static final String[][] ITRAQ8PLEX_PTMS = new String[][] {{"iTRAQ8plex (K)", "iTRAQ8plex (N-term)"},
																	 {"iTRAQ8plex (Y)"},
																	 {"Methylthio (C)"}};

	/** Index for fixed PTMs. */
	public static final int ITRAQ_FIXED_PTMS = 0;
	/** Index for variable PTMs. */
	public static final int ITRAQ_VARIABLE_PTMS = 1;
	/** Index for cysteine PTMs. */
	public static final int ITRAQ_C_PTMS = 2;
	
	/** iTRAQ graph colors. */
	public static final Color[] ITRAQ_COLORS = new Color[] {Color.blue, Color.green, Color.red, Color.orange, Color.magenta, Color.gray, Color.cyan, Color.pink, Color.darkGray, new Color(139, 69, 19)};
	
	/** Peptide selection labels. */
	public static final String[] PEPTIDES_STR = new String[] {"All", "Unique"};
	/** Indices. All peptides or unique peptides only. */
	public static final int PEPTIDES_ALL = 0;
	/**
	 * Each index constant is a position in the matching label array above and must stay in step
	 * with it.
	 */
	public static final int PEPTIDES_UNIQUE = 1;
	
	/** Ratio. */
	public static final String[] RATIO_STR = new String[] {"Geometric mean", "Median"};
	/** Indices. Geometric mean, median. */
	public static final int RATIO_GMEAN = 0;
	public static final int RATIO_MEDIAN = 1;

	/** Normalization. */
	public static final String[] NORM_STR = new String[] {"None", "Median", "Median (splitted)"};
	/** Indices. None, median or split median. */
	public static final int NORM_NONE = 0;
	public static final int NORM_MEDIAN = 1;
	/**
	 * Must equal the position of "Median (splitted)" in NORM_STR.
	 */
	public static final int NORM_MEDIAN_SPLIT = 2;
	
	/** P-value correction (more than one hypothesis coming from one population). */
	public static final String[] PADJUST_STR = new String[] {"None", "FDR BH"};
	/** Indices. */
	public static final int PADJUST_NONE = 0;
	/**
	 * Must equal the position of "FDR BH" in PADJUST_STR.
	 */
	public static final int PADJUST_FDR_BH = 1;
	
	/** Test method labels. */
	public static final String[] TEST_STR = new String[] {"t-test", "resampling"};
	/** T-test. */
	public static final int TEST_TTEST = 0;
	/** Hypothesis testing by resampling (randomization). */
	public static final int TEST_TTEST_RES = 1;
	/** Wilcoxon test. */
	public static final int TEST_WILCOXON = 2;
	

	/** Correction table. */
	public double[] mCorrectionTable = null;
	/** Number of channels. */
	public int mChannelsCount = ITRAQ4PLEX;
	
	
	// Analysis
	
	/** Number of classes. */
	public int mClassesCount = 0;
	/** Class indices. Array of vectors of indices (most complex case but maximal flexibility). */
	public Vector<int[]> mClasses = null;
	/** Class names. */
	public Vector<String> mClassNames = null;
	/** Reference class. */
	public int mReferenceClass = 0;
	
	/** Method for replicates/channels aggregation. */
	public int mRatio = RATIO_GMEAN;
	/** Threshold for peak detection. */
	public double mPeakThreshold = 10.0d;
	
	/** Normalization method. */
	public int mNormMethod = NORM_MEDIAN;
	/** Normalization coefficients. */
	public double[][] mNormCoeffs = null;

	/** Quantification based on all the peptides. */
	public int mPeptidesUnique = PEPTIDES_ALL;
	/** Minimum number of quantifying queries. */
	public int mQueriesMinCount = 2;

	/** Test method. */
	public int mTest = TEST_TTEST;
	/** Iterations for the resampling test. */
	public int mTestResIterations = 10000;
	/** Mean values of randomly generated populations for the resampling test. */
	public double[][] mTestResM = null;
	/** Standard deviations of randomly generated populations for the resampling test. */
	public double[] mTestResS = null;
	
	/** P-adjust method. */
	public int mPAdjust = PADJUST_NONE;
	
	/** iTraq parameters. */
	public iTraqConfig(final int nItraqType) {
		// Set the number of channels
		mChannelsCount = nItraqType;
		// Set one to one class and channel names
		mClassesCount = mChannelsCount;
		// The plex type is its channel count. One class is made per channel, class i holding only
		// channel i and named after it. A count with no channel table gives null here, so any
		// positive unknown count fails on channels[i].
		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		final String[] channels = iTraqConfig.getChannelTable(mChannelsCount);
		for (int i = 0 ; i < mClassesCount ; i++) {
			mClasses.add(new int[] {i});
			mClassNames.add(channels[i]);
		}
		mReferenceClass = 0;
		// This is the shared static table itself, so writing into it changes the table for every
		// config of the same type.
		mCorrectionTable = iTraqConfig.getCorrectionTable(mChannelsCount);
	}
	
	/** Copy-constructor. */
	public iTraqConfig(final iTraqConfig config) {
		super();
		mChannelsCount = config.mChannelsCount;
		// The source must have a non-null correction table. The table is copied value by value so
		// the copy never shares the array with the source.
		mCorrectionTable = new double[config.mCorrectionTable.length];
		for (int i = 0 ; i < config.mCorrectionTable.length ; i++)
			mCorrectionTable[i] = config.mCorrectionTable[i];
		mClassesCount = config.mClassesCount;
		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		for (int i = 0 ; i < mClassesCount ; i++) {
			// Index arrays and names are copied too, so editing the copy's classes leaves the
			// source unchanged.
			final int[] classIndices = config.mClasses.get(i);
			final int[] classIndicesCopy = new int[classIndices.length];
			for (int j = 0 ; j < classIndices.length ; j++)
				classIndicesCopy[j] = classIndices[j];
			mClasses.add(classIndicesCopy);
			mClassNames.add(new String(config.mClassNames.get(i)));
		}
		mReferenceClass = config.mReferenceClass;
		mPeakThreshold = config.mPeakThreshold;
		mNormMethod = config.mNormMethod;
		mRatio = config.mRatio;
		// mScoreMethod, mScoreThreshold and mMinPeptidesCount come from QuantitationConfig.
		// mNormCoeffs, mTestResM and mTestResS are not copied and stay null.
		mScoreMethod = config.mScoreMethod;
		mScoreThreshold = config.mScoreThreshold;
		mPeptidesUnique = config.mPeptidesUnique;
		mMinPeptidesCount = config.mMinPeptidesCount;
		mQueriesMinCount = config.mQueriesMinCount;
		mTest = config.mTest;
		mTestResIterations = config.mTestResIterations;
		mPAdjust = config.mPAdjust; 
	}
	
	/** Instantiate parameters from a string.
	    @param sParams String containing parameters.
	 */
	public iTraqConfig(final String sParams) throws NumberFormatException, IndexOutOfBoundsException, NoSuchElementException {
		super();
		// Channels
		final StringTokenizer st1 = new StringTokenizer(sParams);
		// The tokens must follow the toString layout: channels, class count, reference class, then
		// for each class its name, its index count and the indices. With the default 4-plex this
		// is "4 4 0 114 1 0 115 1 1 116 1 2 117 1 3". Too few tokens throw NoSuchElementException,
		// and extra tokens are ignored.
		final int nChannels = Integer.parseInt(st1.nextToken());
		mChannelsCount = nChannels;
		// Class and classes counts
		final int nClassesCount = Integer.parseInt(st1.nextToken());
		// The reference class comes before the class list, matching the order toString writes.
		final int nReferenceClass = Integer.parseInt(st1.nextToken());
		mClassesCount = nClassesCount;
		mReferenceClass = nReferenceClass;
		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		for (int i = 0 ; i < mClassesCount ; i++) {
			// Names are split on whitespace, so a class name containing a space shifts every later
			// token.
			final String sClassName = st1.nextToken();
			mClassNames.add(sClassName);
			final int nClassIndices = Integer.parseInt(st1.nextToken());
			final int[] classIndices = new int[nClassIndices];
			for (int j = 0 ; j < classIndices.length ; j++)
				classIndices[j] = Integer.parseInt(st1.nextToken());
			mClasses.add(classIndices);
		}
		// Only the channel count is kept from the type. An unknown count leaves the correction
		// table null.
		mCorrectionTable = iTraqConfig.getCorrectionTable(nChannels);
	}
	
	/** Set programme-specific parameters.
	    @param mParams Quantitation parameters.
	 */
	@Override
	public void setParameters(final MScanParameters mParams) {
	}
	
	/** Get programme-specific parameters.
	    @param mParams Quantitation parameters.
	 */
	@Override
	public void getParameters(final MScanParameters mParams) {
	}
	
	/** Checking user input in iTraq application specific parameters.
	    @param mParams Quantitation parameters.
	*/
	@Override
	public void checkParameters(final MScanParameters mParams) {
	}

	/**
	 * Returns null when the channel count is not one of the four known plex sizes.
	 */
	public String getName() {
		return iTraqConfig.getItraqName(mChannelsCount);
	}	
	
	/** Auxiliary function to get correction table.  */
	public static double[] getCorrectionTable(final int nItraqType) {
		// The key is the channel count, for example 8 selects the iTRAQ 8-plex table. Any other
		// value returns null. The returned array is the static constant, not a copy.
		double[] result = null;
		if (nItraqType == iTraqConfig.ITRAQ4PLEX)
			result = iTraqConfig.ITRAQ4PLEX_CORRECTION;
		else if (nItraqType == iTraqConfig.ITRAQ8PLEX)
			result = iTraqConfig.ITRAQ8PLEX_CORRECTION;
		else if (nItraqType == iTraqConfig.TMT6PLEX)
			result = iTraqConfig.TMT6PLEX_CORRECTION;
		else if (nItraqType == iTraqConfig.TMT10PLEX)
			result = iTraqConfig.TMT10PLEX_CORRECTION;
		return result;
	}
	
	/** Auxiliary function to get m/z table.  */
	public static double[] getMzTable(final int nItraqType) {
		// Same keying as getCorrectionTable. The returned array is the static constant.
		double[] result = null;
		if (nItraqType == iTraqConfig.ITRAQ4PLEX)
			result = iTraqConfig.ITRAQ4PLEX_MZ;
		else if (nItraqType == iTraqConfig.ITRAQ8PLEX)
			result = iTraqConfig.ITRAQ8PLEX_MZ;
		else if (nItraqType == iTraqConfig.TMT6PLEX)
			result = iTraqConfig.TMT6PLEX_MZ;
		else if (nItraqType == iTraqConfig.TMT10PLEX)
			result = iTraqConfig.TMT10PLEX_MZ;
		return result;
	}
	
	/** Auxiliary function to get channel table.  */
	public static String[] getChannelTable(final int nItraqType) {
		// Same keying as getCorrectionTable. The returned array is the static constant.
		String[] result = null;
		if (nItraqType == iTraqConfig.ITRAQ4PLEX)
			result = iTraqConfig.ITRAQ4PLEX_CHANNEL_STR;
		else if (nItraqType == iTraqConfig.ITRAQ8PLEX)
			result = iTraqConfig.ITRAQ8PLEX_CHANNEL_STR;
		else if (nItraqType == iTraqConfig.TMT6PLEX)
			result = iTraqConfig.TMT6PLEX_CHANNEL_STR;
		else if (nItraqType == iTraqConfig.TMT10PLEX)
			result = iTraqConfig.TMT10PLEX_CHANNEL_STR;
		return result;
	}
	
	/** Auxiliary function to get human readable quantitation name. */
	public static String getItraqName(final int nItraqType) {
		// Returns the ITRAQ_STR label for a channel count and null for any other count. "None" is
		// never returned.
		String name = null;
		if (nItraqType == iTraqConfig.ITRAQ4PLEX)
			name = iTraqConfig.ITRAQ_STR[1];
		else if (nItraqType == iTraqConfig.ITRAQ8PLEX)
			name = iTraqConfig.ITRAQ_STR[2];
		else if (nItraqType == iTraqConfig.TMT6PLEX)
			name = iTraqConfig.ITRAQ_STR[3];
		else if (nItraqType == iTraqConfig.TMT10PLEX)
			name = iTraqConfig.ITRAQ_STR[4];
		return name;
	}
	
	/** Auxiliary function to get int quantitation type from human readable name. */
	public static int getItraqType(final String itraqName) {
		// Returns -1 for null, for "None" and for any unknown label. The match is exact and
		// case-sensitive.
		int itraqType = -1;
		if (itraqName != null) {
			if (itraqName.equals(iTraqConfig.ITRAQ_STR[1]))
				itraqType = iTraqConfig.ITRAQ4PLEX;
			else if (itraqName.equals(iTraqConfig.ITRAQ_STR[2]))
				itraqType = iTraqConfig.ITRAQ8PLEX;
			else if (itraqName.equals(iTraqConfig.ITRAQ_STR[3]))
				itraqType = iTraqConfig.TMT6PLEX;
			else if (itraqName.equals(iTraqConfig.ITRAQ_STR[4]))
				itraqType = iTraqConfig.TMT10PLEX;
		}
		return itraqType;
	}
	
	/** Builds the reporter ion peaks of the given quantitation type. */
	public static List<MsMsIonPeak> getIons(final int itraqType) {
		// The type must be a known channel count; otherwise mzTable is null and the loop throws.
		final double[] mzTable = iTraqConfig.getMzTable(itraqType);
		final String[] channelTable = iTraqConfig.getChannelTable(itraqType);
		final List<MsMsIonPeak> ions = new ArrayList<MsMsIonPeak>(mzTable.length);
		for (int i = 0 ; i < mzTable.length ; i++) {
			// Every reporter peak gets intensity 1.0, and its label comes from the channel at the
			// same index.
			final MsMsIonPeak peak = new MsMsIonPeak(mzTable[i], 1.0d);
			peak.setLabel(channelTable[i]);
			ions.add(peak);
		}
		return ions;
	}
	/** Convert parameters to serializable string.
	 * @return String containing parameters.
	 */
	@Override
	public String toString() {
		// The output is the exact token layout read by the String constructor, with a trailing
		// space after the last token.
		StringBuffer sb = new StringBuffer("");
		sb.append(mChannelsCount);
		sb.append(" ");
		sb.append(mClassesCount);
		sb.append(" ");
		sb.append(mReferenceClass);
		sb.append(" ");
		// Each class
		for (int i = 0 ; i < mClassesCount ; i++) {
			sb.append(mClassNames.get(i));
			sb.append(" ");
			// Iterate over indices of each class
			final int[] classIndices = mClasses.get(i);
			sb.append(classIndices.length);
			sb.append(" ");
			for (int j = 0 ; j < classIndices.length ; j++) {
				sb.append(classIndices[j]);
				sb.append(" ");
			}
		}
		return sb.toString();
	}
}
