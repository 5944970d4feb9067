package ixvevo.ui.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for file choosers, accepting the files whose name ends with one
 * of its extensions (case ignored), e.g. <code>".txt"</code> or <code>".4sparky.dat"</code>,
 * and, if asked, the directories.
 *
 * @see ixvevo.ui.io.MScanJFileChooser
 */
public class MScanJFileFilter extends FileFilter
{
	//DATA MEMBERS
	private String[] mExtensions = null;
	private String mDescription = null;
	private boolean mAcceptDirs = true;

	/**
	 * Creates a filter for one extension.
	 *
	 * @param extension the extension, with its leading dot (e.g. <code>".txt"</code>)
	 * @param description the description of the filter
	 * @param acceptDirs <code>true</code> to also accept directories
	 */
	public MScanJFileFilter(String extension, String description, boolean acceptDirs)
	{
		this(new String[] {extension}, description, acceptDirs);
	}

	/**
	 * Creates a filter for several extensions.
	 *
	 * @param extensions the extensions, with their leading dot
	 * @param description the description of the filter
	 * @param acceptDirs <code>true</code> to also accept directories
	 */
	public MScanJFileFilter(String[] extensions, String description, boolean acceptDirs)
	{
		mExtensions = extensions;
		mDescription = description;
		mAcceptDirs = acceptDirs;
	}

	/**
	 * Checks whether the file is accepted by this filter.
	 *
	 * @param file the file to check
	 * @return <code>true</code> if the file name ends with one of the extensions,
	 * or if it is a directory and directories are accepted
	 */
	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return mAcceptDirs;
		}
		return hasExtension(file.getName());
	}

	/**
	 * Checks whether a file name ends with one of the extensions (case ignored).
	 *
	 * @param name the file name
	 * @return <code>true</code> if the name has one of the extensions
	 */
	public boolean hasExtension(String name)
	{
		String lname = name.toLowerCase();

		for (String ext : mExtensions)
		{
			if (lname.endsWith(ext.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * Returns the extensions of this filter.
	 *
	 * @return the extensions
	 */
	public String[] getExtensions()
	{
		return mExtensions;
	}
}
