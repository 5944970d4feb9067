// Stand-in for the javams library's Peak (not on Maven Central), written from the project's callers.
package javams;

import java.util.ArrayList;

public class Peak
{
	private double mMz;
	private double mIntensity;

	public Peak(double mz, double intensity)
	{
		mMz = mz;
		mIntensity = intensity;
	}

	/**
	 * Parses "mz:intensity:mz:intensity...".
	 */
	public static ArrayList<Peak> parsePeaks(String peaks)
	{
		ArrayList<Peak> ret = new ArrayList<Peak>();
		if (peaks.trim().isEmpty())
			return ret;
		String[] f = peaks.split(":");
		for (int i = 0; i + 1 < f.length; i += 2)
			ret.add(new Peak(Double.parseDouble(f[i].trim()), Double.parseDouble(f[i + 1].trim())));
		return ret;
	}

	public double getMz()
	{
		return mMz;
	}

	public double getIntensity()
	{
		return mIntensity;
	}
}
