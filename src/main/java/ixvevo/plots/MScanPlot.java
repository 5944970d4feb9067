package ixvevo.plots;

/**
 * A plot of points (x[i], y[i]) in data coordinates on a {@link MScanPlotArea}. Its extent is
 * that of its finite points.
 */
public abstract class MScanPlot extends MScanPlottable
{
	protected double[] mXX = new double[0];
	protected double[] mYY = new double[0];

	public MScanPlot(MScanPlotArea plotArea)
	{
		super(plotArea, TYPE_PLOT, true);
	}

	/**
	 * Sets the points of this plot; the arrays are kept, not copied.
	 *
	 * @param xx		x coordinates
	 * @param yy		y coordinates (as many as xx)
	 */
	public void setPoints(double[] xx, double[] yy)
	{
		if (xx == null || yy == null || xx.length != yy.length)
			throw new IllegalArgumentException("Plot points need x and y arrays of the same length");
		mXX = xx;
		mYY = yy;
	}

	public double[] getX()
	{
		return mXX;
	}

	public double[] getY()
	{
		return mYY;
	}

	public int getPointsCount()
	{
		return mXX.length;
	}

	public double getMinX()
	{
		return extent(mXX, true);
	}

	public double getMaxX()
	{
		return extent(mXX, false);
	}

	public double getMinY()
	{
		return extent(mYY, true);
	}

	public double getMaxY()
	{
		return extent(mYY, false);
	}

	/** Smallest (min) or largest finite value, NaN when there is none. */
	private static double extent(double[] values, boolean min)
	{
		double result = Double.NaN;

		for (double v : values) {
			if (!Double.isNaN(v) && !Double.isInfinite(v) && (Double.isNaN(result) || (min ? v < result : v > result)))
				result = v;
		}
		return result;
	}

	/** Index of the point drawn nearest to the given pixel within the given distance, or -1. */
	protected int getPointIndexAt(double x, double y, double maxDistance)
	{
		int index = -1;
		double best = maxDistance * maxDistance;
		double dx, dy;

		for (int i = 0; i < mXX.length; i++) {
			dx = mPlotArea.getX(mXX[i]) - x;
			dy = mPlotArea.getY(mYY[i]) - y;
			if (dx * dx + dy * dy <= best) {
				best = dx * dx + dy * dy;
				index = i;
			}
		}
		return index;
	}

	public boolean contains(double x, double y)
	{
		return getPointIndexAt(x, y, 4) != -1;
	}
}
