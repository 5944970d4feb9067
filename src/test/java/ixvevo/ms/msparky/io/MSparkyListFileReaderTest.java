/*
 * Reads MSparky peak lists and save files through the format factory. The list fixture gives one
 * query with sequence, charge, m/z, volume as precursor intensity and two proteins, and one
 * without a sequence that becomes a not-assigned query with NaN intensity. A written list with an
 * empty RT cell checks that later fields stay in their columns, and a written save file whose note
 * lacks isotope data checks the sequence and the height of the first fitted peak.
 */
package ixvevo.ms.msparky.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MSparkyListFileReaderTest
{
	@Test
	void readsPeaksWithSequencesProteinsAndVolumes() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MSPARKY_LIST,
				"src/test/resources/ixvevo/ms/msms/io/small.list", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		assertEquals("LVNELTEFAK", queries[0].getAssignment(0).getSequence());
		assertEquals(2, queries[0].getCharge());
		assertEquals(582.319, queries[0].getMz(), 1e-9);
		assertEquals(1500000.0, queries[0].getPrecursorIntensity(), 1e-6);
		assertEquals(2, queries[0].getAssignment(0).getProteinHitsCount());
		// a peak without a sequence becomes a not assigned query; an absent one has no value
		assertTrue(queries[1].getAssignment(0).isNA());
		assertTrue(Double.isNaN(queries[1].getPrecursorIntensity()));
	}

	@Test
	void emptyCellKeepsLaterValuesInTheirColumns(@TempDir Path dir) throws Exception
	{
		Path list = dir.resolve("blank.list");
		// Header columns P, Sequence, m/z, RT, Protein and Volume; the row's RT cell is empty (two
		// tabs in a row), and the charge follows the sequence in parentheses.
		Files.writeString(list, "P\tSequence\tm/z\tRT\tProtein\tVolume\n"
				+ "1\tLVNELTEFAK (+2)\t582.319\t\tP02769\t1500000\n");
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MSPARKY_LIST,
				list.toString(), new MsMsScanConfig());
		reader.readFile();
		MsMsQuery query = reader.getQueries()[0];

		// Had the empty cell been skipped, Protein and Volume would shift left; m/z, one protein
		// and volume 1500000 show each value stayed in its column.
		assertEquals(582.319, query.getMz(), 1e-9);
		assertEquals(1, query.getAssignment(0).getProteinHitsCount());
		assertEquals(1500000.0, query.getPrecursorIntensity(), 1e-6);
	}

	@Test
	void saveFileNoteWithoutIsotopesTakesPeaksInOrder(@TempDir Path dir) throws Exception
	{
		// one fit with two peaks (height, centre, width each), the note has no isodistrib/isomass
		Path save = dir.resolve("peak.save");
		// The two peaks in fits_params read, as height, centre and width, 100 582.319 0.01 and 50
		// 582.82 0.01.
		Files.writeString(save, "<sparky save file>\ntype peak\n"
				+ "note \"sequence=LVNELTEFAK_emass=1162.624_charge=2_found=1\"\n"
				+ "fits_params 1 2 1 -10 1 1 1 1 0 0 1 0 1 -582.319 0.01 100 582.319 0.01 50 582.82 0.01"
				+ " 0 0 1 0 1 0 0.9 0 0 1 0 1\ntype label\n");
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MSPARKY_SAVE,
				save.toString(), new MsMsScanConfig());
		reader.readFile();
		MsMsQuery query = reader.getQueries()[0];

		assertEquals("LVNELTEFAK", query.getAssignment(0).getSequence());
		// With no isotope masses in the note the peaks are taken in order, so the intensity is
		// 100, the height of the first peak, not 50.
		assertEquals(100.0, query.getPrecursorIntensity(), 1e-9);
	}
}
