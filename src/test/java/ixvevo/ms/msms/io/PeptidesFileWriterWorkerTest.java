/*
 * Writes peptide lists from an experiment built on the SQT fixture and checks the output files.
 * Each test configures a PeptidesFileWriterConfig, runs a PeptidesFileWriterWorker by calling
 * construct directly, and reads the result back as text lines or, for format 3, as an XLS workbook
 * through Apache POI. The expected rows follow from the two queries of small.sqt and the scores of
 * their matches.
 */
package ixvevo.ms.msms.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;

class PeptidesFileWriterWorkerTest
{
	/**
	 * A new reader, sample and experiment are built on each call, so the tests share no state.
	 */
	static Experiment experiment() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_SQT,
				"src/test/resources/ixvevo/ms/msms/io/small.sqt", new MsMsScanConfig());
		reader.readFile();
		Sample sample = new Sample("sqt");
		// The sample takes its queries from the reader, so readFile must come first.
		sample.scan(reader);
		Experiment exp = new Experiment("exp");
		SamplesGroup group = new SamplesGroup("group");
		exp.addGroup(group);
		group.addSample(sample);
		return exp;
	}

	@Test
	void textListKeepsThePeptidesAboveTheScoreThreshold(@TempDir Path dir) throws Exception
	{
		PeptidesFileWriterConfig config = new PeptidesFileWriterConfig();
		// 2.0 lies above the 1.1 of the CDEFGHIK query, so only the first query's peptides are
		// kept.
		config.mScoreThreshold = 2.0f;
		config.mSortMode = PeptidesFileWriterConfig.SORT_SEQUENCE;
		Path out = dir.resolve("peptides.txt");
		PeptidesFileWriterWorker worker = new PeptidesFileWriterWorker(null, out.toString(), config,
				experiment(), 0, 0, null, null);

		worker.construct();
		List<String> lines = Files.readAllLines(out);

		// the query of CDEFGHIK scores 1.1: only the two peptides of the first query are
		// written, by sequence, after the header line
		assertEquals(2, worker.getSavedPeptides());
		assertTrue(worker.isShowMsg());
		// One header line plus the two kept peptides gives 3 lines.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).contains("LVNELTEFAK"));
		// Sorting by sequence puts LVNELTEFAK before LVNELTEFKA, as A comes before K at the ninth
		// residue.
		assertTrue(lines.get(2).contains("LVNELTEFKA"));
	}

	@Test
	void textListWithPepFillsThePepColumn(@TempDir Path dir) throws Exception
	{
		PeptidesFileWriterConfig config = new PeptidesFileWriterConfig();
		config.mPeptidePEP = true;
		Path out = dir.resolve("peptides.txt");
		new PeptidesFileWriterWorker(null, out.toString(), config, experiment(), 0, 0, null, null).construct();
		List<String> lines = Files.readAllLines(out);

		String[] header = lines.get(0).split("\t");
		String[] row = lines.get(1).split("\t");
		// String.split drops trailing empty fields, so equal lengths also mean the row's last
		// column is not empty and the PEP value lines up with its header.
		assertEquals(header.length, row.length);
		assertEquals("PEP", header[header.length - 2]);
		assertEquals("1", row[row.length - 2]);
	}

	@Test
	void spreadsheetListHasOneRowAPeptide(@TempDir Path dir) throws Exception
	{
		PeptidesFileWriterConfig config = new PeptidesFileWriterConfig();
		// Format 3 is read back below as an .xls workbook; the other tests use the default text
		// output.
		config.mPeptidesFormat = 3;
		Path out = dir.resolve("peptides.xls");
		PeptidesFileWriterWorker worker = new PeptidesFileWriterWorker(null, out.toString(), config,
				experiment(), -1, -1, null, null);

		worker.construct();

		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(out.toFile())))
		{
			// One sheet row for each saved peptide plus the header row; getPhysicalNumberOfRows
			// counts only rows that exist in the sheet.
			assertEquals(worker.getSavedPeptides() + 1, book.getSheetAt(0).getPhysicalNumberOfRows());
		}
	}
}
