/*
 * Reads small Andromeda apl and res resources through the MsMsFileTools reader factory and checks
 * the queries. The apl case covers precursor m/z, peak counts and labels; the res case expects
 * results merged onto the apl spectra, only the best peptide per query with its score and two
 * proteins, a PTM string, and the header's fixed and variable PTMs.
 */
package ixvevo.ms.msms.dbengines.andromeda.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class AndromedaFileReaderTest
{
	/**
	 * A relative path, so the tests must run with the project root as working directory.
	 */
	static final String DIR = "src/test/resources/ixvevo/ms/msms/io/";

	@Test
	void aplGivesSpectraWithTheirHeaders() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_ANDROMEDA_APL,
				DIR + "small.apl", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		assertEquals(582.319, queries[0].getMz(), 1e-9);
		assertEquals(2, queries[0].getSpectrum().getPeaksCount());
		assertEquals("RawFile: run1 Index: 5", queries[1].getLabel());
	}

	@Test
	void resResultsAreMergedOntoTheAplSpectra() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_ANDROMEDA_RES,
				DIR + "small.res", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		// only the best scoring peptide is kept
		assertEquals(1, queries[0].getAssignmentsCount());
		assertEquals("LVNELTEFAK", queries[0].getAssignment(0).getSequence());
		assertEquals(58.2, queries[0].getAssignment(0).getScore(), 1e-9);
		assertEquals(2, queries[0].getAssignment(0).getProteinHitsCount());
		assertEquals(2, queries[0].getSpectrum().getPeaksCount());
		assertEquals("10000000", queries[1].getAssignment(0).getPTMsString());
		assertEquals(1, reader.getHeader().getFixedPTMsCount());
		assertTrue(reader.getHeader().getVariablePTMsList().size() == 1);
	}
}
