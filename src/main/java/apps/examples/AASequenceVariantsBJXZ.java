/*
 * Expands the ambiguous residues in PEPTIDEBZJC, with fixed carbamidomethyl on C, into concrete
 * sequence variants. It prints the library's variant count next to the size of the generated list,
 * then each variant with its monoisotopic mass.
 */
package apps.examples;

import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

public class AASequenceVariantsBJXZ {

	public AASequenceVariantsBJXZ() {
		// B, Z and J are the standard ambiguity codes for D/N, E/Q and I/L.
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDEBZJC");
		seq.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
		
		System.out.println("Sequence: "+seq);
		
		Vector<AminoAcidSequence> variants = AminoAcidSequenceTools.createBJXZVariants(seq, false);
		
		System.out.println("\nNumber of BJXZ variants: "+AminoAcidSequenceTools.getBJXZVariantsCount(seq, false));
		
		System.out.println("\n"+variants.size()+" BJXZ variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
	}

	public static void main(String[] args) {
		new AASequenceVariantsBJXZ();
	}

}
