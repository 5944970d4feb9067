/*
 * Holds the filter settings shared by quantitation workers: a score method and threshold, a
 * minimum peptide count, exclusion of modified or shared peptides and subset proteins, per-sample
 * processing, multithreading, and decoy protein ids. Scalar settings carry @ConfigParam
 * annotations with a name and default. The shared peptide hash and the subset protein set are
 * supplied at run time through setters, and the workers null them when they finish. toString
 * renders a readable summary. equals and hashCode compare every field declared here by value.
 */
package ixvevo.ms.quantitation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import ixvevo.common.ConfigParam;
import ixvevo.common.MScanConfiguration;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * General configuration for quantitation of samples.
 * 
 */
public abstract class QuantitationConfig extends MScanConfiguration {

    /**
     * While this stays at SCORE_NONE, toString prints no threshold, and checkPeptide skips its
     * score test.
     */
    @ConfigParam (name="score_method", def="-1")
    protected int mScoreMethod = DbEngineScoring.SCORE_NONE; // using no scoring is a default

    /**
     * Read only together with a score method other than SCORE_NONE. Whether it acts as an upper or
     * a lower bound depends on DbEngineScoring.isStatScore, as toString shows.
     */
    @ConfigParam (name="score_threshold", def="0.0")
    protected double mScoreThreshold = 0.0;

    /**
     * checkProtein rejects any protein whose peptide count is below this value. For example, with
     * 2, a protein with one peptide is dropped.
     */
    @ConfigParam (name="min_peptides", def="1", min="1")
    protected int mMinPeptidesCount = 1;

    @ConfigParam (name="exclude_modified_pep", def="false")
    protected boolean mExcludeModifiedPeptides = false;

    /**
     * When true, checkPeptide looks up every peptide's sequence key in mSharedPeptidesHash, so
     * that hash must be set first.
     */
    @ConfigParam (name="exclude_shared_pep", def="false")
    protected boolean mExcludeSharedPeptides = false;

    // hash of shared peptides to exclude, with peptide sequence as keys
    protected HashMap<String,MsMsPeptideHit> mSharedPeptidesHash = null;

    /**
     * When true, checkProtein tests each protein id against mSubsetProteinsSet, which must
     * therefore be non-null.
     */
    @ConfigParam (name="exclude_subset_prot", def="false")
    protected boolean mExcludeSubsetProteins = false;

    // set of subset proteins to exclude, with protein id as keys
    protected HashSet<String> mSubsetProteinsSet = null;

    @ConfigParam (name="separate_samples", def="false")
    protected boolean mSeparateSamples = false;

    /**
     * QuantitationWorker reads this to decide whether to time the run and whether finished()
     * completes the job itself.
     */
    @ConfigParam (name="smp", def="false")
    protected boolean mMultiThreading = false;
    
    // protein id to identify decoy proteins
    protected String[] mDecoyProteinId = FdrTools.DECOY_PROTEIN_ID;

    /**
     * Fixes the serialized form's version so that saved configurations stay readable.
     */
    private static final long serialVersionUID = 5458768973426166010L;

    public QuantitationConfig()
    {
           // all initialization done in variable declarations
    }

    /**
     * Copies field by field. The shared-peptide map gets a new HashMap holding the same hit
     * objects, but the subset set and decoy id array are the same objects as in the source.
     * Changes to their contents therefore show in both configs.
     */
    public QuantitationConfig(QuantitationConfig config)
    {
       this.mScoreMethod = config.mScoreMethod;
       this.mScoreThreshold = config.mScoreThreshold;
       this.mMinPeptidesCount = config.mMinPeptidesCount;
       this.mExcludeModifiedPeptides = config.mExcludeModifiedPeptides;
       this.mExcludeSharedPeptides = config.mExcludeSharedPeptides;
       this.mSharedPeptidesHash = (config.mSharedPeptidesHash != null) ?
             new HashMap<String,MsMsPeptideHit>(config.mSharedPeptidesHash) : null;
       this.mExcludeSubsetProteins = config.mExcludeSubsetProteins;
       this.mSubsetProteinsSet = config.mSubsetProteinsSet;
       this.mSeparateSamples = config.mSeparateSamples;
       this.mMultiThreading = config.mMultiThreading;
       this.mDecoyProteinId = config.mDecoyProteinId;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("Quantitation (general settings)");
        sb.append("\nScore filter: ");
        sb.append(DbEngineScoring.getScoreName(mScoreMethod));
        // The relation and threshold are printed only when a real score filter is set.
        if (mScoreMethod != DbEngineScoring.SCORE_NONE)
        {
           // relation operator depends on score type
           sb.append( DbEngineScoring.isStatScore(mScoreMethod) ? " \u2264 " : " \u2265 ");
           sb.append(mScoreThreshold);
        }
        sb.append("\nMin. peptides: ");
        sb.append(mMinPeptidesCount);
        sb.append("\nExclude shared peptides: ");
        sb.append(mExcludeSharedPeptides);
        sb.append("\nExclude modified peptides: ");
        sb.append(mExcludeModifiedPeptides);
        sb.append("\nExclude subset proteins: ");
        sb.append(mExcludeSubsetProteins);
        sb.append("\nProcess separate samples: ");
        sb.append(mSeparateSamples);
        sb.append("\nSMP: ");
        sb.append(mMultiThreading);
        sb.append("\n");

        return sb.toString();
    }

    public int getScoreMethod()
    {
       return this.mScoreMethod;
    }

    public double getScoreThreshold()
    {
       return this.mScoreThreshold;
    }

    public int getMinPeptidesCount()
    {
       return this.mMinPeptidesCount;
    }

    public boolean isExcludeModifiedPeptides()
    {
       return this.mExcludeModifiedPeptides;
    }

