/*
 * Static lookups and scoring rules for peptide and protein results from database search engines.
 * Engine, score, threshold and protein-score indices are positions in private name arrays, and the
 * name/index methods convert between the two with case-insensitive matching. getScore turns a
 * query and its assignment, or a protein hit, into one number for a chosen score index,
 * subtracting the query's thresholds for the MIT, MHT and MMT variants. Every isSignificant
 * overload reduces its input to such a number and hands it to the double-score version, which uses
 * isStatScore to decide whether lower or higher is better. The counting and filtering helpers
 * repeat that test over arrays and collections, and computeProteinScore picks a per-engine scorer
 * from the engine index.
 */
package ixvevo.ms.msms.dbengines;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Holds only static members and has a private constructor, so it is never instantiated and needs
 * no setup before use.
 */
public final class DbEngineScoring
{
    /* database search engines */
    private static final String[] DB_ENGINE_STR = { 
        "Mascot", 
        "X!Tandem", 
        "Sequest",
        "MS-GF+", 
        "MScanDb", 
        "Andromeda",
        "Other"
    };
    /**
     * Engine indices match positions in DB_ENGINE_STR; keep both in the same order.
     */
    public static final int DB_ENGINE_NONE = -1;
    public static final int DB_ENGINE_MASCOT = 0;
    public static final int DB_ENGINE_XTANDEM = 1;
    public static final int DB_ENGINE_SEQUEST = 2;
    public static final int DB_ENGINE_MSGF = 3;
    public static final int DB_ENGINE_MSCANDB = 4;
    public static final int DB_ENGINE_ANDROMEDA = 5;
    public static final int DB_ENGINE_OTHER = 6;

    /* peptides' scores */
    private static final String[] SCORE_STR = {
        "score", "scoreMIT", "scoreMHT", "scoreMMT", "score \u0394", 
        "E-value", "q-value", "PEP"
    };
    /**
     * Score indices match positions in SCORE_STR; the last two, q-value and PEP, are the ones
     * dropped by getScoreNames(false).
     */
    public static final int SCORE_NONE = -1;
    public static final int SCORE_STANDARD = 0;
    public static final int SCORE_MIT = 1;
    public static final int SCORE_MHT = 2;
    public static final int SCORE_MMT = 3;
    public static final int SCORE_DELTA = 4;
    public static final int SCORE_EVALUE = 5;
    public static final int SCORE_QVALUE = 6;
    public static final int SCORE_PEP = 7;

    /* peptides' scores used as significance thresholds */
    private static final String[] SCORE_THR_STR = { 
        "MIT", "MHT", "MMT" 
    };
    /**
     * These indices are separate from the SCORE_MIT, SCORE_MHT and SCORE_MMT peptide indices;
     * getScoreThreshold maps them to the raw threshold stored on a query, not to a shifted score.
     */
    public static final int SCORE_THR_MIT = 0;
    public static final int SCORE_THR_MHT = 1;
    public static final int SCORE_THR_MMT = 2;

    /* proteins' scores */
    private static final String[] PROT_SCORE_STR = { 
        "score" 
    };
    /**
     * Protein score indices start at 100 so they never collide with peptide score indices 0 to 7.
     * PROT_SCORE_PEP (101) has no entry in PROT_SCORE_STR.
     */
    public static final int PROT_SCORE = 100;
    /**
     * 99 is one below the offset, so getProtScoreName gives null for it and getScore on a protein
     * hit leaves it as NA.
     */
    public static final int PROT_SCORE_NONE = 99;
    /**
     * Equal to PROT_SCORE, so either constant selects the same branch in getScore for protein
     * hits.
     */
    public static final int PROT_SCORE_STANDARD = 100;
    public static final int PROT_SCORE_PEP = 101;

    /* misc */
    public static final double NA = -100001.0;
    /**
     * Marks a missing query threshold; the MIT and MHT score variants subtract 0 instead of it.
     */
    public static final double THR_NA = -1.0;
    public static final int SCORE_PRECISION = 2;
    public static final int PROB_SCORE_PRECISION = 8;
    public static final int IONS_NOT_SIGNIFICANT = 0;
    public static final int IONS_SIGNIFICANT_NOT_SCORING = 1;
    public static final int IONS_SIGNIFICANT_AND_SCORING = 2;

