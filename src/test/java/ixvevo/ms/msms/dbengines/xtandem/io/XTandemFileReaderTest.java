/*
 * Reads an X!Tandem XML fixture through the format factory and checks queries, spectra, scores,
 * modifications, the fixed-modification count in the header and the protein map built by
 * createHashes. The second test writes a copy of the fixture with the result groups cut out,
 * keeping the text before the first "<group id=" and everything from the "<group label=\"input"
 * group on, and expects the reader to give an empty query array.
 */
package ixvevo.ms.msms.dbengines.xtandem.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class XTandemFileReaderTest
{
	@Test
	void readsSpectraByIdWithScoresProteinsAndVariablePtms() throws Exception
	{
		MsMsScanConfig config = new MsMsScanConfig();
		// Spectra are read only on request; the second query is then expected to carry three
		// peaks.
		config.mReadSpectra = true;
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_XTANDEM_XML,
				"src/test/resources/ixvevo/ms/msms/io/small.t.xml", config);
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		// queries stand at their spectrum id, whatever the order of the groups in the file
		assertEquals(2, queries.length);
		// Query numbers start at 1, so queries[0] holds spectrum 1 and queries[1] spectrum 2.
		assertEquals(1, queries[0].getNr());
		MsMsQuery q2 = queries[1];
		assertEquals(2, q2.getCharge());
		assertEquals(600.5, q2.getRtInSec(), 1e-6);
		assertEquals(12, q2.getScan());
		assertEquals(3, q2.getSpectrum().getPeaksCount());
		MsMsAssignment best = q2.getAssignment(0);
		assertEquals("LVNELTEFAK", best.getSequence(true));
		assertEquals(45.2, best.getScore(), 1e-9);
		assertEquals(15.1, best.getScoreDelta(), 1e-6);
		assertEquals(1.2e-4, best.getEValue(), 1e-12);
		// oxidation is variable (not among the fixed residue modifications), carbamidomethyl fixed
		assertTrue(best.getPTMsString().matches("0000[^0]00000"));
		assertEquals(1, reader.getHeader().getFixedPTMsCount());
		// A best match with no variable modification gives an empty string, not a row of zeros.
		assertEquals("", queries[0].getAssignment(0).getPTMsString());

		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		// createHashes fills the maps it is given; the peptide map is discarded here and only the
		// two distinct proteins are counted.
		reader.createHashes(proteins, new LinkedHashMap<String, MsMsPeptideHit>());
		assertEquals(2, proteins.size());
	}

	@Test
	void fileWithNoMatchedSpectraGivesNoQueries(@TempDir Path dir) throws Exception
	{
		String xml = Files.readString(Path.of("src/test/resources/ixvevo/ms/msms/io/small.t.xml"));
		Path empty = dir.resolve("empty.t.xml");
		// The cut runs from the first result group up to the input-parameter group, so the header
		// and parameters stay but no spectrum group is left; this relies on the fixture putting
		// all result groups before that group.
		Files.writeString(empty, xml.substring(0, xml.indexOf("<group id=")) + xml.substring(xml.indexOf("<group label=\"input")));
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_XTANDEM_XML,
				empty.toString(), new MsMsScanConfig());

		reader.readFile();

		// No matched spectra give an empty array, not null.
		assertEquals(0, reader.getQueries().length);
	}
}
