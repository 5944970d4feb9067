package ixvevo.ms.msms.dbengines;

import java.util.HashSet;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Protein;

/**
 * MS/MS candidate (DB search)
 */
public class DbEngineCandidate
{
	/**
	 * Peptide sequence
	 */
	private AminoAcidSequence mSequence = null;


	/**
	 * Proteins set
	 */
	private HashSet<Protein> mProteins = null;


	/**
	 * Score
	 */
	private double mScore = DbEngineScoring.NA;



	/**
	 * Constructor
	 * 
	 * @param sequence peptide sequence
	 */
	public DbEngineCandidate(AminoAcidSequence sequence)
	{
		// The score stays at -100001.0 until setScore is called.
		mSequence = sequence;
		
		mProteins = new HashSet<Protein>();
	}


	/**
	 * Constructor
	 * 
	 * @param sequence peptide sequence
	 * @param protein protein
	 */
	public DbEngineCandidate(AminoAcidSequence sequence, Protein protein)
	{
		mSequence = sequence;
		
		mProteins = new HashSet<Protein>();
		mProteins.add(protein);
	}


	/**
	 * Get peptide sequence
	 * 
	 * @return peptide sequence
	 */
	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}


	/**
	 * Get score
	 * 
	 * @return score
	 */
	public double getScore()
	{
		return mScore;
	}


	/**
	 * Get proteins
	 * 
	 * @return proteins
	 */
	public HashSet<Protein> getProteins()
	{
		// Returns the live set: changes made by the caller affect this candidate.
		return mProteins;
	}


	/**
	 * Add protein
	 * 
	 * @param protein protein
	 * @return true if added; false if already added
	 */
	public boolean addProtein(Protein protein)
	{
		return mProteins.add(protein);
	}
	

	/**
	 * Set proteins
	 * 
	 * @param proteins proteins
	 */
	public void setProteins(HashSet<Protein> proteins)
	{
		// The given set is copied, and null becomes an empty set, so mProteins is never null after
		// this call.
		if (proteins != null)
			mProteins = new HashSet<Protein>(proteins);
		else
			mProteins = new HashSet<Protein>();
	}
	

	/**
	 * Set score
	 * 
	 * @param score score
	 */
	public void setScore(double score)
	{
		mScore = score;
	}
	

	/**
	 * Get hash code
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the sequence is hashed, matching equals. Candidates for the same peptide from
		// different proteins, or with different scores, fall into one hash-set entry. A null
		// sequence hashes to 31.
		result = prime * result + ((mSequence == null) ? 0 : mSequence.hashCode());
		return result;
	}


	/**
	 * Check if two peptides are the same 
	 * (comparison using peptides sequence)
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
			return true;
		
		if (object == null)
			return false;
		
		// Exact class comparison: a subclass instance is never equal to a DbEngineCandidate.
		if (getClass() != object.getClass())
			return false;
		
		DbEngineCandidate other = (DbEngineCandidate) object;
		if (mSequence == null)
		{
			if (other.mSequence != null)
				return false;
		}
		else if (!mSequence.equals(other.mSequence))
			return false;
		
		return true;
	}


	/**
	 * Get info string
	 */
	@Override
	public String toString()
	{
		return "(" + mSequence + "=" + mScore + ")";
	}
}
