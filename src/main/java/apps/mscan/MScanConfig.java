/*
 * Holds the application's user settings as public fields with built-in defaults, and keeps part of
 * them in a plain "KEY=value" text file. The static initConfig builds an instance and fills it in
 * order from an FDR XML file, the MScan.cfg file and an application init file. It then uses the
 * names it has loaded to build the amino-acid feature tables and the retention-time and
 * proteotypicity predictors. readConfig and saveConfig both reach keys by their position in
 * PARAM_STRINGS, so both methods and that array must agree on every index. setConfig copies
 * another instance: it builds new color, decoy-ID and most string objects but shares the helper
 * config and predictor objects by reference.
 */
package apps.mscan;

import apps.mscan.plots.TreeViewerConfig;
import apps.mscan.tables.PeptidesTableObject;
import apps.mscan.tables.PeptidesTablePanel;
import apps.mscan.tables.ProteinsTableObject;
import apps.mscan.tables.ProteinsTablePanel;
import apps.mscan.tables.QueriesTablePanel;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.db.io.DbFileWriterConfig;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.filter.FamiliesFilterConfig;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;

/**
 * Extends MScanAppConfig and uses members declared above this class, such as mBrowser, mEditor,
 * mLookAndFeel, mShowToolbar, mCpuCount, loadConfig, readInitFile and setDefaultParameters.
 */
public final class MScanConfig extends MScanAppConfig {
    /**
     * Key names of the config file. The array index of each key is its identity: readConfig stores
     * a value in params[i] and then reads params[n] at fixed n values, and saveConfig writes
     * PARAM_STRINGS[n] with the same n. Inserting or reordering entries shifts every later index
     * and maps values to the wrong fields without any error. Lines are matched by prefix in array
     * order, so a new key whose text begins with an earlier key would be captured by that earlier
     * key.
     */
    private static final String[] PARAM_STRINGS = {
        "BROWSER", "GI2SP", "PEPTIDES_VIEW", "PEPTIDES_SORT", "PEPTIDES_STARTEND", "PROTEINS_VIEW",
        "PROTEINS_SORT", "L&F", "UCSF_CFG", "EXP_DIR", "HTML_DIR", "DAT_DIR", "UCSF_DIR", "RAW_DIR",
        "IMAGE_DIR", "PAL_DIR", "SPARKY_DIR", "TXT_DIR", "EDITOR", "REMEMBER_VIEW", "O18_MODIFICATION",
        "QUERIES_SORT", "TABLE_COLOR1", "TABLE_COLOR2", "RT_SCALE", "SPARKY_FORMAT", "QUERIES_VIEW",
        "MASSREF_DIR", "FASTA_DIR", "FASTA_AUTOLOAD", "DECOY_ID", "RAND_GROUP", "FAMILIES_VIEW",
        "FAMILIES_SORT", "MODFILE", "TABLE_AUTORESIZE", "TOOLBAR", "PROTEIN_DB", "GI2SGD",
        "FAMILIES_AUTOLOAD", "TABLE_COLUMN_SELECT", "CONNECTION_RETRY", "MULTIPLE_QUERIES",
        "HPHOB_SCALE", "ALIGN_MATRIX", "ALIGN_GAP_OPEN", "ALIGN_GAP_EXTEND", "RESOLVING_POWER",
        "OVEREXPRESSION_THRESHOLD", "PVALUE_THRESHOLD", "IP_SCALE", "PEPTIDES_PI", "PEPTIDES_HI",
        "PROTEINS_MASS", "ASKONEXIT", "IGNORE_SP_REVISION", "PEPTIDES_MASS", "SMP", "PEPTIDES_MODS",
        "LOWMEM_SCAN", "ENABLE_UNDO", "MASS_TOL", "PROTEINS_GENE", "PEPTIDES_RT", "RTPRED_METHOD",
        "PEPTIDES_PROT", "MONLY", "PTM_COLORS", "PROTEO_MODEL"
    };
    /**
     * Base file name. It is the starting value of mMascotScanCfg and, in initConfig, the file
     * looked up inside the application's config directory.
     */
    private static final String MASCOTSCAN_CONFIG = "MScan.cfg";
    /**
     * readConfig accepts only 0 to 5 for the database index and falls back to this value
     * otherwise; saveConfig writes the meaning of each index as comment lines in the file.
     */
    private static final int DB = 2; //default database is Swissprot
    private static final int DB_ENGINE = 0; //default database engine
    /**
     * When read from the file, the queries view accepts only 0 or 1; anything else reverts to this
     * value.
     */
    private static final int QUERIES_TABLE_VIEW = 1; //default view of Queries Table
    /**
     * Fallback when the queries sort read from the file lies outside the range of
     * QueriesTablePanel.SORT_STR.
     */
    private static final int QUERIES_TABLE_SORT = 1; //default sort of Queries Table (NR)
    /**
     * Only seeds mQueriesTableViewAssignedOnly; readConfig and saveConfig do not touch this
     * setting.
     */
    private static final boolean QUERIES_TABLE_ASSIGNED_ONLY = false; //default Queries Table View is to show also "Unassigned" ones
    /**
     * Fallback when PEPTIDES_VIEW is absent or outside the index range of
     * PeptidesTableObject.VIEW_STR.
     */
    private static final int PEPTIDES_TABLE_VIEW = 0; //default view is based on Peptides score
    private static final int PEPTIDES_TABLE_SORT = 0; //default sort of Peptides Table (SAMPLE/PROTEIN)
    /**
     * Fallback when PROTEINS_VIEW is absent or outside the index range of
     * ProteinsTableObject.VIEW_STR.
     */
    private static final int PROTEINS_TABLE_VIEW = 2; //default view is based on proteins score
    private static final int PROTEINS_TABLE_SORT= 0; //default sort of Proteins Table (NONE)
    /**
     * readConfig uses this as the fallback when FAMILIES_VIEW is absent or outside 0 to 3; the
     * field mFamiliesTableView starts from a separate literal.
     */
    private static final int FAMILIES_TABLE_VIEW = 3; //default view is based on peptides count and score
    /**
     * Fallback when FAMILIES_SORT is absent or outside 0 to 5.
     */
    private static final int FAMILIES_TABLE_SORT= 0; //default sort of Families Table (NONE)
    /**
     * Only seeds mSamplesTableSort; no config key reads or writes it, and the same holds for
     * DIGEST_TABLE_SORT.
     */
    private static final int SAMPLES_TABLE_SORT= 0; //default sort of MSMS Samples Table
    private static final int DIGEST_TABLE_SORT = 2; //default sort on DigestTablePanel
    /**
     * readConfig keeps the FASTA autoload mode within 0 to 2 (off, on, quiet load, as listed in
     * the saved file) and reverts to this value otherwise.
     */
    private static final int FASTA_AUTOLOAD = 1; //automatically load FASTA sequence file
    /**
     * Also the fallback for mTxtDir when TXT_DIR is absent, not only for mExpDir.
     */
    private static final String EXP_DIR = "."; //default expirement files directory (current directory ".")
    private static final String DAT_DIR = "."; //default MASCOT files directory (current directory ".")
    private static final String SPARKY_DIR = "."; //default MSparku files directory (current directory ".")
    private static final String FASTA_DIR = "."; //default FASTA files directory (current directory ".")
    private static final String ALIGN_MATRIX = "BLOSUM62"; //default substitution matrix used for peptides alignment
    /**
     * readConfig stores the absolute value of a parsed gap penalty, so "-10" in the file becomes
     * 10.0; the extend penalty is handled the same way.
     */
    private static final float ALIGN_GAP_OPEN = 10.0f; //default gap open penalty used for peptides alignment
    private static final float ALIGN_GAP_EXTEND = 0.5f; //default gap extend penalty used for peptides alignment
    private static final double RESOLUTION = 100000.0; //default instrument resolving power
    private static final double RESOLUTION_AT = 400.0; //m/z value at which RESOLUTION value above is defined
    /**
     * readConfig takes MASS_TOL exactly as written, with no range check.
     */
    private static final double MASS_TOLLERANCE = 20.0; //default mass tollerance
    /**
     * readConfig replaces any threshold below 1.0 with this value, so 0.8 becomes 1.25; exactly
     * 1.0 is accepted.
     */
    private static final float OVEREXPRESSION_THRESHOLD = 1.25f; //default up/down regulation threshold used for samples comparison
    /**
     * Values read outside 0.0 to 1.0 revert to this value; the bounds themselves are accepted.
     */
    private static final double PVALUE_THRESHOLD = 0.05d; //default significancy threshold used for samples comparison
    
