package ixvevo.ms.msparky.io;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msparky.MSFit;
import ixvevo.ms.msparky.MSparkyTools;

/**
 * MSparky save file reader
 * 
 */
public class MSparkySaveFileReader extends MsMsFileReader {

	/**
	 * read MSparky save file
	 * @param filename name of MSparky save file
	 * @param config MS/MS search (validation) configuration
	 * @throws MScanException file read error
	 */
	public MSparkySaveFileReader(String filename, MsMsScanConfig config)
	throws MScanException
	{
		// The header only exists once the superclass constructor returns, so the PTM map is
		// attached here; parseQuery adds the PTMs found in each note's sequence to it.
		super(MsMsFileTools.getFileFormat(21), filename, config);
		
		// MSparky save file contains modified peptides
		mHeader.setVariablePTMsMap(new PTMSymbolsMap());
	} // end Constructor

	/**
	 * read line from input
	 * (overloaded for blocked reading)
	 * @return line or null for EOF
	 */
	@Override
	public String readLine()
	throws IOException
	{
		// Every read in this class, including the format check and the query parsing, goes through
		// this blocked variant with the arguments true and 0.8.
		return super.readLine(true, 0.8);
	} // end readLine( )

	/**
	 * read MSparky save file data - load in mHeader & mQueries
	 */
	@Override
	public void readFile()
	throws MScanException
	{
		openFile();

		// initialize progress values
		if (mWorker != null) {
			// Progress starts at the lower bound of the range this reader was given.
			mWorker.mProgress = mMinWorkerProgress; // start of allocated progress space
			mWorker.updateProgress("Loading save file...", (int)mWorker.mProgress);
		}
		
		new Vector<MsMsQuery>(300, 100);
		Vector<MsMsQuery> queryRs = null;
		try {
			// check file format
			if (checkFormat() == false)
				throw new MScanException("MSparky save file error (wrong format in file: " + mFilename + ").");

			// read queries
			queryRs = readQueries();
			// An empty result counts as an error just like a null one, so a normal return always
			// leaves at least one query.
			if ((queryRs != null) && (queryRs.size() > 0)) {
				// assign queries to results
				setQueries(queryRs);

				// update queries
				updateQueries();
			}
			else
				throw new MScanException("MSparky save file error (no queries in file " + mFilename + ").");

		}
		catch (MScanException e) {
			throw e;
		}
		finally {
			// Runs on every exit, including a failed format check or an empty file.
			closeFile();
		}
	} // end readFile( )
	
	/**
	 * check file for errors
	 * @return true file has correct format
	 */
	@Override
	protected boolean checkFormat()
	throws MScanException
	{
		String		   line;
		
		try {
			// check 1st line - MSparky save file
			line = readLine();
			// Only an exact match of the whole first line passes; an empty file (null) fails.
			if (line == null || line.equals("<sparky save file>") == false)
				return false;
			else // MSparky save file
				return true;
		}
		catch (IOException e) {
			throw new MScanException("MSparky save file error (check format in file " + mFilename + ").");
		}
	} // end checkFormat( )

	/**
	 * read queries from open file reader
	 * @return queries
	 */
	private
	Vector<MsMsQuery> readQueries()
	throws MScanException
	{
		Vector<MsMsQuery> queryRs = null;
		String			  line;
		MsMsQuery		  query = null;
		int				  queryIndex = 1; // 1st index = 1

		try {
			// read queries
			queryRs = new Vector<MsMsQuery>(300, 100);
			while ((line = readLine()) != null) {
				// Other lines are ignored here; parseQuery reads the rest of each block itself,
				// through its "type label" line.
				if (line.startsWith("Processing") == true) {
					// parse search parameters (cutoffs)
					parseSearchParams(line);
				}
				else if (line.startsWith("type peak") == true) {
					// parse query
					if ((query = parseQuery(line, queryIndex)) != null) {
						queryRs.add(query);
						// Advanced only for kept queries, so indexes stay 1, 2, 3... even when
						// blocks are dropped.
						queryIndex++; // increase for the next query
					}
				}
			}
		}
		catch (IOException e) {
			// Only I/O errors are wrapped here; a NumberFormatException from parsing a note is
			// passed on unchanged.
			throw new MScanException("Save file error (read queries). I/O in line " + mCurrentLine + ".");
		}

		// trim capacity
		queryRs.trimToSize( );

		// return queries
		return queryRs;
	} // end readQueries( )

