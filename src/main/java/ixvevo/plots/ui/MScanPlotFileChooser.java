package ixvevo.plots.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ixvevo.plots.io.MScanPlotFileWriter;

/**
 * File chooser for saving a plot, with one filter per image format of
 * {@link MScanPlotFileWriter} (the index of the filter is the format).
 */
public class MScanPlotFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;

	private FormatFilter[] mFilters = null;

	/**
	 * @param dir			directory to open
	 * @param file			file name proposed (can be null)
	 * @param format		format selected first (MScanPlotFileWriter.FORMAT_...)
	 */
	public MScanPlotFileChooser(String dir, String file, int format)
	{
		super(dir);
		setDialogTitle("Save plot");
		setAcceptAllFileFilterUsed(false);
		mFilters = new FormatFilter[MScanPlotFileWriter.FORMAT_EXT.length];
		for (int i = 0; i < mFilters.length; i++) {
			mFilters[i] = new FormatFilter(i);
			addChoosableFileFilter(mFilters[i]);
		}
		setFileFormat(format);
		if (file != null)
			setSelectedFile(new File(getCurrentDirectory(), file));
	}

	public MScanPlotFileChooser(String dir, int format)
	{
		this(dir, null, format);
	}

	/** Format of the filter chosen. */
	public int getFileFormat()
	{
		FileFilter filter = getFileFilter();

		return (filter instanceof FormatFilter) ? ((FormatFilter) filter).mFormat : MScanPlotFileWriter.FORMAT_PNG;
	}

	public void setFileFormat(int format)
	{
		if (format >= 0 && format < mFilters.length)
			setFileFilter(mFilters[format]);
	}

	/**
	 * The file chosen, with the extension of the format chosen added when it has none of it.
	 */
	public File getSelectedFileWithExt()
	{
		File file = getSelectedFile();
		String ext = MScanPlotFileWriter.FORMAT_EXT[getFileFormat()];

		if (file != null && !file.getName().toLowerCase().endsWith("." + ext))
			file = new File(file.getPath() + "." + ext);
		return file;
	}

	private static final class FormatFilter extends FileFilter
	{
		private final int mFormat;

		FormatFilter(int format)
		{
			mFormat = format;
		}

		public boolean accept(File f)
		{
			return f.isDirectory() || f.getName().toLowerCase().endsWith("." + MScanPlotFileWriter.FORMAT_EXT[mFormat]);
		}

		public String getDescription()
		{
			return MScanPlotFileWriter.FORMAT_STR[mFormat] + " (*." + MScanPlotFileWriter.FORMAT_EXT[mFormat] + ")";
		}
	}
}
