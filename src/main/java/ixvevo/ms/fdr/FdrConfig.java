/*
 * Holds the options for an FDR run: which database mode and score to use, how sequences found in
 * both databases are handled, whether samples are merged, proportion correction with its pi value,
 * plot ranges, report thresholds, output saving, decoy protein ids, and an optional ML
 * sub-configuration. setParameters first fills the annotated fields from an MScanParameters object
 * and then builds and fills the ML sub-configuration, in that order. The copy constructor, equals
 * and hashCode together let configurations be duplicated and compared by content.
 */
package ixvevo.ms.fdr;

import java.util.Arrays;

import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanParameters;
import ixvevo.ms.fdr.ml.FdrMlConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * The root name "fdr" matches the prefix of the key "fdr.ml.algorithm" that setParameters reads by
 * hand.
 */
@ConfigRoot(name = "fdr")
public class FdrConfig extends MScanConfiguration
{

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2162497823042315428L;

    /**
     * options
     */
    protected int mDatabase = FdrTools.DB_JOYNED;

    /**
     * The default is DbEngineScoring.SCORE_MMT, and toString shows the score through
     * DbEngineScoring.getScoreName.
     */
    @ConfigParam(name = "score")
    protected int mScoreMethod = DbEngineScoring.SCORE_MMT;

    /**
     * The default is FdrTools.BOTH_EXCLUDE, and toString shows the mode through
     * FdrTools.getBothDbMethodName.
     */
    @ConfigParam(name = "both")
    protected int mBothDbMethod = FdrTools.BOTH_EXCLUDE;

    @ConfigParam(name = "merge")
    protected boolean mMergeSamples = false;

    @ConfigParam(name = "only_first")
    protected boolean mOnlyFirst = false;

    @ConfigParam(name = "proportion_correct")
    protected boolean mProportionCorrection = false;

    /**
     * Works together with proportion_correct and with mPiDefault below, which supplies pi when
     * estimation is off.
     */
    @ConfigParam(name = "proportion_correct_pi_est")
    protected boolean mPiEstimation = false;

    /**
     * default value for pi, which will be used if calculated from the data is
     * >1 or if estimation is disabled
     */
    @ConfigParam(name = "proportion_correct_pi", def = "1.0", min = "0.0", max = "1.0")
    protected double mPiDefault = 1.0;


    /**
     * plot parameters
     */
    @ConfigParam(name = "plot_number")
    protected boolean mPlotQueriesNumber = true;

    @ConfigParam(name = "plot_score")
    protected boolean mPlotQueriesScore = false;

    /**
     * The lower and upper plot bounds, plot_min and plot_max, are each limited to [0, 1], with
     * defaults of 0.0 and 0.1.
     */
    @ConfigParam(name = "plot_min", def = "0.0", min = "0.0", max = "1.0")
    protected double mPlotMin = 0.0;

    @ConfigParam(name = "plot_max", def = "0.1", min = "0.0", max = "1.0")
    protected double mPlotMax = 0.1;

    @ConfigParam(name = "plot_separate")
    protected boolean mPlotSeparate = false;

    @ConfigParam(name = "plot_remove_repeated")
    protected boolean mPlotRemoveRepeated = true;

    @ConfigParam(name = "plot_remove_near")
    protected boolean mPlotRemoveNear = false;


    /**
     * report output parameters: thresholds for FDR statistics report and
     * other report settings
     */
    @ConfigParam(name = "report_thr")
    protected double[] mReportThr = { 0.01, 0.05, 0.1 };

    /**
     * Unlike its neighbours this field is private, so subclasses must use isVerbose and
     * setVerbose.
     */
    @ConfigParam(name = "verbose")
    private boolean mVerbose = true;

    @ConfigParam(name = "save_results")
    protected boolean mSaveResults = false;

    @ConfigParam(name = "save_results_dir")
    protected String mSaveResultsDir = ".";


