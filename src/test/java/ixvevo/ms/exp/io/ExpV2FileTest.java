/*
 * Writes experiments in format 2 through ExpFile's writer to a temporary file and reads them back
 * with the format-2 reader, comparing what survives the round trip. The first test builds its
 * sample by scanning a small SEQUEST SQT file. The second puts a database with id and name regular
 * expressions into a sample header. The third gives the reader a file that is not an experiment
 * and expects an MScanException. Each experiment is assembled from the experiment through its
 * group down to the sample before it is written.
 */
package ixvevo.ms.exp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class ExpV2FileTest
{
	@Test
	void writtenExperimentReadsBackWithItsQueriesAndProteins(@TempDir Path dir) throws Exception
	{
		// The file is read in full before Sample.scan takes its queries from the reader.
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_SQT,
				"src/test/resources/ixvevo/ms/msms/io/small.sqt", new MsMsScanConfig());
		reader.readFile();
		Sample sample = new Sample("sqt");
		sample.scan(reader);
		Experiment exp = new Experiment("exp");
		SamplesGroup group = new SamplesGroup("group");
		exp.addGroup(group);
		group.addSample(sample);
		String path = dir.resolve("exp.mscan").toString();

		ExpFile.getFileWriter(path, ExpFile.FORMAT_V2, "test").writeFile(exp);
		ExpFileReader expReader = ExpFile.getFileReader(path, ExpFile.FORMAT_V2);
		expReader.readFile();
		Sample again = expReader.getExperiment().getGroup(0).getSample(0);

		assertEquals("sqt", again.getName());
		assertEquals(sample.getQueries().length, again.getQueries().length);
		MsMsQuery q = again.getQueries()[0];
		// The m/z is compared with a tolerance of 1e-4, not exactly.
		assertEquals(sample.getQueries()[0].getMz(), q.getMz(), 1e-4);
		assertEquals("LVNELTEFAK", q.getAssignment(0).getSequence());
		assertEquals(2.912, q.getAssignment(0).getScore(), 1e-6);
		// the reader adds the "N/A" protein of not assigned queries to the proteins read
		assertTrue(again.getProteins().keySet().containsAll(sample.getProteins().keySet()));
		// With, say, 3 proteins in the scanned sample, the read sample holds 4.
		assertEquals(sample.getProteins().size() + 1, again.getProteins().size());
	}

	@Test
	void databaseRegExpsReadBackIntoTheirOwnFields(@TempDir Path dir) throws Exception
	{
		Sample sample = new Sample("s");
		DB db = new DB(DbTools.DB_OTHER, "db", "1");
		// The two patterns differ, so reading them back into swapped fields would fail both
		// assertions.
		db.setIdRegExp(">([^ ]*)");
		db.setNameRegExp("[^ ]* (.*)");
		sample.getHeader().addDB(db);
		Experiment exp = new Experiment("exp");
		SamplesGroup group = new SamplesGroup("group");
		exp.addGroup(group);
		group.addSample(sample);
		String path = dir.resolve("exp.mscan").toString();

		ExpFile.getFileWriter(path, ExpFile.FORMAT_V2, "test").writeFile(exp);
		ExpFileReader expReader = ExpFile.getFileReader(path, ExpFile.FORMAT_V2);
		expReader.readFile();
		// get(0) is the only database that was added to the header.
		DB again = expReader.getExperiment().getGroup(0).getSample(0).getHeader().getDBs().get(0);

		assertEquals(">([^ ]*)", again.getIdRegExp());
		assertEquals("[^ ]* (.*)", again.getNameRegExp());
	}

	@Test
	void truncatedFileIsReportedWithItsLine(@TempDir Path dir) throws Exception
	{
		File file = dir.resolve("bad.mscan").toFile();
		Files.writeString(file.toPath(), "not an experiment\n");
		// assertThrows returns the exception, so its message can be checked for a line reference.
		MScanException e = assertThrows(MScanException.class,
				() -> ExpFile.getFileReader(file.getPath(), ExpFile.FORMAT_V2).readFile());
		assertTrue(e.getMessage().contains("line"));
	}
}
