// Stand-in for the javams library's AminoAcidModification (not on Maven Central), written from the project's callers.
package javams;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A modification of given residues: its id (the symbol used in modification strings), names,
 * mass shift and the neutral loss its fragments may show. Equal when all of these are equal.
 */
public class AminoAcidModification
{
	private int mID;
	private String mName;
	private String mAbbreviation;
	private String mNeutralLossAbbr;
	private double mMassDelta;
	private double mNeutralLoss;
	private ArrayList<Character> mTargetAminoAcids;

	public AminoAcidModification(int id, String name, String abbreviation, String neutralLossAbbr,
		double massDelta, double neutralLoss, ArrayList<Character> targetAminoAcids)
	{
		mID = id;
		mName = name;
		mAbbreviation = abbreviation;
		mNeutralLossAbbr = neutralLossAbbr;
		mMassDelta = massDelta;
		mNeutralLoss = neutralLoss;
		mTargetAminoAcids = targetAminoAcids;
	}

	/**
	 * Parses modifications written as id:abbreviation:name:massDelta:lossAbbreviation:lossMass:residues,
	 * several separated by ';'.
	 */
	public static ArrayList<AminoAcidModification> parseAAMods(String descriptors)
	{
		ArrayList<AminoAcidModification> ret = new ArrayList<AminoAcidModification>();
		StringTokenizer mods = new StringTokenizer(descriptors, ";");
		while (mods.hasMoreTokens())
		{
			String[] f = mods.nextToken().trim().split(":", -1);
			ArrayList<Character> targets = new ArrayList<Character>();
			for (char c : f[6].toCharArray())
				if (Character.isUpperCase(c) && !targets.contains(c))
					targets.add(c);
			ret.add(new AminoAcidModification(Integer.parseInt(f[0].trim()), f[2], f[1], f[4],
				Double.parseDouble(f[3]), Double.parseDouble(f[5]), targets));
		}
		return ret;
	}

	public int getID()
	{
		return mID;
	}

	public String getName()
	{
		return mName;
	}

	public String getAbbreviation()
	{
		return mAbbreviation;
	}

	public String getNeutralLossAbbr()
	{
		return mNeutralLossAbbr;
	}

	public double getMassDelta()
	{
		return mMassDelta;
	}

	public double getNeutralLoss()
	{
		return mNeutralLoss;
	}

	public ArrayList<Character> getTargetAminoAcids()
	{
		return mTargetAminoAcids;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mID).append(':').append(mAbbreviation).append(':').append(mName).append(':')
			.append(mMassDelta).append(':').append(mNeutralLossAbbr).append(':').append(mNeutralLoss).append(':');
		for (Character c : mTargetAminoAcids)
			sb.append(c);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof AminoAcidModification && toString().equals(obj.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
}
