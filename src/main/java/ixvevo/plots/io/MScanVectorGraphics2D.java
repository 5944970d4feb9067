/*
 * Implements Graphics2D as a recorder that reduces every drawing call to three outputs, filled
 * paths, texts and images, handed to abstract write methods a subclass provides. Each call first
 * maps its geometry through the current transform into page coordinates; strokes become filled
 * outlines, shapes are cut by the clip, and the colour takes the composite's alpha. The clip is
 * held in page coordinates and mapped back to user space only when read. create copies the state
 * into a new instance from newGraphics, which writes to the same output.
 */
package ixvevo.plots.io;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that hands what is drawn, in page coordinates (pixels, y down), to a vector
 * output as filled paths, texts and images: strokes become their filled outlines, the clip is cut
 * out of the paths, and the colour carries the composite's alpha. The SVG and EPS writers give
 * the output.
 */
abstract class MScanVectorGraphics2D extends Graphics2D
{
	/** the graphics used for font metrics */
	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	/**
	 * Maps user coordinates to page coordinates; every shape, text and image passes through it
	 * before output.
	 */
	private AffineTransform mTransform = new AffineTransform();
	/** clip in page coordinates, null for none */
	private Shape mClip = null;
	/**
	 * Only a Color paint is drawn in its own colour; see getDrawColor.
	 */
	private Paint mPaint = Color.black;
	/**
	 * Read only by clearRect.
	 */
	private Color mBackground = Color.white;
	/**
	 * draw fills the outline this stroke makes of a shape.
	 */
	private Stroke mStroke = new BasicStroke(1f);
	private Font mFont = new Font("SansSerif", Font.PLAIN, 12);
	private Composite mComposite = AlphaComposite.SrcOver;
	private RenderingHints mHints = new RenderingHints(null);

	/** Output of a filled path, in page coordinates. */
	protected abstract void writeFill(Shape shape, Color color);

	/** Output of a text drawn at (0, 0) of the given transform (page coordinates). */
	protected abstract void writeText(String text, Font font, AffineTransform transform, Color color);

	/** Output of an image whose pixel (0, 0) sits at (0, 0) of the given transform. */
	protected abstract void writeImage(BufferedImage image, AffineTransform transform);

	/** Copies the drawing state into a graphics that writes to the same output. */
	protected abstract MScanVectorGraphics2D newGraphics();

