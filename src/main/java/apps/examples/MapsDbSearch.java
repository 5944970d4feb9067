/*
 * Prints to standard output, section by section, the names held by the library's lookup maps and
 * registries: enzymes, modifications, mass error units, fragmentation rules, search engines and
 * result file formats. All the work runs in the constructor, which main triggers, and nothing is
 * stored. Each section fetches a String array and then loops over it, printing one name per line.
 */
package apps.examples;

import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileTools;

/******************************************************************************
	Maps info
******************************************************************************/
public class MapsDbSearch
{

	public MapsDbSearch()
	{
		// enzymes
		String[]	enzymesList = EnzymeMap.getNames(false);
		System.out.println("Enzymes list:");
		for (String enzymeName:enzymesList)
			System.out.println(enzymeName);
		
		// amino acid modifications
		String[]	ptmsList = PTMMap.getPTMNames(true, true);
		System.out.println("\nModifications list:");
		for (String ptmName:ptmsList)
			System.out.println(ptmName);

		// mass error units
		String[]	mmdUnitsList = MassTools.getMMDUnitNames();
		System.out.println("\nMass error units:");
		for (String mmdUnitName:mmdUnitsList)
			System.out.println(mmdUnitName);
		
		// fragmentation rules
		String[]	rulesList = MsMsFragmentationRulesMap.getNames();
		System.out.println("\nFragmentation rules:");
		for (String ruleName:rulesList)
			System.out.println(ruleName);
		
		// search engines
		String[]	dbEngines = DbEngineScoring.getDbEngineNames();
		System.out.println("\nSearch engines:");
		for (String dbEngine:dbEngines)
			System.out.println(dbEngine);
		
		// db search engine result file formats
		String[]	queriesFileFormats = MsMsFileTools.getResultFileFormatNames("Mascot");
		// The format names are requested with the engine name "Mascot" alone, not once for each
		// engine printed in the section above.
		System.out.println("\nSearch engine result file formats:");
		for (String queriesFileFormat:queriesFileFormats)
			System.out.println(queriesFileFormat);
		
	}
	
	public static void main(String[] args)
	{
		new MapsDbSearch();
	}
}