    /**
     * Starts out holding the same array as FdrTools.DECOY_PROTEIN_ID rather than a copy, so
     * changing an element through getDecoyId affects that shared array.
     */
    protected String [] mDecoyId = FdrTools.DECOY_PROTEIN_ID;

    /**
     * A null value means no ML algorithm: getMlAlgorithm then returns 0 and toString prints
     * "none".
     */
    protected FdrMlConfig mMlConfig = null;


    /**
     * Constructor
     */
    public FdrConfig()
    {
    }



    /**
     * Copy constructor
     *
     * @param conf - configuration to be copied
     */
    public FdrConfig(FdrConfig conf)
    {
        this.mDatabase = conf.mDatabase;
        this.mScoreMethod = conf.mScoreMethod;
        this.mBothDbMethod = conf.mBothDbMethod;
        this.mMergeSamples = conf.mMergeSamples;

        this.mProportionCorrection = conf.mProportionCorrection;
        this.mPiEstimation = conf.mPiEstimation;
        this.mPiDefault = conf.mPiDefault;

        this.mOnlyFirst = conf.mOnlyFirst;

        this.mReportThr = conf.mReportThr;

        this.mPlotSeparate = conf.mPlotSeparate;
        this.mPlotQueriesNumber = conf.mPlotQueriesNumber;
        this.mPlotQueriesScore = conf.mPlotQueriesScore;
        this.mPlotMin = conf.mPlotMin;
        this.mPlotMax = conf.mPlotMax;
        this.mPlotRemoveRepeated = conf.mPlotRemoveRepeated;
        this.mPlotRemoveNear = conf.mPlotRemoveNear;

        // The copy gets its own threshold array, so changing an element in one configuration does
        // not affect the other; a null source array throws NullPointerException here.
        this.mReportThr = Arrays.copyOf(conf.mReportThr, conf.mReportThr.length);

        this.mVerbose = conf.mVerbose;
        this.mSaveResults = conf.mSaveResults;
        this.mSaveResultsDir = conf.mSaveResultsDir;

        // The decoy id array is shared with the source rather than copied.
        this.mDecoyId = conf.mDecoyId;

        // The ML sub-configuration is passed through FdrTools.copyMlConfig instead of being
        // assigned directly, and the source's value may be null.
        this.mMlConfig = FdrTools.copyMlConfig(conf.getMlConfig());
    }



    /**
     * Returns 0 when there is no ML config, and 0 is also the default for "fdr.ml.algorithm" in
     * setParameters, so an absent key maps back to 0.
     */
    public int getMlAlgorithm()
    {
        if (mMlConfig != null)
        {
            return mMlConfig.getAlgorithm();
        }
        else
        {
            return 0;
        }
    }


    public void setMlAlgorithm(int algorithm)
    {
        // Replaces any existing ML config with a new one from the factory, which discards settings
        // made on the old one; the null check in setParameters covers a factory result of null.
        mMlConfig = FdrTools.createMlConfig(algorithm);
    }



    /**
     * Sets FDR configuration from MScanParameters object
     *
     * @param params - parameters object
     */
    public void setParameters(MScanParameters params)
    {
        // set values for all fields annotated with @ConfigParam annotation
        setDefaultParameters(params);

        // algorithm specific parameters
        setMlAlgorithm(params.getIntValue("fdr.ml.algorithm", 0));

        // The ML config has to be created by setMlAlgorithm before it can read its own keys, so
        // these two steps must stay in this order.
        if (mMlConfig != null)
        {
            mMlConfig.setParameters(params);
        }
    }


    /**
     * Does nothing for FDR configuration
     *
     * @param params - parameters object
     */
    public void getParameters(MScanParameters params)
    {
    }


    /**
     * Does nothing for FDR configuration
     *
     * @param params - parameters object supplied by the user
     */
    public void checkParameters(MScanParameters params)
    {
    }



