package ixvevo.ui.plots;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.plots.MScanPlotArea;

/**
 * A histogram drawn by the histogram plot panel and saved in every format; the files are read
 * back.
 */
@Timeout(60)
class HistogramPlotPanelTest
{
	@TempDir
	Path mDir;

	private static HistogramPlotPanel histogram()
	{
		HistogramPlotPanel panel = new HistogramPlotPanel();
		Histogram histogram = new Histogram(4);

		histogram.setValues(new double[] {1, 2, 2, 3, 3, 3, 4, 4, 4, 4});
		panel.setLabelX("value");
		panel.setHistogram(histogram, null, 0, true);
		return panel;
	}

	@Test
	void histogramIsSavedInEveryFormat() throws Exception
	{
		PlotPanelsSaveTest.checkAllFormats(mDir, histogram(), "histogram", MScanPlotArea.PLOT_COLORS[0], "value");
	}
}
