package ixvevo.ms.msms.interfaces;

import java.util.Vector;

import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

/**
 * A source of MS/MS results: a sample of an experiment or a result file being viewed.
 */
public interface MsMsSample
{
	public MsMsFileHeader getHeader();

	public String getName();

	public boolean isMerged();

	public int getMergedCount();

	/**
	 * @return The samples (or names) merged in this one, or null.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getMergedList();

	public String getMsDataFile();

	public double[] getPhRange();

	public int getQueriesCount(boolean nonNullOnly);

	public Vector<MsMsProteinHit> getProteinsList();

	public MsMsQuery[] getQueries();
}
