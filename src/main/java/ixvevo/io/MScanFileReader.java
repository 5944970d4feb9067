/*
 * Adds an optional Reader to the file record, and the one-argument constructor leaves it null.
 */
package ixvevo.io;

import java.io.Reader;

public class MScanFileReader extends MScanFile
{
	protected Reader mReader = null;

	public MScanFileReader(final String pname)
	{
		super(pname);
	}

	public MScanFileReader(final String pname, final Reader preader)
	{
		super(pname);
		this.mReader = preader;
	}

	public Reader getReader()
	{
		return mReader;
	}
}
