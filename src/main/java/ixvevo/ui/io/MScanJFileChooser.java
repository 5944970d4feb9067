package ixvevo.ui.io;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser with extension filters (see <code>MScanJFileFilter</code>) and an
 * optional "Append" check box for save dialogs.
 * <br><br>
 * The file format set by <code>setFileFilters()</code> counts from the end of the
 * filters list: format <code>k</code> of <code>n</code> filters is the filter at index
 * <code>n - k - 1</code> (so that, with the spreadsheet formats, the format is the writer's
 * format constant).
 */
public class MScanJFileChooser extends JFileChooser
{
	//DATA MEMBERS
	private JCheckBox mAppendCheck = null;

	/**
	 * Creates a file chooser opened in the given directory.
	 *
	 * @param dir the directory to open
	 */
	public MScanJFileChooser(String dir)
	{
		this(dir, false);
	}

	/**
	 * Creates a file chooser opened in the given directory.
	 *
	 * @param dir the directory to open
	 * @param appendOption <code>true</code> to show the "Append" check box
	 */
	public MScanJFileChooser(String dir, boolean appendOption)
	{
		super(dir);
		mAppendCheck = new JCheckBox("Append");
		setAccessory(mAppendCheck);
		setAppendOption(appendOption);
	}

	/**
	 * Shows or hides the "Append" check box.
	 *
	 * @param show <code>true</code> to show it
	 */
	public void setAppendOption(boolean show)
	{
		mAppendCheck.setVisible(show);
		if (!show)
		{
			mAppendCheck.setSelected(false);
		}
	}

	/**
	 * Checks whether the user asked to append to the selected file.
	 *
	 * @return <code>true</code> if the "Append" check box is shown and checked
	 */
	public boolean getAppend()
	{
		return mAppendCheck.isVisible() && mAppendCheck.isSelected();
	}

	/**
	 * Sets a filter from an extension and a description.
	 *
	 * @param filter an array with the extension and the description
	 */
	public void setFileFilter(String[] filter)
	{
		setFileFilter(new MScanJFileFilter(filter[0], filter[1], true));
	}

	/**
	 * Adds a filter for each extension and description pair.
	 *
	 * @param filters an array of {extension, description} pairs
	 */
	public void setFileFilters(String[][] filters)
	{
		for (String[] f : filters)
		{
			addChoosableFileFilter(new MScanJFileFilter(f[0], f[1], true));
		}
	}

	/**
	 * Selects the filter of the given file format.
	 *
	 * @param format the file format, counted from the end of the filters list
	 */
	public void setFileFormat(int format)
	{
		FileFilter[] filters = getFormatFilters();
		int index = filters.length - format - 1;

		if (index >= 0 && index < filters.length)
		{
			setFileFilter(filters[index]);
		}
	}

	/**
	 * Returns the file format of the selected filter.
	 *
	 * @return the file format, counted from the end of the filters list; -1 if none
	 */
	public int getFileFormat()
	{
		FileFilter[] filters = getFormatFilters();

		for (int i = 0; i < filters.length; i++)
		{
			if (filters[i] == getFileFilter())
			{
				return filters.length - i - 1;
			}
		}
		return -1;
	}

	/**
	 * Returns the extensions of the selected filter.
	 *
	 * @return the extensions, or <code>null</code> if the filter has none
	 */
	public String[] getFileFormatExtension()
	{
		if (getFileFilter() instanceof MScanJFileFilter)
		{
			return ((MScanJFileFilter) getFileFilter()).getExtensions();
		}
		return null;
	}

	/**
	 * Returns the selected file, with the first extension of the selected filter
	 * appended when its name has none of the filter's extensions.
	 *
	 * @return the selected file, or <code>null</code> if none
	 */
	public File getSelectedFileWithExt()
	{
		File file = getSelectedFile();

		if (file != null && getFileSelectionMode() != DIRECTORIES_ONLY
				&& getFileFilter() instanceof MScanJFileFilter)
		{
			MScanJFileFilter filter = (MScanJFileFilter) getFileFilter();
			if (!filter.hasExtension(file.getName()))
			{
				file = new File(file.getPath() + filter.getExtensions()[0]);
			}
		}
		return file;
	}

	// the choosable filters, without the accept-all filter
	private FileFilter[] getFormatFilters()
	{
		FileFilter[] all = getChoosableFileFilters();
		int n = 0;

		for (FileFilter f : all)
		{
			if (f != getAcceptAllFileFilter())
			{
				all[n++] = f;
			}
		}
		return java.util.Arrays.copyOf(all, n);
	}
}
