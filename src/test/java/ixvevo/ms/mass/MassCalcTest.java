package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.envelope.IsotopicDistribution;

/**
 * Peptide masses, compositions and isotopic distributions from the element, amino acid and
 * modification tables.
 */
class MassCalcTest
{
	@Test
	void peptideMonoisotopicMassWithAndWithoutModification()
	{
		MassCalc calc = new MassCalc();

		// PEPTIDE, neutral monoisotopic mass
		assertEquals(799.3600, calc.getSequenceMass("PEPTIDE", MassCalc.MONOISOTOPIC), 1e-4);
		assertEquals(0, calc.getErrorsCount());
		// + HPO3 on the threonine
		assertEquals(799.3600 + 79.96633, calc.getSequenceMass("PEPTIDE + Phospho (ST)", MassCalc.MONOISOTOPIC), 1e-4);
		assertEquals(79.96633, PTMMap.getPTM("Phospho (ST)").getMonoMass(), 1e-5);
		// average masses come from the standard atomic weights
		assertEquals(799.8225, calc.getSequenceMass("PEPTIDE", MassCalc.AVERAGE), 2e-3);
	}

	@Test
	void fixedModificationAndSequenceObjectAgree()
	{
		MassCalc calc = new MassCalc();
		AminoAcidSequence sequence = new AminoAcidSequence("ACDK");

		calc.setFixedMods(new String[] { "Carbamidomethyl (C)" });
		sequence.setFixedPTMs(new PTM[] { PTMMap.getPTM("Carbamidomethyl (C)") });

		// A C D K residues + H2O + carbamidomethyl
		assertEquals(71.03711 + 103.00919 + 115.02694 + 128.09496 + 18.01056 + 57.02146,
				calc.getSequenceMass("ACDK", MassCalc.MONOISOTOPIC), 2e-4);
		assertEquals(calc.getSequenceMass("ACDK", MassCalc.MONOISOTOPIC), sequence.getMonoMass(), 1e-6);
	}

	@Test
	void compositionTextRoundTrip()
	{
		ElementsComposition composition = new MassCalc().getComposition("PEPTIDE");

		assertEquals("C(34) H(53) N(7) O(15)", composition.toString());
		assertEquals(composition.getCompositionMap(), ElementsComposition.parseComposition(composition.toString()));
		assertEquals(composition.getMonoMass(), new MassCalc().getSequenceMass("PEPTIDE", MassCalc.MONOISOTOPIC), 1e-9);
		// isotopes and negative counts (a water loss with a heavy oxygen)
		ElementsComposition loss = new ElementsComposition();
		loss.setMap(ElementsComposition.parseComposition("H(-2) 18O(-1)"));
		assertEquals(-(2 * 1.00782503207 + 17.9991610), loss.getMonoMass(), 1e-9);
		assertEquals("H(-2) 18O(-1)", loss.toString());
	}

	@Test
	void isotopicDistributionOfPeptide()
	{
		IsotopicDistribution distribution = new MassCalc().getIsotopicDistribution("PEPTIDE", 1e-6, 1e-12, false);
		double sum = 0;

		assertNotNull(distribution);
		assertTrue(distribution.length() >= 4);
		for (int i = 0; i < distribution.length(); i++)
			sum += distribution.mPeaks[i].mProb;
		assertEquals(1.0, sum, 1e-3);
		// monoisotopic peak first, then one neutron more
		assertEquals(799.3600, distribution.mPeaks[0].mMass, 1e-3);
		assertEquals(800.363, distribution.mPeaks[1].mMass, 2e-3);
		// C34 H53 N7 O15: M+1 / M is about 34 x 0.0108 + 7 x 0.0037 + ...
		assertEquals(0.404, distribution.mPeaks[1].mProb / distribution.mPeaks[0].mProb, 0.01);
		assertTrue(distribution.mPeaks[0].mProb > distribution.mPeaks[1].mProb);
	}

	@Test
	void elementMassesFromIsotopes()
	{
		Element sulfur = ElementMap.getElement("S");

		assertEquals(4, sulfur.getIsotopesCount());
		assertTrue(sulfur.checkIsotopeProbs());
		// the most abundant isotope gives the monoisotopic mass
		sulfur.setMonoMass();
		assertEquals(31.97207100, sulfur.getMonoMass(), 1e-8);
		sulfur.setAvgMass();
		assertEquals(32.065, sulfur.getAvgMass(), 2e-3);
		assertEquals(13.0033548378, ElementMap.getIsotope("13C").getMonoMass(), 1e-10);
	}
}
