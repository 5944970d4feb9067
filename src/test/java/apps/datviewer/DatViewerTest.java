package apps.datviewer;

import static ixvevo.ui.TestAppFrame.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.system.MScanNetTools;
import netstub.MScanNetStub;

/**
 * DatViewer as its main builds it, with small.dat: 6 queries of charge 2, the first five with a
 * significant peptide (score 45 to 70) measured 7.5 to 9 ppm above its m/z, the sixth with a
 * peptide of score 10.
 */
@Timeout(120)
class DatViewerTest
{
	@TempDir
	Path mDir;

	private File mDat = null;
	private DatViewer mViewer = null;
	private MScanNetStub mStub = null;
	private Set<Window> mWindowsBefore = null;

	@BeforeEach
	void startViewer() throws Exception
	{
		mDat = mDir.resolve("small.dat").toFile();
		try (InputStream in = DatViewerTest.class.getResourceAsStream("small.dat"))
		{
			Files.copy(in, mDat.toPath());
		}
		mWindowsBefore = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		// the update check at start goes to the stand-in server on this machine, not to its site
		mStub = new MScanNetStub(0);
		System.setProperty(MScanNetTools.NET_BASE_PROPERTY, mStub.getBase());
		DatViewer.main(new String[0]);
		mViewer = (DatViewer)waitForWindow(w -> w instanceof DatViewer && w.isShowing(), 30);
		onEdt(() -> null);
		waitFor(() -> !mViewer.mGlassPanel.isActive());
		onEdt(() -> null);
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		System.clearProperty(MScanNetTools.NET_BASE_PROPERTY);
		mStub.stop();
		// standalone, the viewer's dispose is left to the exit of the program, so it is hidden
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (!mWindowsBefore.contains(w))
				{
					w.setVisible(false);
					if (!(w instanceof DatViewer))
						w.dispose();
				}
			return null;
		});
	}

	@Test
	void openedFileShowsItsQueriesInTheTree() throws Exception
	{
		open();
		assertEquals(6, mViewer.mTreePanel.getTree().getModel().getChildCount(mViewer.mTreePanel.getTree().getModel().getRoot()));
		assertEquals(1, mViewer.mTreePanel.getSelectedQuery());
		assertEquals("small: Q1", mViewer.mTabPanel.getTitleAt(0));
		// selecting a query in the tree shows it
		onEdt(() -> { mViewer.mTreePanel.getTree().setSelectionRow(3); return null; });
		assertEquals(3, mViewer.mQueryNr);
		assertEquals("small: Q3", mViewer.mTabPanel.getTitleAt(0));
		assertTrue(onEdt(() -> mViewer.getJMenuBar().getMenu(3).getItem(0).isEnabled()));
	}

	@Test
	void filteringRemovesQueriesBelowTheScoreThreshold() throws Exception
	{
		open();
		onEdt(() -> {
			mViewer.mConfig.mFilterConfig.mScoreFilter = true;
			mViewer.mConfig.mFilterConfig.mScoreFilterScoreMethod = 0;
			mViewer.mConfig.mFilterConfig.mScoreFilterScoreThreshold = 30;
			DatViewerFilterFrame frame = new DatViewerFilterFrame(mViewer);
			frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK"));
			return null;
		});
		String summary = closeMessage("Spectra filtering");
		assertTrue(summary.contains("Number of filtered queries: 1"), summary);
		MsMsQuery[] queries = mViewer.getDatFile().getQueries();
		assertNull(queries[5]);
		assertEquals(5, mViewer.getDatFile().getQueriesCount(true));
		assertEquals(5, mViewer.mTreePanel.getTree().getModel().getChildCount(mViewer.mTreePanel.getTree().getModel().getRoot()));
	}

	@Test
	void savedQueriesAreWrittenAsMgf() throws Exception
	{
		open();
		File out = mDir.resolve("out.mgf").toFile();
		mViewer.mConfig.mWriterConfig.mFormat = QueriesFileWriterConfig.FORMAT_MGF;
		SwingUtilities.invokeLater(() -> mViewer.save());
		DatViewerFileWriteFrame frame = (DatViewerFileWriteFrame)waitForWindow(w -> w instanceof DatViewerFileWriteFrame && w.isShowing(), 30);
		onEdt(() -> { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "OK")); return null; });
		JFileChooser chooser = waitForChooser();
		onEdt(() -> {
			chooser.setSelectedFile(out);
			chooser.approveSelection();
			return null;
		});
		String summary = closeMessage("Queries export");
		assertTrue(summary.contains("Number of saved queries: 6"), summary);
		String mgf = new String(Files.readAllBytes(out.toPath()));
		assertEquals(6, mgf.split("BEGIN IONS", -1).length - 1);
		assertTrue(mgf.contains("PEPMASS=582.3236"), mgf);
	}

	@Test
	void updateCheckFindsTheShippedBuildUpToDate() throws Exception
	{
		// the check at start, answered by the stand-in with the shipped build, stayed silent
		assertNull(findWindow(w -> w instanceof JDialog && w.isShowing(), 0));
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Check for update")));
		assertEquals("The application is up to date", closeMessage("DatViewer"));
		// the answer comes from the server: with it stopped, the check tells it cannot connect
		mStub.stop();
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Check for update")));
		String error = closeMessage("DatViewer error");
		assertTrue(error.contains("I/O error while connecting"), error);
		// the check still ends with its own message; closed here, so it does not reach the next test
		closeMessage("DatViewer");
	}

	@Test
	void updateCheckReportsABuildItCannotRead() throws Exception
	{
		// an update server that writes the build date and time in another form
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "build.version=3.1.0\nbuild.number=418\nbuild.date=2023-02-01\nbuild.time=10:00\n".getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(body);
			}
		});
		server.start();
		try
		{
			System.setProperty(MScanNetTools.NET_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
			SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Check for update")));
			String error = closeMessage("DatViewer error");
			assertTrue(error.contains("2023-02-01 10:00"), error);
			// the check ends and releases the viewer
			waitFor(() -> !mViewer.mGlassPanel.isActive());
			closeMessage("DatViewer");
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void mzCalibrationRemovesTheParentIonsErrorAndFitsTheFragmentIonsError() throws Exception
	{
		// the fragments of small.dat measured 0.010 Da above their m/z
		StringBuilder dat = new StringBuilder();
		for (String line : Files.readAllLines(mDat.toPath()))
		{
			if (line.startsWith("Ions1="))
			{
				StringBuilder ions = new StringBuilder("Ions1=");
				for (String peak : line.substring(6).split(","))
					ions.append(ions.length() > 6 ? "," : "").append(String.format(java.util.Locale.ROOT, "%.4f", Double.parseDouble(peak.split(":")[0]) + 0.010)).append(":").append(peak.split(":")[1]);
				line = ions.toString();
			}
			dat.append(line).append("\n");
		}
		Files.write(mDat.toPath(), dat.toString().getBytes());
		open();
		MsMsQuery query = mViewer.getDatFile().getQuery(1);
		double calcMz = MassTools.getMz(query.getAssignment(0).getCalcMass(), 2);
		double before = query.getMz();
		DatViewerMzCalibrationFrame frame = onEdt(() -> {
			mViewer.mConfig.mCalibrationConfig.mScoreMethod = 0;
			mViewer.mConfig.mCalibrationConfig.mScoreThreshold = 30;
			DatViewerMzCalibrationFrame f = new DatViewerMzCalibrationFrame(mViewer);
			f.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, "Calibrate"));
			return f;
		});
		JTextArea log = find(frame.getContentPane(), JTextArea.class);
		waitFor(() -> log.getText().contains("Fragment ions B") && !mViewer.mGlassPanel.isActive());
		assertEquals(8.0, (before - calcMz) / calcMz * 1e6, 0.01);
		assertEquals(0.0, (query.getMz() - calcMz) / calcMz * 1e6, 1.0);
		// the query below the threshold keeps its m/z
		MsMsQuery low = mViewer.getDatFile().getQuery(6);
		double lowCalcMz = MassTools.getMz(low.getAssignment(0).getCalcMass(), 2);
		assertEquals(3.0, (low.getMz() - lowCalcMz) / lowCalcMz * 1e6, 0.01);
		// the parent ions errors are plotted
		waitForWindow(w -> w instanceof Frame && ((Frame)w).getTitle().startsWith("Parent ions m/z error") && w.isShowing(), 30);
		String text = log.getText();
		int ions = Integer.parseInt(text.replaceAll("(?s).*Number of fragment ions: (\\d+).*", "$1"));
		double a = Double.parseDouble(text.replaceAll("(?s).*Fragment ions A: (\\S+).*", "$1"));
		double b = Double.parseDouble(text.replaceAll("(?s).*Fragment ions B: (\\S+).*", "$1"));
		// the fragment ions matched in the spectra of the five significant queries; their error
		// fitted as A m/z + B, which the calibration removes, is about 0.010 Da
		assertTrue(ions >= 40, text);
		assertEquals(0.010, a * 500 + b, 0.002, text);
	}

	@Test
	void helpOpensTheViewersPageInTheBrowser() throws Exception
	{
		// the browser of the preferences: a script that writes the page it is given
		Path opened = mDir.resolve("opened.txt");
		Path browser = mDir.resolve("firefox");
		Files.write(browser, ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
		browser.toFile().setExecutable(true);
		mViewer.mConfig.mBrowser = browser.toString();
		onEdt(() -> { mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Help")); return null; });
		waitFor(() -> Files.exists(opened) && opened.toFile().length() > 0);
		String url = new String(Files.readAllBytes(opened)).trim();
		assertTrue(url.startsWith("file:///") && url.endsWith("/help/DatViewer/index.html"), url);
		assertTrue(new File(url.substring("file://".length())).isFile(), url);
	}

	@Test
	void findWrapsAroundFromTheLastQueryAndSearchesBackwardWithNoQuerySelected() throws Exception
	{
		open();
		// forward from the last query, the user goes on from the start and the string is nowhere
		onEdt(() -> { mViewer.mTreePanel.getTree().setSelectionRow(6); return null; });
		FutureTask<Object> find = new FutureTask<Object>(() -> { mViewer.find("WWW", false, false); return null; });
		SwingUtilities.invokeLater(find);
		answer("Find", JOptionPane.YES_OPTION);
		assertEquals("Cannot find string: WWW", closeMessage("DatViewer"));
		find.get(30, TimeUnit.SECONDS);
		// with the root selected, a backward search goes through the whole list
		onEdt(() -> { mViewer.mTreePanel.getTree().setSelectionRow(0); return null; });
		onEdt(() -> { mViewer.find("SAMPLER", true, true); return null; });
		assertEquals(6, mViewer.mQueryNr);
	}

	@Test
	void closeWithNoFileOpenLeavesTheEmptyTab() throws Exception
	{
		// the tab's Close item is enabled before any file is opened
		FutureTask<Object> close = new FutureTask<Object>(() -> { mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Close")); return null; });
		SwingUtilities.invokeLater(close);
		if (findWindow(w -> w instanceof JDialog && w.isShowing() && "DatViewer".equals(((JDialog)w).getTitle()), 2) != null)
			answer("DatViewer", JOptionPane.YES_OPTION);
		close.get(30, TimeUnit.SECONDS);
		assertEquals("No file", mViewer.mTabPanel.getTitleAt(0));
	}

	/**
	 * Opens small.dat through the File/Open chooser, with the format left to the file's extension.
	 */
	private void open() throws Exception
	{
		SwingUtilities.invokeLater(() -> mViewer.actionPerformed(new ActionEvent(mViewer, ActionEvent.ACTION_PERFORMED, "Open")));
		JFileChooser chooser = waitForChooser();
		onEdt(() -> {
			chooser.setSelectedFiles(new File[] {mDat});
			chooser.setSelectedFile(mDat);
			chooser.approveSelection();
			return null;
		});
		long end = System.currentTimeMillis() + 60000;
		while (mViewer.getDatFile() == null || mViewer.mGlassPanel.isActive())
		{
			if (findWindow(w -> w instanceof JDialog && w.isShowing() && "DatViewer error".equals(((JDialog)w).getTitle()), 0) != null)
				fail(closeMessage("DatViewer error"));
			if (System.currentTimeMillis() > end)
				fail("not opened within 60 s");
			Thread.sleep(50);
		}
		onEdt(() -> null);
	}

	private JFileChooser waitForChooser() throws Exception
	{
		Window dialog = waitForWindow(w -> w instanceof JDialog && w.isShowing() && find((JDialog)w, JFileChooser.class) != null, 30);
		return find((JDialog)dialog, JFileChooser.class);
	}

	/**
	 * Waits for the message dialog of the given title, closes it and returns its message.
	 */
	private String closeMessage(String title) throws Exception
	{
		JDialog dialog = (JDialog)waitForWindow(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()), 60);
		JOptionPane pane = find(dialog, JOptionPane.class);
		onEdt(() -> { dialog.dispose(); return null; });
		return String.valueOf(pane.getMessage());
	}

	/**
	 * Waits for the question of the given title and answers it with the given option.
	 */
	private void answer(String title, int option) throws Exception
	{
		JDialog dialog = (JDialog)waitForWindow(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()), 30);
		JOptionPane pane = find(dialog, JOptionPane.class);
		onEdt(() -> { pane.setValue(option); return null; });
	}

	private Window waitForWindow(Predicate<Window> test, int seconds) throws Exception
	{
		Window w = findWindow(test, seconds);
		if (w == null)
			fail("no such window within " + seconds + " s");
		return w;
	}

	private Window findWindow(Predicate<Window> test, int seconds) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		do
		{
			for (Window w : Window.getWindows())
				if (!mWindowsBefore.contains(w) && test.test(w))
					return w;
			Thread.sleep(50);
		}
		while (System.currentTimeMillis() < end);
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("condition not met within 60 s");
			Thread.sleep(50);
		}
	}

	private static <T> T onEdt(Callable<T> task) throws Exception
	{
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeLater(future);
		return future.get(30, TimeUnit.SECONDS);
	}
}