    //Config
    public String   mMascotScanCfg = MASCOTSCAN_CONFIG;  // Path of the MScan config file
    /**
     * Starts as true, but readConfig sets it to false whenever it reads a file that lacks MONLY;
     * several boolean view flags below behave the same way.
     */
    public boolean  mMascotOnly = true; // MScan used from Mascot
    //MSMS
    public int mDb = DB; //default protein database
    /**
     * Not read from or written to the config file; only setConfig carries it over.
     */
    public int mDbEngine = DB_ENGINE;  
    /**
     * readConfig changes this only when IGNORE_SP_REVISION is present, so the true default
     * survives a file that lacks the key.
     */
    public boolean mIgnoreSPRevision = true;
    //Appearance
    public double[] mHphobIndex = AminoAcidFeatures.HYDROPHOBICITY_TABLE;
    /**
     * initConfig uses this name after the files are read to load the hydrophobicity table into
     * mHphobIndex. If loading fails, both fields revert together to the built-in table and
     * "Doolittle", so the name always matches the table.
     */
    public String mHphobIndexName = "Doolittle";
    /**
     * Two-dimensional pI table. initConfig replaces it with the table loaded for mIpIndexName, or
     * resets it to PI_TABLE together with its name when that load fails.
     */
    public double[][] mIpIndex = AminoAcidFeatures.PI_TABLE;
    public String mIpIndexName = "BjellqvistNC";
    /**
     * Index 0 to 2 choosing the model passed to RTPredictor; the saved file lists KROKHIN V1,
     * KROKHIN V2 and ANN. readConfig resets out-of-range values to 1. Changing this field later
     * does not rebuild mRTPredictor.
     */
    public int mRtPredMethod = 1; //default retention time predictor
    /**
     * Requested model name. initConfig overwrites it with the name the created predictor reports,
     * so after start-up it names the model actually loaded, as long as a predictor could be built.
     */
    public String mProteotypicPredMethod = "24features"; //default proteotypicity predictor model
    //Paramaters used by ResultTableModels
    public boolean mRememberTableView = true;
    /**
     * Two alternating cell colors. readConfig may replace either one from an "r g b" line, and
     * saveConfig always reads entries 0 and 1, so the array must hold at least two colors.
     */
    public Color[] mTableColors = {new Color(255, 255, 255), new Color(240, 240, 240)}; //default color for table cells
    public boolean mTableColumnSelect = false;
    //View
    public int mQueriesTableView = QUERIES_TABLE_VIEW;
    /**
     * When read from the file, this is bounded by the length of QueriesTablePanel.SORT_STR.
     */
    public int mQueriesTableSort = QUERIES_TABLE_SORT;
    public boolean mQueriesTableViewAssignedOnly = QUERIES_TABLE_ASSIGNED_ONLY;
    /**
     * These query filters (target-only, score and score threshold) are not in the config file;
     * they change only through code or setConfig.
     */
    public boolean mQueriesTableViewTargetOnly = false;
    public int mQueriesTableViewScore = 0;
    public int mQueriesTableViewScoreThr = 0;
    public int mPeptidesTableView = PEPTIDES_TABLE_VIEW;
    /**
     * Not stored in the config file.
     */
    public int mPeptidesTableScoreView = 0;
    public int mPeptidesTableSort = PEPTIDES_TABLE_SORT;
    public boolean mPeptidesTableViewMass = false;
    public boolean mPeptidesTableViewStartEnd = false;
    public boolean mPeptidesTableViewIp = false;
    public boolean mPeptidesTableViewRtPred = false;
    /**
     * Starts as true, yet readConfig sets it to false when PEPTIDES_PROT is absent from a file it
     * reads; mPTMColors below is treated the same way.
     */
    public boolean mPeptidesTableViewProteins = true;
    public boolean mPTMColors = true;
    public int mProteinsTableView = PROTEINS_TABLE_VIEW; //default is "By Score"
    public int mProteinsTableSort = PROTEINS_TABLE_SORT;
    public boolean mProteinsTableViewMass= false; //default is not to show mass column
    public boolean mProteinsTableViewGene = false; //default is not to show gene column
    public boolean mProteinsTableViewOrganism = false; //default is not to show organism column
    public boolean mProteinsTableViewFamily = false; //default is not to show family column
    /**
     * Starts at 2, while readConfig falls back to FAMILIES_TABLE_VIEW, which is 3, for an absent
     * or invalid value.
     */
    public int mFamiliesTableView = 2; //default is "By Score"
    public int mFamiliesTableSort = FAMILIES_TABLE_SORT;
    public boolean mFamiliesTableViewGene = false; //default is not to show gene column
    public boolean mFamiliesTableViewOrganism = false; //default is not to show organism column
    public int mSamplesTableSort = SAMPLES_TABLE_SORT;
    public boolean mSamplesPh = false;
    public boolean mPTMsTableViewExpanded = false;
    public int mProteinDigestTableSort = DIGEST_TABLE_SORT;
    /**
     * Mode 0 is off, 1 is on and 2 is quiet load, as listed in the saved file.
     */
    public int mFastaAutoload = FASTA_AUTOLOAD; //default is to automatically load FASTA sequence file
    /**
     * Starts as the same array reference as FdrTools.DECOY_PROTEIN_ID. readConfig and setConfig
     * assign a new array rather than writing into this one, so these methods never change that
     * shared array.
     */
    public String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID; //default decoy protein IDs
    //Directories
    public String mExpDir = EXP_DIR;
    /**
     * Directory fields are taken from the file as written, with no existence check; an absent key
     * restores the current-directory default.
     */
    public String mDatDir = DAT_DIR;
    public String mSparkyDir = SPARKY_DIR;
    public String mFastaDir = FASTA_DIR;
    //Others
    public int mURLRetry = 5; //server connection retry
    public boolean mMultipleQueries = true; //use multiple NCBI queries
    /**
     * Parsed from the part of RESOLVING_POWER before '@'; the part after '@' goes to
     * mMassResolutionAt.
     */
    public double mMassResolution = RESOLUTION; //peptide mass monoisotopic peaks resolving power
    public double mMassResolutionAt = RESOLUTION_AT; // m/z value at which Peptides's resolving power is defined
    /**
     * No bounds are applied when this is read from the file.
     */
    public double mMassTollerance = MASS_TOLLERANCE; //maximum tollerance allowed for experimental mass
    public String mAlignMatrix= ALIGN_MATRIX;
    public float mAlignGapOpen= ALIGN_GAP_OPEN;
    public float mAlignGapExtend= ALIGN_GAP_EXTEND;
    /**
     * Not stored in the config file.
     */
    public boolean mAlignSummary= false;
    public float mOverexpressionThreshold = OVEREXPRESSION_THRESHOLD;
    public double mPValueThreshold = PVALUE_THRESHOLD;
    //objects
    public TreeViewerConfig mTreeViewerConfig = null;
    /**
     * The constructor creates each helper config, and setConfig shares them with the source
     * instance by reference instead of building new ones.
     */
    public PeptidesFileWriterConfig mPeptidesWriterConfig = null;
    public QueriesFileWriterConfig mQueriesWriterConfig = null;
    public DbFileWriterConfig mDBWriterConfig = null;
    public MsMsScanConfig mScanConfig = null;
    /**
     * Stays null until initConfig builds it, and stays null if that construction fails, so any
     * code that uses it has to allow for null.
     */
    public RTPredictor mRTPredictor = null;
    /**
     * Null until initConfig runs; it remains null if both the configured and the default models
     * fail to load.
     */
    public ProteotypicPredictor mProteoPredictor = null;
    public PeptidesFilterConfig mPeptidesFilterConfig = null;
    public ProteinsFilterConfig mProteinsFilterConfig = null;
    public FamiliesFilterConfig mFamiliesFilterConfig = null;
    /**
     * Declared as SpectralCountConfig; the constructor supplies the emPAI implementation.
     */
    public SpectralCountConfig mSpectralCountConfig = null;
    public InSilicoDigestConfig mDigestConfig = null;
    public FdrConfig mFdrConfig = null;
    public MsMsProteinFamilyConfig mFamiliesConfig = null;
    //other
    public boolean mNewTab = true;
    
