/*
 * Stores a segment as a start point (mX, mY) plus signed extents (mW, mH), converts it to pixels
 * on each draw, and hit-tests against that last drawn pixel segment.
 */
package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A straight segment from (x1, y1) to (x2, y2) in data coordinates, drawn with the face colour.
 */
public class MScanLine extends MScanPlottable
{
	private Line2D.Double mLine = new Line2D.Double();

	public MScanLine(MScanPlotArea plotArea, double x1, double y1, double x2, double y2)
	{
		super(plotArea, TYPE_LINE, true);
		mX = x1;
		mY = y1;
		// Extents are signed, so x1 = 5, x2 = 2 gives mW = -3 and getMinX/getMaxX still return 2
		// and 5.
		mW = x2 - x1;
		mH = y2 - y1;
	}

	public void draw(Graphics2D g2d)
	{
		if (!mIsVisible)
			return;
		mLine.setLine(toPixelX(mX), toPixelY(mY), toPixelX(mX + mW), toPixelY(mY + mH));
		g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
		g2d.draw(mLine);
	}

	public double getMinX()
	{
		return Math.min(mX, mX + mW);
	}

	public double getMaxX()
	{
		return Math.max(mX, mX + mW);
	}

	public double getMinY()
	{
		return Math.min(mY, mY + mH);
	}

	public double getMaxY()
	{
		return Math.max(mY, mY + mH);
	}

	public boolean contains(double x, double y)
	{
		// mLine holds the pixel segment of the last draw; the tolerance is the line width, but at
		// least 2.
		return mLine.ptSegDist(x, y) <= Math.max(2.0, mLineWidth);
	}
}
