/*
 * Writes a plot as an Encapsulated PostScript file. A bitmap is written as one colour image, while
 * a plot area is repainted into EpsGraphics, a vector Graphics2D whose writeFill, writeText and
 * writeImage overrides append PostScript to one shared StringBuilder. The write method then wraps
 * that body in the EPS header and bounding box, and flips the page so the body's coordinates run
 * from the top left with y down, as in the plot image. Colour alpha is mixed with white, both in
 * rgb and per pixel in writeImage.
 */
package ixvevo.plots.io;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;

/**
 * Writes a plot as an Encapsulated PostScript drawing of the plot's size (one point a pixel):
 * shapes as filled paths, texts in the standard PostScript fonts and images as hex colour images.
 * PostScript has no transparency, so translucent colours are mixed with white.
 */
public class MScanPlotEPSFileWriter extends MScanPlotFileWriter
{
	public MScanPlotEPSFileWriter(String fileName)
	{
		super(fileName);
	}

	public void saveImage(BufferedImage image) throws MScanPlotException
	{
		EpsGraphics g2d = new EpsGraphics(new StringBuilder());

		g2d.drawImage(image, 0, 0, null);
		write(image.getWidth(), image.getHeight(), g2d.mOut);
	}

	public void saveImage(MScanPlotArea plotArea) throws MScanPlotException
	{
		EpsGraphics g2d = new EpsGraphics(new StringBuilder());

		plotArea.getImage();
		plotArea.paintPlot(g2d);
		write(plotArea.getPanelWidth(), plotArea.getPanelHeight(), g2d.mOut);
	}

