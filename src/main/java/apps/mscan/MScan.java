/*
 * Main window of the application: each opened experiment lives in a tab holding its experiment
 * tree and desktop pane, and mExperiments, mUndoExperiments and mDesktops stay index-aligned with
 * the tabs. Menu and toolbar commands reach actionPerformed as text and are routed to frames on
 * the current desktop, to list table workers or to private helpers, while list selections are
 * pulled by reflection from the selected table frame. A tab change runs selectExperiment, which
 * sets the current index, experiment and desktop and swaps the Window menu. updateMenu enables
 * items by fixed positions, so setMenu's order must match it.
 */
package apps.mscan;

import apps.datviewer.DatViewer;
import apps.mscan.plots.IsotopicDistribFrame;
import apps.mscan.plots.ProteinCoverageFrame;
import apps.mscan.plots.RtNormalizationPlotFrame;
import apps.mscan.plots.SequenceLogoFrame;
import apps.mscan.plots.TreeViewerFrame;
import apps.mscan.proteininfo.ProteinSequenceFrame;
import apps.mscan.tables.FamiliesTableFrame;
import apps.mscan.tables.PTMSitesTableFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;
import apps.mscan.tables.QueriesTableFrame;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.tree.ExperimentTree;
import apps.mscan.workers.UndoWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ixvevo.common.MScanException;
import ixvevo.common.MScanExceptionGroup;
import ixvevo.jython.ui.MScanJythonConsole;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ms.msms.families.ProteinsClusteringWorker;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.tabs.MScanPgsTabbedPanePlaf;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/**
 * The MScan main window. Every opened experiment has its own tab holding the experiment tree and
 * the desktop pane where the internal frames of that experiment open. mExperiments, mDesktops and
 * mUndoExperiments run parallel to the tabs.
 */
public final class MScan extends MScanAppFrame implements ChangeListener {

  /**
   * Appended after the application and Java versions in showAbout; the leading blank lines
   * separate it from them.
   */
  static final String APP_INFO =
  "\n\nJohn Doe 2004-2023" +
  "\n\nExample Research Lab" +
  "\nSample College";

  /** Index of the Window menu in the menu bar; it is swapped for the desktop of the selected tab. */
  private static final int WINDOW_MENU = 8;

  /**
   * Loaded once in the constructor; showPreferences and clusterProteins write back into it, and
   * DatViewerConfig.initConfig copies part of it when its parent is an MScan.
   */
  public MScanConfig mConfig = null;

  /**
   * One experiment per tab, at the tab's index; it never becomes empty after doGui, because
   * closing the last tab replaces its experiment instead of removing it.
   */
  public List<Experiment> mExperiments = null;
  /**
   * Undo snapshot per tab, read by undo and updateMenu; every place in this class that fills or
   * resets an entry stores null.
   */
  public List<Experiment> mUndoExperiments = null;
  /**
   * Current experiment and its tab index, set together only in selectExperiment; the index is -1
   * until doGui selects the first tab.
   */
  public Experiment mExperiment = null;
  public int mExperimentIndex = -1;

  protected String[] mArgs = null;

  // CONSTRUCTORS

