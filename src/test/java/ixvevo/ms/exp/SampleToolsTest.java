package ixvevo.ms.exp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Merging samples numbers the queries one sample after the other; the FDR and the split go
 * back to the original samples through the sub-sample of each query.
 */
class SampleToolsTest
{
	private static Sample sample(String name, String... sequences)
	{
		Sample sample = new Sample(name);
		MsMsQuery[] queries = new MsMsQuery[sequences.length];

		for (int i = 0; i < sequences.length; i++)
		{
			MsMsAssignment assignment = new MsMsAssignment(sequences[i], "");
			assignment.setScore(10 * (i + 1));
			assignment.addProteinHit(new MsMsProteinHit("P" + sequences[i].charAt(0)), new char[] { 'K', '-' }, new int[] { 1, 5 });
			queries[i] = new MsMsQuery(i + 1);
			queries[i].setCharge(2);
			queries[i].setRt(10 + i);
			queries[i].addAssignment(assignment, false);
		}
		sample.setQueries(queries, true);
		return sample;
	}

	@Test
	void mergeAndSplitKeepTheOriginOfEachQuery()
	{
		Sample first = sample("A", "AAAK", "CCCK"), second = sample("B", "DDDK", "AAAK", "EEEK");
		Sample merged = SampleTools.mergeSamples("M", new Sample[] { first, second }, null, 0, 0);
		int[] indices = SampleTools.getIndices(merged);

		assertTrue(merged.isMerged());
		assertEquals(5, merged.getQueriesCount(true));
		// AAAK is one peptide with a query of each sample
		assertEquals(2, merged.getPeptide("AAAK").getQueriesCount());
		assertEquals(4, merged.getPeptidesCount());
		// the fourth query of the merged sample is the second of sample B
		MsMsQuery query = merged.getQuery(3);
		assertEquals(4, query.getNr());
		assertEquals(1, query.getSubSample());
		assertEquals(2, SampleTools.getOriginalQueryNr(query, merged, indices));
		assertEquals("AAAK", query.getAssignment().getSequence());
		assertEquals(10, merged.getRtRange(0), 0);
		assertEquals(12, merged.getRtRange(1), 0);

		Sample[] parts = SampleTools.splitSample(merged, null, 0, 0);
		assertEquals(2, parts.length);
		assertEquals("A", parts[0].getName());
		assertEquals(2, parts[0].getQueriesCount(true));
		assertEquals(3, parts[1].getPeptidesCount());
		assertEquals("DDDK", parts[1].getQuery(0).getAssignment().getSequence());
	}

	@Test
	void mergeByBestQueryKeepsTheOriginalNumbers()
	{
		Sample first = sample("A", "AAAK", "CCCK"), second = sample("B", "DDDK", "EEEK");
		second.getQuery(1).getAssignment().setScore(50);
		Sample merged = SampleTools.mergeSamplesByQuery("M", java.util.List.of(first, second), 0, null, 0, 0);

		// the second query comes from sample B and keeps its number 2
		MsMsQuery query = merged.getQuery(1);
		assertEquals("EEEK", query.getAssignment().getSequence());
		assertEquals(1, query.getSubSample());
		assertEquals(2, SampleTools.getOriginalQueryNr(query, merged, SampleTools.getIndices(merged)));
	}
}
