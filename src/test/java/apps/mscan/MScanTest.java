package apps.mscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import console.JConsole;
import ixvevo.jython.ui.MScanJythonConsole;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * MScan as main builds it, scanning test.dat (5 target PSMs on proteins P1 (2 peptides),
 * P2 (2) and P3 (1), a sixth query without a target hit, a decoy hit for every query).
 */
@Timeout(120)
class MScanTest {

	@TempDir
	Path mDir;

	private MScan mMScan = null;

	@BeforeEach
	void openMScan() throws Exception {
		mMScan = onEdt(() -> new MScan(new String[0]));
	}

	@AfterEach
	void closeMScan() throws Exception {
		onEdt(() -> {
			mMScan.dispose();
			return null;
		});
	}

	@Test
	void windowOpensWithItsMenus() throws Exception {
		assertTrue(onEdt(() -> mMScan.isShowing()));
		JMenuBar bar = mMScan.getJMenuBar();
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
		assertEquals(10, proteins.size());
		Sample sample = exp.getGroup(0).getSample(0);
		assertEquals("LVNELTEFAK", sample.getQuery(2).getAssignment(0).getSequence());
		assertTrue(sample.getQuery(5).getAssignment(0).isNA());
		assertTrue(onEdt(() -> mMScan.getJMenuBar().getMenu(3).isEnabled()));
	}

	@Test
	void proteinsFilterRemovesProteinsWithOnePeptide() throws Exception {
		Experiment exp = scan();
		onEdt(() -> {
			mMScan.mConfig.mProteinsFilterConfig.mPeptideCountFilter = true;
			mMScan.mConfig.mProteinsFilterConfig.mPeptideCountFilterThreshold = 2;
			mMScan.mConfig.mProteinsFilterConfig.mCreateUndo = true;
			ProteinsFilterFrame frame = new ProteinsFilterFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		waitFor(() -> !proteins(exp).containsKey("P3") && !mMScan.mGlassPanel.isActive());
		LinkedHashMap<String, MsMsProteinHit> proteins = proteins(exp);
		assertTrue(proteins.containsKey("P1") && proteins.containsKey("P2"));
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
		onEdt(() -> {
			mMScan.mConfig.mFdrConfig.setPlotQueriesNumber(false);
			mMScan.mConfig.mFdrConfig.setPlotQueriesScore(false);
			FdrFrame frame = new FdrFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		waitFor(() -> best.getQValue() != FdrTools.FDR_NA && !mMScan.mGlassPanel.isActive());
		// the best target hit (score 60) scores above every decoy
		assertEquals(0.0, best.getQValue(), 1e-9);
		assertTrue(exp.isModified());
	}

	@Test
	void spectralCountQuantifiesTargetProteins() throws Exception {
		Experiment exp = scan();
		onEdt(() -> {
			mMScan.mConfig.mSpectralCountConfig = SpectralCountConfig.createConfig(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);
			SpectralCountFrame frame = new SpectralCountFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		waitFor(() -> proteins(exp).get("P3").getSpectralCount() != null && !mMScan.mGlassPanel.isActive());
		LinkedHashMap<String, MsMsProteinHit> proteins = proteins(exp);
		double p1 = proteins.get("P1").getSpectralCount().getValue();
		double p2 = proteins.get("P2").getSpectralCount().getValue();
		double p3 = proteins.get("P3").getSpectralCount().getValue();
		// P1 (2 peptides, 30 kDa) before P2 (2, 40 kDa) before P3 (1, 50 kDa); the decoys are left out
		assertTrue(p1 > p2 && p2 > p3, p1 + " " + p2 + " " + p3);
		assertEquals(1.0, p1 + p2 + p3, 1e-6);
		assertNull(proteins.get("RS_D1").getSpectralCount());
	}

	@Test
	void helpOpensTheProgramsPageInTheBrowser() throws Exception {
		// the browser of the preferences: a script that writes the page it is given
		Path opened = mDir.resolve("opened.txt");
		Path browser = mDir.resolve("firefox");
		Files.write(browser, ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
		browser.toFile().setExecutable(true);
		onEdt(() -> {
			mMScan.mConfig.mBrowser = browser.toString();
			mMScan.actionPerformed(new ActionEvent(mMScan, ActionEvent.ACTION_PERFORMED, "Help"));
			return null;
		});
		waitFor(() -> opened.toFile().length() > 0);
		String url = new String(Files.readAllBytes(opened)).trim();
		assertTrue(url.startsWith("file:///") && url.endsWith("/help/MScan/index.html"), url);
		assertTrue(new File(url.substring("file://".length())).isFile(), url);
	}

	@Test
	void jythonConsoleRunsATypedLineThroughTheMscanModule() throws Exception {
		JConsole console = onEdt(() -> {
			mMScan.actionPerformed(new ActionEvent(mMScan, ActionEvent.ACTION_PERFORMED, "Jython console"));
			for (JInternalFrame frame : mMScan.mDesktop.getAllFrames())
				if (frame instanceof MScanJythonConsole)
					return ((MScanJythonConsole) frame).getConsole();
			return null;
		});
		onEdt(() -> {
			console.append("print(mscan.session.getExperiment().getName())");
			console.dispatchEvent(new KeyEvent(console, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		waitFor(() -> console.getText().endsWith("\nNew experiment\n>>> "));
	}

	/**
	 * Creates an experiment from a directory holding test.dat, places it in MScan and scans it
	 * through the scan dialog.
	 */
	private Experiment scan() throws Exception {
		File dat = mDir.resolve("test.dat").toFile();
		try (InputStream in = MScanTest.class.getResourceAsStream("test.dat")) {
			Files.copy(in, dat.toPath());
		}
		Experiment exp = onEdt(() -> {
			ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
			formats.add(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_DAT));
			Experiment e = Experiment.createFromDir("Test", mDir.toFile(), formats, Experiment.CREATE_MODE_FILES_ONLY);
			assertTrue(mMScan.setExperiment(e, false, false));
			ScanFrame frame = new ScanFrame(mMScan.mDesktop);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Scan"));
			return e;
		});
		assertTrue(exp == mMScan.mExperiment);
		waitFor(() -> exp.isScanned() && !mMScan.mGlassPanel.isActive());
		return exp;
	}

	private static LinkedHashMap<String, MsMsProteinHit> proteins(Experiment exp) {
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
		exp.getProteins(proteins);
		return proteins;
	}

	private static <T> T onEdt(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
		}
	}
}
