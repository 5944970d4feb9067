// Stand-in for the javams library's Spectrum (not on Maven Central), written from the project's callers.
package javams;

import java.util.ArrayList;
import java.util.HashSet;

import javaex.DoubleObject;
import javaex.IntegerObject;
import javaex.Pair;

/**
 * MS/MS spectrum of a peptide-spectrum match, with the fragment matching used in site scoring.
 * Type: 0 CID, 1 ETD/ECD, 2 HCD (from the fragmentation method).
 */
public class Spectrum
{
	public static final boolean ALLOW_NL_WITH_ECD_ETD = false;

	private String mId;
	private String mFragMethod;
	private int mCharge;
	private double mPrecMassZ;
	private ArrayList<Peak> mPeaks;
	private AminoAcidSequence mSequence;

	public Spectrum(String id, String fragMethod, int charge, double precMassZ, ArrayList<Peak> peaks, AminoAcidSequence sequence)
	{
		mId = id;
		mFragMethod = fragMethod;
		mCharge = charge;
		mPrecMassZ = precMassZ;
		mPeaks = peaks;
		mSequence = sequence;
	}

	public AminoAcidSequence getSequence()
	{
		return mSequence;
	}

	public String getFragMethod()
	{
		return mFragMethod;
	}

	public int getCharge()
	{
		return mCharge;
	}

	public double getPrecMassZ()
	{
		return mPrecMassZ;
	}

	public ArrayList<Peak> getPeaks()
	{
		return mPeaks;
	}

	public int getType()
	{
		String m = mFragMethod == null ? "" : mFragMethod.toUpperCase();
		if (m.equals("ETD") || m.equals("ECD"))
			return 1;
		if (m.equals("HCD"))
			return 2;
		return 0;
	}

	/** Fragments carry at most the precursor charge less one, and at least 1. */
	public int getMaxFragmentIonCharge()
	{
		return Math.max(1, mCharge - 1);
	}

	/** Base fragment ion types of the spectrum's fragmentation method. */
	public ArrayList<FragmentIonType> getAllFITs()
	{
		return getType() == 1 ? getETDFragmentFITs(getMaxFragmentIonCharge(), new ArrayList(), mSequence)
			: getCIDFragmentFITs(getMaxFragmentIonCharge(), false, new ArrayList(), mSequence);
	}

	/**
	 * b and y ions up to the charge, their water and ammonia losses if waterAndAmmonia, and the
	 * neutral losses of the modifications in the (modification, position) pairs.
	 */
	public static ArrayList<FragmentIonType> getCIDFragmentFITs(int maxCharge, boolean waterAndAmmonia, ArrayList modPosPairs, AminoAcidSequence sequence)
	{
		return getFITs(new char[] {'b', 'y'}, maxCharge, waterAndAmmonia, modPosPairs);
	}

	/** c and z ions up to the charge, with the neutral losses of the modifications in the pairs. */
	public static ArrayList<FragmentIonType> getETDFragmentFITs(int maxCharge, ArrayList modPosPairs, AminoAcidSequence sequence)
	{
		return getFITs(new char[] {'c', 'z'}, maxCharge, false, modPosPairs);
	}

	private static ArrayList<FragmentIonType> getFITs(char[] series, int maxCharge, boolean waterAndAmmonia, ArrayList modPosPairs)
	{
		ArrayList<FragmentIonType> ret = new ArrayList<FragmentIonType>();
		HashSet<AminoAcidModification> mods = new HashSet<AminoAcidModification>();
		for (Object o : modPosPairs)
		{
			AminoAcidModification m = (AminoAcidModification) ((Pair) o).first;
			if (m.getNeutralLoss() > 0)
				mods.add(m);
		}
		for (char s : series)
		{
			for (int z = 1; z <= maxCharge; z++)
			{
				ret.add(new FragmentIonType(s, z));
				if (waterAndAmmonia)
				{
					ret.add(new FragmentIonType(s, z, FragmentIonType.NL_WATER, AminoAcidSequence.H2O, null));
					ret.add(new FragmentIonType(s, z, FragmentIonType.NL_AMMONIA, 17.0265491, null));
				}
				for (AminoAcidModification m : mods)
					ret.add(new FragmentIonType(s, z, FragmentIonType.NL_MODIFICATION, m.getNeutralLoss(), m));
			}
		}
		return ret;
	}

	/**
	 * Counts the theoretical ions of the sequence and the peaks matching one of them within the
	 * tolerance; averageRange is the m/z width one ion matches (twice the tolerance).
	 */
	public static void matchSequence(AminoAcidSequence sequence, ArrayList<Peak> peaks, ArrayList<FragmentIonType> fits,
		double tolerance, boolean avoidZIonPairs, int spectrumType, IntegerObject theoreticalIons, IntegerObject matchedPeaks,
		DoubleObject averageRange)
	{
		matchSequenceAdvanced(sequence, peaks, fits, tolerance, false, 0, 0, avoidZIonPairs, spectrumType, theoreticalIons,
			matchedPeaks, averageRange);
	}

	/**
	 * As matchSequence; with windowScoring only the theoretical ions within [startMz, endMz] count.
	 */
	public static void matchSequenceAdvanced(AminoAcidSequence sequence, ArrayList<Peak> peaks, ArrayList<FragmentIonType> fits,
		double tolerance, boolean windowScoring, double startMz, double endMz, boolean avoidZIonPairs, int spectrumType,
		IntegerObject theoreticalIons, IntegerObject matchedPeaks, DoubleObject averageRange)
	{
		ArrayList<Double> ions = getTheoreticalIons(sequence, fits);
		int n = 0;
		boolean[] matched = new boolean[peaks.size()];
		for (double mz : ions)
		{
			if (windowScoring && (mz < startMz || mz > endMz))
				continue;
			n++;
			for (int i = 0; i < peaks.size(); i++)
				if (Math.abs(peaks.get(i).getMz() - mz) <= tolerance)
					matched[i] = true;
		}
		int k = 0;
		for (boolean b : matched)
			if (b)
				k++;
		theoreticalIons.setValue(n);
		matchedPeaks.setValue(Math.min(k, n));
		averageRange.setValue(2 * tolerance);
	}

	private static ArrayList<Double> getTheoreticalIons(AminoAcidSequence sequence, ArrayList<FragmentIonType> fits)
	{
		ArrayList<Double> ret = new ArrayList<Double>();
		int len = sequence.length();
		for (FragmentIonType fit : fits)
		{
			for (int i = 1; i < len; i++)
			{
				// fragment holds residues [0, i) from the N-terminus, or [len - i, len) from the C-terminus
				int from = fit.isNTerminal() ? 0 : len - i;
				int to = fit.isNTerminal() ? i : len;
				double mass = sequence.getTerminusMass(fit.isNTerminal());
				boolean loss = false;
				for (int p = from; p < to; p++)
				{
					mass += sequence.getResidueMass(p);
					if (fit.getLossModification() != null && fit.getLossModification().equals(sequence.getModification(p)))
						loss = true;
				}
				double mz = fit.getMz(mass, loss);
				if (!Double.isNaN(mz))
					ret.add(mz);
			}
		}
		return ret;
	}
}
