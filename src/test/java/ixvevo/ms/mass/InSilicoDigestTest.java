/*
 * Digests protein sequences with trypsin settings and checks which peptides come out, their masses
 * and protein link, their charged m/z, and how a list digest treats a protein without sequence.
 * The helper gathers sequences into a sorted set, so the order of digestProtein's map never
 * matters.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

class InSilicoDigestTest
{
	/**
	 * Every peptide's calculated mass must equal MassCalc's monoisotopic mass of its sequence
	 * within 1e-6, and its P1 hit must equal the input protein.
	 */
	private static TreeSet<String> digest(String sequence, int missedCleavages)
	{
		MsMsProteinHit protein = new MsMsProteinHit("P1");
		InSilicoDigestConfig config = new InSilicoDigestConfig();
		TreeSet<String> peptides = new TreeSet<String>();
		LinkedHashMap<String, MsMsPeptideHit> digested = null;

		protein.setSequence(sequence);
		config.setEnzyme(EnzymeMap.getEnzyme("Trypsin"));
		config.setMissedCleavages(missedCleavages);
		config.setLengthRange(new int[] { 1, 50 });
		config.setMzRange(new double[] { 0, 5000 });
		config.setCharges(new int[] { 1 });

		digested = InSilicoDigest.digestProtein(protein, config);
		for (MsMsPeptideHit peptide : digested.values())
		{
			peptides.add(peptide.getSequence(true));
			assertEquals(new MassCalc().getSequenceMass(peptide.getSequence(true), MassCalc.MONOISOTOPIC), peptide.getCalcMass(), 1e-6);
			assertEquals(protein, peptide.getProtein("P1"));
		}
		return peptides;
	}

	@Test
	void trypticDigestWithOneMissedCleavage()
	{
		// cleaves after K and R, but not before P (WWWKPLLLR stays whole)
		assertEquals(new TreeSet<String>(java.util.Arrays.asList(
				"PEPTIDEK", "AAAAR", "WWWKPLLLR", "PEPTIDEKAAAAR", "AAAARWWWKPLLLR")),
				digest("PEPTIDEKAAAARWWWKPLLLR", 1));
		// With no missed cleavage only the three single peptides remain; both joined ones above
		// span one skipped site.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("PEPTIDEK", "AAAAR", "WWWKPLLLR")),
				digest("PEPTIDEKAAAARWWWKPLLLR", 0));
	}

	@Test
	void chargedQueriesGetTheirMzWithoutMzRange()
	{
		MsMsProteinHit protein = new MsMsProteinHit("P1");
		InSilicoDigestConfig config = new InSilicoDigestConfig();
		LinkedHashMap<String, MsMsPeptideHit> digested = null;

		protein.setSequence("PEPTIDEKAAAAR");
		// No m/z range and no enzyme set here; the test expects two peptides from PEPTIDEKAAAAR,
		// each with a query at its mass's m/z for charge 2.
		config.setMzRange(null);
		config.setCharges(new int[] { 2 });
		config.setLengthRange(new int[] { 1, 50 });
		digested = InSilicoDigest.digestProtein(protein, config);
		assertEquals(2, digested.size());
		for (MsMsPeptideHit peptide : digested.values())
			assertEquals(MassTools.getMz(peptide.getCalcMass(), 2), peptide.getQuery(0).getMz(), 1e-9);
	}

	@Test
	void proteinWithoutSequenceDoesNotStopListDigest()
	{
		MsMsProteinHit protein = new MsMsProteinHit("P1");
		InSilicoDigestConfig config = new InSilicoDigestConfig();

		protein.setSequence("PEPTIDEKAAAAR");
		config.setLengthRange(new int[] { 1, 50 });
		// P0 has no sequence, yet the list digest must return exactly the keys of digesting the
		// other protein alone.
		assertEquals(InSilicoDigest.digestProtein(protein, config).keySet(),
				InSilicoDigest.digestProteins(Arrays.asList(new MsMsProteinHit("P0"), protein), config).keySet());
	}
}
