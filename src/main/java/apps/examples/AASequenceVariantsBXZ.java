/*
 * Follows the same flow as the BJXZ example, but for PEPTIDEBZXC and with the BXZ methods. It
 * prints the predicted variant count, the number of generated variants, and each variant with its
 * monoisotopic mass.
 */
package apps.examples;

import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

public class AASequenceVariantsBXZ {

	public AASequenceVariantsBXZ() {
		// B and Z are the standard codes for D/N and E/Q, and X stands for any residue.
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDEBZXC");
		seq.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
		
		System.out.println("Sequence: "+seq);
		
		Vector<AminoAcidSequence> variants = AminoAcidSequenceTools.createBXZVariants(seq, false);
		
		System.out.println("\nNumber of BXZ variants: "+AminoAcidSequenceTools.getBXZVariantsCount(seq, false));
		
		System.out.println("\n"+variants.size()+" BXZ variants:");
		for (AminoAcidSequence s : variants)
			System.out.println(s+" "+s.getMonoMass());
	}

	public static void main(String[] args) {
		new AASequenceVariantsBXZ();
	}

}
