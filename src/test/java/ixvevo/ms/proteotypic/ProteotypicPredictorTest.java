/*
 * Checks that the default proteotypic model has 24 features and scores a tryptic peptide above 0.5
 * and a peptide full of M, C, W and charged residues below 0.5.
 */
package ixvevo.ms.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProteotypicPredictorTest
{
	@Test
	void defaultModelTellsProteotypicFromPoorPeptide() throws Exception
	{
		ProteotypicPredictor predictor = new ProteotypicPredictor(new ProteotypicPredictorConfig());
		assertEquals(24, predictor.getConfig().getFeatureCount());

		double good = predictor.getProbability("LVNELTEFAK");
		double poor = predictor.getProbability("MCWDEDEMKRCWKRMDEW");

		assertTrue(good > 0.5, "tryptic peptide: " + good);
		assertTrue(poor < 0.5, "peptide with M, C, W and many charges: " + poor);
		// With 0 as the second argument the same two peptides give exactly 1.0 and 0.0.
		assertEquals(1.0, predictor.getProbability("LVNELTEFAK", 0));
		assertEquals(0.0, predictor.getProbability("MCWDEDEMKRCWKRMDEW", 0));
	}
}