    /**
     * Creates each helper config object with its own defaults. The predictors and feature tables
     * are left to initConfig, because they are built from names read from the files.
     */
    public MScanConfig() {
        mTreeViewerConfig = new TreeViewerConfig(); // init Tree Viewer Config Flags
        mPeptidesWriterConfig = new PeptidesFileWriterConfig();
        mQueriesWriterConfig = new QueriesFileWriterConfig();
        mDBWriterConfig = new DbFileWriterConfig();
        mScanConfig = new MsMsScanConfig();
        mPeptidesFilterConfig = new PeptidesFilterConfig();
        mProteinsFilterConfig = new ProteinsFilterConfig();
        mFamiliesFilterConfig = new FamiliesFilterConfig();
        mSpectralCountConfig = new EmPaiConfig();
        mDigestConfig = new InSilicoDigestConfig();
        mFdrConfig = new FdrConfig();
        mFamiliesConfig = new MsMsProteinFamilyConfig();
    }
    
    /**
     * Applies the inherited defaults first, then lets the FDR config take its own values from the
     * same parameter set.
     */
    public void setParameters(MScanParameters params) { 
        setDefaultParameters(params);
        mFdrConfig.setParameters(params);
    }

    public void checkParameters(MScanParameters params) {}
        
    public void getParameters(MScanParameters params) {}
    