    /**
     * Builds a summary in which every line begins with a newline; it covers only some of the
     * fields, so two configurations with the same text can still differ under equals.
     */
    public String toString()
    {
        StringBuffer sbuff = new StringBuffer("");

        sbuff.append("\nDatabase type: ");
        sbuff.append(FdrTools.getDbTypeName(mDatabase));

        sbuff.append("\nSequences sorted by: ");
        sbuff.append(DbEngineScoring.getScoreName(mScoreMethod));

        sbuff.append("\nSequences found in both databases: ");
        sbuff.append(FdrTools.getBothDbMethodName(mBothDbMethod));

        sbuff.append("\nOnly first assignment: ");
        sbuff.append(mOnlyFirst);

        sbuff.append("\nTarget/decoy ratio correction: ");
        sbuff.append(mProportionCorrection ? "yes" : "no");

        // This line is written only when saving is on, so the value it prints is always true.
        if (mSaveResults)
        {
            sbuff.append("\nSave results: ");
            sbuff.append(mSaveResults);
        }

        sbuff.append("\nML algorithm: ");
        sbuff.append(mMlConfig != null ? mMlConfig.getAlgorithmName() : "none");
        // The ML config's own toString is appended straight after the algorithm name, with no
        // separator added here.
        if (mMlConfig != null) sbuff.append(mMlConfig);

        return sbuff.toString();
    }




    //Getters

    public int getDatabase()
    {
        return mDatabase;
    }



    public int getScoreMethod()
    {
        return mScoreMethod;
    }



    public int getBothDbMethod()
    {
        return mBothDbMethod;
    }



    public boolean isMergeSamples()
    {
        return mMergeSamples;
    }



    public boolean isOnlyFirst()
    {
        return mOnlyFirst;
    }


    public boolean isProportionCorrection()
    {
        return mProportionCorrection;
    }



    public boolean isPiEstimation()
    {
        return mPiEstimation;
    }


    public double getPiDefault()
    {
        return mPiDefault;
    }


    public boolean isPlotQueriesNumber()
    {
        return mPlotQueriesNumber;
    }



    public boolean isPlotQueriesScore()
    {
        return mPlotQueriesScore;
    }


    public double getPlotMin()
    {
        return mPlotMin;
    }



    public double getPlotMax()
    {
        return mPlotMax;
    }



    public boolean isPlotSeparate()
    {
        return mPlotSeparate;
    }



    public boolean isPlotRemoveRepeated()
    {
        return mPlotRemoveRepeated;
    }



    public boolean isPlotRemoveNear()
    {
        return mPlotRemoveNear;
    }



    /**
     * Returns the internal array itself, so a caller who changes its elements changes this
     * configuration and its hashCode.
     */
    public double[] getReportThr()
    {
        return mReportThr;
    }



    public boolean isVerbose()
    {
        return mVerbose;
    }



    public boolean isSaveResults()
    {
        return mSaveResults;
    }



    public String getSaveResultsDir()
    {
        return mSaveResultsDir;
    }



    /**
     * Returns the stored array as is, which by default is FdrTools.DECOY_PROTEIN_ID.
     */
    public String[] getDecoyId()
    {
        return mDecoyId;
    }



    /**
     * May return null when no ML algorithm is set.
     */
    public FdrMlConfig getMlConfig()
    {
        return mMlConfig;
    }




    // Setters

    public void setDatabase(int database)
    {
        this.mDatabase = database;
    }


    public void setScoreMethod(int scoreMethod)
    {
        this.mScoreMethod = scoreMethod;
    }


    public void setBothDbMethod(int bothDbMethod)
    {
        this.mBothDbMethod = bothDbMethod;
    }



    public void setMergeSamples(boolean mergeSamples)
    {
        this.mMergeSamples = mergeSamples;
    }


    public void setOnlyFirst(boolean onlyFirst)
    {
        this.mOnlyFirst = onlyFirst;
    }



    public void setProportionCorrection(boolean proportionCorrection)
    {
        this.mProportionCorrection = proportionCorrection;
    }



