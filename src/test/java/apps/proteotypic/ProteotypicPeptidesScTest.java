/*
 * Checks the features file that ProteotypicPeptidesTest writes beside a copy of proteotypic.mscan
 * in a temporary folder. Its header must hold a monoisotopic mass column, and each peptide row,
 * cut down to its first fields and its last one, must give the expected label and score.
 */
package apps.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProteotypicPeptidesTest with the "sc" model: the two significant peptides of protein C are scored
 * proteotypic (1.0), the digested peptides with cysteines non-proteotypic (0.0).
 */
class ProteotypicPeptidesScTest
{
	@Test
	void scModelScoresObservedPeptides(@TempDir Path dir) throws Exception
	{
		Path exp = Files.copy(Path.of("src/test/resources/apps/proteotypic/proteotypic.mscan"), dir.resolve("proteotypic.mscan"));

		ProteotypicPeptidesTest.main(new String[] {exp.toString()});

		List<String> lines = Files.readAllLines(dir.resolve("proteotypic.features.tsv"));
		assertTrue(lines.get(0).contains("\tMonoisotopic mass\t"), lines.get(0));
		// Each row keeps its text up to the second tab and then everything from the last tab on,
		// so "AFDNPLQR\t1\t...\t1.0" becomes "AFDNPLQR\t1\t1.0". Sorting makes the check
		// independent of row order.
		assertEquals(List.of("AFDNPLQR\t1\t1.0", "LVNELTEFAK\t1\t1.0", "SLHTLFGDELCK\t0\t0.0", "TCVADESHAGCEK\t0\t0.0"),
			lines.stream().skip(1).map(l -> l.substring(0, l.indexOf('\t', l.indexOf('\t') + 1)) + l.substring(l.lastIndexOf('\t'))).sorted().toList());
	}
}
