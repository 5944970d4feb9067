/*
 * Reads a tab-separated MSparky list file into MS/MS queries. readFile opens the file and takes
 * the first line as a header through getColumns, which learns which column holds each field.
 * readQueries then turns every later non-blank line into a query via parseQuery, which hands the
 * sequence and protein cells to parseSequence and parseProteins. Variable PTMs found in sequences
 * are registered in the header's PTM symbol map. That map then supplies the symbols for each
 * assignment, so the map built in the constructor is shared by all rows.
 */
package ixvevo.ms.msparky.io;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msparky.MSparkyTools;

public class MSparkyListFileReader extends MsMsFileReader
{
	/**
	 * Zero-based column indices found in the header row; -1 means the column was not found.
	 */
	public int mPresentColumn;
	public int mSequenceColumn;
	public int mDataColumn;
	public int mMzColumn;
	public int mRtColumn;
	public int mProteinColumn;
	
	
	public MSparkyListFileReader(String filename, MsMsScanConfig config) throws MScanException
	{
		super(MsMsFileTools.getFileFormat(20), filename, config);
		
		mPresentColumn = -1;
		mSequenceColumn = -1;
		mDataColumn = -1;
		mMzColumn = -1;
		mRtColumn = -1;
		mProteinColumn = -1;
		
		// Variable PTMs start empty and are added by parseSequence as rows are read.
		mHeader.addFixedPTM("Carbamidomethyl (C)");
		mHeader.setVariablePTMsMap(new PTMSymbolsMap());
	}
	
	/**
	 * @see {@link MsMsFileReader#readLine()}
	 */
	@Override
	public String readLine() throws IOException
	{
		return super.readLine(true, 0.8);
	}
	
	@Override
	public void readFile() throws MScanException
	{
		Vector tempQueries = null;
		Vector<MsMsQuery> queriesVector = null;
		
		openFile();
		if (mWorker != null)
		{
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading list file...", (int) mWorker.mProgress);
		}
		tempQueries = new Vector<MsMsQuery>(300, 100);
		
		try
		{
			// The header row must be read before any data line, since parseQuery relies on the
			// column indices it sets.
			if (getColumns())
			{
				queriesVector = readQueries();						
			}
			else
			{
				throw new MScanException("MSparky list file error (wrong format "
					+ "in file: " + mFilename + ").");
			}
			
			if (queriesVector == null || queriesVector.size() == 0)
			{
				throw new MScanException("MSparky list file error (no queries in file "
					+ mFilename + ").");
			}
			else
			{
				setQueries(queriesVector);
				updateQueries();
			}
		}
		catch (MScanException ex)
		{
			throw ex;
		}
		finally
		{
			// Runs on success and on failure, so the file is closed even when the format is wrong
			// or no queries were read.
			closeFile();
		}
	}
	
	
	/////////////////////////////////////////////////////////////
	//                        PRIVATE                          //
	/////////////////////////////////////////////////////////////
	
	private Vector<MsMsQuery> readQueries() throws MScanException
	{
		Vector<MsMsQuery> queries = null;
		MsMsQuery query = null;
		String line = null;
		int counter = 1;
		
		try
		{
			queries = new Vector<MsMsQuery>(300, 100);
			while ((line = readLine()) != null)
			{
				query = parseQuery(line, counter);
				if (query != null)
				{
					queries.add(query);
					// Only counted when a query was made, so blank lines leave no gaps in query
					// numbers.
					counter++;
				}
			}
		}
		catch (IOException ex)
		{
			throw new MScanException("MSparky list file error (read queries). I/O in line "
				+ mCurrentLine + ".");
		}
		queries.trimToSize();
		
		return queries;
	}
	
	private boolean getColumns() throws MScanException
	{
		String line = null;
		StringTokenizer tokenizer = null;
		int column = 0;
		String token = null;
		int tokensNum = 0;
		
		try
		{
			if ((line = readLine()) != null)
			{
				tokenizer = new StringTokenizer(line, "\t");
				tokensNum = tokenizer.countTokens();
				
				for (column = 0; column < tokensNum; column++)
				{
					token = tokenizer.nextToken();
					
					if (token.equals("P"))
					{
						mPresentColumn = column;	
					}
					else if (token.equals("Sequence"))
					{
						mSequenceColumn = column;
					}
					else if (token.equals("m/z"))
					{
						mMzColumn = column;
					}
					else if (token.equals("RT"))
					{
						mRtColumn = column;
					}
					else if (token.equals("Protein"))
					{
						mProteinColumn = column;
					}
					else if (token.equals("Volume") 
						|| token.equals("Fit height") 
						|| token.equals("Data height"))
					{
						// If several of these data columns are present, the last one in the header
						// wins.
						mDataColumn = column;
					}
				}
			}
		}
		catch (IOException ex)
		{
			throw new MScanException("MSparky list file error (get columns in file "
				+ mFilename + ").");
		}
		
		// An empty file leaves both indices at -1, so it is reported as a wrong format.
		return (mSequenceColumn != -1 && mDataColumn != -1);
	}
	
