/*
 * Reads a Mascot dat result file and keeps only queries whose first assignment is a target and
 * that pass the score threshold. Each kept query goes as plain text lines to a file named like the
 * input with its extension replaced by "out". readQueries fills mFileReader, whose header
 * saveAssignments needs later; openOutFile sets mOutBuffer, which writeLine, the flush and
 * closeOutFile share. writeQuery writes the precursor lines, then the spectrum via saveSpectrum,
 * then the assignments via saveAssignments, and ends each query with a blank line. Any
 * MScanException aborts the run and closes the file.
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
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.system.MScanSystemTools;

/******************************************************************************
	Program sluzy do testowania czytnika plikow dat w module MSMS
******************************************************************************/
public class MascotDatReadWrite
{
	// obiekt czytnika plikow dat
	private MascotDatFileReader		mFileReader = null;
	
	// plik z wynikami
	private BufferedWriter          mOutBuffer = null;

	// prog scora - badamy tylko te wyniki, ktore maja bezposredni score >= mScoreThreshold
	private double					mScoreThreshold = 0.0;

	public MascotDatReadWrite(String fileName)
	{
		MsMsQuery[]			queries = null;
		
		try
		{
			System.out.println("Reading file: " + fileName);

			// czytaj zapytania
			if ((queries = readQueries(fileName)) != null)
			{
				System.out.println("Writing queries...");
				// The output file is opened only after a successful read, so a failed read creates
				// no output file.
				openOutFile(MScanSystemTools.replaceExtension(fileName, "out"));
				
				// A write failure inside writeQuery arrives as MScanException, which skips the
				// remaining queries and jumps to the catch below, where the file is still closed.
				for (int i=0 ; i < queries.length ; i++)
					if (queries[i] != null && checkQuery(queries[i]))
						writeQuery(queries[i]);
				
				try {
					// Flushing before closing lets a write error be reported here, because
					// closeOutFile ignores IOException.
					mOutBuffer.flush();
				}
				catch(IOException exc) {
					throw new MScanException("Error while writing queries to file\n");
				}
				closeOutFile();
				System.out.println("Results saved in file: " + MScanSystemTools.replaceExtension(fileName, "out"));
			}
		}
		catch(MScanException exc) {
			System.out.println("ERROR: " + exc.toString());
			// closeOutFile accepts a null mOutBuffer, so this also works when the failure happened
			// before or during openOutFile.
			closeOutFile();
		}
	}

	/**
		zapisz zapytanie do pliku wynikow, zwraca liczbe zapisanych zapytan
	*/
	private int writeQuery(MsMsQuery query) throws MScanException
	{
		// Returns 1 when the query was written and 0 for a null query.
		int				writtens = 0;
		StringBuffer	line = null;
		
		if (query != null)
		{
			try
			{
				// query i parametry widma parenta
				line = new StringBuffer("Query: ");
				line.append(query.getNr());
				writeLine(line.toString());
		
				line = new StringBuffer("Precursor experimental mass: ");
				// Mass and m/z are rounded with MathFun.toPrecision at precision 5, RT and
				// intensity at precision 3.
				line.append(MathFun.toPrecision(query.getMass(), 5));
				writeLine(line.toString());
		
				line = new StringBuffer("Precursor experimental m/z: ");
				line.append(MathFun.toPrecision(query.getMz(), 5));
				writeLine(line.toString());
		
				line = new StringBuffer("Precursor charge state: ");
				line.append(query.getCharge());
				writeLine(line.toString());
		
				line = new StringBuffer("Precursor RT: ");
				line.append(MathFun.toPrecision(query.getRt(), 3));
				writeLine(line.toString());
		
				line = new StringBuffer("Precursor intensity: ");
				line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
				writeLine(line.toString());
		
				// widmo
				MsMsSpectrum	spectrum = query.getSpectrum();
				if (spectrum != null)
					saveSpectrum(spectrum);
		
				// assignmenty
				saveAssignments(query.getAssignmentsList());

				mOutBuffer.newLine();
				writtens = 1;
			}
			catch(IOException exc) {
				// The IOException is rewrapped as MScanException so that the constructor's single
				// catch handles it.
				throw new MScanException("Error while writing queries to file\n");
			}
		}
		
		return writtens;
	}

	/**
		sprawdz, czy zapytanie ma badz nie byc zapisywane w pliku wynikow
	*/
	private boolean checkQuery(MsMsQuery query)
	{
		// pierwszy assignment nie jest decoy && zapytanie jest istotne wzgledem progu scora
		if (query.getAssignment(0).isDecoy() == FdrTools.IS_TARGET && query.isSignificant(DbEngineScoring.SCORE_MMT, mScoreThreshold))
			return true;
		
		return false;
	}
	
