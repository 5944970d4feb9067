/*
 * Drives MScan's Swing window through its menu commands and frames, checking the experiment data
 * and components the commands leave. Each test builds a new MScan on the event thread, copies .dat
 * resources into a temp folder, creates an Experiment from that folder and scans it through
 * ScanFrame. Work runs in background workers, so tests poll with waitFor until a condition holds
 * and mGlassPanel is no longer active. onEdt runs code on the event thread and waits for its
 * result; press, choose and invokeLater are used where an action opens a modal dialog, which would
 * block an event-thread call.
 */
package apps.mscan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import console.JConsole;
import ixvevo.jython.ui.MScanJythonConsole;
import apps.mscan.plots.ProteinInfoTableFrame;
import apps.mscan.plots.SequenceLogoFrame;
import apps.mscan.plots.TreeViewerFrame;
import apps.mscan.tables.PTMSitesTableFrame;
import apps.mscan.tables.ProteinsDigestTableFrame;
import apps.mscan.tables.ProteinsTableFrame;
import apps.mscan.tables.QueriesTableFrame;
import apps.mscan.tree.ExperimentTree;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.workers.UndoWorker;
import ixvevo.math.stats.distrib.ui.HistogramPanel;
import ixvevo.math.stats.distrib.ui.KernelDensityPanel;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterWorker;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.stats.HistogramConfig;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;

/**
 * MScan as main builds it, scanning test.dat (5 target PSMs on proteins P1 (2 peptides),
 * P2 (2) and P3 (1), a sixth query without a target hit, a decoy hit for every query).
 */
@Timeout(120)
class MScanTest {

	/**
	 * A new folder for each test; scan builds the experiment from every .dat file in it, so each
	 * copied file becomes a sample.
	 */
	@TempDir
	Path mDir;

	private MScan mMScan = null;

	@BeforeEach
	void openMScan() throws Exception {
		// Built on the event thread, as Swing components must be; a new window for each test.
		mMScan = onEdt(() -> new MScan(new String[0]));
	}

	@AfterEach
	void closeMScan() throws Exception {
		// Disposed on the event thread after each test, so no window of one test is found by the
		// next.
		onEdt(() -> {
			mMScan.dispose();
			return null;
		});
	}

	@Test
	void windowOpensWithItsMenus() throws Exception {
		assertTrue(onEdt(() -> mMScan.isShowing()));
		JMenuBar bar = mMScan.getJMenuBar();
		// Index 3 (Proteins) and 8 (Window) are used by position below, so this order is relied
		// on.
		String[] menus = {"File", "Edit", "Experiment", "Proteins", "Peptides", "Families", "Analysis", "Tools", "Window", "Help"};
		assertEquals(menus.length, bar.getMenuCount());
		for (int i = 0; i < menus.length; i++)
			assertEquals(menus[i], bar.getMenu(i).getText());
		// the Window menu is the one of the current experiment's desktop
		assertTrue(bar.getMenu(8) == mMScan.mDesktop.getWindowMenu());
		// nothing scanned yet: the analysis menus wait for a scan
		assertFalse(bar.getMenu(3).isEnabled());
		assertEquals("New experiment", mMScan.mExperiment.getName());
	}

	@Test
	void scanCreatesSampleProteinsAndPeptides() throws Exception {
		Experiment exp = scan();
		assertEquals(1, exp.getSamplesCount());
		LinkedHashMap<String, MsMsProteinHit> proteins = proteins(exp);
		assertEquals(2, proteins.get("P1").getPeptidesCount());
		assertEquals(2, proteins.get("P2").getPeptidesCount());
		assertEquals(1, proteins.get("P3").getPeptidesCount());
		// the decoy hits get the configured decoy prefix; the unassigned query the "N/A" protein
		assertTrue(proteins.containsKey("RS_D6"));
		// Ten proteins: P1, P2 and P3, six decoys (one per query) and the N/A protein of the
		// unassigned query.
		assertEquals(10, proteins.size());
		Sample sample = exp.getGroup(0).getSample(0);
		// getQuery takes a 0-based index, so index 2 is query 3 and index 5 is query 6, the one
		// without a target hit.
		assertEquals("LVNELTEFAK", sample.getQuery(2).getAssignment(0).getSequence());
		assertTrue(sample.getQuery(5).getAssignment(0).isNA());
		assertTrue(onEdt(() -> mMScan.getJMenuBar().getMenu(3).isEnabled()));
	}