    public boolean isExcludeSharedPeptides()
    {
       return this.mExcludeSharedPeptides;
    }

    public HashMap<String,MsMsPeptideHit> getSharedPeptidesHash()
    {
       return this.mSharedPeptidesHash;
    }

    public boolean isExcludeSubsetProteins()
    {
       return this.mExcludeSubsetProteins;
    }

    public HashSet<String> getSubsetProteinsSet()
    {
       return this.mSubsetProteinsSet;
    }

    public boolean isSeparateSamples()
    {
       return this.mSeparateSamples;
    }
    
    public boolean isMultiThreading()
    {
       return this.mMultiThreading;
    }

    public String[] getDecoyProteinId()
    {
       return this.mDecoyProteinId;
    }

    public void setScoreMethod(int scoreMethod) {
        this.mScoreMethod = scoreMethod;
    }

    public void setScoreThreshold(double scoreThreshold) {
        this.mScoreThreshold = scoreThreshold;
    }

    public void setMinPeptidesCount(int minPeptidesCount) {
        this.mMinPeptidesCount = minPeptidesCount;
    }

    public void setExcludeModifiedPeptides(boolean excludeModifiedPeptides) {
        this.mExcludeModifiedPeptides = excludeModifiedPeptides;
    }

    public void setExcludeSharedPeptides(boolean excludeSharedPeptides) {
        this.mExcludeSharedPeptides = excludeSharedPeptides;
    }

    public void setSharedPeptidesHash(HashMap<String, MsMsPeptideHit> sharedPeptidesHash) {
        this.mSharedPeptidesHash = sharedPeptidesHash;
    }

    public void setExcludeSubsetProteins(boolean excludeSubsetProteins) {
        this.mExcludeSubsetProteins = excludeSubsetProteins;
    }

    public void setSubsetProteinsSet(HashSet<String> subsetProteinsSet) {
        this.mSubsetProteinsSet = subsetProteinsSet;
    }

    public void setSeparateSamples(boolean separateSamples) {
        this.mSeparateSamples = separateSamples;
    }

    public void setMultiThreading(boolean multiThreading) {
        this.mMultiThreading = multiThreading;
    }

    public void setDecoyProteinId(String[] decoyProteinId) {
        this.mDecoyProteinId = decoyProteinId;
    }

    /**
     * Compares every field declared here by value: the score method, the threshold, the min count,
     * the five flags, both collections by content, and the decoy ids with Arrays.deepEquals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof QuantitationConfig)) return false;
        final QuantitationConfig other = (QuantitationConfig) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to accept only its own type.
        if (!other.canEqual((Object) this)) return false;
        if (this.getScoreMethod() != other.getScoreMethod()) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.getScoreThreshold(), other.getScoreThreshold()) != 0) return false;
        if (this.getMinPeptidesCount() != other.getMinPeptidesCount()) return false;
        if (this.isExcludeModifiedPeptides() != other.isExcludeModifiedPeptides()) return false;
        if (this.isExcludeSharedPeptides() != other.isExcludeSharedPeptides()) return false;
        if (this.isExcludeSubsetProteins() != other.isExcludeSubsetProteins()) return false;
        if (this.isSeparateSamples() != other.isSeparateSamples()) return false;
        if (this.isMultiThreading() != other.isMultiThreading()) return false;
        final Object this$sharedPeptidesHash = this.getSharedPeptidesHash();
        final Object other$sharedPeptidesHash = other.getSharedPeptidesHash();
        if (this$sharedPeptidesHash == null ? other$sharedPeptidesHash != null : !this$sharedPeptidesHash.equals(other$sharedPeptidesHash)) return false;
        final Object this$subsetProteinsSet = this.getSubsetProteinsSet();
        final Object other$subsetProteinsSet = other.getSubsetProteinsSet();
        if (this$subsetProteinsSet == null ? other$subsetProteinsSet != null : !this$subsetProteinsSet.equals(other$subsetProteinsSet)) return false;
        if (!Arrays.deepEquals(this.getDecoyProteinId(), other.getDecoyProteinId())) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof QuantitationConfig;
    }

    /**
     * Folds the same fields as equals, in the same order, with multiplier 59 so equal configs hash
     * equally. Booleans add 79 or 97, and null collections add 43. Because the mutable collections
     * are included, changing their contents changes the hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getScoreMethod();
        final long $scoreThreshold = Double.doubleToLongBits(this.getScoreThreshold());
        // Folds the 64-bit pattern of the double into an int by XOR-ing its high and low halves.
        result = result * PRIME + (int) ($scoreThreshold >>> 32 ^ $scoreThreshold);
        result = result * PRIME + this.getMinPeptidesCount();
        result = result * PRIME + (this.isExcludeModifiedPeptides() ? 79 : 97);
        result = result * PRIME + (this.isExcludeSharedPeptides() ? 79 : 97);
        result = result * PRIME + (this.isExcludeSubsetProteins() ? 79 : 97);
        result = result * PRIME + (this.isSeparateSamples() ? 79 : 97);
        result = result * PRIME + (this.isMultiThreading() ? 79 : 97);
        final Object $sharedPeptidesHash = this.getSharedPeptidesHash();
        result = result * PRIME + ($sharedPeptidesHash == null ? 43 : $sharedPeptidesHash.hashCode());
        final Object $subsetProteinsSet = this.getSubsetProteinsSet();
        result = result * PRIME + ($subsetProteinsSet == null ? 43 : $subsetProteinsSet.hashCode());
        // deepHashCode hashes the decoy ids by content, matching deepEquals in equals.
        result = result * PRIME + Arrays.deepHashCode(this.getDecoyProteinId());
        return result;
    }
}
