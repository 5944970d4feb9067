package ixvevo.ms.msms.io;

/**
 * A class for storing a configuration for writing a file (peptides list, proteins list etc.) from MS/MS scans optionally filtered.
 */
public final class PeptidesFileWriterConfig {
	
	
	// Constants
	
	/** The list of formats names. */
	private static final String[] FORMAT_STR = {
		"Peptides list",     // FORMAT_PEPTIDES
		"MSparky labels",    // FORMAT_SPARKY
		"Proteins list"      // FORMAT_PROTEINS
	};
	
	/** Peptides list format. */
	public static final int FORMAT_PEPTIDES = 0;
	
	/** MSparky labels format. */
	public static final int FORMAT_SPARKY = 1;
	
	/** Proteins list format. */
	public static final int FORMAT_PROTEINS = 2;
	
	/** Masses list format. */
	public static final int FORMAT_MASS = 3;
	
	
	/** The list of sorting methods names. */
	public static final String[] SORT_STR = {
		"None",            // SORT_NONE
		"Mass",            // SORT_MASS
		"RT",              // SORT_RT
		"Sequence",        // SORT_SEQUENCE
		"Score"            // SORT_SCORE
	};
	
	/** Constant for no sorting of final list. */
	public static final int SORT_NONE = 0;
	
	/** Constant for sorting the final list by mass. */
	public static final int SORT_MASS = 1;
	
	/** Constant for sorting the final list by retention time. */
	public static final int SORT_RT = 2;
	
	/** Constant for sorting the final list by sequence. */
	public static final int SORT_SEQUENCE = 3;
	
	/** Constant for sorting the final list by score. */
	public static final int SORT_SCORE = 4;
	
	/** The peptides identifier separator for labels. */
	public static final String SEPARATOR_ID = "*";
	
	/** The peptides name separator for labels. */
	public static final String SEPARATOR_NAME = "***";
	
	
	// Data
	
	/** The format. */
	public int mFormat = FORMAT_PEPTIDES;
	
	/** The peptides format. */
	public int mPeptidesFormat = 0;
	
	/** The sort mode. */
	public int mSortMode = SORT_NONE;
	
	/** Append the list to an existing file or not? */
	public boolean mAppend = false;
	
	/** The mass precision. */
	public int mMassPrecision = 5;
	
	/** The RT precision. */
	public int mRtPrecision = 3;
	
	/** The RT subrange. */
	public boolean mRtSubrange = false;
	
	/** The RT range minimum value. */
	public double mRtMin = 0.0D;
	
	/** The RT range maximum value. */
	public double mRtMax = 100.0D;
	
	/** The m/z subrange. */
	public boolean mMzSubrange = false;
	
	/** The m/z range minimum value. */
	public double mMzMin = 300.0D;
	
	/** The m/z range maximum value. */
	public double mMzMax = 1500.0D;
	
	/** The score threshold. */
	public float mScoreThreshold = 0f;
	
	/** Exclude peptides with not available RT? */
	public boolean mExcludeNA = false;
	
	/** Merge peptide forms on several charge states? */
	public boolean mPeptideMergeCharges = true;
	
	/** Export peptide sequence? */
	public boolean mPeptideSequence = true;
	
	/** Export peptide mass? */
	public boolean mPeptideMass = true;
	
	/** Export peptide experimental mass? */
	public boolean mPeptideExpMass = true;
	
	/** Export peptide m/z? */
	public boolean mPeptideMz = true;
	
	/** Export peptide experimental m/z? */
	public boolean mPeptideExpMz = true;
	
	/** Export peptide RT? */
	public boolean mPeptideRt = true;
	
	/** Export peptide predicted RT? */
	public boolean mPeptideRtPred = false;
	
	/** Export peptide isoelectric point? */
	public boolean mPeptideIp = false;
	
	/** Export peptide score? */
	public boolean mPeptideScore = true;
	
	/** Export peptide q-value? */
	public boolean mPeptideQValue = true;
	
