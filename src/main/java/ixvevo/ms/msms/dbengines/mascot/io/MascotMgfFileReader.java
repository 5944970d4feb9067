/*
 * Reads a Mascot MGF file into queries with their peak spectra. readFile opens the file, and
 * readParameters parses the global KEY=value header into mHeader until the first BEGIN IONS line,
 * recording in mIonsFound whether it stopped there. readQueries then treats that consumed line as
 * the first block start, and parseQuery reads each block up to END IONS. Queries are numbered from
 * 1 in file order, handed to the superclass, then updateQueries and updateMerged run. The file is
 * closed in every case, and a header-only scan configuration skips the query stage.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.model.MsSoftware;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

public final class MascotMgfFileReader extends MsMsFileReader
{	
    // Set by readParameters() when it consumed a BEGIN IONS line.
    private boolean mIonsFound = false;
    /********************************************************************************
     * Constructor
     *******************************************************************************/
    public MascotMgfFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException
    {
	// The format descriptor comes from the MGF constant, so both constructors report the same
	// format.
	super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_MGF), filename, scanConfig);
    }
    public MascotMgfFileReader(InputStreamReader stream, String filename, MsMsScanConfig scanConfig)
	    throws MScanException
    {
	super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_MGF), stream, filename, scanConfig);
    }
    /*******************************************************************************
     * Reads a line
     ******************************************************************************/
    @Override
    public String readLine() throws IOException
    {
	// Every line read in this class, header and peaks alike, goes through this override, so the
	// flag and factor passed here apply to all of them.
	return super.readLine(true, 0.95d);
    }
    /*******************************************************************************
     * Reads file
     ******************************************************************************/
    @Override
    public void readFile() throws MScanException
    {
	Vector<MsMsQuery> queries;

	// The file must be open before readParameters reads from it, and the finally block below
	// closes it even when parsing throws.
	openFile();

	if (mWorker != null)
	{
	    mWorker.mProgress = mMinWorkerProgress;
	    mWorker.updateProgress("Loading MGF file...", (int)mWorker.mProgress);
	}

	try
	{
	    // This must run before readQueries: it consumes the first BEGIN IONS line and sets
	    // mIonsFound, which readQueries relies on to start the first block.
	    readParameters();
	    if (!mHeader.getScanConfig().mOnlyHeader)
	    {		
		// A file whose header is never followed by a BEGIN IONS block ends up with an empty vector
		// and is rejected here.
		if ((queries = readQueries()) == null || queries.size() == 0)
		    throw new MScanException("Mascot MGF file error (no queries in file "+mFilename+").");

		super.setQueries(queries);

		// setQueries runs first, so these two updates see the freshly read queries.
		updateQueries();
		updateMerged();
	    }
	}
	catch(MScanException e)
	{
	    throw e;
	}
	finally
	{
	    closeFile();
	}
    }
    /*******************************************************************************
     * Reads param
     ******************************************************************************/
    private void readParameters() throws MScanException
    {
	String line = null;
	int separatorPos = 0;
	String value, name;

	int paramsCount = 0;
	String param;

	MsSoftware software = null;

	mHeader.getDB(paramsCount);
	try
	{
	    // The header ends at the first line that begins with "BEGIN IONS" in exactly that case.
	    // Header lines are not trimmed, so a leading space hides a key.
	    while ((line = readLine()) != null && !line.startsWith("BEGIN IONS"))
	    {
		// Blank and '#' lines are skipped. A key matched by no branch below is silently ignored,
		// for example REPTYPE written by the MGF writer.
		if (line.length() == 0 || line.startsWith("#"))
		    continue;

		if (line.startsWith("COM="))
		{
		    // The value keeps any surrounding spaces here; only TOLU, ITOLU and underscore
		    // parameters are trimmed below.
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setSearchTitle(value);
		}
		else if (line.startsWith("USERNAME="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setUser(value);
		}
		else if (line.startsWith("USEREMAIL="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setUserMail(value);
		}
		else if (line.startsWith("INSTRUMENT="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setInstrument(new MsMsFragmentation(value));
		}		
		else if (line.startsWith("MASS="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setParentMassValues(value);
		}
		else if (line.startsWith("CHARGE="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setCharges(value);
		}		
		else if (line.startsWith("PFA="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    // parseInt rejects surrounding spaces, and the resulting NumberFormatException is
		    // reported below with the offending line.
		    mHeader.setMissedCleavages(Integer.parseInt(value));
		}
		else if (line.startsWith("TOL="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setParentMMD(Double.parseDouble(value));		    
		}
		else if (line.startsWith("TOLU="))
		{
		    value = line.substring(line.indexOf("=")+1).trim();
		    mHeader.setParentMMDUnitName(value);
		}
		else if (line.startsWith("ITOL="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setFragmentMMD(Double.parseDouble(value));
		}
		else if (line.startsWith("ITOLU="))
		{
		    value = line.substring(line.indexOf("=")+1).trim();
		    mHeader.setFragmentMMDUnitName(value);
		}
		else if (line.startsWith("SEARCH="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setTypeOfSearch(value);
		    // Any search type other than "MIS" aborts the whole read. This MScanException is not
		    // caught by the handlers below and propagates as is.
		    if (!mHeader.getTypeOfSearch().equals("MIS"))
			throw new MScanException("Unsupported type of search");
		}
		else if (line.startsWith("DECOY="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    // Only the exact value "1" changes the decoy type; any other value leaves the header
		    // default.
		    if (value.equals("1"))
			mHeader.setDbDecoyType(2);
		}
		else if (line.startsWith("QUANTITATION="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setQuantitation(value);
		}
		else if (line.startsWith("CLE="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setEnzymeName(value);
		}
		else if (line.startsWith("MODS="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setFixedPTMs(value);
		}
		else if (line.startsWith("IT_MODS="))
		{
		    value = line.substring(line.indexOf("=")+1);
		    mHeader.setVariablePTMs(value);
		}
		else if (line.startsWith("_"))
		{
		    // "_NAME = value" yields name "NAME" and value "value", both trimmed; a line without
		    // '=' keeps the whole text as the name with an empty value.
		    param = line.substring(1);
		    name = param;
		    value = "";

		    separatorPos = param.indexOf("=");
		    if (separatorPos != -1)
		    {
			value = param.substring(separatorPos+1).trim();
			name = param.substring(0, separatorPos).trim();
		    }

		    // This parameter is recorded both as a software entry and, through addParam below, as
		    // an ordinary parameter.
		    if (name.equals("DISTILLER_MDRO_VERSION"))
		    {			
			software = new MsSoftware("Mascot Distiller", value);
			mHeader.addSoftware(software);
		    }

		    mHeader.addParam(name, value);
		}	
	    }
	    // A non-null line means the loop stopped on BEGIN IONS rather than at end of file.
	    mIonsFound = line != null;
	}
	catch(IOException e)
	{
	    throw new MScanException("Mascot MGF file error (read paramters). I/O"+
		    " in line "+mCurrentLine+".");
	}
	catch(NumberFormatException e)
	{
	    throw new MScanException("Mascot MGF file error (read paramters). Number format in line "+
		    mCurrentLine+":\n"+line);
	}
	catch(IndexOutOfBoundsException e)
	{
	    throw new MScanException("Mascot MGF file error (read paramters). Index out of bounds in line "+
		    mCurrentLine+":\n"+line);
	}	
    }
    /********************************************************************************
     * Reads queries
     *******************************************************************************/
    private Vector<MsMsQuery> readQueries() throws MScanException
    {
	String line = null;
	Vector<MsMsQuery> queries = null;
	MsMsQuery query = null;

	// queriesNum is both the next query number and, while it is 1, the signal to use the BEGIN
	// IONS line that readParameters already consumed.
	int queriesNum = 1;

	try
	{
	    queries = new Vector<MsMsQuery>();
	    // the first "BEGIN IONS" line was already consumed by readParameters()
	    while ((line = queriesNum == 1 && mIonsFound ? "BEGIN IONS" : readLine()) != null)
	    {
		line = line.trim();
		// Lines outside blocks are skipped until a block start, matched here ignoring case, unlike
		// the header loop.
		if (line.startsWith("#") || !line.toUpperCase().startsWith("BEGIN IONS"))
		    continue;

		if ((query = parseQuery()) == null)
		    continue;

		// Numbers are consecutive from 1 in file order, replacing the 0 that parseQuery gives each
		// query.
		query.setNr(queriesNum++);
		queries.add(query);
	    }
	}
	catch(IOException e)
	{
	    throw new MScanException("Mascot MGF file error (read queries). I/O in line "+
		    mCurrentLine+".");
	}
	queries.trimToSize();

	return queries;
    }
    /********************************************************************************
     * Parses query
     *******************************************************************************/
    private MsMsQuery parseQuery() throws MScanException
    {
	int posIdx = -1;
	String line = null;
	MsMsQuery query = null;
	MsMsSpectrum spectrum = null;
	Vector<MsPeak> peaks = null;
	StringTokenizer strTokens = null;
	double tmpNumber = 0.0d;

	// The 0 is replaced by readQueries once the query is accepted.
	query = new MsMsQuery(0);
	peaks = new Vector<MsPeak>();
	try
	{
	    while ((line = readLine()) != null)
	    {
		line = line.trim();
		// End of file also ends the block, and the partial query is still returned.
		if (line.startsWith("END IONS"))
		    break;
		if (line.startsWith("PEPMASS"))
		{
		    // Example: "PEPMASS=512.3 1000" sets m/z 512.3 and stores the intensity as log10, 3.0,
		    // rounded to five decimals; the MGF writer turns it back with 10^x.
		    strTokens = new StringTokenizer(line.substring(line.indexOf("=")+1));
		    query.setMz(Double.parseDouble(strTokens.nextToken()));
		    if (strTokens.hasMoreTokens())
		    {
			tmpNumber = Double.parseDouble(strTokens.nextToken());
			query.setPrecursorIntensity(MathFun.toPrecision(
				Math.log(tmpNumber)/Math.log(10.0d), 5));
		    }
		}
		else if (line.startsWith("CHARGE"))
		{
		    // "+2" and "2+" both become "2", and "2+ and 3+" keeps only the first charge. An empty
		    // value makes charAt throw, which is reported as an index error.
		    line = line.substring(line.indexOf("=")+1).trim();
		    if (line.charAt(0) == '+')
			line = line.substring(1);
		    else if ((posIdx = line.indexOf("+")) != -1)
			line = line.substring(0, posIdx);
		    query.setCharge(Byte.parseByte(line));
		}
		else if (line.startsWith("RTINSECONDS"))
		{			
		    // Commas and '-' both split, so a range such as "120.5-130.2" keeps only its first
		    // value, 120.5.
		    strTokens = new StringTokenizer(line.substring(line.indexOf("=")+1), ",-");
		    if (strTokens.countTokens() > 0)
		    {
			query.setRtInSec(Double.parseDouble(strTokens.nextToken()));
			// After the seconds are set, the current rt is read back and stored again rounded to
			// three decimals.
			query.setRt(MathFun.toPrecision(query.getRt(), 3));
		    }
		}
		else if (line.startsWith("SCANS"))
		{
		    strTokens = new StringTokenizer(line.substring(line.indexOf("=")+1), ",-");
		    if (strTokens.countTokens() > 0)
			query.setScan(Integer.parseInt(strTokens.nextToken()));
		}
		else if (mHeader.getScanConfig().mGetMerge && line.startsWith("TITLE"))
		{
		    query.setLabel(line.substring(line.indexOf("=")+1));
		    query.setSubSample(parseMergedSample(line));
		}
		else if (line.length() > 0 && Character.isDigit(line.charAt(0)))
		{
		    strTokens = new StringTokenizer(line);
		    peaks.add(new MsPeak(Double.parseDouble(strTokens.nextToken()),
			    Double.parseDouble(strTokens.nextToken())));
		}
	    }

	    // A block with no peaks returns a query without a spectrum, which the MGF writer later
	    // skips.
	    if (peaks.size() > 0)
	    {
		spectrum = new MsMsSpectrum();
		spectrum.setPeaks(peaks);
		query.setSpectrum(spectrum);
	    }
	}
	catch(IOException e)
	{
	    throw new MScanException("Mascot MGF file error (parse query). I/O"+
		    " in line "+mCurrentLine+".");
	}
	catch(NumberFormatException e)
	{		
	    throw new MScanException("Mascot MGF file error (parse query). "+
		    "Number format in line:\n"+line);
	}
	catch(IndexOutOfBoundsException e)
	{
	    throw new MScanException("Mascot MGF file error (parse query). Index out of "+
		    "bounds in line "+mCurrentLine+":\n"+line);
	}
	catch(NoSuchElementException e)
	{
	    throw new MScanException("Mascot MGF file error (parse query). No such element"+
		    " in line "+mCurrentLine+":\n"+line);
	}

	return query;
    }
    /********************************************************************************
     * Creates hash tables (nothing to do for MGF files)
     *******************************************************************************/
    @Override
    public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteins, LinkedHashMap<String, MsMsPeptideHit> peptides) throws MScanException
    {
    }
}