	@Test
	void proteinsFilterRemovesProteinsWithOnePeptide() throws Exception {
		Experiment exp = scan();
		// The filter settings are set in the same event-thread task that builds the frame and
		// presses OK.
		onEdt(() -> {
			mMScan.mConfig.mProteinsFilterConfig.mPeptideCountFilter = true;
			mMScan.mConfig.mProteinsFilterConfig.mPeptideCountFilterThreshold = 2;
			// Makes the filter store an undo point, checked below.
			mMScan.mConfig.mProteinsFilterConfig.mCreateUndo = true;
			ProteinsFilterFrame frame = new ProteinsFilterFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		// Both conditions are needed: P3 can be gone before the worker has finished its last
		// steps.
		waitFor(() -> !proteins(exp).containsKey("P3") && !mMScan.mGlassPanel.isActive());
		LinkedHashMap<String, MsMsProteinHit> proteins = proteins(exp);
		assertTrue(proteins.containsKey("P1") && proteins.containsKey("P2"));
		// RS_D1 also has a single peptide, so it is removed with P3.
		assertFalse(proteins.containsKey("RS_D1"));
		assertTrue(exp.isModified());
		// the filter left an undo point holding every protein
		Experiment undo = mMScan.mUndoExperiments.get(mMScan.mExperimentIndex);
		assertNotNull(undo);
		assertTrue(proteins(undo).containsKey("P3"));
	}

	@Test
	void fdrSetsQValues() throws Exception {
		Experiment exp = scan();
		MsMsQuery best = exp.getGroup(0).getSample(0).getQuery(2);
		// Plots off so no plot windows open; results saved to the temp folder for the check below.
		onEdt(() -> {
			mMScan.mConfig.mFdrConfig.setPlotQueriesNumber(false);
			mMScan.mConfig.mFdrConfig.setPlotQueriesScore(false);
			mMScan.mConfig.mFdrConfig.setSaveResults(true);
			mMScan.mConfig.mFdrConfig.setSaveResultsDir(mDir.toString());
			FdrFrame frame = new FdrFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		// FDR_NA means no q-value set yet, so a different value shows the worker has reached this
		// query.
		waitFor(() -> best.getQValue() != FdrTools.FDR_NA && !mMScan.mGlassPanel.isActive());
		// the best target hit (score 60) scores above every decoy
		assertEquals(0.0, best.getQValue(), 1e-9);
		assertTrue(exp.isModified());
		// the saved results file marks the matches target (T) or decoy (D) in its last column
		TreeSet<String> td = new TreeSet<String>();
		// Takes the first .fdr file found in the temp folder and collects the text after the last
		// tab of each line.
		for (String line : Files.readAllLines(mDir.toFile().listFiles((d, n) -> n.endsWith(".fdr"))[0].toPath()))
			td.add(line.substring(line.lastIndexOf('\t') + 1));
		assertTrue(td.containsAll(Arrays.asList("T", "D")), td.toString());
	}

	@Test
	void spectralCountQuantifiesTargetProteins() throws Exception {
		Experiment exp = scan();
		onEdt(() -> {
			// A new configuration made for the EMPAI_MASCOT algorithm replaces the current one
			// before the frame is built.
			mMScan.mConfig.mSpectralCountConfig = SpectralCountConfig.createConfig(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);
			SpectralCountFrame frame = new SpectralCountFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		// P3 is used as the signal that the counts are set.
		waitFor(() -> proteins(exp).get("P3").getSpectralCount() != null && !mMScan.mGlassPanel.isActive());
		LinkedHashMap<String, MsMsProteinHit> proteins = proteins(exp);
		double p1 = proteins.get("P1").getSpectralCount().getValue();
		double p2 = proteins.get("P2").getSpectralCount().getValue();
		double p3 = proteins.get("P3").getSpectralCount().getValue();
		// P1 (2 peptides, 30 kDa) before P2 (2, 40 kDa) before P3 (1, 50 kDa); the decoys are left out
		assertTrue(p1 > p2 && p2 > p3, p1 + " " + p2 + " " + p3);
		// The three target values sum to 1, so each is a share of the total.
		assertEquals(1.0, p1 + p2 + p3, 1e-6);
		// Decoy proteins get no spectral count at all.
		assertNull(proteins.get("RS_D1").getSpectralCount());
	}

	@Test
	void helpOpensTheProgramsPageInTheBrowser() throws Exception {
		// the browser of the preferences: a script that writes the page it is given
		Path opened = mDir.resolve("opened.txt");
		// A shell script that writes its first argument into opened.txt; it runs only where
		// /bin/sh exists.
		Path browser = mDir.resolve("firefox");
		Files.write(browser, ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
		browser.toFile().setExecutable(true);
		onEdt(() -> {
			mMScan.mConfig.mBrowser = browser.toString();
			mMScan.actionPerformed(new ActionEvent(mMScan, ActionEvent.ACTION_PERFORMED, "Help"));
			return null;
		});
		// Waits until the script has written a non-empty file.
		waitFor(() -> opened.toFile().length() > 0);
		String url = new String(Files.readAllBytes(opened)).trim();
		assertTrue(url.startsWith("file:///") && url.endsWith("/help/MScan/index.html"), url);
		assertTrue(new File(url.substring("file://".length())).isFile(), url);
	}

	@Test
	void jythonConsoleRunsATypedLineThroughTheMscanModule() throws Exception {
		// The console is taken from the desktop's internal frames after the action; if none is an
		// MScanJythonConsole, null is returned and the next step fails.
		JConsole console = onEdt(() -> {
			mMScan.actionPerformed(new ActionEvent(mMScan, ActionEvent.ACTION_PERFORMED, "Jython console"));
			for (JInternalFrame frame : mMScan.mDesktop.getAllFrames())
				if (frame instanceof MScanJythonConsole)
					return ((MScanJythonConsole) frame).getConsole();
			return null;
		});
		onEdt(() -> {
			console.append("print(mscan.session.getExperiment().getName())");
			// An Enter key press dispatched straight to the console makes it run the appended
			// line.
			console.dispatchEvent(new KeyEvent(console, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		// The experiment name printed by the line, followed by a new ">>> " prompt, shows the line
		// ran to the end.
		waitFor(() -> console.getText().endsWith("\nNew experiment\n>>> "));
	}

	@Test
	void saveAfterSaveAsWritesWithoutAsking() throws Exception {
		Experiment exp = scan("runA.dat");
		File file = mDir.resolve("saved1.exp2").toFile();
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Save experiment as...")));
		// The action was queued with invokeLater because the chooser is modal; choose waits for it
		// and approves the file.
		choose(file);
		// Saving is done once the file has content and the modified flag is cleared.
		waitFor(() -> file.length() > 0 && !exp.isModified());
		// Deleted so the next wait can only pass if Save writes the file again, to the remembered
		// path and with no chooser.
		assertTrue(file.delete());
		onEdt(() -> {
			exp.setModified(true);
			mMScan.actionPerformed(command("Save experiment"));
			return null;
		});
		waitFor(() -> file.length() > 0 && !exp.isModified());
	}

	@Test
	void openExperimentShowsTheSavedSamples() throws Exception {
		Experiment exp = scan("runA.dat", "runB.dat");
		File file = mDir.resolve("saved.exp2").toFile();
		// Written directly with the V2 file writer, not through the Save action.
		ExpFile.getFileWriter(file.getPath(), ExpFile.FORMAT_V2, "MScan").writeFile(exp);
		onEdt(() -> {
			exp.setModified(false);
			return null;
		});
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Open experiment")));
		choose(file);
		// Answers the dialog asking where to open the experiment.
		press("Current tab");
		// The opened experiment is a new object, compared by identity with the scanned one.
		waitFor(() -> mMScan.mExperiment != exp && !mMScan.mGlassPanel.isActive());
		assertEquals(file.getPath(), mMScan.mExperiment.getFilename());
		// the oxidised peptide of runA keeps its modification
		assertTrue(content(exp).contains("SAMPLERK + Oxidation (M)"), content(exp));
		// The same content string for both shows the samples, proteins, peptides and queries
		// survived the save and open.
		assertEquals(content(exp), content(mMScan.mExperiment));
	}

	@Test
	void appliedPreferenceIsKeptAndTakesEffect() throws Exception {
		// The field is found by its text, so "RS_;REV_" must be the decoy ids shown before the
		// change.
		JTextField decoys = openPreferences("RS_;REV_");
		onEdt(() -> {
			decoys.setText("VERIF_;RS_");
			return null;
		});
		press("Apply");
		// The text is split on ";" into the ordered array of decoy ids.
		waitFor(() -> Arrays.equals(new String[] {"VERIF_", "RS_"}, mMScan.mConfig.mDecoyProteinId));
		// Reopened, the dialog must show the new text, which shows the applied value was kept;
		// Cancel closes it without change.
		openPreferences("VERIF_;RS_");
		press("Cancel");
		// a scan names the decoy hits with the first id
		assertTrue(proteins(scan()).containsKey("VERIF_D6"));
	}

	@Test
	void savedConfigurationReadsBackTheMascotOnlySetting() throws Exception {
		String file = mDir.resolve("saved.cfg").toString();
		// Saved and read back through MScanConfig directly, with no dialog.
		mMScan.mConfig.mMascotOnly = true;
		mMScan.mConfig.saveConfig(file);
		MScanConfig read = new MScanConfig();
		read.readConfig(file);
		assertTrue(read.mMascotOnly);
	}

	@Test
	void splitSamplesCanBeCopiedForUndo() throws Exception {
		Experiment exp = scan("runA.dat", "runB.dat");
		Sample[] split = onEdt(() -> {
			SamplesGroup group = exp.getGroup(0);
			Sample merged = SampleTools.mergeSamples("merged", group.getSamples(), null, 0, 0);
			group.addSample(merged);
			SamplesGroup splitGroup = new SamplesGroup("split");
			for (Sample sample : SampleTools.splitSample(merged, null, 0, 0))
				splitGroup.addSample(sample);
			exp.addGroup(splitGroup);
			return splitGroup.getSamples();
		});
		// Splitting the merged sample gives samples named after the originals in order, so index 1
		// is runB.
		assertEquals("runB", split[1].getName());
		assertEquals(exp.getGroup(0).getSample(1).getPeptidesCount(), split[1].getPeptidesCount());
		// the peptides of each new sample point at its own queries
		for (Sample sample : split)
			for (MsMsProteinHit protein : sample.getProteins().values())
				for (MsMsPeptideHit peptide : protein.getPeptides().values())
					for (int i = 0; i < peptide.getQueriesCount(); i++)
						assertTrue(peptide.getQuery(i) == sample.getQuery(peptide.getQuery(i).getNr() - 1));
		// what the undo point of a removal copies
		assertEquals(content(exp), content(new Experiment(exp)));
	}

	@Test
	void ptmSitesListShowsTheOxidisedMethionine() throws Exception {
		Experiment exp = scan("runA.dat");
		// Protein sequences are needed so the sites list can place the modification in the
		// protein.
		importSequences(exp);
		onEdt(() -> {
			mMScan.actionPerformed(command("PTM sites list"));
			return null;
		});
		JTable table = find(PTMSitesTableFrame.class, frame -> true).getTablePanel().getTable();
		// A single row: runA holds one oxidised methionine.
		waitFor(() -> table.getRowCount() == 1);
		// Columns 1, 2 and 4 give the site position, residue and protein, read on the event
		// thread.
		assertEquals("22 M ALPHA1", onEdt(() -> table.getValueAt(0, 1) + " " + table.getValueAt(0, 2) + " " + table.getValueAt(0, 4)));
		// Column 3 holds the modification name between ">" and "<", so the match includes those
		// characters.
		assertTrue(onEdt(() -> table.getValueAt(0, 3).toString().contains(">Oxidation (M)<")));
	}

	@Test
	void proteinsListHoldsScoreMassAndCoverage() throws Exception {
		Experiment exp = scan("runA.dat");
		importSequences(exp);
		File file = mDir.resolve("proteins.txt").toFile();
		PeptidesFileWriterConfig config = new PeptidesFileWriterConfig();
		config.mFormat = PeptidesFileWriterConfig.FORMAT_PROTEINS;
		// construct() is called directly on the event thread, so the file is complete when it
		// returns, with no background worker.
		onEdt(() -> new PeptidesFileWriterWorker(mMScan, file.getPath(), config, exp, -1, -1, null, null).construct());
		String list = Files.readString(file.toPath());
		// 71.5 - 20 + 44.25 - 20 + 20 (the mean threshold) rounded; 16 of 34 residues covered
		assertTrue(list.contains("\nALPHA1\tAlpha protein OS=Mus musculus GN=ALP\t-\t-\t30000.0\t96.0\t2\t47.06\n"), list);
		assertTrue(list.contains("\nRS_D1\t-\t-\t-\t0.0\t0.0\t1\t0.0\n"), list);
	}

	@Test
	void proteinInfoGivesTheCoverageOfTheSelectedProtein() throws Exception {
		Experiment exp = scan("runA.dat");
		importSequences(exp);
		onEdt(() -> {
			mMScan.actionPerformed(command("Proteins list"));
			return null;
		});
		// The ALPHA1 row is selected and the list frame made active so Protein info acts on that
		// row.
		ProteinsTableFrame list = find(ProteinsTableFrame.class, frame -> true);
		JTable table = list.getTablePanel().getTable();
		waitFor(() -> table.getRowCount() > 0);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if (table.getValueAt(row, 1).equals("ALPHA1"))
					table.setRowSelectionInterval(row, row);
			list.setSelected(true);
			mMScan.actionPerformed(command("Protein info"));
			return null;
		});
		// 16 of the 34 residues, as Update proteins gives
		find(JTextField.class, field -> field.getText().equals("47.06%"));
	}

	@Test
	void coverageFrameFitsTheModificationFlagsAndHidesThePeptides() throws Exception {
		Experiment exp = scan("runA.dat");
		importSequences(exp);
		MsMsProteinHit alpha = proteins(exp).get("ALPHA1");
		// The coverage frame draws from the hit's own sequence, copied here from the imported
		// protein info.
		alpha.setSequence(exp.getProteinInfo("ALPHA1").getSequence());
		onEdt(() -> new apps.mscan.proteininfo.ProteinCoverageFrame(mMScan.mDesktop, alpha, PTMTools.getPtmSymbolsMap(exp.getSamples())));
		JComponent panel = find(apps.mscan.proteininfo.ProteinCoveragePanel.class, p -> true);
		// The box is matched by its exact label text, spelling included.
		JCheckBox flags = find(JCheckBox.class, box -> "Modyfication with flag".equals(box.getText()));
		JCheckBox peptides = find(JCheckBox.class, box -> "Peptide".equals(box.getText()));
		// Painted before any box is ticked, as the baseline for both comparisons.
		int[] plain = pixels(panel);
		SwingUtilities.invokeAndWait(flags::doClick);
		// the flag of the oxidised methionine at 22 stands 154 px above the bottom: it is drawn
		// whole, below the panel's top row
		int[] flagged = pixels(panel);
		int first = 0;
		// Finds the first pixel that differs; each row holds getWidth() pixels, so a first change
		// at or past the width means the top row is unchanged and something below it changed.
		while (first < plain.length && plain[first] == flagged[first])
			first++;
		assertTrue(first >= panel.getWidth() && first < plain.length, "first changed pixel " + first);
		// unticking Peptide hides the peptides
		SwingUtilities.invokeAndWait(peptides::doClick);
		// The image must differ again once the peptides are hidden.
		assertFalse(Arrays.equals(flagged, pixels(panel)));
	}

	/** The pixels of the component as it paints itself, row by row. */
	private static int[] pixels(JComponent component) throws Exception {
		// Paints into an RGB image of the component's size; getRGB returns the pixels row after
		// row, width × height values. A zero width or height makes the BufferedImage constructor
		// throw.
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
			component.paint(image.getGraphics());
			return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		});
	}

	@Test
	void sequenceLogoDrawsTheResiduesAroundTheCleavageSites() throws Exception {
		Experiment exp = scan("runA.dat", "runB.dat");
		// The logo needs the protein sequences around the cleavage sites.
		importSequences(exp);
		onEdt(() -> {
			mMScan.actionPerformed(command("Sequence logo"));
			return null;
		});
		SequenceLogoFrame logo = find(SequenceLogoFrame.class, frame -> true);
		// Presses OK of the logo settings, queued, as the button may open a dialog.
		press("OK");
		// K and R, the tryptic P1 residues, are drawn in blue
		waitFor(() -> {
			// Passes once any pixel of the drawn logo is exactly Color.blue.
			BufferedImage image = logo.getPlot().getImage();
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) == Color.blue.getRGB())
						return true;
			return false;
		});
	}

	@Test
	void familiesFilterRemovesTheFamiliesOfOneSample() throws Exception {
		Experiment exp = scan("runA.dat", "runB.dat");
		// Queued with invokeLater because the command opens a modal dialog, answered by pressing
		// Create.
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Create families")));
		press("Create");
		waitFor(() -> exp.hasFamilies() && !mMScan.mGlassPanel.isActive());
		// the decoy D2 hits a query of runA only
		assertTrue(families(exp).containsKey("RS_D2"));
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Filter families")));
		// the default rule: families in less than 2 samples
		press("OK");
		waitFor(() -> !families(exp).containsKey("RS_D2") && !mMScan.mGlassPanel.isActive());
		assertTrue(families(exp).containsKey("ALPHA1"));
		for (MsMsProteinFamily family : families(exp).values())
			for (Sample sample : exp.getSamples())
				assertTrue(family.isNA() || sample.getFamily(family) != null, family.getId());
		// an undo point, whose samples get their families from the experiment's, keeps it out
		UndoWorker undo = onEdt(() -> new UndoWorker(mMScan, UndoWorker.UNDO_SET));
		undo.addWorkerListener(mMScan);
		undo.start();
		waitFor(() -> !mMScan.mGlassPanel.isActive());
		assertFalse(families(mMScan.mUndoExperiments.get(mMScan.mExperimentIndex)).containsKey("RS_D2"));
	}

	@Test
	void iTraqGivesTheReporterRatiosOfTheSpectra() throws Exception {
		// the scan reads the reporters of itraq.dat (runA.dat with reporter ions 114-117)
		mMScan.mConfig.mScanConfig.mITraqConfig = new iTraqConfig(iTraqConfig.ITRAQ4PLEX);
		Experiment exp = scan("itraq.dat");
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("iTRAQ")));
		// The normalization combo is the one whose third item is "Median (splitted)".
		JComboBox<?> normalization = find(JComboBox.class, combo -> "Median (splitted)".equals(combo.getItemAt(2)));
		onEdt(() -> {
			// No normalization, so the ratios come straight from the reporter values.
			normalization.setSelectedItem("None");
			return null;
		});
		press("OK");
		MsMsProteinHit alpha = proteins(exp).get("ALPHA1"), beta = proteins(exp).get("BETA2");
		// BETA2's value is used as the signal that the iTRAQ worker has set results.
		waitFor(() -> beta.getITraq() != null && !mMScan.mGlassPanel.isActive());
		// 115/114 is 2 in both spectra of ALPHA1, 116/114 is 3 in both of BETA2 (less the
		// reporters' isotopic impurities)
		assertEquals(2.0, alpha.getITraq().getRatios()[0], 0.05);
		assertEquals(3.0, beta.getITraq().getRatios()[1], 0.05);
	}

	@Test
	void histogramLayersToggleWithoutDecoys() throws Exception {
		// a search without decoys: the mass histogram fills slots 0 (target) and 2 (not assigned)
		try (InputStream in = MScanTest.class.getResourceAsStream("/apps/examples/small.dat")) {
			// small.dat has no decoy hits; copied by hand from the examples' resources.
			Files.copy(in, mDir.resolve("small.dat"));
		}
		// No file names, so scan copies nothing and uses the small.dat already in the folder.
		scan(new String[0]);
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Statistics")));
		JCheckBox na = find(JCheckBox.class, box -> "Include not assigned queries".equals(box.getText()));
		JComboBox<?> mass = find(JComboBox.class, combo -> HistogramConfig.PEPTIDE_MS_HIST_STR[0].equals(combo.getItemAt(0)));
		onEdt(() -> {
			na.setSelected(true);
			// Ticks the not-assigned box and clicks every button beside the mass combo, in its
			// parent panel.
			for (Component c : mass.getParent().getComponents())
				if (c instanceof JButton)
					((JButton) c).doClick();
			return null;
		});
		MScanIntHistogramPlotFrame plot = find(MScanIntHistogramPlotFrame.class, frame -> true);
		waitFor(() -> !mMScan.mGlassPanel.isActive());
		// The histogram and density panels of the plot's own window.
		HistogramPanel histogram = find(HistogramPanel.class, panel -> panel.getTopLevelAncestor() == plot.getTopLevelAncestor());
		KernelDensityPanel kde = find(KernelDensityPanel.class, panel -> panel.getTopLevelAncestor() == plot.getTopLevelAncestor());
		onEdt(() -> {
			// Toggles the histogram off and on, then the density estimate once.
			histogram.getEnableCheck().doClick();
			histogram.getEnableCheck().doClick();
			kde.getEnableCheck().doClick();
			return null;
		});
		// the estimates of the filled slots are computed
		waitFor(() -> !mMScan.mGlassPanel.isActive() && plot.getKDE(0) != null && plot.getKDE(0).getGridKde() != null);
	}

	@Test
	void escapeClosesTheQueriesList() throws Exception {
		scan();
		onEdt(() -> {
			mMScan.actionPerformed(command("Queries list"));
			return null;
		});
		QueriesTableFrame list = find(QueriesTableFrame.class, frame -> true);
		waitFor(() -> list.getTablePanel().getTable().getRowCount() > 0 && !mMScan.mGlassPanel.isActive());
		// what the frame's Escape key runs
		onEdt(() -> {
			// Runs the "escape" action of the frame's root pane directly, with no key event.
			list.getRootPane().getActionMap().get("escape").actionPerformed(null);
			return null;
		});
		assertTrue(list.isClosed());
	}

	@Test
	void samplesListCountsTheProteinsLessTheNotAssignedOne() throws Exception {
		// test.dat has a query without a target hit, so an N/A protein; in "hits.dat" it has a hit
		String dat = Files.readString(Path.of(MScanTest.class.getResource("test.dat").toURI()));
		// hits.dat is written into the folder, and scan copies test.dat beside it, giving two
		// samples; in hits.dat query 6 gets a P3 hit.
		Files.writeString(mDir.resolve("hits.dat"), dat.replace("q6_p1=-1",
			"q6_p1=0,802.454845,198.045155,5,GGLLSSAAK,10,00000000000,36.00,0000002000000000000,0,0;\"P3\":0:3:11:1"));
		scan("test.dat");
		onEdt(() -> {
			mMScan.actionPerformed(command("Samples list"));
			return null;
		});
		JTable table = find(SamplesTableFrame.class, frame -> true).getTablePanel().getTable();
		// Two rows, one per sample.
		waitFor(() -> table.getRowCount() == 2);
		// P1, P2, P3 and the six decoys in both
		assertEquals("hits 9 test 9", onEdt(() -> table.getModel().getValueAt(0, 1) + " " + table.getModel().getValueAt(0, 8)
			+ " " + table.getModel().getValueAt(1, 1) + " " + table.getModel().getValueAt(1, 8)));
	}

	@Test
	void copyToAGroupNamedLikeACommandOnlyCopies() throws Exception {
		Experiment exp = scan("runA.dat");
		ExperimentTree tree = (ExperimentTree) mMScan.mDesktop.getExperimentTree();
		onEdt(() -> {
			// The group is added to the experiment and to its tree; the indexes {-1, -1} are
			// passed to addNode as they stand.
			exp.addGroup(new SamplesGroup("Removed"));
			tree.addNode("Removed", new int[] {-1, -1});
			// Selects the first sample of the first group and runs the tree's "Context menu"
			// action, which shows its popup.
			TreeNode group = ((TreeNode) tree.getTree().getModel().getRoot()).getChildAt(0);
			tree.getTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) group.getChildAt(0)).getPath()));
			tree.getActionMap().get("Context menu").actionPerformed(null);
			return null;
		});
		JMenu copy = find(JMenu.class, menu -> "Copy to...".equals(menu.getText()));
		// Item 1 is clicked later, as its click may open a dialog.
		SwingUtilities.invokeLater(() -> copy.getItem(1).doClick());
		// the sample is copied, and no remove prompt is opened
		assertEquals("Copy_of_runA", onEdt(() -> exp.getGroup(1).getSample(0).getName()));
		ArrayList<JOptionPane> prompts = new ArrayList<JOptionPane>();
		// Collects every showing JOptionPane of every window; none may be found.
		onEdt(() -> {
			for (Window window : Window.getWindows())
				collect(window, JOptionPane.class, pane -> true, prompts);
			return null;
		});
		assertTrue(prompts.isEmpty());
	}

	/** Opens File > Preferences at its Other tab; returns the decoy ids field showing the ids. */
	private JTextField openPreferences(String decoys) throws Exception {
		// Queued because the Preferences dialog is modal.
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Preferences")));
		JTabbedPane tabs = find(JTabbedPane.class, pane -> pane.indexOfTab("Other") != -1);
		onEdt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab("Other"));
			return null;
		});
		// Waits for the field whose text equals the given ids, so it fails when the ids shown
		// differ.
		return find(JTextField.class, field -> field.getText().equals(decoys));
	}

	private Experiment scan() throws Exception {
		return scan("test.dat");
	}

	/**
	 * Creates an experiment from a directory holding the files, places it in MScan and scans it
	 * through the scan dialog.
	 */
	private Experiment scan(String... files) throws Exception {
		// Copies each named resource into the temp folder.
		for (String name : files)
			copy(name);
		Experiment exp = onEdt(() -> {
			ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
			formats.add(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_DAT));
			// In files-only mode each file becomes a sample of the first group.
			Experiment e = Experiment.createFromDir("Test", mDir.toFile(), formats, Experiment.CREATE_MODE_FILES_ONLY);
			// The new experiment must be accepted.
			assertTrue(mMScan.setExperiment(e, false, false));
			ScanFrame frame = new ScanFrame(mMScan.mDesktop);
			// The Scan action starts the scan in the background; its end is waited for below.
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Scan"));
			return e;
		});
		// The scan must work on the experiment placed in MScan.
		assertTrue(exp == mMScan.mExperiment);
		// Done once the experiment is marked scanned and the glass panel is gone.
		waitFor(() -> exp.isScanned() && !mMScan.mGlassPanel.isActive());
		return exp;
	}

	private Path copy(String name) throws Exception {
		Path path = mDir.resolve(name);
		try (InputStream in = MScanTest.class.getResourceAsStream(name)) {
			// Throws FileAlreadyExistsException if the name was already copied, so a test may copy
			// each name only once.
			Files.copy(in, path);
		}
		return path;
	}

	@Test
	void experimentPropertiesOkKeepsUnsavedChanges() throws Exception {
		// The experiment MScan opens with, before any scan.
		Experiment exp = mMScan.mExperiment;
		assertTrue(onEdt(() -> {
			// a database, as the New experiment dialog sets
			exp.setDb(0);
			exp.setModified(true);
			ExperimentPropertiesFrame frame = new ExperimentPropertiesFrame(mMScan.mDesktop, false);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			// The modified flag after OK is returned and must still be set.
			return exp.isModified();
		}));
	}

	@Test
	void newExperimentGetsTheRtRangeSetInItsDialog() throws Exception {
		Experiment open = mMScan.mExperiment;
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("New experiment")));
		JTabbedPane tabs = find(JTabbedPane.class, pane -> pane.indexOfTab("LC & IEF") != -1);
		onEdt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab("LC & IEF"));
			return null;
		});
		// The first number edit found is taken as the minimum and the next other one as the
		// maximum, so this relies on the component order of the tab.
		MScanNumberEdit min = find(MScanNumberEdit.class, edit -> true);
		MScanNumberEdit max = find(MScanNumberEdit.class, edit -> edit != min);
		onEdt(() -> {
			min.setValue(10);
			max.setValue(50);
			return null;
		});
		press("Set sample ranges");
		press("Create");
		press("New tab");
		waitFor(() -> mMScan.mExperiment != open);
		// The first sample of the new experiment must hold the range set in the dialog.
		assertTrue(Arrays.equals(new double[] {10, 50}, mMScan.mExperiment.getGroup(0).getSample(0).getRtRange()));
	}

	@Test
	void findSelectsACellHoldingTheTextUnlessExactAndSearchesBackwardWithoutSelection() throws Exception {
		scan();
		onEdt(() -> {
			mMScan.actionPerformed(command("Proteins list"));
			return null;
		});
		ProteinsTableFrame list = find(ProteinsTableFrame.class, frame -> true);
		JTable table = list.getTablePanel().getTable();
		// All ten proteins listed and the worker finished.
		waitFor(() -> table.getRowCount() == 10 && !mMScan.mGlassPanel.isActive());
		String found = onEdt(() -> {
			// The list is made active so find searches its table.
			list.setSelected(true);
			// The second and third arguments select backward search and exact match; here "s_d1"
			// is found inside "RS_D1" regardless of case.
			mMScan.find("s_d1", false, false);
			return table.getValueAt(table.getSelectedRow(), table.getSelectedColumn()).toString();
		});
		assertTrue(found.contains("RS_D1"), found);
		// no cell is "S_D1" itself: an exact search leaves the selection where it is
		assertEquals(0, (int) onEdt(() -> {
			// A known selection at cell (0, 0), which an exact search with no match must leave.
			table.changeSelection(0, 0, false, false);
			mMScan.find("S_D1", false, true);
			return table.getSelectedRow();
		}));
		// N/A, the protein of the unassigned query, stands in the last row only
		assertEquals(9, (int) onEdt(() -> {
			// With no selection, the backward search starts from the end and stops at row 9, the
			// N/A protein.
			table.clearSelection();
			mMScan.find("N/A", true, false);
			return table.getSelectedRow();
		}));
	}

	@Test
	void propertiesOkWithoutChangesKeepsTheExperimentModified() throws Exception {
		Experiment exp = scan();
		onEdt(() -> {
			// Selects the first sample of the first group, so both properties dialogs act on it.
			JTree view = ((ExperimentTree) mMScan.mDesktop.getExperimentTree()).getTree();
			TreeModel tree = view.getModel();
			Object group = tree.getChild(tree.getRoot(), 0);
			view.setSelectionPath(new TreePath(new Object[] {tree.getRoot(), group, tree.getChild(group, 0)}));
			return null;
		});
		// Each dialog is queued because it is modal; its OK is then clicked on the event thread.
		for (String properties : new String[] {"Sample properties", "Group properties"}) {
			SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command(properties)));
			JButton ok = find(JButton.class, b -> "OK".equals(b.getText()));
			onEdt(() -> {
				ok.doClick();
				return null;
			});
			// OK without changes: the scan is still unsaved
			assertTrue(exp.isModified(), properties);
		}
	}

	@Test
	void mergeOfGroupsWithoutScannedSamplesOpens() throws Exception {
		// runA.dat and runB.dat are moved into subfolders a and b; in directories-only mode each
		// subfolder becomes a group.
		Files.createDirectories(mDir.resolve("a"));
		Files.createDirectories(mDir.resolve("b"));
		copy("runA.dat").toFile().renameTo(mDir.resolve("a/runA.dat").toFile());
		copy("runB.dat").toFile().renameTo(mDir.resolve("b/runB.dat").toFile());
		onEdt(() -> {
			ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
			formats.add(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_DAT));
			assertTrue(mMScan.setExperiment(Experiment.createFromDir("Test", mDir.toFile(), formats, Experiment.CREATE_MODE_DIRS_ONLY), false, false));
			// the nodes of both groups
			JTree view = ((ExperimentTree) mMScan.mDesktop.getExperimentTree()).getTree();
			TreeModel tree = view.getModel();
			// Both group nodes selected, with no sample scanned.
			view.setSelectionPaths(new TreePath[] {
				new TreePath(new Object[] {tree.getRoot(), tree.getChild(tree.getRoot(), 0)}),
				new TreePath(new Object[] {tree.getRoot(), tree.getChild(tree.getRoot(), 1)})});
			return null;
		});
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Merge samples")));
		// The merge dialog is open once its name field shows "samples_merged".
		find(JTextField.class, field -> field.getText().equals("samples_merged"));
		press("OK");
		// The merge must end with this message, and the glass panel must go.
		find(JLabel.class, label -> "The selected samples are empty".equals(label.getText()));
		waitFor(() -> !mMScan.mGlassPanel.isActive());
	}

	@Test
	void digestFrameGivesTheInfoOfTheListedProteinAfterACustomDigest() throws Exception {
		Experiment exp = scan("runA.dat");
		importSequences(exp);
		onEdt(() -> {
			new ProteinsDigestFrame(mMScan.mDesktop, new Vector<MsMsProteinHit>(Arrays.asList(proteins(exp).get("ALPHA1")))).setVisible(true);
			return null;
		});
		JTabbedPane tabs = find(JTabbedPane.class, pane -> pane.indexOfTab("Custom sequence") != -1);
		onEdt(() -> {
			// Tab 1 is the custom sequence tab.
			tabs.setSelectedIndex(1);
			return null;
		});
		SequencePanel custom = find(SequencePanel.class, panel -> true);
		onEdt(() -> {
			custom.setSequence("MAAALVNELTEFAKGGGGGGGGGYLYEIARGG", null);
			return null;
		});
		press("Digest");
		// no fixed PTMs
		press("Yes");
		find(ProteinsDigestTableFrame.class, frame -> true);
		waitFor(() -> !mMScan.mGlassPanel.isActive());
		onEdt(() -> {
			// Back to the listed proteins tab, whose Protein info button is matched by its action
			// command.
			tabs.setSelectedIndex(0);
			return null;
		});
		JButton info = find(JButton.class, b -> "Protein info".equals(b.getActionCommand()));
		SwingUtilities.invokeLater(info::doClick);
		// The info frame of the listed protein must open after the custom digest.
		find(ProteinInfoFrame.class, frame -> frame.getTitle().startsWith("Protein info (ALPHA1)"));
	}

	@Test
	void peptidesListLoadedFromXmlReplacesTheLoadedTextList() throws Exception {
		Path text = Files.write(mDir.resolve("list.txt"), "PEPTIDEK\n".getBytes());
		Path xml = Files.write(mDir.resolve("list.xml"), "<sequences><sequence amino_acids=\"LVNELTEFAK\"></sequence></sequences>".getBytes());
		// The arguments 590 and the one-column table are passed as the panel's constructor takes
		// them.
		SequencesListPanel list = onEdt(() -> new SequencesListPanel(mMScan, 590, new MScanListTable("Sequence", 24), null, null));
		assertEquals("PEPTIDEK", onEdt(() -> {
			list.loadData(text.toString(), MScanListTablePanel.FORMAT_TEXT);
			return list.getPeptidesHash().values().iterator().next().getSequence();
		}));
		// the list filter of Filter peptides takes this hash
		assertEquals("LVNELTEFAK", onEdt(() -> {
			// After loading the XML list, the first peptide of the hash is the XML one, so the
			// text list's peptide no longer comes first.
			list.loadData(xml.toString(), MScanListTablePanel.FORMAT_XML);
			return list.getPeptidesHash().values().iterator().next().getSequence();
		}));
	}

	@Test
	void rtPlotCountsThePeptidesOfEachSample() throws Exception {
		scan("runA.dat", "runB.dat");
		onEdt(() -> {
			mMScan.actionPerformed(command("RT plot"));
			return null;
		});
		// The count fields are found by position in the label's parent: component 1 for the
		// current sample and 4 for the reference.
		Container counts = find(JLabel.class, label -> "Peptides in current sample:".equals(label.getText())).getParent();
		JTextField current = (JTextField) counts.getComponent(1), reference = (JTextField) counts.getComponent(4);
		// Waits until the plot has filled the current count.
		waitFor(() -> !current.getText().isEmpty());
		// runB, the current sample, has 5 peptides; runA, the reference, 6
		assertEquals("5 6", onEdt(() -> current.getText() + " " + reference.getText()));
	}

	@Test
	void clusteringTreeSelectsLeavesWithShiftAndCtrl() throws Exception {
		scan();
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Clustering")));
		press("OK");
		TreeViewerFrame viewer = find(TreeViewerFrame.class, frame -> true);
		waitFor(() -> !mMScan.mGlassPanel.isActive());
		onEdt(() -> {
			// Opens the proteins list of the tree viewer, whose selection follows the tree.
			viewer.showList(true);
			return null;
		});
		JTable table = find(ProteinInfoTableFrame.class, frame -> true).getTablePanel().getTable();
		// Matched by simple class name, as the tree panel's class is not used directly.
		Component tree = find(Component.class, c -> c.getClass().getSimpleName().equals("TreePlotPanel"));
		// shift before any plain click starts the range at that leaf; ctrl on it takes it out again
		clickLeaf(tree, 3, InputEvent.SHIFT_MASK);
		clickLeaf(tree, 5, InputEvent.CTRL_MASK);
		clickLeaf(tree, 3, InputEvent.CTRL_MASK);
		// the proteins list shows the leaves selected in the tree
		assertArrayEquals(new int[] {5}, onEdt(table::getSelectedRows));
		// Leafs unticked in the tree's popup is unticked in the menu bar too
		JMenu popupView = (JMenu) ((JComponent) tree).getComponentPopupMenu().getComponent(0);
		onEdt(() -> {
			popupView.getItem(0).doClick();
			return null;
		});
		assertFalse(onEdt(() -> ((JMenu) viewer.getJMenuBar().getMenu(1).getItem(0)).getItem(1).isSelected()));
	}

	@Test
	void clusteringSettingsKeepTheSimilarityOfTheLastClustering() throws Exception {
		scan();
		// Set before the dialog opens, so the dialog shows it and OK writes it back.
		mMScan.mConfig.mTreeViewerConfig.mClusteringConfig.mSimilarity = ProteinsClusteringConfig.ALIGNMENT_SIMILARITY;
		SwingUtilities.invokeLater(() -> mMScan.actionPerformed(command("Clustering")));
		// the settings are taken as they are shown
		press("OK");
		find(TreeViewerFrame.class, frame -> true);
		waitFor(() -> !mMScan.mGlassPanel.isActive());
		assertEquals(ProteinsClusteringConfig.ALIGNMENT_SIMILARITY, mMScan.mConfig.mTreeViewerConfig.mClusteringConfig.mSimilarity);
	}

	/** Presses and releases the first button on the label of a leaf of the clustering tree. */
	private static void clickLeaf(Component tree, int leaf, int modifiers) throws Exception {
		onEdt(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON1_MASK | modifiers, leaf * 12 + 6, 460, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Reads the sequences of the experiment's proteins from prot.fasta, as Import sequences does. */
	private void importSequences(Experiment exp) throws Exception {
		FastaImportConfig config = new FastaImportConfig(0);
		config.mFilename = copy("prot.fasta").toString();
		// The id is the text after ">" up to the first "|" or space; the name is everything after
		// the first space.
		config.setIdRegExp(">([^\\| ]*)");
		config.setNameRegExp("[^ ]* (.*)");
		// The worker fills the sequences of these proteins and the experiment's protein info for
		// these samples.
		config.mProteinsHash = proteins(exp);
		config.mProteinsInfo = exp.getProteinsInfo();
		config.mSamples = exp.getSamples();
		// construct() on the event thread runs the import to its end before returning.
		onEdt(() -> new FastaImportWorker(mMScan, config).construct());
	}

	/** The samples with their proteins, peptides and queries. */
	private static String content(Experiment exp) {
		// Per sample: name, sorted protein ids, sorted peptide entries (sequence, sorted proteins,
		// query count), then each non-null query's number and first sequence; the sorting makes
		// two experiments comparable whatever their map order.
		StringBuilder text = new StringBuilder();
		for (Sample sample : exp.getSamples()) {
			TreeSet<String> peptides = new TreeSet<String>();
			for (MsMsPeptideHit peptide : sample.getPeptides().values())
				peptides.add(peptide.getSequence() + new TreeSet<String>(peptide.getProteins().keySet()) + peptide.getQueriesCount());
			text.append(sample.getName()).append(new TreeSet<String>(sample.getProteins().keySet())).append(peptides);
			for (MsMsQuery query : sample.getQueries())
				if (query != null)
					text.append(" q").append(query.getNr()).append(query.getAssignment(0).getSequence());
			text.append("\n");
		}
		return text.toString();
	}

	private ActionEvent command(String name) {
		// Each command is an ACTION_PERFORMED event with MScan as its source, as its menu items
		// send.
		return new ActionEvent(mMScan, ActionEvent.ACTION_PERFORMED, name);
	}

	/** Picks the file in the file chooser that an action opened. */
	private static void choose(File file) throws Exception {
		// Waits for the showing chooser, then sets and approves the file on the event thread.
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Clicks the button later, as the click may open a dialog that waits. */
	private static void press(String text) throws Exception {
		JButton button = find(JButton.class, b -> text.equals(b.getText()));
		// Queued with invokeLater so a modal dialog opened by the click cannot block the test
		// thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a showing component of the windows (dialogs included) that passes the test. */
	private static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
		// The list is filled only by the poll that succeeds, since earlier polls found nothing;
		// the first match in window order, then depth-first component order, is returned.
		ArrayList<T> found = new ArrayList<T>();
		waitFor(() -> {
			for (Window window : Window.getWindows())
				collect(window, type, test, found);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/**
	 * Walks the whole component tree; only showing components of the type that pass the test are
	 * kept.
	 */
	private static <T extends Component> void collect(Component component, Class<T> type, Predicate<T> test, ArrayList<T> found) {
		if (type.isInstance(component) && component.isShowing() && test.test(type.cast(component)))
			found.add(type.cast(component));
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				collect(child, type, test, found);
	}

	private static LinkedHashMap<String, MsMsProteinFamily> families(Experiment exp) {
		LinkedHashMap<String, MsMsProteinFamily> families = new LinkedHashMap<String, MsMsProteinFamily>();
		exp.getFamilies(families, -1, -1);
		return families;
	}

	private static LinkedHashMap<String, MsMsProteinHit> proteins(Experiment exp) {
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		exp.getProteins(proteins);
		return proteins;
	}

	private static <T> T onEdt(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		// invokeAndWait throws if called from the event thread, so onEdt must not be nested in
		// another onEdt task; get rethrows the job's exception wrapped in ExecutionException.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// The condition is evaluated on the event thread every 50 ms for at most 60 s, so it sees
		// the components' state between Swing events.
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
		}
	}
}