	/** Export peptide PEP? */
	public boolean mPeptidePEP = false;
	
	/** Export peptide protein ID? */
	public boolean mPeptideProteinId = true;
	
	/** Export peptide protein name? */
	public boolean mPeptideProteinName = false;
	
	/** Auto MSparky peaks count? */
	public boolean mMSparkyAutoPeaksCount = false;
	
	/** The MSparky peaks count. */
	public int mMSparkyPeaksCount = 2;
	
	/** Remove equal modified peptide MSparky label? */
	public boolean mMSparkyRemoveEqualModified = true;
	
	/** The MSparky variable modifications. */
	public String[] mMSparkyVariableMods = null;
	
	/** Export MSparky label protein? */
	public boolean mMSparkyLabelProtein = true;
	
	/** Export MSparky label charge? */
	public boolean mMSparkyLabelCharge = true;
	
	/** Export MSparky label retention time? */
	public boolean mMSparkyLabelRt = false;
	
	/** Merge proteins with the same peptides? */
	public boolean mProteinMergeSameSet = false;
	
	/** Export protein ID? */
	public boolean mProteinId = true;
	
	/** Export protein name? */
	public boolean mProteinName = true;
	
	/** Export protein gene? */
	public boolean mProteinGene = true;
	
	/** Export protein organism? */
	public boolean mProteinOrganism = true;
	
	/** Export protein mass? */
	public boolean mProteinMass = true;
	
	/** Export protein score? */
	public boolean mProteinScore = true;
	
	/** Export protein coverage? */
	public boolean mProteinCoverage = true;
	
	/** Export protein peptides list? */
	public boolean mProteinPeptidesList = false;
	
	/** Export protein peptides count? */
	public boolean mProteinPeptidesCount = true;
	
	/** Selected entries only? */
	public boolean mSelectedOnly = true;
	
	/** The fixed modifications. */
	public String[] mFixedMods = null;
	
	
	// Methods
	
	/**
	 * Constructs a default PeptidesFileWriterConfig object.
	 */
	public PeptidesFileWriterConfig() {
	}
	
	/**
	 * Constructs a PeptidesFileWriterConfig object for the given format.
	 *
	 * @param format   the export format
	 */
	public PeptidesFileWriterConfig(int format) {
		// The format is stored unchecked. Only values that have an entry in FORMAT_STR, 0 to 2,
		// get a name from getFormatName; any other value yields null there.
		mFormat = format;
	}
	
	/**
	 * Gets the name of the format given its index.
	 *
	 * @param index   the index of the format
	 *
	 * @return the name of the format or null if the index is out of range
	 */
	public static String getFormatName(int index) {
		
		String name = null;
		// The index is used directly as the array position, so each FORMAT_ constant must equal
		// the position of its name in FORMAT_STR. For example, FORMAT_SPARKY, 1, gives "MSparky
		// labels". A negative or too large index yields null rather than an exception.
		if (index >= 0 && index < FORMAT_STR.length) {
			name = FORMAT_STR[index];
		}
	
		return name;
	}
	
	/**
	 * Gets the index of the format given its name.
	 *
	 * @param name   the name of the format
	 *
	 * @return the index of the format or -1 if it was not found
	 */
	public int getFormatIndex(String name) {
		
		// Stays -1 unless a name matches exactly. The match is case-sensitive and the first hit
		// wins, so names in FORMAT_STR must stay distinct.
		int index = -1;
		for (int i=0; i<FORMAT_STR.length; i++) {
			// equals is called on the array entry, not on name, so a null name finds nothing and
			// returns -1 instead of throwing.
			if (FORMAT_STR[i].equals(name)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns the formats names.
	 *
	 * @return the formats names
	 */
	public static String[] getFormats() {
		// Callers get the backing array itself. Writing into it changes the names that
		// getFormatName and getFormatIndex use for every user of the class.
		return FORMAT_STR;
	}
}
