package ixvevo.ms.msms.dbengines.mascot.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MascotHtmlFileReaderTest
{
	@Test
	void readsPeptideRowsUnderTheirProteinsAndReportsBadRows() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MASCOT_HTML,
				"src/test/resources/ixvevo/ms/msms/io/small.html", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		assertEquals(2, queries[0].getCharge());
		// the same peptide matched in two proteins is one assignment with both
		assertEquals(1, queries[0].getAssignmentsCount());
		MsMsAssignment best = queries[0].getAssignment(0);
		assertEquals("LVNELTEFAK", best.getSequence());
		assertEquals(58.0, best.getScore(), 1e-9);
		assertEquals(2, best.getProteinHitsCount());
		assertEquals("P99999", queries[1].getAssignment(0).getProteinHits().get(0).getId());
		// the row with a wrong number is an error of the reader, not an exception
		assertEquals(1, reader.getErrors().size());
	}
}
