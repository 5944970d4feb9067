package apps.mergelists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mergelists as its main builds it: the OK button merges the peak lists of a directory into one
 * table, with a row a peptide and a column a list.
 */
class MergelistsTest
{
	@Test
	void okMergesTwoListsIntoOneTable(@TempDir Path dir) throws Exception
	{
		Path in = Files.createDirectory(dir.resolve("in"));
		for (String name : new String[] {"sample1.list", "sample2.list"})
			Files.copy(Path.of("src/test/resources/apps/mergelists", name), in.resolve(name));

		Mergelists[] frame = new Mergelists[1];
		// the settings are set before the window takes them over (queued by the constructor)
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new Mergelists(null);
			MergelistsConfig config = (MergelistsConfig)frame[0].getConfig();
			config.mInDirname = in.toString();
			config.mOutDirname = dir.toString();
			config.mInFormat = MergelistsConfig.IN_FORMAT_LIST;
			config.mDatasetName = "merged";
		});
		try
		{
			SwingUtilities.invokeAndWait(() -> frame[0].actionPerformed(new ActionEvent(frame[0], 0, "OK")));

			Path out = dir.resolve("merged.txt");
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && !(Files.exists(out) && Files.readAllLines(out).size() >= 4))
				Thread.sleep(100);

			List<String> lines = Files.readAllLines(out);
			assertEquals("#merged\tsample1\tsample2", lines.get(0));
			// one row a peptide, the log10 volumes of both lists side by side
			assertTrue(lines.stream().anyMatch(l -> l.matches("LVNELTEFAK \\(\\+2\\)\t3\\.0+\t2\\.0+")), lines.toString());
			assertTrue(lines.stream().anyMatch(l -> l.matches("AFDNPLQR \\(\\+2\\)\t2\\.60206\t3\\.60206")), lines.toString());
		}
		finally
		{
			// closes the window and any error dialog left open
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}
}
