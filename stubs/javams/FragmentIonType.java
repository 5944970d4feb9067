// Stand-in for the javams library's FragmentIonType (not on Maven Central), written from the project's callers.
package javams;

import java.util.ArrayList;

/**
 * A fragment ion series (a, b, c from the N-terminus; x, y, z from the C-terminus) at a charge,
 * optionally with a neutral loss: of water, of ammonia, or of a modification (only fragments
 * holding a residue with that modification show it).
 */
public class FragmentIonType
{
	public static final int NL_NONE = 0;
	public static final int NL_WATER = 1;
	public static final int NL_AMMONIA = 2;
	public static final int NL_MODIFICATION = 3;

	private char mSeries;
	private int mCharge;
	private int mLossKind;
	private double mLoss;
	private AminoAcidModification mLossModification;

	FragmentIonType(char series, int charge, int lossKind, double loss, AminoAcidModification lossModification)
	{
		mSeries = series;
		mCharge = charge;
		mLossKind = lossKind;
		mLoss = loss;
		mLossModification = lossModification;
	}

	FragmentIonType(char series, int charge)
	{
		this(series, charge, NL_NONE, 0, null);
	}

	public static ArrayList<FragmentIonType> getAllBaseTypes(ArrayList<FragmentIonType> types)
	{
		ArrayList<FragmentIonType> ret = new ArrayList<FragmentIonType>();
		for (FragmentIonType t : types)
			if (t.mLossKind == NL_NONE)
				ret.add(t);
		return ret;
	}

	public static ArrayList<FragmentIonType> getAllNLTypes(boolean water, boolean ammonia, boolean modification, ArrayList<FragmentIonType> types)
	{
		ArrayList<FragmentIonType> ret = new ArrayList<FragmentIonType>();
		for (FragmentIonType t : types)
			if ((water && t.mLossKind == NL_WATER) || (ammonia && t.mLossKind == NL_AMMONIA) || (modification && t.mLossKind == NL_MODIFICATION))
				ret.add(t);
		return ret;
	}

	boolean isNTerminal()
	{
		return mSeries == 'a' || mSeries == 'b' || mSeries == 'c';
	}

	int getCharge()
	{
		return mCharge;
	}

	/**
	 * @param residuesMass summed residue masses of the fragment, terminal modification included
	 * @param lossApplies whether the fragment holds a residue with the loss modification
	 * @return the fragment's m/z, or NaN if it cannot show this loss
	 */
	double getMz(double residuesMass, boolean lossApplies)
	{
		if (mLossKind == NL_MODIFICATION && !lossApplies)
			return Double.NaN;
		double m = residuesMass;
		switch (mSeries)
		{
			case 'a': m -= 27.9949146; break;
			case 'c': m += 17.0265491; break;
			case 'x': m += AminoAcidSequence.H2O + 25.9792649; break;
			case 'y': m += AminoAcidSequence.H2O; break;
			case 'z': m += AminoAcidSequence.H2O - 16.0187241; break;
			default: break;
		}
		m -= mLoss;
		return (m + mCharge * AminoAcidSequence.PROTON) / mCharge;
	}

	AminoAcidModification getLossModification()
	{
		return mLossModification;
	}

	@Override
	public String toString()
	{
		return mSeries + (mLossKind == NL_NONE ? "" : "-" + mLoss) + "(" + mCharge + "+)";
	}
}