    /* ion types */
    public static final int A_ION = 0;
    public static final int A_DOUBLE_ION = 2;
    public static final int B_ION = 3;
    public static final int B_DOUBLE_ION = 5;
    public static final int Y_ION = 6;
    public static final int Y_DOUBLE_ION = 8;
    public static final int C_ION = 9;
    public static final int C_DOUBLE_ION = 10;
    public static final int X_ION = 11;
    public static final int X_DOUBLE_ION = 12;
    public static final int Z_ION = 13;
    public static final int Z_DOUBLE_ION = 14;
    public static final int ZH_ION = 15;
    public static final int ZH_DOUBLE_ION = 16;
    public static final int ZH2_ION = 17;
    public static final int ZH2_DOUBLE_ION = 18;

    /**
     * Private so the class cannot be instantiated.
     */
    private
    DbEngineScoring()
    {
    }

    public static String
    getDbEngineName( final int dbEngineIndex )
    {
        String name = null;

        // Out-of-range indices, including DB_ENGINE_NONE (-1), give null instead of throwing.
        if( dbEngineIndex>=0 && dbEngineIndex<DB_ENGINE_STR.length )
            name = DB_ENGINE_STR[ dbEngineIndex ];

        return name;
    }

    /**
     * Matching ignores case. A null or unknown name gives the last index, DB_ENGINE_OTHER.
     */
    public static int
    getDbEngineIndex( final String dbName )
    {
        int index = DB_ENGINE_STR.length-1;

        if( dbName!=null )
        {
            for( int i=0; i<DB_ENGINE_STR.length; i++ )
            {
                // Both sides are lower-cased on every pass, so "MASCOT" and "mascot" both give 0,
                // and "x!tandem" gives 1.
                if( DB_ENGINE_STR[i].toLowerCase().equals( dbName.toLowerCase() ) )
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    public static String[]
    getDbEngineNames()
    {
        // Returns the internal array itself, so writing into it would change what getDbEngineIndex
        // and getDbEngineName return.
        return DB_ENGINE_STR;
    }

    /* functions for scores */
    public static int
    getScoreIndex( final String scoreName )
    {
        // Unknown names give SCORE_NONE (-1). scoreName must not be null, because toLowerCase is
        // called on it.
        int scoreIndex = SCORE_NONE;

        for( int i=0; i<SCORE_STR.length; i++ )
        {
            // Example: "E-VALUE" matches position 5 and gives SCORE_EVALUE.
            if( SCORE_STR[i].toLowerCase().equals( scoreName.toLowerCase() ) )
            {
                scoreIndex = i;
                break;
            }
        }

        return scoreIndex;
    }

    public static String
    getScoreName( final int scoreIndex )
    {
        String scoreName = null;

        if( scoreIndex>=0 && scoreIndex<SCORE_STR.length )
            scoreName = SCORE_STR[ scoreIndex ];

        return scoreName;
    }

    public static String[]
    getScoreNames()
    {
        // The shared array is returned, as in getDbEngineNames.
        return SCORE_STR;
    }

    public static String[]
    getScoreNames( final boolean includingQValueAndPep )
    {
        String scoresStr[] = null;

        // true returns the shared array and false a fresh copy. With the eight current names, the
        // copy holds six: score through E-value.
        if( includingQValueAndPep )
            scoresStr = SCORE_STR;
        else
        {
            // Copies all names but the last two, which must stay q-value and PEP.
            scoresStr = new String[ SCORE_STR.length-2 ];

            for( int i=0; i<scoresStr.length; i++ )
                scoresStr[i] = SCORE_STR[i];
        }
        
        return scoresStr;
    }

    /* functions for score thresholds */
    public static int
    getScoreThresholdIndex( final String thrName )
    {
        // Unknown names fall back to index 0, SCORE_THR_MIT, rather than a "none" value. thrName
        // must not be null.
        int thrIndex = 0;

        for( int i=0; i<SCORE_THR_STR.length; i++ )
        {
            // Example: "mht" matches position 1, SCORE_THR_MHT.
            if( SCORE_THR_STR[i].toLowerCase().equals( thrName.toLowerCase() ) )
            {
                thrIndex = i;
                break;
            }
        }

        return thrIndex;
    }

    public static String
    getScoreThresholdName( final int thrIndex )
    {
        String thrName = null;

        if( thrIndex>=0 && thrIndex<SCORE_THR_STR.length )
            thrName = SCORE_THR_STR[ thrIndex ];

        return thrName;
    }

    public static String[]
    getScoreThresholdNames()
    {
        return SCORE_THR_STR;
    }

    /* functions for proteins' scores */
    public static int
    getProtScoreIndex( final String scoreName )
    {
        // Unknown names give PROT_SCORE_NONE (99). scoreName must not be null.
        int scoreIndex = PROT_SCORE_NONE;

        for( int i=0; i<PROT_SCORE_STR.length; i++ )
        {
            if( PROT_SCORE_STR[i].toLowerCase().equals( scoreName.toLowerCase() ) )
            {
                // Adds the 100 offset, so "score" maps to PROT_SCORE (100).
                scoreIndex = PROT_SCORE + i;
                break;
            }
        }

        return scoreIndex;
    }

    public static String
    getProtScoreName( final int scoreIndex )
    {
        String scoreName = null;
        // Removes the 100 offset; 101 (PROT_SCORE_PEP) lands past the one-entry array and gives
        // null.
        final int trueProtIndex = scoreIndex - PROT_SCORE;

        if( trueProtIndex>=0 && trueProtIndex<PROT_SCORE_STR.length )
            scoreName = PROT_SCORE_STR[ trueProtIndex ];

        return scoreName;
    }

    public static String[]
    getProtScoreNames()
    {
        return PROT_SCORE_STR;
    }

    public static String[]
    getProtScoreNames( final boolean includingStatProtScore )
    {
        String scoresStr[] = null;

        if( includingStatProtScore )
            scoresStr = PROT_SCORE_STR;
        else
        {
            // PROT_SCORE_STR has one entry, so false yields an empty array and the copy loop does
            // not run.
            scoresStr = new String[ PROT_SCORE_STR.length-1 ];

            for( int i=0; i<scoresStr.length; i++ )
                scoresStr[i] = PROT_SCORE_STR[i];
        }
        
        return scoresStr;
    }

    /**
     * For these scores lower is better; for all others higher is better.
     */
    public static boolean isStatScore( final int scoreIndex )
    {
        // PROT_SCORE_PEP is 101, so it is not confused with any peptide index from 0 to 7.
        return ( scoreIndex==SCORE_PEP || scoreIndex==SCORE_QVALUE ||
                 scoreIndex==SCORE_EVALUE || scoreIndex==PROT_SCORE_PEP );
    }

    public static double
    getDefaultScoreThreshold( final int scoreIndex )
    {
        // Indices not listed, including the MIT, MHT, MMT and delta variants, get 0.
        double threshold = 0;

        // These defaults pair with isStatScore. A standard score must reach 20 or more, PEP or
        // E-value at most 0.05, and q-value at most 0.01.
        switch( scoreIndex )
        {
            case SCORE_STANDARD:
                threshold = 20;
                break;
            case SCORE_PEP:
            case SCORE_EVALUE:
            case PROT_SCORE_PEP:
                threshold = 0.05;
                break;
            case SCORE_QVALUE:
                threshold = 0.01;
                break;
        }

        return threshold;
    }

    public static double[]
    getScoreLimits( final int scoreIndex )
    {
        // Unlisted indices stay unbounded on both sides.
        double maxScore[] = { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY };

        // Element 0 is the lower bound and element 1 the upper bound. For example, q-value gives
        // {0.0, 1.0}, while E-value gives {0.0, +infinity}.
        switch( scoreIndex )
        {
            case SCORE_STANDARD:
            case SCORE_EVALUE:
                maxScore[0] = 0.0;
                maxScore[1] = Double.POSITIVE_INFINITY;
                break;
            case SCORE_PEP:
            case SCORE_QVALUE:
                maxScore[0] = 0.0;
                maxScore[1] = 1.0;
                break;
            case PROT_SCORE_PEP:
                maxScore[0] = 0.0;
                maxScore[1] = 1.0;
                break;
        }

        return maxScore;
    }

    public static double
    getScore( final MsMsQuery query,
              final MsMsAssignment assignment,
              final int scoreIndex )
    {
        double score = DbEngineScoring.NA;

        // A null query or assignment, or an index without a case below, including any protein
        // index, leaves NA.
        if( query!=null && assignment!=null )
        {
            switch( scoreIndex )
            {
                case SCORE_STANDARD:
                    score = assignment.getScore();
                    break;
                case SCORE_MIT:
                    score = assignment.getScore();
                    // The NA check keeps a missing score as NA instead of shifting it, so
                    // isSignificant can still recognise it. Example: score 45 with MIT 30 gives
                    // 15.
                    if( score!=DbEngineScoring.NA )
                        score -= ( ( query.getMIT()!=DbEngineScoring.THR_NA )?
                                   query.getMIT() : 0 );
                    break;
                case SCORE_MHT:
                    score = assignment.getScore();
                    if( score!=DbEngineScoring.NA )
                    {
                        // Uses MHT if known, else MIT, else 0. Example: score 45, MHT unknown, MIT
                        // 30 gives 15.
                        score -= ( ( query.getMHT()!=DbEngineScoring.THR_NA )?
                                   query.getMHT() : 
                                   ( (query.getMIT()!=DbEngineScoring.THR_NA)?
                                       query.getMIT() : 0 ) );
                    }
                    break;
                case SCORE_MMT:
                    score = assignment.getScore();
                    // Unlike the MIT and MHT cases, the query's MMT is subtracted as stored.
                    // Example: score 45 with MMT 25 gives 20.
                    if( score!=DbEngineScoring.NA )
                        score -= query.getMMT();
                    break;
                case SCORE_DELTA:
                    // The delta, E-value, q-value and PEP cases return the assignment's stored
                    // value unchanged, with nothing subtracted.
                    score = assignment.getScoreDelta();
                    break;
                case SCORE_EVALUE:
                    score = assignment.getEValue();
                    break;
                case SCORE_QVALUE:
                    score = assignment.getQValue();
                    break;
                case SCORE_PEP:
                    score = assignment.getPEP();
                    break;
            }
        }

        return score;
    }

    public static double
    getScore( final MsMsProteinHit ph,
              final int scoreIndex )
    {
        // A null hit or an index other than PROT_SCORE or PROT_SCORE_PEP leaves NA.
        double score = DbEngineScoring.NA;

        if( ph!=null )
        {
            switch( scoreIndex )
            {
                case PROT_SCORE:
                    score = ph.getScore();
                    break;
                case PROT_SCORE_PEP:
                    score = ph.getPEP();
                    break;
            }
        }

        return score;
    }

    public static double
    getScoreThreshold( final MsMsQuery query,
        final int thrIndex )
    {
        // A null query or an index other than the three threshold indices gives THR_NA, the same
        // marker a query holds for a missing threshold.
        double score = DbEngineScoring.THR_NA;

        if( query!=null )
        {
            switch( thrIndex )
            {
                case SCORE_THR_MIT:
                    score = query.getMIT();
                    break;
                case SCORE_THR_MHT:
                    score = query.getMHT();
                    break;
                case SCORE_THR_MMT:
                    score = query.getMMT();
                    break;
            }
        }

        return score;
    }

    /**
     * SCORE_NONE counts everything as significant and NA counts nothing, before the score
     * direction is checked. Example: PEP 0.03 with threshold 0.05 is significant; standard score
     * 18 with threshold 20 is not.
     */
    public static boolean
    isSignificant( final double score,
                   final int scoreIndex,
                   final double scoreThreshold )
    {
        boolean significant = false;

        if( scoreIndex==SCORE_NONE )
            significant = true;
        else if( score==DbEngineScoring.NA )
            significant = false;
        else if( !isStatScore( scoreIndex ) )
            significant = ( score>=scoreThreshold );
        else
            significant = ( score<=scoreThreshold );

        return significant;
    }

    public static boolean
    isSignificant( final MsMsQuery query,
                   final MsMsAssignment assignment,
                   final int scoreIndex,
                   final double scoreThreshold )
    {
        // A null query or assignment makes getScore return NA, so the result is false unless
        // scoreIndex is SCORE_NONE.
        double score = DbEngineScoring.getScore( query, assignment, scoreIndex );
        
        return DbEngineScoring.isSignificant( score, scoreIndex, scoreThreshold );
    }

    /**
     * query must not be null; a query without an assignment is never significant.
     */
    public static boolean
    isSignificant( final MsMsQuery query,
                   final int scoreIndex,
                   final double scoreThreshold )
    {
        MsMsAssignment assignment = null;
        double score = DbEngineScoring.NA;
        boolean significant = false;

        if( (assignment=query.getAssignment())!=null )
        {
            // The query is passed along with its assignment because the MIT, MHT and MMT variants
            // read thresholds from the query.
            score = DbEngineScoring.getScore( query, assignment, scoreIndex );
            significant = DbEngineScoring.isSignificant( score, scoreIndex, 
                                                         scoreThreshold );
        }

        return significant;
    }

    public static boolean
    isSignificant( final MsMsProteinHit ph,
                   final int scoreIndex,
                   final double scoreThreshold )
    {
        double score = DbEngineScoring.NA;

        // A null hit, or an index other than PROT_SCORE or PROT_SCORE_PEP, gives NA and so is
        // significant only under SCORE_NONE. PROT_SCORE_PEP is a lower-is-better score under
        // isStatScore.
        score = DbEngineScoring.getScore( ph, scoreIndex );
        return DbEngineScoring.isSignificant( score, scoreIndex, scoreThreshold );
    }

    /* function for assessing whether a peptide is significantly assigned */
    public static boolean
    isSignificant( final MsMsPeptideHit ph,
                   final int scoreIndex,
                   final double scoreThreshold )
    {
        // Hits marked NA are rejected before getQuery(0) is called. Only the first query of the
        // hit decides the result.
        if( ph.isNA() )
            return false;

        // ph must not be null. The query overload it calls reads getAssignment from this query, so
        // the query must not be null either.
        MsMsQuery query = ph.getQuery( 0 );
        return isSignificant( query, scoreIndex, scoreThreshold );
    }

    public static int
    getSignificantPeptidesCount( final Vector<MsMsPeptideHit> phv,
                                 final int scoreIndex,
                                 final double scoreThr )
    {
        int count=0;
        
        // phv must not be null. Each hit goes through the peptide-hit isSignificant, so hits
        // marked NA never count.
        for( int i=0; i<phv.size(); i++ )
        {
            if( isSignificant( phv.get(i) , scoreIndex, scoreThr ) )
                count++;
        } 

        return count;
    }

    public static int
    getSignificantPeptidesCount( final LinkedHashMap<String, MsMsPeptideHit> phMap,
                                 final int scoreIndex,
                                 final double scoreThreshold )
    {
        int count = 0;
        // Raw types are used here, so each value must be cast to MsMsPeptideHit before the test.
        Map.Entry meTmp = null;

        // Only the map values are tested; keys are ignored.
        for( Iterator it = phMap.entrySet().iterator(); it.hasNext(); )
        {
            meTmp = (Map.Entry)it.next();
            if( isSignificant( (MsMsPeptideHit)meTmp.getValue(), 
                               scoreIndex, scoreThreshold ) )
            {
                count++;
            }
        }
        return count;
    }

    public static int
    getSignificantQueriesCount( final MsMsQuery[] queriesTmp,
                                final int scoreIndex,
                                final double scoreThreshold )
    {
        int count = 0;

        // A null array gives 0.
        if( queriesTmp!=null )
        {
            for( int i=0; i<queriesTmp.length; i++ )
            {
                // Null entries are skipped and not counted.
                if( queriesTmp[i] == null )
                    continue;

                if( isSignificant( queriesTmp[i], scoreIndex, scoreThreshold ) )
                    count++;
            }
        }

        return count;
    }

    public static MsMsQuery[]
    getSignificantQueries( final MsMsQuery[] queriesTmp,
                           final int scoreIndex,
                           final double scoreThreshold )
    {
        MsMsQuery[] queries = null;
        // The array is sized by this first pass, so the second pass must apply exactly the same
        // test to fill it without gaps or overflow.
        final int count = DbEngineScoring.getSignificantQueriesCount( queriesTmp, scoreIndex, scoreThreshold );
        int index = 0;
        
        // A null input returns null. When nothing is significant, the result is an empty array
        // rather than null.
        if( queriesTmp!=null && count>=0 )
        {
            queries = new MsMsQuery[ count ];

            for( int i=0; i<queriesTmp.length; i++ )
            {
                if( queriesTmp[i] == null )
                    continue;

                if( isSignificant( queriesTmp[i], scoreIndex, scoreThreshold ) )
                    queries[ index++ ] = queriesTmp[i];
            }
        }

        return queries;
    }

    public static int 
    getAssignmentsCount( final MsMsQuery queries[] )
    {
        // Sums each query's own assignment count. For example, three queries with 2, 0 and 1
        // assignments give 3.
        int count = 0;

        // Every entry must be non-null.
        for( int i=0; i<queries.length; i++ )
            count += queries[i].getAssignmentsCount();

        return count;
    }
    
    public static double
    computeProteinScore( final MsMsProteinHit ph,
        final int dbEngineIndex )
    {
        // Starting at 0 means NA hits and engines without a branch score 0 rather than NA.
        double score = 0;

        // NA hits, and engines without a branch here (Sequest, Andromeda, Other), score 0.
        if( !ph.isNA() )
        {
            if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MASCOT )
            {
                score = ixvevo.ms.msms.dbengines.mascot.MascotScoring.computeProteinScore( ph );
            }
            else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MSCANDB )
            {
                // MScanDb hits are scored with the Mascot formula.
                score = ixvevo.ms.msms.dbengines.mascot.MascotScoring.computeProteinScore( ph );
            }
            else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_XTANDEM )
            {
                score = ixvevo.ms.msms.dbengines.xtandem.XTandemScoring.computeProteinScore( ph );
            }
             else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MSGF )
            {
                score = ixvevo.ms.msms.dbengines.msgf.MSGFScoring.computeProteinScore( ph );
            }
        }

