/*
 * Makes decoy sequences from a given sequence, either by reversing its characters or by drawing
 * random symbols at the frequencies found in it. getRandom builds a cumulative distribution over
 * the symbol array with getCdf, then randomSequence samples each position against it. The
 * generator and the symbol array are shared state that setSeed and setSymbols change for later
 * calls.
 */
package ixvevo.ms.mass;

import java.util.Arrays;
import java.util.Random;

public class AminoAcidSequenceRandomizer {
	
	private Random mRandGen = null;
	private char[] mSymbols = AminoAcid.SYMBOLS;
	private double[] mCdf = null;
	
	public AminoAcidSequenceRandomizer() { 
		mRandGen = new Random();
	}
	
	public Random getRandGen() { return mRandGen; }
	public char[] getSymbols() { return mSymbols; }
	public double[] getCdf() { return mCdf; }
	
	public String getReversed(String seq) { 
		String reversed = null;
		int i = 0; 
		char[] temp = null;
		if (seq != null) {
			temp = new char[seq.length()];
			for (i = 0; i < seq.length(); i++) {
				temp[i] = seq.charAt(seq.length() - i - 1);
			}
			reversed = new String(temp);
		}
		return reversed; 
	}
	
	public String getRandom(String seq) { 
		return randomSequence(seq.length(), mSymbols, getCdf(seq, mSymbols), mRandGen);
	}
	
	public void setRandGen(Random randGen) { mRandGen = randGen; }
	public void setRandSeed(long seed) { mRandGen.setSeed(seed); }
	public void setSymbols(char[] symbols) { 
		mSymbols = symbols;
		// The array passed in is kept and sorted in place, so the caller's array is reordered too.
		Arrays.sort(mSymbols);
	}
	public void setCdf(double[] cdf) { mCdf = cdf; }
	
	public static double[] getCdf(String seq, char[] symbols) { 
		double[] cdf = null;
		int i = 0;
		// Running sums turn per-symbol frequencies into a cumulative table, e.g. 0.5, 0.3, 0.2
		// becomes 0.5, 0.8, 1.0.
		cdf = AminoAcidSequenceTools.getAminoAcidsFreqs(seq, symbols);
		for (i = 1; i < symbols.length; i++) {
			cdf[i] += cdf[i-1];
		}
		return cdf; 
	}
	
	public static String randomSequence(int length, char[] symbols, double[] cdf, Random randGen) {
		String result = null;
		double rand = -1.0;
		char[] temp = null;
		int i = 0;
		int symbolIndex = 0;
		// A length of zero or less, or a null cdf or generator, gives null.
		if (length > 0 && cdf != null && randGen != null) {
			temp = new char[length];
			for (i = 0; i < length; i++) {
				rand = randGen.nextDouble();
				for (symbolIndex = 0; symbolIndex < cdf.length; symbolIndex++) {
					if (rand < cdf[symbolIndex]) {
						temp[i] = symbols[symbolIndex];
						break;
					}
				}
			}
			result = new String(temp);
		}
		return result;
	}

}