	/**
	 * parse search parameters (cutoffs); currently ignored
	 * @param line search parameters line
	 */
	private
	void parseSearchParams(String line)
	{
	} // end parseSearchParams( )

	/**
	 * parse query from line
	 * @param line query line
	 * @param queryIndex query index, beginning with 1
	 * @return query, with assignments if they exist; null if no valid note was read
	 */
	private
	MsMsQuery parseQuery(String line, int queryIndex)
	throws IOException, NumberFormatException, MScanException
	{
		// Reads up to and including the "type label" line. The query is kept only if a note with
		// an even token count was read. It is also dropped when its intensity is NaN and the
		// config asks for NaN queries to be removed.
		MsMsQuery	  query = null;				// return query
		MsMsAssignment assignment = null;		// DB assignment
		boolean		  found = false;			// label found
		boolean		  noteFound = false;		// label note found
		double[][]	  isoDistrib = new double[2][]; // [0] isodistrib [1] isomass
		MSFit[]		  fits = null;				// MS fits
		int			  bestFitIndex = 0;			// index of best fit in fits array
		
		// initialize query
		query = new MsMsQuery(queryIndex);

		// parse lines up to the label block of the query
		while (((line = readLine()) != null) && (line.startsWith("type label") == false)) {
			if (line.startsWith("_found=") == true) {
				// "_found" item
				StringTokenizer tokens = new StringTokenizer(line, "_=");
				// For example, _found=1" splits into "found" and 1". The value is cut at the first
				// double quote, and only exactly 1 sets the flag.
				if (tokens.countTokens( ) == 2) {
					tokens.nextToken( ); // skip "found"
					line = tokens.nextToken( ); // value
					if (Integer.parseInt(line.substring(0, line.indexOf("\""))) == 1)
						found = true;
				}
			}
			else if (line.startsWith("note") == true) {
				// "note" item - specific data for the query and for hits
				noteFound = true;

				// replace decoy protein symbol "RS_" (since "_" means also end of a tag, and therefore
				// it could not be used in StringTokenizer) by "RS|", that needs to be changed back
				// when a hit is built
				line = replaceDecoyProteins(line.substring(line.indexOf("sequence")).replace('"', ' ').trim());
				// Text before "sequence" is dropped and quotes become spaces. Both '=' and '_'
				// split the text, so sequence=PEPTIDE_emass=799.4_charge=2 gives three label/value
				// pairs.
				StringTokenizer tokens = new StringTokenizer(line, "=_");
				// An odd count means a label or value is missing. The line is skipped with a
				// warning, and the note flag is reset.
				if (tokens.countTokens( ) % 2 == 0) { // otherwise flag error, but don't stop - just skip the invalid line
					while (tokens.hasMoreTokens( )) {
						String tkn = tokens.nextToken( ); // label
						line = tokens.nextToken( ); // value

						if (tkn.equals("sequence") == true) {
							Vector<PTM> ptms;
							if ((ptms = MSparkyTools.getPTMs(line)) != null)
								for (int i = 0; i < ptms.size( ); i++)
									mHeader.addVariablePTM(ptms.get(i));

							String[] sequence = MSparkyTools.text2sequence(line, mHeader.getVariablePTMsMap( ));
							assignment = new MsMsAssignment(sequence[0], sequence[1]);
							query.addAssignment(assignment, true); // add as single
						}
						else if (tkn.equals("emass") == true)
							query.setMass(Double.parseDouble(line));
						else if (tkn.equals("cmass") == true) {
							// cmass and score only reach an assignment if the sequence pair came
							// earlier in the same line.
							if (assignment != null)
								assignment.setCalcMass(Double.parseDouble(line));
						}
						else if (tkn.equals("charge") == true) {
							// The m/z uses the mass held at this moment, so emass must come before
							// charge in the line.
							query.setCharge(Byte.parseByte(line));

							// calculate query mz from mass and charge
							query.setMz(MassTools.getMz(query.getMass( ), query.getCharge( )));
						}
						else if (tkn.equals("mrt") == true)
							query.setRt(Double.parseDouble(line));
						else if (tkn.equals("proteins") == true)
							// proteins assignments - "," separated
							parseProteins(line, query);
						else if (tkn.equals("found") == true) {
							if (Integer.parseInt(line) == 1)
								found = true;
						}
						else if (tkn.equals("isodistrib")) // isodistrib
							isoDistrib[0] = parseIsodistrib(line);
						else if (tkn.equals("isomass")) // isomass
							isoDistrib[1] = parseIsodistrib(line);
						else if (tkn.equals("score") == true) {
							// assignment score
							if (assignment != null)
								assignment.setScore(Double.parseDouble(line));
						}
						// if not here, skip
					}
					// if unassigned, replace sequence by the not assigned name
					if (assignment.getSequence( ).equals("NA") == true) {
						// An "NA" sequence gets a name built from m/z, charge and retention time,
						// plus the fixed score -100001.0.
						assignment.setSequence(MsMsAssignment.getNotAssignedName(query.getMz( ), query.getCharge( ),
																				query.getRt( )));
						assignment.setScore(DbEngineScoring.NA);
					}
				}
				else {
					// wrong line format - skip
					mWarnings.add("WARNING: wrong line format (" + line + ")");

					// turn flag down, since this note is invalid
					noteFound = false;
				}
			} // note found
			else if ((line.startsWith("fits_params") == true) && (line.startsWith("fits_params_") == false)) {
				// build envelopes from fit parameters
				fits = MSFit.parseFits(line);
			}
			else if (line.startsWith("best_fit") == true) {
				// The line is split on whitespace, so "best_fit 2" gives index 2. Any other token
				// count keeps index 0.
				StringTokenizer tokens = new StringTokenizer(line);
				if (tokens.countTokens( ) == 2) { // 1st token is best_fit
					tokens.nextToken( ); // 1st token is a 'best_fit' string
					line = tokens.nextToken( );
					bestFitIndex = Integer.parseInt(line);
				}
			}
			// next query detected before a valid note
			else if (line.startsWith("id ") == true) {
				// An "id " line ends the block early only while no valid note has been read; after
				// one, it is ignored.
				if (noteFound == false)
					break;
			}
		} // end while - parse line

		// create query
		if (noteFound == true) {
			// bestFitIndex is used directly as an index into fits.
			if ((fits != null) && (found == true)) {
				// set query info from best fit
				setQueryValue(query, fits[bestFitIndex], isoDistrib);
				// Fit values overwrite the note's m/z and retention time. This happens after
				// setQueryValue, so peak selection used the note's charge.
				query.setMz(fits[bestFitIndex].getMz( ));
				query.setRt(fits[bestFitIndex].getRt( ));
			}
			else {
				// NaN marks the query so the removal check below can drop it when configured.
				query.setPrecursorIntensity(Double.NaN);
				query.setSpectrumQuality(Double.NaN);
			}

			// check NaN requirement
			if (Double.isNaN(query.getPrecursorIntensity( )) &&
				(mHeader.getScanConfig( ).mMSparkyRemoveNaNQueries == true))
				query = null;
		}
		else
			query = null;

		return query;
	} // end parseQuery( )

