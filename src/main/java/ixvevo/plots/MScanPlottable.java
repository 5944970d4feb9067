package ixvevo.plots;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Something drawn on a {@link MScanPlotArea}: a line, a label, a letter or a whole plot. Its
 * position (mX, mY) and size (mW, mH) are in data coordinates when mPlotCoordinates is set,
 * otherwise in pixels of the plot image.
 */
public abstract class MScanPlottable
{
	/** plottable types */
	public static final int TYPE_PLOT = 0;
	public static final int TYPE_LINE = 1;
	public static final int TYPE_SHAPE = 2;
	public static final int TYPE_LABEL = 3;
	public static final int TYPE_POINT = 4;

	protected MScanPlotArea mPlotArea = null;
	protected int mType = TYPE_SHAPE;
	protected boolean mPlotCoordinates = true;
	protected String mId = null;
	protected int mIndex = -1;

	protected double mX = 0;
	protected double mY = 0;
	protected double mW = 0;
	protected double mH = 0;

	protected Color mFaceColor = Color.black;
	protected Color mEdgeColor = null;
	protected Color mSelectedColor = Color.green;
	protected float mLineWidth = 1f;
	protected float mAlpha = 1f;

	protected boolean mIsVisible = true;
	protected boolean mIsSelected = false;
	protected boolean mIsSelectable = false;

	/**
	 * @param plotArea			plot area the plottable is drawn on
	 * @param type				one of the TYPE_ constants
	 * @param plotCoordinates	true when positions are data values, false when they are pixels
	 */
	public MScanPlottable(MScanPlotArea plotArea, int type, boolean plotCoordinates)
	{
		mPlotArea = plotArea;
		mType = type;
		mPlotCoordinates = plotCoordinates;
	}

	/** Draws this plottable on the given graphics (the plot image or a vector output). */
	public abstract void draw(Graphics2D g2d);

	public double getMinX()
	{
		return mX;
	}

	public double getMaxX()
	{
		return mX + mW;
	}

	public double getMinY()
	{
		return mY;
	}

	public double getMaxY()
	{
		return mY + mH;
	}

	/**
	 * True when the given pixel of the plot image lies on this plottable.
	 */
	public boolean contains(double x, double y)
	{
		return false;
	}

	/**
	 * Plottable under the given pixel: this one when it contains it, otherwise null. Plots return
	 * the element (e.g. a point) that was hit.
	 */
	public MScanPlottable getPlottableAt(double x, double y)
	{
		return (mIsVisible && contains(x, y)) ? this : null;
	}

	public int getType()
	{
		return mType;
	}

	public void setId(String id)
	{
		mId = id;
	}

	public String getId()
	{
		return mId;
	}

	public void setIndex(int index)
	{
		mIndex = index;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public void setFaceColor(Color color)
	{
		mFaceColor = color;
	}

	public void setEdgeColor(Color color)
	{
		mEdgeColor = color;
	}

	public void setSelectedColor(Color color)
	{
		mSelectedColor = color;
	}

	public void setLineWidth(float width)
	{
		mLineWidth = width;
	}

	public void setAlpha(float alpha)
	{
		mAlpha = alpha;
	}

	public void setVisible(boolean visible)
	{
		mIsVisible = visible;
	}

	public boolean isVisible()
	{
		return mIsVisible;
	}

	public void setSelectable(boolean selectable)
	{
		mIsSelectable = selectable;
	}

	public boolean isSelectable()
	{
		return mIsSelectable;
	}

	public void setSelected(boolean selected)
	{
		mIsSelected = selected;
	}

	public boolean isSelected()
	{
		return mIsSelected;
	}

	public void setPosX(double x)
	{
		mX = x;
	}

	public void setPosY(double y)
	{
		mY = y;
	}

	/** Pixel x of a position of this plottable. */
	protected double toPixelX(double x)
	{
		return mPlotCoordinates ? mPlotArea.getX(x) : x;
	}

	/** Pixel y of a position of this plottable. */
	protected double toPixelY(double y)
	{
		return mPlotCoordinates ? mPlotArea.getY(y) : y;
	}
}
