/*
 * Builds the peptide PEPTIDE carrying a "Phospho (ST)" modification and prints its monoisotopic
 * mass and its m/z at charge +2. It then lists fragment ions twice. First it calls
 * getFragmentIonsList with fixed arguments and prints the list as returned. Second it fills an
 * MsMsFragmentationConfig with y, b and a ions, fragment charges 1 and 2, and H2O and NH3 losses
 * for each ion type. It passes that config to getIonsList and sorts the result before printing.
 */
package apps.examples;

import java.util.Collections;
import java.util.List;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/**
 * Generate all fragment ions from the peptide PEPTIDE by
 * two ways - first using more simple getFragmentIonsList method
 * and second using more complete getIonsList method.
 * 
 * 
 *
 */
public class Fragmentation
{
    
    public Fragmentation()
    {
        AminoAcidSequence as = new AminoAcidSequence("PEPTIDE");
        // The PTM is set before any mass is read, so every mass printed below includes it.
        as.setPTM(PTMMap.getPTM("Phospho (ST)"), 3);
        int charge = 2;
        
        System.out.println("Peptide: " + as);
        System.out.println("Peptide mass: " + as.getMonoMass() + " Da");
        // MassTools.getMz converts the monoisotopic mass to m/z for the given charge.
        System.out.println("Peptide ion m/z (charge state +" + charge + "): " + MassTools.getMz(as.getMonoMass(), charge));
        
        System.out.println("\nExample 1:");
        
        // This list is printed in the order returned, without sorting.
        List icl = MsMsFragmentationTools.getFragmentIonsList(as, 4, 1, null, true);
        System.out.println("\ny ions");
        for(int i = 0; i < icl.size(); i++)
        {
            MsMsIonPeak icl2 = (MsMsIonPeak)icl.get(i);
            System.out.println("\nion: " + icl2.getLabel());
            System.out.println("fragment: " + icl2.getFragment());
            System.out.println("m/z: " + icl2.getMz());
            System.out.println("intensity: " + icl2.getIntensity());
        }
        
        System.out.println("\nExample 2:");
        
        MsMsFragmentationConfig mfc = new MsMsFragmentationConfig();
        mfc.addIonType(MsMsFragmentationTools.Y_ION);
        mfc.addIonType(MsMsFragmentationTools.B_ION);
        mfc.addIonType(MsMsFragmentationTools.A_ION);
        
        // Fragment charges 1 and 2 are added to the config separately from the precursor charge
        // passed to getIonsList below.
        mfc.addCharge(1);
        mfc.addCharge(2);
        
        // Each call pairs a neutral-loss code with one of the ion types added above.
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.Y_ION);
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.B_ION);
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.A_ION);
        
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);
        mfc.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);
        
        // Full peak info is turned on before getIonsList is called, so the config is complete when
        // the list is built.
        mfc.setFullPeaksInfo(true);
        
        List ifl = MsMsFragmentationTools.getIonsList(as, charge, mfc);
        // Collections.sort uses the natural ordering of MsMsIonPeak; elements that are not
        // Comparable would throw ClassCastException.
        Collections.sort(ifl);
        // Printing the config shows the ion types, charges and losses that produced the list.
        System.out.println("\n" + mfc.toString());
        for(int i = 0; i < ifl.size(); i++)
        {
            MsMsIonPeak ifl2 = (MsMsIonPeak)ifl.get(i);
            System.out.println("\nion: " + ifl2.getLabel());
            System.out.println("fragment: " + ifl2.getFragment());
            System.out.println("m/z: " + ifl2.getMz());
            System.out.println("intensity: " + ifl2.getIntensity());
        }
    }
    
    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // The constructor does all the work; arguments are ignored.
        new Fragmentation();
    }
    
}
