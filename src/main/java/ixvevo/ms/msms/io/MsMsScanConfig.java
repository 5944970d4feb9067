package ixvevo.ms.msms.io;

import java.io.Serializable;

import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * Options for a file reader, passed to every MsMsFileReader created by
 * MsMsFileTools.getFileReader.
 */
public class MsMsScanConfig implements Serializable
{
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 297583776862630540L;
	
	// Storage options
	
	/**
	 * Protein score threshold
	 */
	public double	mProteinScoreThreshold	= 0.0;
	/**
	 * Controls whether peptides assigned to the same spectrum are stored
	 */
	public boolean mSamePeptidesSet = true;
	/**
	 * Peptides not assigned to any protein.
	 * Not all search engines will give this information
	 */
	public boolean mNotAssignedPeptides	= true;
	/**
	 * Peptides scoring below the threshold will be stored
	 */
	public boolean mBelowThreshPeptides	= true;
	/**
	 * Protein identity information (i.e. protein symbol, score, etc...)
	 * will be read
	 */
	public boolean mGetIdentity	= true;
	/**
	 * Protein merge information (lists of
	 * identical, identically-sequenced and subsequent proteins)
	 * will be read
	 */
	public boolean mGetMerge = true;
	/**
	 * Protein/peptide PTM/variable modifications positions
	 * will be read
	 */
	public boolean mGetPTMsPos = true;
	/**
	 * Decoy database searches results (peptides)/identities (proteins) will not be ignored
	 */
	public boolean mGetDecoy = true;
	/**
	 * Spectra intensity data will be taken into account
	 */
	public boolean mGetIntensity = true;
	public double mPeptideScoreThreshold = -1.0;
	public int	mPeptideScoreMethod	= 0;
	/**
	 * Masses not assigned to any spectrum will be taken from search-results files
	 */
	public boolean mNotAssignedMasses = true;
	/**
	 * If TRUE, proteins will be sorted according to score
	 */
	public boolean mSortProteins = true;
	/**
	 * If TRUE, peptides will be sorted according to staring position in protein
	 */
	public boolean mSortPeptides = false;
	/**
	 * If TRUE, error tolerant PTMs will be expanded
	 */
	public boolean mExpandErrorTolPTMs = true;
	/**
	 * If TRUE, scan masses will be updated
	 */
	public boolean	mUpdateMass	= false;
	
	public boolean mUpdateIp = false;
	
	public boolean mUpdateRtPred = false;
	
	public boolean mGetITraq = false;
	
	public iTraqConfig mITraqConfig = null;
	
	// common file reader
	
	public int mDb = 0;
	/** To which database engine does the scanned file belong*/
	public int mDbEngine = -1;
	/**
	 * Like mDbEngine, -1 means unset until MsMsFileTools.getFileReader fills it from the chosen
	 * format.
	 */
	public int mDbEngineFileFormat = -1;
	
	/**
	 * Refers to the FdrTools array itself, not a copy.
	 */
	public String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;
	
	public boolean mOnlyFirstAssignment = true;
	public boolean mReadProteins = true;
	public boolean mReadSpectra = false;
	/** Do not store any information for proteins, just scans data*/
	public boolean mOnlyHeader = false;
	
	// MSparky-specific
	public int mMSparkyValue = MSPARKY_VALUE_HEIGHT;
	/**
	 * Holds one of the MSPARKY_PEAK_* values.
	 */
	public int mMSparkyPeaks = MSPARKY_PEAK_HIGHEST;
	public boolean mMSparkyReplaceZeros = true;
	public boolean mMSparkyRemoveNaNQueries = false;
	
	// MSparky-related options descriptions
	public static final String[] MSPARKY_VALUE_STR = {
		"Peak height",
		"Volume"
	};
	/**
	 * Indexes into MSPARKY_VALUE_STR, so each value must match its label's position, for example
	 * VOLUME = 1 for "Volume".
	 */
	public static final int MSPARKY_VALUE_HEIGHT = 0;
	public static final int MSPARKY_VALUE_VOLUME = 1;
	public static final String[] MSPARKY_PEAK_STR = {
		"First",
		"Highest",
		"Two highest",
		"All peaks"
	};
	/**
	 * Indexes into MSPARKY_PEAK_STR, for example PEAK_2HIGHEST = 2 for "Two highest".
	 */
	public static final int MSPARKY_PEAK_FIRST = 0;
	public static final int MSPARKY_PEAK_HIGHEST = 1;
	public static final int MSPARKY_PEAK_2HIGHEST = 2;
	public static final int MSPARKY_PEAK_ALL = 3;
	
	public MsMsScanConfig() {}
	
	/**
	 * Copies every public option, so any new field must be added here too.
	 */
	public MsMsScanConfig(MsMsScanConfig config)
	{
		mDb = config.mDb;
		
		mProteinScoreThreshold = config.mProteinScoreThreshold;
		mSamePeptidesSet = config.mSamePeptidesSet;
		mNotAssignedPeptides = config.mNotAssignedPeptides;
		mBelowThreshPeptides = config.mBelowThreshPeptides;
		mGetIdentity = config.mGetIdentity;
		mGetMerge = config.mGetMerge;
		mGetPTMsPos = config.mGetPTMsPos;
		mGetDecoy = config.mGetDecoy;
		mGetIntensity = config.mGetIntensity;
		mPeptideScoreThreshold = config.mPeptideScoreThreshold;
		mPeptideScoreMethod = config.mPeptideScoreMethod;
		mNotAssignedMasses = config.mNotAssignedMasses;
		mSortProteins = config.mSortProteins;
		mSortPeptides = config.mSortPeptides;
		mExpandErrorTolPTMs = config.mExpandErrorTolPTMs;
		
		mDb = config.mDb;
		mDbEngine = config.mDbEngine;
		mDbEngineFileFormat = config.mDbEngineFileFormat;
		
		mUpdateMass = config.mUpdateMass;
		mUpdateRtPred = config.mUpdateRtPred;
		mUpdateIp = config.mUpdateIp;
		// The array reference is shared, so changing elements through either config affects both.
		mDecoyProteinId = config.mDecoyProteinId;
		
		mGetITraq = config.mGetITraq;
		// Copied with its own constructor, so the two configs do not share iTraq settings.
		mITraqConfig = (config.mITraqConfig != null ? new iTraqConfig(config.mITraqConfig) : null);
		
		mOnlyFirstAssignment = config.mOnlyFirstAssignment;
		mReadProteins = config.mReadProteins;
		mReadSpectra = config.mReadSpectra;
		mOnlyHeader = config.mOnlyHeader;
		
		mMSparkyValue = config.mMSparkyValue;
		mMSparkyPeaks = config.mMSparkyPeaks;
		mMSparkyReplaceZeros = config.mMSparkyReplaceZeros;
		mMSparkyRemoveNaNQueries = config.mMSparkyRemoveNaNQueries;
	}
}
