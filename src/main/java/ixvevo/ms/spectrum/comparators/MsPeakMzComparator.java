/*
 * Orders peaks by rising m/z, the same order as the peaks' natural ordering; equal values compare
 * as 0.
 */
package ixvevo.ms.spectrum.comparators;

import java.util.Comparator;

import ixvevo.ms.spectrum.MsPeak;

public final class MsPeakMzComparator implements Comparator<MsPeak>
{
	public int compare(MsPeak p1, MsPeak p2)
	{
		if (p1.getMz() > p2.getMz())
			return 1;
		else if (p1.getMz() < p2.getMz())
			return -1;
		else
			return 0;
	}
}
