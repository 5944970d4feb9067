package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * A text in a box. With data coordinates the box is centred above the point (x, y), e.g. a peak
 * top; with pixel coordinates (x, y) is the top left corner of the box. The box is filled with
 * the face colour at the label's alpha and outlined with the edge colour; the text is opaque.
 */
public class MScanTextLabel extends MScanPlottable
{
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	private static final int PADDING = 3;

	private String mText = null;
	private Font mFont = new Font("SansSerif", Font.PLAIN, 11);
	private Color mTextColor = Color.black;
	private boolean mRound = false;
	private RectangularShape mBox = null;

	public MScanTextLabel(MScanPlotArea plotArea, String text, double x, double y, boolean plotCoordinates)
	{
		super(plotArea, TYPE_LABEL, plotCoordinates);
		mText = (text != null) ? text : "";
		mX = x;
		mY = y;
		mFaceColor = Color.white;
	}

	public void setText(String text)
	{
		mText = (text != null) ? text : "";
	}

	public String getText()
	{
		return mText;
	}

	public void setTextFont(Font font)
	{
		mFont = font;
	}

	public void setRound(boolean round)
	{
		mRound = round;
	}

	/** Width of the label box in pixels. */
	public double getWidth()
	{
		return mFont.getStringBounds(mText, FRC).getWidth() + 2 * PADDING;
	}

	/** Height of the label box in pixels. */
	public double getHeight()
	{
		return mFont.getLineMetrics(mText, FRC).getHeight() + 2 * PADDING;
	}

	public double getMaxX()
	{
		return mX;
	}

	public double getMaxY()
	{
		return mY;
	}

	public void draw(Graphics2D g2d)
	{
		double w, h, left, top;
		Composite composite;

		if (!mIsVisible)
			return;
		w = getWidth();
		h = getHeight();
		if (mPlotCoordinates) {
			left = mPlotArea.getX(mX) - w / 2;
			top = mPlotArea.getY(mY) - h - 2;
		} else {
			left = mX;
			top = mY;
		}
		mBox = mRound ? new RoundRectangle2D.Double(left, top, w, h, 8, 8) : new Rectangle2D.Double(left, top, w, h);
		composite = g2d.getComposite();
		if (mFaceColor != null) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mAlpha));
			g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
			g2d.fill(mBox);
			g2d.setComposite(composite);
		}
		if (mEdgeColor != null) {
			g2d.setStroke(new BasicStroke(mLineWidth));
			g2d.setColor(mEdgeColor);
			g2d.draw(mBox);
		}
		g2d.setFont(mFont);
		g2d.setColor(mTextColor);
		g2d.drawString(mText, (float) (left + PADDING), (float) (top + PADDING + mFont.getLineMetrics(mText, FRC).getAscent()));
	}

	public boolean contains(double x, double y)
	{
		return mBox != null && mBox.contains(x, y);
	}
}
