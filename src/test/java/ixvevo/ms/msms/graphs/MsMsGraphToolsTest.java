/*
 * Builds one sample of four proteins and six peptides with SampleBuilder and checks protein
 * families, subset proteins and the peptide graph on it. The tests expect a protein to join
 * another's family only when its peptides are a subset, so P2 goes with P1 while P3 and P4, which
 * share FFFK but each keep a peptide of their own, stay apart. The graph worker is given null as
 * its first argument and run by calling construct directly.
 */
package ixvevo.ms.msms.graphs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.quantitation.SampleBuilder;

/**
 * P2's peptides are all P1's, P3 and P4 share one peptide but each has one of its own.
 */
class MsMsGraphToolsTest
{
	private static Sample sample()
	{
		// Proteins get no sequence and zero mass; only the peptide-to-protein links made by psm
		// matter to these tests.
		SampleBuilder b = new SampleBuilder()
			.protein("P1", null, 0)
			.protein("P2", null, 0)
			.protein("P3", null, 0)
			.protein("P4", null, 0);
		b.psm("AAAK", "P1", "P2");
		b.psm("CCCK", "P1", "P2");
		b.psm("DDDK", "P1");
		b.psm("EEEK", "P3");
		b.psm("FFFK", "P3", "P4");
		b.psm("GGGK", "P4");
		return b.build("S1");
	}

	private static List<String> ids(MsMsProteinFamily family)
	{
		return new ArrayList<String>(family.getProteins().keySet());
	}

	@Test
	void familiesJoinSubsetProteinsOnly()
	{
		LinkedHashMap<String, MsMsProteinFamily> families =
			MsMsProteinFamilyTools.createPeptideFamilies(new Sample[] { sample() }, null, 0.0, 0.0);

		List<List<String>> members = new ArrayList<List<String>>();
		for (MsMsProteinFamily family : families.values())
			members.add(ids(family));

		// The list comparison is order-sensitive, so it also fixes the order in which families
		// come out of the map and the order of proteins within each.
		assertEquals(List.of(List.of("P1", "P2"), List.of("P3"), List.of("P4")), members);
	}

	@Test
	void subsetProteinsAreTheContainedOnes()
	{
		Set<String> subsets = MsMsProteinFamilyTools.getPeptideSubsetProteins(new Sample[] { sample() }, null, 0.0, 0.0);

		assertEquals(Set.of("P2"), subsets);
	}

	@Test
	void peptidesGraphJoinsProteinsToTheirPeptides()
	{
		MsMsGraphWorker worker = new MsMsGraphWorker(null, new Sample[] { sample() });
		worker.setGraphType(MsMsGraphTools.GRAPH_PEPTIDES);
		worker.construct();

		// 4 proteins and 6 peptides; P1 3, P2 2, P3 2, P4 2 edges
		assertEquals(10, worker.getGraph().getNodeCount());
		assertEquals(9, worker.getGraph().getEdgeCount());
	}
}
