/*
 * Reads an mzIdentML fixture through the format factory and checks queries, ranked assignments,
 * protein ids and names, PTM strings and header fields: tolerance, enzyme, database and data file.
 * The second test strips the AdditionalSearchParams block from a temporary copy and reads it with
 * both the generic and the Mascot mzIdentML formats, expecting each to report no significance
 * threshold and still give two queries.
 */
package ixvevo.ms.msms.io.mzidentml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MzIdentFileReaderTest
{
	@Test
	void readsHeaderQueriesAssignmentsAndProteins() throws Exception
	{
		MsMsScanConfig config = new MsMsScanConfig();
		// Turned off so the second-ranked match is kept; the first query is then expected to hold
		// two assignments.
		config.mOnlyFirstAssignment = false;
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_GENERIC_MZIDENTML,
				"src/test/resources/ixvevo/ms/msms/io/small.mzid", config);
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		// spectrum ids numbered from 0 become queries 1 and 2
		assertEquals(2, queries.length);
		assertEquals(2, queries[0].getAssignmentsCount());
		MsMsAssignment best = queries[0].getAssignment(0);
		assertEquals("LVNELTEFAK", best.getSequence());
		assertEquals(58.2, best.getScore(), 1e-9);
		assertEquals(38.1, best.getScoreDelta(), 1e-9);
		assertEquals(2, best.getProteinHitsCount());
		assertEquals("sp|P02769|ALBU_BOVIN", best.getProteinHits().get(0).getId());
		assertEquals("Serum albumin OS=Bos taurus GN=ALB", best.getProteinHits().get(0).getName());
		// One PTM character for each residue of an eight-residue peptide, with only the first
		// non-zero.
		assertTrue(queries[0].getAssignment(1).getPTMsString().matches("[^0]0000000"));
		assertEquals(1, queries[1].getCharge());

		assertEquals(10.0, reader.getHeader().getParentPosMMD(), 1e-9);
		assertEquals("Trypsin", reader.getHeader().getEnzymeName());
		assertEquals("SwissProt", reader.getHeader().getDB(0).getDbName());
		assertEquals("/data/small.mgf", reader.getHeader().getMsDataFile());
	}

	@Test
	void readsHeaderOfAProtocolWithoutAdditionalSearchParams(@TempDir Path dir) throws Exception
	{
		String text = Files.readString(Path.of("src/test/resources/ixvevo/ms/msms/io/small.mzid"));
		// (?s) lets . match newlines so the whole multi-line block goes, and the greedy .* runs to
		// the last closing tag; the trailing newline goes with it. If the block in the fixture is
		// not followed by a newline, nothing matches and the copy is unchanged.
		Path file = Files.writeString(dir.resolve("small.mzid"),
				text.replaceAll("(?s)<AdditionalSearchParams>.*</AdditionalSearchParams>\n", ""));
		// the generic parser and the Mascot one, which runs the generic one after its own
		for (int format : new int[] {MsMsFileTools.FORMAT_GENERIC_MZIDENTML, MsMsFileTools.FORMAT_MASCOT_MZIDENTML})
		{
			// Each format gets its own reader on the same stripped file.
			MsMsFileReader reader = MsMsFileTools.getFileReader(format, file.toString(), new MsMsScanConfig());
			reader.readFile();

			// Without the block the header is expected to hold the text "no threshold".
			assertEquals("no threshold", reader.getHeader().getSigThresholdType());
			assertEquals(2, reader.getQueries().length);
		}
	}
}
