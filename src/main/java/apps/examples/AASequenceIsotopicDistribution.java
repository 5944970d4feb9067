/*
 * Computes the isotopic distribution of PEPTIDE with a MassCalc that carries a fixed
 * carbamidomethyl modification. It prints the sequence, composition and monoisotopic mass, then
 * lists the isotope peaks above a probability cutoff.
 */
package apps.examples;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicPeak;

public class AASequenceIsotopicDistribution {

	public AASequenceIsotopicDistribution() {
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDE");
		
		MassCalc masscalc = new MassCalc();
		masscalc.setFixedMods(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
		
		// get isotopic distribution
		IsotopicDistribution iso = masscalc.getIsotopicDistribution(
				seq.getSequence(), 1e-29, 1e-29, false);
		
		System.out.println("Amino acid sequence: "+seq.getSequence());
		System.out.println("Composition: "+seq.getComposition());
		System.out.println("Monoisotopic mass: "+seq.getMonoMass()+" [Da]");
		
		System.out.println("\nIsotopic distribution: ");
		for (IsotopicPeak p : iso.mPeaks)
			if (p.mProb > 0.005)
				System.out.println(p.mMass+" "+p.mProb);
	}

	public static void main(String[] args) {
		new AASequenceIsotopicDistribution();
	}

}
