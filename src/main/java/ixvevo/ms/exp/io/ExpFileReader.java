/*
 * Base class for experiment file readers. A subclass supplies readFormatInfo and readExperiment,
 * and readFile runs them in that order on the opened file. Any failure becomes an MScanException
 * naming the file and the current line, and the file is closed in every case. The parsed
 * experiment is kept and later fetched with getExperiment.
 */
package ixvevo.ms.exp.io;

import java.io.IOException;
import java.util.NoSuchElementException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.exp.Experiment;

/**
 * <p><code>ExpFileReader</code>: File reader for experiment files.</p>
 * 
 * <p>Implements the general file read mechanism to read in an experiment
 * file.</p>
 * 
 *
 */
public abstract class ExpFileReader extends MScanTextFileReader
{

	protected Experiment mExperiment = null;
	
	protected ExpFileConfig mConfig = null;
	
	public ExpFileReader
	(
		String filename,
		int file_format
	) throws MScanException
	{
		super(filename, null);
		// The config starts out holding only the given format, which getFileFormat reads back.
		mConfig = new ExpFileConfig(file_format);
	}
	
	abstract protected boolean readFormatInfo() throws Exception; 
	abstract protected Experiment readExperiment() throws Exception; 
	
	public void readFile() throws MScanException
	{
		try
		{
			openFile();
			
			// A false return stops before readExperiment. The exception thrown here is itself
			// caught by the MScanException handler below, so the caller gets that line-numbered
			// message instead.
			if (!readFormatInfo())
			{
			    throw new MScanException("Error while reading experiment file: " +
				    mFilename + "\n (unknown format)");
			}

		    // Assigned only after both the format check and the parse succeed.
		    mExperiment = readExperiment();
		}
		catch (MScanException e)
		{
            throw new MScanException("Error while reading experiment file: " +
                mFilename + "\n (line " + mCurrentLine + ", MScan Exception)");
		}
		catch (IOException e)
		{
            throw new MScanException("Error while reading experiment file: " +
                mFilename + "\n (line " + mCurrentLine + ", IO Exception)");
		}
		catch (NumberFormatException e)
		{
            throw new MScanException("Error while reading experiment file: " +
                mFilename + "\n (line " + mCurrentLine + ", Number Format Exception)");
		}
		catch (IndexOutOfBoundsException e)
		{
            throw new MScanException("Error while reading experiment file: " +
                mFilename + "\n (line " + mCurrentLine + ", Out of Bounds Exception)");
		}
		catch (NoSuchElementException e)
		{
            throw new MScanException("Error while reading experiment file: " +
                mFilename + "\n (line " + mCurrentLine + ", Not Such Element Exception)");
		}
		catch (Exception e)
		{
            throw new MScanException("Error while reading experiment file: " +
            mFilename + "\n (line " + mCurrentLine + ", Exception)");
		}
		finally
		{
			// Runs after success or any failure, so the file is closed before the exception
			// reaches the caller.
			closeFile();
		}
	}

	/**
	 * This function overrides the super-class function, reading lines
	 * with fixed options.
	 * @throws IOException
	 */
	@Override
	public String readLine() throws IOException
    {
		return super.readLine(true, 1.0);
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
