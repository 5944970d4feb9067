package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Arrays;

/**
 * A line plot in the face colour: a line through the points in the order given, or, when they are
 * joined, in the order of increasing x (e.g. a fit over unsorted points). With coefficients
 * instead of points it is the straight line y = a * x + b across the visible x range.
 */
public class MScanLinePlot extends MScanPlot
{
	private boolean mJoin = true;
	private boolean mIsStraight = false;
	private double mA = 0;
	private double mB = 0;

	public MScanLinePlot(MScanPlotArea plotArea)
	{
		super(plotArea);
	}

	public void setPoints(double[] xx, double[] yy)
	{
		setPoints(xx, yy, true);
	}

	/**
	 * @param join		true to join the points with lines in the order of x
	 */
	public void setPoints(double[] xx, double[] yy, boolean join)
	{
		super.setPoints(xx, yy);
		mJoin = join;
		mIsStraight = false;
	}

	/**
	 * Makes this plot the straight line y = a * x + b.
	 */
	public void setCoeffs(double a, double b)
	{
		mA = a;
		mB = b;
		mIsStraight = true;
		mXX = new double[0];
		mYY = new double[0];
	}

	/** Order in which the points are joined: as given, or by increasing x when joined. */
	private Integer[] order()
	{
		Integer[] order = new Integer[mXX.length];

		for (int i = 0; i < order.length; i++)
			order[i] = i;
		if (mJoin)
			Arrays.sort(order, (a, b) -> Double.compare(mXX[a], mXX[b]));
		return order;
	}

	public void draw(Graphics2D g2d)
	{
		Path2D.Double path = null;
		boolean started = false;
		double x, y;

		if (!mIsVisible)
			return;
		g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
		g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		if (mIsStraight) {
			// A NaN coefficient (no fit) draws nothing.
			if (!Double.isNaN(mA) && !Double.isNaN(mB)) {
				double x0 = mPlotArea.mMinX, x1 = mPlotArea.mMaxX;
				g2d.draw(new Line2D.Double(mPlotArea.getX(x0), mPlotArea.getY(mA * x0 + mB),
						mPlotArea.getX(x1), mPlotArea.getY(mA * x1 + mB)));
			}
			return;
		}
		path = new Path2D.Double();
		for (int i : order()) {
			// A missing value breaks the line.
			if (Double.isNaN(mXX[i]) || Double.isNaN(mYY[i])) {
				started = false;
				continue;
			}
			x = mPlotArea.getX(mXX[i]);
			y = mPlotArea.getY(mYY[i]);
			if (started)
				path.lineTo(x, y);
			else
				path.moveTo(x, y);
			started = true;
		}
		g2d.draw(path);
	}
}
