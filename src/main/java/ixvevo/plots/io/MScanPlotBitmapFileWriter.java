package ixvevo.plots.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import ixvevo.plots.MScanPlotException;

/**
 * Writes a plot as a PNG, JPEG or BMP bitmap through ImageIO. Without a format given, the file
 * extension chooses it (PNG when it names none of them).
 */
public class MScanPlotBitmapFileWriter extends MScanPlotFileWriter
{
	private static final String[] IMAGEIO_FORMATS = {"png", "jpeg", "bmp"};

	private int mFormat = FORMAT_PNG;

	public MScanPlotBitmapFileWriter(String fileName)
	{
		this(fileName, formatOf(fileName));
	}

	public MScanPlotBitmapFileWriter(String fileName, int format)
	{
		super(fileName);
		mFormat = (format >= FORMAT_PNG && format <= FORMAT_BMP) ? format : FORMAT_PNG;
	}

	private static int formatOf(String fileName)
	{
		String name = fileName.toLowerCase();

		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return FORMAT_JPEG;
		if (name.endsWith(".bmp"))
			return FORMAT_BMP;
		return FORMAT_PNG;
	}

	public void saveImage(BufferedImage image) throws MScanPlotException
	{
		BufferedImage rgb = image;

		// JPEG and BMP hold no alpha channel.
		if (image.getType() != BufferedImage.TYPE_INT_RGB) {
			rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(image, 0, 0, java.awt.Color.white, null);
		}
		try {
			if (!ImageIO.write(rgb, IMAGEIO_FORMATS[mFormat], new File(mFileName)))
				throw new MScanPlotException("No writer for the " + FORMAT_STR[mFormat] + " format");
		} catch (IOException e) {
			throw new MScanPlotException("Cannot write the image file " + mFileName + ": " + e.getMessage(), e);
		}
	}
}