  public MScan(String[] args) {
    mArgs = args;
    mConfig = MScanConfig.initConfig(this);
    mExperiments = new Vector<Experiment>();
    mUndoExperiments = new Vector<Experiment>();
    // mDesktops, like mDesktop and mTabPanel, is inherited; it must exist before doGui adds the
    // first desktop.
    mDesktops = new Vector<MScanDesktopPane>();
    // The thread of main builds the instance; Swing components are made on the event thread.
    if(SwingUtilities.isEventDispatchThread()) {
      doGui();
    }
    else {
      try {
        // invokeAndWait blocks until doGui has finished, so the constructor returns a fully built
        // window; any failure, including an interrupt, is rethrown unchecked.
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override public void run() {
            doGui();
          }
        });
      }
      catch(Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  // EVENT HANDLERS

  @Override public void actionPerformed(ActionEvent e) {
    // Commands are matched by their exact text, which equals the item and button labels in setMenu
    // and getToolBar, so renaming a label needs the matching string here.
    String cmd = e.getActionCommand();
    // FILE
    if(cmd.equals("New experiment")) {
      new ExperimentPropertiesFrame(mDesktop, true).setVisible(true);
    }
    else if(cmd.equals("Open experiment")) {
      openExperiment();
    }
    else if(cmd.equals("Save experiment")) {
      saveExperiment(false);
    }
    else if(cmd.equals("Save experiment as...")) {
      saveExperiment(true);
    }
    else if(cmd.equals("Close experiment")) {
      closeExperiment(mExperimentIndex, true);
    }
    else if(cmd.startsWith("CloseTab")) {
      // Tab close buttons send CloseTab followed by the tab index; substring(8) skips the eight
      // letters of CloseTab, so CloseTab3 closes the tab at index 3.
      closeExperiment(Integer.parseInt(cmd.substring(8)), true);
    }
    else if(cmd.equals("Scan")) {
      new ScanFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Import sequences")) {
      new ProteinSequencesImportFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Export sequences")) {
      new ProteinSequencesExportFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Export queries")) {
      new QueriesExportFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Export peptides")) {
      new PeptidesExportFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Print settings")) {
      new PrintSettingsFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Preferences")) {
      showPreferences();
    }
    else if(cmd.equals("Exit")) {
      closeApp();
    }
    // EDIT
    else if(cmd.equals("Undo")) {
      undo();
    }
    else if(cmd.equals("Find")) {
      toggleFindPanel(true);
    }
    // EXPERIMENT
    else if(cmd.equals("Experiment properties")) {
      new ExperimentPropertiesFrame(mDesktop, false).setVisible(true);
    }
    else if(cmd.equals("Group properties")) {
      // The selection holds the group index at 0 and the sample index at 1, with -1 meaning
      // nothing chosen at that level; a group alone is enough here.
      int[] sel = getTreeSelection();
      if(sel[0] != -1) {
        new SamplesGroupPropertiesFrame(mDesktop, mExperiment.getGroup(sel[0]), false).setVisible(true);
      }
      else {
        showError("Please select a samples group in the experiment tree.");
      }
    }
    else if(cmd.equals("Sample properties")) {
      int[] sel = getTreeSelection();
      if(sel[1] != -1) {
        new SamplePropertiesFrame(mDesktop, mExperiment.getGroup(sel[0]).getSample(sel[1]), false).setVisible(true);
      }
      else {
        showError("Please select a sample in the experiment tree.");
      }
    }
    else if(cmd.equals("Merge samples")) {
      new SamplesMergeFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Split sample")) {
      int[] sel = getTreeSelection();
      // The sample is looked up through its group in sel[0], and only a merged sample opens the
      // split frame.
      if(sel[1] != -1 && mExperiment.getGroup(sel[0]).getSample(sel[1]).isMerged()) {
        new SampleSplitFrame(mDesktop).setVisible(true);
      }
      else {
        showError("Please select a merged sample in the experiment tree.");
      }
    }
    // LISTS
    else if(cmd.equals("Samples list")) {
      MScanTableFrameWorker.createTable(this, new SamplesTableFrame(mDesktop));
    }
    else if(cmd.equals("Proteins list")) {
      // Each list frame receives the tree selection as its scope and is handed to
      // MScanTableFrameWorker to be shown.
      MScanTableFrameWorker.createTable(this, new ProteinsTableFrame(mDesktop, getTreeSelection(), null, null));
    }
    else if(cmd.equals("Peptides list")) {
      MScanTableFrameWorker.createTable(this, new PeptidesTableFrame(mDesktop, null, getTreeSelection(), null, null));
    }
    else if(cmd.equals("Queries list")) {
      MScanTableFrameWorker.createTable(this, new QueriesTableFrame(mDesktop, null, getTreeSelection(), null));
    }
    else if(cmd.equals("Families list")) {
      if(!mExperiment.hasFamilies()) {
        showError("No protein families defined.");
      }
      else {
        MScanTableFrameWorker.createTable(this, new FamiliesTableFrame(mDesktop, getTreeSelection(), null, null));
      }
    }
    else if(cmd.equals("PTM sites list")) {
      // With no protein selected in a list, every protein of the tree selection is used instead.
      Vector<MsMsProteinHit> proteins = getProteinsOrAll();
      MScanTableFrameWorker.createTable(this, new PTMSitesTableFrame(mDesktop, getTreeSelection(), proteins, null));
    }
    // PROTEINS
    else if(cmd.equals("Filter proteins")) {
      new ProteinsFilterFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Find proteins")) {
      new ProteinsFindFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Update proteins")) {
      new ProteinsUpdateFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Digest proteins")) {
      new ProteinsDigestFrame(mDesktop, getSelectedProteins(true)).setVisible(true);
    }
    else if(cmd.equals("Clustering")) {
      clusterProteins();
    }
    else if(cmd.equals("Alignment")) {
      Vector<MsMsProteinHit> proteins = getSelectedProteins(true);
      // Duplicates are removed first (unique is true), so two rows of the same protein count as
      // one.
      if(proteins == null || proteins.size() < 2) {
        showError("Please select at least two proteins in a list.");
      }
      else {
        new AlignmentFrame(mDesktop, proteins).setVisible(true);
      }
    }
    else if(cmd.equals("Protein info") || cmd.equals("Coverage") || cmd.equals("Sequence") || cmd.equals("iTRAQ")) {
      // iTRAQ shares this branch but needs no selected protein: the checks run selection, then
      // iTRAQ data, then sequence, so a null protein reaches only iTraqFrame.
      MsMsProteinHit protein = getSelectedProtein();
      if(protein == null && !cmd.equals("iTRAQ")) {
        showError("Please select a protein in a list.");
      }
      else if(cmd.equals("iTRAQ") && !mExperiment.isITraq()) {
        showError("The experiment holds no iTRAQ data.");
      }
      else if(!cmd.equals("Protein info") && !cmd.equals("iTRAQ") && !hasSequence(protein)) {
        showError("The sequence of protein " + protein.getId() + " is unknown (see File > Import sequences).");
      }
      else if(cmd.equals("Protein info")) {
        new ProteinInfoFrame(mDesktop, protein).setVisible(true);
      }
      else if(cmd.equals("Coverage")) {
        new ProteinCoverageFrame(mDesktop, protein, PTMTools.getPtmSymbolsMap(getTreeSamples())).setVisible(true);
      }
      else if(cmd.equals("Sequence")) {
        new ProteinSequenceFrame(mDesktop, protein, PTMTools.getPtmSymbolsMap(getTreeSamples())).setVisible(true);
      }
      else {
        new iTraqFrame(mDesktop, protein).setVisible(true);
      }
    }
    // PEPTIDES
    else if(cmd.equals("Filter peptides")) {
      new PeptidesFilterFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Find peptides")) {
      new PeptidesFindFrame(mDesktop, getSelectedPeptides()).setVisible(true);
    }
    else if(cmd.equals("Update peptides")) {
      new PeptidesUpdateFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Peptide info") || cmd.equals("Isotopic distribution")) {
      Vector<MsMsPeptideHit> peptides = getSelectedPeptides();
      if(peptides == null || peptides.size() == 0) {
        showError("Please select a peptide in a list.");
      }
      else if(cmd.equals("Peptide info")) {
        new PeptideInfoFrame(mDesktop, peptides.get(0)).setVisible(true);
      }
      else {
        // The fixed PTMs are taken from the sample header of the first query of the first selected
        // peptide.
        new IsotopicDistribFrame(mDesktop, peptides.get(0), true,
          peptides.get(0).getQuery(0).getSample().getHeader().getFixedPTMs()).setVisible(true);
      }
    }
    // FAMILIES
    else if(cmd.equals("Create families")) {
      new FamiliesCreateFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Filter families")) {
      new FamiliesFilterFrame(mDesktop).setVisible(true);
    }
    // QUERIES
    else if(cmd.equals("Query info")) {
      Vector<MsMsQuery> queries = getSelectedQueries();
      if(queries == null || queries.size() == 0) {
        showError("Please select a query in a list.");
      }
      else {
        new QueryInfoFrame(mDesktop, queries.get(0)).setVisible(true);
      }
    }
    // ANALYSIS
    else if(cmd.equals("FDR")) {
      new FdrFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Statistics")) {
      new StatsFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("RT plot")) {
      new RtNormalizationPlotFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Sequence logo")) {
      new SequenceLogoFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("Spectral count")) {
      new SpectralCountFrame(mDesktop).setVisible(true);
    }
    else if(cmd.equals("RT normalization")) {
      new RtNormalizationFrame(mDesktop).setVisible(true);
    }
    // TOOLS
    else if(cmd.equals("DatViewer")) {
      new DatViewer(this);
    }
    else if(cmd.equals("Jython console")) {
      new MScanJythonConsole(new MascotScanJythonSession(this), true).setVisible(true);
    }
    // HELP
    else if(cmd.equals("Help")) {
      getHelp(null);
    }
    else if(cmd.equals("About")) {
      showAbout();
    }
  }

  public void handleQuit(ApplicationEvent event) {
    closeApp();
  }

  public void handleAbout(ApplicationEvent event) {
    showAbout();
    // Marks the event handled, so the default about box is not shown as well.
    event.setHandled(true);
  }

  public void handleAbout(AboutEvent event) {
    showAbout();
  }

  /**
   * closeApp returns without quitting when a worker holds the glass panel or a save prompt is
   * cancelled.
   */
  public void handleQuitRequestWith(QuitEvent event, QuitResponse response) {
    closeApp();
  }

  public void handlePreferences(PreferencesEvent event) {
    showPreferences();
  }

  // the frame is modal: setVisible returns once it is closed; Apply leaves its config
  private void showPreferences() {
    PreferencesFrame frame = new PreferencesFrame(mDesktop);
    frame.setVisible(true);
    // A null config leaves the current settings unchanged.
    if(frame.getMascotScanConfig() != null) {
      mConfig.setConfig(frame.getMascotScanConfig());
    }
  }

  @Override public void stateChanged(ChangeEvent e) {
    // The guard keeps selectExperiment from indexing the parallel lists with -1.
    if(e.getSource() == mTabPanel && mTabPanel.getSelectedIndex() != -1) {
      selectExperiment();
    }
  }

  /**
   * doGui sets DO_NOTHING_ON_CLOSE, so the window closes only through closeApp and its save
   * prompts.
   */
  @Override public void windowClosing(WindowEvent e) {
    closeApp();
  }

  @Override public String getAppName() {
    return MScanVer.APP_NAME;
  }

  @Override public String getAppVersion() {
    return MScanVer.APP_VERSION + " (build " + MScanVer.APP_BUILD + ", " + MScanVer.APP_DATE + ")";
  }

  @Override public MScanAppConfig getConfig() {
    return mConfig;
  }

  public ImageIcon getIcon() {
    return MScanGuiTools.getImageIcon("MScan16");
  }

  public void getHelp(String file) {
    String dir = MScanSystemTools.getAppDir(this.getClass());
    // Pages sit under help/MScan in the application directory; a null file opens index.html. The
    // browser is the one set in mConfig.mBrowser.
    String path = dir + File.separatorChar + "help" + File.separatorChar + "MScan" + File.separatorChar +
      (file == null ? "index" : file) + ".html";
    File f = new File(path);
    if(f.exists() && f.canRead() && !f.isDirectory()) {
      try {
        MScanNetTools.openURL("file:///" + path, mConfig.mBrowser);
      }
      catch(Exception e) {
        showError("Error while running external browser");
      }
    }
    else {
      showError("Unable to open help!");
    }
  }

  public String getUpdateUrl() {
    return "http://tools.example/mscan/download/MScan.properties";
  }

  public String getDownloadUrl() {
    return "http://tools.example/mscan";
  }

  /**
   * Searches the list in the selected table frame. The table compares upper-cased cells, so the
   * text is upper-cased too.
   */
  public void find(String text, boolean backward, boolean exact) {
    // Search applies only when the selected internal frame is a table; otherwise the text is
    // ignored.
    JInternalFrame frame = mDesktop.getSelectedFrame();
    if(frame instanceof MScanTableFrame) {
      ((MScanTableFrame)frame).find(text.toUpperCase(), backward, exact);
    }
  }

  public void findPanelToggled(boolean show) {
  }

  public void toggleFindPanel(boolean show) {
    mStatusBar.getFindPanel().toggleView(show);
  }

  /**
   * Every worker releases the GUI lock here; only an UndoWorker also refreshes the menu, which
   * enables Undo from the snapshot list.
   */
  @Override public void workerFinished(MScanWorker worker) {
    worker.unlockGui();
    if(worker instanceof UndoWorker) {
      updateMenu();
    }
  }

  public void workerError(MScanWorker worker, MScanException error) {
    worker.unlockGui();
    showError(error.toString());
  }

  // EXPERIMENTS

  public Experiment getExperiment() {
    return mExperiment;
  }

  /**
   * Makes the experiment of the selected tab the current one.
   */
  public void selectExperiment() {
    // The three parallel lists are read at the tab index, so callers must update them before a tab
    // is added or selected.
    mExperimentIndex = mTabPanel.getSelectedIndex();
    mExperiment = mExperiments.get(mExperimentIndex);
    mDesktop = mDesktops.get(mExperimentIndex);
    // the Window menu follows the desktop of the tab
    if(getJMenuBar().getMenu(WINDOW_MENU) != mDesktop.getWindowMenu()) {
      // Removing and then adding at the same position keeps Help at index 9.
      getJMenuBar().remove(WINDOW_MENU);
      getJMenuBar().add(mDesktop.getWindowMenu(), WINDOW_MENU);
      getJMenuBar().revalidate();
    }
    mDesktop.updateIndex();
    updateGui();
  }

  /**
   * Places an experiment in a new tab or in the current one.
   * @param experiment the experiment
   * @param newTab true for a new tab, false to replace the experiment of the current tab
   * @param ask true to ask before an unsaved experiment is replaced
   * @return false when the experiment was not placed (its name is taken or the user cancelled)
   */
  public boolean setExperiment(Experiment experiment, boolean newTab, boolean ask) {
    // An index of -1 means a new tab; otherwise the current tab is replaced. The name check skips
    // the tab being replaced, so an experiment can come back under its own name into its own tab.
    int index = newTab ? -1 : mExperimentIndex;
    for(int i=0; i<mExperiments.size(); i++) {
      if(i != index && mExperiments.get(i).getName().equals(experiment.getName())) {
        showError("Experiment \"" + experiment.getName() + "\" is already opened.");
        return false;
      }
    }
    if(index == -1) {
      // The lists grow before createTab and addTab, since createTab reads mDesktops at the new
      // index.
      mExperiments.add(experiment);
      mUndoExperiments.add(null);
      mDesktops.add(createDesktop());
      index = mExperiments.size() - 1;
      mTabPanel.addTab(experiment.getName(), createTab(index));
    }
    else {
      if(ask && !askSave(index)) {
        return false;
      }
      // The replaced experiment's frames are closed, but the tab keeps its desktop.
      mDesktops.get(index).removeAllFrames();
      mExperiments.set(index, experiment);
      // The snapshot belonged to the replaced experiment; as undo also comes through here, each
      // snapshot can be restored once.
      mUndoExperiments.set(index, null);
      mTabPanel.setComponentAt(index, createTab(index));
    }
    // Selecting an already selected tab fires no change event, so selectExperiment is then called
    // directly; otherwise stateChanged calls it.
    if(mTabPanel.getSelectedIndex() != index) {
      mTabPanel.setSelectedIndex(index);
    }
    else {
      selectExperiment();
    }
    return true;
  }

  /**
   * Returns base itself when no opened experiment has that name, else base followed by the first
   * free number ("New experiment 2").
   */
  public String nextExperimentName(String base) {
    // With New experiment and New experiment 2 open, the base New experiment yields New experiment
    // 3.
    String name = base;
    for(int n=2; hasExperiment(name); n++) {
      name = base + " " + n;
    }
    return name;
  }

  public void setTabTitle() {
    if(mExperiment != null) {
      // A trailing star marks unsaved changes; the tooltip and window title show the file name,
      // with the title falling back to the experiment name.
      mTabPanel.setTitleAt(mExperimentIndex, mExperiment.getName() + (mExperiment.isModified() ? " *" : ""));
      mTabPanel.setToolTipTextAt(mExperimentIndex, mExperiment.getFilename());
      setTitle(getAppName() + " - [" + (mExperiment.getFilename() != null ? mExperiment.getFilename() : mExperiment.getName()) + "]");
    }
  }

  /**
   * Refreshes the title, the tree and the menus after the current experiment changed.
   */
  public void updateGui() {
    setTabTitle();
    mDesktop.getExperimentTree().repaint();
    updateMenu();
  }

  public void updateMenu() {
    JMenuBar bar = getJMenuBar();
    // Items are reached by position, and separators and submenus take positions too: in File, 6 is
    // Scan, 7 the Export submenu and 8 Import sequences.
    boolean samples = mExperiment != null && mExperiment.getSamplesCount() > 0;
    boolean scanned = samples && mExperiment.isScanned();
    JMenu file = bar.getMenu(0);
    file.getItem(6).setEnabled(samples);
    file.getItem(7).setEnabled(scanned);
    file.getItem(8).setEnabled(scanned);
    // This needs a valid mExperimentIndex, which is why updateMenu runs only after
    // selectExperiment has set it.
    bar.getMenu(1).getItem(0).setEnabled(mUndoExperiments.get(mExperimentIndex) != null);
    // Experiment positions 4, 5 and 7 are Merge samples, Split sample and the Lists submenu; menus
    // 3 to 6 are Proteins, Peptides, Families and Analysis.
    bar.getMenu(2).getItem(4).setEnabled(samples);
    bar.getMenu(2).getItem(5).setEnabled(samples);
    bar.getMenu(2).getItem(7).setEnabled(scanned);
    for(int i=3; i<=6; i++) {
      bar.getMenu(i).setEnabled(scanned);
    }
    // The separator at toolbar index 3 counts, so 4 is Scan and 5 to 7 are Filter proteins, FDR
    // and Statistics.
    mToolbar.getComponent(4).setEnabled(samples);
    for(int i=5; i<=7; i++) {
      mToolbar.getComponent(i).setEnabled(scanned);
    }
    // Lists submenu: families need families
    ((JMenu)bar.getMenu(2).getItem(7)).getItem(4).setEnabled(scanned && mExperiment.hasFamilies());
  }

  // SELECTIONS IN THE LISTS

  public Vector<MsMsProteinHit> getSelectedProteins(boolean unique) {
    @SuppressWarnings("unchecked")
    Vector<MsMsProteinHit> proteins = (Vector<MsMsProteinHit>)getSelected("getSelectedProteins");
    if(unique && proteins != null) {
      proteins = new Vector<MsMsProteinHit>(getProteinsHash(proteins).values());
    }
    return proteins;
  }

  /**
   * Returns the proteins selected in the current list keyed by their id, or null when no list
   * with a protein selection is active.
   */
  public LinkedHashMap<String, MsMsProteinHit> getSelectedProteinsHash(boolean unique) {
    Vector<MsMsProteinHit> proteins = getSelectedProteins(unique);
    // An empty selection also gives null, so callers test only for null.
    return proteins == null || proteins.size() == 0 ? null : getProteinsHash(proteins);
  }

  @SuppressWarnings("unchecked")
  public Vector<MsMsPeptideHit> getSelectedPeptides() {
    return (Vector<MsMsPeptideHit>)getSelected("getSelectedPeptides");
  }

  @SuppressWarnings("unchecked")
  public Vector<MsMsQuery> getSelectedQueries() {
    return (Vector<MsMsQuery>)getSelected("getSelectedQueries");
  }

  @SuppressWarnings("unchecked")
  public Vector<MsMsProteinFamily> getSelectedFamilies() {
    return (Vector<MsMsProteinFamily>)getSelected("getSelectedFamilies");
  }

  /**
   * Opens the sample file of the query in a DatViewer window inside MScan.
   */
  public static void showQuery(MScanAppFrame parent, MsMsQuery query) {
    // The viewer gets the file name and format of the query's sample, read from its header.
    new DatViewer(parent).loadFile(query.getSample().getHeader().getFileName(),
      query.getSample().getHeader().getFileFormat(), 1);
  }

  // LOOK & FEEL

  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    for(int i=0; i<mDesktops.size(); i++) {
      mDesktops.get(i).updateLookAndFeel();
    }
  }

