/*
 * Reads an X!Tandem result file named by the first command-line argument and keeps queries whose
 * first assignment is a target and which pass the significance test. It writes each kept query as
 * plain text to a path derived from the input with replaceExtension and "out". The constructor
 * drives the run: readQueries fills mFileReader, whose header saveAssignments later needs for PTM
 * definitions. openOutFile then sets mOutBuffer, and writeQuery, saveSpectrum and saveAssignments
 * append lines through writeLine. Any MScanException ends the run with an error message and closes
 * the output.
 */
package apps.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.system.MScanSystemTools;

public class XTandemXmlRead
{
	/**
	 * Set by readQueries and read by saveAssignments for the header's variable and fixed PTMs, so
	 * reading must finish before any query is written.
	 */
	private XTandemFileReader mFileReader = null;
	private BufferedWriter mOutBuffer = null;
	private double mScoreThreshold = 100.0d;

	public XTandemXmlRead(String filepath)
	{
		MsMsQuery[] queries = null;

		try
		{
			System.out.println("Reading file: "+filepath);
			if((queries = readQueries(filepath)) != null)
			{
				System.out.println("Writing queries...");
				// The output file is opened only after reading succeeds, so a failed read creates
				// no output file.
				openOutFile(MScanSystemTools.replaceExtension(filepath, "out"));
				for(int i=0; i<queries.length; i++)
					if(queries[i] != null && checkQuery(queries[i])) writeQuery(queries[i]);
				// A flush failure becomes MScanException, which the catch below handles by closing
				// the file.
				try { mOutBuffer.flush(); }
				catch(IOException ioEx) { throw new MScanException("Error while writing queries to file\n"); }
				closeOutFile();
				System.out.println("Results saved in file: "+MScanSystemTools.replaceExtension(filepath, "out"));
			}
		}
		catch(MScanException e)
		{
			System.out.println("ERROR: " + e.toString());
			// closeOutFile accepts a null mOutBuffer, so this also works when the error came
			// before openOutFile.
			closeOutFile();
		}
	}

	/**
	 * Writes one query block: number, precursor mass and m/z to five decimals, charge, then RT and
	 * intensity to three, the spectrum if present, one line per assignment and a blank line.
	 * Returns 1 when a block was written and 0 for a null query; an IOException becomes
	 * MScanException.
	 */
	private int writeQuery(MsMsQuery query) throws MScanException
	{		
		int nq = 0;
		StringBuffer strBuff = null;

		if(query != null)
		{
			try
			{
				/** query number */
				strBuff = new StringBuffer( "Query: " );
				strBuff.append( query.getNr() );
				writeLine( strBuff.toString() );
				/** precursor mass */
				strBuff = new StringBuffer( "Precursor experimental mass: " );
				strBuff.append( MathFun.toPrecision( query.getMass(), 5 ) );
				writeLine( strBuff.toString() );
				/** precursor m/z */
				strBuff = new StringBuffer( "Precursor experimental m/z: " );
				strBuff.append(MathFun.toPrecision( query.getMz(), 5 ) );
				writeLine( strBuff.toString() );
				/** precursor charge */
				strBuff = new StringBuffer( "Precursor charge state: " );
				strBuff.append( query.getCharge( ) );
				writeLine( strBuff.toString() );
				/** precursor rt */
				strBuff = new StringBuffer( "Precursor RT: " );
				strBuff.append( MathFun.toPrecision( query.getRt(), 3 ) );
				writeLine( strBuff.toString( ) );
				/** precursor intensity */
				strBuff = new StringBuffer( "Precursor intensity: " );
				strBuff.append( MathFun.toPrecision( query.getPrecursorIntensity(), 3 ) );
				writeLine( strBuff.toString() );
				/** save spectrum */
				if ( query.getSpectrum() != null ) saveSpectrum( query.getSpectrum() );
				/** save assignments */
				saveAssignments( query.getAssignmentsList() );
				/** write empty line */
				mOutBuffer.newLine();
				nq++;
			}
			catch( IOException ioEx)
			{
				throw new MScanException("Error while writing queries to file\n" );
			}
		}
		return nq;
	}

	private boolean checkQuery(MsMsQuery query)
	{
		// Keeps only queries whose first assignment has decoy code 0, which saveAssignments prints
		// as "T", and which pass isSignificant with SCORE_EVALUE and mScoreThreshold.
		if(query.getAssignment(0).isDecoy( ) == FdrTools.IS_TARGET && query.isSignificant(DbEngineScoring.SCORE_EVALUE, mScoreThreshold)) return true;
		return false;
	}

