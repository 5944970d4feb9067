/*
 * Reads a Mascot dat result file named by the first command-line argument and prints each query's
 * precursor values, spectrum and all ranked assignments. readQueries creates the reader with
 * spectra and every assignment enabled, keeps it in mFileReader and returns its queries. The
 * constructor then reuses that reader's header to rebuild modified sequences, so readQueries must
 * run first. A failed read returns null, and nothing more is printed.
 */
package apps.examples;

import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/******************************************************************************
	Odczyt plikow dat zawierajacych wyniki z Mascota
******************************************************************************/
public class MascotDatRead
{
	// obiekt czytnika plikow dat
	private MascotDatFileReader		mFileReader = null;
	
	
	public MascotDatRead(String fileName)
	{
		MsMsQuery[]			queries = null;
		
		System.out.println("Reading file: " + fileName);
		
		// czytaj zapytania
		if ((queries = readQueries(fileName)) != null)
		{
			// Null slots in the query array are skipped.
			for (int i=0 ; i < queries.length ; i++)
				if (queries[i] != null)
				{
					System.out.println("\nQuery: " + queries[i].getNr());
					System.out.println("Precursor ion experimental mass: " + queries[i].getMass());
					System.out.println("Precursor ion charge state: " + queries[i].getCharge());
					System.out.println("Precursor ion experimental m/z: " + queries[i].getMz());
					System.out.println("Precursor ion RT: " + queries[i].getRt());
					System.out.println("Precursor ion peak intensity: " + queries[i].getPrecursorIntensity());
					
					MsMsSpectrum		spectrum = queries[i].getSpectrum();
					if (spectrum != null)
						System.out.println(spectrum);
					
					List			assignments = queries[i].getAssignmentsList();
					
					// dla kazdego assignmentu
					MsMsAssignment		assignment = null;
					AminoAcidSequence	seq = null;
					for (int j=0 ; j < assignments.size() ; j++)
					{
						assignment = (MsMsAssignment)assignments.get(j);
						// An NA assignment has no peptide to rebuild, so only its raw sequence is
						// printed; the others also get their score and protein hits. Numbering
						// starts at 1.
						if (assignment.isNA())
							System.out.println("Assignment " + (j + 1) + ": " + assignment.getSequence());
						else
						{
							// The sequence and PTM string are combined with the header's variable
							// and fixed modification definitions; mFileReader must already hold
							// the reader set by readQueries.
							seq = new AminoAcidSequence(assignment.getSequence(true),
														assignment.getPTMsString(),
														mFileReader.getHeader().getVariablePTMsMap(),
														mFileReader.getHeader().getFixedPTMs());
							System.out.println("Assignment " + (j + 1) + ": " + seq + ", " + assignment.getScore() + ", " + assignment.getProteinHits());
						}
					}
				}
		}
	}

	/**
	
	  	@param	dataFileName	- nazwa pliku
		@return	MsMsQuery[]	- odczytane zapytania albo null w razie bledu
	*/
	private MsMsQuery[] readQueries(String dataFileName)
	{
		MsMsQuery[]			queries = null;
		ArrayList			errors = null, warnings = null;

		// parametry do odczytu zapytan
		MsMsScanConfig	config = new MsMsScanConfig();
		// Spectra and every assignment, not just the top one, are needed because the constructor
		// prints both.
		config.mReadSpectra = true;					// czytaj widma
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
				// Errors and warnings are only printed; the queries are still returned.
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
			// Any MScanException is printed and becomes a null result.
			System.out.println(exc.toString());
			queries = null;
		}
		
		return queries;
	}
	
	
	public static void main(String[] args)
	{
		if (args != null && args.length > 0)
			new MascotDatRead(args[0]);
	}

	
}
