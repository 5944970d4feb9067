package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A scatter plot: each point a disc filled with the face colour (outliers with the outliers colour,
 * selected points with the selected colour) and edged with the edge colour. A click on a point
 * gives a plottable whose index is the point's index.
 */
public class MScanScatterPlot extends MScanPlot
{
	private int mPointSize = 6;
	private Color mOutliersColor = Color.red;
	private int[] mOutliers = null;
	private boolean[] mSelected = null;

	public MScanScatterPlot(MScanPlotArea plotArea)
	{
		super(plotArea);
		mFaceColor = Color.blue;
	}

	public void setPoints(double[] xx, double[] yy)
	{
		setPoints(xx, yy, null);
	}

	/**
	 * @param outliers		per point, non-zero marks an outlier (can be null)
	 */
	public void setPoints(double[] xx, double[] yy, int[] outliers)
	{
		super.setPoints(xx, yy);
		mOutliers = outliers;
		mSelected = new boolean[xx.length];
	}

	public void setOutliersColor(Color color)
	{
		mOutliersColor = color;
	}

	/**
	 * Selects exactly the points of the given indexes (null selects none).
	 */
	public void setSelected(int[] indexes)
	{
		mSelected = new boolean[mXX.length];
		if (indexes != null) {
			for (int i : indexes) {
				if (i >= 0 && i < mSelected.length)
					mSelected[i] = true;
			}
		}
	}

	public int[] getSelected()
	{
		int count = 0;
		int[] indexes;

		for (int i = 0; i < mSelected.length; i++)
			if (mSelected[i])
				count++;
		indexes = new int[count];
		count = 0;
		for (int i = 0; i < mSelected.length; i++)
			if (mSelected[i])
				indexes[count++] = i;
		return indexes;
	}

	public void draw(Graphics2D g2d)
	{
		Ellipse2D.Double disc = new Ellipse2D.Double();
		double r = mPointSize / 2.0;

		if (!mIsVisible)
			return;
		g2d.setStroke(new BasicStroke(mLineWidth));
		for (int i = 0; i < mXX.length; i++) {
			if (Double.isNaN(mXX[i]) || Double.isNaN(mYY[i]))
				continue;
			disc.setFrame(mPlotArea.getX(mXX[i]) - r, mPlotArea.getY(mYY[i]) - r, 2 * r, 2 * r);
			if (mSelected != null && i < mSelected.length && mSelected[i])
				g2d.setColor(mSelectedColor);
			else if (mOutliers != null && i < mOutliers.length && mOutliers[i] != 0)
				g2d.setColor(mOutliersColor);
			else
				g2d.setColor(mFaceColor);
			g2d.fill(disc);
			if (mEdgeColor != null) {
				g2d.setColor(mEdgeColor);
				g2d.draw(disc);
			}
		}
	}

	public MScanPlottable getPlottableAt(double x, double y)
	{
		int index;
		MScanPlottable point = null;

		if (mIsVisible && (index = getPointIndexAt(x, y, Math.max(3, mPointSize / 2.0 + 1))) != -1) {
			point = new MScanLine(mPlotArea, mXX[index], mYY[index], mXX[index], mYY[index]);
			point.setId(mId);
			point.setIndex(index);
		}
		return point;
	}
}
