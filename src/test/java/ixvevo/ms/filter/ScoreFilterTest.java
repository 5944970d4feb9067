package ixvevo.ms.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTTools;

/**
 * A sample built from queries with scored assignments, filtered on a score threshold (or on
 * its PTMs) the way the peptides and proteins filter workers do it.
 */
class ScoreFilterTest
{
	private static MsMsQuery query(int nr, String sequence, double score, String proteinId)
	{
		MsMsQuery query = new MsMsQuery(nr);
		MsMsAssignment assignment = new MsMsAssignment(sequence, "");

		assignment.setScore(score);
		assignment.addProteinHit(new MsMsProteinHit(proteinId), new char[] { 'K', '-' }, new int[] { 1, sequence.length() });
		query.setCharge(2);
		query.addAssignment(assignment, false);
		return query;
	}

	/** PEPTIDEK (50) and AAAAR (20) in P1, WWWKPLLLR (40) in P2, LLLLK (10) in P3. */
	private static Sample sample()
	{
		Sample sample = new Sample("S");

		sample.setQueries(new MsMsQuery[] {
			query(1, "PEPTIDEK", 50, "P1"), query(2, "AAAAR", 20, "P1"),
			query(3, "WWWKPLLLR", 40, "P2"), query(4, "LLLLK", 10, "P3") }, true);
		return sample;
	}

	private static TreeSet<String> keys(Iterable<String> keys)
	{
		TreeSet<String> set = new TreeSet<String>();
		for (String key : keys)
			set.add(key);
		return set;
	}

	@Test
	void sampleLinksQueriesPeptidesAndProteins()
	{
		Sample sample = sample();
		MsMsPeptideHit peptide = sample.getPeptide("PEPTIDEK");

		assertEquals(4, sample.getQueriesCount(true));
		assertEquals(keys(java.util.Arrays.asList("P1", "P2", "P3")), keys(sample.getProteins().keySet()));
		assertEquals(2, sample.getProtein("P1").getPeptidesCount());
		// the hit of a protein is one object, shared by its peptides
		assertTrue(peptide.getProtein("P1") == sample.getProtein("P1"));
		assertEquals(1, peptide.getQueriesCount());
		assertTrue(peptide.getQuery(0) == sample.getQuery(0));
		assertEquals(50, peptide.getQuery(0).getScore(DbEngineScoring.SCORE_STANDARD), 0);
	}

	@Test
	void peptideScoreFilterKeepsPeptidesAboveThreshold()
	{
		Sample sample = sample();
		QueriesFilterConfig config = new QueriesFilterConfig();

		config.mScoreFilter = true;
		config.mScoreFilterScoreMethod = DbEngineScoring.SCORE_STANDARD;
		config.mScoreFilterScoreThreshold = 30;

		for (MsMsPeptideHit peptide : sample.getPeptidesList())
			if (QueriesFilterTools.peptideFilter(peptide, config) && peptide.getQueriesCount() == 0)
				sample.removePeptide(peptide, null);

		assertEquals(keys(java.util.Arrays.asList("PEPTIDEK", "WWWKPLLLR")), keys(sample.getPeptides().keySet()));
		// P3 lost its only peptide, P1 kept one of two
		assertEquals(keys(java.util.Arrays.asList("P1", "P2")), keys(sample.getProteins().keySet()));
		assertEquals(1, sample.getProtein("P1").getPeptidesCount());
		// the queries left without peptide are dropped when the sample is updated
		sample.updateScanInfo();
		assertNull(sample.getQuery(1));
		assertEquals(2, sample.getQueriesCount(true));
	}

	@Test
	void proteinScoreFilterKeepsProteinsAboveThreshold()
	{
		Sample sample = sample();
		ProteinsFilterConfig config = new ProteinsFilterConfig();

		// Mascot protein score: sum of the significant query scores (no thresholds: 70, 40, 10)
		DbEngineScoring.computeProteinScores(sample.getProteins().values(), DbEngineScoring.DB_ENGINE_MASCOT);
		assertEquals(70, sample.getProtein("P1").getScore(), 0);

		config.mScoreFilter = true;
		config.mScoreFilterScoreMethod = DbEngineScoring.PROT_SCORE;
		config.mScoreFilterScoreThreshold = 40;

		for (MsMsProteinHit protein : sample.getProteinsList())
			if (ProteinsFilterTools.proteinScoreFilter(protein, config))
				sample.removeProtein(protein);

		assertEquals(keys(java.util.Arrays.asList("P1", "P2")), keys(sample.getProteins().keySet()));
		assertFalse(sample.getPeptides().containsKey("LLLLK"));

		// reversed: keep only the proteins below the threshold
		config.mScoreFilterReverse = true;
		assertTrue(ProteinsFilterTools.proteinScoreFilter(sample.getProtein("P1"), config));
	}

	@Test
	void ptmFilterAtATermWithNoPtmChosenTakesAnyPtmThere()
	{
		MsMsQuery acetyl = query(1, "PEPTIDEK + Acetyl (N-term)", 50, "P1");
		MsMsQuery oxidation = query(2, "SAMPLERK + Oxidation (M)", 40, "P1");
		Sample sample = new Sample("S");
		SamplesGroup group = new SamplesGroup("G");
		Experiment experiment = new Experiment("E");

		// the PTMs string holds the N-term, one place a residue, then the C-term; '0' is no PTM
		acetyl.getAssignment(0).setPTMsString("1000000000");
		oxidation.getAssignment(0).setPTMsString("0001000000");
		sample.setQueries(new MsMsQuery[] { acetyl, oxidation, query(3, "AAAAR", 20, "P1") }, true);
		experiment.addGroup(group);
		group.addSample(sample);

		// no symbols: the filter panel's "Any modification"
		assertEquals(keys(java.util.Arrays.asList("PEPTIDEK1000000000")),
				keys(PeptidesFilterTools.getModifiedHash(experiment, 0, 0, null, 1).keySet()));
		assertTrue(PeptidesFilterTools.getModifiedHash(experiment, 0, 0, null, 2).isEmpty());
	}

	@Test
	void rtDeltaFilterInPercentOfTheSampleRange()
	{
		MsMsQuery query = query(1, "PEPTIDEK", 50, "P1");
		QueriesFilterConfig config = new QueriesFilterConfig();

		// 1 min off in a run of 100 min is 1 %, below the 5 % threshold
		query.setRt(10);
		query.getAssignment(0).setCalcRt(11);
		config.mRtDeltaFilterUnit = RTTools.UNIT_PERCENT;
		config.mRtDeltaFilterThreshold = 5;
		config.mRtDeltaFilterSampleRange = 100;

		assertFalse(QueriesFilterTools.queryRtDeltaFilter(query, config));
		assertEquals(1, query.getAssignmentsCount());
	}
}
