package apps.examples;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.system.MScanSystemTools;

/******************************************************************************
	Przyklad odczytu queriesow z pliku mgf i zapisu do pliku mgf
******************************************************************************/
public class MascotMgfReadWrite
{
	// obiekt czytnika plikow mgf
	private MascotMgfFileReader		mMgfReader = null;

	/**
	 * Reads an mgf file, changes the search title in the reader's header, and writes the queries
	 * with that header to a new file.
	 */
	public MascotMgfReadWrite(String fileName)
	{
		MsMsQuery[]			queries = null;
		MsMsFileHeader		header = null;
		
		// odczyt zapytan z pliku
		if ((queries = readQueries(fileName)) != null)
		{
			// pobierz naglowek pliku z zapytaniami
			header = mMgfReader.getHeader();
			
			// zmien tytul wyszukiwania
			header.setSearchTitle("Nowa nazwa");
			
			// zapisz nowy plik
			System.out.println("Writing queries...");
			// The output name comes from replaceExtension(fileName, "out.mgf").
			writeQueries(queries, header, MScanSystemTools.replaceExtension(fileName, "out.mgf"));
		}
	}

	/**
	
	  	@param	mgfFileName	- nazwa pliku
		@return	MsMsQuery[]	- odczytane zapytania albo null w razie bledu
	*/
	private MsMsQuery[] readQueries(String mgfFileName)
	{
		MsMsQuery[]			queries = null;

		// parametry do odczytu zapytan
		MsMsScanConfig	config = new MsMsScanConfig();
		
		try
		{
			// czytaj zapytania
			System.out.println("Reading queries from file " + mgfFileName + "...");
			// Uses a default config with no flags set, unlike the dat readers.
			mMgfReader = new MascotMgfFileReader(mgfFileName, config);
			mMgfReader.readFile();
			queries = mMgfReader.getQueries();
			System.out.println(queries.length + " queries.");
		}
		catch(MScanException exc) {
			System.out.println(exc.toString());
			queries = null;
		}
		
		return queries;
	}
	
	/**
		zapisz queriesy
	*/
	private void writeQueries(MsMsQuery[] queries, MsMsFileHeader header, String mgfFileName)
	{
		MascotMgfFileWriter			writer = null;
		QueriesFileWriterConfig		config = null;
		
		try
		{
			config = new QueriesFileWriterConfig();
			writer = new MascotMgfFileWriter(mgfFileName, config);
			
			// The header must be written after opening and before the queries; closing comes last.
			writer.openFile(false);
			writer.writeHeader(header);
			writer.writeQueries(queries);
			writer.closeFile();

			// Printed only when every write step succeeded. Failures are only printed and not
			// rethrown.
			System.out.println("Results saved in file: " + mgfFileName);
		}
		catch(MScanException exc) {
			System.out.println(exc.toString());
		}
	}
	
	public static void main(String[] args)
	{
		if (args != null && args.length > 0)
			new MascotMgfReadWrite(args[0]);
	}

}
