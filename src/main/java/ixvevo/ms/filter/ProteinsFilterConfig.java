/*
 * Holds the protein filter options: switches, thresholds, direction flags and the ID sets built
 * before filtering, on top of the fields inherited from FilterConfig. The constructor resets the
 * inherited post-processing flags. clearHashes also drops the list set. toString prints only the
 * enabled filters, indented under a heading for each group of filters.
 */
package ixvevo.ms.filter;

import java.util.LinkedHashSet;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Proteins filter options.
 */
public class ProteinsFilterConfig extends FilterConfig
{
    /**
     * Each LIST_* constant is an index into LIST_STR, so LIST_GENE = 2 gives "Gene".
     */
    public final static String[] LIST_STR = {"ID", "Name", "Gene", "Organism"}; // NOTE: has to be consistent with "LIST_XX" constants
    public final static int LIST_ID = 0;
    public final static int LIST_NAME = 1;
    public final static int LIST_GENE = 2;
    public final static int LIST_ORGANISM = 3;

    // DEL/KEEP
    public boolean mDeletePeptides = true;

    // filtering options
    public boolean mIdentificationFilters = true;
    public boolean mScoreFilter = false;
    /**
     * Selects which protein score is compared with mScoreFilterScoreThreshold and how its name is
     * printed.
     */
    public int mScoreFilterScoreMethod = DbEngineScoring.PROT_SCORE;
    public double mScoreFilterScoreThreshold = 20.0d;
    /**
     * Only inverts the removal decision. toString shows this by flipping the printed comparison
     * sign.
     */
    public boolean mScoreFilterReverse = false; // reverse filter, keep proteins with score lower than --> DEL
    //
    public boolean mPeptideCountFilter = true;
    public int mPeptideCountFilterThreshold = 2;
    /**
     * With threshold 2, false removes proteins with fewer than 2 peptides (count 1), while true
     * removes proteins with more than 2 (count 3 or more).
     */
    public boolean mPeptideCountFilterDelOverTh = false; // delete proteins over threshold, for peptide count only
    /**
     * IDs of proteins to remove. It stays null until the peptide count filter set is built.
     */
    public LinkedHashSet<String> mPeptideCountFilterSet = null;
    //
    public boolean mPsmCountFilter = false;
    public int mPsmCountFilterThreshold = 2;
    public boolean mPsmCountFilterDelOverTh = false;
    public LinkedHashSet<String> mPsmCountFilterSet = null;
    //
    public boolean mSubsetsFilter = false;
    /**
     * true removes the peptide subset proteins, false keeps only them.
     */
    public boolean mSubsetsFilterDel = true; // leave or remove subsets 
    public LinkedHashSet<String> mSubsetsFilterSet = null;
    //
    public LinkedHashSet<String> mListFilterSet = null;
    /**
     * Chooses the protein attribute looked up in mListFilterSet. Any value other than name, gene
     * or organism is matched by ID.
     */
    public int mListFilterMode = LIST_ID;

    /**
     * Creates ProteinsFilterConfig
     */
    public ProteinsFilterConfig()
    {
        // For protein filtering, the post-processing updates families but not scores or coverage.
        mUpdateScore = false;
        mUpdateCoverage = false;
        mUpdateFamilies = true;
    }

    public void clearHashes()
    {
        // The inherited hashes are cleared first, then the list set is dropped, so the list must
        // be loaded again before the list filter is used.
        super.clearHashes();
        mListFilterSet = null;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        if (mScoreFilter || mDecoyFilter || mPeptideCountFilter || mPsmCountFilter || mSubsetsFilter)
        {
            buf.append("Identification filter:\n");

            if (mScoreFilter)
            {
                buf.append("  ");
                buf.append(DbEngineScoring.getProtScoreName(mScoreFilterScoreMethod));

                boolean sbj = DbEngineScoring.isStatScore(mScoreFilterScoreMethod);
                // A statistical score that is not reversed prints "≤". A non-statistical one with
                // the default threshold prints "≥ 20.0". Reversing either one swaps the sign.
                if ((sbj && mScoreFilterReverse) || (!sbj && !mScoreFilterReverse))
                    buf.append(" \u2265 ");
                else
                    buf.append(" \u2264 ");

                buf.append(mScoreFilterScoreThreshold);
                buf.append("\n");
            }

            if (mPeptideCountFilter)
            {
                // The wording follows the direction flag: "Max." when proteins over the threshold
                // are deleted, "Min." otherwise.
                buf.append(mPeptideCountFilterDelOverTh ? "  Max. number of peptides = " : "  Min. number of peptides = ");
                buf.append(mPeptideCountFilterThreshold);
                buf.append("\n");
            }

            if (mPsmCountFilter)
            {
                buf.append(mPsmCountFilterDelOverTh ? "  Max. number of PSMs = " : "  Min. number of PSMs = ");
                buf.append(mPsmCountFilterThreshold);
                buf.append("\n");
            }

            if (mDecoyFilter)
            {
                buf.append(mDecoyFilterDelFromTarget ? "  Remove proteins from target database" : "  Remove proteins from decoy database");
                buf.append("\n");
            }

            if (mSubsetsFilter)
            {
                buf.append(mSubsetsFilterDel ? "  Remove subest proteins\n" : "  Leave only subest proteins\n");
            }
        }

        //
        if (mSampleCountFilter || mGroupCountFilter)
        {
            buf.append("Samples & groups filter:\n");

            if (mSampleCountFilter)
            {
                buf.append(mSampleCountFilterDelOverTh ? "  Max. number of samples = " : "  Min. number of samples = ");
                buf.append(mSampleCountFilterThreshold);
                buf.append("\n");
            }

            if (mGroupCountFilter)
            {
                buf.append(mGroupCountFilterDelOverTh ? "  Max. number of groups = " : "  Min. number of groups = ");
                buf.append(mGroupCountFilterThreshold);
                buf.append("\n");
            }
        }

        //
        if (mListFilter)
        {
            buf.append("List filter:\n");
            buf.append(mListFilterDelFromList ? "  Delete " : "  Keep ");
            // A null set is reported as 0 proteins, for example after clearHashes.
            buf.append(mListFilterSet != null ? mListFilterSet.size() : 0);
            buf.append(" proteins from list\n");
        }

        //
        return buf.toString();
    }
}
