/*
 * Checks the two Sequest result readers through the format factory: each test asks
 * MsMsFileTools.getFileReader for a reader by format constant, fixture path and a default scan
 * config, calls readFile, then inspects the queries it gives. The .out test expects a precursor,
 * retention time and three-peak spectrum alongside the two ranked matches, and both tests expect
 * the decoy protein of the second match under its prefixed id.
 */
package ixvevo.ms.msms.dbengines.sequest.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class SequestFileReaderTest
{
	/**
	 * Relative to the project root, so these tests expect to run with the working directory there.
	 */
	static final String DIR = "src/test/resources/ixvevo/ms/msms/io/";

	@Test
	void outFileTakesItsSpectrumFromTheMzXmlScan() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_OUT,
				DIR + "run1.2.2.2.out", new MsMsScanConfig());
		// The reader is filled by readFile, so it always comes before any getQueries call.
		reader.readFile();
		MsMsQuery query = reader.getQueries()[0];

		assertEquals(582.319, query.getMz(), 1e-4);
		assertEquals(2, query.getCharge());
		assertEquals(123.4, query.getRtInSec(), 1e-3);
		assertEquals(3, query.getSpectrum().getPeaksCount());
		assertEquals(300.2, query.getSpectrum().getMzValues()[1], 1e-4);
		assertEquals(2, query.getAssignmentsCount());
		assertEquals("LVNELTEFAK", query.getAssignment(0).getSequence());
		assertEquals(2.912, query.getAssignment(0).getScore(), 1e-9);
		// decoy proteins are renamed with the decoy prefix
		assertEquals("RS_sp|P12345|X", query.getAssignment(1).getProteinHits().get(0).getId());
	}

	@Test
	void sqtFileGivesQueriesMatchesAndProteins() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_SQT,
				DIR + "small.sqt", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		// Two queries: the second, matched to CDEFGHIK, is checked only by the sequence of its
		// best match.
		assertEquals(2, queries.length);
		assertEquals(2, queries[0].getCharge());
		// The precursor here is 582.8190, not the 582.319 of the .out fixture, and is compared to
		// 1e-3.
		assertEquals(582.8190, queries[0].getMz(), 1e-3);
		MsMsAssignment best = queries[0].getAssignment(0);
		assertEquals(2.912, best.getScore(), 1e-9);
		// The best match carries two protein hits; the decoy prefix is checked on the first
		// protein of the second-ranked match.
		assertEquals(2, best.getProteinHitsCount());
		assertEquals("RS_sp|P12345|X", queries[0].getAssignment(1).getProteinHits().get(0).getId());
		assertEquals("CDEFGHIK", queries[1].getAssignment(0).getSequence());
	}
}
