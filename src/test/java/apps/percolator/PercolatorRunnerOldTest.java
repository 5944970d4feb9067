package apps.percolator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PercolatorRunnerOld, as the README starts it after PercolatorFeaturesGenerator: the Percolator
 * stand-in of libs/percolator writes the weights and the target and decoy PSMs of test.dat.
 */
class PercolatorRunnerOldTest
{
	@Test
	void writesWeightsTargetsAndDecoys(@TempDir Path dir) throws Exception
	{
		Path dat = Files.copy(Path.of("src/test/resources/apps/mscan/test.dat"), dir.resolve("test.dat"));
		PercolatorFeaturesGenerator.main(new String[] {dat.toString()});

		PercolatorRunnerOld.main(new String[] {"libs/percolator/linux_" + System.getProperty("os.arch") + "/percolator",
			dir.resolve("test.weights").toString(), dir.resolve("test.dat_my_features_C.txt").toString(), dir.resolve("test").toString()});

		assertTrue(Files.readString(dir.resolve("test.weights")).startsWith("mScore\t"));
		String targets = Files.readString(dir.resolve("test_target"));
		assertTrue(targets.startsWith("PSMId\tscore\tq-value\t") && targets.contains("\tX.PEPTIDEK.X\tP1"), targets);
		assertTrue(Files.readString(dir.resolve("test_decoy")).contains("\tX.KEDITPEP.X\tRS_D1"));
	}
}
