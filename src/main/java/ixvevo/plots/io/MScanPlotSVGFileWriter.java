/*
 * Builds an SVG drawing in memory and then writes it to the file. An SvgGraphics collects the
 * plot's fills, texts and images as path, text and image elements in a StringBuilder. write wraps
 * that body in an svg root sized to the plot, with a viewBox of the same size so one user unit is
 * one pixel. Numbers are written with at most two decimals.
 */
package ixvevo.plots.io;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;

/**
 * Writes a plot as an SVG drawing of the plot's size: the shapes as paths, the texts as text
 * elements and images as embedded PNG.
 */
public class MScanPlotSVGFileWriter extends MScanPlotFileWriter
{
	public MScanPlotSVGFileWriter(String fileName)
	{
		super(fileName);
	}

	public void saveImage(BufferedImage image) throws MScanPlotException
	{
		// Drawing the image at the origin with the identity transform yields a single embedded PNG
		// covering the whole drawing.
		SvgGraphics g2d = new SvgGraphics(new StringBuilder());

		g2d.drawImage(image, 0, 0, null);
		write(image.getWidth(), image.getHeight(), g2d.mOut);
	}

	public void saveImage(MScanPlotArea plotArea) throws MScanPlotException
	{
		SvgGraphics g2d = new SvgGraphics(new StringBuilder());

		plotArea.getImage();
		plotArea.paintPlot(g2d);
		write(plotArea.getPanelWidth(), plotArea.getPanelHeight(), g2d.mOut);
	}

	/**
	 * The body is complete before the file is opened; try-with-resources closes the writer even
	 * when a write fails.
	 */
	private void write(int width, int height, StringBuilder body) throws MScanPlotException
	{
		try (Writer out = new OutputStreamWriter(new java.io.FileOutputStream(mFileName), StandardCharsets.UTF_8)) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
			out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" width=\""
					+ width + "\" height=\"" + height + "\" viewBox=\"0 0 " + width + " " + height + "\">\n");
			out.write(body.toString());
			out.write("</svg>\n");
		} catch (IOException e) {
			throw new MScanPlotException("Cannot write the SVG file " + mFileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Rounds to two decimals with a dot whatever the default locale, then strips trailing zeros
	 * and a bare point; the point stops the stripping, so 100.00 gives 100.
	 */
	private static String num(double v)
	{
		String s = String.format(Locale.US, "%.2f", v);

		// 12.50 -> 12.5, 3.00 -> 3
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Writes the colour as a hex attribute and adds an opacity attribute only below full alpha;
	 * alpha 128 gives 128/255 = 0.502, written as 0.5.
	 */
	private static String paint(String attr, Color c)
	{
		String s = attr + "=\"" + String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()) + "\"";

		if (c.getAlpha() < 255)
			s += " " + attr + "-opacity=\"" + num(c.getAlpha() / 255.0) + "\"";
		return s;
	}

	/**
	 * SVG's matrix(a b c d e f) takes scaleX, shearY, shearX, scaleY, translateX, translateY, the
	 * column order of AffineTransform's matrix.
	 */
	private static String matrix(AffineTransform at)
	{
		return "matrix(" + num(at.getScaleX()) + " " + num(at.getShearY()) + " " + num(at.getShearX()) + " "
				+ num(at.getScaleY()) + " " + num(at.getTranslateX()) + " " + num(at.getTranslateY()) + ")";
	}

	private static String escape(String text)
	{
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static final class SvgGraphics extends MScanVectorGraphics2D
	{
		/**
		 * Shared with every graphics made by create, so all of them append to one body in drawing
		 * order.
		 */
		private final StringBuilder mOut;

		SvgGraphics(StringBuilder out)
		{
			mOut = out;
		}

		protected MScanVectorGraphics2D newGraphics()
		{
			return new SvgGraphics(mOut);
		}

		protected void writeFill(Shape shape, Color color)
		{
			double[] c = new double[6];
			PathIterator it = shape.getPathIterator(null);
			StringBuilder d = new StringBuilder();

			// A fully transparent colour writes nothing.
			if (color.getAlpha() == 0)
				return;
			for (; !it.isDone(); it.next()) {
				switch (it.currentSegment(c)) {
					case PathIterator.SEG_MOVETO:
						d.append('M').append(num(c[0])).append(' ').append(num(c[1]));
						break;
					case PathIterator.SEG_LINETO:
						d.append('L').append(num(c[0])).append(' ').append(num(c[1]));
						break;
					case PathIterator.SEG_QUADTO:
						d.append('Q').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2])).append(' ').append(num(c[3]));
						break;
					case PathIterator.SEG_CUBICTO:
						d.append('C').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2])).append(' ')
							.append(num(c[3])).append(' ').append(num(c[4])).append(' ').append(num(c[5]));
						break;
					// The remaining segment type is SEG_CLOSE.
					default:
						d.append('Z');
				}
			}
			// A shape with no segments gives no element rather than an empty path.
			if (d.length() == 0)
				return;
			mOut.append("<path d=\"").append(d).append("\" ").append(paint("fill", color));
			// Java's even-odd rule is carried over; the nonzero rule is SVG's default and needs no
			// attribute.
			if (shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD)
				mOut.append(" fill-rule=\"evenodd\"");
			mOut.append("/>\n");
		}

		protected void writeText(String text, Font font, AffineTransform transform, Color color)
		{
			String family = font.getFamily();

			// Java's logical font families map to the CSS generic families; any other family name
			// is written as it is.
			if (Font.SANS_SERIF.equals(family) || Font.DIALOG.equals(family) || Font.DIALOG_INPUT.equals(family))
				family = "sans-serif";
			else if (Font.SERIF.equals(family))
				family = "serif";
			else if (Font.MONOSPACED.equals(family))
				family = "monospace";
			mOut.append("<text transform=\"").append(matrix(transform)).append("\" font-family=\"").append(escape(family))
				.append("\" font-size=\"").append(num(font.getSize2D())).append('"');
			if (font.isBold())
				mOut.append(" font-weight=\"bold\"");
			if (font.isItalic())
				mOut.append(" font-style=\"italic\"");
			// xml:space preserve keeps runs of spaces that would otherwise collapse.
			mOut.append(' ').append(paint("fill", color)).append(" xml:space=\"preserve\">").append(escape(text)).append("</text>\n");
		}

		protected void writeImage(BufferedImage image, AffineTransform transform)
		{
			ByteArrayOutputStream png = new ByteArrayOutputStream();

			// If PNG encoding fails, this image is left out and drawing goes on.
			try {
				ImageIO.write(image, "png", png);
			} catch (IOException e) {
				return;
			}
			// The image is embedded as a base64 PNG data URL with its pixel width and height,
			// placed by the transform.
			mOut.append("<image transform=\"").append(matrix(transform)).append("\" width=\"").append(image.getWidth())
				.append("\" height=\"").append(image.getHeight()).append("\" xlink:href=\"data:image/png;base64,")
				.append(Base64.getEncoder().encodeToString(png.toByteArray())).append("\"/>\n");
		}
	}
}