    public void setPiEstimation(boolean mPiEstimation)
    {
        this.mPiEstimation = mPiEstimation;
    }



    public void setPiDefault(double mPiDefault)
    {
        this.mPiDefault = mPiDefault;
    }



    public void setPlotQueriesNumber(boolean mPlotQueriesNumber)
    {
        this.mPlotQueriesNumber = mPlotQueriesNumber;
    }



    public void setPlotQueriesScore(boolean mPlotQueriesScore)
    {
        this.mPlotQueriesScore = mPlotQueriesScore;
    }



    public void setPlotMin(double mPlotMin)
    {
        this.mPlotMin = mPlotMin;
    }



    public void setPlotMax(double mPlotMax)
    {
        this.mPlotMax = mPlotMax;
    }



    public void setPlotSeparate(boolean mPlotSeparate)
    {
        this.mPlotSeparate = mPlotSeparate;
    }


    public void setPlotRemoveRepeated(boolean mPlotRemoveRepeated)
    {
        this.mPlotRemoveRepeated = mPlotRemoveRepeated;
    }



    public void setPlotRemoveNear(boolean mPlotRemoveNear)
    {
        this.mPlotRemoveNear = mPlotRemoveNear;
    }



    /**
     * Stores the caller's array without copying it; equals and hashCode still compare it by
     * content.
     */
    public void setReportThr(double[] mReportThr)
    {
        this.mReportThr = mReportThr;
    }



    public void setVerbose(boolean verbose)
    {
        this.mVerbose = verbose;
    }



    public void setSaveResults(boolean mSaveResults)
    {
        this.mSaveResults = mSaveResults;
    }



    public void setSaveResultsDir(String mSaveResultsDir)
    {
        this.mSaveResultsDir = mSaveResultsDir;
    }



    /**
     * Stores the given array by reference; equals compares it with Arrays.deepEquals.
     */
    public void setDecoyId(String[] decoyId)
    {
        this.mDecoyId = decoyId;
    }



    /**
     * Unlike setMlAlgorithm, this installs a ready-made ML config, including null, without going
     * through the factory.
     */
    public void setMlConfig(FdrMlConfig mlConfig)
    {
        this.mMlConfig = mlConfig;
    }



    /**
     * Two configurations are equal when every field matches; arrays are compared by content, and
     * the ML config and output directory are compared with their own equals, treating two nulls as
     * equal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this) return true;
        if (!(o instanceof FdrConfig)) return false;
        final FdrConfig other = (FdrConfig) o;
        // Asking the other object's canEqual keeps the check symmetric, because a subclass that
        // overrides canEqual to accept only its own type refuses to equal a plain FdrConfig.
        if (!other.canEqual((Object) this)) return false;
        if (this.getDatabase() != other.getDatabase()) return false;
        if (this.getScoreMethod() != other.getScoreMethod()) return false;
        if (this.getBothDbMethod() != other.getBothDbMethod()) return false;
        if (this.isMergeSamples() != other.isMergeSamples()) return false;
        if (this.isOnlyFirst() != other.isOnlyFirst()) return false;
        if (this.isProportionCorrection() != other.isProportionCorrection()) return false;
        if (this.isPiEstimation() != other.isPiEstimation()) return false;
        // Double.compare treats NaN as equal to NaN but tells 0.0 and -0.0 apart, and hashCode
        // follows the same rules because it hashes the raw bits.
        if (Double.compare(this.getPiDefault(), other.getPiDefault()) != 0) return false;
        if (this.isPlotQueriesNumber() != other.isPlotQueriesNumber()) return false;
        if (this.isPlotQueriesScore() != other.isPlotQueriesScore()) return false;
        if (Double.compare(this.getPlotMin(), other.getPlotMin()) != 0) return false;
        if (Double.compare(this.getPlotMax(), other.getPlotMax()) != 0) return false;
        if (this.isPlotSeparate() != other.isPlotSeparate()) return false;
        if (this.isPlotRemoveRepeated() != other.isPlotRemoveRepeated()) return false;
        if (this.isPlotRemoveNear() != other.isPlotRemoveNear()) return false;
        if (this.isVerbose() != other.isVerbose()) return false;
        if (this.isSaveResults() != other.isSaveResults()) return false;
        // Arrays.equals returns true when both arrays are null and false when only one is.
        if (!Arrays.equals(this.getReportThr(), other.getReportThr())) return false;
        final Object this$mSaveResultsDir = this.getSaveResultsDir();
        final Object other$mSaveResultsDir = other.getSaveResultsDir();
        if (this$mSaveResultsDir == null ? other$mSaveResultsDir != null : !this$mSaveResultsDir.equals(other$mSaveResultsDir)) return false;
        if (!Arrays.deepEquals(this.getDecoyId(), other.getDecoyId())) return false;
        final Object this$mMlConfig = this.getMlConfig();
        final Object other$mMlConfig = other.getMlConfig();
        if (this$mMlConfig == null ? other$mMlConfig != null : !this$mMlConfig.equals(other$mMlConfig)) return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this to accept only their own type, so that
     * equals stays symmetric.
     */
    protected boolean canEqual(final Object other)
    {
        return other instanceof FdrConfig;
    }