	private void write(int width, int height, StringBuilder body) throws MScanPlotException
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(mFileName), StandardCharsets.ISO_8859_1)) {
			out.write("%!PS-Adobe-3.0 EPSF-3.0\n");
			out.write("%%BoundingBox: 0 0 " + width + " " + height + "\n");
			out.write("%%Creator: ixvevo.plots\n");
			out.write("%%Pages: 1\n");
			out.write("%%EndComments\n");
			out.write("save\n");
			// Page coordinates: origin at the top left corner, y down.
			out.write("0 " + height + " translate 1 -1 scale\n");
			out.write(body.toString());
			out.write("restore\nshowpage\n%%EOF\n");
		} catch (IOException e) {
			throw new MScanPlotException("Cannot write the EPS file " + mFileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Uses the US locale so the decimal separator is always a dot, as PostScript needs. Three
	 * decimals are kept, then trailing zeros and a bare dot are dropped: 2.5 gives "2.500" then
	 * "2.5", and 100 gives "100.000" then "100." then "100". Only fractional zeros are removed,
	 * because a dot is always present.
	 */
	private static String num(double v)
	{
		String s = String.format(Locale.US, "%.3f", v);

		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	/** The colour mixed with white by its alpha, as a setrgbcolor command. */
	private static String rgb(Color c)
	{
		// For example, red (255, 0, 0) at alpha 128 gives a of about 0.502, so the result is "1
		// 0.498 0.498 setrgbcolor".
		double a = c.getAlpha() / 255.0;

		return num((c.getRed() * a + 255 * (1 - a)) / 255) + " " + num((c.getGreen() * a + 255 * (1 - a)) / 255) + " "
				+ num((c.getBlue() * a + 255 * (1 - a)) / 255) + " setrgbcolor\n";
	}

	private static String matrix(AffineTransform at)
	{
		// PostScript's [a b c d tx ty] order is scaleX, shearY, shearX, scaleY, translateX,
		// translateY. concat multiplies this matrix into the current transform.
		return "[" + num(at.getScaleX()) + " " + num(at.getShearY()) + " " + num(at.getShearX()) + " "
				+ num(at.getScaleY()) + " " + num(at.getTranslateX()) + " " + num(at.getTranslateY()) + "] concat\n";
	}

	/** The PostScript string of the text, non Latin-1 characters as '?'. */
	private static String psString(String text)
	{
		StringBuilder s = new StringBuilder("(");

		for (char ch : text.toCharArray()) {
			// Parentheses and backslashes are escaped so the string literal stays balanced.
			// Latin-1 letters become octal escapes, for example 'é' (233) becomes \351. These
			// octal escapes only render correctly because writeText re-encodes the font to
			// ISOLatin1Encoding.
			if (ch == '(' || ch == ')' || ch == '\\')
				s.append('\\').append(ch);
			else if (ch >= 32 && ch < 127)
				s.append(ch);
			else if (ch >= 160 && ch < 256)
				s.append('\\').append(Integer.toOctalString(ch));
			else
				s.append('?');
		}
		return s.append(')').toString();
	}

	private static String psFont(Font font)
	{
		String family = font.getFamily();
		String name;

		// Only three standard families are chosen: serif or "times" names map to Times, monospaced
		// or "courier" names map to Courier, and anything else maps to Helvetica, each with the
		// bold/italic variant.
		if (Font.SERIF.equals(family) || family.toLowerCase().contains("times"))
			name = font.isBold() ? (font.isItalic() ? "Times-BoldItalic" : "Times-Bold") : (font.isItalic() ? "Times-Italic" : "Times-Roman");
		else if (Font.MONOSPACED.equals(family) || family.toLowerCase().contains("courier"))
			name = "Courier" + (font.isBold() ? (font.isItalic() ? "-BoldOblique" : "-Bold") : (font.isItalic() ? "-Oblique" : ""));
		else
			name = "Helvetica" + (font.isBold() ? (font.isItalic() ? "-BoldOblique" : "-Bold") : (font.isItalic() ? "-Oblique" : ""));
		return "/" + name;
	}

	private static final class EpsGraphics extends MScanVectorGraphics2D
	{
		private final StringBuilder mOut;

		EpsGraphics(StringBuilder out)
		{
			mOut = out;
		}

		/**
		 * Shares mOut, so drawing done through derived graphics lands in the same body.
		 */
		protected MScanVectorGraphics2D newGraphics()
		{
			return new EpsGraphics(mOut);
		}

		protected void writeFill(Shape shape, Color color)
		{
			double[] c = new double[6];
			double x = 0, y = 0;
			PathIterator it = shape.getPathIterator(null);
			StringBuilder path = new StringBuilder("newpath\n");
			boolean empty = true;

			// Fully transparent fills emit nothing.
			if (color.getAlpha() == 0)
				return;
			for (; !it.isDone(); it.next()) {
				switch (it.currentSegment(c)) {
					case PathIterator.SEG_MOVETO:
						// The current point (x, y) is tracked because a quadratic segment needs
						// its start point. A path without any moveto is dropped.
						path.append(num(x = c[0])).append(' ').append(num(y = c[1])).append(" moveto\n");
						empty = false;
						break;
					case PathIterator.SEG_LINETO:
						path.append(num(x = c[0])).append(' ').append(num(y = c[1])).append(" lineto\n");
						break;
					// For example, a quadratic from (0,0) with control point (3,3) to (6,0)
					// becomes a curveto with control points (2,2) and (4,2).
					case PathIterator.SEG_QUADTO:
						// A quadratic piece as the cubic of the same curve.
						path.append(num(x + 2.0 / 3 * (c[0] - x))).append(' ').append(num(y + 2.0 / 3 * (c[1] - y))).append(' ')
							.append(num(c[2] + 2.0 / 3 * (c[0] - c[2]))).append(' ').append(num(c[3] + 2.0 / 3 * (c[1] - c[3]))).append(' ')
							.append(num(x = c[2])).append(' ').append(num(y = c[3])).append(" curveto\n");
						break;
					case PathIterator.SEG_CUBICTO:
						path.append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2])).append(' ')
							.append(num(c[3])).append(' ').append(num(x = c[4])).append(' ').append(num(y = c[5])).append(" curveto\n");
						break;
					default:
						path.append("closepath\n");
				}
			}
			if (empty)
				return;
			// The winding rule picks eofill or nonzero fill.
			mOut.append(path).append(rgb(color))
				.append(shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eofill\n" : "fill\n");
		}

		protected void writeText(String text, Font font, AffineTransform transform, Color color)
		{
			// The page is flipped to y down, so "1 -1 scale" turns the glyphs upright again. The
			// font is copied without its FID, given ISOLatin1Encoding and defined as NAME-Latin1.
			// Text starts at the transform's origin, which is its baseline.
			mOut.append("gsave\n").append(matrix(transform)).append("1 -1 scale\n").append(rgb(color))
				.append(psFont(font)).append(" findfont dup length dict begin {1 index /FID ne {def} {pop pop} ifelse} forall\n")
				.append("/Encoding ISOLatin1Encoding def currentdict end ").append(psFont(font)).append("-Latin1 exch definefont ")
				.append(num(font.getSize2D())).append(" scalefont setfont\n")
				.append("0 0 moveto ").append(psString(text)).append(" show\ngrestore\n");
		}

		protected void writeImage(BufferedImage image, AffineTransform transform)
		{
			int w = image.getWidth(), h = image.getHeight();
			int argb, line = 0;
			double a;

			// The unit square is scaled to w×h pixels. The image matrix [w 0 0 h 0 0] reads rows
			// from the top, which matches the flipped page. picstr holds one row of RGB bytes,
			// read as hex from the data that follows colorimage.
			mOut.append("gsave\n").append(matrix(transform)).append(w).append(' ').append(h).append(" scale\n")
				.append("/picstr ").append(3 * w).append(" string def\n")
				.append(w).append(' ').append(h).append(" 8 [").append(w).append(" 0 0 ").append(h).append(" 0 0]\n")
				.append("{currentfile picstr readhexstring pop} false 3 colorimage\n");
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					argb = image.getRGB(i, j);
					// Each channel is mixed with white by the alpha, written in R, G, B order. For
					// example, 0x80FF0000 gives ff 7f 7f.
					a = ((argb >>> 24) & 0xff) / 255.0;
					for (int shift = 16; shift >= 0; shift -= 8)
						mOut.append(String.format("%02x", (int) Math.round(((argb >> shift) & 0xff) * a + 255 * (1 - a))));
					// A line break every 24 pixels (144 hex digits) keeps lines short;
					// readhexstring skips the whitespace.
					if (++line % 24 == 0)
						mOut.append('\n');
				}
			}
			mOut.append("\ngrestore\n");
		}
	}
}
