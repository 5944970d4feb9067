package apps.mscandb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line search: a spectrum made from LVNELTEFAK (protein C) is searched against three
 * proteins and the results file names that peptide.
 */
class MScanDbTest
{
	static final String DIR = "src/test/resources/apps/mscandb/";

	@Test
	void findsPeptideOfSpectrum(@TempDir Path dir) throws Exception
	{
		Path mgf = Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf"));

		// the test settings set search.embedded, so an error is reported instead of ending the JVM
		MScanDb.main(new String[] {"--config", DIR + "mscandb.xml", mgf.toString()});

		String out = Files.readString(dir.resolve("spectrum.out"));
		assertTrue(out.contains("Assignment 1: LVNELTEFAK,"), out);
		assertTrue(out.contains("Q00003"), out);
	}

	@Test
	void missingFileArgumentPrintsHelp()
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try
		{
			MScanDb.main(new String[] {"--config", DIR + "mscandb.xml"});
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(text.toString().contains("Usage: MScanDb [options] [files (MGF,APL)]"), text.toString());
		assertTrue(text.toString().contains("--config"), text.toString());
	}
}
