/*
 * Shows MS/MS search result files in a Swing window, one tab per file, each tab a split pane with
 * a query tree on the left and a query plot panel on the right. Four parallel vectors (readers,
 * query panels, tree panels and last query numbers) are indexed by the selected tab, and
 * selectDatFile copies the entries at that index into the current-tab fields after every tab
 * change. Menu, toolbar and popup actions all arrive in actionPerformed, which dispatches on the
 * action command string. Reading, writing and update checks run in workers that lock the GUI and
 * report back through workerFinished or workerError. Run standalone, the window exits the JVM;
 * opened from a parent application, it only disposes itself and shares its last-used directories
 * with the parent's configuration.
 */
package apps.datviewer;

import apps.mscan.MScan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import ixvevo.common.MScanException;
import ixvevo.common.MScanExceptionGroup;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterWorker;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;
import ixvevo.ui.tabs.MScanPgsTabbedPanePlaf;
import ixvevo.ui.threads.MScanCheckUpdateWorker;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/**
 * Registers itself as the change listener of the tab pane so that tab switches resync the
 * current-tab fields, and as the action listener of every menu item and toolbar button it builds.
 */
public final class DatViewer extends MScanAppFrame implements ChangeListener {

  /**
   * Appended after the Java VM name and version in the About dialog text.
   */
  static final String APP_INFO =
  "\n\nJohn Doe 2004-2023" +
  "\n\nExample Research Lab" +
  "\nSample College";

  static final String APP_SITE = "http://tools.example/datviewer";

  // DATVIEWER SPECIFIC PARAMETERS

  protected DatViewerConfig mConfig = null;

  /**
   * Selected tab index, used to index mDatFiles, mQueryPanels, mTreePanels and mQueriesNr alike,
   * so all four must keep the same order as the tabs.
   */
  protected int mDatFileIndex = 0;
  /**
   * One reader per open tab; null, not empty, whenever no file is open, which is what askExit,
   * closeFiles and updateMenu test.
   */
  protected Vector<MsMsFileReader> mDatFiles = null;
  /**
   * Copy of mDatFiles at mDatFileIndex, refreshed by selectDatFile; null while the visible tab is
   * the "No file" placeholder.
   */
  protected MsMsFileReader mDatFile = null;

  /**
   * Last query number shown in each tab, parallel to mDatFiles; created on the first call to
   * setQuery.
   */
  protected Vector<Integer> mQueriesNr = null;
  /**
   * Query number of the selected tab, shown in the tab title; 0 when no file is open.
   */
  protected int mQueryNr = -1;

  /**
   * Holds at least one panel from doGui onward, even with no file, so selectDatFile can always
   * index entry 0.
   */
  protected Vector<DatViewerQueryPanel> mQueryPanels = null;
  protected DatViewerQueryPanel mQueryPanel = null;

  /**
   * Kept in step with mQueryPanels: one tree panel per tab, including the placeholder tab.
   */
  protected Vector<DatViewerTreePanel> mTreePanels = null;
  protected DatViewerTreePanel mTreePanel = null;

  // TOOLBARS

  public JToolBar mFileToolbar = null;
  /**
   * updateMenu enables toolbar buttons by component position, so the button order built in the
   * get*ToolBar methods has to stay in step with it.
   */
  public JToolBar mZoomToolbar = null;
  public JToolBar mDataToolbar = null;
  public JToolBar mHelpToolbar = null;

  // CONSTRUCTORS

