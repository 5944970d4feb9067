/*
 * Reads, writes and rereads Mascot MGF files: a resource file for fields and merged runs, a round
 * trip through QueriesFileWriter, a malformed file, a blank line in a peak block, and a sorted
 * export of chosen queries. The read helper creates a reader and runs readFile before returning
 * it, the order every test needs before calling getQueries.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;

class MascotMgfFileTest
{
	/**
	 * new File normalises the separators of the relative resource path.
	 */
	static String resource(String name)
	{
		return new File("src/test/resources/ixvevo/ms/msms/io/" + name).getPath();
	}

	static MsMsFileReader read(int format, String path) throws MScanException
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(format, path, new MsMsScanConfig());
		reader.readFile();
		return reader;
	}

	@Test
	void readsQueriesPeaksAndMergedRuns() throws Exception
	{
		MsMsFileReader reader = read(MsMsFileTools.FORMAT_MASCOT_MGF, resource("small.mgf"));
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		assertEquals(500.25, queries[0].getMz(), 1e-9);
		assertEquals(2, queries[0].getCharge());
		assertEquals(5.0, queries[0].getPrecursorIntensity(), 1e-9);
		assertEquals(101, queries[0].getScan());
		assertEquals(2, queries[0].getSpectrum().getPeaksCount());
		assertEquals(3, queries[1].getCharge());
		// every query without a peptide gets the "not assigned" one
		assertTrue(queries[1].getAssignment(0).isNA());
		// the titles name two raw files: a merged file
		assertEquals(1, queries[1].getSubSample());
		assertEquals(2, reader.getHeader().getMergedCount());
		assertEquals("run2.raw", reader.getHeader().getMergedList().get(1).getName());
	}

	@Test
	void writtenMgfReadsBackTheSameSpectra(@TempDir Path dir) throws Exception
	{
		MsMsFileReader reader = read(MsMsFileTools.FORMAT_MASCOT_MGF, resource("small.mgf"));
		File out = dir.resolve("out.mgf").toFile();
		QueriesFileWriterConfig config = new QueriesFileWriterConfig(QueriesFileWriterConfig.FORMAT_MGF);

		// writeQueries returns the count written: both queries here.
		assertEquals(2, QueriesFileWriter.getFileWriter(out, config).writeQueries(reader));
		MsMsQuery[] again = read(MsMsFileTools.FORMAT_MASCOT_MGF, out.getPath()).getQueries();

		assertEquals(2, again.length);
		for (int i = 0; i < 2; i++)
		{
			MsMsQuery q = reader.getQueries()[i];
			// The 1e-4 tolerance leaves room for values written to text with fewer digits.
			assertEquals(q.getMz(), again[i].getMz(), 1e-4);
			assertEquals(q.getCharge(), again[i].getCharge());
			assertArrayEquals(q.getSpectrum().getMzValues(), again[i].getSpectrum().getMzValues(), 1e-4);
		}
	}

	@Test
	void malformedNumberIsReportedAsReaderError()
	{
		// A bad number stops readFile with an MScanException naming the number format, rather than
		// being skipped as a row error.
		MScanException e = assertThrows(MScanException.class,
				() -> read(MsMsFileTools.FORMAT_MASCOT_MGF, resource("malformed.mgf")));
		assertTrue(e.getMessage().contains("Number format"));
	}

	@Test
	void blankLineInsideAnIonsBlockIsSkipped(@TempDir Path dir) throws Exception
	{
		Path mgf = dir.resolve("blank.mgf");
		// One ions block with an empty line between its two peaks; the test expects that line to
		// add no peak and not end the block.
		Files.writeString(mgf, "BEGIN IONS\nPEPMASS=500.25\nCHARGE=2+\n110.1 200\n\n250.5 1000\nEND IONS\n");

		MsMsQuery[] queries = read(MsMsFileTools.FORMAT_MASCOT_MGF, mgf.toString()).getQueries();

		assertEquals(1, queries.length);
		assertEquals(2, queries[0].getSpectrum().getPeaksCount());
	}

	@Test
	void sortedExportKeepsTheSelectedQueries(@TempDir Path dir) throws Exception
	{
		MsMsFileReader reader = read(MsMsFileTools.FORMAT_MASCOT_MGF, resource("small.mgf"));
		File out = dir.resolve("out.mgf").toFile();
		QueriesFileWriterConfig config = new QueriesFileWriterConfig(QueriesFileWriterConfig.FORMAT_MGF);
		// query 2 has no retention time, so sorting by it puts query 2 first
		config.setSortType(QueriesFileWriterConfig.SORT_RT);
		// The selection indexes the sorted order: with query 2 sorted first, index 1 is query 1,
		// whose m/z 500.25 the reread file must hold.
		config.mQueriesList = new int[] {1};

		// Only the one selected query is written.
		assertEquals(1, QueriesFileWriter.getFileWriter(out, config).writeQueries(reader));
		MsMsQuery[] again = read(MsMsFileTools.FORMAT_MASCOT_MGF, out.getPath()).getQueries();

		assertEquals(1, again.length);
		assertEquals(500.25, again[0].getMz(), 1e-4);
	}
}
