/*
 * Writes the plot into a one-page PDF whose page is the plot's size in points with no margins, so
 * one pixel maps to one point. Both saveImage methods pass write a painter, and write opens the
 * document, gives the painter a Graphics2D onto the page, then closes everything.
 */
package ixvevo.plots.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;

/**
 * Writes a plot as a one page PDF document of the plot's size (one point a pixel), drawing the
 * plot through iText's Graphics2D so that it stays a vector drawing.
 */
public class MScanPlotPDFFileWriter extends MScanPlotFileWriter
{
	public MScanPlotPDFFileWriter(String fileName)
	{
		super(fileName);
	}

	/**
	 * Draws onto the page graphics, so a bitmap and a live plot share one write sequence.
	 */
	private interface Painter
	{
		void paint(Graphics2D g2d);
	}

	private void write(int width, int height, Painter painter) throws MScanPlotException
	{
		Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
		FileOutputStream out = null;
		Graphics2D g2d = null;

		try {
			out = new FileOutputStream(mFileName);
			// The writer is attached before open so that the opened document writes to the file.
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			g2d = cb.createGraphics(width, height);
			painter.paint(g2d);
			// Disposing before close ends the drawing into the page content; clearing the variable
			// keeps the finally block from disposing it again.
			g2d.dispose();
			g2d = null;
			document.close();
		} catch (DocumentException | IOException e) {
			throw new MScanPlotException("Cannot write the PDF file " + mFileName + ": " + e.getMessage(), e);
		} finally {
			if (g2d != null)
				g2d.dispose();
			// After a failure the document may still be open, so it and then the stream are closed
			// here.
			if (document.isOpen())
				document.close();
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				// the document is closed already
			}
		}
	}

	public void saveImage(final BufferedImage image) throws MScanPlotException
	{
		write(image.getWidth(), image.getHeight(), g2d -> g2d.drawImage(image, 0, 0, null));
	}

	public void saveImage(final MScanPlotArea plotArea) throws MScanPlotException
	{
		plotArea.getImage();
		write(plotArea.getPanelWidth(), plotArea.getPanelHeight(), g2d -> plotArea.paintPlot(g2d));
	}
}