    /**
     * Creates a config object and fills it from the config files found in the application directory.
     * @return MScanConfig
    */
    public static MScanConfig initConfig(ixvevo.ui.MScanAppFrame parent) {
        // The steps run in a fixed order: the FDR XML and the two text files come first, because
        // the feature-table names and predictor settings read there drive the later steps. Each
        // step catches its own MScanException and prints it. A missing or broken file therefore
        // leaves the defaults or earlier values in place, and start-up continues.
        MScanConfig config = new MScanConfig(); // alloc config space
        /* read config values from the FDR config file */
        try {
            // The path is the application directory, then its "config" subdirectory, then
            // "fdr.xml", joined through MScanSystemTools.getFilePath.
            config.loadConfig(MScanSystemTools.getFilePath(
                    MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(parent.getClass()),"config"),
                    "fdr.xml"
            ));
        } catch (MScanException ue) {
            System.out.println(ue); //error handling
        }
        /* read config values from the MScan config file */
        try {
            // If the file is absent, readConfig returns without error. A bad number stops
            // conversion at that field: fields assigned before it keep their new values, and later
            // ones keep their earlier values.
            config.readConfig(
                MScanSystemTools.getFilePath(
                    MScanSystemTools.getFilePath(
                        MScanSystemTools.getAppDir(parent.getClass()),"config"
                    ),MASCOTSCAN_CONFIG
                )
            );
        } catch (MScanException se) {
            System.out.println(se);
        }
        /* read config values from the application init file */
        try {
            // Runs after MScan.cfg, so wherever it assigns a field that was already set above, its
            // value is the one kept.
            config.readInitFile(config.getInitFile(MScanVer.APP_NAME));
        } catch (MScanException ie) {
            System.out.println(ie);
        } 
        try {
            // The mass maps are loaded from the same config directory; a failure is only printed.
            MassTools.initMaps(true, 
                    MScanSystemTools.getFilePath(
                        MScanSystemTools.getAppDir(parent.getClass()),
                        "config"
                    )
            ); //initialize AminoAcids Monoisotopic and Average masses Matrixs    
        } catch (MScanException e) {
            System.out.println(e);
        }
        try {
            // Must run after readConfig so that the HPHOB_SCALE name from the file is used. A name
            // that cannot be loaded makes this throw, and the catch restores the Doolittle table
            // and its name together.
            config.mHphobIndex = AminoAcidFeatures.loadFeatureTable1D(
                    AminoAcidFeatures.HYDROPHOBICITY, config.mHphobIndexName
            );
        } catch (MScanException e) {
            config.mHphobIndex = AminoAcidFeatures.HYDROPHOBICITY_TABLE;
            config.mHphobIndexName = "Doolittle";
        }
        try {
            // Same pattern for the pI table named by IP_SCALE, falling back to PI_TABLE and
            // "BjellqvistNC".
            config.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(
                    AminoAcidFeatures.PI, config.mIpIndexName
            );
        } catch (MScanException e) {
            config.mIpIndexName = "BjellqvistNC";
            config.mIpIndex = AminoAcidFeatures.PI_TABLE;
        }
        try {
            // Built from the RT method index that readConfig has already limited to 0 to 2; on
            // failure the field stays null and only a message is printed.
            config.mRTPredictor = new RTPredictor(config.mRtPredMethod);
        } catch (MScanException e) {
            System.out.println("Error while initializing RT prediction model: " + e.getMessage());
        } /* initialize the RT prediction engine */
        try {
            // First tries the model named in the file, or the field's starting name; that name is
            // then replaced by the one the predictor reports.
            config.mProteoPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig(config.mProteotypicPredMethod));
            config.mProteotypicPredMethod = config.mProteoPredictor.getConfig().getModelName();
        } catch (MScanException e) {
            // Fallback that builds the predictor from a default ProteotypicPredictorConfig and
            // again records the model name it reports.
            try { //initialize the default proteotypicity predictor (deafult model used)
                System.out.println("Initializing default proteotypicity model: " + e.getMessage());
                config.mProteoPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig());
                config.mProteotypicPredMethod = config.mProteoPredictor.getConfig().getModelName();
            } catch (MScanException ex) {
                // Both attempts failed: mProteoPredictor stays null and mProteotypicPredMethod
                // keeps the requested name.
                System.out.println("Error while initializing default proteotypicity model: " + ex.getMessage());
            }
        }
        // The returned config may still have null predictors if their construction failed.
        return config;
    }
    
    /**
     * Read the mascotScan confif file
     */
    public void readConfig(String fileName) throws MScanException {
        // Reads key=value lines into one slot per key, then converts the slots field by field.
        // Each line is trimmed, and empty lines and lines starting with '#' are skipped. The value
        // is everything after the key plus one character, trimmed, so "MASS_TOL=20.0" yields
        // "20.0". A later line with the same key replaces an earlier one. Absent keys leave null
        // slots, which most fields turn into their defaults.
        BufferedReader in = null;
        String[] params = null;
        String line = null;
        // lineNum starts at 1 and rises after every successful read, so when readLine fails it
        // equals the number of the line being read.
        long lineNum = 1;
        // Set before each conversion, so a NumberFormatException can name the key that failed.
        int paramNum = 0;
        //open file
        File cfgFile = (fileName==null)?(new File(mMascotScanCfg)):(new File(fileName));
        // A missing or unreadable path, or a directory, returns quietly and leaves every field
        // unchanged; only an open or read failure throws.
        if (!(cfgFile.exists() && cfgFile.canRead() && !cfgFile.isDirectory())) {
            return; //nothing to do (an error or default file is used)
        }
        try {
            in = new BufferedReader(new FileReader(cfgFile));
            // One slot per key, all null until a line supplies a value.
            params = new String[PARAM_STRINGS.length];
        } catch (IOException ie) {
            throw new MScanException("Error while opening config file: " +
                    ((fileName==null)?mMascotScanCfg:fileName));
        }
        try {
            while ((line = in.readLine()) != null) {
                lineNum++;
                line = line.trim();
                // The '#' check runs after trimming, so indented comment lines are skipped too.
                if ((line.length() > 0) && (line.charAt(0) != '#')) {
                    for (int i = 0; i < PARAM_STRINGS.length; i++) {
                        // The length test rejects "KEY=" with nothing after it, leaving the slot
                        // null so the default applies. The separator character itself is not
                        // checked: any single character after the key is dropped.
                        if ((line.indexOf(PARAM_STRINGS[i])==0) && (line.length() > (PARAM_STRINGS[i].length()+1))) {
                            params[i] = line.substring(PARAM_STRINGS[i].length()+1).trim();
                            // Stops at the first matching key in array order.
                            break;
                        }
                    }
                }
            }
            // Recorded once the whole file has been read and before conversion, so a later bad
            // number still leaves this path set; saveConfig with a null name writes to it.
            mMascotScanCfg = cfgFile.getPath();
            // An absent key gives an empty browser string.
            paramNum = 0; mBrowser= (params[paramNum]!=null)?params[paramNum]:""; //"Default Web Client";
            // Parses the integer, then checks it against the number of defined views; for example,
            // -1 reverts to PEPTIDES_TABLE_VIEW.
            paramNum = 2; mPeptidesTableView =  (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):PEPTIDES_TABLE_VIEW;
                if ((mPeptidesTableView<0)||(mPeptidesTableView>=PeptidesTableObject.VIEW_STR.length))
                    mPeptidesTableView= PEPTIDES_TABLE_VIEW;  
            // Same pattern, bounded by the length of PeptidesTablePanel.SORT_STR.
            paramNum = 3; mPeptidesTableSort = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])):PEPTIDES_TABLE_SORT;
                if ((mPeptidesTableSort<0)||(mPeptidesTableSort>=PeptidesTablePanel.SORT_STR.length))
                    mPeptidesTableSort=PEPTIDES_TABLE_SORT;
            // Any nonzero integer means true; an absent key means false.
            paramNum = 4; mPeptidesTableViewStartEnd = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0?false:true):false; // "Peptides Table: view start-end"; 0=NO, 1=YES
            paramNum = 5; mProteinsTableView = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):PROTEINS_TABLE_VIEW;   
                if ((mProteinsTableView<0) || (mProteinsTableView>=ProteinsTableObject.VIEW_STR.length))
                    mProteinsTableView= PROTEINS_TABLE_VIEW;
            paramNum = 6; mProteinsTableSort = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):PROTEINS_TABLE_SORT;
                if ((mProteinsTableSort<0)||(mProteinsTableSort>=ProteinsTablePanel.SORT_STR.length)) 
                    mProteinsTableSort=PROTEINS_TABLE_SORT;
            // The value is a display name, compared case-insensitively with the installed
            // look-and-feels, so "metal" matches "Metal"; the matching class name is stored. If
            // nothing matches, mLookAndFeel stays as it was.
            paramNum = 7; if (params[paramNum]!=null) {
                //set LookAndFeel
                UIManager.LookAndFeelInfo lafInfo[] = UIManager.getInstalledLookAndFeels();
                for (int i = 0; i < lafInfo.length; i++) {
                    if (lafInfo[i].getName().toUpperCase().equals(params[paramNum].toUpperCase())) {
                        mLookAndFeel = lafInfo[i].getClassName(); 
                        break;
                    }
                }
            } 
            paramNum = 9; mExpDir = (params[paramNum]!=null)?params[paramNum]:EXP_DIR; // "Default EXP files Dir"
            paramNum = 11; mDatDir = (params[paramNum]!=null)?params[paramNum]:DAT_DIR; 
            // Falls back to "." when IMAGE_DIR is absent.
            paramNum = 14; mImageDir = (params[paramNum]!=null)?params[paramNum]:"."; // "Default image files directory"
            paramNum = 16; mSparkyDir = (params[paramNum]!=null)?params[paramNum]:SPARKY_DIR; 
            // Falls back to EXP_DIR rather than to a default of its own.
            paramNum = 17; mTxtDir = (params[paramNum]!=null)?params[paramNum]:EXP_DIR; // "Default TXT (CSV) files directory"
            paramNum = 18; mEditor = (params[paramNum]!=null)?params[paramNum]:"";  // "Default Editor"
            // Replaced only when the key is present, so an absent key keeps the current value
            // instead of resetting it.
            paramNum = 19; if (params[paramNum]!=null) { mRememberTableView = (Integer.parseInt(params[paramNum])==0)?false:true; }// "Remember tables views"; 0=NO, 1=YES
            paramNum = 21; mQueriesTableSort = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):QUERIES_TABLE_SORT;
            if ((mQueriesTableSort<0) || (mQueriesTableSort>=QueriesTablePanel.SORT_STR.length))
                mQueriesTableSort=QUERIES_TABLE_SORT;
            // The value is three whitespace-separated integers, each clamped to 0..255, so "300 -5
            // 128" gives (255, 0, 128). Fewer than three tokens leave the color unchanged, extra
            // tokens are ignored, and a non-integer token raises the numeric error naming
            // TABLE_COLOR1.
            paramNum = 22; if (params[paramNum]!=null) {
                StringTokenizer tokenizer = new StringTokenizer(params[paramNum]);
                if (tokenizer.countTokens() >= 3) {
                    Color bgColor = new Color(                    //Color first
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255),
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255),
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255)
                    );
                    mTableColors[0] = bgColor;                // Table first color
                }
            }    
            // Same parsing as above, applied to the second table color.
            paramNum = 23; if (params[paramNum]!=null) {
                StringTokenizer tokenizer = new StringTokenizer(params[paramNum]);
                if (tokenizer.countTokens() >= 3) {
                    Color secondColor = new Color(                 //Color second
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255),
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255),
                            Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()),0),255)
                    );
                    mTableColors[1] = secondColor;               // Table second color         
                }
            }
            // Only views 0 and 1 are accepted.
            paramNum = 26; mQueriesTableView = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):QUERIES_TABLE_VIEW;
            if (mQueriesTableView < 0 || mQueriesTableView > 1) 
                mQueriesTableView = QUERIES_TABLE_VIEW;
            paramNum = 28; mFastaDir = (params[paramNum]!=null)?params[paramNum]:FASTA_DIR; // "Default FASTA files Dir"
            paramNum = 29; if (params[paramNum]!=null) { mFastaAutoload = Integer.parseInt(params[paramNum]);  } //"Automatically load experiment FASTA file"
            // The check runs whether or not the key was present, so an out-of-range value already
            // held in the field is also reset to 1.
            if ((mFastaAutoload < 0) || (mFastaAutoload > 2)) 
                mFastaAutoload = FASTA_AUTOLOAD;
            // IDs are split at ';' and trimmed, so "RS_; RND_" gives {"RS_", "RND_"}.
            // StringTokenizer skips empty pieces between adjacent separators, and a value made
            // only of separators keeps the current array.
            paramNum = 30; if (params[paramNum]!=null) {
                StringTokenizer tokenizer = new StringTokenizer(params[paramNum],";");
                int tokensNum = tokenizer.countTokens();
                if (tokensNum > 0) {
                    mDecoyProteinId = new String[tokensNum];
                    for (int i = 0; i < tokensNum; i++) {
                        mDecoyProteinId[i] = tokenizer.nextToken().trim();
                    }
                }
            }
            // Accepts views 0 to 3, falling back to 3.
            paramNum = 32; mFamiliesTableView = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):FAMILIES_TABLE_VIEW;
            if (mFamiliesTableView < 0 || mFamiliesTableView > 3) 
                mFamiliesTableView = FAMILIES_TABLE_VIEW;
            // Accepts sort modes 0 to 5.
            paramNum = 33; mFamiliesTableSort = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):FAMILIES_TABLE_SORT;
            if (mFamiliesTableSort < 0 || mFamiliesTableSort > 5)
                mFamiliesTableSort = FAMILIES_TABLE_SORT;
            // The toolbar flag changes only when the key is present.
            paramNum = 36; if (params[paramNum]!=null) mShowToolbar = Integer.parseInt(params[paramNum])==0?false:true;
            // Accepts database indices 0 to 5; any other value reverts to index 2.
            paramNum = 37; mDb = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):DB;
            if ((mDb < 0) || (mDb >= 6))
                mDb = DB;
            paramNum = 40; if (params[paramNum]!=null) mTableColumnSelect = (Integer.parseInt(params[paramNum])==0)?false:true;
            paramNum = 41; if (params[paramNum]!=null) {
                // Parses the value twice; zero or negative values become 1.
                mURLRetry = Integer.parseInt(params[paramNum]) > 0?Integer.parseInt(params[paramNum]):1;
            } /* at least 1 connection retry */
            paramNum = 42; if (params[paramNum]!=null) { mMultipleQueries = Integer.parseInt(params[paramNum])==0?false:true; } /* NCBI multiple queries */
            // Only the name is read here. mHphobIndex is loaded from this name in initConfig
            // alone, so calling readConfig by itself changes the name without reloading the table.
            paramNum = 43; mHphobIndexName = (params[paramNum]!=null)?params[paramNum]:"Doolittle"; //"Default Hydrophobicity Scale"
            paramNum = 44; mAlignMatrix = (params[paramNum]!=null)?params[paramNum]:ALIGN_MATRIX; /* substitution matrix used in alignments */
            // Stored as an absolute value, so "-10.0" becomes 10.0.
            paramNum = 45; if (params[paramNum]!=null) { mAlignGapOpen = Math.abs(Float.parseFloat(params[paramNum])); } /* gap open penalty used for alignment */
            paramNum = 46; if (params[paramNum]!=null) { mAlignGapExtend = Math.abs(Float.parseFloat(params[paramNum])); } /* gap extend penalty used for alignment */
            // The value has the form "R@MZ", so "60000@200" sets resolution 60000.0 at m/z 200.0.
            // A single number sets only the resolution; with three or more '@'-separated parts
            // only the first is used.
            paramNum = 47; /* Resolving power */
            if (params[paramNum]!=null) {
                StringTokenizer tokenizer = new StringTokenizer(params[paramNum],"@");
                int tokensNum = tokenizer.countTokens();
                if (tokensNum >= 1) {
                    mMassResolution = (Double.parseDouble(tokenizer.nextToken().trim())); 
                    if (tokensNum == 2) {
                        mMassResolutionAt= Double.parseDouble(tokenizer.nextToken().trim());
                    }
                }
            } 
            paramNum = 48; /* up/down regulation threshold used in samples comparison */
            mOverexpressionThreshold = (params[paramNum]!=null)?Float.parseFloat(params[paramNum]):OVEREXPRESSION_THRESHOLD;
            if (mOverexpressionThreshold < 1.0f) mOverexpressionThreshold = OVEREXPRESSION_THRESHOLD;
            paramNum = 49; /* significancy threshold used in samples comparison */
            mPValueThreshold = (params[paramNum]!=null)?Double.parseDouble(params[paramNum]):PVALUE_THRESHOLD;
            if ((mPValueThreshold < 0.0d) || (mPValueThreshold > 1.0d)) mPValueThreshold = PVALUE_THRESHOLD;
            // As with HPHOB_SCALE, only the name is read; initConfig loads the table.
            paramNum = 50; mIpIndexName = (params[paramNum]!=null)?(params[paramNum]):"BjellqvistNC";  /* PK VALUES index used */
            paramNum = 51; /* display pI column in Peptides Table*/
            // Nested conditional: an absent key or "0" gives false, and any other integer gives
            // true; the flags below use the same form.
            mPeptidesTableViewIp = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            paramNum = 53; /* display mass column in Proteins Table */
            mProteinsTableViewMass = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            paramNum = 54; //ask user on exit
            mAskOnExit = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            paramNum = 55; //ignore SP revision
            if (params[paramNum]!=null) { mIgnoreSPRevision = (Integer.parseInt(params[paramNum])==0)?false:true; }
            paramNum = 56; mPeptidesTableViewMass =  (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            // SMP is kept only if the inherited CPU count is greater than one, so "SMP=1" on a
            // single-CPU machine yields false, and saveConfig then writes 0.
            paramNum = 57;  mUseMultiThreading = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            mUseMultiThreading = (mUseMultiThreading && (mCpuCount > 1));
            paramNum = 60; mEnableUndo = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            paramNum = 61; if (params[paramNum]!=null) { mMassTollerance = Double.parseDouble(params[paramNum]); } /* required maximum tollerance for experimental mass */
            paramNum = 62; mProteinsTableViewGene = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false; /* show gene column in proteins table */
            paramNum = 63; mPeptidesTableViewRtPred = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false; /* show pred. RT column in peptides table*/
            // Reading a new index does not rebuild mRTPredictor; initConfig does that.
            paramNum = 64; mRtPredMethod = (params[paramNum]!=null)?Integer.parseInt(params[paramNum]):1; /* retention time prediction model index*/
            if ((mRtPredMethod < 0) || (mRtPredMethod > 2)) mRtPredMethod = 1; 
            // An absent key gives false, even though the field starts as true.
            paramNum = 65; mPeptidesTableViewProteins =  (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false; /* show proteins column in peptides table*/
            paramNum = 66; mMascotOnly = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false; /* using MScan from Mascot */
            paramNum = 67; mPTMColors = (params[paramNum]!=null)?(Integer.parseInt(params[paramNum])==0)?false:true:false;
            // Stored as written; initConfig tests it by building the predictor and falls back to
            // the default model if that fails.
            paramNum = 68; if (params[paramNum]!=null) {mProteotypicPredMethod = params[paramNum]; } /* proteotypicity predictor model */
        } catch (IOException ie) {
            // The message reports the current line count; fields already converted in this call
            // keep their new values.
            throw new MScanException("Error while reading config file: " + 
                    ((fileName==null)?mMascotScanCfg:fileName) + " (line " + lineNum + ")"
            );
        } catch (NumberFormatException ne) {
            // The message names the key at paramNum, for example "field MASS_TOL" for a
            // non-numeric MASS_TOL value.
            throw new MScanException("Wrong numeric value in file " +
                    ((fileName==null)?mMascotScanCfg:fileName) + " (field " + PARAM_STRINGS[paramNum] + ")"
            );
        } finally {
            try {
                // in is non-null here because a failed open has already thrown. An exception
                // thrown here replaces any exception already leaving the try block.
                in.close();
            } catch (IOException ie) {
                throw new MScanException("Error while closing config file: " + 
                        ((fileName==null)?mMascotScanCfg:fileName) + " (line " + lineNum + ")"
                );
            }
        }
    }
    
    /**
     * Set the mascotScan config object same as other
     * @param config - config to copy the values from
     */        
    public void setConfig(MScanConfig config) {
        //strings
        mMascotScanCfg = new String(config.mMascotScanCfg);
        // Copies the listed fields from config into this instance. Strings built with new String,
        // the color array and the decoy ID array become fresh objects. Helper configs, predictors
        // and feature tables are shared by reference, so a change to one of them through either
        // instance shows in both. config and every string passed to new String must be non-null,
        // or a NullPointerException is thrown.
        mMascotOnly = config.mMascotOnly; 
        mDb = config.mDb;
        mDbEngine = config.mDbEngine;
        mIgnoreSPRevision = config.mIgnoreSPRevision;
        mBrowser = new String(config.mBrowser);
        mEditor = new String(config.mEditor);
        //booleans
        mRememberTableView = config.mRememberTableView;
        // The new Color objects are built from red, green and blue only, so any alpha in the
        // source becomes opaque; the array takes the source's length.
        mTableColors = new Color[config.mTableColors.length];
        for (int i = 0; i < mTableColors.length; i++) {
            mTableColors[i] = new Color(
                config.mTableColors[i].getRed(),
                config.mTableColors[i].getGreen(),
                config.mTableColors[i].getBlue()
            );
        }
        mTableColumnSelect = config.mTableColumnSelect;
        //ints
        mQueriesTableView  = config.mQueriesTableView;
        mQueriesTableSort = config.mQueriesTableSort;
        mQueriesTableViewAssignedOnly = config.mQueriesTableViewAssignedOnly;
        mQueriesTableViewTargetOnly = config.mQueriesTableViewTargetOnly;
        mQueriesTableViewScore = config.mQueriesTableViewScore;
        mQueriesTableViewScoreThr = config.mQueriesTableViewScoreThr;
        mPeptidesTableView = config.mPeptidesTableView;
        mPeptidesTableSort = config.mPeptidesTableSort;
        mPeptidesTableViewStartEnd = config.mPeptidesTableViewStartEnd;
        mPeptidesTableViewMass = config.mPeptidesTableViewMass;
        mPeptidesTableViewIp = config.mPeptidesTableViewIp;
        mPeptidesTableViewRtPred = config.mPeptidesTableViewRtPred;
        mPeptidesTableViewProteins = config.mPeptidesTableViewProteins;
        mProteinsTableView = config.mProteinsTableView;
        mProteinsTableSort = config.mProteinsTableSort;
        mProteinsTableViewMass = config.mProteinsTableViewMass;
        mProteinsTableViewGene = config.mProteinsTableViewGene;
        mProteinsTableViewOrganism = config.mProteinsTableViewOrganism;
        mProteinsTableViewFamily = config.mProteinsTableViewFamily;
        mFamiliesTableView = config.mFamiliesTableView;
        mFamiliesTableSort = config.mFamiliesTableSort;
        mSamplesTableSort = config.mSamplesTableSort;
        mSamplesPh = config.mSamplesPh;
        mPTMsTableViewExpanded = config.mPTMsTableViewExpanded;
        mProteinDigestTableSort= config.mProteinDigestTableSort;
        mFastaAutoload = config.mFastaAutoload;
        // Builds a new array and new strings, so later edits to either instance's decoy list do
        // not reach the other.
        mDecoyProteinId = new String[config.mDecoyProteinId.length];
        for (int i = 0; i < mDecoyProteinId.length; i++) {
            mDecoyProteinId[i] = new String(config.mDecoyProteinId[i]);
        }
        mLookAndFeel = new String(config.mLookAndFeel);
        mShowToolbar = config.mShowToolbar;
        mExpDir = new String(config.mExpDir);
        mDatDir = new String(config.mDatDir);
        mSparkyDir = new String(config.mSparkyDir);
        mTxtDir = new String(config.mTxtDir);
        mImageDir = new String(config.mImageDir);
        mFastaDir = new String(config.mFastaDir);
        mEnableUndo = config.mEnableUndo;
        mPTMColors = config.mPTMColors;
        mAskOnExit = config.mAskOnExit;
        mUseMultiThreading = config.mUseMultiThreading;
        //objects
        mTreeViewerConfig = config.mTreeViewerConfig;
        mPeptidesWriterConfig = config.mPeptidesWriterConfig;
        mQueriesWriterConfig = config.mQueriesWriterConfig;
        mScanConfig = config.mScanConfig;
        mDBWriterConfig = config.mDBWriterConfig;
        mPeptidesFilterConfig = config.mPeptidesFilterConfig;
        mProteinsFilterConfig = config.mProteinsFilterConfig;
        mFamiliesFilterConfig = config.mFamiliesFilterConfig;
        mFdrConfig = config.mFdrConfig;
        mFamiliesConfig = config.mFamiliesConfig;
        mSpectralCountConfig = config.mSpectralCountConfig;
        mDigestConfig = config.mDigestConfig;
        mRtPredMethod = config.mRtPredMethod;
        // The predictor is copied together with mRtPredMethod, so the index and the model built
        // from it stay paired.
        mRTPredictor = config.mRTPredictor;
        mProteoPredictor = config.mProteoPredictor;
        mProteotypicPredMethod = config.mProteotypicPredMethod;
        // Each table is copied together with its name, keeping the pairs set up by initConfig.
        mHphobIndex = config.mHphobIndex;
        mHphobIndexName = config.mHphobIndexName;
        mIpIndexName = config.mIpIndexName;
        mIpIndex = config.mIpIndex;
        mURLRetry = config.mURLRetry;
        mMultipleQueries = config.mMultipleQueries;
        mMassResolution = config.mMassResolution;
        mMassResolutionAt = config.mMassResolutionAt;
        mMassTollerance = config.mMassTollerance;
        mAlignMatrix = config.mAlignMatrix;
        mAlignGapOpen = config.mAlignGapOpen;
        mAlignGapExtend = config.mAlignGapExtend;
        mAlignSummary = config.mAlignSummary;
        mOverexpressionThreshold = config.mOverexpressionThreshold;
        mPValueThreshold = config.mPValueThreshold;
    }
    
    //--- Save Current Configuration To config file
    public void saveConfig(String fileName) throws MScanException {
        // Writes part of the settings as "KEY=value" lines in the form readConfig parses; each
        // block is '#' header lines, the value line and a blank line. Values are written as the
        // fields hold them, with no range checks. A null fileName writes to mMascotScanCfg; unlike
        // readConfig, a given fileName is not stored in that field.
        BufferedWriter writer = null;
        //open file
        try {
            // FileWriter creates the file or truncates an existing one, so a failure later in this
            // method can leave a partly written file.
            writer = new BufferedWriter(new FileWriter(((fileName==null)?(new File(mMascotScanCfg)):(new File(fileName)))));
        } catch (IOException ie) {
            throw new MScanException("Error while opening config file: " +
                    ((fileName==null)?mMascotScanCfg:fileName));
        }
        try {
            StringBuffer paramsBuffer = null;
            // Header and description lines start with '#', so readConfig skips them.
            writeLine(writer,"#MASCOTSCAN CONFIGURATION FILE");
            writeLine(writer,"");
            //Ask on exit
            writeLine(writer,"#############");
            writeLine(writer,"#Ask on exit#");
            writeLine(writer,"# 0 - OFF   #");
            writeLine(writer,"# 1 - ON    #");
            writeLine(writer,"#################");
            // Each value line is the key, '=' and the value, matching the single character
            // readConfig drops after the key.
            paramsBuffer = new StringBuffer(PARAM_STRINGS[54]);
            paramsBuffer.append("=");
            paramsBuffer.append(mAskOnExit?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default browser
            writeLine(writer,"#################");
            writeLine(writer,"#Default Broswer#");
            writeLine(writer,"#################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[0]);
            paramsBuffer.append("=");
            // An empty browser produces "BROWSER=", which readConfig ignores, so it reads back as
            // the empty default.
            paramsBuffer.append(mBrowser);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default editor to output
            writeLine(writer,"################");
            writeLine(writer,"#Default Editor#");
            writeLine(writer,"################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[18]);
            paramsBuffer.append("=");
            paramsBuffer.append(mEditor);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // database index
            writeLine(writer,"##################");
            writeLine(writer,"#Default Databese#");
            writeLine(writer,"# 0 - Other      #");
            writeLine(writer,"# 1 - NCBI       #");
            writeLine(writer,"# 2 - SwissProt  #");
            writeLine(writer,"# 3 - SGD        #");
            writeLine(writer,"# 4 - TAIR       #");
            writeLine(writer,"# 5 - IPI        #");
            writeLine(writer,"##################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[37]);
            paramsBuffer.append("=");
            // Written as the raw index; the comment lines above give the meaning of each value
            // from 0 to 5.
            paramsBuffer.append(String.valueOf(mDb));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            writeLine(writer,"####################");
            writeLine(writer,"#Ignore SP revision#");
            writeLine(writer,"# 0 - NO           #");
            writeLine(writer,"# 1 - YES          #");
            writeLine(writer,"####################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[55]);// ignore SP revision
            paramsBuffer.append("=");
            paramsBuffer.append(mIgnoreSPRevision?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // colors
            writeLine(writer,"###############");
            writeLine(writer,"#Tables Colors#");
            writeLine(writer,"###############");
            // The key text is written out literally; it equals PARAM_STRINGS[22], so it reads back
            // into the first color. Components are separated and followed by a space, as in
            // "TABLE_COLOR1=255 255 255 ", and reading trims the trailing space.
            paramsBuffer = new StringBuffer("TABLE_COLOR1");
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mTableColors[0].getRed()));
            paramsBuffer.append(" ");
            paramsBuffer.append(String.valueOf(mTableColors[0].getGreen()));
            paramsBuffer.append(" ");
            paramsBuffer.append(String.valueOf(mTableColors[0].getBlue()));
            paramsBuffer.append(" ");
            writeLine(writer,paramsBuffer.toString());
            // Equals PARAM_STRINGS[23], read back into the second color.
            paramsBuffer = new StringBuffer("TABLE_COLOR2");
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mTableColors[1].getRed()));
            paramsBuffer.append(" ");
            paramsBuffer.append(String.valueOf(mTableColors[1].getGreen()));
            paramsBuffer.append(" ");
            paramsBuffer.append(String.valueOf(mTableColors[1].getBlue()));
            paramsBuffer.append(" ");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // remember table view
            writeLine(writer,"######################");
            writeLine(writer,"#Remember Tables View#");
            writeLine(writer,"# 0 - NO             #");
            writeLine(writer,"# 1 - YES            #");
            writeLine(writer,"######################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[19]);
            paramsBuffer.append("=");
            paramsBuffer.append(mRememberTableView?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");	
            // Views and Sort
            writeLine(writer,"#########################");
            // The listed options only describe the file; readConfig checks the value against the
            // length of QueriesTablePanel.SORT_STR, not against this list.
            writeLine(writer,"#Queries Table Sort Mode#");
            writeLine(writer,"# 0 - NONE              #");
            writeLine(writer,"# 1 - NR                #");
            writeLine(writer,"# 2 - SEQUENCE          #");
            writeLine(writer,"# 3 - MASS              #");
            writeLine(writer,"# 4 - MZ                #");
            writeLine(writer,"# 5 - MZ ERROR          #");
            writeLine(writer,"# 6 - RT                #");
            writeLine(writer,"# 7 - SCORE             #");
            writeLine(writer,"# 8 - INTENSITY         #");
            writeLine(writer,"# 9 - Q-VALUE           #");
            writeLine(writer,"#########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[21]);  
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mQueriesTableSort));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // By Default Peptides Table View	
            writeLine(writer,"#############################");
            writeLine(writer,"#Peptides Table Default View#");
            writeLine(writer,"# 0 - SCORE                 #");
            writeLine(writer,"# 1 - Q-VALUE               #");
            writeLine(writer,"# 2 - PEP                   #");
            writeLine(writer,"# 3 - EXPERIMENTAL MASS     #");
            writeLine(writer,"# 4 - RT                    #");
            writeLine(writer,"# 5 - QUERIES COUNT         #");
            writeLine(writer,"#############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[2]);
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mPeptidesTableView));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            //	Peptides Table Sort Mode
            writeLine(writer,"##########################");
            writeLine(writer,"#Peptides Table Sort Mode#");
            writeLine(writer,"# 0 - SAMPLE/PROTEIN     #");
            writeLine(writer,"# 1 - PEPTIDES SEQ.      #");
            writeLine(writer,"# 2 - PROTEIN SEQ.       #");
            writeLine(writer,"# 3 - MASS               #");
            writeLine(writer,"# 4 - MEAN RT            #");
            writeLine(writer,"# 5 - MEAN SCORE         #");
            writeLine(writer,"# 6 - MEAN Q_VALUE       #");
            writeLine(writer,"# 7 - SEQUENCE LENGTH    #");
            writeLine(writer,"# 8 - MEAN INTENSITY     #");
            writeLine(writer,"# 9 - ISOELECTRIC POINT  #");
            writeLine(writer,"# 10 - HYDROPHOBICITY    #");
            writeLine(writer,"##########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[3]);
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mPeptidesTableSort));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // Show MASS column
            writeLine(writer,"####################");
            writeLine(writer,"#Show peptides Mass#");
            writeLine(writer,"# 0 - OFF          #");
            writeLine(writer,"# 1 - ON           #");
            writeLine(writer,"####################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[56]);
            paramsBuffer.append("=");
            paramsBuffer.append(mPeptidesTableViewMass?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // Show start-end column
            writeLine(writer,"#########################");
            writeLine(writer,"#Show peptides start-end#");
            writeLine(writer,"# 0 - MANUAL            #");
            writeLine(writer,"# 1 - AUTOMATIC         #");
            writeLine(writer,"#########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[4]);// show start
            paramsBuffer.append("=");
            paramsBuffer.append(mPeptidesTableViewStartEnd?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");	
            // Show pI column
            writeLine(writer,"##################");
            writeLine(writer,"#Show peptides pI#");
            writeLine(writer,"# 0 - OFF        #");
            writeLine(writer,"# 1 - ON         #");
            writeLine(writer,"##################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[51]);// show pI
            paramsBuffer.append("=");
            paramsBuffer.append(mPeptidesTableViewIp?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // Show pred. RT column
            writeLine(writer,"########################");
            writeLine(writer,"#Show peptides pred. RT#");
            writeLine(writer,"# 0 - OFF              #");
            writeLine(writer,"# 1 - ON               #");
            writeLine(writer,"########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[63]);// pred. RT
            paramsBuffer.append("=");
            paramsBuffer.append(mPeptidesTableViewRtPred?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // Show proteins column
            writeLine(writer,"########################");
            writeLine(writer,"#Show peptides proteins#");
            writeLine(writer,"# 0 - OFF              #");
            writeLine(writer,"# 1 - ON               #");
            writeLine(writer,"########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[65]);// proteins
            paramsBuffer.append("=");
            paramsBuffer.append(mPeptidesTableViewProteins?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // By Default Proteins Table View
            writeLine(writer,"###############################");
            writeLine(writer,"#Proteins Table Default View  #");
            writeLine(writer,"# 0 - PEPTIDES COUNT          #");
            writeLine(writer,"# 1 - QUERIES COUNT           #");
            writeLine(writer,"# 2 - SCORE                   #");
            writeLine(writer,"# 3 - PEPTIDES COUNT + SCORE  #");	
            writeLine(writer,"# 4 - COVERAGE                #");
            writeLine(writer,"# 5 - emPAI                   #");
            writeLine(writer,"###############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[5]);   
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mProteinsTableView));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");	
            // Proteins Table Sort	
            writeLine(writer,"##########################");
            writeLine(writer,"#Proteins Table Sort Mode#");
            writeLine(writer,"# 0 - NONE               #");
            writeLine(writer,"# 1 - ID                 #");
            writeLine(writer,"# 2 - NAME               #");
            writeLine(writer,"# 3 - GENE               #");
            writeLine(writer,"# 4 - ORGANISM           #");
            writeLine(writer,"# 5 - MASS               #");
            writeLine(writer,"# 6 - SCORE              #");
            writeLine(writer,"# 7 - PEPTIDES           #");
            writeLine(writer,"# 8 - COVERAGE           #");
            writeLine(writer,"##########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[6]); 
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mProteinsTableSort));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // proteins table mass column
            writeLine(writer,"###########################");
            writeLine(writer,"#Show proteins mass column#");
            writeLine(writer,"# 0 - OFF                 #");
            writeLine(writer,"# 1 - ON                  #");
            writeLine(writer,"###########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[53]);    
            paramsBuffer.append("=");
            paramsBuffer.append(mProteinsTableViewMass?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // proteins tale gene column
            writeLine(writer,"###########################");
            writeLine(writer,"#Show proteins gene column#");
            writeLine(writer,"# 0 - OFF                 #");
            writeLine(writer,"# 1 - ON                  #");
            writeLine(writer,"###########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[62]);    
            paramsBuffer.append("=");
            paramsBuffer.append(mProteinsTableViewGene?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // proteins families table default view
            writeLine(writer,"####################################");
            writeLine(writer,"#Prot. Families  Table Default View#");
            writeLine(writer,"# 0 - PROTEINS COUNT               #");
            writeLine(writer,"# 1 - PEPTIDES COUNT               #");
            writeLine(writer,"# 2 - SCORE                        #");
            writeLine(writer,"# 3 - PEPTIDES COUNT+SCORE         #");	
            writeLine(writer,"####################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[32]);  
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mFamiliesTableView));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // proteins families table sort
            writeLine(writer,"################################");
            writeLine(writer,"#Prot. Families Table Sort Mode#");
            writeLine(writer,"# 0 - NONE                     #");
            writeLine(writer,"# 1 - ID                       #");
            writeLine(writer,"# 2 - NAME                     #");
            writeLine(writer,"# 3 - SCORE                    #");
            writeLine(writer,"# 4 - PROTEINS                 #");
            writeLine(writer,"# 5 - PEPTIDES                 #");
            writeLine(writer,"################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[33]); 
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mFamiliesTableSort));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // DECOY_ID
            writeLine(writer,"##############################");
            writeLine(writer,"#Joined decoy DB protein ID's#");
            writeLine(writer,"##############################");
            // A commented example line, skipped when the file is read.
            writeLine(writer,"#DECOY_ID=RS_;RND_");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[30]);
            paramsBuffer.append("=");
            // Entries are joined with ';' between them and none at the end, so {"RS_", "RND_"}
            // gives "DECOY_ID=RS_;RND_". An empty array writes "DECOY_ID=", which readConfig
            // ignores.
            for (int i = 0; i < mDecoyProteinId.length; i++) {
                paramsBuffer.append(mDecoyProteinId[i]); 
                if (i < (mDecoyProteinId.length-1)) {
                    paramsBuffer.append(";");
                }
            }
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default look & feel
            writeLine(writer,"##############################");
            writeLine(writer,"#Application look & feel     #");
            writeLine(writer,"# Metal                      #");
            writeLine(writer,"# CDE/Motif                  #");
            writeLine(writer,"#                            #");
            writeLine(writer,"#Windows 9x/2000/2003/XP only#");
            writeLine(writer,"# Windows                    #");
            writeLine(writer,"#                            #");
            writeLine(writer,"#Windows XP only             #");
            writeLine(writer,"# Windows Classic            #");
            writeLine(writer,"#                            #");
            writeLine(writer,"#Linux only                  #");
            writeLine(writer,"# GTK+                       #");
            writeLine(writer,"#                            #");
            writeLine(writer,"#MacOS X only                #");
            writeLine(writer,"# Mac OS X                   #");
            writeLine(writer,"##############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[7]);
            paramsBuffer.append("=");
            // Maps the stored class name back to the installed display name that readConfig
            // expects. If no installed look-and-feel has that class name, "L&F=" is written, and
            // reading it back leaves the look-and-feel unchanged.
            UIManager.LookAndFeelInfo lafInfo[] = UIManager.getInstalledLookAndFeels();
            for (int i = 0; i < lafInfo.length; i++) { //get Look And Feel external name
                if (lafInfo[i].getClassName().equals(mLookAndFeel)) {
                    paramsBuffer.append(lafInfo[i].getName());
                    break;
                }
            }
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // show toolbar (yes/no)
            writeLine(writer,"###########"); 
            writeLine(writer,"#Toolbar  #");
            writeLine(writer,"# 0 - OFF #");
            writeLine(writer,"# 1 - ON  #");
            writeLine(writer,"###########");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[36]); 
            paramsBuffer.append("=");
            paramsBuffer.append(mShowToolbar?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default exp directory
            writeLine(writer,"#############################");
            writeLine(writer,"#Default EXP files directory#");
            writeLine(writer,"#############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[9]);
            paramsBuffer.append("=");
            paramsBuffer.append(mExpDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default Mascot dat directory
            writeLine(writer,"################################");
            writeLine(writer,"#Default Mascot files directory#");
            writeLine(writer,"################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[11]);
            paramsBuffer.append("=");
            paramsBuffer.append(mDatDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default sparky directory
            writeLine(writer,"#################################");
            writeLine(writer,"#Default MSparku files directory#");
            writeLine(writer,"#################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[16]);
            paramsBuffer.append("=");
            paramsBuffer.append(mSparkyDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default text dir
            writeLine(writer,"##################################################");
            writeLine(writer,"#Default TXT,CSV,HTML,XLS,ODS,PDF files directory#");
            writeLine(writer,"##################################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[17]);
            paramsBuffer.append("=");
            paramsBuffer.append(mTxtDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default image dir
            writeLine(writer,"###############################");
            writeLine(writer,"#Default IMAGE files directory#");
            writeLine(writer,"###############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[14]);
            paramsBuffer.append("=");
            paramsBuffer.append(mImageDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // default FASTA directory
            writeLine(writer,"###############################");
            writeLine(writer,"#Default FASTA files directory#");
            writeLine(writer,"###############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[28]);
            paramsBuffer.append("=");
            paramsBuffer.append(mFastaDir);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // automatically load experiment FASTA file (yes/no)
            writeLine(writer,"##########################################");
            writeLine(writer,"#Automatically load experiment FASTA file#");
            writeLine(writer,"# 0 - OFF                                #");
            writeLine(writer,"# 1 - ON                                 #");
            writeLine(writer,"# 2 - ON (QUIET LOAD)                    #");
            writeLine(writer,"##########################################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[29]); 
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mFastaAutoload)); 
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // u.r.l. retry
            writeLine(writer,"###############################");
            writeLine(writer,"#Number of connnection retries#");
            writeLine(writer,"###############################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[41]);
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mURLRetry));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // multiple NCBI queries
            writeLine(writer,"###########################");
            writeLine(writer,"#Use multiple NCBI queries#");
            writeLine(writer,"# 0 - OFF                 #");
            writeLine(writer,"# 1 - ON                  #");
            writeLine(writer,"###########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[42]); 
            paramsBuffer.append("=");
            paramsBuffer.append(mMultipleQueries?"1":"0"); 
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // resolving power
            writeLine(writer,"#################");
            writeLine(writer,"#Resolving Power#");
            writeLine(writer,"#################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[47]); 
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mMassResolution));
            paramsBuffer.append("@");
            paramsBuffer.append(String.valueOf(mMassResolutionAt));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // mass tollerance
            writeLine(writer,"#################");
            writeLine(writer,"#Mass Tollerance#");
            writeLine(writer,"#################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[61]); 
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mMassTollerance));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // hydrophobicity scale
            writeLine(writer,"######################");
            writeLine(writer,"#Hydrophobicity scale#");
            writeLine(writer,"######################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[43]);
            paramsBuffer.append("=");
            // Only the scale name is saved; initConfig reloads the table from it at start-up.
            paramsBuffer.append(mHphobIndexName);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // pK's values index
            writeLine(writer,"##########");
            writeLine(writer,"#PK VALUES#");
            writeLine(writer,"###########");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[50]);// IP_SCALE
            paramsBuffer.append("=");
            paramsBuffer.append(mIpIndexName);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // retention time prediction model index
            writeLine(writer,"######################");
            writeLine(writer,"#RT prediction method#");
            writeLine(writer,"# 0 - KROKHIN V1     #");
            writeLine(writer,"# 1 - KROKHIN V2     #");
            writeLine(writer,"# 2 - ANN            #");
            writeLine(writer,"######################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[64]);
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mRtPredMethod));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // proteotypicity predictor model
            writeLine(writer,"######################");
            writeLine(writer,"#Proteotypicity model#");
            writeLine(writer,"######################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[68]);
            paramsBuffer.append("=");
            // initConfig leaves mProteoPredictor null when both the configured and the default
            // model fail to load; the configured model name is written in that case.
            paramsBuffer.append(String.valueOf((mProteoPredictor!=null)?mProteoPredictor.getConfig().getModelName():mProteotypicPredMethod));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // alignment parameters
            writeLine(writer,"#########################");
            writeLine(writer,"#Alignment subst. matrix#");
            writeLine(writer,"#########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[44]); //alignment substitution matrix
            paramsBuffer.append("=");
            paramsBuffer.append(mAlignMatrix);
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            writeLine(writer,"####################");
            writeLine(writer,"#Alignment gap open#");
            writeLine(writer,"####################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[45]); //alignment gap open penalty
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mAlignGapOpen));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            writeLine(writer,"######################");
            writeLine(writer,"#Alignment gap extend#");
            writeLine(writer,"######################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[46]); //alignment gap extend penalty
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mAlignGapExtend));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // up/down regulation treshold
            writeLine(writer,"##########################");
            writeLine(writer,"#Overexpression threshold#");
            writeLine(writer,"##########################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[48]); //overexpression threshold
            paramsBuffer.append("=");
            // Written as the float value, for example "1.25"; readConfig rejects anything below
            // 1.0 when reading it back.
            paramsBuffer.append(String.valueOf(mOverexpressionThreshold));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // p-value threshold
            writeLine(writer,"###################");
            writeLine(writer,"#p-value threshold#");
            writeLine(writer,"###################");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[49]); //p-value threshold
            paramsBuffer.append("=");
            paramsBuffer.append(String.valueOf(mPValueThreshold));
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // Use multithreading
            writeLine(writer,"############");
            writeLine(writer,"#Enable SMP#");
            writeLine(writer,"# 0 - OFF  #");
            writeLine(writer,"# 1 - ON   #");
            writeLine(writer,"############");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[57]);  
            paramsBuffer.append("=");
            // Writes the effective flag, which readConfig has already cleared on single-CPU
            // machines.
            paramsBuffer.append(mUseMultiThreading?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // enable UNDO
            writeLine(writer,"#############");
            writeLine(writer,"#Enable undo#");
            writeLine(writer,"# 0 - OFF   #");
            writeLine(writer,"# 1 - ON    #");
            writeLine(writer,"#############");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[60]);  
            paramsBuffer.append("=");
            paramsBuffer.append(mEnableUndo?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // PTM custom colors
            writeLine(writer,"###########");
            writeLine(writer,"#Color PTM#");
            writeLine(writer,"# 0 - OFF #");
            writeLine(writer,"# 1 - ON  #");
            writeLine(writer,"###########");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[67]);  
            paramsBuffer.append("=");
            paramsBuffer.append(mPTMColors?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
            // MScan used from Mascot
            writeLine(writer,"#############");
            writeLine(writer,"#Mascot only#");
            writeLine(writer,"# 0 - OFF   #");
            writeLine(writer,"# 1 - ON    #");
            writeLine(writer,"#############");
            paramsBuffer = new StringBuffer(PARAM_STRINGS[66]);
            paramsBuffer.append("=");
            paramsBuffer.append(mMascotOnly?"1":"0");
            writeLine(writer,paramsBuffer.toString());
            writeLine(writer,"");
        } catch (IOException ie) {
            // Write failures are wrapped in MScanException with the target file name.
            throw new MScanException("Error while writing config file: " +
                    ((fileName==null)?mMascotScanCfg:fileName));
        } finally {
            try {
                // Closing flushes the buffered lines; writer is non-null because a failed open has
                // already thrown. An exception here replaces any exception leaving the try block.
                writer.close();
            } catch (IOException ie) {
                throw new MScanException("Error while closing config file: " + 
                        ((fileName==null)?mMascotScanCfg:fileName)
                );
            }
        }
    }
    
    // write a single mascotScan config line to file
    private void writeLine(BufferedWriter writer, String line) throws IOException {
        // BufferedWriter.newLine uses the platform line separator, and readLine accepts \n, \r or
        // \r\n, so the file can be read back on any platform.
        writer.write(line);
        writer.newLine();
    }
}  //end class MScanConfig
