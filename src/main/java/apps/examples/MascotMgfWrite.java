/*
 * Builds four synthetic MS/MS queries in memory and writes them to out.mgf in the working
 * directory with a Mascot MGF writer; write errors are only printed. Query i (0-based) gets number
 * and scan i+1, m/z (i+1)*700, charge 2, RT (i+1)*60 seconds and label "Label i". The first query
 * is therefore query 1 at m/z 700 and 60 s, labelled "Label 0".
 */
package apps.examples;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/******************************************************************************
	Przyklad zapisu do pliku mgf
******************************************************************************/
public class MascotMgfWrite
{
	public MascotMgfWrite()
	{
		MsMsQuery[]		queries = null;
		MsMsSpectrum	spectrum = null;
		
		// stworz 4 testowe zapytania
		queries = new MsMsQuery[4];
		for (int i=0 ; i < queries.length ; i++)
		{
			queries[i] = new MsMsQuery(i + 1);
			queries[i].setMz((i+1) * 700);
			queries[i].setCharge(2);
			queries[i].setScan(i+1);
			queries[i].setRtInSec((i + 1) * 60);
			queries[i].setPrecursorIntensity(3.0);
			queries[i].setLabel("Label " + i);
			
			// widmo
			spectrum = new MsMsSpectrum(10);
			// Each spectrum has 10 peaks at m/z 100, 200, ... 1000, all with intensity 200.
			for (int j=0 ; j < spectrum.getPeaksCount() ; j++)
				spectrum.setPeak(j, (j+1) * 100, 200.0f);
			queries[i].setSpectrum(spectrum);
		}
		
		// stworz plik mgf
		writeQueries(queries, "out.mgf");
	}
	
	/**
		zapisz queriesy
	*/
	private void writeQueries(MsMsQuery[] queries, String mgfFileName)
	{
		MascotMgfFileWriter			writer = null;
		QueriesFileWriterConfig		config = null;
		
		try
		{
			config = new QueriesFileWriterConfig();
			config.mWriteFullLabel = true;
			writer = new MascotMgfFileWriter(mgfFileName, config);
			
			// The queries are written straight after opening, with no header call.
			writer.openFile(false);
			writer.writeQueries(queries);
			writer.closeFile();
		}
		catch(MScanException exc) {
			System.out.println(exc.toString());
		}
	}
	
	public static void main(String[] args)
	{
		new MascotMgfWrite();
	}

}
