package apps.percolator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Percolator features of a Mascot result with one PSM: a header and one row, which names the
 * PSM, its label, its score and its peptide.
 */
class PercolatorFeaturesGeneratorTest
{
	@Test
	void writesFeatureRowForPsm(@TempDir Path dir) throws Exception
	{
		Path dat = Files.copy(Path.of("src/test/resources/apps/ptmscan/phospho.dat"), dir.resolve("phospho.dat"));

		PercolatorFeaturesGenerator.main(new String[] {dat.toString()});

		List<String> lines = Files.readAllLines(dir.resolve("phospho.dat_my_features_C.txt"));
		assertEquals(2, lines.size());
		String[] header = lines.get(0).split("\t");
		String[] row = lines.get(1).split("\t");
		assertEquals(header.length, row.length);
		assertEquals("query:1rank:1", row[0]);
		assertEquals("1", row[1]);
		assertEquals(60.0, Double.parseDouble(row[2]));
		// charge 2 of the one-hot charge columns
		assertEquals(1.0, Double.parseDouble(row[List.of(header).indexOf("charge2")]));
		// the peptide with the names of its PTMs, as the Mascot reader gives it
		assertTrue(lines.get(1).contains("X.LSNELTEFAK + Phospho (ST).X\tQ00004"), lines.get(1));
	}

	/** A peak exactly on a 100 Da bin edge (here 100.0) keeps itself and every higher peak in the filtered spectrum. */
	@Test
	void keepsPeaksFromBinEdgeOn(@TempDir Path dir) throws Exception
	{
		Path dat = Files.writeString(dir.resolve("edge.dat"),
			Files.readString(Path.of("src/test/resources/apps/ptmscan/phospho.dat")).replace("Ions1=114.0913:320,", "Ions1=100.0:10,114.0913:320,"));

		PercolatorFeaturesGenerator.main(new String[] {dat.toString()});

		List<String> lines = Files.readAllLines(dir.resolve("edge.dat_my_features_C.txt"));
		List<String> header = List.of(lines.get(0).split("\t"));
		String[] row = lines.get(1).split("\t");
		// the b and y ions matched as without the extra peak
		assertEquals("5", row[header.indexOf("longestIonseries")]);
	}

	/** A search without decoy twins: query 4 of 6 takes its features from its own spectrum, here ten times as intense as the others. */
	@Test
	void usesOwnSpectrumOfQueryInSecondHalf(@TempDir Path dir) throws Exception
	{
		String dat = Files.readString(Path.of("src/test/resources/apps/mscan/test.dat")).replace("DECOY=1", "DECOY=0");
		int q4 = dat.indexOf("Ions1=", dat.indexOf("name=\"query4\""));
		Path file = Files.writeString(dir.resolve("plain.dat"), dat.substring(0, q4) + "Ions1=147.11:1000,244.17:500,359.19:800,472.28:400,601.32:300" + dat.substring(dat.indexOf('\n', q4)));

		PercolatorFeaturesGenerator.main(new String[] {file.toString()});

		List<String> lines = Files.readAllLines(dir.resolve("plain.dat_my_features_C.txt"));
		String[] row = lines.get(4).split("\t");
		assertEquals("query:4rank:1", row[0]);
		// the log of the kept intensities, 3000, plus the floor of 0.1
		assertEquals(Math.log(3000.1), Double.parseDouble(row[List.of(lines.get(0).split("\t")).indexOf("totInt")]), 1e-9);
	}
}