        return score;
    }

    public static double
    computeProteinScore( final HashMap<String, MsMsPeptideHit> phMap,
        final int dbEngineIndex )
    {
        // Unlike the single-hit form, this form makes no isNA check and passes the whole map to
        // the engine's scorer.
        double score = 0;

        // Engines without a branch here score 0.
        if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MASCOT )
        {
            score = ixvevo.ms.msms.dbengines.mascot.MascotScoring.computeProteinScore( phMap );
        }
        else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MSCANDB )
        {
            score = ixvevo.ms.msms.dbengines.mascot.MascotScoring.computeProteinScore( phMap );
        }
        else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_XTANDEM )
        {
            score = ixvevo.ms.msms.dbengines.xtandem.XTandemScoring.computeProteinScore( phMap );
        }
        else if( dbEngineIndex==DbEngineScoring.DB_ENGINE_MSGF )
        {
            score = ixvevo.ms.msms.dbengines.msgf.MSGFScoring.computeProteinScore( phMap );
        }

        return score;
    }

    public static void
    computeProteinScores( final Collection<MsMsProteinHit> col,
        final int dbEngineIndex )
    {
        MsMsProteinHit ph = null;

        // col must not be null. Hits are updated in place in iteration order, with one
        // computeProteinScore call each.
        for( Iterator<MsMsProteinHit> it = col.iterator(); it.hasNext(); )
        {
            ph = it.next();
            // Overwrites each hit's stored score, including setting NA hits to 0.
            ph.setScore( DbEngineScoring.computeProteinScore( ph, dbEngineIndex ) );
        }
    }
}
