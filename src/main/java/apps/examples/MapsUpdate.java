/*
 * Shows the effect of reloading the element map at runtime. It prints oxygen, alanine and the
 * "Phospho (ST)" modification, then reloads element data from an example XML file under
 * src/config. It then fetches and prints the same three entries again, so the before and after
 * lines can be compared. The objects are looked up anew after the reload rather than reusing the
 * earlier references.
 */
package apps.examples;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidMap;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.system.MScanSystemTools;

/******************************************************************************
	Program sluzy do przykladowego uzycia IxveVo
******************************************************************************/
public class MapsUpdate
{
	
	public MapsUpdate()
	{
		// dane przed przeladowaniem
		System.out.println("Before element masses map update\n");

		Element		element = ElementMap.getElement("O");
		System.out.println(element);
		
		AminoAcid   aminoAcid = AminoAcidMap.getAminoAcid("A");
		System.out.println(aminoAcid);
		
		PTM			ptm = PTMMap.getPTM("Phospho (ST)");
		System.out.println(ptm);
		
		// odswiez mapy wartosci atomow
		try {
			ElementMap.updateMap(MScanSystemTools.getFilePath("src//config", "elements.xml.example"));
		}
		catch(MScanException exc) {
			// A failed reload is only printed; the second round of output still runs against
			// whatever map state the failure left.
			System.out.println(exc);
		}
		
		// dane po przeladowaniu map
		System.out.println("\nAfter element masses map update\n");
		
		element = ElementMap.getElement("O");
		System.out.println(element);
		
		aminoAcid = AminoAcidMap.getAminoAcid("A");
		System.out.println(aminoAcid);
		
		ptm = PTMMap.getPTM("Phospho (ST)");
		System.out.println(ptm);
	}
	
	
	public static void main(String[] args)
	{
		new MapsUpdate();
	}
	
}
