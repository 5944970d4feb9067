/*
 * Holds database-search candidates keyed by amino-acid sequence, so each sequence appears at most
 * once. Adding a candidate for a sequence already held merges its proteins into the stored
 * candidate instead of replacing it. The best score is updated only when a new sequence is stored,
 * and clear resets it together with the best single variant, which callers set separately.
 * Iteration, size and toArray all work on the map's values.
 */
package ixvevo.ms.msms.dbengines;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Protein;

public class DbEngineCandidatesSet implements Set<DbEngineCandidate>
{
    private HashMap<AminoAcidSequence, DbEngineCandidate> mCandidatesMap = null;
    /**
     * Starts at DbEngineScoring.NA and only ever rises through add; clear is the only path back to
     * NA.
     */
    private double mBestScore = DbEngineScoring.NA;
    private AminoAcidSequence mBestSingleVariant = null;

    public AminoAcidSequence getBestSingleVariant()
    {
        return mBestSingleVariant;
    }

    public void setBestSingleVariant(final AminoAcidSequence bestSingleVariant)
    {
        mBestSingleVariant = bestSingleVariant;
    }

    public DbEngineCandidatesSet()
    {
        mCandidatesMap = new HashMap<AminoAcidSequence, DbEngineCandidate>();
    }

    @Override
    public boolean addAll( Collection<? extends DbEngineCandidate> c )
    {
        return false;
    }

    @Override
    public void clear()
    {
        // mBestScore is reset here.
        mCandidatesMap.clear();
        mBestScore = DbEngineScoring.NA;
        mBestSingleVariant = null;
    }

    @Override
    public boolean contains( Object o )
    {
        return false;
    }

    public boolean containsSequence( AminoAcidSequence seq)
    {
        return mCandidatesMap.containsKey( seq );
    }

    @Override
    public boolean containsAll( Collection<?> c )
    {
        return false;
    }

    @Override
    public int size()
    {
        return mCandidatesMap.size();
    }

    @Override
    public boolean isEmpty()
    {
        return ( size()==0 );
    }

    @Override
    public Iterator<DbEngineCandidate> iterator()
    {
        return mCandidatesMap.values().iterator();
    }

    @Override
    public boolean remove( Object o )
    {
        return false;
    }

    @Override
    public boolean removeAll( Collection<?> c )
    {
        return false;
    }

    @Override
    public boolean retainAll( Collection<?> c )
    {
        return false;
    }

    @Override
    public Object[] toArray()
    {
        return mCandidatesMap.values().toArray();
    }

    @Override
    public <T> T[] toArray( T[] a )
    {
        return mCandidatesMap.values().toArray( a );
    }    

    @Override
    public boolean add( DbEngineCandidate e )
    {
        DbEngineCandidate existing = null;
        AminoAcidSequence seq = null;
        Protein prot = null;
        boolean added = false;
        
        // A null candidate changes nothing and yields false.
        if( e!=null )
        {
            seq = e.getSequence();
            if( (existing = mCandidatesMap.get( seq ))==null )
            {
                mCandidatesMap.put( seq , e );
                // Example: with the best at 10.0, a new sequence scoring 12.5 raises it to 12.5; a
                // later candidate for that same sequence scoring 20.0 goes through the merge
                // branch and leaves it at 12.5.
                if( e.getScore() >mBestScore )
                    mBestScore =  e.getScore();
                
                added = true;
            }
            else
            {
                for( Iterator<Protein> it = e.getProteins().iterator(); it.hasNext(); )
                {
                    prot = it.next();
                    // The result is true when at least one merged protein is accepted by the
                    // existing candidate, so a duplicate that brings only known proteins returns
                    // false.
                    if( existing.addProtein( prot ) )                    
                        added = true;
                }
            }
        }

        return added;
    }

    public DbEngineCandidate get( AminoAcidSequence seq )
    {
        return mCandidatesMap.get( seq );
    }

    public Map<AminoAcidSequence, DbEngineCandidate> getMap()
    {
        // Returns the backing map itself, so entries put through it skip the best-score update
        // done in add.
        return mCandidatesMap;
    }

    public double getBestScore()
    {
        return mBestScore;
    }
    
}
