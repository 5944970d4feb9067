/*
 * Reads a fixed XML configuration file into MScanParameters and prints chosen entries as strings,
 * a boolean, an integer, a range and a list. It then hands the same parameters to
 * DbEngineSearchConfig and prints what that derives: the first database file, the parent and
 * fragment mass tolerances with their units, and the digest settings. All of the work runs in the
 * constructor, and main only creates an instance.
 */
package apps.examples;

import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;

/**
 * Klasa do obs³ugi silnika bazodanowego
 *
 */
public class DbEngineConfig {

	/**
	 * Konstruktor
	 */
	public DbEngineConfig ( ) {

		MScanParameters params;
		MScanXMLConfigFileReader pfr;
		
		// Odczyt parametrów
		pfr = null;
		try {
			
			// The relative path is resolved against the process working directory.
			pfr = new MScanXMLConfigFileReader("src//config//mscandb.xml");
			pfr.parse();
		}
		catch(MScanException ex) {
			
			System.out.println("Error while reading file");
			// Exiting here keeps pfr from being used below while it is still null.
			System.exit(-1);
		}
		params = pfr.getParameters();
		System.out.println("All parametres:\n" + params);
		
		// String value
		String val;
		val = params.getValue("digest.enzyme");
		System.out.println("\nString value of \"digest.enzyme\": " + val);
		val = params.getValue("digest.missed");
		System.out.println("String value of \"digest.missed\": " + val);
		val = params.getValue("digest.length");
		System.out.println("String value of \"digest.length\": " + val);
		val = params.getValue("parent_ions.charge_states");
		System.out.println("String value of \"parent_ions.charge_states\": " + val);
		
		// Boolean value
		boolean b;
		// The second argument, true, is the default handed to the lookup.
		b = params.getBooleanValue("mods.single_variant", true);
		System.out.println("\nString value of \"digest.missed\": " + b);
		
		// Integer value
		int i;
		i = params.getIntValue("digest.missed", 0);
		System.out.println("String value of \"digest.missed\": " + i);

		// Integer range
		int[] rp;
		rp = params.getIntRange("digest.length");
		// The range comes back as an array, and its first two elements are printed as the two
		// ends.
		System.out.println("Integer value of \"digest.length\": " + rp[0] + " " + rp[1]);
		
		// Lista wartoœci
		List<Integer> lst;
		// A missing key, which falls back to "*", gives an empty list without calling getIntList.
		// So does an explicit "*".
		if (params.getValue("parent_ions.charge_states", "*").equals("*")) {
			
			lst = new ArrayList<Integer>();
		}
		else {
			
			lst = params.getIntList("parent_ions.charge_states");
		}
		System.out.println("String value of \"parent_ions.charge_states\": " + lst);
		
		// Konfiguracja silnika
		DbEngineSearchConfig dbes = new DbEngineSearchConfig();
		dbes.setParameters(params);
		
		// Database filename
		String db = dbes.getDB(0).getDbFilename();
		System.out.println("\nDatabase: " + db);
		
		// Parent tolerance (jednostka 1 = Da, inne = ppm)
		double md = dbes.getParentMMD();
		int mdt = dbes.getParentMMDUnit();
		// Any unit other than MassTools.MMD_UNIT_DA is printed as ppm.
		System.out.println("\nParent tol: " + md + " [" + (mdt == MassTools.MMD_UNIT_DA ? "Da" : "ppm") + "]");

		// Fragment tolerance
		md = dbes.getFragmentMMD();
		mdt = dbes.getFragmentMMDUnit();
		System.out.println("Fragment tol: " + md + " [" + (mdt == MassTools.MMD_UNIT_DA ? "Da" : "ppm") + "]");
		
		// Digest config
		InSilicoDigestConfig isdc = dbes.getDigestConfig();
		System.out.println("\nDigest config:\n" + isdc);
	}
	
	public static void main(String[] args) {

		new DbEngineConfig();
	}

}
