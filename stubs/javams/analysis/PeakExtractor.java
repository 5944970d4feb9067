// Stand-in for the javams library's PeakExtractor (not on Maven Central), written from the project's callers.
package javams.analysis;

import java.util.ArrayList;
import java.util.Comparator;

import javams.Peak;
import javams.Spectrum;

/**
 * Splits the spectrum's m/z range into windows of 100 m/z and keeps, per window, the most
 * intense peaks up to a peak depth.
 */
public class PeakExtractor
{
	public static final double WINDOW_WIDTH = 100.0;

	protected ArrayList<Peak> mPeaks;
	protected double mStartMz;
	protected double mEndMz;
	protected int mMinDepth;
	protected int mMaxDepth;
	protected double mTolerance;

	public PeakExtractor(Spectrum spectrum, int minDepth, int maxDepth, double tolerance)
	{
		mPeaks = new ArrayList<Peak>();
		for (Peak p : spectrum.getPeaks())
			mPeaks.add(p);
		mMinDepth = minDepth;
		mMaxDepth = maxDepth;
		mTolerance = tolerance;
		mStartMz = Double.POSITIVE_INFINITY;
		mEndMz = Double.NEGATIVE_INFINITY;
		for (Peak p : mPeaks)
		{
			mStartMz = Math.min(mStartMz, p.getMz());
			mEndMz = Math.max(mEndMz, p.getMz());
		}
		if (mPeaks.isEmpty())
			mStartMz = mEndMz = 0;
	}

	public double getStartMassZ()
	{
		return mStartMz;
	}

	public double getEndMassZ()
	{
		return mEndMz;
	}

	protected int getWindowCount()
	{
		return Math.max(1, (int) Math.floor((mEndMz - mStartMz) / WINDOW_WIDTH) + 1);
	}

	/** Most intense peaks of window index, at most depth of them, in m/z order. */
	protected ArrayList<Peak> windowPeaks(int index, int depth)
	{
		double from = mStartMz + index * WINDOW_WIDTH;
		ArrayList<Peak> w = new ArrayList<Peak>();
		for (Peak p : mPeaks)
			if (p.getMz() >= from && (p.getMz() < from + WINDOW_WIDTH || index == getWindowCount() - 1))
				w.add(p);
		w.sort(Comparator.comparingDouble(Peak::getIntensity).reversed());
		ArrayList<Peak> ret = new ArrayList<Peak>(w.subList(0, Math.min(depth, w.size())));
		ret.sort(Comparator.comparingDouble(Peak::getMz));
		return ret;
	}

	/** Peaks kept at the same depth in every window. */
	public ArrayList<Peak> getExtractedPeaks(int depth)
	{
		ArrayList<Peak> ret = new ArrayList<Peak>();
		for (int i = 0; i < getWindowCount(); i++)
			ret.addAll(windowPeaks(i, depth));
		return ret;
	}
}
