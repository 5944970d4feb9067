package ixvevo.ms.fdr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.DbEngineTools;

/**
 * Target-decoy q-values as the database search computes them (DbEngine: decoys marked by
 * protein prefix, a sample made of the queries, the FDR worker run on it).
 */
class FdrWorkerTest
{
	/** rank order of 20 matches, scores 100 down to 81: D marks a decoy */
	private static final String RANKS = "TTTTTDTTTTTDTTDTDTDD";

	@Test
	void separateDatabaseQValuesAndThreshold()
	{
		MsMsQuery[] queries = new MsMsQuery[RANKS.length()];
		for (int i = 0; i < queries.length; i++)
		{
			queries[i] = new MsMsQuery(i + 1);
			MsMsAssignment a = new MsMsAssignment("PEPTIDE" + (char) ('A' + i) + "K", "");
			a.setScore(100 - i);
			a.addProteinHit(new MsMsProteinHit((RANKS.charAt(i) == 'D' ? "REV_P" : "P") + i), (ixvevo.ms.mass.AminoAcidSequencePosition) null);
			queries[i].addAssignment(a, false);
		}
		FdrTools.setDecoy(queries, new String[] {"REV_"});

		DbEngineSearchConfig search = new DbEngineSearchConfig();
		Sample sample = DbEngineTools.createSample(queries, search, false, true);
		FdrConfig config = search.getFdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		config.setScoreMethod(0);
		FdrWorker worker = FdrTools.createWorker(null, new Sample[] {sample}, config);
		worker.construct();

		// q = running minimum from below of decoys / targets above each score
		double[] expected = {0, 0, 0, 0, 0, .1, .1, .1, .1, .1, .1, 1 / 6d, 1 / 6d, 1 / 6d,
			3 / 13d, 3 / 13d, 4 / 14d, 4 / 14d, 5 / 14d, 6 / 14d};
		double[] q = new double[queries.length];
		for (int i = 0; i < q.length; i++)
			q[i] = sample.getQueries()[i].getAssignment(0).getQValue();
		assertArrayEquals(expected, q, 1e-7);

		// at 10 % FDR the score threshold is 90 (11th match), taking 10 target queries
		assertArrayEquals(new int[] {10, 10}, FdrTools.countBelowThreshold(queries, 0.1));
		double threshold = Double.POSITIVE_INFINITY;
		for (MsMsQuery query : queries)
			if (query.getAssignment(0).getQValue() <= 0.1)
				threshold = Math.min(threshold, query.getAssignment(0).getScore());
		assertEquals(90, threshold);
	}

	@Test
	void onlyFirstSkipsQueriesWithoutAssignment()
	{
		String[] proteins = {"P1", "P2", null, "REV_P4"};
		MsMsQuery[] queries = new MsMsQuery[proteins.length];
		for (int i = 0; i < queries.length; i++)
		{
			queries[i] = new MsMsQuery(i + 1);
			if (proteins[i] == null)
				continue;
			MsMsAssignment a = new MsMsAssignment("PEPTIDE" + (char) ('A' + i) + "K", "");
			a.setScore(100 - 5 * i);
			a.addProteinHit(new MsMsProteinHit(proteins[i]), (ixvevo.ms.mass.AminoAcidSequencePosition) null);
			queries[i].addAssignment(a, false);
		}
		FdrTools.setDecoy(queries, new String[] {"REV_"});

		FdrConfig config = new DbEngineSearchConfig().getFdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		config.setScoreMethod(0);
		config.setOnlyFirst(true);
		double[][] values = FdrTools.computeQValues(queries, config, null, 0);
		FdrTools.setQValues(queries, values, config);

		// one row per assigned query; the best target keeps q = 0
		assertEquals(3, values[0].length);
		assertEquals(0, queries[0].getQValue());
	}
}
