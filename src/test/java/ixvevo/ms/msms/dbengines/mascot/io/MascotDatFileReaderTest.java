/*
 * Reads a small Mascot dat resource with spectra and UniProt as database, checks queries, the kept
 * assignment and header fields, then builds protein and peptide hashes from the reader.
 * createHashes fills maps the caller supplies, here empty ones, after readFile has run.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MascotDatFileReaderTest
{
	@Test
	void readsQueriesPeptidesProteinsAndMergedRuns() throws Exception
	{
		MsMsScanConfig config = new MsMsScanConfig();
		// Spectra are read so the first query can hold its three peaks.
		config.mReadSpectra = true;
		config.mDb = DbTools.DB_UNIPROT;
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MASCOT_DAT,
				"src/test/resources/ixvevo/ms/msms/io/small.dat", config);
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		assertEquals(582.319, queries[0].getMz(), 1e-9);
		assertEquals(2, queries[0].getCharge());
		assertEquals(2, queries[0].getScan());
		assertEquals(3, queries[0].getSpectrum().getPeaksCount());
		// only the best peptide is kept, with the delta to the next one and both its proteins
		assertEquals(1, queries[0].getAssignmentsCount());
		MsMsAssignment best = queries[0].getAssignment(0);
		assertEquals("LVNELTEFAK", best.getSequence());
		assertEquals(58.2, best.getScore(), 1e-9);
		// A delta of 46.2 from a best score of 58.2 puts the next peptide at 12.0.
		assertEquals(46.2, best.getScoreDelta(), 1e-9);
		assertEquals(2, best.getProteinHitsCount());
		// getPositions lists the peptide's positions in one protein hit; the first gives its
		// N-terminal position 66.
		assertEquals(66, best.getPositions(best.getProteinHits().get(0)).get(0).getNTermPosition());
		// The second query has no peptide and carries the not-assigned placeholder.
		assertTrue(queries[1].getAssignment(0).isNA());
		assertEquals("Small test search", reader.getHeader().getSearchTitle());
		assertEquals(1, reader.getHeader().getVariablePTMsList().size());
		assertEquals(2, reader.getHeader().getMergedCount());

		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		// Only the proteins map is checked, so the peptides map is thrown away.
		reader.createHashes(proteins, new LinkedHashMap<String, MsMsPeptideHit>());
		assertEquals(69248.0, proteins.get("P02769").getMass(), 1e-6);
		// UniProt style names are split into name, organism and gene
		assertEquals("Serum albumin", proteins.get("P02769").getName());
		assertEquals("Bos taurus", proteins.get("P02769").getOrganism());
	}
}
