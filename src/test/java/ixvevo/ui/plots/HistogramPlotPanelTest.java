/*
 * Builds a histogram panel from ten values and passes it to the shared save check of
 * PlotPanelsSaveTest. It then shows a kernel density estimate in the histogram frame and reads the
 * statistics back from its text fields. The Swing work runs on the event dispatch thread through
 * invokeAndWait, and the text is passed out through a one-slot array because a lambda can't assign
 * a local variable.
 */
package ixvevo.ui.plots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.TestAppFrame;

/**
 * A histogram drawn by the histogram plot panel and saved in every format; the files are read
 * back. The statistics that the histogram frame shows.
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

		// The values 1, 2, 3 and 4 occur one, two, three and four times.
		histogram.setValues(new double[] {1, 2, 2, 3, 3, 3, 4, 4, 4, 4});
		panel.setLabelX("value");
		panel.setHistogram(histogram, null, 0, true);
		return panel;
	}

	@Test
	void histogramIsSavedInEveryFormat() throws Exception
	{
		// The histogram is expected in the first plot colour, and the x label set above must
		// appear in the PDF, SVG and EPS files.
		PlotPanelsSaveTest.checkAllFormats(mDir, histogram(), "histogram", MScanPlotArea.PLOT_COLORS[0], "value");
	}

	@Test
	void frameShowsTheStatisticsOfAnEstimateWithoutHistogram() throws Exception
	{
		KernelDensityEstimator kde = new KernelDensityEstimator(0.5, 100, KernelDensityEstimator.KERNEL_GAUSS);
		kde.setValues(new double[] {1, 2, 2, 3, 3, 3, 4, 4, 4, 4});
		kde.setStats();
		kde.setId("values");
		String[] shown = new String[1];

		SwingUtilities.invokeAndWait(() -> {
			TestAppFrame app = new TestAppFrame();
			MScanIntHistogramPlotFrame frame = new MScanIntHistogramPlotFrame(app.getDesktop(), "Estimate");
			// a slot that holds only the estimate
			frame.setKDE(kde, 0);
			shown[0] = field(frame, "Minimum value:") + " " + field(frame, "Maximum value:") + " " + field(frame, "Mean value:")
					+ " " + field(frame, "Median value:");
			app.dispose();
		});
		// For the ten values the minimum is 1, the maximum 4, the mean 30 / 10 = 3, and the median
		// is the mean of the fifth and sixth sorted values, 3 and 3.
		assertEquals("1.0 4.0 3.0 3.0", shown[0]);
	}

	/**
	 * The text of the statistics field beside the given label.
	 */
	private static String field(Container parent, String label)
	{
		// Searches depth first for the label, then returns the first text field among that label's
		// siblings, so each label has to share its container with its own field and with no field
		// before it.
		for (Component c : parent.getComponents())
		{
			if (c instanceof JLabel && label.equals(((JLabel) c).getText()))
				for (Component f : parent.getComponents())
					if (f instanceof JTextField)
						return ((JTextField) f).getText();
			String text = c instanceof Container ? field((Container) c, label) : null;
			if (text != null)
				return text;
		}
		// When no label in the tree has that text the result is null, which then shows as "null"
		// in the joined string.
		return null;
	}
}
