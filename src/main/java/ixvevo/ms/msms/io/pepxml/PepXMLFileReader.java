/*
 * Loads a pepXML result file into the reader's query list. readFile opens the file and resets
 * worker progress, has PepXMLParser fill a vector of queries, rejects a file with no queries, and
 * then passes the result through the inherited setQueries, updateQueries and updateMerged steps in
 * that order.
 */
package ixvevo.ms.msms.io.pepxml;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Provides tools to read pepXML peak list files.
 */
public class PepXMLFileReader extends MsMsFileReader
{
	/**
	 * Constructor.
	 * @param pFilename the path to the file
	 * @throws MScanException
	 */
	public PepXMLFileReader(String pFilename, MsMsScanConfig pConfig) throws MScanException
	{
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_GENERIC_PEPXML), pFilename, pConfig);
	}


        @Override
	public void readFile() throws MScanException
	{
		PepXMLParser parser = null;
		Vector<MsMsQuery> queries = null;
		openFile();
		if (mWorker != null)
		{
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading pepXML file...", (int)mWorker.mProgress);
		}
		try
		{
			queries = new Vector<MsMsQuery>(300, 100);
			parser = new PepXMLParser(this, queries);
			parser.readFile("pep XML");
			if (queries == null || queries.size() == 0)
				throw new MScanException("pepXML file error (no queries in file " + mFilename + ").");
			setQueries(queries);
			updateQueries();
			updateMerged();
		}
		catch(MScanException pExc)
		{
			throw pExc;
		}
		finally
		{
			// Runs after success or after the exception, so the file is closed on every exit path
			// from parsing.
			closeFile();
		}
	}


	@Override
	public String  readLine() throws IOException
	{
		return super.readLine(true, 0.95);
	}
}
