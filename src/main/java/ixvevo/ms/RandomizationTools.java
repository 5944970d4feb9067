package ixvevo.ms;

import java.util.Random;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequenceTools;

/**
 * The Class RandomizationTools contains static methods for protein sequences
 * randomization
 */
public final class RandomizationTools
{
	public static final int NONE = 0;
	public static final int REVERESD = 1;
	public static final int RANDOMIZED = 2;
	
	/**
	 * Gets the amino acid distribution for a given string protein sequence. The
	 * output is cumulative distribution function: { size 0%, number of A's 0%,
	 * number of As and C's 0%, number of As, Cs and D's 0%, ...},
	 * 
	 * @param aminoAcidSequence
	 *            the amino acid sequence
	 * @return the amino acid distribution
	 */
	public static double[] getAminoacidDistrib(String aminoAcidSequence)
	{
		double[] freqs = null; // aminoAcids frequences in given AAS

		freqs = AminoAcidSequenceTools.getAminoAcidsFreqs(aminoAcidSequence,
				AminoAcid.SYMBOLS);

		// Turns the per-symbol values into running totals in place over the first 26 entries, so
		// the array must hold at least 26; {2, 1, 3} becomes {2, 3, 6}.
		for (int i = 1; i < 26; i++)
			freqs[i] += freqs[i - 1];
		
		return freqs;
	}

	/**
	 * Generates randomized protein sequence with the same length and aminoacid
	 * distribution as the input sequence.
	 * 
	 * @param aminoAcidSequence
	 *            the amino acid sequence
	 * @return the random sequence
	 */
	public static String getRandomSequence(String aminoAcidSequence)
	{
		// A null sequence fails at length(); an empty one gives null because the length check
		// rejects zero.
		return getRandomSequence(aminoAcidSequence.length(), getAminoacidDistrib(aminoAcidSequence), new Random());
	}

	/**
	 * Generates randomized protein sequence with length and aminoacid
	 * distribution as the inserted values.
	 * 
	 * @param sequenceLength
	 *            the sequence length
	 * @param aminoAcidDistribution
	 *            the amino acid distribution
	 * @return the random sequence
	 */
	public static String getRandomSequence(int sequenceLength, double[] aminoAcidDistribution)
	{
		return getRandomSequence(sequenceLength, aminoAcidDistribution, new Random());
	}
	
	/**
	 * Generates randomized protein sequence with length and aminoacid
	 * distribution as the inserted values.
	 * 
	 * @param sequenceLength
	 *            the sequence length
	 * @param aminoAcidDistribution
	 *            the amino acid distribution
	 * @param r the a Random object for random number generation
	 * @return the random sequence
	 */
	public static String getRandomSequence(int sequenceLength, double[] aminoAcidDistribution, Random r)
	{
		StringBuffer randomSequence = null;

		double random;
		char addedLetter;

		// Zero or negative length, or a null distribution or generator, gives null rather than an
		// empty string.
		if (sequenceLength > 0 && aminoAcidDistribution != null && r != null)
		{
			randomSequence = new StringBuffer();
			for (int i = 0; i < sequenceLength; i++)
			{
				random = r.nextDouble();
				addedLetter = '\0'; // no symbol matched

				// Picks the first index whose running total exceeds the draw in [0, 1); with
				// totals {0.25, 0.5, 1.0} a draw of 0.3 selects index 1. A draw at or above every
				// total leaves '\0' in the output.
				for (int a = 0; a < aminoAcidDistribution.length; a++)
				{
					if (random < aminoAcidDistribution[a])
					{
						addedLetter = AminoAcid.getSymbol(a);
						break;
					}
				}
				
				randomSequence.append(addedLetter);
			}
			return randomSequence.toString();
		}
		else
			return null;
	}

	/**
	 * Reverses given string protein sequence.
	 * 
	 * @param aminoAcidSequence
	 *            the amino acid sequence
	 * @return the reversed sequence
	 */
	public static String getReversedSequence(String aminoAcidSequence)
	{
		String reversedSequence = null;

		char[] reversedLetters = null;

		// Null gives null; an empty string gives an empty string.
		if (aminoAcidSequence != null)
		{
			reversedLetters = new char[aminoAcidSequence.length()];
			for (int i = 0; i < aminoAcidSequence.length(); i++)
				reversedLetters[i] = aminoAcidSequence.charAt(aminoAcidSequence
						.length()
						- i - 1);
			reversedSequence = new String(reversedLetters);
		}
		return reversedSequence;
	}
}
