package ixvevo.ms.msms.io;

import java.io.Serializable;

/**
 * One supported MS/MS file format, as registered by MsMsFileTools: its id, the database engine
 * that writes it, its display name, its file extensions and whether it holds peptide
 * sequences and spectra.
 */
public class MsMsFileFormat implements Serializable
{
	private static final long serialVersionUID = 4137259028561347801L;
	
	private int mId = -1;
	private int mDbEngine = -1;
	private String mName = null;
	private String[] mExtensions = null;
	private boolean mSequences = false;
	private boolean mSpectra = false;
	
	public MsMsFileFormat(int id, int dbEngine, String name, String[] extensions,
			boolean sequences, boolean spectra)
	{
		mId = id;
		mDbEngine = dbEngine;
		mName = name;
		mExtensions = extensions;
		mSequences = sequences;
		mSpectra = spectra;
	}
	
	public int getId()
	{
		return mId;
	}
	
	public int getDbEngine()
	{
		return mDbEngine;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public String[] getExtenstion()
	{
		return mExtensions;
	}
	
	public boolean hasSequences()
	{
		return mSequences;
	}
	
	public boolean hasSpectra()
	{
		return mSpectra;
	}
	
	@Override
	public String toString()
	{
		return mName;
	}
}
