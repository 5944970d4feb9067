/*
 * Runs each example program's main on small resource files and checks what it prints or writes.
 * The run helper swaps System.out for an in-memory buffer so printed text can be matched, and
 * records splits FASTA files into header and sequence pairs for comparison. The download test
 * points MScanNetTools.NET_BASE_PROPERTY at an MScanNetStub and clears it in finally, so no later
 * test reaches the stopped server. DbEngineConfig runs in a child JVM, and PeptidesGraph runs on
 * its own daemon thread while this thread polls the Swing frames for its view.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.graphstream.graph.Edge;
import org.graphstream.ui.graphicGraph.GraphicGraph;
import org.graphstream.ui.swingViewer.DefaultView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.system.MScanNetTools;
import netstub.MScanNetStub;

/**
 * The examples run from their main on the small files made for them: the FASTA decoy writer, the
 * experiment reader, the protein digest, the FASTA download through the stand-in server, a
 * sequence's mass, a Mascot result, a spectrum's scores, the search settings and the peptides
 * graph window.
 */
@Timeout(120)
class ExamplesTest
{
	/**
	 * Relative to the working directory, so these tests expect to run from the project root.
	 */
	static final String DIR = "src/test/resources/apps/examples/";

	/** Runs an example's main and returns what it printed. */
	static String run(Runnable main)
	{
		// The caller's stream is kept so the finally block can restore it even when main throws;
		// without that, later tests would print into this buffer.
		PrintStream stdout = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Auto-flush is on so each println reaches the buffer before toString reads it.
		System.setOut(new PrintStream(text, true));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(stdout);
		}
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		return text.toString();
	}

	/** Headers and joined sequences of a FASTA file, in file order. */
	static List<String[]> records(Path fasta) throws Exception
	{
		// Records are kept in file order, so index i of the input lines up with index i of another
		// file read the same way.
		List<String[]> list = new ArrayList<String[]>();
		for (String line : Files.readAllLines(fasta))
		{
			// A header opens a record whose sequence starts empty; each following line is trimmed
			// and appended to the last record. A sequence line before any header makes
			// list.get(-1) throw IndexOutOfBoundsException.
			if (line.startsWith(">"))
				list.add(new String[] {line, ""});
			else
				list.get(list.size() - 1)[1] += line.trim();
		}
		return list;
	}

	@Test
	void decoyWritesEachProteinBeforeItsReversedSequence(@TempDir Path dir) throws Exception
	{
		// Copied into the temp folder because the example writes proteins.rev.fasta beside its
		// input.
		Path fasta = Files.copy(Path.of(DIR + "proteins.fasta"), dir.resolve("proteins.fasta"));

		FastaReadWriteDecoy.main(new String[] {fasta.toString()});

		List<String[]> in = records(fasta);
		List<String[]> out = records(dir.resolve("proteins.rev.fasta"));
		// Three input proteins give six output records: protein i at index 2i and its decoy at 2i
		// + 1, e.g. protein 1 at 2 and its decoy at 3.
		assertEquals(3, in.size());
		assertEquals(6, out.size());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(in.get(i)[0], out.get(2 * i)[0]);
			assertEquals(in.get(i)[1], out.get(2 * i)[1]);
			// The accession is the second field of the header split on "|": for ">sp|X1|..." the
			// decoy header must start with ">sp|RS_X1|RS_".
			assertTrue(out.get(2 * i + 1)[0].startsWith(">sp|RS_" + in.get(i)[0].split("\\|")[1] + "|RS_"), out.get(2 * i + 1)[0]);
			// The decoy sequence is the original reversed character for character.
			assertEquals(new StringBuilder(in.get(i)[1]).reverse().toString(), out.get(2 * i + 1)[1]);
		}
	}

	@Test
	void expReadAllWritesFamiliesProteinsAndPeptides(@TempDir Path dir) throws Exception
	{
		// Copied so the exp.*.txt outputs land in the temp folder beside the input.
		Path exp = Files.copy(Path.of(DIR + "exp.exp"), dir.resolve("exp.exp"));

		// "Done." is the example's last line, so its presence shows main ran to the end.
		String printed = run(() -> ExpReadAll.main(new String[] {exp.toString()}));

		assertTrue(printed.contains("Done."), printed);
		String families = Files.readString(dir.resolve("exp.families.txt"));
		assertTrue(families.contains("Family: F1\tProtein C family"), families);
		assertTrue(families.contains("Protein: Q00003\tTest protein C"), families);
		assertTrue(Files.readString(dir.resolve("exp.families_map.txt")).contains("Q00003(1): [F1]"));
		String proteins = Files.readString(dir.resolve("exp.proteins.txt"));
		// The expected text joins lines with "\n", so output written with other line endings would
		// not match.
		assertTrue(proteins.contains("Protein id: Q00003\nProtein name: Test protein C\nProtein score: 85.0"), proteins);
		String peptides = Files.readString(dir.resolve("exp.peptides.txt"));
		assertTrue(peptides.contains("Peptide sequence: AFDNPLQR\nPeptide sequence key: AFDNPLQR\nPeptide score: 45.0\nPeptide proteins:\nQ00003"), peptides);
		assertTrue(peptides.contains("Peptide sequence: LVNELTEFAK"), peptides);
	}

	@Test
	void proteinDigestKeepsTrypticPeptidesInRanges()
	{
		// ProteinDigest takes no arguments; its sequence and digest settings come from its own
		// code.
		String printed = run(() -> ProteinDigest.main(new String[0]));

		// K/R cleavage, monoisotopic mass of VDIQHLEK
		assertTrue(printed.contains("VDIQHLEK 980.529"), printed);
		// carbamidomethyl is fixed: no cysteine peptide without it
		assertTrue(printed.contains("VQVECPK + Carbamidomethyl (C)@4 "), printed);
		// The unmodified peptide printed with a mass starting with 8 must be absent, since the
		// cysteine modification is fixed.
		assertFalse(printed.contains("VQVECPK 8"), printed);
		// B and Z of MAFSAZBVLK each take their two residues
		for (String s : new String[] {"MAFSAQDVLK ", "MAFSAQNVLK ", "MAFSAEDVLK ", "MAFSAENVLK "})
			assertTrue(printed.contains(s + "1"), s);
		// shorter than 6 residues, or more than 3 B/Z: left out
		assertFalse(printed.contains("EYDR"), printed);
		// GFVR and EYDR are both shorter than six residues.
		assertFalse(printed.contains("GFVR"), printed);
	}

	@Test
	void fastaDownloadParsesRecordsOfStandInServer() throws Exception
	{
		// Port 0 lets the stub take a free port; getBase returns the address to put in the
		// property read by MScanNetTools.
		MScanNetStub stub = new MScanNetStub(0);
		System.setProperty(MScanNetTools.NET_BASE_PROPERTY, stub.getBase());
		try
		{
			String printed = run(() -> FastaDownload.main(new String[0]));

			assertTrue(printed.contains("ID: P31946\nName: Protein P31946\nOrganism: Homo sapiens\nGene: GP31946\nSequence: M"), printed);
			assertTrue(printed.contains("ID: gi|377656702\nName: protein 377656702\nOrganism: Homo sapiens"), printed);
			// Besides the expected records, the printed text must hold no MScanException name.
			assertFalse(printed.contains("MScanException"), printed);
		}
		finally
		{
			// Cleared before stopping the stub, so no later download is sent to a stopped server.
			System.clearProperty(MScanNetTools.NET_BASE_PROPERTY);
			stub.stop();
		}
	}

	@Test
	void aaSequencePrintsMassOfPhosphopeptide()
	{
		String printed = run(() -> AASequence.main(new String[0]));

		// PEPTIDE 799.35996 + phospho 79.96633
		assertTrue(printed.contains("Monoisotopic mass: 879.32629"), printed);
		// The +2 m/z is (M + 2 × 1.007276) / 2: (879.32629 + 2.01455) / 2 = 440.67042.
		assertTrue(printed.contains("m/z (charge state +2): 440.67042"), printed);
	}

	@Test
	void mascotDatReadPrintsQueriesAndAssignments()
	{
		// Read straight from the resources folder, since the example only reads the file.
		String printed = run(() -> MascotDatRead.main(new String[] {DIR + "small.dat"}));

		assertTrue(printed.contains("2 queries."), printed);
		assertTrue(printed.contains("Precursor ion experimental mass: 1162.6234\nPrecursor ion charge state: 2"), printed);
		assertTrue(printed.contains("Assignment 1: LVNELTEFAK, 58.2, [P02769, P99999]"), printed);
	}

	@Test
	void iTraqProteinsPrintsProteinNamesAndReporterValues()
	{
		// runA.dat of MScan's tests with QUANTITATION=iTRAQ 4plex and reporter ions 114-117
		String printed = run(() -> ITraqProteins.main(new String[] {"src/test/resources/apps/mscan/itraq.dat"}));

		assertTrue(printed.contains("Protein: ALPHA1 Alpha protein OS=Mus musculus GN=ALP\n"), printed);
		// The four values in brackets are the reporter values of the query, in reporter order 114
		// to 117.
		assertTrue(printed.contains("Query 2: 474.25257 (+2), 44.25 [ iTraq: 2000.0 4000.0 1000.0 2000.0 ]"), printed);
	}

	@Test
	void spectrumScoreMScanScoresTheSpectrumPeptideBest()
	{
		// Lines are split on "\n"; a "\r" left by other line endings would sit at the end of each
		// value.
		String[] lines = run(() -> SpectrumScoreMScan.main(new String[0])).split("\n");
		List<String> scores = new ArrayList<String>();
		// The loop stops one line early so lines[i + 1] exists; each entry is the sequence, a
		// space, then the next line with its first seven characters removed.
		for (int i = 0; i < lines.length - 1; i++)
			if (lines[i].startsWith("sequence: "))
				scores.add(lines[i].substring(10) + " " + lines[i + 1].substring(7));

		// Four candidates are printed; IFVPAR must be listed first and its value must be strictly
		// above each of the other three.
		assertEquals(4, scores.size(), scores.toString());
		assertTrue(scores.get(0).startsWith("IFVPAR "), scores.toString());
		for (int i = 1; i < 4; i++)
			assertTrue(Double.parseDouble(scores.get(0).split(" ")[1]) > Double.parseDouble(scores.get(i).split(" ")[1]), scores.toString());
	}

	/** DbEngineConfig reads src/config/mscandb.xml of its working folder and ends the JVM when it is not there. */
	@Test
	void dbEngineConfigPrintsSettingsOfTheFile(@TempDir Path dir) throws Exception
	{
		// The file is laid out under src/config of the temp folder, which becomes the child's
		// working folder.
		Files.createDirectories(dir.resolve("src/config"));
		Files.copy(Path.of("src/main/resources/config/mscandb.xml"), dir.resolve("src/config/mscandb.xml"));

		// A child JVM with the same java binary and class path, so a missing configuration file
		// can end that process and not the test JVM.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
			"apps.examples.DbEngineConfig").directory(dir.toFile()).redirectErrorStream(true).start();
		// stderr is merged into stdout and read to the end before waitFor, so the child never
		// blocks on a full pipe and error text shows in failure messages.
		String printed = new String(p.getInputStream().readAllBytes());

		// Exit status 0 shows the child found its configuration and ended normally.
		assertEquals(0, p.waitFor(), printed);
		assertTrue(printed.contains("Integer value of \"digest.length\": 6 30"), printed);
		assertTrue(printed.contains("Database: proteins.fasta\n\nParent tol: 10.0 [ppm]\nFragment tol: 0.02 [Da]"), printed);
		assertTrue(printed.contains("Enzymes: Trypsin\nMissed cleavages: 1\n"), printed);
	}

	/** The window shows protein Q00003 and its two peptides; closing the view ends the example. */
	@Test
	void peptidesGraphShowsProteinsAndPeptides() throws Exception
	{
		// stdout is captured by hand, not through run, because main runs on another thread and
		// does not return until the view is closed.
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(text, true));
		Thread example = new Thread(() -> PeptidesGraph.main(new String[] {DIR + "exp.exp"}));
		// A daemon thread, so an example that never ends cannot keep the JVM alive after the test.
		example.setDaemon(true);
		GraphicGraph graph = null;
		try
		{
			example.start();
			// Polls every 100 ms until a showing JFrame holds a DefaultView with at least three
			// nodes; the graph is reached through any node or sprite in a box of ±1e6. If none
			// ever shows, the class's 120 s timeout ends the wait.
			while (graph == null || graph.getNodeCount() < 3)
			{
				Thread.sleep(100);
				for (Frame f : Frame.getFrames())
					if (f.isShowing() && f instanceof JFrame)
						for (Component c : ((JFrame) f).getContentPane().getComponents())
							if (c instanceof DefaultView && !((DefaultView) c).allNodesOrSpritesIn(-1e6, -1e6, 1e6, 1e6).isEmpty())
								graph = ((DefaultView) c).allNodesOrSpritesIn(-1e6, -1e6, 1e6, 1e6).iterator().next().myGraph();
			}
			// Edges are written as "node0 node1" and sorted below, so their iteration order does
			// not matter.
			List<String> edges = new ArrayList<String>();
			for (Edge e : graph.getEachEdge())
				edges.add(e.getNode0().getId() + " " + e.getNode1().getId());
			assertEquals(3, graph.getNodeCount());
			assertEquals(List.of("Q00003 pep:AFDNPLQR", "Q00003 pep:LVNELTEFAK"), edges.stream().sorted().toList());
			// what closing the window tells the example, without the exit its close policy asks for;
			// told again until the example's viewer pipe, made after the window, has heard it; on
			// the event thread, where the viewer feeds its graph
			GraphicGraph shown = graph;
			// At most 300 rounds of a 100 ms join, about 30 s, and the loop ends as soon as the
			// example thread has died.
			for (int i = 0; i < 300 && example.isAlive(); i++)
			{
				SwingUtilities.invokeAndWait(() -> shown.addAttribute("ui.viewClosed", "defaultView"));
				example.join(100);
			}
		}
		finally
		{
			// stdout is restored before any assertion so a failure cannot leave it captured; then
			// the graph window is disposed.
			System.setOut(stdout);
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getComponentCount() > 0 && ((JFrame) f).getContentPane().getComponentCount() > 0
					&& ((JFrame) f).getContentPane().getComponent(0) instanceof DefaultView)
					f.dispose();
		}
		// Checked after the capture ends, so the buffer holds everything the example printed.
		assertTrue(text.toString().contains("Nodes after graph creation: 3"), text.toString());
	}
}
