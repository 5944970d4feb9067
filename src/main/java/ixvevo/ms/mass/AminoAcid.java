package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * An amino acid residue (or a terminal group "N-term"/"C-term") with its elemental composition
 * and masses. The one-letter symbols A..Z index the per-residue tables (see getIndex).
 */
public class AminoAcid implements MassObj, Serializable
{
	private static final long serialVersionUID = -6196407981232934180L;

	/** All one-letter symbols, sorted: the index of a symbol is its position here. */
	public static final char[] SYMBOLS = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/** Residues that B (Asx) stands for. */
	public static final char[] B_SYMBOLS = { 'D', 'N' };

	/** Residues that J (Xle) stands for. */
	public static final char[] J_SYMBOLS = { 'I', 'L' };

	/** Residues that Z (Glx) stands for. */
	public static final char[] Z_SYMBOLS = { 'E', 'Q' };

	/** Residues that X stands for: the 20 standard amino acids. */
	public static final char[] X_SYMBOLS = {
		'A', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K', 'L',
		'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'Y' };

	/** The 20 standard amino acids with pyrrolysine (O) and selenocysteine (U). */
	public static final char[] X_WITH_OU_SYMBOLS = {
		'A', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K', 'L',
		'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'Y' };

	/** Peptide N-terminal group; its composition is set when the amino acids map is loaded. */
	public static final AminoAcid N_TERM = new AminoAcid("N-term", "N-term", "N-term");

	/** Peptide C-terminal group; its composition is set when the amino acids map is loaded. */
	public static final AminoAcid C_TERM = new AminoAcid("C-term", "C-term", "C-term");

	private String mName = null;
	private String mShortName = null;
	private String mSymbol = null;
	private double mMonoMass = 0d;
	private double mAvgMass = 0d;
	private double mFrequency = 0d;
	private ElementsComposition mComposition = null;

	public AminoAcid()
	{
		mComposition = new ElementsComposition();
	}

	public AminoAcid(String name, String shortName, String symbol)
	{
		this();
		mName = name;
		mShortName = shortName;
		mSymbol = symbol;
	}

	/**
	 * Copy constructor (the composition is copied).
	 */
	public AminoAcid(AminoAcid aminoAcid)
	{
		mName = aminoAcid.mName;
		mShortName = aminoAcid.mShortName;
		mSymbol = aminoAcid.mSymbol;
		mMonoMass = aminoAcid.mMonoMass;
		mAvgMass = aminoAcid.mAvgMass;
		mFrequency = aminoAcid.mFrequency;
		mComposition = new ElementsComposition(aminoAcid.mComposition);
	}

	/* static tools */

	/**
	 * @return Index of the one-letter symbol in SYMBOLS, or -1.
	 */
	public static int getIndex(char symbol)
	{
		int index = Arrays.binarySearch(SYMBOLS, symbol);
		return index >= 0 ? index : -1;
	}

	public static int getIndex(String symbol)
	{
		return symbol != null && symbol.length() == 1 ? getIndex(symbol.charAt(0)) : -1;
	}

	public static char getSymbol(int index)
	{
		return SYMBOLS[index];
	}

	public static char[] getSymbols()
	{
		return SYMBOLS;
	}

	/**
	 * @param symbols Symbols to select.
	 * @param exclude If true, all symbols but the given ones are returned; otherwise only the
	 * given ones that are known.
	 * @return Sorted symbols.
	 */
	public static char[] getSymbols(char[] symbols, boolean exclude)
	{
		StringBuilder builder = new StringBuilder();
		boolean listed = false;
		for (char symbol : SYMBOLS)
		{
			listed = false;
			for (char s : symbols)
				listed |= (s == symbol);
			if (listed != exclude)
				builder.append(symbol);
		}
		return builder.toString().toCharArray();
	}

	/* getters */

	@Override
	public double getMonoMass()
	{
		return mMonoMass;
	}

	@Override
	public double getAvgMass()
	{
		return mAvgMass;
	}

	@Override
	public ElementsComposition getComposition()
	{
		return mComposition;
	}

	public HashMap<MassObj, Double> getCompositionMap()
	{
		return mComposition.getCompositionMap();
	}

	@Override
	public String getSymbol()
	{
		return mSymbol;
	}

	public String getName()
	{
		return mName;
	}

	public String getShortName()
	{
		return mShortName;
	}

	/**
	 * @return Relative frequency of the amino acid in proteins.
	 */
	public double getFrequency()
	{
		return mFrequency;
	}

	public boolean isNTerm()
	{
		return "N-term".equals(mSymbol);
	}

	public boolean isCTerm()
	{
		return "C-term".equals(mSymbol);
	}

	/* setters */

	public void setName(String name)
	{
		mName = name;
	}

	public void setShortName(String shortName)
	{
		mShortName = shortName;
	}

	public void setSymbol(String symbol)
	{
		mSymbol = symbol;
	}

	public void setFrequency(double frequency)
	{
		mFrequency = frequency;
	}

	public void setMonoMass(double mass)
	{
		mMonoMass = mass;
	}

	/**
	 * Sets the monoisotopic mass from the composition.
	 */
	public void setMonoMass()
	{
		mMonoMass = mComposition.getMonoMass();
	}

	public void setAvgMass(double mass)
	{
		mAvgMass = mass;
	}

	/**
	 * Sets the average mass from the composition.
	 */
	public void setAvgMass()
	{
		mAvgMass = mComposition.getAvgMass();
	}

	/**
	 * Sets a copy of the composition and the masses from it.
	 */
	public void setComposition(ElementsComposition composition)
	{
		mComposition = new ElementsComposition(composition);
		setMonoMass();
		setAvgMass();
	}

	public void setComposition(HashMap<MassObj, Double> map)
	{
		mComposition = new ElementsComposition();
		mComposition.setMap(map);
		setMonoMass();
		setAvgMass();
	}

	/**
	 * Adds counts of an element or isotope; the masses follow the composition.
	 */
	public void addToComposition(MassObj element, double n)
	{
		mComposition.addToMap(element, n);
		setMonoMass();
		setAvgMass();
	}

	/**
	 * Adds a composition (e.g. of a fixed modification); the masses follow the composition.
	 */
	public void addToComposition(HashMap<MassObj, Double> map)
	{
		mComposition.addToMap(map);
		setMonoMass();
		setAvgMass();
	}

	@Override
	public String toString()
	{
		return mSymbol + " " + mShortName + " " + mName + " " + mMonoMass + " " + mAvgMass + " [" + mComposition + "]";
	}
}