	private void saveSpectrum(MsMsSpectrum spectrum) throws IOException
	{
		StringBuffer	line = null;
		MsPeak			peak = null;
		
		line = new StringBuffer("Spectrum points: ");
		line.append(spectrum.getPeaksCount());
		writeLine(line.toString());
		
		line = new StringBuffer("Spectrum m/z range: ");
		line.append(spectrum.getMzMin());
		line.append(",");
		line.append(spectrum.getMzMax());
		writeLine(line.toString());

		line = new StringBuffer("Spectrum intensity range: ");
		line.append(spectrum.getIntensityMin());
		line.append(",");
		line.append(spectrum.getIntensityMax());
		writeLine(line.toString());

		line = new StringBuffer("Spectrum: ");
		// Peaks are joined as mz:intensity pairs separated by commas, with none after the last;
		// three peaks give one line "Spectrum: a:x,b:y,c:z".
		for (int i=0 ; i < spectrum.getPeaksCount() ; i++)
		{
			peak = spectrum.getPeak(i);
			line.append(MathFun.toPrecision(peak.getMz(), 5));
			line.append(":");
			line.append(peak.getIntensity());
			if(i < spectrum.getPeaksCount() - 1)
				line.append(",");
		}
		writeLine(line.toString());
	}

	private void saveAssignments(Vector<MsMsAssignment> assignments) throws IOException
	{
		MsMsAssignment		assignment = null;
		AminoAcidSequence	seq = null;
		Iterator			it = null;
		StringBuffer		line = null;
		MsMsProteinHit		proteinHit = null;

		// Each assignment becomes one line numbered from 1. NA assignments give only their raw
		// sequence; the others give sequence, score, protein ids and decoy flag, e.g. "Assignment
		// 2: <seq>,<score>,<id1>,<id2>,T" for a target hit with two proteins.
		for (int i=0 ; i < assignments.size() ; i++)
		{
			assignment = assignments.get(i);
			
			line = new StringBuffer("Assignment ");
			line.append(i + 1);
			line.append(": ");
			
			if (assignment.isNA())
				line.append(assignment.getSequence());
			else
			{
				// The header's variable and fixed modification definitions come from mFileReader,
				// so readQueries must have run first.
				seq = new AminoAcidSequence(assignment.getSequence(true),
														assignment.getPTMsString(),
														mFileReader.getHeader().getVariablePTMsMap(),
														mFileReader.getHeader().getFixedPTMs());
				line.append(seq.toString());

				line.append(",");
				line.append(MathFun.toPrecision(assignment.getScore(), 2));
				
				// identyfikatory wiazanych z sekwencja MsMsProteinHit-ow
				for (it = assignment.getProteinHitsIterator() ; it.hasNext() ; )
				{
					proteinHit = (MsMsProteinHit)it.next();
					line.append(",");
					line.append(proteinHit.getId());
				}
				
				// The flag is D for decoy, T for target, T/D when marked both, and - for any other
				// value.
				line.append(",");
				if (assignment.isDecoy() == FdrTools.IS_DECOY)
					line.append("D");
				else if (assignment.isDecoy() == FdrTools.IS_TARGET)
					line.append("T");
				else if (assignment.isDecoy() == FdrTools.IS_BOTH)
					line.append("T/D");
				else
					line.append("-");
			}
			writeLine(line.toString());
		}
	}

	/**
		otworz plik do zapisu wynikow
	*/
	private void openOutFile(String outFileName) throws MScanException
	{
		try {
			// FileWriter replaces an existing file of the same name.
			mOutBuffer = new BufferedWriter(new FileWriter(outFileName));
		}
		catch(IOException exc) {
			throw new MScanException("Error while opening file:\n " + outFileName);
		}
	}
	/**
		zamknij plik do zapisu wynikow
	*/
	private void closeOutFile()
	{
		// zamknij plik
		try {
			// An IOException on close is ignored, so this method never throws and can be called
			// from the error path.
			if (mOutBuffer != null)
				mOutBuffer.close();
		}
		catch(IOException exc) {
		}
	}

	private void writeLine(String line) throws IOException
	{
		// With no open buffer, the line is dropped instead of throwing.
		if (mOutBuffer != null)
		{
			mOutBuffer.write(line);
			mOutBuffer.newLine();
		}
	}


	/**
	
	  	@return	MsMsQuery[]	- odczytane zapytania albo null w razie bledu
	*/
	private MsMsQuery[] readQueries(String dataFileName)
	{
		MsMsQuery[]			queries = null;
		ArrayList			errors = null, warnings = null;

		// parametry do odczytu zapytan
		MsMsScanConfig	config = new MsMsScanConfig();
		config.mReadSpectra = true;			// czytaj widma
		config.mOnlyFirstAssignment = false;		// przeczytaj nie tylko pierwszy assignment
		
		try
		{
			// czytaj zapytania
			System.out.println("Reading queries...");
			mFileReader = new MascotDatFileReader(dataFileName, config);
			mFileReader.readFile();
			queries = mFileReader.getQueries();
			System.out.println(queries.length + " queries.");
			
			// bledy odczytu zapytan
			if ((errors = mFileReader.getErrors()) != null && errors.size() > 0)
			{
				for (int i=0 ; i < errors.size() ; i++)
					System.out.println((String)errors.get(i));
			}
			
			// ostrzezenia z odczytu zapytan
			if ((warnings = mFileReader.getWarnings()) != null && warnings.size() > 0)
			{
				for (int i=0 ; i < warnings.size() ; i++)
					System.out.println((String)warnings.get(i));
			}
		}
		catch(MScanException exc) {
			// A failed read returns null, which makes the constructor skip opening and writing the
			// output file.
			System.out.println(exc.toString());
			queries = null;
		}
		
		return queries;
	}

	
	public static void main(String[] args)
	{
		if (args != null && args.length > 0)
			new MascotDatReadWrite(args[0]);
	}

}
