package ixvevo.ms.msms.ptmscoring.phosphors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

import javams.AminoAcidModification;
import javams.AminoAcidSequence;
import javams.Peak;
import javams.Spectrum;

class RsPeptideScoringTest
{
	@Test
	void predictsTheBestScoringSequenceWithoutAPeakDepthSet()
	{
		AminoAcidModification phospho = AminoAcidModification.parseAAMods(
				"1:Phospho:Phospho (ST):79.966331:PhosphoLoss:97.976896:ST").get(0);
		// b and y ions of GSApSPTLK, the phosphate on the second serine
		double[] residues = {57.02146, 87.03203, 71.03711, 87.03203 + 79.966331, 97.05276, 101.04768, 113.08406, 128.09496};
		double total = 18.01056, b = 0;
		for (double residue : residues)
			total += residue;
		ArrayList<Peak> peaks = new ArrayList<Peak>();
		for (int i = 0; i < residues.length - 1; i++)
		{
			b += residues[i];
			peaks.add(new Peak(b + 1.00728, 1000 + 37 * i));
			peaks.add(new Peak(total - b + 1.00728, 1500 + 41 * i));
		}
		peaks.sort(Comparator.comparingDouble(Peak::getMz));
		// the PSM has the phosphate on T6; the candidates are made in site order S2, S4, T6
		AminoAcidSequence psm = AminoAcidSequence.create("GSASPTLK",
				new ArrayList<AminoAcidModification>(List.of(phospho)), "0.00000100.0");
		RsPeptideScoring scoring = new RsPeptideScoring(new Spectrum("1", "HCD", 2, 0.02, peaks, psm), 0.02, phospho);

		assertTrue(scoring.getPredictedSequence().hasModification(3, phospho));
	}
}
