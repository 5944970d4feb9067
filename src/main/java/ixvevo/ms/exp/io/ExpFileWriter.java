/*
 * Base class for experiment file writers. writeFile stores the experiment, opens the file, then
 * calls the subclass's writeFormatInfo and writeExperiment in that order, closing the file even on
 * failure.
 */
package ixvevo.ms.exp.io;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Experiment;

public abstract class ExpFileWriter extends MScanTextFileWriter
{
	
	protected Experiment mExperiment = null;

	protected ExpFileConfig mConfig = null;
	
	public ExpFileWriter
    (
    	String filename,
		int file_format
    ) throws MScanException
    {
		super(filename);
		mConfig = new ExpFileConfig(file_format); 
    }

	abstract protected void writeFormatInfo() throws MScanException;
	abstract protected void writeExperiment(Experiment experiment) throws MScanException;

	public void writeFile
    (
	    Experiment experiment
    ) throws MScanException
	{
		try
		{
			mExperiment = experiment;
			openFile(false);
			
			// Exceptions from these steps reach the caller unchanged, after closeFile runs.
			writeFormatInfo();
			writeExperiment(mExperiment);
		}
		finally
		{
			closeFile();
		}
	}

	public Experiment getExperiment()
	{
		return mExperiment;
	}

	public int getFileFormat()
    {
		return mConfig.mFileFormat;
    }

}
