package apps.mscandb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line searches: a spectrum made from LVNELTEFAK (protein C) is searched against three
 * proteins and the results file names that peptide.
 */
@Timeout(120)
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

	@Test
	void mscanDb2FindsPeptideOfSpectrum(@TempDir Path dir) throws Exception
	{
		Path mgf = Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf"));

		MScanDb2.main(new String[] {"--config", DIR + "mscandb.xml", mgf.toString()});

		assertTrue(Files.readString(dir.resolve("spectrum.out")).contains("Assignment 1: LVNELTEFAK,"));
	}

	/** MScanDb3 writes candidates.txt to the working folder, so it runs in a java process of its own. */
	@Test
	void mscanDb3WritesCandidatesAndResults(@TempDir Path dir) throws Exception
	{
		Path mgf = Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf"));
		Path config = Files.writeString(dir.resolve("mscandb.xml"), "<configuration><include file=\"" + Path.of(DIR + "mscandb.xml").toAbsolutePath()
			+ "\"/><section name=\"db\"><param name=\"file\" value=\"" + Path.of(DIR + "proteins.fasta").toAbsolutePath() + "\"/></section></configuration>");

		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
			"apps.mscandb.MScanDb3", "--config", config.toString(), mgf.toString()).directory(dir.toFile()).redirectErrorStream(true).start();
		String printed = new String(p.getInputStream().readAllBytes());
		p.waitFor();

		// query 1, its mass and charge, and one candidate (LVNELTEFAK)
		assertEquals(List.of("1\t1162.6233679999998\t2\t1"), Files.readAllLines(dir.resolve("candidates.txt")), printed);
		assertTrue(Files.readString(dir.resolve("spectrum.out")).contains("Assignment 1: LVNELTEFAK,"), printed);
	}

	/** A candidate with a variable PTM site counts each of its variants: LVNELTEFAK with and without a phosphorylated T. */
	@Test
	void mscanDb3CountsVariantsOfModifiableCandidate(@TempDir Path dir) throws Exception
	{
		Path mgf = Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf"));
		Path config = Files.writeString(dir.resolve("mscandb.xml"), "<configuration><include file=\"" + Path.of(DIR + "mscandb.xml").toAbsolutePath()
			+ "\"/><section name=\"db\"><param name=\"file\" value=\"" + Path.of(DIR + "proteins.fasta").toAbsolutePath()
			+ "\"/></section><section name=\"mods\"><param name=\"variable\" value=\"Phospho (ST)\"/></section></configuration>");

		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
			"apps.mscandb.MScanDb3", "--config", config.toString(), mgf.toString()).directory(dir.toFile()).redirectErrorStream(true).start();
		String printed = new String(p.getInputStream().readAllBytes());
		p.waitFor();

		assertEquals(List.of("1\t1162.6233679999998\t2\t2"), Files.readAllLines(dir.resolve("candidates.txt")), printed);
	}

	@Test
	void mscanDb4ScoresWithMScanDbScoring(@TempDir Path dir) throws Exception
	{
		Path mgf = Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf"));

		MScanDb4.main(new String[] {"--config", DIR + "mscandb4.xml", mgf.toString()});

		assertTrue(Files.readString(dir.resolve("spectrum.out")).contains("Assignment 1: LVNELTEFAK,"));
	}

	/** MScanDb2 --gui: the MScanDbGUI frame searches the MGF file typed in, against the database typed in alone, and writes its .out file; START is disabled while the search runs, so a second press cannot rewrite the settings that the search reads. */
	@Test
	void guiSearchWritesResults(@TempDir Path dir) throws Exception
	{
		JFrame frame = openGui(Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf")), "Trypsin");
		try
		{
			assertFalse(onEdt(() -> { startButton(frame).doClick(); return startButton(frame).isEnabled(); }));
			while (!onEdt(() -> startButton(frame).isEnabled()))
				Thread.sleep(100);
			String progress = onEdt(() -> progressArea(frame).getText());

			assertTrue(Files.readString(dir.resolve("spectrum.out")).contains("Assignment 1: LVNELTEFAK,"));
			assertEquals(1, progress.split("Reading FASTA file").length - 1, progress);
		}
		finally
		{
			frame.dispose();
		}
	}

	/** An enzyme name that EnzymeMap does not know leaves the search without an enzyme: the search throws, and the progress area shows the error. */
	@Test
	void guiShowsErrorOfFailedSearch(@TempDir Path dir) throws Exception
	{
		JFrame frame = openGui(Files.copy(Path.of(DIR + "spectrum.mgf"), dir.resolve("spectrum.mgf")), "Trypsn");
		try
		{
			onEdt(() -> { startButton(frame).doClick(); return null; });
			String progress = "";
			for (int i = 0; i < 100 && !progress.contains("NullPointerException"); i++)
			{
				Thread.sleep(100);
				progress = onEdt(() -> progressArea(frame).getText());
			}
			assertTrue(progress.contains("NullPointerException"), progress);
		}
		finally
		{
			frame.dispose();
		}
	}

	/** Opens MScanDb2 --gui with the test settings and types the config's database by its absolute path (row at y 28), the MGF file (row at y 59) and the enzyme (row at y 183) into its form. */
	private static JFrame openGui(Path mgf, String enzyme) throws Exception
	{
		MScanDb2.main(new String[] {"--gui", "--config", DIR + "mscandb.xml"});

		JFrame frame = null;
		while (frame == null)
		{
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "MScanDB GUI".equals(f.getTitle()))
					frame = (JFrame) f;
		}
		Container pane = frame.getContentPane();
		SwingUtilities.invokeAndWait(() ->
		{
			for (Component c : pane.getComponents())
			{
				if (c instanceof JTextField && c.getY() == 28)
					((JTextField) c).setText(Path.of(DIR + "proteins.fasta").toAbsolutePath().toString());
				if (c instanceof JTextField && c.getY() == 59)
					((JTextField) c).setText(mgf.toString());
				if (c instanceof JTextField && c.getY() == 183)
					((JTextField) c).setText(enzyme);
			}
		});
		return frame;
	}

	private static AbstractButton startButton(JFrame frame)
	{
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof AbstractButton && "START".equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		return null;
	}

	private static JTextArea progressArea(JFrame frame)
	{
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof JScrollPane)
				return (JTextArea) ((JScrollPane) c).getViewport().getView();
		return null;
	}

	/** Runs the task on the event thread, which the Swing components are read and pressed on, and returns its result. */
	private static <T> T onEdt(Callable<T> task) throws Exception
	{
		FutureTask<T> future = new FutureTask<>(task);
		SwingUtilities.invokeLater(future);
		return future.get();
	}
}
