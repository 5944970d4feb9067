// Stand-in for the javams library's AminoAcidSequence (not on Maven Central), written from the project's callers.
package javams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javaex.Pair;

/**
 * Peptide as a list of residues (Pair of the one-letter code and its modification, or null),
 * with optional terminal modifications. Positions are 0-based residue indices.
 */
public class AminoAcidSequence
{
	public static final double PROTON = 1.00727646688;
	public static final double H2O = 18.0105646863;

	private static final Map<Character, Double> MASSES = new HashMap<Character, Double>();
	static
	{
		String aa = "GASPVTCLINDQKEMHFRYWUO";
		double[] m = {57.02146, 71.03711, 87.03203, 97.05276, 99.06841, 101.04768, 103.00919, 113.08406,
			113.08406, 114.04293, 115.02694, 128.05858, 128.09496, 129.04259, 131.04049, 137.05891,
			147.06841, 156.10111, 163.06333, 186.07931, 150.95364, 237.14773};
		for (int i = 0; i < m.length; i++)
			MASSES.put(aa.charAt(i), m[i]);
	}

	private ArrayList<Pair<Character, AminoAcidModification>> mResidues;
	private AminoAcidModification mNTerminus;
	private AminoAcidModification mCTerminus;

	@SuppressWarnings("unchecked")
	public AminoAcidSequence(ArrayList residues, AminoAcidModification nTerminus, AminoAcidModification cTerminus)
	{
		mResidues = residues;
		mNTerminus = nTerminus;
		mCTerminus = cTerminus;
	}

	public AminoAcidSequence(ArrayList residues)
	{
		this(residues, null, null);
	}

	/**
	 * @param modifications the modifications the string's symbols (their ids) refer to
	 * @param modString "n.rrr.c": one symbol for the N-terminus, one per residue, one for the
	 *        C-terminus; '0' means unmodified
	 */
	public static AminoAcidSequence create(String sequence, ArrayList<AminoAcidModification> modifications, String modString)
	{
		String[] parts = modString.split("\\.", -1);
		String residues = parts.length == 3 ? parts[1] : "";
		ArrayList<Pair<Character, AminoAcidModification>> list = new ArrayList<Pair<Character, AminoAcidModification>>();
		for (int i = 0; i < sequence.length(); i++)
			list.add(new Pair<Character, AminoAcidModification>(sequence.charAt(i),
				i < residues.length() ? find(modifications, residues.charAt(i)) : null));
		return new AminoAcidSequence(list, parts.length == 3 ? find(modifications, parts[0].charAt(0)) : null,
			parts.length == 3 ? find(modifications, parts[2].charAt(0)) : null);
	}

	private static AminoAcidModification find(ArrayList<AminoAcidModification> modifications, char symbol)
	{
		if (symbol != '0')
			for (AminoAcidModification m : modifications)
				if (Character.forDigit(m.getID(), 36) == Character.toLowerCase(symbol))
					return m;
		return null;
	}

	public AminoAcidModification getNTerminus()
	{
		return mNTerminus;
	}

	public AminoAcidModification getCTerminus()
	{
		return mCTerminus;
	}

	int length()
	{
		return mResidues.size();
	}

	/** @return positions carrying the modification, or null if none does */
	public ArrayList<Integer> getPositionsOf(AminoAcidModification modification)
	{
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < mResidues.size(); i++)
			if (Objects.equals(mResidues.get(i).second, modification))
				ret.add(i);
		return ret.isEmpty() ? null : ret;
	}

	/** @return positions of the given residues; a C-terminal K or R is left out if noModOnCTermKR */
	public ArrayList<Integer> getPositionsOf(ArrayList targetAminoAcids, boolean noModOnCTermKR)
	{
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < mResidues.size(); i++)
		{
			char aa = mResidues.get(i).first;
			if (noModOnCTermKR && i == mResidues.size() - 1 && (aa == 'K' || aa == 'R'))
				continue;
			if (targetAminoAcids.contains(aa))
				ret.add(i);
		}
		return ret;
	}

	/** @return a copy of the residues without the given modification */
	public ArrayList getUnmodifiedAASequence(AminoAcidModification modification)
	{
		ArrayList<Pair<Character, AminoAcidModification>> ret = new ArrayList<Pair<Character, AminoAcidModification>>();
		for (Pair<Character, AminoAcidModification> r : mResidues)
			ret.add(new Pair<Character, AminoAcidModification>(r.first, Objects.equals(r.second, modification) ? null : r.second));
		return ret;
	}

	/** @return a copy of the residues with the modification set at the given positions */
	@SuppressWarnings("unchecked")
	public static ArrayList getModifiedAASequence(ArrayList residues, AminoAcidModification modification, ArrayList<Integer> positions)
	{
		ArrayList<Pair<Character, AminoAcidModification>> ret = new ArrayList<Pair<Character, AminoAcidModification>>();
		for (Object o : residues)
		{
			Pair<Character, AminoAcidModification> r = (Pair<Character, AminoAcidModification>) o;
			ret.add(new Pair<Character, AminoAcidModification>(r.first, r.second));
		}
		for (int p : positions)
			ret.get(p).second = modification;
		return ret;
	}

	/** @return (modification, position) of every modified residue */
	public ArrayList<Pair<AminoAcidModification, Integer>> getModificationAASeqPosPairs()
	{
		return getModificationAASeqPosPairs(false, null);
	}

	/** @return (modification, position) of the modified residues, only of the given modification if onlyThis */
	public ArrayList<Pair<AminoAcidModification, Integer>> getModificationAASeqPosPairs(boolean onlyThis, AminoAcidModification modification)
	{
		ArrayList<Pair<AminoAcidModification, Integer>> ret = new ArrayList<Pair<AminoAcidModification, Integer>>();
		for (int i = 0; i < mResidues.size(); i++)
		{
			AminoAcidModification m = mResidues.get(i).second;
			if (m != null && (!onlyThis || m.equals(modification)))
				ret.add(new Pair<AminoAcidModification, Integer>(m, i));
		}
		return ret;
	}

	public boolean hasModification(int position, AminoAcidModification modification)
	{
		return position >= 0 && position < mResidues.size() && Objects.equals(mResidues.get(position).second, modification);
	}

	AminoAcidModification getModification(int position)
	{
		return mResidues.get(position).second;
	}

	/** @return residue mass plus its modification's mass shift */
	double getResidueMass(int position)
	{
		Pair<Character, AminoAcidModification> r = mResidues.get(position);
		Double m = MASSES.get(r.first);
		return (m == null ? 0 : m) + (r.second == null ? 0 : r.second.getMassDelta());
	}

	double getTerminusMass(boolean nTerminus)
	{
		AminoAcidModification m = nTerminus ? mNTerminus : mCTerminus;
		return m == null ? 0 : m.getMassDelta();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Pair<Character, AminoAcidModification> r : mResidues)
		{
			sb.append(r.first);
			if (r.second != null)
				sb.append('(').append(r.second.getID()).append(')');
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AminoAcidSequence))
			return false;
		AminoAcidSequence s = (AminoAcidSequence) obj;
		return toString().equals(s.toString()) && Objects.equals(mNTerminus, s.mNTerminus) && Objects.equals(mCTerminus, s.mCTerminus);
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
}