	/**
	 * set query value (intensity & correlation)
	 * @param query query item
	 * @param fit MS fit	
	 * @param isoDistrib isotopic distribution
	 */
	private
	void setQueryValue(MsMsQuery query, MSFit fit, double[][] isoDistrib) {
		double	  queryValue = 0;
		int[]	  indexes = null;

		// mMSparkyPeaks 0 uses the first peak height only. A value of 1 or 2 uses at most that
		// many peaks, and any other value uses all peaks. mMSparkyValue 0 sums heights; otherwise
		// volumes are summed.
		if (mHeader.getScanConfig( ).mMSparkyPeaks == 0) {
			// height of the first peak only
			queryValue = fit.getPeakHeight(1); // index starts at 1
		}
		else {
			int max = 0;
			if (mHeader.getScanConfig( ).mMSparkyPeaks == 1)
				max= 1;
			else if (mHeader.getScanConfig( ).mMSparkyPeaks == 2)
				max = 2;
			else
				max = fit.getPeaksCount( );
	
			// get indexes
			indexes = getPeaks(fit, isoDistrib, query.getCharge( ), max);
			queryValue = (mHeader.getScanConfig( ).mMSparkyValue == 0 ? fit.sumPeakHeights(indexes) : fit.sumPeakVolumes(indexes));
		}

		// With this option a zero becomes NaN, so the NaN removal in parseQuery also drops such
		// queries.
		if (mHeader.getScanConfig( ).mMSparkyReplaceZeros == true) {
			// replace 0 by NaN
			if (queryValue == 0)
				queryValue = Double.NaN;
		}
		query.setPrecursorIntensity(queryValue);
		// Quality is always the fit's envelope R-square, whatever peak settings are used.
		query.setSpectrumQuality(fit.getMzEnvRSquare( ));
	} // end setQueryValue( )