    /**
     * Mixes the same fields equals checks, so equal configurations always get equal hashes; each
     * step multiplies by 59 and int overflow simply wraps. A true boolean adds 79, a false one
     * adds 97, and a null object adds 43.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getDatabase();
        result = result * PRIME + this.getScoreMethod();
        result = result * PRIME + this.getBothDbMethod();
        result = result * PRIME + (this.isMergeSamples() ? 79 : 97);
        result = result * PRIME + (this.isOnlyFirst() ? 79 : 97);
        result = result * PRIME + (this.isProportionCorrection() ? 79 : 97);
        result = result * PRIME + (this.isPiEstimation() ? 79 : 97);
        final long $mPiDefault = Double.doubleToLongBits(this.getPiDefault());
        // Folds the 64 bits of the double into an int by XOR-ing the high and low halves; for 1.0
        // the bits are 0x3FF0000000000000, so the high half 0x3FF00000 XOR the low half 0 gives
        // 0x3FF00000.
        result = result * PRIME + (int) ($mPiDefault >>> 32 ^ $mPiDefault);
        result = result * PRIME + (this.isPlotQueriesNumber() ? 79 : 97);
        result = result * PRIME + (this.isPlotQueriesScore() ? 79 : 97);
        final long $mPlotMin = Double.doubleToLongBits(this.getPlotMin());
        result = result * PRIME + (int) ($mPlotMin >>> 32 ^ $mPlotMin);
        final long $mPlotMax = Double.doubleToLongBits(this.getPlotMax());
        result = result * PRIME + (int) ($mPlotMax >>> 32 ^ $mPlotMax);
        result = result * PRIME + (this.isPlotSeparate() ? 79 : 97);
        result = result * PRIME + (this.isPlotRemoveRepeated() ? 79 : 97);
        result = result * PRIME + (this.isPlotRemoveNear() ? 79 : 97);
        result = result * PRIME + (this.isVerbose() ? 79 : 97);
        result = result * PRIME + (this.isSaveResults() ? 79 : 97);
        // Arrays.hashCode is content-based, which matches the Arrays.equals check in equals; a
        // null array hashes to 0.
        result = result * PRIME + Arrays.hashCode(this.getReportThr());
        final Object $mSaveResultsDir = this.getSaveResultsDir();
        result = result * PRIME + ($mSaveResultsDir == null ? 43 : $mSaveResultsDir.hashCode());
        result = result * PRIME + Arrays.deepHashCode(this.getDecoyId());
        final Object $mMlConfig = this.getMlConfig();
        result = result * PRIME + ($mMlConfig == null ? 43 : $mMlConfig.hashCode());
        return result;
    }
}
