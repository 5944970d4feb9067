/*
 * Orders peaks by falling intensity, so sorting with it puts the most intense peak first; equal
 * intensities compare as 0.
 */
package ixvevo.ms.spectrum.comparators;

import java.util.Comparator;

import ixvevo.ms.spectrum.MsPeak;

public final class MsPeakIntComparator implements Comparator<MsPeak>
{
	public int compare(MsPeak p1, MsPeak p2)
	{
		if (p1.getIntensity() < p2.getIntensity())
			return 1;
		else if (p1.getIntensity() > p2.getIntensity())
			return -1;
		else
			return 0;
	}
}
