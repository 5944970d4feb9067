package ixvevo.plots;

import java.util.TreeMap;

/**
 * One axis of a {@link MScanPlotArea}: its title, the space left before it starts (offset: left
 * of the x axis, below the y axis) and after it ends (margin: right of the x axis, above the y
 * axis), in pixels, and optional texts that replace the numbers at given values.
 */
public class MScanPlotAxis
{
	private String mLabel = null;
	private int mAxisOffset = 0;
	private int mAxisMargin = 0;
	private TreeMap<Double, String> mLabelValues = new TreeMap<Double, String>();

	public MScanPlotAxis(int offset, int margin)
	{
		mAxisOffset = offset;
		mAxisMargin = margin;
	}

	public void setLabel(String label)
	{
		mLabel = label;
	}

	public String getLabel()
	{
		return mLabel;
	}

	public int getAxisOffset()
	{
		return mAxisOffset;
	}

	public void setAxisOffset(int offset)
	{
		mAxisOffset = offset;
	}

	public int getAxisMargin()
	{
		return mAxisMargin;
	}

	/**
	 * Shows the given text at the given value instead of numbered ticks.
	 */
	public void addLabelValue(double value, String label)
	{
		mLabelValues.put(value, label);
	}

	public void clearLabelValues()
	{
		mLabelValues.clear();
	}

	public TreeMap<Double, String> getLabelValues()
	{
		return mLabelValues;
	}
}
