/*
 * Writes queries as a Mascot MGF file. writeHeader emits global KEY=value lines, each only when
 * the header holds a value and the matching config flag is on, then a blank line. writeQuery emits
 * one BEGIN IONS to END IONS block per query with TITLE, PEPMASS, CHARGE, optional RTINSECONDS and
 * SCANS, and the peak list. The keys and formats mirror what the MGF reader parses, so header
 * parameters, charges and precursor intensities round-trip.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;

public final class MascotMgfFileWriter extends QueriesFileWriter
{
    /********************************************************************************
     * Constructor
     *******************************************************************************/
    public MascotMgfFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException
    {
	super(filename, config);
    }
    /********************************************************************************
     * Writes header
     *******************************************************************************/
    @Override
    public void writeHeader(MsMsSample sample) throws MScanException
    {
	MsMsFileHeader header = sample.getHeader();

	writeHeader(header);
    }

    @Override
    public void writeHeader(MsMsSample[] samples) throws MScanException
    {
	MsMsFileHeader mergedHeader = null;
	// Several samples are written under one merged header; otherwise the first sample's header is
	// used, and an empty array throws ArrayIndexOutOfBoundsException at samples[0].
	if (samples.length > 1)
	{	    
	    mergedHeader = MsMsFileHeader.getMergedHeader(samples);
	    writeHeader(mergedHeader);
	}
	else
	    writeHeader(samples[0].getHeader());
    }

    public void writeHeader(MsMsFileHeader header) throws MScanException
    {
	StringBuffer buf = null;
	Iterator iter = null;
	Map.Entry entry = null;

	Vector fixedPTMs, variablePTMs;

	try
	{
	    // Parameters are written as "_name = value" under a lone '#' line and end with a blank
	    // line; the reader drops the '_' and trims around '=', so they read back unchanged.
	    if (header.getParams() != null && header.getParams().size() > 0 && mConfig.mMgfParams)
	    {
		writeLine("#");
		iter = header.getParams().entrySet().iterator();
		while (iter.hasNext())
		{
		    entry = (Map.Entry)iter.next();
		    buf = new StringBuffer("_");
		    buf.append((String)entry.getKey());
		    buf.append(" = ");
		    buf.append((String)entry.getValue());
		    writeLine(buf.toString());
		}
		writeLine("");
	    }

	    if (header.getTypeOfSearch() != null &&
		header.getTypeOfSearch().length() > 0 && mConfig.mMgfTypeOfSearch)
	    {
		buf = new StringBuffer("SEARCH=");
		buf.append(header.getTypeOfSearch());
		writeLine(buf.toString());
	    }

	    if (header.getUser() != null && header.getUser().length() > 0 && mConfig.mMgfUser)
	    {
		buf = new StringBuffer("USERNAME=");
		buf.append(header.getUser());
		writeLine(buf.toString());
	    }

	    if (header.getUserMail() != null && header.getUserMail().length() > 0 && mConfig.mMgfUserMail)
	    {
		buf = new StringBuffer("USEREMAIL=");
		buf.append(header.getUserMail());
		writeLine(buf.toString());
	    }

	    if (header.getSearchTitle() != null &&
		    header.getSearchTitle().length() > 0 && mConfig.mMgfSearchTitle)
	    {
		buf = new StringBuffer("COM=");
		buf.append(header.getSearchTitle());
		writeLine(buf.toString());
	    }

	    // Only null is checked here, so an empty instrument name still writes "INSTRUMENT=".
	    if (header.getInstrumentName() != null && mConfig.mMgfInstrument)
	    {
		buf = new StringBuffer("INSTRUMENT=");
		buf.append(header.getInstrumentName());
		writeLine(buf.toString());
	    }

	    if (header.getEnzymeName() != null && header.getEnzymeName().length() > 0 && mConfig.mMgfEnzyme)
	    {
		buf = new StringBuffer("CLE=");
		buf.append(header.getEnzymeName());
		writeLine(buf.toString());
	    }

	    // -1 marks an unset count, the same sentinel used for the tolerances below.
	    if (header.getMissedCleavages() != -1 && mConfig.mMgfMissedCleavages)
	    {
		buf = new StringBuffer("PFA=");
		buf.append(String.valueOf(header.getMissedCleavages()));
		writeLine(buf.toString());
	    }

	    if (header.getFixedPTMsCount() > 0 && mConfig.mMgfFixedMods)
	    {
		// The copy keeps the iTRAQ corrections from changing the header's own list. Both
		// corrections, when enabled, apply in this order to the same copy.
		fixedPTMs = new Vector(header.getFixedPTMsList());
		if (header.isITraq() && mConfig.mMgfCorrectITraqFixed)		    
		    iTraqTools.correctITraqPTMs(fixedPTMs, header.getITraqType(), iTraqConfig.ITRAQ_FIXED_PTMS, true);
		if (header.isITraq() && mConfig.mMgfCorrectITraqC)
		    iTraqTools.correctITraqPTMs(fixedPTMs, header.getITraqType(), iTraqConfig.ITRAQ_C_PTMS, false);

		buf = new StringBuffer("MODS=");
		buf.append(PTMTools.createPTMNamesString(fixedPTMs, ",", false));
		writeLine(buf.toString());
	    }

	    if (header.getVariablePTMsCount() > 0 && mConfig.mMgfVariableMods)
	    {
		variablePTMs = new Vector(header.getVariablePTMsList());
		if (header.isITraq() && mConfig.mMgfCorrectITraqVariable)
		    iTraqTools.correctITraqPTMs(variablePTMs, header.getITraqType(), iTraqConfig.ITRAQ_VARIABLE_PTMS, true);

		buf = new StringBuffer("IT_MODS=");
		buf.append(PTMTools.createPTMNamesString(variablePTMs, ",", false));
		writeLine(buf.toString());
	    }

	    if (header.getParentMassValues() != null &&			    
		header.getParentMassValues().length() > 0 && mConfig.mMgfMass)
	    {
		buf = new StringBuffer("MASS=");
		buf.append(header.getParentMassValues());
		writeLine(buf.toString());
	    }

	    // The tolerance and its unit are always written as a pair, so TOLU appears only together
	    // with TOL.
	    if (header.getParentMMD() != -1.0d && mConfig.mMgfParentMMD)
	    {
		buf = new StringBuffer("TOL=");
		buf.append(header.getParentMMD());
		writeLine(buf.toString());

		buf = new StringBuffer("TOLU=");
		buf.append(header.getParentMMDUnitName());
		writeLine(buf.toString());

	    }

	    if (header.getFragmentMMD() != -1.0d && mConfig.mMgfFragmentMMD)
	    {
		buf = new StringBuffer("ITOL=");
		buf.append(header.getFragmentMMD());
		writeLine(buf.toString());

		buf = new StringBuffer("ITOLU=");
		buf.append(header.getFragmentMMDUnitName());
		writeLine(buf.toString());
	    }

	    if (header.getCharges() != null &&
		   header.getCharges().length() > 0 && mConfig.mMgfCharge)
	    {
		buf = new StringBuffer("CHARGE=");
		buf.append(header.getCharges());				
		writeLine(buf.toString());
	    }

	    if (header.getQuantitation() != null &&
		   header.getQuantitation().length() > 0 && mConfig.mMgfQuantitation)
	    {
		buf = new StringBuffer("QUANTITATION=");
		buf.append(header.getQuantitation());
		writeLine(buf.toString());
	    }
	    
	    // REPTYPE is fixed to "peptide" and depends only on a search type being present and its
	    // own flag.
	    if (header.getTypeOfSearch() != null &&
		header.getTypeOfSearch().length() > 0 && mConfig.mMgfReport)
	    {
		buf = new StringBuffer("REPTYPE=");
		buf.append("peptide");
		writeLine(buf.toString());
	    }
	    

	    // The blank line separates the header from the first BEGIN IONS block.
	    mBuffer.newLine();
	}
	catch(IOException e)
	{
		throw new MScanException("Error while writing header of file:\n"+
					 mFilename);
	}
    }
    
    /********************************************************************************
     * Writes query
     *******************************************************************************/
    @Override
    public int writeQuery(MsMsQuery query) throws MScanException
    {
	boolean ok = false;
	
	MsMsSpectrum spectrum = null;
	StringBuffer buf = null;
	double number = 0.0d;
	int intVal = 0;
	
	// A null query, or one with no spectrum or no peaks, writes nothing and returns 0.
	if (query != null && (spectrum = query.getSpectrum()) != null &&
	    spectrum.getPeaksCount() != 0)
	{
		try
		{
			// Setting ok before writing is safe for the count: an IOException throws, so the
			// method returns 1 only after the whole block has been written.
			ok = true;

			buf = new StringBuffer("BEGIN IONS");
			writeLine(buf.toString());

			buf = new StringBuffer("TITLE=");			

			// Without a full label the title is built from the scan, rt and source file, e.g.
			// "TITLE=Scan 12 (rt=3.4) [name]"; a sub-sample index past the file list prints "-".
			if (mConfig.mWriteFullLabel)
			    buf.append(query.getLabel());
			else
			{
			    buf = new StringBuffer("TITLE="+"Scan ");
			    buf.append(query.getScan());
			    buf.append(" (rt=");
			    buf.append(MathFun.toPrecision(query.getRt(), 1));
			    buf.append(") [");
			    if (mFiles != null && query.getSubSample() < mFiles.length)
				buf.append(mFiles[query.getSubSample()]);
			    else
				buf.append("-");
			    buf.append("]");
			}
			writeLine(buf.toString());

			buf = new StringBuffer("PEPMASS=");
			number = query.getMz();
			buf.append(MathFun.toPrecision(number, mConfig.mMassPrecision));
			buf.append(" ");
			// The stored log10 intensity is turned back into a raw value with two decimals, e.g.
			// 3.0 becomes 1000.0.
			buf.append(MathFun.toPrecision(Math.pow(10.0d, query.getPrecursorIntensity()), 2));
			writeLine(buf.toString());

			buf = new StringBuffer("CHARGE=");
			// The leading '+' gives "+2", which the reader strips again.
			buf.append("+");
			buf.append(query.getCharge());
			writeLine(buf.toString());

			number = query.getRtInSec();
			// A negative value means no retention time, and the line is omitted; SCANS below
			// follows the same rule.
			if (number >= 0)
			{
			    buf = new StringBuffer("RTINSECONDS=");
			    buf.append(MathFun.toPrecision(number, 1));
			    writeLine(buf.toString());
			}

			intVal = query.getScan();
			if (intVal >= 0)
			{
			    buf = new StringBuffer("SCANS=");
			    buf.append(intVal);
			    writeLine(buf.toString());
			}

			for (int i = 0; i < spectrum.getPeaksCount(); i++)
			{
			    buf = new StringBuffer("");
			    // Only the m/z is rounded to the configured precision; the intensity is written as
			    // stored.
			    buf.append(MathFun.toPrecision(spectrum.getPeakMz(i), mConfig.mMassPrecision));
			    buf.append(" ");
			    buf.append(spectrum.getPeakIntensity(i));
			    writeLine(buf.toString());
			}			

			buf = new StringBuffer("END IONS");
			writeLine(buf.toString());

			// A blank line separates consecutive blocks.
			mBuffer.newLine();
		}
		catch(IOException e)
		{
			throw new MScanException("Error while writing queries to file:\n"+
						 mFilename);
		}
	}
	
	return ok ? 1 : 0;
    }   
}