	/**
	 * @param line
	 * @param queryNum (query's number in a file) 
	 * @return parsed query, or null for an empty line
	 * @throws NumberFormatException
	 * @throws MScanException
	 */
	private MsMsQuery parseQuery(String line, int queryNum) 
		throws NumberFormatException, MScanException
	{
		MsMsQuery q = null;
		StringTokenizer tokenizer = null;
		int column = 0;
		int tokensNum = 0;
		String token = null;
		boolean present = true;
		
		line = line.trim();
		if(line.length() > 0)
		{
			// Splitting with a negative limit keeps empty fields, so every value stays in its own
			// column. Empty cells other than the sequence are left unset.
			String[] tokens = line.split("\t", -1);
			
			if ((tokensNum = tokens.length) >= 2)
			{
				q = new MsMsQuery(queryNum);
				
				for (column = 0; column < tokensNum; column++)
				{
					token = tokens[column];
					// An empty sequence cell is not skipped, so it reaches parseSequence, has no
					// tokens and fails the line.
					if (token.length() == 0 && column != mSequenceColumn)
					{
						continue;
					}
					
					if (column == mPresentColumn)
					{
						// Columns are handled left to right, so the present flag only affects the
						// data value if its column comes before the data column; it defaults to
						// true.
						present = token.equals("1");
					}
					
					if (column == mSequenceColumn)
					{
						parseSequence(token, q);
					}
					else if (column == mProteinColumn)
					{
						parseProteins(token, q);	
					}
					else if (column == mMzColumn)
					{
						q.setMz(Double.parseDouble(token));	
					}
					else if (column == mRtColumn)
					{
						q.setRt(Float.parseFloat(token));	
					}
					else if (column == mDataColumn)
					{
						q.setPrecursorIntensity(present ? Double.parseDouble(token) : Double.NaN);	
					}
				}

				// Done after the loop because the not-assigned name needs the m/z, charge and RT
				// from other columns.
				if (q.getAssignment(0).getSequence().equals("NA"))
				{
					q.getAssignment(0).setSequence(MsMsAssignment.getNotAssignedName(
						q.getMz(), q.getCharge(), q.getRt()));
					q.getAssignment(0).setScore(DbEngineScoring.NA);
				}
			}
			else
			{
				// A non-blank line with no tab yields one field and aborts the whole file.
				throw new MScanException("Incorrect line format");
			}
		}
		
		return q;
	}
	
	
	private void parseSequence(String token, MsMsQuery query) 
		throws NumberFormatException, MScanException
	{
		Vector<PTM> ptms = null;
		MsMsAssignment assignment = null;
		StringTokenizer tokenizer = new StringTokenizer(token);
		int tokensNum = tokenizer.countTokens();
		String sequence = null;
		String[] sequenceParts = null;
		
		// The cell must hold exactly two whitespace-separated parts: the sequence text and a
		// charge token.
		if (tokensNum == 2)
		{
			// sequence parsing
			sequence = tokenizer.nextToken();
			// PTMs are added to the header before text2sequence so the symbol map can give them
			// symbols.
			if ((ptms = MSparkyTools.getPTMs(sequence)) != null)
			{
				for (int j = 0; j < ptms.size(); j++)
				{
					mHeader.addVariablePTM(ptms.get(j));
				}
			}
			sequenceParts = MSparkyTools.text2sequence(sequence, mHeader.getVariablePTMsMap());
			
			// assignment
			assignment = new MsMsAssignment(sequenceParts[0], sequenceParts[1]);
			assignment.setScore(0);
			query.addAssignment(assignment, true);
			
			// charge parsing
			String chargeString = tokenizer.nextToken();
			// Keeps the characters from index 2 up to the closing parenthesis, e.g. "(+2)" gives
			// "2". A token without ')' makes indexOf return -1, and substring then throws.
			chargeString = chargeString.substring(2, chargeString.indexOf(")"));
			query.setCharge(Byte.parseByte(chargeString));
		}
		else
		{
			throw new MScanException("Incorrect sequence format");
		}
	}
	
	private void parseProteins(String token, MsMsQuery query) 
		throws NumberFormatException, MScanException
	{
		MsMsAssignment assignment = null;
		StringTokenizer tokenizer = null;
		int tokensNum = -1;
		MsMsProteinHit hit = null;
		
		// Hits are only attached when the query already has a first assignment, which
		// parseSequence adds.
		if ((assignment = query.getAssignment(0)) != null)
		{
			tokenizer = new StringTokenizer(token, ",");
			
			tokensNum = tokenizer.countTokens();
			for (int j = 0; j < tokensNum; j++)
			{
				// Each comma-separated entry becomes its own hit with an empty name.
				hit = new MsMsProteinHit(tokenizer.nextToken());
				hit.setName("");
				assignment.addProteinHit(hit, null, null);
			}
		}
	}
}