  public void updateLookAndFeel(String plaf) {
    updateLookAndFeel();
  }

  // PRIVATE METHODS

  private void doGui() {
    setToolTipManager();
    setLookAndFeel();
    mTabPanel = new JTabbedPane();
    // On macOS the tab pane keeps its native look.
    if(!MScanSystemTools.isMacOS()) {
      mTabPanel.setUI(new MScanPgsTabbedPanePlaf(this));
    }
    mTabPanel.setFocusable(false);
    mTabPanel.setBorder(BorderFactory.createEtchedBorder());
    mStatusBar = new MScanStatusPanel(this);
    mStatusBar.setPreferredSize(new Dimension(100, 25));
    mStatusBar.addPanelListener(this);
    mToolbar = getToolBar();
    mToolbar.setVisible(mConfig.mShowToolbar);
    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(mToolbar, BorderLayout.NORTH);
    contentPane.add(mTabPanel, BorderLayout.CENTER);
    contentPane.add(mStatusBar, BorderLayout.SOUTH);
    getContentPane().add(contentPane);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
    setMenu();
    // the first tab holds an empty experiment, so every frame has an experiment and a desktop
    mExperiments.add(new Experiment(nextExperimentName("New experiment")));
    mUndoExperiments.add(null);
    mDesktops.add(mDesktop = createDesktop());
    mTabPanel.addTab(mExperiments.get(0).getName(), createTab(0));
    // The listener is added after the first tab, so that tab's automatic selection triggers
    // nothing; selectExperiment is called directly once the frame is packed.
    mTabPanel.addChangeListener(this);
    setKeyBindings();
    mGlassPanel = new MScanGlassPanel();
    setGlassPane(mGlassPanel);
    setPreferredSize(new Dimension(1024, 768));
    pack();
    setLocation(0, 0);
    // This is the first call that puts the desktop's Window menu in place of the placeholder and
    // sets the menu states for the empty experiment.
    selectExperiment();
    setVisible(true);
    ImageIcon icon = MScanGuiTools.getImageIcon(MScanSystemTools.isMacOS() ? "MScan64" : "MScan32");
    if(icon != null) {
      setIconImage(icon.getImage());
    }
  }