	/** The current colour with the alpha of the composite. */
	protected Color getDrawColor()
	{
		// Paints that are not a Color, such as gradients, are drawn in gray, and composites other
		// than AlphaComposite count as opaque. Composite alpha 0.5 with an opaque colour gives
		// alpha round(255 × 0.5) = 128.
		Color c = (mPaint instanceof Color) ? (Color) mPaint : Color.gray;
		float alpha = (mComposite instanceof AlphaComposite) ? ((AlphaComposite) mComposite).getAlpha() : 1f;

		if (alpha >= 1f)
			return c;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(c.getAlpha() * alpha));
	}

	/**
	 * Takes a shape already in page coordinates. A shape whose bounds lie inside the clip is
	 * written whole, one whose bounds miss the clip is dropped, and only the overlapping case pays
	 * for the Area intersection.
	 */
	private void fillPage(Shape page)
	{
		Rectangle2D b = page.getBounds2D();

		if (mClip != null && !mClip.contains(b)) {
			if (!mClip.intersects(b))
				return;
			Area area = new Area(page);
			area.intersect(new Area(mClip));
			// Bounds can overlap while the shapes themselves do not, so the intersection can still
			// be empty.
			if (area.isEmpty())
				return;
			page = area;
		}
		writeFill(page, getDrawColor());
	}

	public void fill(Shape s)
	{
		fillPage(mTransform.createTransformedShape(s));
	}

	/**
	 * With the default stroke, a line from (0,0) to (10,0) becomes the square-capped rectangle
	 * from (-0.5,-0.5) to (10.5,0.5), which is then filled.
	 */
	public void draw(Shape s)
	{
		fill(mStroke.createStrokedShape(s));
	}

	/**
	 * Text stays a text element, so it is checked against the clip by its bounds only: written
	 * whole if those bounds touch the clip, dropped otherwise.
	 */
	public void drawString(String str, float x, float y)
	{
		AffineTransform at;

		if (str == null || str.length() == 0)
			return;
		at = new AffineTransform(mTransform);
		// The baseline start is moved to the transform's origin, where writeText draws.
		at.translate(x, y);
		if (mClip != null) {
			Rectangle2D b = at.createTransformedShape(mFont.getStringBounds(str, getFontRenderContext())).getBounds2D();
			if (!mClip.intersects(b))
				return;
		}
		writeText(str, mFont, at, getDrawColor());
	}

	public void drawString(String str, int x, int y)
	{
		drawString(str, (float) x, (float) y);
	}

	/**
	 * Styled text and glyph vectors are drawn as filled outlines, not as text elements.
	 */
	public void drawString(AttributedCharacterIterator iterator, float x, float y)
	{
		fill(new TextLayout(iterator, getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y)));
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		drawString(iterator, (float) x, (float) y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y)
	{
		fill(g.getOutline(x, y));
	}

	/**
	 * Images of unknown or zero size are skipped but reported as done, and other Image types are
	 * first painted into an ARGB copy. The clip is not applied to images.
	 */
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
	{
		BufferedImage image;
		AffineTransform at;
		Graphics2D g;

		if (img == null || img.getWidth(obs) <= 0 || img.getHeight(obs) <= 0)
			return true;
		if (img instanceof BufferedImage) {
			image = (BufferedImage) img;
		} else {
			image = new BufferedImage(img.getWidth(obs), img.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
			g = image.createGraphics();
			g.drawImage(img, 0, 0, obs);
			g.dispose();
		}
		at = new AffineTransform(mTransform);
		// xform maps image pixels into user space, and mTransform then maps them to the page.
		if (xform != null)
			at.concatenate(xform);
		writeImage(image, at);
		return true;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
	{
		drawImage(op != null ? op.filter(img, null) : img, AffineTransform.getTranslateInstance(x, y), null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
		if (img instanceof BufferedImage)
			drawImage((BufferedImage) img, xform, null);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);

		if (img == null || img.getWidth(observer) <= 0 || img.getHeight(observer) <= 0)
			return true;
		// Scales the image onto the target box; a 100-pixel-wide image drawn 200 wide gets an x
		// scale of 2.
		at.scale(width / (double) img.getWidth(observer), height / (double) img.getHeight(observer));
		return drawImage(img, at, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		// bgcolor is not drawn; the call is the one without it.
		return drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		return drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		BufferedImage part;
		Graphics2D g;

		// An empty or inverted source rectangle draws nothing.
		if (sx2 <= sx1 || sy2 <= sy1)
			return true;
		// The source rectangle is copied into an image of its own size, which is then scaled into
		// the destination. min and abs turn the corners into a plain box, so dx1 = 50, dx2 = 10
		// gives x 10 and width 40, without mirroring.
		part = new BufferedImage(sx2 - sx1, sy2 - sy1, BufferedImage.TYPE_INT_ARGB);
		g = part.createGraphics();
		g.drawImage(img, 0, 0, sx2 - sx1, sy2 - sy1, sx1, sy1, sx2, sy2, observer);
		g.dispose();
		return drawImage(part, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke)
	{
		// Tests in page coordinates, on the stroke outline when onStroke is set.
		Shape shape = mTransform.createTransformedShape(onStroke ? mStroke.createStrokedShape(s) : s);
		return shape.intersects(rect);
	}

	public GraphicsConfiguration getDeviceConfiguration()
	{
		// Configuration and font metrics come from a graphics on a 1×1 image.
		return METRICS.getDeviceConfiguration();
	}

	public void setComposite(Composite comp)
	{
		mComposite = comp;
	}

	public Composite getComposite()
	{
		return mComposite;
	}

	public void setPaint(Paint paint)
	{
		if (paint != null)
			mPaint = paint;
	}

	public Paint getPaint()
	{
		return mPaint;
	}

	public void setStroke(Stroke s)
	{
		mStroke = s;
	}

	public Stroke getStroke()
	{
		return mStroke;
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
	{
		mHints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey)
	{
		return mHints.get(hintKey);
	}

	public void setRenderingHints(Map<?, ?> hints)
	{
		mHints.clear();
		mHints.putAll(hints);
	}

	public void addRenderingHints(Map<?, ?> hints)
	{
		mHints.putAll(hints);
	}

	public RenderingHints getRenderingHints()
	{
		// Returns a copy so callers cannot change the stored hints.
		return (RenderingHints) mHints.clone();
	}

	public void translate(int x, int y)
	{
		mTransform.translate(x, y);
	}

	public void translate(double tx, double ty)
	{
		mTransform.translate(tx, ty);
	}

	public void rotate(double theta)
	{
		mTransform.rotate(theta);
	}

	public void rotate(double theta, double x, double y)
	{
		mTransform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy)
	{
		mTransform.scale(sx, sy);
	}

	public void shear(double shx, double shy)
	{
		mTransform.shear(shx, shy);
	}

	public void transform(AffineTransform tx)
	{
		mTransform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx)
	{
		// Copied so later changes to the caller's transform do not move this graphics.
		mTransform = new AffineTransform(tx);
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform(mTransform);
	}

	public void setBackground(Color color)
	{
		mBackground = color;
	}

	public Color getBackground()
	{
		return mBackground;
	}

	/**
	 * The new shape is mapped to page coordinates and intersected with the current clip; a null
	 * shape clears it. A rectangular result is kept as a Rectangle2D, which answers fillPage's
	 * contains and intersects tests directly.
	 */
	public void clip(Shape s)
	{
		Area area;

		if (s == null) {
			mClip = null;
			return;
		}
		area = new Area(mTransform.createTransformedShape(s));
		if (mClip != null)
			area.intersect(new Area(mClip));
		mClip = area.isRectangular() ? area.getBounds2D() : area;
	}

	public FontRenderContext getFontRenderContext()
	{
		// Identity transform with antialiasing and fractional metrics, used for string bounds and
		// text layouts.
		return new FontRenderContext(null, true, true);
	}

	/**
	 * Every field is copied; the clip can be shared because clip and setClip replace mClip with a
	 * new object rather than altering it.
	 */
	public Graphics create()
	{
		MScanVectorGraphics2D g = newGraphics();

		g.mTransform = new AffineTransform(mTransform);
		g.mClip = mClip;
		g.mPaint = mPaint;
		g.mBackground = mBackground;
		g.mStroke = mStroke;
		g.mFont = mFont;
		g.mComposite = mComposite;
		g.mHints = (RenderingHints) mHints.clone();
		return g;
	}

	public Color getColor()
	{
		// Reports black for a non-Color paint, though such a paint is drawn gray.
		return (mPaint instanceof Color) ? (Color) mPaint : Color.black;
	}

	public void setColor(Color c)
	{
		if (c != null)
			mPaint = c;
	}

	public void setPaintMode()
	{
	}

	public void setXORMode(Color c1)
	{
	}

	public Font getFont()
	{
		return mFont;
	}

	public void setFont(Font font)
	{
		if (font != null)
			mFont = font;
	}

	public FontMetrics getFontMetrics(Font f)
	{
		return METRICS.getFontMetrics(f);
	}

	public Rectangle getClipBounds()
	{
		Shape clip = getClip();
		return (clip != null) ? clip.getBounds() : null;
	}

	public void clipRect(int x, int y, int width, int height)
	{
		clip(new Rectangle(x, y, width, height));
	}

	public void setClip(int x, int y, int width, int height)
	{
		setClip(new Rectangle(x, y, width, height));
	}

	/**
	 * Maps the page clip back through the inverse of the current transform; after translate(10,
	 * 0), a clip set over page x 0 to 100 reads as x -10 to 90. A transform with no inverse gives
	 * null.
	 */
	public Shape getClip()
	{
		if (mClip == null)
			return null;
		try {
			return mTransform.createInverse().createTransformedShape(mClip);
		} catch (java.awt.geom.NoninvertibleTransformException e) {
			return null;
		}
	}

	public void setClip(Shape clip)
	{
		// Clearing first makes the new clip replace the old one instead of intersecting with it.
		mClip = null;
		if (clip != null)
			clip(clip);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		draw(new Line2D.Double(x1, y1, x2, y2));
	}

	public void fillRect(int x, int y, int width, int height)
	{
		fill(new Rectangle(x, y, width, height));
	}

	/**
	 * Fills with the background through the Src composite, whose alpha is 1, so a translucent
	 * composite does not fade it; paint and composite are restored afterwards. The fill is still
	 * cut by the clip.
	 */
	public void clearRect(int x, int y, int width, int height)
	{
		Paint paint = mPaint;
		Composite composite = mComposite;

		mPaint = mBackground;
		mComposite = AlphaComposite.Src;
		fillRect(x, y, width, height);
		mPaint = paint;
		mComposite = composite;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		draw(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		fill(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height)
	{
		draw(new Ellipse2D.Double(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height)
	{
		fill(new Ellipse2D.Double(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		// The open arc is stroked as a curve, while fillArc closes it as a pie through the centre.
		draw(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		fill(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		Path2D.Double path = new Path2D.Double();

		// No points draws nothing; the path is left open, unlike drawPolygon's closed polygon.
		if (nPoints < 1)
			return;
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++)
			path.lineTo(xPoints[i], yPoints[i]);
		draw(path);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		draw(new Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		fill(new Polygon(xPoints, yPoints, nPoints));
	}

	/**
	 * No state is held beyond the fields, so there is nothing to release.
	 */
	public void dispose()
	{
	}
}
