/*
 * Compares only the order of two predicted retention times: the peptide rich in leucine,
 * isoleucine and phenylalanine must come out after the peptide of acidic and polar residues.
 */
package ixvevo.ms.rt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidFeatures;

public class RTPredictorAnnTest
{
	@Test
	public void annRanksHydrophobicPeptideLater() throws Exception
	{
		RTPredictor predictor = new RTPredictor(2);
		double hydrophobic = AminoAcidFeatures.getRt("LLVIFLALLGK", predictor);
		double hydrophilic = AminoAcidFeatures.getRt("DEEKNQSDEGR", predictor);

		assertTrue(hydrophobic > hydrophilic, hydrophobic + " <= " + hydrophilic);
	}
}
