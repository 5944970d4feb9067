package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.LinkedHashMap;

import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;

/**
<p>The plot panel extending {@link ixvevo.plots.MScanPlotArea}
with methods that make it possible to add specific plottables to it</p>
 * 
 */
public final class MScanPlotPanel extends MScanPlotArea {
	/** default plot area width */
	protected static final int PLOT_WIDTH								= 550;
	/** default plot area height */
	protected static final int PLOT_HEIGHT				= 400;

	/** plots by name */
	private LinkedHashMap<String, MScanPlot> mPlots		= null;
	
	/**
	 * Constructor
	 * 
	 * @param width						width of the plot area
	 * @param height					height of the plot area
	 */
	public MScanPlotPanel(int width, int height) {
		super(width, height, true);
		setZoomable(true, true, true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		mPlots = new LinkedHashMap<String, MScanPlot>();
	}

	/**
	 * Constructor
	 * 
	 */
	public MScanPlotPanel() {
		// Default plot area is 550 by 400.
		this(PLOT_WIDTH, PLOT_HEIGHT);
	}

	/**
	 * <p>Overridden method from MScanPlotArea that plots the image</p>
	 * <p>The plotting of the image is then done by the Graphics2D parameter
	 * that refers to the area in memory buffer that contains the plot image.</p>
	 * 
	 * @param g2d				parameter for scripting the memory buffered image
	 */
	public void plotImage(Graphics2D g2d) {
		// Axes are drawn first so the plottables paint over them.
		plotAxes(g2d);
		redrawPlottables(g2d);
	}

	/**
	 * Adds the given plot to this plot panel
	 * 
	 * @param plot				plot
	 * @param visible			true to make the given plot visible
	 */
	public void addPlot(MScanPlot plot, boolean visible) {
		// Only a visible plot resets the zoom level; adding a hidden plot keeps the current view.
		addPlottable(plot, visible);
		if (visible)
			resetZoomLevel();
	}

	/**
	 * Adds and returns a scatterplot to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param yy				y coordinates
	 * @param plotName			plot name
	 * @param fillColor			fill color (can be null)
	 * @param lineColor			line color (can be null)
	 * @param visible			true to make a visible plot
	 * @return MScanScatterPlot
	 */
	public MScanScatterPlot addScatterPlot(double[] xx, double[] yy, String plotName, Color fillColor, Color lineColor, boolean visible) {		
		MScanScatterPlot scatterPlot = null;

		scatterPlot = new MScanScatterPlot(this);
		scatterPlot.setId(plotName);
		// Colors are only overridden when given; a null keeps the plot's own color.
		if (fillColor != null)
			scatterPlot.setFaceColor(fillColor);
		if (lineColor != null)
			scatterPlot.setEdgeColor(lineColor);
		// Points are set before addPlot so the zoom reset already sees the data.
		scatterPlot.setPoints(xx, yy);				
		addPlot(scatterPlot, visible);
		
		return scatterPlot;
	}

	/**
	 * Adds and returns a scatterplot to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param yy				y coordinates
	 * @param plotName			plot name
	 * @return MScanScatterPlot
	 */
	public MScanScatterPlot addScatterPlot(double[] xx, double[] yy, String plotName) {
		// Uses default colors and makes the plot visible.
		return addScatterPlot(xx, yy, plotName, null, null, true);
	}

	/**
	 * Adds and returns a lineplot to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param yy				y coordinates
	 * @param plotName			plot name
	 * @param lineColor			line color (can be null)
	 * @param join				true to join the plot points with lines
	 * @param visible			true to make a visible plot
	 * @return MScanLinePlot
	 */
	public MScanLinePlot addLinePlot(double[] xx, double[] yy, String plotName, Color lineColor, boolean join, boolean visible) {
		MScanLinePlot linePlot = null;

		linePlot = new MScanLinePlot(this);
		linePlot.setId(plotName);
		if (lineColor != null)
			linePlot.setFaceColor(lineColor);
		linePlot.setPoints(xx, yy, join);			
		addPlot(linePlot, visible);
		
		return linePlot;
	}

	/**
	 * Adds and returns a lineplot to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param yy				y coordinates
	 * @param plotName			plot name
	 * @param join				true to join the plot points with lines
	 * @return MScanLinePlot
	 */
	public MScanLinePlot addLinePlot(double[] xx, double[] yy, String plotName, boolean join) {
		// Uses the default line color and makes the plot visible.
		return addLinePlot(xx, yy, plotName, null, join, true);
	}

	/**
	 * Adds and returns a lineplot to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param yy				y coordinates
	 * @param plotName			plot name
	 * @return MScanLinePlot
	 */
	public MScanLinePlot addLinePlot(double[] xx, double[] yy, String plotName) {
		// Points are not joined with lines in this overload.
		return addLinePlot(xx, yy, plotName, null, false, true);
	}

	/**
	 * Adds and returns a straight lineplot (y = slope * x + intercept) to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param slope				line slope
	 * @param intercept			line intercept
	 * @param plotName			plot name
	 * @param lineColor			linecolor (can be null)
	 * @param visible			true to make a visible plot
	 * @return MScanLinePlot
	 */
	public MScanLinePlot addLinePlot(double[] xx, double slope, double intercept, String plotName, Color lineColor, boolean visible) {
		double[] xCoordinates = null;
		double[] yCoordinates = null;

		// The copy keeps the caller's array from being reordered by the sort; a null array throws
		// here on xx.length, and an empty one gives an empty plot.
		xCoordinates = Arrays.copyOf(xx, xx.length);
		Arrays.sort(xCoordinates);		
		yCoordinates = new double[xCoordinates.length];
		// Example: xx {3, 1, 2}, slope 2, intercept 1 gives x {1, 2, 3} and y {3, 5, 7}.
		for (int i = 0; i < xCoordinates.length; i++)
			yCoordinates[i] = slope * xCoordinates[i] + intercept;

		// join is passed as false here.
		return addLinePlot(xCoordinates, yCoordinates, plotName, lineColor, false, visible);
	}

	/**
	 * Adds and returns a straight lineplot (y = slope * x + intercept) to this plot panel
	 * 
	 * @param xx				x coordinates
	 * @param slope				line slope
	 * @param intercept			line intercept
	 * @param plotName			plot name
	 * @return MScanLinePlot
	 */
	public MScanLinePlot addLinePlot(double[] xx, double slope, double intercept, String plotName) {
		return addLinePlot(xx, slope, intercept, plotName, null, true);
	}
}
