/*
 * Defines the option tables and chosen settings for merging input lists into output tables. The
 * option tables are parallel arrays of display labels, file extensions and separator characters,
 * and the integer constants are indices into them. The public fields hold the chosen indices and
 * the strings derived from them. The constructor turns both directory names into absolute paths,
 * creates the scan configuration and a protein filter configuration with two flags changed, and
 * leaves the peptide filter null. setParameters only applies the inherited defaults, and the
 * check, get, read and save hooks return at once.
 */
package apps.mergelists;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;

/**
 * This class is a collection of config parameters for
 * a Mergelists program
 *
 */
public final class MergelistsConfig extends MScanAppConfig
{
   /**
    * Each index here matches the same index in IN_FORMAT_EXT and the IN_FORMAT_* constants, so
    * index 1 pairs the save label with ".save".
    */
   public final static String[] IN_FORMAT_STR =
   {
      "MSparky list", "MSparky save"
   };

   public final static String[] IN_FORMAT_EXT =
   {
      ".list", ".save"
   };

   public final static int IN_FORMAT_LIST = 0;
   public final static int IN_FORMAT_SAVE = 1;

   public final static String[] OUT_FORMAT_STR =
   {
      "Custom", "MStat", "Inferno", "Separate lists"
   };

   public final static int OUT_FORMAT_CUSTOM = 0;
   public final static int OUT_FORMAT_MSTAT = 1;
   public final static int OUT_FORMAT_INFERNO = 2;
   public final static int OUT_FORMAT_LISTS = 3;

   /**
    * SEPARATOR_STR, SEPARATOR_EXT and SEPARATOR_CHAR are parallel arrays indexed by SEPARATOR_TAB
    * or SEPARATOR_COMMA, so index 1 gives the comma label, ".csv" and ",".
    */
   public final static String[] SEPARATOR_STR =
   {
      "Tabulator", "Comma"
   };
   public final static String[] SEPARATOR_EXT =
   {
      ".txt", ".csv"
   };
   public final static String[] SEPARATOR_CHAR =
   {
      "\t", ","
   };

   public final static int SEPARATOR_TAB = 0;
   public final static int SEPARATOR_COMMA = 1;

   public final static String[] SCALE_STR =
   {
      "Linear", "Log2", "LogE", "Log10"
   };

   public final static int SCALE_LIN = 0;
   public final static int SCALE_LOG2 = 1;
   public final static int SCALE_LOGE = 2;
   public final static int SCALE_LOG10 = 3;

   public final static String[] PROTEIN_STR =
   {
      "Don't write","Write in feature name","Write as column","Write as file"
   };

   public final static int PROTEIN_NONE = 0;
   public final static int PROTEIN_NAME = 1;
   public final static int PROTEIN_COLUMN = 2;
   public final static int PROTEIN_FILE = 3;

   public final static String[] FACTOR_STR =
   {
      "Don't write", "Write as row", "Write as file"
   };

   public final static int FACTOR_NONE = 0;
   public final static int FACTOR_ROW = 1;
   public final static int FACTOR_FILE = 2;


   public final static String[] NAN_STR =
   {
      "Empty string", "NaN", "NA", "null"
   };

   public final static int NAN_EMPTY = 0;
   public final static int NAN_NAN = 1;
   public final static int NAN_NA = 2;
   public final static int NAN_NULL = 3;



   public final static String DEF_OUT_FILENAME = "data_";
   public final static String DEF_OUT_EXTENSION = ".txt";




   public String mInDirname  = ".";
   public String mOutDirname = ".";

   public String mDatasetName = "Dataset";

   public int mCreateExpMode = 0;

   public int mInFormat = IN_FORMAT_SAVE;
   /**
    * Field initializers run in textual order, so mInFormat is already set and this yields ".save";
    * the value is not updated if mInFormat changes later.
    */
   public String mInExtension = IN_FORMAT_EXT[mInFormat];

   public int mLogScale = SCALE_LOG10;

   public boolean mCreateOutDir = false;

   public int mOutFormat = OUT_FORMAT_MSTAT;

   public int mOutFormatProteinId = PROTEIN_FILE;
   public int mOutFormatFactor = FACTOR_ROW;
   public int mOutFormatNaN = NAN_NAN;

   public int mOutFormatSeparator = SEPARATOR_TAB;

   public int mOutFormatPrecision = 5;
   public boolean mOutFormatQuotation = false;
   /**
    * Derived once from the tab default; changing mOutFormatSeparator afterwards leaves mSeparator
    * as "\t" unless it is also reassigned.
    */
   public String mSeparator = SEPARATOR_CHAR[mOutFormatSeparator];

   public MsMsScanConfig mScanConfig = null;         
   public ProteinsFilterConfig mProteinsFilterConfig = null;
   public PeptidesFilterConfig mPeptidesFilterConfig = null;


   public MergelistsConfig()
   {
      // Instance field initializers run after this call returns, so the "." directory defaults are
      // in place before they are resolved below.
      super();

      // Initializing names with absolute paths 
      mInDirname  = MScanSystemTools.getAbsolutePath(mInDirname);
      mOutDirname = MScanSystemTools.getAbsolutePath(mOutDirname);

      // mPeptidesFilterConfig is never created here and stays null, so code using it must check
      // for null first.
      mScanConfig = new MsMsScanConfig();
      mProteinsFilterConfig = new ProteinsFilterConfig();
      // Changes the filter's starting values for this program: peptides are deleted and subset
      // filtering is off.
      mProteinsFilterConfig.mDeletePeptides = true;
      mProteinsFilterConfig.mSubsetsFilter = false;

      return;
   }

   public void setParameters(MScanParameters param)
   {
      // Adds nothing program-specific; only the inherited defaults are registered.
      setDefaultParameters(param);
      return;
   }

   public void checkParameters(MScanParameters param)
   {
      return;
   }

   public void getParameters(MScanParameters param)
   {
      return;
   }

   /**
    * Reading and saving do nothing, so settings are never persisted through these methods and no
    * MScanException is thrown from them.
    */
   public void readConfig(String filename) throws MScanException
   {
      return;
   }

   public void saveConfig(String filename) throws MScanException
   {
      return;
   }

}
