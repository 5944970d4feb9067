/*
 * Looks up one entry in each of four built-in static maps: element "O", amino acid "A", PTM
 * "Phospho (ST)" and enzyme "Trypsin". For each one found it prints its properties. Each lookup is
 * assigned inside its if condition, and a null result prints a "not present" message instead of
 * the details. Everything runs in the constructor, and main only creates an instance.
 */
package apps.examples;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidMap;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.Isotope;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/**
 * 
 * This example shows how to access to the built-in maps of
 * the ixvevo framework. Each map contains information
 * about elements, amino acids, post-translational modifications
 * or proteases.
 * 
 *
 */
public class Maps
{
    
    public Maps()
    {
        // These locals start as null and get their values inside the lookup conditions below.
        Element element = null;
        AminoAcid aminoAcid = null;
        PTM ptm = null;
        Enzyme enzyme = null;
        
        //##### ELEMENTS MAP
        
        System.out.println("Elements map example\n");
        
        // Elements are looked up by chemical symbol.
        if ((element = ElementMap.getElement("O")) != null)
        {
            System.out.println("Element: " + element);
            System.out.println("Symbol: " + element.getSymbol());
            System.out.println("Name: " + element.getName());
            System.out.println("Monoisotopic mass: " + element.getMonoMass());
            System.out.println("Average mass: " + element.getAvgMass());
            System.out.print("Isotopes: ");
            // Each isotope is printed with its symbol, mass and probability on one line.
            Isotope[] isoms = element.getIsotopes();
            for(int i = 0; i < isoms.length; i++)
                System.out.print("[" + isoms[i].getSymbol() + ", mass: " + isoms[i].getMass() + ", prob: " + isoms[i].getProb() +"] ");
            System.out.println("");
        }
        else
            System.out.println("Element not present in the map");
        
        System.out.println("");
        
        //##### AMINO ACIDS MAP
        
        System.out.println("\nAmino acids map example\n");
        
        // Amino acids are looked up by one-letter symbol.
        if ((aminoAcid = AminoAcidMap.getAminoAcid("A")) != null)
        {
            System.out.println("Amino acid: " + aminoAcid);
            System.out.println("Symbol: " + aminoAcid.getSymbol());
            System.out.println("Short name: " + aminoAcid.getShortName());
            System.out.println("Name: " + aminoAcid.getName());
            System.out.println("Monoisotopic mass: " + aminoAcid.getMonoMass());
            System.out.println("Average mass: " + aminoAcid.getAvgMass());
            System.out.println("Composition: " + aminoAcid.getComposition());
        }
        else
            System.out.println("Amino acid not present in the map");
        
        System.out.println("");
        
        //##### POST-TRANSLATIONAL MODIFICATIONS MAP
        
        System.out.println("\nPTMs map example\n");
        
        // PTMs are looked up by the same name string that Fragmentation uses with setPTM.
        if ((ptm = PTMMap.getPTM("Phospho (ST)")) != null)
        {
            System.out.println("PTM: " + ptm);
            System.out.println("Name: " + ptm.getName());
            System.out.println("Full name: " + ptm.getFullName());
            System.out.println("Symbol: " + ptm.getSymbol());
            // The sites are printed in whatever text form getSites returns.
            System.out.println("Sites: " + ptm.getSites());
            System.out.println("Monoisotopic mass: " + ptm.getMonoMass());
            System.out.println("Average mass: " + ptm.getAvgMass());
            System.out.println("Composition: " + ptm.getComposition());
        }
        else
            System.out.println("PTM not present in the map");
        
        System.out.println("");
        
        //##### ENZYMES MAP
        
        System.out.println("\nEnzymes map example\n");
        
        // Enzymes are looked up by name.
        if ((enzyme = EnzymeMap.getEnzyme("Trypsin")) != null)
        {
            System.out.println("Enzyme: " + enzyme);
            System.out.println("Name: " + enzyme.getName());
            System.out.println("Semispecific: " + enzyme.isSemispecific());
            // The cleavage and restriction values below are printed as the enzyme returns them,
            // with no further formatting.
            System.out.println("Cleavage after: " + enzyme.getCleavageAfter());
            System.out.println("Cleavage before: " + enzyme.getCleavageBefore());
            System.out.println("Restriction after: " + enzyme.getRestrictionAfter());
            System.out.println("Restriction before: " + enzyme.getRestrictionBefore());
        }
        else
            System.out.println("Enzyme not present in the map");
        
        System.out.println("");
    }
    
    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // The constructor does all the work; arguments are ignored.
        new Maps();
    }
    
}
