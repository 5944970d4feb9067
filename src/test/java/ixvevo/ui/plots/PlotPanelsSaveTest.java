/*
 * Saves a plot panel as PNG, JPEG, PDF, SVG and EPS through checkAllFormats, which
 * HistogramPlotPanelTest also calls, and reads each file back to check its size, colour and axis
 * title. Further tests check that a path inside a missing folder fails in every format with a plot
 * exception, and that the file chooser adds the extension of its format to the name.
 */
package ixvevo.ui.plots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;

/**
 * A line plot drawn by the suite's plot panel and saved in every format the save dialog offers;
 * the files are read back. Errors of the writers and the file names of the save dialog.
 */
@Timeout(60)
class PlotPanelsSaveTest
{
	@TempDir
	Path mDir;

	private static MScanPlotPanel linePlot()
	{
		MScanPlotPanel panel = new MScanPlotPanel();

		panel.setLabelX("time");
		panel.setLabelY("signal");
		// Wide enough for pixels of the pure colour between the antialiased edges.
		panel.addLinePlot(new double[] {0, 1, 2, 3, 4}, new double[] {0, 2, 1, 3, 2}, "line", Color.red, true, true).setLineWidth(4f);
		panel.updatePlot();
		return panel;
	}

	private static boolean hasColor(BufferedImage image, Color color)
	{
		// Scans every pixel and compares only the red, green and blue bits, with alpha masked off,
		// stopping at the first match.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
					return true;
		return false;
	}

	private static File save(Path dir, MScanPlotArea panel, String name, int format) throws Exception
	{
		// The extension is looked up in FORMAT_EXT, so the format must be a valid index into that
		// array.
		File file = dir.resolve(name + "." + MScanPlotFileWriter.FORMAT_EXT[format]).toFile();

		MScanPlotFileWriter.saveImage(file.getPath(), format, panel);
		// Each writer must at least produce a non-empty file, and the file name in the message
		// tells which format failed.
		assertTrue(file.length() > 0, file.getName());
		return file;
	}

	/** Saves the panel in every format into dir and reads the files back. */
	static void checkAllFormats(Path dir, MScanPlotArea panel, String name, Color plotColor, String axisTitle) throws Exception
	{
		BufferedImage png = ImageIO.read(save(dir, panel, name, MScanPlotFileWriter.FORMAT_PNG));
		// The PNG has the panel's size in pixels, with no scaling.
		assertEquals(panel.getPanelWidth(), png.getWidth());
		assertEquals(panel.getPanelHeight(), png.getHeight());
		assertTrue(hasColor(png, plotColor), "the plot is drawn in its colour");

		BufferedImage jpeg = ImageIO.read(save(dir, panel, name, MScanPlotFileWriter.FORMAT_JPEG));
		// JPEG compression is lossy, so only the size is checked and not the exact plot colour.
		assertNotNull(jpeg);
		assertEquals(panel.getPanelWidth(), jpeg.getWidth());

		File pdf = save(dir, panel, name, MScanPlotFileWriter.FORMAT_PDF);
		// Read as ISO-8859-1 so that every byte maps to one char and the binary parts of the PDF
		// decode without error.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		// The page width equals the panel width, to within a hundredth of a point.
		assertEquals(panel.getPanelWidth(), reader.getPageSize(1).getWidth(), 0.01);
		String content = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
		reader.close();
		// For red, the components 255, 0 and 0 give "1 0 0", which the page content must set as a
		// fill (rg) or stroke (RG) colour.
		String rgb = num(plotColor.getRed()) + " " + num(plotColor.getGreen()) + " " + num(plotColor.getBlue());
		assertTrue(content.contains(rgb + " rg") || content.contains(rgb + " RG"), "the PDF draws in the plot colour: " + rgb);
		// PDF text is drawn by the Tj operator following the string in parentheses.
		assertTrue(content.contains("(" + axisTitle + ")Tj"), "the PDF holds the axis title");

		String svg = Files.readString(save(dir, panel, name, MScanPlotFileWriter.FORMAT_SVG).toPath());
		assertTrue(svg.startsWith("<?xml"));
		assertTrue(svg.contains("<svg") && svg.contains("width=\"" + panel.getPanelWidth() + "\""));
		// The colour is written as six lower-case hex digits, so red gives fill="#ff0000".
		assertTrue(svg.contains(String.format("fill=\"#%06x\"", plotColor.getRGB() & 0xffffff)), "the SVG holds the plot colour");
		assertTrue(svg.contains(">" + axisTitle + "</text>"), "the SVG holds the axis title");

		String eps = new String(Files.readAllBytes(save(dir, panel, name, MScanPlotFileWriter.FORMAT_EPS).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// The bounding box starts at the origin and spans the panel's width and height.
		assertTrue(eps.contains("%%BoundingBox: 0 0 " + panel.getPanelWidth() + " " + panel.getPanelHeight()));
		assertTrue(eps.contains("(" + axisTitle + ") show"), "the EPS holds the axis title");
		// lineto shows that the line was written as a vector path, and the file must end with the
		// EOF comment.
		assertTrue(eps.contains("lineto") && eps.trim().endsWith("%%EOF"));
	}

	private static String num(int component)
	{
		// iText writes colour components in [0, 1] without trailing zeros (1, 0, 0.5...)
		if (component == 0)
			return "0";
		if (component == 255)
			return "1";
		// Other values are divided by 255 and written with at most three decimals and a US decimal
		// point, so 128 gives 0.502.
		return new java.text.DecimalFormat("0.###", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(component / 255.0);
	}

	@Test
	void linePlotIsSavedInEveryFormat() throws Exception
	{
		checkAllFormats(mDir, linePlot(), "line", Color.red, "time");
	}

	@Test
	void unwritableFileGivesPlotException()
	{
		MScanPlotPanel panel = linePlot();
		// The folder "missing" is never created, so every writer fails to open its file.
		String path = mDir.resolve("missing").resolve("plot").toString();

		// The loop runs over every index of FORMAT_EXT, so a format added to that array is covered
		// here too.
		for (int format = 0; format < MScanPlotFileWriter.FORMAT_EXT.length; format++) {
			// Copied into an effectively final local so that the lambda can use it.
			int f = format;
			assertThrows(MScanPlotException.class, () -> MScanPlotFileWriter.saveImage(path + "." + MScanPlotFileWriter.FORMAT_EXT[f], f, panel));
		}
	}

	@Test
	void chooserAddsTheExtensionOfTheChosenFormat()
	{
		MScanPlotFileChooser chooser = MScanPlotFileWriter.getFileChooser(mDir.toString(), "plot", MScanPlotFileWriter.FORMAT_SVG);

		assertEquals(MScanPlotFileWriter.FORMAT_SVG, chooser.getFileFormat());
		// The chooser starts with the given name plus the extension of its format.
		assertEquals("plot.svg", chooser.getSelectedFileWithExt().getName());
		chooser.setSelectedFile(mDir.resolve("plot.SVG").toFile());
		// An extension already present, in any case, is not added a second time.
		assertEquals("plot.SVG", chooser.getSelectedFileWithExt().getName());
	}
}
