package ixvevo.plots.io;

import java.awt.image.BufferedImage;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.ui.MScanPlotFileChooser;

/**
 * Writes a plot into an image file. The formats are numbered as the filters of the
 * {@link MScanPlotFileChooser}: PNG, JPEG and BMP as bitmaps, PDF, SVG and EPS as vector
 * drawings of the plot.
 */
public abstract class MScanPlotFileWriter
{
	public static final int FORMAT_PNG = 0;
	public static final int FORMAT_JPEG = 1;
	public static final int FORMAT_BMP = 2;
	public static final int FORMAT_PDF = 3;
	public static final int FORMAT_SVG = 4;
	public static final int FORMAT_EPS = 5;
	public static final String[] FORMAT_STR = {"PNG image", "JPEG image", "BMP image", "PDF document", "SVG drawing", "EPS drawing"};
	public static final String[] FORMAT_EXT = {"png", "jpg", "bmp", "pdf", "svg", "eps"};

	protected String mFileName = null;

	public MScanPlotFileWriter(String fileName)
	{
		mFileName = fileName;
	}

	public String getFileName()
	{
		return mFileName;
	}

	/** Writes the given image into the file. */
	public abstract void saveImage(BufferedImage image) throws MScanPlotException;

	/** Writes the plot of the given area into the file (its image, unless a format draws it). */
	public void saveImage(MScanPlotArea plotArea) throws MScanPlotException
	{
		saveImage(plotArea.getImage());
	}

	/** The writer of the given format for the given file. */
	public static MScanPlotFileWriter getFileWriter(String fileName, int format)
	{
		switch (format) {
			case FORMAT_PDF:
				return new MScanPlotPDFFileWriter(fileName);
			case FORMAT_SVG:
				return new MScanPlotSVGFileWriter(fileName);
			case FORMAT_EPS:
				return new MScanPlotEPSFileWriter(fileName);
			default:
				return new MScanPlotBitmapFileWriter(fileName, format);
		}
	}

	/** Writes the plot of the area into the file in the given format. */
	public static void saveImage(String fileName, int format, MScanPlotArea plotArea) throws MScanPlotException
	{
		getFileWriter(fileName, format).saveImage(plotArea);
	}

	public static MScanPlotFileChooser getFileChooser(String dir, int format)
	{
		return new MScanPlotFileChooser(dir, format);
	}

	public static MScanPlotFileChooser getFileChooser(String dir, String file, int format)
	{
		return new MScanPlotFileChooser(dir, file, format);
	}
}
