// Stand-in for the javams library's AdvancedPeakExtractor (not on Maven Central), written from the project's callers.
package javams.analysis;

import java.util.ArrayList;

import javaex.Pair;

import javams.Peak;
import javams.Spectrum;

/**
 * Peak extraction with its own peak depth for each 100 m/z window.
 */
public class AdvancedPeakExtractor extends PeakExtractor
{
	public AdvancedPeakExtractor(Spectrum spectrum, int minDepth, int maxDepth, double tolerance)
	{
		super(spectrum, minDepth, maxDepth, tolerance);
	}

	public int getMzWindowCount()
	{
		return getWindowCount();
	}

	public Pair<Double, Double> getMzWindowBounds(int index)
	{
		double from = mStartMz + index * WINDOW_WIDTH;
		return new Pair<Double, Double>(from, index == getWindowCount() - 1 ? Math.max(mEndMz, from) : from + WINDOW_WIDTH);
	}

	public ArrayList<Peak> getMostIntensePeaks(int window, int depth)
	{
		return windowPeaks(window, depth);
	}

	/** @param depths the peak depth of each window, in window order */
	public ArrayList<Peak> getMostIntensePeaks(ArrayList<Integer> depths)
	{
		ArrayList<Peak> ret = new ArrayList<Peak>();
		for (int i = 0; i < getWindowCount(); i++)
			ret.addAll(windowPeaks(i, i < depths.size() ? depths.get(i) : mMaxDepth));
		return ret;
	}
}
