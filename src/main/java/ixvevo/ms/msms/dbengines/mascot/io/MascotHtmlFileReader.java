/*
 * Builds MS/MS queries from a saved Mascot HTML report by parsing it with Swing's HTML parser.
 * RowsCallback gathers the text of each table row and tracks the current protein hit, taken either
 * from a row whose first cell is "N." or from loose "N. accession" text. It passes each peptide
 * row to parseRow, which creates or reuses the query with that number in mQueriesMap and adds an
 * assignment for the current protein. When parsing ends, readFile puts the queries into numbered
 * slots and completes them; a bad row is recorded in mErrors and does not stop the read.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Reads a saved Mascot MS/MS search result page (peptide summary report, HTML). A protein hit
 * starts with its number and accession ("1. P02769 Mass: 69248 Score: 350 ..."); its peptide
 * table rows hold Query, Observed, Mr(expt), Mr(calc), Delta, Miss, Score, Expect, Rank and
 * Peptide ("K.LVNELTEFAK.T"). A peptide matched in several proteins becomes one assignment with
 * all of them.
 */
public final class MascotHtmlFileReader extends MsMsFileReader
{
	/**
	 * Sorted by query number, so the queries passed to setQueries come in number order; a new map
	 * is made on each readFile.
	 */
	private TreeMap<Integer, MsMsQuery> mQueriesMap = null;
	
	public MascotHtmlFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException
	{
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_HTML), filename, scanConfig);
	}
	
	@Override
	public String readLine() throws IOException
	{
		return super.readLine(true, 0.95);
	}
	
	@Override
	public void readFile() throws MScanException
	{
		openFile();
		if (mWorker != null)
		{
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading Mascot HTML file...", (int)mWorker.mProgress);
		}
		mQueriesMap = new TreeMap<Integer, MsMsQuery>();
		// Index 1 is "MIS", the MS/MS ions search, which is the only kind of report this reader
		// handles.
		mHeader.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
		try
		{
			// The third argument tells the parser to ignore the charset, so a charset meta tag in
			// the page does not stop the parse.
			new ParserDelegator().parse(mBuffer, new RowsCallback(), true);
			if (mQueriesMap.size() == 0)
			{
				throw new MScanException("Mascot HTML file error (no queries in file " + mFilename + ").");
			}
			setQueries(new Vector<MsMsQuery>(mQueriesMap.values()));
			updateQueries();
		}
		catch (IOException e)
		{
			throw new MScanException("Mascot HTML file error (read file). I/O: " + e.getMessage());
		}
		finally
		{
			closeFile();
		}
	}
	
	/**
	 * Adds the peptide of one table row to its query.
	 */
	private void parseRow(ArrayList<String> cells, MsMsProteinHit protein) throws MScanException
	{
		MsMsQuery query = null;
		MsMsAssignment assignment = null;
		String peptide = null;
		double observed, mrExpt;
		int nr;
		
		try
		{
			nr = Integer.parseInt(cells.get(0));
			observed = Double.parseDouble(cells.get(1));
			mrExpt = Double.parseDouble(cells.get(2));
			peptide = cells.get(9);
			// Only a peptide with two distinct dots loses its flanking residues, so
			// "K.LVNELTEFAK.T" becomes "LVNELTEFAK"; text with one dot or none is kept as it is.
			if (peptide.indexOf('.') != peptide.lastIndexOf('.'))
			{
				peptide = peptide.substring(peptide.indexOf('.') + 1, peptide.lastIndexOf('.'));
			}
			assignment = new MsMsAssignment(peptide, "");
			assignment.setCalcMass(Double.parseDouble(cells.get(3)));
			assignment.setMissedCleavagesCount(Integer.parseInt(cells.get(5)));
			assignment.setScore(Double.parseDouble(cells.get(6)));
			assignment.setEValue(MathFun.toPrecision(Double.parseDouble(cells.get(7)), 8));
			if (protein != null)
			{
				assignment.addProteinHit(protein, (char[])null, (int[])null);
			}
			// Only the first row of a query number sets its m/z, mass and charge; later rows with
			// that number only add assignments.
			if ((query = mQueriesMap.get(nr)) == null)
			{
				query = new MsMsQuery(nr);
				query.setMz(observed);
				query.setMass(mrExpt);
				// If p is the m/z of zero mass at charge 1, then observed = (Mr + z·p)/z, so
				// Mr/(observed − p) gives z; the result is rounded to the nearest whole charge.
				query.setCharge((int)Math.round(mrExpt / (observed - MassTools.getMz(0.0, 1))));
				mQueriesMap.put(nr, query);
			}
			query.addAssignment(assignment, true);
		}
		catch (NumberFormatException e)
		{
			// The caller catches this and adds the message to mErrors, so the remaining rows are
			// still read.
			throw new MScanException("Mascot HTML file error (parse peptide). Number format in row: " + cells);
		}
	}
	
	/**
	 * Collects the text of each table row, and the protein hit that the rows belong to.
	 */
	private final class RowsCallback extends HTMLEditorKit.ParserCallback
	{
		/**
		 * Null outside a row, so cells found outside any TR are ignored.
		 */
		private ArrayList<String> mCells = null;
		private StringBuilder mCell = null;
		private MsMsProteinHit mProtein = null;
		/**
		 * Set when "N." stands alone as text, so the next non-empty text outside cells is read as
		 * the accession.
		 */
		private boolean mNextIsAccession = false;
		
		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
		{
			if (tag == HTML.Tag.TR)
			{
				mCells = new ArrayList<String>();
			}
			else if ((tag == HTML.Tag.TD || tag == HTML.Tag.TH) && mCells != null)
			{
				mCell = new StringBuilder();
			}
		}
		
		@Override
		public void handleEndTag(HTML.Tag tag, int pos)
		{
			if ((tag == HTML.Tag.TD || tag == HTML.Tag.TH) && mCell != null)
			{
				mCells.add(mCell.toString().trim());
				mCell = null;
			}
			else if (tag == HTML.Tag.TR && mCells != null)
			{
				// A first cell such as "3." marks a protein header row, and its second cell holds
				// the accession.
				if (mCells.size() >= 2 && mCells.get(0).matches("\\d+\\."))
				{
					mProtein = new MsMsProteinHit(parseProteinId(mCells.get(1)));
				}
				else if (mCells.size() >= 10 && mCells.get(0).matches("\\d+") &&
						mCells.get(1).matches("[0-9.]+"))
				{
					try
					{
						parseRow(mCells, mProtein);
					}
					catch (MScanException e)
					{
						mErrors.add(e.getMessage());
					}
				}
				mCells = null;
			}
		}
		
		@Override
		public void handleText(char[] data, int pos)
		{
			String text = new String(data).trim();
			
			if (mCell != null)
			{
				// Several text pieces in one cell are joined with single spaces.
				mCell.append(mCell.length() > 0 ? " " : "").append(text);
			}
			else if (mNextIsAccession && text.length() > 0)
			{
				mProtein = new MsMsProteinHit(parseProteinId(text));
				mNextIsAccession = false;
			}
			else if (text.matches("\\d+\\.(\\s+\\S+.*)?"))
			{
				if (text.matches("\\d+\\."))
				{
					mNextIsAccession = true;
				}
				else
				{
					// For "1. P02769 Mass: 69248", the text after the first dot goes to
					// parseProteinId, which picks out the accession.
					mProtein = new MsMsProteinHit(parseProteinId(text.substring(text.indexOf('.') + 1)));
				}
			}
		}
	}
}