  private MScanDesktopPane createDesktop() {
    MScanDesktopPane desktop = new MScanDesktopPane(this, "Desktop");
    desktop.setLogFrame();
    return desktop;
  }

  /**
   * The tree sits left of the desktop in a split pane: MScanDesktopPane.getExperimentTree relies
   * on that layout.
   */
  private JSplitPane createTab(int index) {
    // The tree receives the shared lists and the index of its tab.
    ExperimentTree tree = new ExperimentTree(this, mDesktops, mExperiments, index);
    tree.setPreferredSize(new Dimension(200, 600));
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, mDesktops.get(index));
    split.setOneTouchExpandable(true);
    // The divider sits at the 200-pixel preferred width of the tree.
    split.setDividerLocation(200);
    return split;
  }

  private void setMenu() {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = null;
    JMenu submenu = null;
    boolean isMac = MScanSystemTools.isMacOS();
    setJMenuBar(menuBar);

    // FILE (0)
    menuBar.add((menu = MScanGuiTools.createMenu("File", KeyEvent.VK_F)));
    menu.add(MScanGuiTools.createMenuItem("New experiment", KeyEvent.VK_N, KeyEvent.VK_N, this, "new"));
    menu.add(MScanGuiTools.createMenuItem("Open experiment", KeyEvent.VK_O, KeyEvent.VK_O, this, "open"));
    menu.add(MScanGuiTools.createMenuItem("Save experiment", KeyEvent.VK_S, KeyEvent.VK_S, this, "save"));
    menu.add(MScanGuiTools.createMenuItem("Save experiment as...", KeyEvent.VK_A, -1, this, null));
    menu.add(MScanGuiTools.createMenuItem("Close experiment", KeyEvent.VK_C, -1, this, "close"));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Scan", KeyEvent.VK_N, -1, this, "go16"));
    menu.add((submenu = MScanGuiTools.createMenu("Export", KeyEvent.VK_E)));
    submenu.add(MScanGuiTools.createMenuItem("Export sequences", this));
    submenu.add(MScanGuiTools.createMenuItem("Export queries", this));
    submenu.add(MScanGuiTools.createMenuItem("Export peptides", this));
    menu.add(MScanGuiTools.createMenuItem("Import sequences", KeyEvent.VK_I, -1, this, null));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Print settings", KeyEvent.VK_P, -1, this, "print"));
    menu.add(MScanGuiTools.createMenuItem("Preferences", KeyEvent.VK_R, -1, this, null));
    if(!isMac) {
      menu.addSeparator();
      // Exit exists only outside macOS; there, quit and about requests arrive through the
      // handleQuit and handleAbout methods instead.
      menu.add(MScanGuiTools.createMenuItem("Exit", KeyEvent.VK_X, KeyEvent.VK_F4, KeyEvent.ALT_MASK, this, null));
    }

    // EDIT (1)
    menuBar.add((menu = MScanGuiTools.createMenu("Edit", KeyEvent.VK_E)));
    menu.add(MScanGuiTools.createMenuItem("Undo", KeyEvent.VK_U, KeyEvent.VK_Z, this, null));
    menu.add(MScanGuiTools.createMenuItem("Find", KeyEvent.VK_F, KeyEvent.VK_F, this, null));

    // EXPERIMENT (2)
    menuBar.add((menu = MScanGuiTools.createMenu("Experiment", KeyEvent.VK_X)));
    menu.add(MScanGuiTools.createMenuItem("Experiment properties", this));
    menu.add(MScanGuiTools.createMenuItem("Group properties", this));
    menu.add(MScanGuiTools.createMenuItem("Sample properties", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Merge samples", this));
    menu.add(MScanGuiTools.createMenuItem("Split sample", this));
    menu.addSeparator();
    menu.add((submenu = MScanGuiTools.createMenu("Lists", KeyEvent.VK_L)));
    submenu.add(MScanGuiTools.createMenuItem("Samples list", this));
    submenu.add(MScanGuiTools.createMenuItem("Proteins list", this));
    submenu.add(MScanGuiTools.createMenuItem("Peptides list", this));
    submenu.add(MScanGuiTools.createMenuItem("Queries list", this));
    submenu.add(MScanGuiTools.createMenuItem("Families list", this));
    submenu.add(MScanGuiTools.createMenuItem("PTM sites list", this));

    // PROTEINS (3)
    menuBar.add((menu = MScanGuiTools.createMenu("Proteins", KeyEvent.VK_P)));
    menu.add(MScanGuiTools.createMenuItem("Filter proteins", this));
    menu.add(MScanGuiTools.createMenuItem("Find proteins", this));
    menu.add(MScanGuiTools.createMenuItem("Update proteins", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Protein info", this));
    menu.add(MScanGuiTools.createMenuItem("Coverage", this));
    menu.add(MScanGuiTools.createMenuItem("Sequence", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Digest proteins", this));
    menu.add(MScanGuiTools.createMenuItem("Clustering", this));
    menu.add(MScanGuiTools.createMenuItem("Alignment", this));

    // PEPTIDES (4)
    menuBar.add((menu = MScanGuiTools.createMenu("Peptides", KeyEvent.VK_T)));
    menu.add(MScanGuiTools.createMenuItem("Filter peptides", this));
    menu.add(MScanGuiTools.createMenuItem("Find peptides", this));
    menu.add(MScanGuiTools.createMenuItem("Update peptides", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Peptide info", this));
    menu.add(MScanGuiTools.createMenuItem("Isotopic distribution", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("Query info", this));

    // FAMILIES (5)
    menuBar.add((menu = MScanGuiTools.createMenu("Families", KeyEvent.VK_M)));
    menu.add(MScanGuiTools.createMenuItem("Create families", this));
    menu.add(MScanGuiTools.createMenuItem("Filter families", this));

    // ANALYSIS (6)
    menuBar.add((menu = MScanGuiTools.createMenu("Analysis", KeyEvent.VK_A)));
    menu.add(MScanGuiTools.createMenuItem("FDR", this));
    menu.add(MScanGuiTools.createMenuItem("Statistics", this));
    menu.add(MScanGuiTools.createMenuItem("RT plot", this));
    menu.add(MScanGuiTools.createMenuItem("Sequence logo", this));
    menu.addSeparator();
    menu.add(MScanGuiTools.createMenuItem("iTRAQ", this));
    menu.add(MScanGuiTools.createMenuItem("Spectral count", this));
    menu.add(MScanGuiTools.createMenuItem("RT normalization", this));

    // TOOLS (7)
    menuBar.add((menu = MScanGuiTools.createMenu("Tools", KeyEvent.VK_O)));
    menu.add(MScanGuiTools.createMenuItem("DatViewer", KeyEvent.VK_D, -1, this, "DatViewer16"));
    menu.add(MScanGuiTools.createMenuItem("Jython console", KeyEvent.VK_J, -1, this, "python"));

    // WINDOW (8): a placeholder until selectExperiment puts in the menu of the current desktop
    menuBar.add(new JMenu("Window"));

    // HELP (9)
    menuBar.add((menu = MScanGuiTools.createMenu("Help", KeyEvent.VK_H)));
    menu.add(MScanGuiTools.createMenuItem("Help", KeyEvent.VK_H, -1, this, "help"));
    if(!isMac) {
      menu.add(MScanGuiTools.createMenuItem("About", KeyEvent.VK_A, -1, this, "about"));
    }
  }

  private JToolBar getToolBar() {
    // Component positions here are the ones updateMenu enables by index, so inserting a button
    // shifts them.
    JToolBar toolBar = new JToolBar();
    toolBar.add(MScanGuiTools.createButton("new", "New experiment", "New experiment", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("open", "Open experiment", "Open experiment", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("save", "Save experiment", "Save experiment", null, null, false, true, this));
    toolBar.addSeparator();
    toolBar.add(MScanGuiTools.createButton("go16", "Scan", "Scan", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("filter", "Filter proteins", "Filter proteins", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("sum", "FDR", "FDR estimation", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("stat", "Statistics", "Statistics", null, null, false, true, this));
    toolBar.addSeparator();
    toolBar.add(MScanGuiTools.createButton("DatViewer16", "DatViewer", "DatViewer", null, null, false, true, this));
    toolBar.add(MScanGuiTools.createButton("help", "Help", "Help", null, null, false, true, this));
    return toolBar;
  }

  private void showAbout() {
    MScanGuiTools.showMessageDialog(this,
      getAppName() + " " + getAppVersion() + "\n" +
      MScanSystemTools.getJavaVmName() + " " + MScanSystemTools.getJavaVersion() + APP_INFO,
      "About", JOptionPane.INFORMATION_MESSAGE, MScanGuiTools.getImageIcon("MScan48"));
  }

  private void showError(String message) {
    // An internal dialog, shown inside this frame rather than as a separate window.
    MScanGuiTools.showInternalMessageDialog(this, message, getAppName() + " error", JOptionPane.ERROR_MESSAGE);
  }

  private boolean hasExperiment(String name) {
    for(int i=0; i<mExperiments.size(); i++) {
      if(mExperiments.get(i).getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  private int[] getTreeSelection() {
    return mDesktop.getExperimentTree().getSelection();
  }

  private ixvevo.ms.exp.Sample[] getTreeSamples() {
    return mExperiment.getSamples(getTreeSelection());
  }

  /**
   * Gives the protein the sequence of its protein info, when it has none; false when neither has
   * one.
   */
  private boolean hasSequence(MsMsProteinHit protein) {
    // The sequence is cached on the protein, so later calls skip the lookup; an empty string
    // counts as having no sequence.
    if(protein.getSequence() == null && mExperiment.getProteinInfo(protein.getId()) != null) {
      protein.setSequence(mExperiment.getProteinInfo(protein.getId()).getSequence());
    }
    return protein.getSequence() != null && protein.getSequence().length() != 0;
  }

  /**
   * A copy of the first selected protein holding its peptides of the tree selection, as the
   * proteins list hands a protein to its info and coverage frames.
   */
  private MsMsProteinHit getSelectedProtein() {
    Vector<MsMsProteinHit> proteins = getSelectedProteins(true);
    if(proteins == null || proteins.size() == 0) {
      return null;
    }
    // setPeptides acts on this new hit built from the first selected protein, not on the list's
    // own object.
    MsMsProteinHit protein = new MsMsProteinHit(proteins.get(0), true);
    LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();
    int[] sel = getTreeSelection();
    // Group and sample of the tree selection restrict which peptides are collected.
    mExperiment.getPeptides(peptides, protein, sel[0], sel[1]);
    protein.setPeptides(peptides);
    return protein;
  }

  /** The selected proteins, or else all proteins of the tree selection. */
  private Vector<MsMsProteinHit> getProteinsOrAll() {
    LinkedHashMap<String, MsMsProteinHit> proteins = getSelectedProteinsHash(true);
    if(proteins == null) {
      int[] sel = getTreeSelection();
      proteins = new LinkedHashMap<String, MsMsProteinHit>();
      mExperiment.getProteins(proteins, sel[0], sel[1]);
    }
    return new Vector<MsMsProteinHit>(proteins.values());
  }

  /**
   * The first hit of each id wins and LinkedHashMap keeps their order: ids A, B, A give the first
   * A, then B.
   */
  private static LinkedHashMap<String, MsMsProteinHit> getProteinsHash(List<MsMsProteinHit> proteins) {
    LinkedHashMap<String, MsMsProteinHit> hash = new LinkedHashMap<String, MsMsProteinHit>();
    for(MsMsProteinHit protein : proteins) {
      if(!hash.containsKey(protein.getId())) {
        hash.put(protein.getId(), protein);
      }
    }
    return hash;
  }

  /**
   * Calls one of the getSelected... methods of the list in the selected table frame, which every
   * list panel of MScan has. Null when no list is selected or its panel lacks the method.
   */
  private Vector<?> getSelected(String getter) {
    // mDesktop is still null until doGui creates the first desktop.
    JInternalFrame frame = mDesktop != null ? mDesktop.getSelectedFrame() : null;
    if(!(frame instanceof MScanTableFrame)) {
      return null;
    }
    MScanTablePanel panel = ((MScanTableFrame)frame).getTablePanel();
    try {
      // The getter is looked up by name on the panel's runtime class, so any public no-argument
      // method of that name works; a missing method, or one that throws, gives null.
      return (Vector<?>)panel.getClass().getMethod(getter).invoke(panel);
    }
    catch(ReflectiveOperationException e) {
      return null;
    }
  }

  private void clusterProteins() {
    Vector<MsMsProteinHit> proteins = getProteinsOrAll();
    if(proteins.size() < 2) {
      showError("At least two proteins are needed for clustering.");
      return;
    }
    ProteinsClusteringFrame settings = new ProteinsClusteringFrame(mDesktop, mConfig.mTreeViewerConfig.mClusteringConfig, true);
    // the settings dialog is modal: setVisible returns once it is closed
    settings.setVisible(true);
    // The config is read before dispose and kept only when the dialog ended with OK.
    ProteinsClusteringConfig config = settings.getClusteringConfig();
    boolean ok = settings.mValue == ProteinsClusteringFrame.OK_VALUE;
    settings.dispose();
    if(!ok) {
      return;
    }
    // Stored back so the next clustering starts from these settings.
    mConfig.mTreeViewerConfig.mClusteringConfig = config;
    TreeViewerFrame viewer = new TreeViewerFrame(mDesktop);
    viewer.mConfig.mPlotLabels = mConfig.mTreeViewerConfig.mPlotLabels;
    viewer.mConfig.mPlotDist = mConfig.mTreeViewerConfig.mPlotDist;
    viewer.mConfig.mPlotThreshold = mConfig.mTreeViewerConfig.mPlotThreshold;
    // One thread unless multithreading is on, else the CPU count, at least 1; each job from
    // splitJob runs in its own worker, which gets its index and the total job count.
    int threads = mConfig.mUseMultiThreading ? Math.max(1, mConfig.mCpuCount) : 1;
    Vector<int[][]> jobs = ProteinsClusteringWorker.splitJob(proteins.size(), threads);
    // The glass panel blocks input while workers run, and closeApp refuses to quit while it is
    // active.
    mGlassPanel.activate(true);
    mStatusBar.setRange(0, 100);
    mStatusBar.setStatus("Clustering proteins...", 0);
    for(int i=0; i<jobs.size(); i++) {
      new ProteinsClusteringWorker(this, config, proteins, jobs.get(i), viewer, i, jobs.size()).start();
    }
  }

  private void undo() {
    Experiment undo = mUndoExperiments.get(mExperimentIndex);
    if(undo != null) {
      // With ask false the current experiment is replaced without a prompt, and the snapshot is
      // cleared; it is then marked modified and the GUI refreshed, so the tab shows the star.
      setExperiment(undo, false, false);
      undo.setModified(true);
      updateGui();
    }
  }

  private void openExperiment() {
    MScanJFileChooser chooser = ExpFile.getFileChooser(false, mConfig.mExpDir);
    if(chooser.showOpenDialog(this) != MScanJFileChooser.APPROVE_OPTION) {
      return;
    }
    final File file = chooser.getSelectedFile();
    // The directory is remembered even if the next dialog is cancelled.
    mConfig.mExpDir = file.getParent();
    // YES stands for New tab and NO for Current tab; Cancel or closing the dialog ends here.
    final int newTab = MScanGuiTools.showInternalOptionDialog(this, "Please select where do you want to open the experiment?",
      getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
      new String[] {"New tab", "Current tab", "Cancel"}, "New tab");
    if(newTab != JOptionPane.YES_OPTION && newTab != JOptionPane.NO_OPTION) {
      return;
    }
    // construct reads the file and leaves either the experiment or the error in the fields;
    // finished then places the result.
    MScanWorker worker = new MScanWorker(this) {
      private Experiment mRead = null;
      private MScanException mError = null;
      @Override public Object construct() {
        try {
          ExpFileReader reader = ExpFile.getFileReader(file.getPath(),
            ExpFile.getFileFormat(MScanSystemTools.getExtension(file.getName())));
          if(reader == null) {
            throw new MScanException("Unknown experiment file format: " + file.getPath());
          }
          reader.readFile();
          mRead = reader.getExperiment();
          // Setting the file name lets a later plain Save write back to the same file.
          mRead.setFilename(file.getPath());
        }
        catch(MScanException e) {
          mError = e;
        }
        return mRead;
      }
      @Override public void finished() {
        // Unlocked first, so the internal save question that setExperiment may show is not blocked
        // by the glass panel.
        unlockGui();
        if(mRead != null) {
          mConfig.addRecentFile(file.getPath());
          // If setExperiment refuses (name taken or cancelled), the file stays only in the recent
          // list.
          setExperiment(mRead, newTab == JOptionPane.YES_OPTION, true);
        }
        else {
          showError(mError.toString());
        }
        super.finished();
      }
    };
    worker.lockGui("Reading experiment...");
    worker.start();
  }

  /**
   * Writes the current experiment to its file, asking for one first when it has none or saveAs
   * is set. Returns false when nothing was written.
   */
  private boolean saveExperiment(boolean saveAs) {
    String fileName = mExperiment.getFilename();
    // Writing always uses FORMAT_V2, so a file of another format also leads to the chooser instead
    // of being overwritten in a new format.
    if(saveAs || fileName == null || ExpFile.getFileFormat(MScanSystemTools.getExtension(fileName)) != ExpFile.FORMAT_V2) {
      MScanJFileChooser chooser = ExpFile.getFileChooser(true, mConfig.mExpDir);
      chooser.setSelectedFile(new File(mExperiment.getName()));
      if(chooser.showSaveDialog(this) != MScanJFileChooser.APPROVE_OPTION) {
        return false;
      }
      fileName = chooser.getSelectedFileWithExt().getPath();
      mConfig.mExpDir = chooser.getSelectedFileWithExt().getParent();
    }
    try {
      // On failure neither the file name nor the modified flag changes, so the experiment stays
      // marked unsaved.
      ExpFile.getFileWriter(fileName, ExpFile.FORMAT_V2, getAppName() + " " + getAppVersion()).writeFile(mExperiment);
      mExperiment.setFilename(fileName);
      mExperiment.setModified(false);
      mConfig.addRecentFile(fileName);
      updateGui();
      return true;
    }
    catch(MScanException e) {
      showError(e.toString());
      return false;
    }
  }

  /**
   * Asks to save the experiment at the index when it was modified. False means cancel.
   */
  private boolean askSave(int index) {
    Experiment exp = mExperiments.get(index);
    if(!exp.isModified()) {
      return true;
    }
    int res = MScanGuiTools.showInternalConfirmDialog(this, "The experiment \"" + exp.getName() +
      "\" was modified.\nDo you want to save it?", getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if(res == JOptionPane.YES_OPTION) {
      // Selecting the tab makes it mExperiment, which saveExperiment writes; if it is already
      // selected, mExperiment is already that experiment.
      mTabPanel.setSelectedIndex(index);
      return saveExperiment(false);
    }
    // NO goes on without saving; Cancel or closing the dialog returns false.
    return res == JOptionPane.NO_OPTION;
  }

  private void closeExperiment(int index, boolean ask) {
    if(ask && !askSave(index)) {
      return;
    }
    // The frames are closed before the lists are changed, while the desktop is still at this
    // index.
    mDesktops.get(index).removeAllFrames();
    if(mExperiments.size() == 1) {
      // the last tab stays, with a new empty experiment
      mExperiments.set(0, new Experiment("New experiment"));
      mUndoExperiments.set(0, null);
      mTabPanel.setComponentAt(0, createTab(0));
      selectExperiment();
      return;
    }
    mExperiments.remove(index);
    mUndoExperiments.remove(index);
    mDesktops.remove(index);
    // The lists shrink before the tab goes, so a change event fired by the removal reads lists
    // that already match the tabs; the direct call then syncs the index in every case.
    mTabPanel.remove(index);
    selectExperiment();
  }

  private void closeApp() {
    // No quitting while a worker holds the glass panel.
    if(mGlassPanel != null && mGlassPanel.isActive()) {
      return;
    }
    // Stops at the first cancel; experiments saved before it stay saved.
    for(int i=0; i<mExperiments.size(); i++) {
      if(!askSave(i)) {
        return;
      }
    }
    try {
      // A failure to write the init file is ignored and quitting goes on.
      mConfig.writeInitFile(mConfig.getInitFile(getAppName()));
    }
    catch(MScanException e) {
    }
    // DatViewer windows are separate top-level frames, so they are disposed of here before the
    // process exits.
    for(Frame frame : Frame.getFrames()) {
      if(frame != this && frame instanceof DatViewer) {
        frame.dispose();
      }
    }
    dispose();
    System.exit(0);
  }

  // MAIN METHOD

  public static void main(String args[]) {
    new MascotScanThread(new MScanExceptionGroup(), args).start();
  }
}