	/**
	 * Writes the peak count, m/z range and intensity range, then all peaks on one line as
	 * mz:intensity pairs separated by commas with none after the last, so three peaks give
	 * "Spectrum: a:b,c:d,e:f".
	 */
	private void saveSpectrum(MsMsSpectrum spectrum) throws IOException
	{
		MsPeak peak = null;
		StringBuffer strBuff = null;

		/** number of points */
		strBuff = new StringBuffer( "Spectrum points: " );
		strBuff.append(spectrum.getPeaksCount() );
		writeLine( strBuff.toString() );
		/** spectrum m/z range */
		strBuff = new StringBuffer( "Spectrum m/z range: " );
		strBuff.append(spectrum.getMzMin() );
		strBuff.append(",");
		strBuff.append(spectrum.getMzMax() );
		writeLine( strBuff.toString() );
		/** spectrum intensity range */
		strBuff = new StringBuffer( "Spectrum intensity range: " );
		strBuff.append(spectrum.getIntensityMin() );
		strBuff.append(",");
		strBuff.append(spectrum.getIntensityMax() );
		writeLine( strBuff.toString() );
		/** spectrum points */
		strBuff = new StringBuffer( "Spectrum: " );
		for(int i=0; i<spectrum.getPeaksCount(); i++)
		{
			peak = spectrum.getPeak(i);
			strBuff.append(MathFun.toPrecision(peak.getMz(), 5));
			strBuff.append(":");
			strBuff.append(peak.getIntensity());
			if(i<spectrum.getPeaksCount()-1) strBuff.append(",");
		}
		writeLine( strBuff.toString() );
	}

	/**
	 * Numbers assignments from 1. An NA assignment prints only its sequence. Any other prints the
	 * sequence rebuilt with its PTMs from the file header, the score to two decimals, each protein
	 * hit id, and a decoy label D, T, T/D, or "-" for any other code, e.g. "Assignment 2:
	 * SEQ,12.34,P1,D".
	 */
	private void saveAssignments(Vector<MsMsAssignment> assignments) throws IOException
	{
		MsMsAssignment assignment = null;
		MsMsProteinHit ph = null;
		StringBuffer strBuff = null;
		Iterator phIt = null;

		for(int i=0; i<assignments.size(); i++)
		{
			assignment = assignments.get(i);
			strBuff = new StringBuffer("Assignment ");
			strBuff.append(i+1);
			strBuff.append(": ");
			if(assignment.isNA() )
				strBuff.append(assignment.getSequence() );
			else
			{
				strBuff.append((new AminoAcidSequence( assignment.getSequence(true),
						assignment.getPTMsString(),
						mFileReader.getHeader().getVariablePTMsMap(),
						mFileReader.getHeader().getFixedPTMs())).toString());
				strBuff.append(",");
				strBuff.append(MathFun.toPrecision(assignment.getScore(), 2));
				phIt = assignment.getProteinHitsIterator( );
				while(phIt.hasNext( ) )
				{
					ph = (MsMsProteinHit)phIt.next( );
					strBuff.append(",");
					strBuff.append(ph.getId() );
				}
				strBuff.append(",");
				if(assignment.isDecoy() == FdrTools.IS_DECOY) strBuff.append("D");
				else if(assignment.isDecoy() == FdrTools.IS_TARGET)	strBuff.append("T");
				else if(assignment.isDecoy() == FdrTools.IS_BOTH) strBuff.append("T/D");
				else strBuff.append("-");
			}
			writeLine(strBuff.toString());
		}
	}

	private void openOutFile(String filepath) throws MScanException
	{
		// FileWriter replaces any existing file at this path; a failure to open becomes
		// MScanException naming the path.
		try { mOutBuffer = new BufferedWriter(new FileWriter(filepath)); }
		catch(IOException ioEx) { throw new MScanException("Error while opening file:\n " + filepath); }	
	}

	private void closeOutFile()
	{		
		try { if(mOutBuffer != null) mOutBuffer.close(); }
		catch(IOException ioEx) { } /* silent close, no exception */
	}

	private void writeLine(String str) throws IOException
	{
		// Writes nothing when no output file is open, so lines are dropped without an error in
		// that case.
		if(mOutBuffer != null) { mOutBuffer.write(str); mOutBuffer.newLine(); }
	}

	private MsMsQuery[] readQueries(String filepath)
	{
		MsMsQuery[] queries = null;
		ArrayList warnings = null, errors = null;
		MsMsScanConfig config = new MsMsScanConfig();
		// These flags decide what XTandemFileReader loads; writeQuery prints a spectrum only when
		// getSpectrum is non-null and prints every assignment in the list it gets.
		config.mReadSpectra = true;
		config.mOnlyFirstAssignment = false;

		try
		{
			System.out.println( "Reading queries..." );
			mFileReader = new XTandemFileReader( filepath, config );
			mFileReader.readFile( );
			queries = mFileReader.getQueries();
			System.out.println(queries.length +" queries.");

			if( ( errors = mFileReader.getErrors() ) != null && errors.size() > 0)
				for( int i=0; i < errors.size( ); i++ )
					System.out.println( (String)errors.get(i) );
			if( ( warnings = mFileReader.getWarnings() ) != null && warnings.size() > 0 )
				for( int i=0; i < warnings.size( ); i++)
					System.out.println( (String)warnings.get(i) );
		}
		catch( MScanException scanEx )
		{
			System.out.println( scanEx.toString() );
			// Returning null makes the constructor skip writing, so no output file is created.
			queries = null;
		}
		return queries;
	}

	public static void main(String[] args)
	{
		// With no argument the program ends without reading or writing anything.
		if(args != null && args.length > 0) new XTandemXmlRead(args[0]);		
	}
}
