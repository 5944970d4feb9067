/*
 * Drives a plot panel through its zoom calls and through mouse events it builds itself, and
 * records what its listener reports. Each test creates a new area with no range margins, so both
 * axes show the data bounds, 0 to 10. The listener logs zoom and click events in mEvents and keeps
 * the clicked point in mClicked, which the assertions then read.
 */
package ixvevo.plots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ixvevo.ui.plots.MScanPlotPanel;

/**
 * Zoom, mouse zoom and clicks on the suite's plot panel holding a scatter plot of the points (0, 0)
 * to (10, 10).
 */
@Timeout(30)
class MScanPlotAreaTest
{
	/**
	 * The listener fills this in call order; tests compare its size or its whole content, so a
	 * single extra event makes them fail.
	 */
	private final List<String> mEvents = new ArrayList<String>();
	private MScanPlottable mClicked = null;

	private MScanPlotArea createArea(boolean zoomY)
	{
		MScanPlotPanel area = new MScanPlotPanel(400, 300);

		// zoomY decides whether the y axis follows a zoom; the range test passes false and asserts
		// that y stays at 0 to 10.
		area.setZoomable(true, zoomY, true);
		// With zero margins the shown ranges equal the data bounds, which the first range
		// assertion relies on.
		area.setRangeMarginX(0.0);
		area.setRangeMarginY(0.0);
		MScanScatterPlot plot = area.addScatterPlot(new double[] {0, 2, 5, 10}, new double[] {0, 4, 5, 10}, "points");
		plot.setSelectable(true);
		area.addPlotListener(new MScanPlotListener()
		{
			public void plotZoomed(MScanPlotArea plotArea)
			{
				mEvents.add("zoomed");
			}

			public void plotClicked(MScanPlotArea plotArea, MScanPlot p, MScanPlottable plottable)
			{
				mEvents.add("clicked");
				// The click must report the scatter plot added above.
				assertSame(plot, p);
				mClicked = plottable;
			}

			public void plotResized(MScanPlotArea plotArea)
			{
			}

			public void plotPopupAction(MScanPlotArea plotArea, ActionEvent ae)
			{
			}

			public void plotError(MScanPlotArea plotArea, MScanPlotException pe)
			{
			}
		});
		// Called before any coordinate is read, so getX and getY map values onto the laid-out plot
		// rectangle.
		area.updatePlot();
		return area;
	}

	private static void mouse(MScanPlotArea area, int id, double x, double y)
	{
		// Only drag events carry the button-1 down mask, as in a real drag. Coordinates are
		// rounded to whole pixels, which is why the drag test allows an error of 0.05 on the
		// ranges.
		area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0,
				(int) Math.round(x), (int) Math.round(y), 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void zoomInToRangeThenBackAndReset()
	{
		MScanPlotArea area = createArea(false);

		assertArrayEquals(new double[] {0, 10}, area.getRangeX(), 1e-9);
		// The empty second row leaves the y range as it is.
		area.zoomIn(new double[][] {{2, 6}, {}});
		assertArrayEquals(new double[] {2, 6}, area.getRangeX(), 1e-9);
		assertArrayEquals(new double[] {0, 10}, area.getRangeY(), 1e-9);
		// The zoomed view maps its bounds on the edges of the area inside the axes.
		assertEquals(area.getPlotRectangle().x, area.getX(2), 1e-9);
		assertEquals(area.getPlotRectangle().getMaxX(), area.getX(6), 1e-9);
		// With null, the view zooms about the centre of the current range to half its width: 2 to
		// 6 has centre 4 and width 4, which gives 3 to 5.
		area.zoomIn(null);
		assertArrayEquals(new double[] {3, 5}, area.getRangeX(), 1e-9);
		// false goes back one level, to the previous range 2 to 6; true, below, drops every level
		// at once.
		area.zoomOut(false);
		assertArrayEquals(new double[] {2, 6}, area.getRangeX(), 1e-9);
		area.zoomIn(null);
		area.zoomOut(true);
		assertArrayEquals(new double[] {0, 10}, area.getRangeX(), 1e-9);
		// Once reset, zooming out stays at the full range.
		area.zoomOut(false);
		assertArrayEquals(new double[] {0, 10}, area.getRangeX(), 1e-9);
		// Each of the six zoom calls above fired one zoom event, including the last zoom out,
		// which left the range unchanged.
		assertEquals(6, mEvents.size());
		// A new full range is shown only while the axis is not zoomed.
		area.zoomIn(new double[][] {{2, 6}, {}});
		area.setRangeX(0, 20);
		assertArrayEquals(new double[] {2, 6}, area.getRangeX(), 1e-9);
		// setRangeX stored 0 to 20 as the full range, so the reset shows it.
		area.resetZoomLevel();
		assertArrayEquals(new double[] {0, 20}, area.getRangeX(), 1e-9);
	}

	@Test
	void mouseDragZoomsToTheRectangleAndClickPicksThePoint()
	{
		MScanPlotArea area = createArea(true);

		// The corners at data points (1, 9) and (6, 3) give x from 1 to 6 and y from 3 to 9.
		mouse(area, MouseEvent.MOUSE_PRESSED, area.getX(1), area.getY(9));
		mouse(area, MouseEvent.MOUSE_DRAGGED, area.getX(6), area.getY(3));
		mouse(area, MouseEvent.MOUSE_RELEASED, area.getX(6), area.getY(3));
		// A release that ends a drag reports one zoom and no click.
		assertEquals(List.of("zoomed"), mEvents);
		assertArrayEquals(new double[] {1, 6}, area.getRangeX(), 0.05);
		assertArrayEquals(new double[] {3, 9}, area.getRangeY(), 0.05);

		// A click without drag on the point (5, 5) gives that point of the plot.
		mouse(area, MouseEvent.MOUSE_PRESSED, area.getX(5), area.getY(5));
		mouse(area, MouseEvent.MOUSE_RELEASED, area.getX(5), area.getY(5));
		assertEquals(List.of("zoomed", "clicked"), mEvents);
		// Index 2 is the third data point, (5, 5).
		assertEquals(2, mClicked.getIndex());
		// Cleared so that the next assertion shows the miss gave no new click.
		mClicked = null;
		// Away from any point nothing is clicked.
		mouse(area, MouseEvent.MOUSE_PRESSED, area.getX(2), area.getY(8));
		mouse(area, MouseEvent.MOUSE_RELEASED, area.getX(2), area.getY(8));
		assertNull(mClicked);
	}
}
