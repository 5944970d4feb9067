/*
 * Draws a single character as a filled, optionally outlined shape stretched to fill a rectangle
 * given in plot coordinates, and answers hit tests against the last drawn outline. The rectangle's
 * corner and size live in the inherited mX, mY, mW and mH, and draw converts them to pixels
 * through the owning plot area on every call. contains gives a true answer only after a visible
 * draw has stored the outline.
 */
package apps.mscan.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlottable;

final class MScanLetter extends MScanPlottable {
	private char mSymbol = 0;
	private Font mFont = null;

	/**
	 * Outline in device pixels from the most recent visible draw; until then it is null and
	 * contains returns false.
	 */
	Shape mTextOutline = null;

	public MScanLetter (MScanPlotArea par, char symbol, double x, double y, double w, double h) {
		super (par, 2, true);
		mSymbol = symbol;
		mX = x;
		mY = y;
		mW = w;
		mH = h;
	}

	public void draw (Graphics2D g2d) {
		Font font = null;
		FontRenderContext frc = null;
		AffineTransform affineTransf = null;
		Rectangle2D r = null;
		double glyphW = 0;
		double glyphH = 0;

		if (mFont == null) {
			font = new Font ("SansSerif", Font.BOLD, 50);
		}
		g2d.setFont(font);

		// Font style for rendering
		frc = g2d.getFontRenderContext();

		glyphH = mPlotArea.getHeight(mH);
		glyphW = mPlotArea.getWidth(mW);

		if (mIsVisible) {

			mTextOutline = new TextLayout (String.valueOf(mSymbol), font, frc).getOutline(null);

			r = mTextOutline.getBounds2D();
			affineTransf = new AffineTransform(); // identity

			// Scale glyph to the allowable area ('I' is drawn at half width)
			affineTransf.scale(glyphW / ((mSymbol == 'I' ? 2 : 1) * r.getWidth()), glyphH / r.getHeight());
			mTextOutline = affineTransf.createTransformedShape(mTextOutline);
			r = mTextOutline.getBounds2D();

			// Translate
			affineTransf.setToIdentity();
			// The left edge is aligned by subtracting the scaled bounds' x, but no y offset is
			// removed, so the text layout's baseline lands at getY(mY) and the glyph rises above
			// that point.
			affineTransf.translate(mPlotArea.getX(mX) - r.getX(), mPlotArea.getY(mY));
			if (mSymbol == 'I') {
				affineTransf.translate((glyphW - r.getWidth()) / 2, 0);
			}
			mTextOutline = affineTransf.createTransformedShape(mTextOutline);

			g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
			g2d.fill(mTextOutline); // polygon face
			if (mEdgeColor != null) {
				g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)); // polygon edge
				g2d.setColor(mEdgeColor);
				g2d.draw(mTextOutline);
			}

			affineTransf.setToIdentity();
			g2d.setTransform(affineTransf);
			if (mAlpha != 1f) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			}
		}
	}

	public double getMinX () {
		return (mX);
	}

	public double getMaxX () {
		return (mX + mW);
	}

	public double getMinY () {
		return (mY);
	}

	public double getMaxY () {
		return (mY + mH);
	}

	public boolean contains (double x, double y) {
		if (mTextOutline != null) {
			return (mTextOutline.contains(x, y));
		} else {
			return (false);
		}
	}

}