  public DatViewer(MScanAppFrame parent) {
    // The parent is stored before the configuration is initialised because initConfig receives it
    // too.
    mParentApp = parent;
    mConfig = DatViewerConfig.initConfig(this, parent);
    // Without a parent the GUI is built later on the event thread, followed by platform hooks and
    // a silent update check; checkUpdate uses the glass panel and status bar that doGui creates,
    // so it must run after doGui.
    if(parent == null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          doGui();
          macify();
          checkUpdate(false);
        }
      });
    }
    else {
      doGui();
    }
  }

  // EVENT HANDLERS

  @Override public void actionPerformed(ActionEvent e) {
    // OPEN
    if(e.getActionCommand().equals("Open")) {
      // Limits the chooser to Mascot results when mMascotOnly is set; -1 leaves the search engine
      // open.
      MScanJFileChooser dialog = null;
      MsMsFileFormat format = null;
      dialog = MsMsFileTools.getFileChooser(mConfig.mMascotOnly ? DbEngineScoring.DB_ENGINE_MASCOT : -1, MsMsFileTools.SEQUENCES_ANY, MsMsFileTools.SPECTRA_TRUE, mConfig.mDatDir);
      dialog.setMultiSelectionEnabled(true);
      // With the accept-all filter disabled, the selected filter is always a format filter, so its
      // description can be mapped back to a file format below.
      dialog.setAcceptAllFileFilterUsed(false);
      if(dialog.showDialog(this, "Select files") == MScanJFileChooser.APPROVE_OPTION) {
        format = MsMsFileTools.getFileFormat(dialog.getFileFilter().getDescription());
        loadFiles(dialog.getSelectedFiles(), format, 1);
        // The folder of the first selected file becomes the next start directory and is also
        // copied into the parent's configuration so both windows open in the same place.
        mConfig.mDatDir = dialog.getSelectedFile().getParent();
        if(mParentApp != null) {
          ((MScan)mParentApp).mConfig.mDatDir = mConfig.mDatDir;
        }
      }
      return;
    }
    // RELOAD
    else if(e.getActionCommand().equals("Reload")) {
      if(mDatFile != null) {
        // Rereads the visible file with its own path and format; because a file is open, loadFile
        // will ask whether to use a new or the current tab.
        loadFile(mDatFile.getPath(), mDatFile.getFileFormat(), 1);
      }
      return;
    }
    // RECENT FILES
    else if(Character.isDigit(e.getActionCommand().charAt(0))) {
      // load file
      int index = -1;
      // Recent items are labelled "n: name" by setRecentSubmenu with n counted from 1; for "3:
      // sample" the text before the colon gives 3 and entry 2 of the recent list is loaded, with
      // the format guessed from the file extension.
      index = Integer.parseInt(e.getActionCommand().substring(0, e.getActionCommand().indexOf(":")));
      loadFile(mConfig.getRecentFile(index-1),
        MsMsFileTools.getFileFormat(-1, 0, 1, MScanSystemTools.getExtension(mConfig.getRecentFile(index-1))), 1);
      return;
    }
    // CLEAR RECENT LIST
    else if(e.getActionCommand().equals("Clear list")) {
      // After clearing, updateMenu rebuilds the recent submenu, leaving only the Reload item.
      mConfig.clearRecentFiles();
      updateMenu();
      return;
    }
    // SAVE
    else if(e.getActionCommand().equals("Save")) {
      save();
      return;
    }
    // FILE INFORMATION
    else if(e.getActionCommand().equals("Properties")) {
      // There is no return here; the command then matches none of the later tests, so the method
      // ends after the frame is shown.
      new DatViewerFileInfoFrame(this).setVisible(true);
    }
    // CLOSE
    if(e.getActionCommand().equals("Close")) {
      closeFile(true);
      return;
    }
    // CLOSE TAB
    else if(e.getActionCommand().startsWith("CloseTab")) {
      int currTab = -1;
      int clsTab = -1;
      if(mDatFile != null) {
        currTab = mTabPanel.getSelectedIndex();
        // The tab index follows the eight-character "CloseTab" prefix, so "CloseTab2" gives 2.
        clsTab = Integer.parseInt(e.getActionCommand().substring(8));
        // closeFile always acts on mDatFileIndex, so the tab to close is selected and the fields
        // resynced before it is called.
        mTabPanel.setSelectedIndex(clsTab);
        selectDatFile();
        if(!closeFile(true)) {
          // Declining the confirmation returns the selection to the tab that was visible before.
          mTabPanel.setSelectedIndex(currTab);
        }
        else {
          if(clsTab != currTab) {
            // Tabs to the right of the closed one shift left by one: with tab 3 visible and tab 1
            // closed, tab 2 is selected; with tab 1 visible and tab 3 closed, tab 1 stays. Closing
            // the visible tab keeps whatever selection the tab pane chose.
            mTabPanel.setSelectedIndex(clsTab < currTab ? currTab - 1 : currTab);
          }
        }
        // Resyncs the current-tab fields with the final selection.
        selectDatFile();
      }
      return;
    }
    // CLOSE ALL
    else if(e.getActionCommand().equals("Close all")) {
      closeFiles();
      return;
    }
    // EXIT
    else if(e.getActionCommand().equals("Exit")) {
      closeApp();
      return;
    }
    // EXPORT IMAGE
    else if(e.getActionCommand().equals("Image")) {
      saveImage();
      return;
    }
    // VIEW RELATIVE PLOT
    else if(e.getActionCommand().equals("Relative")) {
      // The relative-plot setting is applied to the query panel of every tab, not just the visible
      // one, using the state of the check box menu item that fired the event.
      for(int i=0; i<mQueryPanels.size(); i++) {
        mQueryPanels.get(i).setRelativePlot(((JCheckBoxMenuItem)e.getSource()).isSelected());
      }
      return;
    }
    // GO TO QUERY NUMBER
    else if(e.getActionCommand().equals("Go to...")) {
      String queryStr = null;
      int queryNr = -1;
      MsMsQuery queries[] = null;
      // Going to a query needs a loaded file whose query array is not null.
      if(mDatFile != null && (queries = mDatFile.getQueries()) != null) {
        queryStr = (String)MScanGuiTools.showInputDialog(this, "Query number:", "Go to query",
          JOptionPane.QUESTION_MESSAGE, null, null, String.valueOf(1));
        if(queryStr != null && queryStr.length() != 0) {
          try {
            // get and check query nr
            queryNr = Integer.parseInt(queryStr.trim());
            // Valid numbers run from 1 to the number of queries; anything else, such as 0 or 501
            // in a file with 500 queries, is routed through the same catch as text that does not
            // parse, giving one error message.
            if(queryNr <= 0 || queryNr > queries.length) {
              throw new NumberFormatException();
            }
            else if(queries[queryNr-1] == null) {
              MScanGuiTools.showMessageDialog(this, "The selected query was filterd out", getAppName() + " error", JOptionPane.ERROR_MESSAGE);
              return;
            }
            setQuery(queryNr);
          }
          catch(NumberFormatException ex) {
            MScanGuiTools.showMessageDialog(this, "Wrong query number: " + queryStr, getAppName() + " error", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      return;
    }
    // FIND SEQUENCE
    else if(e.getActionCommand().equals("Find")) {
      toggleFindPanel(true);
      return;
    }
    // CALIBRATION
    else if(e.getActionCommand().equals("Calibration")) {
      new DatViewerMzCalibrationFrame(this).setVisible(true);
      return;
    }
    // QUALITY
    else if(e.getActionCommand().equals("Quality")) {
      // The quality frame opens only when the filter configuration holds quality data.
      if(mConfig.mFilterConfig.mQLT != null) {
        new DatViewerQualityFrame(this).setVisible(true);
      }
      return;
    }
    // FILTER
    else if(e.getActionCommand().equals("Filtering")) {
      new DatViewerFilterFrame(this).setVisible(true);
      return;
    }
    // ABOUT
    else if(e.getActionCommand().equals("About")) {
      showAbout();
      return;
    }
    // HELP
    else if(e.getActionCommand().equals("Help")) {
      getHelp(null);
      return;
    }
    // ZOOM IN
    else if(e.getActionCommand().equals("Zoom in")) {
      // Zooming acts only on the plot of the visible tab.
      mQueryPanel.getPlotPanel().zoomIn(null);
      return;
    }
    // ZOOM OUT
    else if(e.getActionCommand().equals("Zoom out")) {
      // false zooms out one step, while the Full range command passes true to show the whole
      // range.
      mQueryPanel.getPlotPanel().zoomOut(false);
      return;
    }
    // FULL RANGE
    else if(e.getActionCommand().equals("Full range")) {
      mQueryPanel.getPlotPanel().zoomOut(true);
      return;
    }
    // CHECK FOR UPDATE
    else if(e.getActionCommand().equals("Check for update")) {
      checkUpdate(true);
      return;
    }
  }

  /**
   * Platform quit and about hooks in both event styles lead to the same closeApp and showAbout
   * used by the menus.
   */
  public void handleQuit(ApplicationEvent event) {
    closeApp();
  }

  public void handleAbout(ApplicationEvent event) {
    showAbout();
    // Marks the about event as handled after the dialog is shown.
    event.setHandled(true);
  }

  public void handleAbout(AboutEvent event) {
    showAbout();
  }

  public void handleQuitRequestWith(QuitEvent event, QuitResponse response) {
    closeApp();
  }

  public void handlePreferences(PreferencesEvent event) {

  }

  @Override public void stateChanged(ChangeEvent e) {
    // Only selection changes of the tab pane resync the current-tab fields.
    if(e.getSource() == mTabPanel && mTabPanel != null) {
      selectDatFile();
    }
  }

  @Override public void windowClosing(WindowEvent e) {
    // This listener is registered only in standalone mode, where the frame does nothing on close
    // by itself, so closeApp alone decides whether the window goes.
    closeApp();
  }

  @Override public String getAppName() {
    return DatViewerVer.APP_NAME;
  }

  @Override public String getAppVersion() {
    // Produces text of the form "version (build n, date)" from the version constants.
    return DatViewerVer.APP_VERSION + " (build " + DatViewerVer.APP_BUILD + ", " + DatViewerVer.APP_DATE + ")";
  }

  @Override public MScanAppConfig getConfig() {
    return mConfig;
  }

  public ImageIcon getIcon() {
    return MScanGuiTools.getImageIcon("DatViewer16");
  }

  public void getHelp(String file) {

    String path = null;
    String dir = null;
    String url = null;

    File f = null;

    // get file to open
    file = file == null ? "index" : file;
    dir = MScanSystemTools.getAppDir(this.getClass());
    path = dir + File.separatorChar + "help" + File.separatorChar + "DatViewer" + File.separatorChar + file + ".html";

    f = new File(path);
    // The browser is started only for an existing, readable regular file; otherwise an error
    // dialog is shown.
    if(f.exists() && f.canRead() && !f.isDirectory()) {
      url = "file:///" + path;
      path = "file:///" + dir + File.separatorChar + "help" + File.separatorChar + "DatViewer" + File.separatorChar + "index.html";
      try {
        MScanNetTools.openURL(url, mConfig.mBrowser);
      }
      catch(Exception e) {
        MScanGuiTools.showInternalMessageDialog(this, "Error while running external browser",
          getAppName() + " error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else {
      MScanGuiTools.showMessageDialog(this, "Unable to open help!",
        getAppName() + " error", JOptionPane.ERROR_MESSAGE);
    }
  }

  public String getUpdateUrl() {
    return "http://tools.example/datviewer/download/DatViewer.properties";
  }

  /**
   * workerFinished uses this address both as the target and as the visible text of the link in the
   * new-version dialog.
   */
  public String getDownloadUrl() {
    return "http://tools.example/datviewer";
  }

  public void find(String seq, boolean backward, boolean exact) {
    String testStr = null;
    int i = -1;
    int queryNr = -1;
    MsMsQuery queries[] = mDatFile.getQueries();
    int currQuery = 0;
    int firstQuery = 0;
    int lastQuery = 0;

    // initialize
    queryNr = -1;
    // The search text is upper-cased and trimmed, and sequences are upper-cased too, so matching
    // ignores case.
    testStr = seq.toUpperCase().trim();

    // mark query
    if(testStr.charAt(0) == 'Q') {
      try {
        queryNr = Integer.parseInt(testStr.substring(1, testStr.length()));
        setQuery(queryNr);
      }
      catch(NumberFormatException e) {
        queryNr = -1;
      }
    }

    // search dat file
    currQuery = mTreePanel.getSelectedQuery();
    // Query numbers are 1-based and queries[n-1] holds query n, so the current number used as an
    // array index points at the next query. For example, with query 5 current, a forward search
    // starts at index 5 (query 6) and a backward search at index 3 (query 4). With no selection,
    // either search scans the whole list in one pass.
    firstQuery = currQuery == -1 ? 0 : currQuery;
    if(backward) {
      for(i=currQuery == -1 ? queries.length-1 : firstQuery-2; i>=0; i--) {
        // Only the top-ranked assignment of each query is compared: a substring test when exact is
        // false and full equality when it is true; null slots left by filtering are skipped.
        if(queries[i] != null && (!exact && queries[i].getAssignment(0).getSequence().toUpperCase().indexOf(testStr) != -1 ||
          exact && queries[i].getAssignment(0).getSequence().toUpperCase().equals(testStr))) {
          queryNr = i + 1;
          break;
        }
      }
      // A wrap prompt is offered only when the search started from a selected query; a search over
      // the whole list has nothing left to wrap to.
      if(queryNr == -1 && firstQuery != 0) {
        if(MScanGuiTools.showConfirmDialog(this,
          "Beginning of queries list reached.\nContinue the search?", "Find", JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
          lastQuery = queries.length - 1;
          // The backward wrap pass runs from the last index down to firstQuery-1, which includes
          // the current query: with query 5 current in 10 queries, the first pass checks queries 4
          // to 1 and the wrap checks 10 to 5.
          for(i=lastQuery; i>=firstQuery-1; i--) {
            if(queries[i] != null && (!exact && queries[i].getAssignment(0).getSequence().toUpperCase().indexOf(testStr) != -1 ||
              exact && queries[i].getAssignment(0).getSequence().toUpperCase().equals(testStr))) {
              queryNr = i + 1;
              break;
            }
          }
        }
      }
    }
    else {
      // With query 5 current, the forward pass checks indexes 5 upward, which are queries 6
      // onward.
      for(i=firstQuery; i<queries.length; i++) {
        if(queries[i] != null && (!exact && queries[i].getAssignment(0).getSequence().toUpperCase().indexOf(testStr) != -1 ||
          exact && queries[i].getAssignment(0).getSequence().toUpperCase().equals(testStr))) {
          queryNr = i + 1;
          break;
        }
      }
      if(queryNr == -1 && firstQuery != 0) {
        if(MScanGuiTools.showConfirmDialog(this,
          "End of queries list reached.\nContinue the search?", "Find", JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
          // The forward wrap-around pass goes from the start through index firstQuery-1. That index
          // is the current query itself, so it is included.
          for(i=0; i<firstQuery; i++) {
            if(queries[i] != null && (!exact && queries[i].getAssignment(0).getSequence().toUpperCase().indexOf(testStr) != -1 ||
              exact && queries[i].getAssignment(0).getSequence().toUpperCase().equals(testStr))) {
              queryNr = i + 1;
              break;
            }
          }
        }
      }
    }
    if(queryNr == -1) {
      // The message shows the trimmed, upper-cased form of the search text.
      MScanGuiTools.showMessageDialog(this, "Cannot find string: " + testStr, getAppName(), JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      // setQuery moves both the tree selection and the plot panel to the query that was found.
      setQuery(queryNr);
    }
  }

  public void findPanelToggled(boolean show) {

  }

  public void toggleFindPanel(boolean show) {
    // Opens the find panel of the status bar.
    mStatusBar.getFindPanel().toggleView(true);
  }

  @Override public void workerFinished(MScanWorker worker) {
    MScanCheckUpdateWorker cuWorker = null;
    JEditorPane pane = null;
    JLabel label = null;
    Font font = null;
    StringBuffer sb = null;
    StringBuilder times = null;
    // unlock GUI
    mGlassPanel.deactivate(true);
    mStatusBar.resetStatus();
    // check update worker
    if(worker instanceof MScanCheckUpdateWorker) {
      cuWorker = (MScanCheckUpdateWorker)worker;
      if(cuWorker.isUpdate()) {
        label = new JLabel();
        font = label.getFont();
        // The HTML style copies the family, weight and point size of a default label font, so the
        // dialog text looks like ordinary label text.
        sb = new StringBuffer("font-family:" + font.getFamily() + ";");
        sb.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        sb.append("font-size:" + (font.getSize()) + "pt;");
        times = new StringBuilder("<html><body style=\"" + sb + "\">");
        times.append("<table>");
        times.append("<tr><td colspan=\"2\">New version available</td></tr>");
        times.append("<tr> </tr>");
        times.append("<tr><td>Current:</td><td>" + cuWorker.getCurrentVersion() + " (build " + cuWorker.getCurrentBuild() +
          ", " + cuWorker.getCurrentDate() + ")" + "</td></tr>");
        times.append("<tr><td>New:</td><td>" + cuWorker.getNewVersion() + " (build " + cuWorker.getNewBuild() +
          ", " + cuWorker.getNewDate() + ")" + "</td></tr>");
        times.append("<tr> </tr>");
        times.append("<tr><td colspan=\"2\"><a href=\"" + getDownloadUrl() + "\">" + getDownloadUrl() + "</a></td></tr>");
        times.append("</table>");
        times.append("</body></html>");
        // An editor pane is used instead of a plain message so the download link can be clicked.
        pane = new JEditorPane("text/html", times.toString());
        pane.setBorder(null);
        pane.setEditable(false);
        // Matching the label background makes the pane blend into the dialog.
        pane.setBackground(label.getBackground());
        pane.addHyperlinkListener(new HyperlinkListener() {
          @Override public void hyperlinkUpdate(HyperlinkEvent e) {
            try {
              // Only a click opens the browser; hover events are ignored, and errors from
              // launching the browser are dropped.
              if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                MScanNetTools.openURL(e.getURL().toString(), mConfig.mBrowser);
              }
            }
            catch(Exception ex) {
            }
          }
        });
        MScanGuiTools.showInternalMessageDialog(this, pane,
          getAppName(), JOptionPane.INFORMATION_MESSAGE);
      }
      else if(cuWorker.getId().equals("on_demand")) {
        MScanGuiTools.showInternalMessageDialog(this, "The application is up to date",
          getAppName(), JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  public void workerError(MScanWorker worker, MScanException error) {
    // On failure the worker releases the GUI itself before the error text is shown.
    worker.unlockGui();
    MScanGuiTools.showMessageDialog(this, error.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
  }

  // OTHER METHODS

  @Override public void dispose() {
    // Only when opened from a parent application: plot frames whose parent is this viewer are
    // disposed together with it. Standalone, none of this runs, and that mode ends through
    // System.exit in closeApp.
    Frame frames[] = null;
    MScanExtGenericPlotFrame frame = null;
    if(mParentApp != null) {
      frames = Frame.getFrames();
      for(int i=0; i<frames.length; i++) {
        if(frames[i] instanceof MScanExtGenericPlotFrame) {
          frame = (MScanExtGenericPlotFrame)frames[i];
          if(frame.getParent() instanceof DatViewer) {
            if(frame.getParent() == this) {
              frames[i].dispose();
            }
          }
        }
      }
      super.dispose();
    }
  }

  private void closeApp() {
    // askExit is called exactly once: with a parent it runs in the first test, and if it answers
    // false the second test stops at mParentApp == null before calling it again. The init file is
    // written before closing, and write errors are ignored so closing still goes ahead.
    if(mParentApp != null && askExit()) {
      try {
        mConfig.writeInitFile(mConfig.getInitFile(getAppName()));
      }
      catch(MScanException e) {
      }
      dispose();
    }
    else if(mParentApp == null && askExit()) {
      try {
        mConfig.writeInitFile(mConfig.getInitFile(getAppName()));
      }
      catch(MScanException e) {
      }
      System.exit(0);
    }
  }

  protected void checkUpdate(boolean onDemand) {
    MScanCheckUpdateWorker worker = null;
    // The GUI stays locked with an indeterminate status until workerFinished or workerError
    // releases it.
    mGlassPanel.activate(true);
    mStatusBar.setIndeterminate(true);
    mStatusBar.setStatus("Checking for updates...");
    worker = new MScanCheckUpdateWorker(this);
    // The id tells workerFinished whether to report an up-to-date result.
    worker.setId(onDemand ? "on_demand" : "on_start");
    worker.addWorkerListener(this);
    worker.start();
  }

  public MsMsFileReader getDatFile() {
    return mDatFile;
  }

  public void selectDatFile() {
    // Tree and query panels exist for every tab, including the placeholder, but the reader list
    // can be null, so the file and query number are looked up only when files are open; with none,
    // mQueryNr becomes 0.
    mDatFileIndex = mTabPanel.getSelectedIndex();
    mTreePanel = mTreePanels.get(mDatFileIndex);
    mQueryPanel = mQueryPanels.get(mDatFileIndex);
    mDatFile = mDatFiles != null && mDatFiles.size() != 0 ? mDatFiles.get(mDatFileIndex) : null;
    // Assumes mQueriesNr has an entry for every entry of mDatFiles at the same index.
    mQueryNr = mDatFiles != null && mDatFiles.size() != 0 ? mQueriesNr.get(mDatFileIndex).intValue() : 0;
    if(mDatFile != null) {
      // With mBlockGui set, the window title is left alone, but the tab title and tooltip are
      // still updated.
      if(!mConfig.mBlockGui) {
        setTitle(getAppName() + " - [" + mDatFile.getPath() + "]");
      }
      // The tab title joins the file's getNoExtName() result and the current query number, as in
      // "run1: Q12".
      mTabPanel.setTitleAt(mDatFileIndex, mDatFile.getNoExtName() + ": Q" + String.valueOf(mQueryNr));
      mTabPanel.setToolTipTextAt(mDatFileIndex, MScanSystemTools.getFileTooltip(mDatFile.getPath()));
    }
    else {
      if(!mConfig.mBlockGui) {
        setTitle(getAppName() + " - [no file]");
      }
      mTabPanel.setTitleAt(mDatFileIndex, "No file");
      mTabPanel.setToolTipTextAt(mDatFileIndex, null);
    }
    // Each selection change refreshes which menu items and toolbar buttons are enabled.
    updateMenu();
  }

  public void setDatFile(MsMsFileReader file, boolean newFile) {
    DatViewerQueryPanel queryPanel = null;
    DatViewerTreePanel treePanel = null;
    JSplitPane splitPane = null;
    if(file != null) {
      // The first file reuses the "No file" tab built by doGui instead of adding a new one.
      // newFile is forced to false, and the list is seeded here so that the set() at the current
      // index (0) below overwrites this same entry.
      if(mDatFiles == null || mDatFiles.size() == 0) {
        newFile = false;
        mDatFiles = new Vector<MsMsFileReader>(1);
        mDatFiles.add(file);
      }
      // initalize
      mDatFile = file;
      // Every opened file goes to the recent-files list that setRecentSubmenu shows.
      mConfig.addRecentFile(mDatFile.getPath());
      queryPanel = new DatViewerQueryPanel(this);
      treePanel = new DatViewerTreePanel(this);
      // The tree is 300 pixels wide and as tall as the preferred height of the new query panel.
      treePanel.setPreferredSize(new Dimension(300, queryPanel.getPreferredSize().height));
      // add panel
      if(newFile) {
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, queryPanel);
        // The new tab is added at the end with the placeholder title; selectDatFile renames it
        // once it is selected, which setQuery does when called with newFile true.
        mTabPanel.add("No file", splitPane);
        mDatFiles.add(mDatFile);
        mQueryPanels.add(queryPanel);
        mTreePanels.add(treePanel);
      }
      else {
        // Replacing the current tab's file keeps its split pane, found as the parent of the
        // current query panel, and swaps in the new panels.
        splitPane = (JSplitPane)mQueryPanel.getParent();
        splitPane.setRightComponent(queryPanel);
        splitPane.setLeftComponent(treePanel);
        mDatFiles.set(mDatFileIndex, mDatFile);
        mQueryPanels.set(mDatFileIndex, queryPanel);
        mTreePanels.set(mDatFileIndex, treePanel);
      }
      splitPane.setOneTouchExpandable(true);
      // A negative location makes the split pane go back to the components' preferred sizes.
      splitPane.setDividerLocation(-1);
      // run update
      if(!mConfig.mBlockGui) {
        // The pack is queued on the event thread so it runs after the component changes above.
        SwingUtilities.invokeLater(new Runnable() {
          @Override public void run() {
            pack();
          }
        });
        updateMenu();
      }
    }
  }

  public void loadFile(String file, MsMsFileFormat format, int alphabet) {
    int newFileFlag = -1;
    boolean newFile = false;
    // With a file already shown the user picks "New tab" (YES_OPTION, index 0) or "Current tab";
    // Cancel or closing the dialog aborts. With no file open, newFile stays false so the file
    // fills the placeholder tab.
    if(mDatFile != null) {
      // get new file flag
      newFileFlag = MScanGuiTools.showOptionDialog(this, "Please select where do you want to open the file?",
        "DatViewer", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        new String[] {"New tab", "Current tab", "Cancel"}, "New tab");
      if(newFileFlag == JOptionPane.CANCEL_OPTION || newFileFlag == JOptionPane.CLOSED_OPTION) {
        return;
      }
      newFile = newFileFlag == JOptionPane.YES_OPTION;
    }
    // read
    mGlassPanel.activate(true);
    mStatusBar.setRange(0, 100);
    mStatusBar.setStatus("Reading...", 0);
    new DatViewerFileReadWorker(this,
      new File[] {new File(file)}, format,
      alphabet, newFile).start();
  }

  public void loadFiles(File files[], MsMsFileFormat format, int alphabet) {
    int newFileFlag = -1;
    boolean newFile = false;
    // The tab question is asked only when exactly one file is chosen; for several files, or with
    // nothing open, newFile stays false.
    if(mDatFile != null && files.length == 1) {
      // get new file flag
      newFileFlag = MScanGuiTools.showOptionDialog(this, "Please select where do you want to open the file?",
        "DatViewer", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        new String[] {"New tab", "Current tab", "Cancel"}, "New tab");
      if(newFileFlag == JOptionPane.CANCEL_OPTION || newFileFlag == JOptionPane.CLOSED_OPTION) {
        return;
      }
      newFile = newFileFlag == JOptionPane.YES_OPTION;
    }
    // read
    mGlassPanel.activate(true);
    mStatusBar.setRange(0, 100);
    mStatusBar.setStatus("Reading...", 0);
    new DatViewerFileReadWorker(this, files, format,
      alphabet, newFile).start();
  }

  /**
   * Returns true when the current tab's file was closed, and false when the user declined or no
   * file is open; ask false skips the confirmation.
   */
  public boolean closeFile(boolean ask) {
    if(mDatFiles != null && (!ask || MScanGuiTools.showConfirmDialog(this,
      "The current DAT file will be closed. Do you want to continue?",
      "DatViewer", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)) {
      // The entry at the current index is removed from all four parallel vectors, keeping them in
      // step.
      mDatFiles.remove(mDatFileIndex);
      mQueryPanels.remove(mDatFileIndex);
      mTreePanels.remove(mDatFileIndex);
      mQueriesNr.remove(mDatFileIndex);
      if(mDatFiles.size() > 0) {
        // With files remaining, the tab is removed; the tab pane then changes its selection, which
        // notifies stateChanged.
        mTabPanel.remove(mDatFileIndex);
      }
      else {
        // Closing the last file keeps its tab as the "No file" placeholder: the reader list goes
        // back to null and fresh empty panels replace the old ones.
        mDatFiles = null;
        mDatFile = null;
        DatViewerQueryPanel queryPanel = new DatViewerQueryPanel(this);
        DatViewerTreePanel treePanel = new DatViewerTreePanel(this);
        treePanel.setPreferredSize(new Dimension(300, queryPanel.getPreferredSize().height));
        // mQueryPanel still points at the panel just removed from the vector, and its parent is
        // the split pane of the remaining tab.
        JSplitPane splitPane = (JSplitPane)mQueryPanel.getParent();
        splitPane.setRightComponent(queryPanel);
        splitPane.setLeftComponent(treePanel);
        // The panel vectors are empty after the removals above, so these become entry 0 again,
        // which selectDatFile needs.
        mQueryPanels.add(queryPanel);
        mTreePanels.add(treePanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(-1);
      }
      selectDatFile();
      updateMenu();
      SwingUtilities.invokeLater(new Runnable() {
        @Override public void run() {
          pack();
        }
      });
      return true;
    }
    else {
      return false;
    }
  }

  public void closeFiles() {
    // ask
    if(MScanGuiTools.showConfirmDialog(this, "All DAT file will be closed. Do you want to continue?",
      "DatViewer", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
      return;
    }
    // close queries
    while(mDatFiles != null) {
      closeFile(false);
    }
  }

  public void save() {
    MsMsSample samples[] = null;
    MScanJFileChooser dialog = null;
    DatViewerFileWriteFrame frame = null;
    File file = null;
    String querySFX = null;
    int mark = -1;
    String fileFormatExt[] = null;
    // save frame
    frame = new DatViewerFileWriteFrame(this);
    // The writer frame's value is read right after it is shown; 1 means the user confirmed, and
    // any other value skips straight to dispose.
    frame.setVisible(true);
    if(frame.getValue() == 1) {
      frame.setVisible(false);
      mConfig.mWriterConfig = frame.getConfig();
      // create saved objects
      if(frame.getFileIndex() >= 0) {
        if(mConfig.mWriterConfig.mSplit) {
          samples = SampleTools.splitSample(mDatFiles.get(frame.getFileIndex()), true, null, 0.0, 0.0);
        }
        else {
          samples = new MsMsSample[] {mDatFiles.get(frame.getFileIndex())};
        }
      }
      else {
        // save multiple merged or unmerged files
        samples = mDatFiles.toArray(new MsMsSample[mDatFiles.size()]);
        if(mConfig.mWriterConfig.mSplit) {
          samples = SampleTools.splitSamples(samples, true, null, 0.0, 0.0);
        }
      }
      // create file chooser
      dialog = new MScanJFileChooser(mConfig.mTxtDir, true);
      dialog.setAcceptAllFileFilterUsed(false);
      // several unmerged files are written into a selected directory
      if(samples.length > 1 && !mConfig.mWriterConfig.mMerged) {
        dialog.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
        dialog.setAppendOption(false);
        if(dialog.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {
          file = dialog.getSelectedFile();
          mConfig.mTxtDir = file.getPath();
        }
      }
      else {
        if(frame.getFileIndex() >= 0) {
          // The suggested name comes from the file name, and saving a single query adds "_q" and
          // its number, so query 7 of "run1" suggests "run1_q7".
          querySFX = MScanSystemTools.getFileName(mDatFiles.get(frame.getFileIndex()).getName(), false);
          if(frame.getSingleQuery()) {
            mark = mTreePanels.get(frame.getFileIndex()).getSelectedQuery();
            // Saving a single query needs a query selected in that file's tree; otherwise the
            // frame is disposed and nothing is written.
            if(mark == -1) {
              MScanGuiTools.showMessageDialog(this, "Please select a query to save.",
                getAppName() + " error", JOptionPane.ERROR_MESSAGE);
              frame.dispose();
              return;
            }
            mConfig.mWriterConfig.mQueriesList = new int[] {mark};
            querySFX = querySFX + "_q" + String.valueOf(mark);
          }
          dialog.setSelectedFile(new File(querySFX));
        }
        // set file filters
        QueriesFileWriterConfig.setFileFilters(dialog, mConfig.mWriterConfig);
        if(dialog.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {
          file = dialog.getSelectedFileWithExt();
          // For table output, the spreadsheet format comes from the extension of the chosen
          // filter, and a header row is always written.
          if(mConfig.mWriterConfig.mFormat == QueriesFileWriterConfig.FORMAT_TABLE) {
            fileFormatExt = dialog.getFileFormatExtension();
            mConfig.mWriterConfig.mTableFormat = MScanSpreadsheetFileWriter.getFileFormat(fileFormatExt[0]);
            mConfig.mWriterConfig.mWriteHeader = true;
          }
          mConfig.mWriterConfig.mAppend = dialog.getAppend();
          // The folder of the chosen file is remembered as the next start directory.
          mConfig.mTxtDir = dialog.getSelectedFileWithExt().getParent();
        }
      }
      // save
      if(samples != null && file != null) {
        if(mConfig.mWriterConfig.mFormat == QueriesFileWriterConfig.FORMAT_MGF) {
          // MGF output first asks whether the iTRAQ modifications in the sample headers should be
          // corrected.
          checkITraq(samples, mConfig.mWriterConfig);
        }
        if(mParentApp != null) {
          ((MScan)mParentApp).mConfig.mTxtDir = mConfig.mTxtDir;
        }
        mGlassPanel.activate(true);
        mStatusBar.setRange(0, 100);
        mStatusBar.setStatus("Writing queires...", 0);
        // The write worker runs with the GUI locked; its completion or error callback unlocks it.
        new QueriesFileWriterWorker(this, samples, file, mConfig.mWriterConfig).start();
      }
    }
    frame.dispose();
  }

  /**
   * Samples whose header is not iTRAQ are ignored, so with no iTRAQ sample no dialog appears.
   */
  private void checkITraq(MsMsSample samples[], QueriesFileWriterConfig config) {

    boolean fixed = false;
    boolean variable = false;
    boolean cmod = false;

    // check iTRAQ modifications
    for(int i=0; i<samples.length; i++) {
      if(samples[i].getHeader().isITraq()) {
        // Across all iTRAQ samples: fixed is set when checkITraqPTMs reports iTRAQ fixed
        // modifications in the fixed list, cmod when the fixed list fails the check for the
        // cysteine modifications, and variable when the variable list reports iTRAQ variable
        // modifications.
        if(iTraqTools.checkITraqPTMs(samples[i].getHeader().getFixedPTMsList(), samples[i].getHeader().getITraqType(), iTraqConfig.ITRAQ_FIXED_PTMS)) {
          fixed = true;
        }
        if(!iTraqTools.checkITraqPTMs(samples[i].getHeader().getFixedPTMsList(), samples[i].getHeader().getITraqType(), iTraqConfig.ITRAQ_C_PTMS)) {
          cmod = true;
        }
        if(iTraqTools.checkITraqPTMs(samples[i].getHeader().getVariablePTMsList(), samples[i].getHeader().getITraqType(), iTraqConfig.ITRAQ_VARIABLE_PTMS)) {
          variable = true;
        }
      }
    }

    // show dialog
    if(fixed || variable) {
      // The options are "Yes" and "No", so choosing "Yes" returns index 0, which equals
      // YES_OPTION; one answer sets both the fixed and the variable correction flags.
      if(MScanGuiTools.showOptionDialog(this, "iTRAQ-specific modifications detected in the selected files.\n Do you want to remove " +
        "these modifications from the MGF header?", getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        new String[] {"Yes", "No"}, "Yes") == JOptionPane.YES_OPTION) {
        config.mMgfCorrectITraqFixed = true;
        config.mMgfCorrectITraqVariable = true;
      }
    }
    if(cmod) {
      if(MScanGuiTools.showOptionDialog(this, "iTRAQ-specific Methylthio (C) fixed modification is missing the selected files.\n Do you want to " +
        "include Methylthio (C) modification in the MGF header?", getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        new String[] {"Yes", "No"}, "Yes") == JOptionPane.YES_OPTION) {
        config.mMgfCorrectITraqC = true;
      }
    }
  }

  public void setQuery(int query) {
    if(mDatFile != null) {
      // -1 means the query currently selected in the tree; with nothing selected the call does
      // nothing.
      if(query == -1) {
        query = mTreePanel.getSelectedQuery();
        if(query == -1) {
          return;
        }
      }
      setQuery(mDatFile.getQuery(query), false);
    }
  }

  public void setQuery(MsMsQuery query, boolean newFile) {
    // On the first query ever shown the list is created with this query and newFile is forced to
    // false, so the set() at index 0 below overwrites that same entry.
    if(mQueriesNr == null || mQueriesNr.size() == 0) {
      newFile = false;
      mQueriesNr = new Vector<Integer>(1);
      mQueriesNr.add(new Integer(query.getNr()));
    }
    mQueryNr = query.getNr();
    if(newFile) {
      mQueriesNr.add(new Integer(query.getNr()));
      // A new file's query number is appended and the last tab selected, which is the tab
      // setDatFile appended.
      mTabPanel.setSelectedIndex(mQueriesNr.size()-1);
    }
    else {
      mQueriesNr.set(mDatFileIndex, new Integer(query.getNr()));
    }
    // Resyncing before updating the panels makes mQueryPanel and mTreePanel refer to the tab that
    // now shows this query.
    selectDatFile();
    mQueryPanel.setQuery(query);
    mTreePanel.setSelectedQuery(query.getNr());
  }

  public void updateTree(MsMsFileReader file) {
    int index = -1;
    // Only the tree of the tab holding this reader is refreshed, whether or not that tab is
    // visible.
    if((index = findDatFile(file)) != -1) {
      mTreePanels.get(index).updateTree();
    }
  }

  public void updatePanel(MsMsFileReader file) {
    int index = -1;
    MsMsQuery query = null;
    int selected = -1;
    if((index = findDatFile(file)) != -1) {
      selected = mTreePanels.get(index).getSelectedQuery();
      // When the selected query is no longer in the file, as after filtering, the first non-empty
      // query is shown; if there is none, the panel receives null and the tree selection stays as
      // it was.
      if(file.getQuery(selected) == null) {
        query = file.getFirstNonEmptyQuery();
        mQueryPanels.get(index).setQuery(query);
        if(query != null) {
          mTreePanels.get(index).setSelectedQuery(query.getNr());
        }
      }
    }
  }

  public int findDatFile(MsMsFileReader file) {
    int index = -1;
    for(int i=0; i<mDatFiles.size(); i++) {
      // Matches by reference, not equals, and returns -1 when the reader is not open; mDatFiles
      // must not be null here.
      if(file == mDatFiles.get(i)) {
        index = i;
        break;
      }
    }
    return index;
  }

  // PRIVATE METHODS

  private void saveImage() {
    MScanPlotFileChooser dialog = null;
    // The chooser starts in the last image directory with PNG preselected, and only the plot of
    // the visible tab is saved.
    dialog = MScanPlotFileWriter.getFileChooser(mConfig.mImageDir, MScanPlotFileWriter.FORMAT_PNG);
    if(dialog.showSaveDialog(this) == MScanPlotFileChooser.APPROVE_OPTION) {
      try {
        MScanPlotFileWriter.saveImage(dialog.getSelectedFileWithExt().getPath(),
          dialog.getFileFormat(), mQueryPanel.getPlotPanel());
        // The image folder is remembered and shared with the parent application; a write failure
        // shows its message instead.
        mConfig.mImageDir = dialog.getSelectedFileWithExt().getParent();
        if(mParentApp != null) {
          ((MScan)mParentApp).mConfig.mImageDir = mConfig.mImageDir;
        }
      }
      catch(MScanPlotException error) {
        MScanGuiTools.showMessageDialog(this, error.getMessage(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void showAbout() {
    MScanGuiTools.showMessageDialog(this,
      getAppName() + " " + getAppVersion() + "\n" +
      MScanSystemTools.getJavaVmName() + " " + MScanSystemTools.getJavaVersion() + APP_INFO,
      "About", JOptionPane.INFORMATION_MESSAGE,
      MScanGuiTools.getImageIcon("DatViewer48"));
  }

  private boolean askExit() {
    boolean ask = true;
    // While the glass panel is active a worker is running, and closing is refused without asking;
    // with no files open the answer is yes without a dialog.
    if(!mGlassPanel.isActive()) {
      if(mDatFiles != null) {
        ask = MScanGuiTools.showConfirmDialog(this,
          "There are opened DAT files.\nAre you sure you want to close the application?",
          "DatViewer", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
      }
    }
    else {
      ask = false;
    }
    return ask;
  }

  private void doGui() {
    JSplitPane splitPane = null;
    JPanel contentPane = null;
    JPanel toolPane = null;
    // set LF
    setToolTipManager();
    setLookAndFeel();
    // add query panel
    mQueryPanel = new DatViewerQueryPanel(this);
    mQueryPanels = new Vector<DatViewerQueryPanel>(1);
    mQueryPanels.add(mQueryPanel);
    mTreePanel = new DatViewerTreePanel(this);
    mTreePanel.setPreferredSize(new Dimension(300, mQueryPanel.getPreferredSize().height));
    mTreePanels = new Vector<DatViewerTreePanel>(1);
    mTreePanels.add(mTreePanel);
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mTreePanel, mQueryPanel);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(-1);
    // add tabbed pane
    mTabPanel = new JTabbedPane();
    if(!MScanSystemTools.isMacOS()) {
      // The custom tab UI is installed everywhere except macOS.
      mTabPanel.setUI(new MScanPgsTabbedPanePlaf(this));
    }
    mTabPanel.setFocusable(false);
    mTabPanel.setBorder(BorderFactory.createEtchedBorder());
    mTabPanel.add("No file", splitPane);
    // The listener is added after the first tab, so the selection change caused by adding that tab
    // cannot call selectDatFile, and through it updateMenu, before setMenu has built the menu bar.
    mTabPanel.addChangeListener(this);
    mTabPanel.setComponentPopupMenu(getTabPanelPopup());
    // add toolbar
    toolPane = new JPanel();
    toolPane.setLayout(new BoxLayout(toolPane, BoxLayout.X_AXIS));
    // The whole toolbar row is shown or hidden by the configuration.
    toolPane.setVisible(mConfig.mShowToolbar);
    mFileToolbar = getFileToolBar();
    toolPane.add(mFileToolbar);
    mZoomToolbar = getZoomToolBar();
    toolPane.add(mZoomToolbar);
    mDataToolbar = getDataToolBar();
    toolPane.add(mDataToolbar);
    mHelpToolbar = getHelpToolBar();
    toolPane.add(mHelpToolbar);
    // add status bar
    mStatusBar = new MScanStatusPanel(this);
    mStatusBar.setPreferredSize(new Dimension(100, 25));
    mStatusBar.addPanelListener(this);
    // add content pane
    contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(toolPane, BorderLayout.NORTH);
    contentPane.add(mTabPanel, BorderLayout.CENTER);
    contentPane.add(mStatusBar, BorderLayout.SOUTH);
    getContentPane().add(contentPane);
    // set window
    if(mParentApp == null) {
      // Standalone, closing the window does nothing by itself and windowClosing routes through
      // closeApp; with a parent, the window is disposed on close and placed at the parent's
      // location, clamped to non-negative coordinates.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      addWindowListener(this);
      setLocation(0, 0);
    }
    else {
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setLocation((int)Math.max(mParentApp.getLocation().getX(), 0), (int)Math.max(mParentApp.getLocation().getY(), 0), true);
    }
    setMenu();
    setKeyBindings();
    // The glass pane is created late, so checkUpdate and loadFile can only run after doGui has
    // finished.
    mGlassPanel = new MScanGlassPanel();
    setGlassPane(mGlassPanel);
    pack();
    // The window is packed and then fixed in size; later pack calls resize it to fit new content.
    setResizable(false);
    setTitle(getAppName() + " - [no file]");
    setVisible(true);
    // macOS gets the 64-pixel icon, other systems the 32-pixel one.
    setIconImage(MScanGuiTools.getImageIcon(MScanSystemTools.isMacOS() ? "DatViewer64" : "DatViewer32").getImage());
    // The final updateMenu needs both the menu bar from setMenu and the toolbars built above.
    updateMenu();
  }

  private void setMenu() {

    JMenuBar menuBar = null;

    JMenu menu = null;
    JMenu submenu = null;

    boolean isMac = MScanSystemTools.isMacOS();

    menuBar = new JMenuBar();
    menuBar.setVisible(true);

    setJMenuBar(menuBar);

    // FILE
    menuBar.add((menu = MScanGuiTools.createMenu("File", KeyEvent.VK_F)));
    menu.add(MScanGuiTools.createMenuItem("Open", KeyEvent.VK_O, KeyEvent.VK_O, this, null));
    menu.add((submenu = MScanGuiTools.createMenu("Recent files...", KeyEvent.VK_R)));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Save", KeyEvent.VK_S, KeyEvent.VK_S, this, null));
    menu.add(MScanGuiTools.createMenuItem("Close", KeyEvent.VK_C, -1, this, null));
    menu.add(MScanGuiTools.createMenuItem("Close all", KeyEvent.VK_L, -1, this, null));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Properties", KeyEvent.VK_I, KeyEvent.VK_I, this, null));
    menu.addSeparator();
    menu.add((submenu = MScanGuiTools.createMenu("Export", KeyEvent.VK_E)));
    // The Export submenu starts disabled; updateMenu enables it whenever a file is shown.
    submenu.setEnabled(false);
    submenu.add(MScanGuiTools.createMenuItem("Image", KeyEvent.VK_I, -1, this, null));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Print", KeyEvent.VK_P, -1, this, null));
    // Exit and About are left out on macOS, where handleQuit, handleQuitRequestWith and
    // handleAbout lead to the same closeApp and showAbout.
    if(!isMac) {
      menu.addSeparator();
      menu.add(MScanGuiTools.createMenuItem("Exit", KeyEvent.VK_X, KeyEvent.VK_F4, KeyEvent.ALT_MASK, this, null));
    }

    // EDIT
    menuBar.add((menu = MScanGuiTools.createMenu("Edit", KeyEvent.VK_E)));
    menu.add(MScanGuiTools.createMenuItem("Find", KeyEvent.VK_F, KeyEvent.VK_F, this, null));
    menu.add(MScanGuiTools.createMenuItem("Go to...", KeyEvent.VK_G, KeyEvent.VK_G, this, null));

    // VIEW
    menuBar.add((menu = MScanGuiTools.createMenu("View", KeyEvent.VK_V)));
    menu.add(MScanGuiTools.createCheckBoxMenuItem("Relative", KeyEvent.VK_R, this, true));

    // DATA
    menuBar.add((menu = MScanGuiTools.createMenu("Data", KeyEvent.VK_D)));
    menu.add(MScanGuiTools.createMenuItem("Calibration", KeyEvent.VK_C, -1, this, null));
    menu.add(MScanGuiTools.createMenuItem("Filtering", KeyEvent.VK_F, -1, this, null));
    menu.add(MScanGuiTools.createMenuItem("Quality", KeyEvent.VK_Q, -1, this, null));

    // HELP
    menuBar.add((menu = MScanGuiTools.createMenu("Help", KeyEvent.VK_H)));
    menu.add(MScanGuiTools.createMenuItem("Help", KeyEvent.VK_H, -1, this, null));
    if(!isMac) {
      menu.add(MScanGuiTools.createMenuItem("About", KeyEvent.VK_A, -1, this, null));
    }
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Check for update", KeyEvent.VK_U, -1, this, null));
  }

  public void updateMenu() {
    boolean isFile = false;
    boolean isFileSeq = false;
    int isFileSeqEx = 0;
    JMenu menu = null;
    JMenu submenu = null;
    isFile = mDatFile != null;
    // Whether the visible file has sequences; updateMenu uses it for Quality and the toolbar
    // calibration button.
    isFileSeq = isFile ? mDatFile.hasSequences() : false;
    menu = getJMenuBar().getMenu(0);
    menu.getItem(3).setEnabled(isFile);
    menu.getItem(4).setEnabled(isFile);
    menu.getItem(5).setEnabled(isFile);
    menu.getItem(7).setEnabled(isFile);
    menu.getItem(9).setEnabled(isFile);
    // Item 11 is Print, which is kept disabled, as is its toolbar button at position 4.
    menu.getItem(11).setEnabled(false);
    // The recent submenu is rebuilt on every update so it always shows the current list.
    setRecentSubmenu(false);
    getJMenuBar().getMenu(1).setEnabled(isFile);
    getJMenuBar().getMenu(2).setEnabled(isFile);
    if(mDatFiles != null) {
      // Counts the open files that have sequences; the Calibration menu item is enabled when any
      // of them does, not only the visible one.
      for(int i=0; i<mDatFiles.size(); i++) {
        if(mDatFiles.get(i).hasSequences()) {
          isFileSeqEx++;
        }
      }
    }
    submenu = getJMenuBar().getMenu(3);
    submenu.setEnabled(isFile);
    submenu.getItem(0).setEnabled(isFileSeqEx != 0);
    submenu.getItem(2).setEnabled(isFile && isFileSeq);
    // file tool bar
    mFileToolbar.getComponent(1).setEnabled(isFile);
    mFileToolbar.getComponent(2).setEnabled(isFile);
    mFileToolbar.getComponent(4).setEnabled(false);
    // zoom tool bar
    mZoomToolbar.getComponent(0).setEnabled(isFile);
    mZoomToolbar.getComponent(1).setEnabled(isFile);
    mZoomToolbar.getComponent(2).setEnabled(isFile);
    // data tool bar
    mDataToolbar.getComponent(0).setEnabled(isFile);
    // Data toolbar position 1 is the calibration button, which needs the visible file to have
    // sequences.
    mDataToolbar.getComponent(1).setEnabled(isFile && isFileSeq);
  }

  private void setRecentSubmenu(boolean last) {
    JMenuItem menuItem = null;
    JMenu menu = null;
    JMenu submenu = null;
    menu = getJMenuBar().getMenu(0);
    // The recent submenu sits at position 1 of the File menu.
    submenu = (JMenu)menu.getItem(1);
    // initialize
    for(int i=submenu.getItemCount()-1; i>=0; i--) {
      submenu.remove(i);
    }
    menuItem = new JMenuItem("Reload");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    // check last
    if(!last && mConfig.mRecentFiles.size() > 0) {
      submenu.addSeparator();
      for(int i=0; i<mConfig.mRecentFiles.size(); i++) {
        // Labels are numbered from 1 and followed by ": ", the form actionPerformed parses to find
        // the entry.
        String fileSFX = String.valueOf(i+1) + ": " + MScanSystemTools.getFileName(mConfig.mRecentFiles.get(i), false);
        menuItem = new JMenuItem(fileSFX);
        menuItem.addActionListener(this);
        menuItem.setToolTipText(MScanSystemTools.getFileTooltip(mConfig.mRecentFiles.get(i)));
        submenu.add(menuItem);
      }
      submenu.addSeparator();
      menuItem = new JMenuItem("Clear list");
      menuItem.addActionListener(this);
      submenu.add(menuItem);
    }
  }

  private JPopupMenu getTabPanelPopup() {
    JPopupMenu popupMenu = null;
    JMenuItem menuItem = null;
    // The popup sends the same Close and Close all commands as the File menu, acting on the
    // selected tab or on every tab.
    popupMenu = new JPopupMenu();
    popupMenu.add((menuItem = new JMenuItem("Close")));
    menuItem.addActionListener(this);
    popupMenu.add((menuItem = new JMenuItem("Close all")));
    menuItem.addActionListener(this);
    return popupMenu;
  }

  private JToolBar getFileToolBar() {
    JToolBar toolBar = null;
    toolBar = new JToolBar();
    // updateMenu enables these buttons by position, so adding or reordering items here must be
    // matched there.
    toolBar.add(MScanGuiTools.createButton("open", "Open", "Open file", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("save", "Save", "Save spectra", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("close", "Close", "Close file", null, null, false, true, this));
    toolBar.addSeparator(new Dimension(5, 16));
    toolBar.add(MScanGuiTools.createButton("print", "Print", "Print", null, null, false, true, this));
    toolBar.addSeparator();
    return toolBar;
  }

  private JToolBar getZoomToolBar() {
    JToolBar toolBar = null;
    toolBar = new JToolBar();
    toolBar.add(MScanGuiTools.createButton("zoomin", "Zoom in", "Zoom In", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("zoomout", "Zoom out", "Zoom Out", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("zoomout_full", "Full range", "Full range", null, null, false, true, this));
    return toolBar;
  }

  private JToolBar getDataToolBar() {
    JToolBar toolBar = null;
    toolBar = new JToolBar();
    toolBar.add(MScanGuiTools.createButton("filter", "Filtering", "Filtering", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("regress", "Calibration", "Calibration", null, null, false, true, this));
    return toolBar;
  }

  private JToolBar getHelpToolBar() {
    JToolBar toolBar = null;
    toolBar = new JToolBar();
    toolBar.add(MScanGuiTools.createButton("about", "About", "About", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("help", "Help", "Help", null, null, false, true, this));
    return toolBar;
  }

  // LOOK & FEEL CALLING METHODS

  public void updateLookAndFeel() {
    // Applies the current look and feel again to this frame's component tree.
    SwingUtilities.updateComponentTreeUI(this);
  }

  public void updateLookAndFeel(String plaf) {
    Frame frames[] = null;
    // The look and feel is changed only in standalone mode and only when the requested class
    // differs from the current one; failures are printed to standard output.
    if(mParentApp == null && !UIManager.getLookAndFeel().getClass().getName().equals(plaf)) {
      try {
        UIManager.setLookAndFeel(plaf);
        SwingUtilities.updateComponentTreeUI(this);
        frames = Frame.getFrames();
        for(int i=0; i<frames.length; i++) {
        }
      }
      catch(Exception e) {
        System.out.println(e);
      }
    }
  }

  // MAIN METHOD

  public static void main(String args[]) {
    DatViewerThread thread = null;
    // Startup is handed to a DatViewerThread, given a new exception group and the command-line
    // arguments.
    thread = new DatViewerThread(new MScanExceptionGroup(), args);
    thread.start();
  }
}
