/*
 * Shows four ways of enumerating modified variants of PEPTTIDEYYMC, which carries fixed
 * carbamidomethyl on C. The four are: one PTM with a set count; a map of PTMs to counts; and a PTM
 * list with total and per-PTM limits, run once with combinationsOnly false and once with it true.
 * Each run prints its parameters, the number of variants, and every variant with its monoisotopic
 * mass. The run ends with the library's variant count for the last PTM list.
 */
package apps.examples;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMTools;

public class AASequenceVariantsPTM {

	public AASequenceVariantsPTM() {
		AminoAcidSequence seq = new AminoAcidSequence("PEPTTIDEYYMC");
		seq.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
		
		System.out.println("Sequence: "+seq+" "+seq.getMonoMass());
		
		// 1
		List<AminoAcidSequence> variants = null;
		int numMods = 1;
		// The sequence has two T residues, at indices 3 and 4, and no S, so these are its only S
		// or T sites.
		PTM[] ptms = { PTMMap.getPTM("Phospho (ST)")};
		variants = PTMTools.createModifiedVariants(seq, ptms[0], numMods);
		
		System.out.println("\nExample 1\nPTM: "+ptms[0].getName()+" ["+numMods+"]");
		System.out.println(variants.size()+" modified variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
		
		// 2
		LinkedHashMap<PTM, Integer> minPTMs2 = new LinkedHashMap<PTM, Integer>();
		minPTMs2.put(PTMMap.getPTM("Phospho (ST)"), 1);
		minPTMs2.put(PTMMap.getPTM("Phospho (Y)"), 1);
		minPTMs2.put(PTMMap.getPTM("Oxidation (M)"), 1);
		variants = PTMTools.createModifiedVariants(seq, minPTMs2);
		
		System.out.print("\nExample 2\nPTMs: ");
		for (Map.Entry<PTM, Integer> e : minPTMs2.entrySet())
			System.out.print("["+e.getKey().getName()+", "+e.getValue()+"] ");
		System.out.println("\n"+variants.size()+" modified variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
		
		// 3
		ptms = new PTM[] { PTMMap.getPTM("Phospho (ST)"), PTMMap.getPTM("Phospho (Y)"), PTMMap.getPTM("Oxidation (M)")};
		int maxTotalNumMods = 6;
		int maxSingleNumMods = 2;
		boolean combinationsOnly = false;
		variants = PTMTools.createModifiedVariants(seq, ptms, maxTotalNumMods, maxSingleNumMods, combinationsOnly);
		
		System.out.print("\nExample 3\nPTMs: ");
		for (PTM ptm : ptms) {
			System.out.print(ptm.getName());
			System.out.print(" ");
		}
		System.out.println("\nMax total PTMs: "+maxTotalNumMods);
		System.out.println("Max single PTM: "+maxSingleNumMods);
		System.out.println(variants.size()+" modified variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
		
		// 4
		ptms = new PTM[] { PTMMap.getPTM("Phospho (ST)"), PTMMap.getPTM("Phospho (Y)"), PTMMap.getPTM("Oxidation (M)")};
		maxTotalNumMods = 6;
		maxSingleNumMods = 2;
		// Only this flag differs from example 3, so comparing the two printed lists shows its
		// effect.
		combinationsOnly = true;
		variants = PTMTools.createModifiedVariants(seq, ptms, maxTotalNumMods, maxSingleNumMods, combinationsOnly);
		
		System.out.print("\nExample 4\nPTMs: ");
		for (PTM ptm : ptms) {
			System.out.print(ptm.getName());
			System.out.print(" ");
		}
		System.out.println("\nMax total PTMs: "+maxTotalNumMods);
		System.out.println("Max single PTM: "+maxSingleNumMods);
		System.out.println(variants.size()+" modified variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
		
		// counting mod variants
		System.out.println("\nNumber of modified variants: "+PTMTools.getModifiedVariantsCount(seq, ptms));
	}

	public static void main(String[] args) {
		new AASequenceVariantsPTM();
	}

}
