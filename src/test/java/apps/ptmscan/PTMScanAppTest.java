package apps.ptmscan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PTMScan programs on a Mascot result whose spectrum was made from LSNELpTEFAK: of the two S/T
 * sites the threonine (index 5) is scored best; phospho.ref names that form as the reference.
 */
class PTMScanAppTest
{
	@Test
	void localisesPhosphoSite(@TempDir Path dir) throws Exception
	{
		Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), dir.resolve("phospho.dat"));

		PTMScanApp.main(new String[] {dir.toString()});

		String out = Files.readString(dir.resolve("phospho.out"));
		assertTrue(out.contains("Best sequence LSNELTEFAK + Phospho (ST)@5\t"), out);
		assertTrue(out.contains("Isoform 2: LSNELTEFAK + Phospho (ST)@1\t"), out);
	}

	@Test
	void ptmScanTestComparesBestSequenceWithReference(@TempDir Path dir) throws Exception
	{
		Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), dir.resolve("phospho.dat"));
		Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.ref"), dir.resolve("phospho.ref"));

		PTMScanTest.main(new String[] {dir.toString()});

		String out = Files.readString(dir.resolve("phospho.out"));
		// best and Mascot's sequence, query 1 with its Mascot score, then: best is Mascot's (1),
		// both in the reference set (0 0), one phospho, no site off the reference (0 0)
		assertTrue(out.startsWith("[LSNELTEFAK + Phospho (ST)@5] [LSNELTEFAK + Phospho (ST)@5]\t1\t60.0\t"), out);
		assertTrue(out.endsWith("\t1\t0\t0\t1\t0\t0\n"), out);
	}

	@Test
	void ptmScanDataWritesScoresOfEachEngine(@TempDir Path dir) throws Exception
	{
		Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), dir.resolve("phospho.dat"));
		Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.ref"), dir.resolve("phospho.ref"));

		PTMScanData.main(new String[] {dir.toString()});

		String[] row = Files.readAllLines(dir.resolve("phospho_data.tsv")).get(1).split("\t");
		// the reference form (POS_NEG 1), a score and a delta for each of the five scorings
		assertTrue(row[0].equals("LSNELTEFAK + Phospho (ST)@5") && row[2].equals("1") && row.length == 13, String.join("|", row));
		for (int i = 3; i < 13; i++)
			assertTrue(Double.parseDouble(row[i]) > 0, String.join("|", row));
	}

	@Test
	void ptmScanDataMarksNoRowOfAFileWithoutRef(@TempDir Path dir) throws Exception
	{
		// two copies of one file, the .ref beside one of them: whatever the listing order, only
		// that file's row is in the reference set
		for (String ref : new String[] {"a", "b"})
		{
			Path sub = Files.createDirectory(dir.resolve(ref));
			Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), sub.resolve("a.dat"));
			Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), sub.resolve("b.dat"));
			Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.ref"), sub.resolve(ref + ".ref"));

			PTMScanData.main(new String[] {sub.toString()});

			List<String> rows = Files.readAllLines(sub.resolve("phospho_data.tsv"));
			String posNeg = rows.get(1).split("\t")[2] + rows.get(2).split("\t")[2];
			assertTrue(posNeg.equals("10") || posNeg.equals("01"), String.join("\n", rows));
		}
	}
}
