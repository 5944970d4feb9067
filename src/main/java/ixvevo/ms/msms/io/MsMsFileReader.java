package ixvevo.ms.msms.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * Base of every MS/MS result and spectrum file reader. A reader is built for one file (or
 * stream) and one scan configuration; readFile fills the header and the queries, which the
 * caller then takes through getHeader, getQueries and createHashes. Errors and warnings found
 * while reading are kept in the lists of MScanFile.
 */
public abstract class MsMsFileReader extends MScanTextFileReader implements MsMsSample
{
	/** Search and file information, holding the scan configuration. */
	protected MsMsFileHeader mHeader = null;
	/** Queries indexed by query number - 1; a slot is null when the file has no such query. */
	protected MsMsQuery[] mQueries = null;
	/** Raw file names of merged samples found in query titles, in order of appearance. */
	private LinkedHashMap<String, Integer> mMergedSamples = null;
	
	public MsMsFileReader(MsMsFileFormat format, String filename, MsMsScanConfig config)
			throws MScanException
	{
		super(filename);
		init(format, config);
	}
	
	public MsMsFileReader(MsMsFileFormat format, InputStreamReader reader, String filename,
			MsMsScanConfig config) throws MScanException
	{
		super(reader, filename);
		init(format, config);
	}
	
	private void init(MsMsFileFormat format, MsMsScanConfig config)
	{
		mHeader = new MsMsFileHeader(format);
		if (config != null)
		{
			mHeader.setScanConfig(config);
		}
		mHeader.setFileName(mFilename);
		mQueries = new MsMsQuery[0];
		mMergedSamples = new LinkedHashMap<String, Integer>();
	}
	
	/**
	 * Reads the whole file: header, queries and their assignments.
	 */
	public abstract void readFile() throws MScanException;
	
	/**
	 * Reads one line, counting it and moving the worker progress as the reader needs.
	 */
	@Override
	public abstract String readLine() throws IOException;
	
	/**
	 * Tells whether the file has the expected format.
	 */
	protected boolean checkFormat() throws MScanException
	{
		return true;
	}
	
	public MsMsFileHeader getHeader()
	{
		return mHeader;
	}
	
	public boolean isMerged()
	{
		return mHeader.isMerged();
	}
	
	public int getMergedCount()
	{
		return mHeader.getMergedCount();
	}
	
	public Vector<Sample> getMergedList()
	{
		return mHeader.getMergedList();
	}
	
	public String getMsDataFile()
	{
		return mHeader.getMsDataFile();
	}
	
	/**
	 * A result file carries no pH range: the whole scale.
	 */
	public double[] getPhRange()
	{
		return new double[] {0.0, 14.0};
	}
	
