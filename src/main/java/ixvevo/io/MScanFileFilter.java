package ixvevo.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name ends with one of the extensions, ignoring case. With no extension it
 * accepts directories only.
 */
public final class MScanFileFilter implements FileFilter
{
	String[] mExtensions = null;
	boolean mDirectories = false;

	/**
	 * Instanciate a single extension file filter (directories only if no extension is given)
	 *
	 * @param pextension
	 */
	public MScanFileFilter(final String pextension)
	{
		// A null or empty extension switches to directory-only mode.
		if (pextension == null || pextension.length() <= 0)
		{
			mDirectories = true;
		}
		else
		{
			mExtensions = new String[1];
			mExtensions[0] = pextension.toUpperCase();
			mDirectories = false;
		}
	}

	/**
	 * Instanciate a file filter for multiple extensions (directories only if no extension is given)
	 *
	 * @param pextensions
	 */
	public MScanFileFilter(final String[] pextensions)
	{
		if (pextensions == null || pextensions.length == 0)
		{
			mDirectories = true;
		}
		else
		{
			mExtensions = new String[pextensions.length];
			for (int lcpt = 0; lcpt < pextensions.length; lcpt++)
			{
				// Each entry must be non-null, since toUpperCase is called on it.
				mExtensions[lcpt] = pextensions[lcpt].toUpperCase();
			}
			mDirectories = false;
		}
	}

	@Override
	public boolean accept(File pfile)
	{
		if (pfile != null)
		{
			if (mDirectories == true)
			{
				if (pfile.isDirectory())
				{
					return true;
				}
			}
			else
			{
				for (int lcpt = 0; lcpt < mExtensions.length; lcpt++)
				{
					// Plain suffix test: "CSV" matches "a.csv" and also "xcsv". Include the dot in
					// the extension to require it.
					if (pfile.getName().toUpperCase().endsWith(mExtensions[lcpt]))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
