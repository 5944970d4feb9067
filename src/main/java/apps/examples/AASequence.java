/*
 * Builds PEPTIDE with a phospho modification at index 3. It prints the plain and HTML sequence,
 * the elemental composition, the monoisotopic and average mass, the m/z at charge +2, and the
 * residue and modification at that index.
 */
package apps.examples;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMMap;

public class AASequence {

	public AASequence() {
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDE");
		seq.setPTM(PTMMap.getPTM("Phospho (ST)"), 3);
		
		System.out.println("Peptide: "+seq);
		System.out.println("\nAmino acid sequence: "+seq.getSequence());
		System.out.println("Amino acid sequence (HTML): "+seq.getSequenceHTML(true));
		System.out.println("\nComposition: "+seq.getComposition());
		System.out.println("Composition (HTML): "+seq.getComposition().toHTMLString(true));
		System.out.println("\nMonoisotopic mass: "+seq.getMonoMass()+" [Da]");
		System.out.println("Average mass: "+seq.getAvgMass()+" [Da]");
		System.out.println("m/z (charge state +2): "+MassTools.getMz(seq.getMonoMass(), 2));
		// getAminoAcid and getPTM take zero-based indices, so 3 is the fourth residue, the T in
		// P-E-P-T, matching the setPTM call above.
		System.out.println("\nAmino acid at position 4: "+seq.getAminoAcid(3));
		System.out.println("Modification at position 4: "+seq.getPTM(3));
	}

	public static void main(String[] args) {
		new AASequence();
	}

}
