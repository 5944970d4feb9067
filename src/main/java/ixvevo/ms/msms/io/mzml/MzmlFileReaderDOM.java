package ixvevo.ms.msms.io.mzml;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

import uk.ac.ebi.jmzml.model.mzml.ReferenceableParamGroupList;
import uk.ac.ebi.jmzml.xml.io.MzMLUnmarshaller;

/**
 * Provides tools to read mzML peak list files (not implemented).
 */
public class MzmlFileReaderDOM extends MsMsFileReader 
{
	/**
	 * Kept after openFile so the parsed document stays available after the method returns.
	 */
	private MzMLUnmarshaller mMzMlUnmarshaller = null;
	private PTMSymbolsMap mPtmSymbolsMap = null;


        /**
	 * Constructor.
	 * @param pFilename the path to the file
	 * @throws MScanException if reading errors occurred
	 */
	public MzmlFileReaderDOM(String pFilename, MsMsScanConfig pConfig) throws MScanException
	{
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_GENERIC_MZML), pFilename, pConfig);
		mPtmSymbolsMap = new PTMSymbolsMap();
	}


	/**
	 * Not implemented.
	 */
	@Override
	public String readLine() throws IOException
	{
		return null;
	}


	/**
	 * Reads the file (not implemented).
	 */
	@Override
	public void readFile() throws MScanException
	{
		if (mWorker != null)
		{
			// Progress restarts at the lower bound of this reader's share of the worker range.
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading mzML file...", (int)mWorker.mProgress);
		}
                if(checkFormat())
                {
                    openFile();

                    //read header
                    readHeader();

                    // Reading the header counts for a fifth of the range. For example, bounds 10
                    // to 60 add 10.
                    if(mWorker != null)
                            mWorker.incrementProgress(0.2*(mMaxWorkerProgress - mMinWorkerProgress));

                }
		else
			throw new MScanException("mzIdentML file error: incorrect file format");
        }


	/**
	 * Opens the file (not implemented).
	 */
	@Override
	public void openFile() throws MScanException
	{
		ReferenceableParamGroupList referenceableParamGroupList = null;
		try
		{
			mMzMlUnmarshaller = new MzMLUnmarshaller(new File(mFilename));
			referenceableParamGroupList =
                                mMzMlUnmarshaller.unmarshalFromXpath("referenceableParamGroupList", ReferenceableParamGroupList.class);
			System.out.println(referenceableParamGroupList);
		}
		catch (Exception pE)
		{
			// Any parsing exception becomes an MScanException. Only its text is kept in the
			// message.
			throw new MScanException("mzML file error (open file). Exception: " + pE);
		}
	}


	/**
	 * Assigns the queries, numbering them from 1 if they have no numbers
	 * or if the numbering starts at 0.
	 */
	@Override
	protected void setQueries(Vector<MsMsQuery> pQueries)
	{
		// minNr starts high so any number lowers it. maxNr stays -1 only if no query number
		// exceeds -1 or the list is empty.
		int minNr = Integer.MAX_VALUE;
		int maxNr = -1;
		int nr = -1;
		for (MsMsQuery query : pQueries)
		{
			nr = query.getNr();
			if (nr > maxNr)
				maxNr = nr;
			if (nr < minNr)
				minNr = nr;
		}

		// Queries are numbered 1..n in list order. An empty list ends with maxNr 0.
		if (maxNr == -1)
		{
			int nextNr = 1;
			for (MsMsQuery query : pQueries)
				query.setNr(nextNr++);
			maxNr = nextNr - 1;
		}
		else if (minNr == 0)
		{
			// Numbering that starts at 0 is shifted up by one. For example, 0,1,2 becomes 1,2,3
			// with maxNr 3.
			for (MsMsQuery query : pQueries)
				query.setNr(query.getNr() + 1);
			maxNr++;
		}

		// call super method
		super.setQueries(pQueries, maxNr);
	}


	/**
	 * Checks for correct format (not implemented).
	 */
	@Override
	protected boolean checkFormat()
	{
		return true;
	}


	/**
	 * Reads the file header (not implemented).
	 */
	private void readHeader() throws MScanException
	{
	}
}
