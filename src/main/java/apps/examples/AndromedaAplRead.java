/*
 * Reads an Andromeda APL file named on the command line into MS/MS queries. For each query it
 * prints the number, precursor mass, charge, m/z, retention time, intensity and spectrum.
 * readQueries does the loading, reports the reader's errors and warnings, and returns null when
 * the reader throws MScanException. In that case the constructor stops without printing any
 * queries.
 */
package apps.examples;

import java.util.ArrayList;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class AndromedaAplRead {

	public AndromedaAplRead(String filename) {
		MsMsQuery[] queries = null;
		MsMsSpectrum spec = null;
		
		System.out.println("Reading file: "+filename);
		
		if ((queries = readQueries(filename)) == null) return;
		
		for (int i = 0; i < queries.length; ++i) {
			// Null slots in the query array are skipped.
			if (queries[i] == null) continue;
			
			System.out.println("\nQuery: "+queries[i].getNr());
			
			System.out.println("Precursor ion experimental mass: "+ queries[i].getMass());
			System.out.println("Precursor ion charge state: "+queries[i].getCharge());
			System.out.println("Precursor ion experimental m/z: "+queries[i].getMz());
			System.out.println("Precursor ion RT: "+queries[i].getRt());
			System.out.println("Precursor ion peak intensity: "+queries[i].getPrecursorIntensity());
			
			spec = queries[i].getSpectrum();
			if (spec!= null)
				System.out.println(spec);
		}
	}
	
	private MsMsQuery[] readQueries(String filename) {
		MsMsFileReader reader = null;
		MsMsQuery[] queries = null;
		ArrayList<String> list = null;
		
		MsMsScanConfig loadCfg = new MsMsScanConfig();
		
		try {
			System.out.println("Reading queries...");
			reader = new AndromedaAplFileReader(filename, loadCfg);
			
			reader.readFile();
			queries = reader.getQueries();
			System.out.println(queries.length+" queries.");
			
			// Errors and warnings are printed but do not stop the run; the queries are still
			// returned.
			if ((list = reader.getErrors()) != null && list.size() > 0)
				for (int i = 0; i < list.size(); ++i)
					System.out.println(list.get(i));
			
			if ((list = reader.getWarnings()) != null && list.size() > 0)
				for (int i = 0; i < list.size(); ++i)
					System.out.println(list.get(i));
		}
		catch (MScanException ex) {
			System.out.println(ex.toString());
			// Reset so that a throw after getQueries still reaches the caller as null.
			queries = null;
		}
		
		return queries;
	}

	public static void main(String[] args) {
		// With no arguments, nothing is read.
		if (args != null && args.length > 0)
			new AndromedaAplRead(args[0]);
	}

}
