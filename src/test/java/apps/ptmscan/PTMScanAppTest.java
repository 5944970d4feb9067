package apps.ptmscan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PTMScanApp on a Mascot result whose spectrum was made from LSNELpTEFAK: of the two S/T sites
 * the threonine (index 5) is scored best.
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
}