	/**
	 * max - number of peaks to accept (if available)
	 * @return indexes of accepted peaks
	 */
	private
	int [] getPeaks(MSFit fit, double[][] isoDistrib, byte charge, int max)
	{
		int[] indexes = null;
		
		// max is capped at the fit's peak count.
		max = Math.min(max, fit.getPeaksCount( ));
		// If either isoDistrib entry is missing, or the first distribution value is exactly 1,
		// peaks are taken in their stored order.
		if ((isoDistrib[0] == null) || (isoDistrib[1] == null) || (isoDistrib[0][0] == 1)) // first peaks in order
			indexes = MathFun.setRange(1, max + 1);
		else {
			// sort
			indexes = MathFun.setRange(0, isoDistrib[0].length);
			IndexedHSort.sort(isoDistrib[0], indexes);
			// This replaces the caller's isoDistrib[1] with the reordered masses.
			isoDistrib[1] = MathFun.reorder(isoDistrib[1], indexes, false); // reorder masses accordingly

			// reduce and convert to peak index
			max = Math.min(max, isoDistrib[1].length);
			indexes = new int[max];
			for (int i = 0; i < max; i++) {
				// Masses are taken from the end of the sorted order, converted to m/z with the
				// query charge, and mapped to a fit peak index.
				indexes[i] = fit.getPeakIndex(MassTools.getMz(isoDistrib[1][isoDistrib[1].length - i - 1], charge),
											  charge);
			}

		}

		return indexes;
	} // end getPeaks( )

	/**
	 * parse isodistrib/isomass values
	 * @param line peaks values as string
	 */
	private
	double[] parseIsodistrib(String line)
	throws NumberFormatException, MScanException
	{
		StringTokenizer tokens;
		double[]        distrib = null;
		int			    size = 0; // num of elements - as many as "," separated tokens

		tokens = new StringTokenizer(line, ","); // values comma separated
		// For example, "1,0.6,0.2" gives {1.0, 0.6, 0.2}. An empty string or one made only of
		// commas returns null, not an empty array.
		if ((size = tokens.countTokens( )) > 0) {
			distrib = new double[size];
			for (int i = 0; i < size; i++)
				distrib[i] = Double.parseDouble(tokens.nextToken( ));
		}

		return distrib;
	} // end parseIsodistrib( )

	/**
	 * replace in line decoy protein symbol 'RS_' with 'RS|', to avoid
	 * parsing problems (since "_" also terminates "name=value" sequence,
	 * and "|" does not)
	 * @param line line
	 * @return changed line
	 */
	private 
	String replaceDecoyProteins(String line) {
		int index = -1;
		// no replacement if line does not include decoy proteins
		if ((((index = line.indexOf("proteins")) != -1) &&
			 (line.indexOf("RS_", index) != -1)))
		{
			StringBuffer strBuff = new StringBuffer(line.substring(0, index));
			strBuff.append(line.substring(index).replace("RS_", "RS|"));
			line = strBuff.toString( );
		}
		return line;
	} // end replaceDecoyProteins( )

	/**
	 * parse proteins from line and build hits, assignments are already part of query
	 * @param line line
	 * @param query query whose first assignment receives the hits
	 */
	private
	void parseProteins(String line, MsMsQuery query)
	throws NumberFormatException, MScanException
	{
		StringTokenizer tokens;		   // tokenizer
		int				size = -1;	   // num of tokens
		MsMsAssignment assignment = null;
		
		// search 1st assignment
		if ((assignment = query.getAssignment(0)) != null) {
			// Hits go to the first assignment only. Nothing happens if there is none yet, so
			// "proteins" must follow "sequence" in the note.
			tokens = new StringTokenizer(line, ",");
			size = tokens.countTokens( );

			// build a hit for each protein
			MsMsProteinHit hit = null;
			for (int i = 0; i < size; i++) {
				line = tokens.nextToken( );
				// Undoes replaceDecoyProteins, so hit names keep "RS_".
				line = line.replace("RS|", "RS_");
				hit = new MsMsProteinHit(line);
				hit.setName("");
				assignment.addProteinHit(hit, null, null);
			} // end protein parsing
		} // end assignment found
	} // end parseProteins( )

} // end MSparkySaveFileReader
