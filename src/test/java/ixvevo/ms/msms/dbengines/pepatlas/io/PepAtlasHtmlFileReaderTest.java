/*
 * Reads a one-row PeptideAtlas HTML result and checks the query's peptide, score and protein id,
 * and that its m/z and three peaks come from the mzXML run.
 */
package ixvevo.ms.msms.dbengines.pepatlas.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class PepAtlasHtmlFileReaderTest
{
	@Test
	void readsResultRowsWithSpectraFromTheMzXmlRun() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_PEPTIDEATLAS_HTML,
				"src/test/resources/ixvevo/ms/msms/io/small.pepatlas.html", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery query = reader.getQueries()[0];

		assertEquals(1, reader.getQueries().length);
		assertEquals("LVNELTEFAK", query.getAssignment(0).getSequence());
		assertEquals(2.912, query.getAssignment(0).getScore(), 1e-9);
		assertEquals("RS_P12345", query.getAssignment(0).getProteinHits().get(0).getId());
		// m/z is checked only to 1e-3, as it comes from the run rather than the result row.
		assertEquals(582.319, query.getMz(), 1e-3);
		assertEquals(3, query.getSpectrum().getPeaksCount());
	}
}
