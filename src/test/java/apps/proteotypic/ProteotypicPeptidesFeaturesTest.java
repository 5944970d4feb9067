package apps.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProteotypicPeptides on an experiment where protein C is seen through two significant peptides:
 * both are written as proteotypic (1) with their features, the other tryptic peptides of the
 * protein as non-proteotypic (0).
 */
class ProteotypicPeptidesFeaturesTest
{
	@Test
	void scoresObservedPeptidesAsProteotypic(@TempDir Path dir) throws Exception
	{
		Path exp = Files.copy(Path.of("src/test/resources/apps/proteotypic/proteotypic.mscan"), dir.resolve("proteotypic.mscan"));

		ProteotypicPeptides.main(new String[] {exp.toString()});

		List<String> lines = Files.readAllLines(dir.resolve("proteotypic.features.tsv"));
		assertTrue(lines.get(0).startsWith("Sequence\tProtein\tPOS_NEG\tMissed cleavages\t"), lines.get(0));
		assertEquals(List.of("AFDNPLQR\t1", "LVNELTEFAK\t1", "SLHTLFGDELCK\t0", "TCVADESHAGCEK\t0"),
			lines.stream().skip(1).map(l -> l.split("\t")[0] + "\t" + l.split("\t")[2]).sorted().toList());
		// a value a feature for each peptide
		assertEquals(lines.get(0).split("\t").length, lines.get(1).split("\t").length);
	}
}