	public int getQueriesCount(boolean nonNullOnly)
	{
		int count = 0;
		
		for (MsMsQuery query : mQueries)
		{
			if (!nonNullOnly || query != null)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * @return the protein hits of the queries read, built as createHashes builds them
	 */
	public Vector<MsMsProteinHit> getProteinsList()
	{
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		
		try
		{
			createHashes(proteins, new LinkedHashMap<String, MsMsPeptideHit>());
		}
		catch (MScanException e)
		{
			mErrors.add(e.getMessage());
		}
		return new Vector<MsMsProteinHit>(proteins.values());
	}
	
	public MsMsFileFormat getFileFormat()
	{
		return mHeader.getFileFormat();
	}
	
	public boolean hasSequences()
	{
		return mHeader.hasSequences();
	}
	
	public MsMsQuery[] getQueries()
	{
		return mQueries;
	}
	
	/**
	 * @param nr the query number (from 1)
	 * @return the query, or null when there is no query with that number
	 */
	public MsMsQuery getQuery(int nr)
	{
		if (mQueries == null || nr < 1 || nr > mQueries.length)
		{
			return null;
		}
		return mQueries[nr - 1];
	}
	
	public MsMsQuery getFirstNonEmptyQuery()
	{
		if (mQueries != null)
		{
			for (MsMsQuery query : mQueries)
			{
				if (query != null)
				{
					return query;
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets the queries, each at the slot of its number; the array is as long as the largest
	 * query number.
	 */
	protected void setQueries(Vector<MsMsQuery> queries)
	{
		int maxNr = 0;
		
		for (MsMsQuery query : queries)
		{
			maxNr = Math.max(maxNr, query.getNr());
		}
		setQueries(queries, maxNr);
	}
	
	/**
	 * Sets the queries, each at the slot of its number.
	 * @param queriesCount the number of queries in the file; the array is made longer when a
	 * query number exceeds it
	 */
	protected void setQueries(Vector<MsMsQuery> queries, int queriesCount)
	{
		for (MsMsQuery query : queries)
		{
			queriesCount = Math.max(queriesCount, query.getNr());
		}
		mQueries = new MsMsQuery[queriesCount];
		for (MsMsQuery query : queries)
		{
			if (query.getNr() > 0)
			{
				mQueries[query.getNr() - 1] = query;
			}
		}
	}
	
	/**
	 * Completes the queries once they are read: a query without assignments gets a "not
	 * assigned" one, the decoy status of every assignment is set from the configured decoy
	 * protein prefixes, and the header gets the queries count.
	 */
	protected void updateQueries()
	{
		MsMsProteinHit naProtein = new MsMsProteinHit("N/A");
		
		if (mQueries == null)
		{
			mQueries = new MsMsQuery[0];
		}
		for (MsMsQuery query : mQueries)
		{
			if (query != null && query.getAssignmentsCount() == 0)
			{
				query.addAssignment(MsMsAssignment.createNotAssigned(query, naProtein), false);
			}
		}
		FdrTools.setDecoy(mQueries, mHeader.getScanConfig().mDecoyProteinId);
		mHeader.setQueriesCount(mQueries.length);
	}
	
	/**
	 * Sets the header's merged samples list when the query titles named more than one raw file.
	 */
	protected void updateMerged()
	{
		Vector<Sample> samples = null;
		
		if (mMergedSamples.size() > 1)
		{
			samples = new Vector<Sample>(mMergedSamples.size());
			for (String name : mMergedSamples.keySet())
			{
				samples.add(new Sample(name));
			}
			mHeader.setMergedList(samples, MsMsFileHeader.MERGE_MASCOT);
			mHeader.reorderMergedList();
		}
	}
	
	/**
	 * Finds the raw file a merged query comes from. The file name is the text between the last
	 * brackets of the title, plain ("[run1.raw]") or URL-encoded ("%5brun1%2eraw%5d").
	 * @param title the query title line
	 * @return the index of the file among the files met so far, 0 when the title names none
	 */
	protected int parseMergedSample(String title)
	{
		String name = null;
		String lower = title.toLowerCase();
		int begin, end;
		Integer index = null;
		
		if ((begin = title.lastIndexOf('[')) != -1 && (end = title.indexOf(']', begin)) != -1)
		{
			name = title.substring(begin + 1, end);
		}
		else if ((begin = lower.lastIndexOf("%5b")) != -1 && (end = lower.indexOf("%5d", begin)) != -1)
		{
			name = title.substring(begin + 3, end);
		}
		if (name == null || name.trim().length() == 0)
		{
			return 0;
		}
		if ((index = mMergedSamples.get(name)) == null)
		{
			index = mMergedSamples.size();
			mMergedSamples.put(name, index);
		}
		return index;
	}
	
	/**
	 * Reads the scan number ("Scan 512", "scan=512", "scans=512"), with the retention time
	 * ("(rt=34.5)", in minutes) when asked, and the merged sample (when the scan configuration
	 * asks for merge information) from a spectrum title such as "Scan 512 (rt=34.5) [run1.raw]".
	 * @param readRt true to set the query retention time from the title too
	 */
	protected void parseScanTitle(MsMsQuery query, String title, boolean readRt)
	{
		Matcher matcher = null;
		
		if ((matcher = Pattern.compile("(?i)scans?[ =:]+(\\d+)").matcher(title)).find())
		{
			query.setScan(Integer.parseInt(matcher.group(1)));
		}
		if (readRt && (matcher = Pattern.compile("(?i)\\(rt=([0-9.]+)\\)").matcher(title)).find())
		{
			query.setRt(Double.parseDouble(matcher.group(1)));
		}
		if (mHeader.getScanConfig().mGetMerge)
		{
			query.setSubSample(parseMergedSample(title));
		}
	}
	
	/**
	 * Gets the protein id from a protein title, as the configured database writes it (for
	 * example "P12345" from "sp|P12345|ALBU_HUMAN" for UniProt); for other databases, the first
	 * word of the title.
	 */
	protected String parseProteinId(String title)
	{
		String id = null;
		int db = mHeader.getScanConfig().mDb;
		
		title = title.trim();
		if (db > DbTools.DB_OTHER)
		{
			id = DbTools.createFastaRecord(">" + title, db).getId();
		}
		if (id == null || id.length() == 0)
		{
			id = title.split("\\s+")[0];
		}
		return id;
	}
	
	/**
	 * Splits a protein name written in the database's FASTA style ("name OS=organism GN=gene")
	 * into the name, organism and gene of the protein.
	 */
	protected void parseProteinName(MsMsProteinHit protein)
	{
		FastaRecord record = null;
		
		if (protein.getName() == null || protein.getName().length() == 0)
		{
			return;
		}
		record = DbTools.createFastaRecord(">" + protein.getId() + " " + protein.getName(),
				mHeader.getScanConfig().mDb);
		if (record.getName() != null && record.getName().length() > 0)
		{
			protein.setName(record.getName());
		}
		if (record.getOrganism() != null && record.getOrganism().length() > 0)
		{
			protein.setOrganism(record.getOrganism());
		}
		if (record.getGene() != null && record.getGene().length() > 0)
		{
			protein.setGene(record.getGene());
		}
	}
	
	/**
	 * Sets each assignment's score delta to the next lower score in the list (ordered by rank):
	 * tied scores share the delta of the next lower distinct score and the last gets 0.
	 */
	protected void updateScoreDelta(Vector<MsMsAssignment> assignments)
	{
		int last = assignments.size() - 1;
		
		if (last < 0)
		{
			return;
		}
		assignments.get(last).setScoreDelta(0);
		for (int i = last - 1; i >= 0; i--)
		{
			if (assignments.get(i).getScore() == assignments.get(i + 1).getScore())
			{
				assignments.get(i).setScoreDelta(assignments.get(i + 1).getScoreDelta());
			}
			else
			{
				assignments.get(i).setScoreDelta(MathFun.toPrecision(
						assignments.get(i).getScore() - assignments.get(i + 1).getScore(), 2));
			}
		}
	}
	
	/**
	 * Adds the assignments (ordered by rank) to the query: with the scan configuration's
	 * mOnlyFirstAssignment, only the leading ones tied with rank 1; otherwise all.
	 */
	protected void addAssignments(MsMsQuery query, Vector<MsMsAssignment> assignments)
	{
		for (MsMsAssignment assignment : assignments)
		{
			if (mHeader.getScanConfig().mOnlyFirstAssignment &&
					assignment.getScore() < assignments.get(0).getScore())
			{
				break;
			}
			query.addAssignment(assignment, false);
		}
	}
	
	/**
	 * Fills the proteins (by accession) and peptides (by sequence) hashes from the queries read.
	 */
	public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteins,
			LinkedHashMap<String, MsMsPeptideHit> peptides) throws MScanException
	{
		SampleTools.createHashes(mQueries, peptides, proteins, null, 0.0, 0.0);
	}
	/**
	 * Recounts the header's scan info from the queries left (a filter sets removed queries to
	 * null), with the counts Sample.updateScanInfo gives a sample.
	 */
	public void updateScanInfo()
	{
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		MsMsScanInfo info = new MsMsScanInfo();
		int[] queriesCount = new int[mQueries.length];

		try
		{
			createHashes(proteins, peptides);
		}
		catch (MScanException e)
		{
			mErrors.add(e.getMessage());
		}
		info.mQueryCount = getQueriesCount(true);
		info.mQueryOverThreshCount = info.mQueryCount;
		info.mPeptideCount = peptides.size();
		info.mPeptideAssignedToProtCount = info.mPeptideCount;
		info.mProteinCount = proteins.size() - (proteins.containsKey("N/A") ? 1 : 0);
		for (MsMsPeptideHit peptide : peptides.values())
		{
			if (!peptide.isNA())
				info.mPeptideAssignedToSeqCount++;
			if (peptide.getProteinsCount() == 1 && peptide.getProtein("N/A") != null)
				info.mPeptideAssignedToProtCount--;
			for (int i = 0; i < peptide.getQueriesCount(); i++)
			{
				int nr = peptide.getQuery(i).getNr() - 1;
				if (queriesCount[nr] == 0 && !peptide.isNA())
					info.mQueryAssignedToSeqCount++;
				else if (queriesCount[nr] == 1)
					info.mQueryAssignedToMultSeqCount++;
				queriesCount[nr]++;
			}
		}
		mHeader.setScanInfo(info);
	}
}
