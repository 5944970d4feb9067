package ixvevo.ms.mass;

import java.util.Vector;

import ixvevo.ms.exp.Sample;

/**
 * Collects utility functions for the enzymes.
 *
 */
public final class EnzymeTools 
{
	private EnzymeTools()
	{
		
	}
	/**
	 * Returns the specific enzyme associated with a semispecific one.
	 * If the enzyme is not semispecific itself, return the same enzyme object.
	 * Returns null if no corresponding specific enzyme is found.<br>
	 * The methods simply loads the EnzymesMap and uses the name of the semispecific
	 * enzyme to query the equivalent specific ones.
	 * @param e Semispecific enzyme to query the equivalent specific.
	 * @return Specific enzyme associated to a semispecific one.
	 */
	public static Enzyme getSpecificEnzyme(Enzyme e)
	{
		Enzyme specificEnzyme = null;
		
		// A null enzyme throws here. A non-semispecific enzyme is returned as it is.
		if(!e.isSemispecific())
			specificEnzyme = e; 
		else if(e.getName().toLowerCase().startsWith("semi"))
		{
			// The first four characters are stripped, so "semiTrypsin" looks up "Trypsin". The
			// prefix test ignores case but the lookup does not. A semispecific enzyme without the
			// prefix, or with no match, yields null.
			specificEnzyme = EnzymeMap.getEnzyme(e.getName().substring(4));
		}
		return specificEnzyme;
	}
	/**
	 * Locates and returns potential cleavage sites of the amino acid
	 * sequence given. Returns one single vector containing the positions where cleavages may 
	 * occur if the enzyme cleaves that particular site. This contrasts
	 * with the method {@link #getCleavageSites(String, Enzyme[])} in which
	 * each enzyme has a vector of positions which identifies all the cleavages
	 * sites particular for that enzyme.
	 * <br>The positions, as usual, identify the amino acids in the sequence either before
	 * (N-terminal enzymes) or after (C-terminal enzymes).
	 * @param aaSequence Amino acid sequence of which the cleavage sites will be sought-for.
	 * @param enzyme Enzomes to be used to check for potential cleavage sites.
	 * @return Vector<Integer>  Vector containing the positions in the sequence where 
	 * the enzyme may cleave. The positions will be numbered starting from 0, i.e. the
	 * position of the first amino acid of the sequence is 0.
	 */
	public static Vector <Integer> getCleavageSites(String aaSequence, Enzyme enzyme)
	{
		Vector <Integer> sites = new Vector();
		
		// checkCleavageSite rejects the last index, so positions run from 0 to length - 2. With
		// Trypsin, "AKRPG" gives [1].
		for(int i = 0; i < aaSequence.length(); i++)
			if(enzyme.checkCleavageSite(aaSequence, i)) sites.add(new Integer(i));
		
		return sites;
	}
	/**
	 * Locates and returns potential cleavage sites of the amino acid
	 * sequence given. Returns an array of vectors: each vector identifies
	 * the positions in the sequence that each enzyme will cleave.
	 * <br>The positions, as usual, identify the amino acids in the sequence either before
	 * (N-terminal enzymes) or after (C-terminal enzymes).
	 * @param aaSequence Amino acid sequence of which the cleavage sites will be sought-for.
	 * @param enzymes Enzomes to be used to check for potential cleavage sites.
	 * @return Vector<Integer>  Vector containing the positions where 
	 * each enzyme from the input array may cleave. The positions will be numbered starting from 0, i.e. the
	 * position of the first amino acid of the sequence is 0.
	 */
	public static Vector <Integer>[] getCleavageSites(String aaSequence, Enzyme[] enzymes)
	{
		Vector <Integer> [] sites = null;
		boolean currentSite = false;
		
		sites = new Vector[enzymes.length];
		for(int i = 0; i < sites.length; i++)
			sites[i] = new Vector();
		
		for(int i = 0; i < aaSequence.length(); i++)
		{
			// sites[c] always belongs to enzymes[c]. An empty enzymes array gives an empty result.
			for(int c = 0; c < enzymes.length; c++)
			{
				currentSite = enzymes[c].checkCleavageSite(aaSequence, i);
				if(currentSite) sites[c].add(new Integer(i));
			}
		}
		
		return sites;
	}
	/**
	 * Accesses the samples and returns the maximum number
	 * of enzyme missed cleavages used for digestion.
	 * @param samples Array of samples.
	 * @return Integer Number of maximum missed cleavages.
	 */
	public static int getMaxMissedCleavages(Sample[] samples)
	{
		// Starting at 0 means an empty array returns 0 and negative settings never come back.
		int max = 0;
		for(int i = 0; i < samples.length; i++)
		{
			if(samples[i].getHeader().getMissedCleavages() > max)
				max = samples[i].getHeader().getMissedCleavages();
		}
		return max;
	}
	
}
