package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;

/**
 * The drawing panel of all plots. A subclass draws its content in {@link #plotImage(Graphics2D)}
 * into a memory image (mImage through mImageG2D) of mPlotWidth x mPlotHeight pixels, which the
 * panel shows. Data coordinates map to pixels through the visible ranges [mMinX, mMaxX] and
 * [mMinY, mMaxY] inside the margins that the axes leave (see {@link #getX(double)}). The panel
 * offers axes with ticks, titles, grid and box, zoom with the mouse (drag a rectangle) or from
 * code with a stack of previous views, the cursor coordinates, a popup menu, a palette of plot
 * colours, listeners, a list of plottables and saving the plot into an image file.
 */
public abstract class MScanPlotArea extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/** palette of plot colours */
	public static final Color[] PLOT_COLORS = {
		new Color(0, 0, 255), new Color(255, 0, 0), new Color(0, 160, 0), new Color(255, 140, 0),
		new Color(160, 0, 160), new Color(0, 170, 170), new Color(128, 128, 0), new Color(100, 100, 100)};
	/** font of the tick labels and axis titles */
	protected static final Font AXIS_FONT = new Font("SansSerif", Font.PLAIN, 11);
	/** fraction of the data range added on each side of automatic ranges */
	protected static final double RANGE_MARGIN = 0.05;

	protected BufferedImage mImage = null;
	protected Graphics2D mImageG2D = null;
	protected int mPlotWidth = 0;
	protected int mPlotHeight = 0;
	protected boolean mResizable = false;

	/** visible ranges */
	protected double mMinX = 0.0;
	protected double mMaxX = 1.0;
	protected double mMinY = 0.0;
	protected double mMaxY = 1.0;
	/** full (unzoomed) ranges */
	protected double[] mRangeX = {0.0, 1.0};
	protected double[] mRangeY = {0.0, 1.0};
	protected double mRangeMarginX = RANGE_MARGIN;
	protected double mRangeMarginY = RANGE_MARGIN;

	protected List<MScanPlottable> mPlottables = new ArrayList<MScanPlottable>();
	/** plottables whose extent makes the ranges */
	private List<MScanPlottable> mRangePlottables = new ArrayList<MScanPlottable>();

	protected MScanPlotAxis xAxis = new MScanPlotAxis(60, 20);
	protected MScanPlotAxis yAxis = new MScanPlotAxis(45, 15);
	/** line reused by subclasses when drawing */
	protected Line2D.Double mLine = new Line2D.Double();

	protected JPopupMenu mPopupMenu = null;
	protected boolean mNotifyPopupActions = true;
	protected String mImageDir = ".";

	private boolean mZoomX = false;
	private boolean mZoomY = false;
	private boolean mZoomable = false;
	private LinkedList<double[]> mZoomStack = new LinkedList<double[]>();

	private boolean mBox = false;
	private boolean mGrid = false;
	private boolean mCursorCoordinatesVisible = false;
	private int mPlotColorIndex = 0;

	private Point mCursor = null;
	private Point mDragStart = null;
	private Point mDragEnd = null;

	private Vector<MScanPlotListener> mListeners = new Vector<MScanPlotListener>();

	/**
	 * @param width			width of the plot image
	 * @param height		height of the plot image
	 * @param resizable		true when the plot follows the size of the panel
	 */
	public MScanPlotArea(int width, int height, boolean resizable)
	{
		MouseHandler mouse = new MouseHandler();

		mPlotWidth = width;
		mPlotHeight = height;
		mResizable = resizable;
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.white);
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				resized();
			}
		});
	}

	/**
	 * Draws the plot on the given graphics, which is the plot image or a vector output of
	 * mPlotWidth x mPlotHeight.
	 */
	public abstract void plotImage(Graphics2D g2d);

	// ----------------------------------------------------------------------------------------
	// image
	// ----------------------------------------------------------------------------------------

	/** Makes a new, white plot image of mPlotWidth x mPlotHeight and its graphics. */
	protected void initImage()
	{
		if (mImageG2D != null)
			mImageG2D.dispose();
		mImage = new BufferedImage(Math.max(1, mPlotWidth), Math.max(1, mPlotHeight), BufferedImage.TYPE_INT_RGB);
		mImageG2D = createImageGraphics();
		clearPlot(mImageG2D);
	}

	private Graphics2D createImageGraphics()
	{
		Graphics2D g2d = mImage.createGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g2d;
	}

	/** Makes the plot image anew and draws the plot into it. */
	protected void createImage()
	{
		initImage();
		plotImage(mImageG2D);
		repaint();
	}

	/** Redraws the plot into its image and shows it. */
	public void updatePlot()
	{
		if (mImage == null) {
			createImage();
			return;
		}
		// A fresh graphics, so no clip, transform or composite is left from the last drawing.
		mImageG2D.dispose();
		mImageG2D = createImageGraphics();
		clearPlot(mImageG2D);
		plotImage(mImageG2D);
		repaint();
	}

	/**
	 * Redraws the plot; with recreate set, into a new image first.
	 */
	public void updatePlot(boolean recreate)
	{
		if (recreate)
			createImage();
		else
			updatePlot();
	}

	/** Fills the whole plot with white. */
	public void clearPlot(Graphics2D g2d)
	{
		g2d.setColor(Color.white);
		// A subclass may have set a larger image of its own.
		g2d.fillRect(0, 0, Math.max(mPlotWidth, mImage != null ? mImage.getWidth() : 1),
				Math.max(mPlotHeight, mImage != null ? mImage.getHeight() : 1));
	}

	/** Draws a white plot on the given graphics, as {@link #updatePlot()} does on the image. */
	public void paintPlot(Graphics2D g2d)
	{
		if (mImage == null)
			createImage();
		clearPlot(g2d);
		plotImage(g2d);
	}

	/** The plot image (made when needed). */
	public BufferedImage getImage()
	{
		if (mImage == null)
			createImage();
		return mImage;
	}

	public int getPanelWidth()
	{
		return mPlotWidth;
	}

	public int getPanelHeight()
	{
		return mPlotHeight;
	}

	/** Width in pixels of the area inside the axes. */
	public int getPlotWidth()
	{
		return getPlotRectangle().width;
	}

	private void resized()
	{
		if (mResizable && getWidth() > 0 && getHeight() > 0
				&& (getWidth() != mPlotWidth || getHeight() != mPlotHeight || mImage == null)) {
			mPlotWidth = getWidth();
			mPlotHeight = getHeight();
			setPreferredSize(new Dimension(mPlotWidth, mPlotHeight));
			createImage();
			for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners))
				l.plotResized(this);
		}
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;

		super.paintComponent(g);
		if (mImage == null)
			createImage();
		g2d.drawImage(mImage, 0, 0, null);
		if (mDragStart != null && mDragEnd != null) {
			Rectangle r = getZoomRectangle();
			g2d.setColor(new Color(0, 0, 255, 40));
			g2d.fill(r);
			g2d.setColor(Color.blue);
			g2d.draw(r);
		}
		if (mCursorCoordinatesVisible && mCursor != null && getPlotRectangle().contains(mCursor))
			paintCursorCoordinates(g2d);
	}

	private void paintCursorCoordinates(Graphics2D g2d)
	{
		String text = "x: " + formatValue(getValueX(mCursor.x), mMaxX - mMinX) + "   y: " + formatValue(getValueY(mCursor.y), mMaxY - mMinY);
		FontMetrics fm;
		int w, x, y;

		g2d.setFont(AXIS_FONT);
		fm = g2d.getFontMetrics();
		w = fm.stringWidth(text) + 8;
		x = mPlotWidth - xAxis.getAxisMargin() - w - 2;
		y = yAxis.getAxisMargin() + 2;
		g2d.setColor(new Color(255, 255, 225));
		g2d.fillRect(x, y, w, fm.getHeight() + 4);
		g2d.setColor(Color.gray);
		g2d.drawRect(x, y, w, fm.getHeight() + 4);
		g2d.setColor(Color.black);
		g2d.drawString(text, x + 4, y + 2 + fm.getAscent());
	}

	// ----------------------------------------------------------------------------------------
	// coordinates
	// ----------------------------------------------------------------------------------------

	/** Pixel rectangle inside the axes. */
	public Rectangle getPlotRectangle()
	{
		int left = xAxis.getAxisOffset();
		int top = yAxis.getAxisMargin();

		return new Rectangle(left, top, Math.max(1, mPlotWidth - xAxis.getAxisMargin() - left),
				Math.max(1, mPlotHeight - yAxis.getAxisOffset() - top));
	}

	private static double span(double min, double max)
	{
		return (max - min) != 0 ? (max - min) : 1.0;
	}

	/** Pixel x of the data value x. */
	public double getX(double x)
	{
		Rectangle r = getPlotRectangle();
		return r.x + (x - mMinX) * r.width / span(mMinX, mMaxX);
	}

	/** Pixel y of the data value y. */
	public double getY(double y)
	{
		Rectangle r = getPlotRectangle();
		return r.y + r.height - (y - mMinY) * r.height / span(mMinY, mMaxY);
	}

	/** Pixel width of the data width w. */
	public double getWidth(double w)
	{
		return w * getPlotRectangle().width / span(mMinX, mMaxX);
	}

	/** Pixel height of the data height h. */
	public double getHeight(double h)
	{
		return h * getPlotRectangle().height / span(mMinY, mMaxY);
	}

	/** Data x at the pixel x. */
	public double getValueX(double x)
	{
		Rectangle r = getPlotRectangle();
		return mMinX + (x - r.x) * span(mMinX, mMaxX) / r.width;
	}

	/** Data y at the pixel y. */
	public double getValueY(double y)
	{
		Rectangle r = getPlotRectangle();
		return mMinY + (r.y + r.height - y) * span(mMinY, mMaxY) / r.height;
	}

	/** True when the x range [range[0], range[1]] overlaps the visible x range. */
	public boolean checkVisibleRangeX(double[] range)
	{
		return range[1] >= mMinX && range[0] <= mMaxX;
	}

	// ----------------------------------------------------------------------------------------
	// ranges and zoom
	// ----------------------------------------------------------------------------------------

	/**
	 * Sets the full x range. The view follows it unless the x axis is zoomed.
	 */
	public void setRangeX(double min, double max)
	{
		mRangeX = new double[] {min, max};
		if (!mZoomX || mZoomStack.isEmpty()) {
			mMinX = min;
			mMaxX = max;
		}
	}

	public void setRangeX(double[] range)
	{
		setRangeX(range[0], range[1]);
	}

	/**
	 * Sets the full y range. The view follows it unless the y axis is zoomed.
	 */
	public void setRangeY(double min, double max)
	{
		mRangeY = new double[] {min, max};
		if (!mZoomY || mZoomStack.isEmpty()) {
			mMinY = min;
			mMaxY = max;
		}
	}

	public void setRangeY(double[] range)
	{
		setRangeY(range[0], range[1]);
	}

	public void setRange(double[] rangeX, double[] rangeY)
	{
		setRangeX(rangeX);
		setRangeY(rangeY);
	}

	public double getMinX()
	{
		return mMinX;
	}

	public double getMaxX()
	{
		return mMaxX;
	}

	public double getMinY()
	{
		return mMinY;
	}

	public double getMaxY()
	{
		return mMaxY;
	}

	/** The visible x range. */
	public double[] getRangeX()
	{
		return new double[] {mMinX, mMaxX};
	}

	/** The visible y range. */
	public double[] getRangeY()
	{
		return new double[] {mMinY, mMaxY};
	}

	/** Fraction of the data range added on each side when the x range comes from the plottables. */
	public void setRangeMarginX(double margin)
	{
		mRangeMarginX = margin;
	}

	public void setRangeMarginY(double margin)
	{
		mRangeMarginY = margin;
	}

	/**
	 * Sets the full ranges from the plottables added with range update, widened by the range
	 * margins. Without such plottables the ranges stay.
	 */
	public void updateRanges()
	{
		double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		double d;

		for (MScanPlottable p : mRangePlottables) {
			if (!mPlottables.contains(p))
				continue;
			if (!Double.isNaN(d = p.getMinX()))
				minX = Math.min(minX, d);
			if (!Double.isNaN(d = p.getMaxX()))
				maxX = Math.max(maxX, d);
			if (!Double.isNaN(d = p.getMinY()))
				minY = Math.min(minY, d);
			if (!Double.isNaN(d = p.getMaxY()))
				maxY = Math.max(maxY, d);
		}
		if (minX <= maxX) {
			// A single value gets a unit wide range around it.
			d = (maxX > minX) ? (maxX - minX) * mRangeMarginX : 0.5;
			setRangeX(minX - d, maxX + d);
		}
		if (minY <= maxY) {
			d = (maxY > minY) ? (maxY - minY) * mRangeMarginY : 0.5;
			setRangeY(minY - d, maxY + d);
		}
	}

	/**
	 * @param zoomX			true to zoom along x
	 * @param zoomY			true to zoom along y
	 * @param zoomable		true to allow zooming at all
	 */
	public void setZoomable(boolean zoomX, boolean zoomY, boolean zoomable)
	{
		mZoomX = zoomX;
		mZoomY = zoomY;
		mZoomable = zoomable;
	}

	public boolean isZoomable()
	{
		return mZoomable && (mZoomX || mZoomY);
	}

	/** Shows the full ranges and forgets the previous views. */
	public void resetZoomLevel()
	{
		mZoomStack.clear();
		mMinX = mRangeX[0];
		mMaxX = mRangeX[1];
		mMinY = mRangeY[0];
		mMaxY = mRangeY[1];
	}

	/**
	 * Zooms in, along the zoomable axes, to the given ranges: range[0] for x and range[1] for y,
	 * an empty or missing one keeps that axis. Null zooms into the middle half of the view. The
	 * plot is redrawn and the listeners told.
	 */
	public void zoomIn(double[][] range)
	{
		double[] view = {mMinX, mMaxX, mMinY, mMaxY};
		double d;

		if (!isZoomable())
			return;
		if (range == null) {
			if (mZoomX) {
				d = (mMaxX - mMinX) / 4;
				mMinX += d;
				mMaxX -= d;
			}
			if (mZoomY) {
				d = (mMaxY - mMinY) / 4;
				mMinY += d;
				mMaxY -= d;
			}
		} else {
			if (mZoomX && range.length > 0 && range[0] != null && range[0].length >= 2 && range[0][0] < range[0][1]) {
				mMinX = range[0][0];
				mMaxX = range[0][1];
			}
			if (mZoomY && range.length > 1 && range[1] != null && range[1].length >= 2 && range[1][0] < range[1][1]) {
				mMinY = range[1][0];
				mMaxY = range[1][1];
			}
		}
		mZoomStack.push(view);
		updatePlot();
		notifyZoomed();
	}

	/**
	 * Zooms out to the previous view, or to the full ranges when full is set or there is no
	 * previous view. The plot is redrawn and the listeners told.
	 */
	public void zoomOut(boolean full)
	{
		double[] view;

		if (full || mZoomStack.isEmpty()) {
			resetZoomLevel();
		} else {
			view = mZoomStack.pop();
			mMinX = view[0];
			mMaxX = view[1];
			mMinY = view[2];
			mMaxY = view[3];
		}
		updatePlot();
		notifyZoomed();
	}

	// ----------------------------------------------------------------------------------------
	// axes
	// ----------------------------------------------------------------------------------------

	public MScanPlotAxis getXAxis()
	{
		return xAxis;
	}

	public MScanPlotAxis getYAxis()
	{
		return yAxis;
	}

	public void setLabelX(String label)
	{
		xAxis.setLabel(label);
	}

	public void setLabelY(String label)
	{
		yAxis.setLabel(label);
	}

	/** Draws the box around the plot (not only the two axes). */
	public void setBox(boolean box)
	{
		mBox = box;
	}

	public void setGrid(boolean grid)
	{
		mGrid = grid;
	}

	public void setCursorCoordinatesVisible(boolean visible)
	{
		mCursorCoordinatesVisible = visible;
	}

	/**
	 * Draws the axes with ticks, numbers (or the axis' label values), titles, and the grid and
	 * box when set. The margins around the plot are cleared first, so whatever was drawn past
	 * the axes is hidden.
	 */
	public void plotAxes(Graphics2D g2d)
	{
		Rectangle r = getPlotRectangle();
		Shape clip = g2d.getClip();
		AffineTransform transform = g2d.getTransform();
		FontMetrics fm;
		double[] ticksX, ticksY;
		String[] textX, textY;
		String text;
		int px, py, w;

		g2d.setComposite(AlphaComposite.SrcOver);
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, mPlotWidth, r.y);
		g2d.fillRect(0, r.y + r.height, mPlotWidth, mPlotHeight - r.y - r.height);
		g2d.fillRect(0, r.y, r.x, r.height);
		g2d.fillRect(r.x + r.width, r.y, mPlotWidth - r.x - r.width, r.height);

		ticksX = getTicks(xAxis, mMinX, mMaxX, Math.max(2, r.width / 90));
		textX = getTickTexts(xAxis, ticksX, mMaxX - mMinX);
		ticksY = getTicks(yAxis, mMinY, mMaxY, Math.max(2, r.height / 50));
		textY = getTickTexts(yAxis, ticksY, mMaxY - mMinY);

		if (mGrid) {
			g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {2f, 3f}, 0f));
			g2d.setColor(Color.lightGray);
			for (double t : ticksX)
				g2d.draw(new Line2D.Double(getX(t), r.y, getX(t), r.y + r.height));
			for (double t : ticksY)
				g2d.draw(new Line2D.Double(r.x, getY(t), r.x + r.width, getY(t)));
		}

		g2d.setStroke(new BasicStroke(1f));
		g2d.setColor(Color.black);
		g2d.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
		g2d.drawLine(r.x, r.y, r.x, r.y + r.height);
		if (mBox) {
			g2d.drawLine(r.x, r.y, r.x + r.width, r.y);
			g2d.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
		}

		g2d.setFont(AXIS_FONT);
		fm = g2d.getFontMetrics();
		for (int i = 0; i < ticksX.length; i++) {
			px = (int) Math.round(getX(ticksX[i]));
			g2d.drawLine(px, r.y + r.height, px, r.y + r.height + 4);
			w = fm.stringWidth(textX[i]);
			g2d.drawString(textX[i], px - w / 2, r.y + r.height + 6 + fm.getAscent());
		}
		for (int i = 0; i < ticksY.length; i++) {
			py = (int) Math.round(getY(ticksY[i]));
			g2d.drawLine(r.x - 4, py, r.x, py);
			w = fm.stringWidth(textY[i]);
			g2d.drawString(textY[i], r.x - 6 - w, py + fm.getAscent() / 2 - 1);
		}
		if ((text = xAxis.getLabel()) != null && text.length() > 0) {
			w = fm.stringWidth(text);
			g2d.drawString(text, r.x + (r.width - w) / 2, r.y + r.height + 10 + fm.getHeight() + fm.getAscent());
		}
		if ((text = yAxis.getLabel()) != null && text.length() > 0) {
			w = fm.stringWidth(text);
			g2d.translate(fm.getAscent() + 2, r.y + (r.height + w) / 2);
			g2d.rotate(-Math.PI / 2);
			g2d.drawString(text, 0, 0);
			g2d.setTransform(transform);
		}
		g2d.setClip(clip);
	}

	/** Tick values of an axis: its label values in range, or round numbers. */
	private static double[] getTicks(MScanPlotAxis axis, double min, double max, int count)
	{
		List<Double> ticks = new ArrayList<Double>();
		double step, first;

		if (!axis.getLabelValues().isEmpty()) {
			for (double v : axis.getLabelValues().keySet())
				if (v >= min && v <= max)
					ticks.add(v);
		} else if (max > min && !Double.isInfinite(max - min)) {
			step = niceStep((max - min) / count);
			first = Math.ceil(min / step) * step;
			for (int i = 0; first + i * step <= max + step * 1e-9 && i < 1000; i++)
				ticks.add(first + i * step);
		}
		double[] result = new double[ticks.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ticks.get(i);
		return result;
	}

	private static String[] getTickTexts(MScanPlotAxis axis, double[] ticks, double span)
	{
		String[] texts = new String[ticks.length];
		Map<Double, String> labels = axis.getLabelValues();
		double step = ticks.length > 1 ? ticks[1] - ticks[0] : span;

		for (int i = 0; i < ticks.length; i++)
			texts[i] = labels.containsKey(ticks[i]) ? labels.get(ticks[i]) : formatValue(ticks[i], step * 10);
		return texts;
	}

	/** A step of 1, 2 or 5 times a power of ten near the given one. */
	static double niceStep(double raw)
	{
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / power;

		return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * power;
	}

	/** The value with as many decimals as a tenth of the span needs. */
	static String formatValue(double value, double span)
	{
		int decimals = (span > 0 && !Double.isInfinite(span)) ? Math.max(0, (int) -Math.floor(Math.log10(span / 10)) ) : 2;

		if (Math.abs(value) < 1e-12 * Math.max(1, span))
			value = 0;
		return String.format(Locale.US, "%." + Math.min(decimals, 10) + "f", value);
	}

	// ----------------------------------------------------------------------------------------
	// plot colours
	// ----------------------------------------------------------------------------------------

	public Color getPlotColor()
	{
		return PLOT_COLORS[mPlotColorIndex % PLOT_COLORS.length];
	}

	public void nextPlotColor()
	{
		mPlotColorIndex++;
	}

	public void resetPlotColor()
	{
		mPlotColorIndex = 0;
	}

	public Color[] getPlotColors()
	{
		return PLOT_COLORS.clone();
	}

	// ----------------------------------------------------------------------------------------
	// plottables
	// ----------------------------------------------------------------------------------------

	/**
	 * Adds a plottable, drawn by {@link #redrawPlottables(Graphics2D)}.
	 *
	 * @param plottable			plottable
	 * @param updateRanges		true when the full ranges are to cover it (calls updateRanges)
	 */
	public void addPlottable(MScanPlottable plottable, boolean updateRanges)
	{
		mPlottables.add(plottable);
		if (updateRanges) {
			mRangePlottables.add(plottable);
			updateRanges();
		}
	}

	/** Removes all plottables. */
	public void resetPlottables()
	{
		mPlottables = new ArrayList<MScanPlottable>();
		mRangePlottables = new ArrayList<MScanPlottable>();
	}

	/** Removes all plottables, zoom and axis labels and redraws the empty plot. */
	public void resetPlot()
	{
		resetPlottables();
		xAxis.clearLabelValues();
		yAxis.clearLabelValues();
		resetZoomLevel();
		updatePlot();
	}

	/** Draws the visible plottables, clipped to the area inside the axes. */
	public void redrawPlottables(Graphics2D g2d)
	{
		Shape clip = g2d.getClip();
		AffineTransform transform = g2d.getTransform();

		g2d.clip(getPlotRectangle());
		for (MScanPlottable p : new ArrayList<MScanPlottable>(mPlottables)) {
			if (p != null && p.isVisible()) {
				p.draw(g2d);
				g2d.setTransform(transform);
				g2d.setComposite(AlphaComposite.SrcOver);
			}
		}
		g2d.setClip(clip);
		g2d.setStroke(new BasicStroke(1f));
	}

	// ----------------------------------------------------------------------------------------
	// listeners, popup and events
	// ----------------------------------------------------------------------------------------

	public void addPlotListener(MScanPlotListener listener)
	{
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	protected void notifyZoomed()
	{
		for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners))
			l.plotZoomed(this);
	}

	protected void notifyClicked(MScanPlot plot, MScanPlottable plottable)
	{
		for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners))
			l.plotClicked(this, plot, plottable);
	}

	protected void notifyError(MScanPlotException e)
	{
		for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners))
			l.plotError(this, e);
	}

	public void setPopupMenu(JPopupMenu popupMenu)
	{
		mPopupMenu = popupMenu;
	}

	public JPopupMenu getPopupMenu()
	{
		return mPopupMenu;
	}

	/** Whether the actions of the popup menu reach the listeners (plotPopupAction). */
	public void setNotifyPopupActions(boolean notify)
	{
		mNotifyPopupActions = notify;
	}

	/** Called before the popup menu shows, to bring its items up to date. */
	protected void preparePopup()
	{
	}

	/**
	 * Popup menu actions: the plot_zoom_in, plot_zoom_out, plot_zoom_reset and plot_save commands
	 * act on this plot; every action also goes to the listeners unless that is switched off.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String command = ae.getActionCommand();

		if ("plot_zoom_in".equals(command))
			zoomIn(null);
		else if ("plot_zoom_out".equals(command))
			zoomOut(false);
		else if ("plot_zoom_reset".equals(command))
			zoomOut(true);
		else if ("plot_save".equals(command))
			saveImage();
		if (mNotifyPopupActions) {
			for (MScanPlotListener l : new ArrayList<MScanPlotListener>(mListeners))
				l.plotPopupAction(this, ae);
		}
	}

	public void setImageDir(String imageDir)
	{
		mImageDir = imageDir;
	}

	public String getImageDir()
	{
		return mImageDir;
	}

	/**
	 * Asks for a file and saves the plot into it, in the format chosen; errors go to the
	 * listeners.
	 */
	public void saveImage()
	{
		MScanPlotFileChooser chooser = MScanPlotFileWriter.getFileChooser(mImageDir, MScanPlotFileWriter.FORMAT_PNG);

		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				MScanPlotFileWriter.saveImage(chooser.getSelectedFileWithExt().getPath(), chooser.getFileFormat(), this);
				mImageDir = chooser.getSelectedFileWithExt().getParent();
			} catch (MScanPlotException e) {
				notifyError(e);
			}
		}
	}

	private Rectangle getZoomRectangle()
	{
		Rectangle plot = getPlotRectangle();
		Rectangle r = new Rectangle(mDragStart);

		r.add(mDragEnd);
		// An axis that does not zoom keeps its whole visible range.
		if (!mZoomX) {
			r.x = plot.x;
			r.width = plot.width;
		}
		if (!mZoomY) {
			r.y = plot.y;
			r.height = plot.height;
		}
		return r.intersection(plot);
	}

	/** The plottable under the pixel (topmost selectable first) is clicked. */
	private void clicked(Point p)
	{
		MScanPlottable plottable, hit;

		for (int i = mPlottables.size() - 1; i >= 0; i--) {
			plottable = mPlottables.get(i);
			if (plottable != null && plottable.isSelectable() && (hit = plottable.getPlottableAt(p.x, p.y)) != null) {
				if (plottable instanceof MScanScatterPlot && hit != plottable)
					((MScanScatterPlot) plottable).setSelected(new int[] {hit.getIndex()});
				notifyClicked((plottable instanceof MScanPlot) ? (MScanPlot) plottable : null, hit);
				return;
			}
		}
	}

	private final class MouseHandler extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			if (e.isPopupTrigger()) {
				showPopup(e);
			} else if (e.getButton() == MouseEvent.BUTTON1 && isZoomable() && getPlotRectangle().contains(e.getPoint())) {
				mDragStart = e.getPoint();
				mDragEnd = null;
			}
		}

		public void mouseReleased(MouseEvent e)
		{
			Rectangle r;

			if (e.isPopupTrigger()) {
				showPopup(e);
			} else if (e.getButton() == MouseEvent.BUTTON1) {
				if (mDragStart != null && mDragEnd != null && mDragStart.distance(mDragEnd) > 4) {
					r = getZoomRectangle();
					mDragStart = mDragEnd = null;
					if (r.width > 2 && r.height > 2)
						zoomIn(new double[][] {{getValueX(r.x), getValueX(r.x + r.width)},
							{getValueY(r.y + r.height), getValueY(r.y)}});
				} else {
					mDragStart = mDragEnd = null;
					clicked(e.getPoint());
				}
				repaint();
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			mCursor = e.getPoint();
			if (mDragStart != null) {
				mDragEnd = e.getPoint();
				repaint();
			}
		}

		public void mouseMoved(MouseEvent e)
		{
			mCursor = e.getPoint();
			if (mCursorCoordinatesVisible)
				repaint();
		}

		public void mouseExited(MouseEvent e)
		{
			mCursor = null;
			if (mCursorCoordinatesVisible)
				repaint();
		}

		private void showPopup(MouseEvent e)
		{
			mDragStart = mDragEnd = null;
			if (mPopupMenu != null) {
				preparePopup();
				mPopupMenu.show(MScanPlotArea.this, e.getX(), e.getY());
			}
		}
	}
}
