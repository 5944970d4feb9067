package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.PeptideInfoFrame;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Peptides table frame
 */
public final class PeptidesTableFrame extends MascotScanTableFrame
 implements ActionListener {

  /**
   * Peptides list
   */
  protected Vector<MsMsPeptideHit> mPeptidesList = null;

  /**
   * Parent protein
   */
  protected MsMsProteinHit mProtein = null;

  /**
   * Table panel
   * @see PeptidesTablePanel
   */
  protected PeptidesTablePanel mTablePanel = null;

  /**
   * iTRAQ submenu
   */
  protected JMenu mITraqPopup = null;

  /**
   * Menu group for the view type
   */
  protected ButtonGroup mViewMenuGroup = null;

  /**
   * Constructor
   * @param parent parent desktop
   * @param prot parent protein
   * @param pair group and sample indices
   * @param peptidesList peptides list
   * @param title table title
   */
  public PeptidesTableFrame(MScanDesktopPane parent, MsMsProteinHit prot,
   int[] pair, Vector<MsMsPeptideHit> peptidesList, String title) {
    super(parent, "Peptides list: ", pair);
    mProtein = prot;
    mPeptidesList = peptidesList;
    mTitleString = title;
    // Fetch the sequence up front only when it will be needed: for the Start-End column or for
    // sort mode 2 (protein sequence). Hits with no protein or the id "N/A" have nothing to look
    // up.
    if ((mConfig.mPeptidesTableViewStartEnd ||
     mConfig.mPeptidesTableSort == 2) &&
     mProtein != null && !mProtein.getId().equals("N/A"))
      // get the amino acid sequence
      mProtein.setSequence(getProteinSequence(mProtein));
  }

  /**
   * Show information about the selected peptide
   * @see PeptideInfoFrame
   */
  protected void showInfo() {
    showPeptideInfo();
  }

  /**
   * Called when a worker has finished
   * @param worker the worker
   */
  public void workerFinished(MScanWorker worker) {
    // Only an UndoWorker is handled here; other workers that report to this frame are ignored.
    if (worker instanceof UndoWorker) {
      // When removeRows() returns false the table has no rows left, so the frame closes instead of
      // resizing.
      if (mTablePanel.removeRows())
        setSize();
      else
        close();
      // Update the experiment tables
      mDesktop.updateTables(this);
      // Removal changes the experiment, so it is flagged as modified and the other tables are
      // refreshed.
      mExperiment.setModified(true);
      ((MScan)mParent).selectExperiment();
      // The glass panel is released last, after the tables and the selection have been updated.
      worker.mGlassPanel.deactivate(true);
    }
  }

  /**
   * Return the table panel
   * @return the table panel
   * @see MScanTablePanel
   */
  public MScanTablePanel getTablePanel() {
    return mTablePanel;
  }

  /**
   * Update the table, close the frame if there is nothing to show
   */
  public void updateTable() {
    // With no current group or sample index there is nothing to show, so the frame closes before
    // touching the panel.
    if (getCurrentIndex() == null) {
      close();
      return;
    }
    if (mTablePanel.updateTable()) {
      setTitle();
      // The popup is rebuilt so its radio and check items match the panel's current view and sort
      // modes.
      setPopupMenu();
      setSize();
    } else
      close();
  }

  /**
   * Update the title and the table header
   * @see PeptidesTablePanel
   */
  public void updateNames() {
    setTitle();
    mTablePanel.updateHeader();
  }

  /**
   * Set the frame location
   */
  public void setLocation() {
    // This frame is always placed at the top-left corner of the desktop.
    super.setLocation(0, 0);
  }

  /**
   * Handle user data input from the menu
   * @param e the ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // ITraq view
    int view = -1;
    // The iTRAQ items map to view modes from 5 upward by position: the first item gives mode 5,
    // the third gives mode 7.
    for (int i = 0; i < mITraqPopup.getMenuComponentCount(); i ++)
      if ((JMenuItem)e.getSource() == mITraqPopup.getItem(i)) {
        mTablePanel.setViewMode(PeptidesTableObject.VIEW_ITRAQ + i);
        // View and sort choices are written to the config only when mRememberTableView is set.
        // This holds for every branch below.
        if (mConfig.mRememberTableView)
          mConfig.mPeptidesTableView = PeptidesTableObject.VIEW_ITRAQ + i;
        return;
      }
    // Scores view
    if ((view = DbEngineScoring.getScoreIndex(e.getActionCommand())) != -1) {
      mTablePanel.setViewMode(PeptidesTableObject.VIEW_SCORE, view);
      if (mConfig.mRememberTableView) {
        // Save the view mode
        mConfig.mPeptidesTableView = PeptidesTableObject.VIEW_SCORE;
        mConfig.mPeptidesTableScoreView = view;
      }
    }
    // Mass column
    else if (e.getActionCommand().equals("Mass column")) {
      // Column indices used by showColumn are 2 Mass, 3 Start-End, 4 pI, 5 Pred. RT and 6
      // Proteins.
      boolean showColumn = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      // Display the column
      mTablePanel.showColumn(PeptidesTablePanel.COLUMN_MASS, showColumn);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableViewMass = showColumn;
      setSize();
    }
    // Start-End column
    else if (e.getActionCommand().equals("Start-End column")) {
      view = 0;
      boolean showColumn = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      // Get the protein sequence
      if (showColumn)
        mProtein.setSequence(getProteinSequence(mProtein));
      // Display the column
      mTablePanel.showColumn(PeptidesTablePanel.COLUMN_START_END, showColumn);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableViewStartEnd = showColumn;
      setSize();
    }
    // pI column
    else if (e.getActionCommand().equals("pI column")) {
      boolean showColumn = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      mTablePanel.showColumn(PeptidesTablePanel.COLUMN_PI, showColumn);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableViewIp = showColumn;
      setSize();
    }
    // Predicted RT column
    else if (e.getActionCommand().equals("Pred. RT column")) {
      boolean showColumn = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      // Display the column
      mTablePanel.showColumn(PeptidesTablePanel.COLUMN_RT, showColumn);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableViewRtPred = showColumn;
      setSize();
    }
    // Number of proteins column
    else if (e.getActionCommand().equals("Proteins column")) {
      boolean showColumn = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      mTablePanel.showColumn(PeptidesTablePanel.COLUMN_PROTEINS, showColumn);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableViewProteins = showColumn;
      setSize();
    }
    // RT view
    else if (e.getActionCommand().equals("RT")) {
      mTablePanel.setViewMode(PeptidesTableObject.VIEW_RT);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableView = PeptidesTableObject.VIEW_RT;
    }
    // m/z view
    else if (e.getActionCommand().equals("Exp. m/z")) {
      mTablePanel.setViewMode(PeptidesTableObject.VIEW_EXPMASS);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableView = PeptidesTableObject.VIEW_EXPMASS;
    }
    // Total queries # view
    else if (e.getActionCommand().equals("Queries #")) {
      mTablePanel.setViewMode(PeptidesTableObject.VIEW_QUERIES);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableView = PeptidesTableObject.VIEW_QUERIES;
    }
    else if (e.getActionCommand().equals("Peptide info"))
      // Show information about the peptide
      showPeptideInfo();
    else if (e.getActionCommand().equals("Proteins"))
      // Show other proteins that contain the peptide
      showProteinsList();
    else if (e.getActionCommand().equals("Prot. families"))
      // Show other protein families that contain the peptide
      showFamiliesList();
    else if (e.getActionCommand().equals("Queries"))
      // Show the queries that contain the peptide
      showQueriesList();
    else if (e.getActionCommand().equals("Remove")) {
      // Remove the selected peptide and the related queries
      view = -1;
      // Option indices are 0 "Yes", 1 "Yes (without undo)" and 2 "No". Choosing "No" or closing
      // the dialog leaves everything unchanged.
      if ((view = MScanGuiTools.showInternalOptionDialog(mParent,
       "Are you sure you want to remove the selected peptides?", "Remove",
       JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
       null, new String[] {"Yes", "Yes (without undo)", "No"}, "No")) == JOptionPane.CANCEL_OPTION ||
       view == JOptionPane.CLOSED_OPTION)
        return;
      // Answer 0 starts the worker in mode 0 and answer 1 in mode 1.
      UndoWorker worker = new UndoWorker((MScan)mParent,
       (view == JOptionPane.YES_OPTION)?UndoWorker.UNDO_SET:UndoWorker.UNDO_RESET);
      // The listener is registered before start() so that workerFinished() receives the result.
      worker.addWorkerListener(this);
      worker.start();
    }
    // Sort the table by sample
    else if (e.getActionCommand().equals("Sample")) {
      // Sample order is produced by rebuilding the table through updateTable(), not through
      // sortTable.
      mTablePanel.mSortMode = PeptidesTablePanel.SORT_NONE;
      updateTable();
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_NONE;
    }
    // Sort the table by peptide sequence
    else if (e.getActionCommand().equals("Sequence")) {
      // These sort codes are the same values as mTablePanel.mSortMode that setPopupMenu() tests.
      // Keep both places in step.
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PEPSEQ);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PEPSEQ;
    }
    // Sort by sequence length
    else if (e.getActionCommand().equals("Sequence length")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PEPSEQ_LENGTH);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PEPSEQ_LENGTH;
    }
    // Sort the table by protein sequence
    else if (e.getActionCommand().equals("Prot. sequence")) {
      // Sorting by protein sequence needs the sequence. If retrieval is cancelled the sequence
      // stays null, so nothing is sorted and the config is left unchanged.
      if (mProtein != null && !mProtein.getId().equals("N/A")) {
        mProtein.setSequence(getProteinSequence(mProtein));
        if (mProtein.getSequence() != null) {
          MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PROTSEQ);
          if (mConfig.mRememberTableView)
            mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PROTSEQ;
        }
      }
    }
    // Sort the table by mass
    else if (e.getActionCommand().equals("Mass")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_MASS);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_MASS;
    }
    // Sort the table by mean RT
    else if (e.getActionCommand().equals("Mean RT")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_RT);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_RT;
    }
    // Sort the table by mean score
    else if (e.getActionCommand().equals("Mean score")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_SCORE);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_SCORE;
    }
    // Sort the table by mean q-value
    else if (e.getActionCommand().equals("Mean q-value")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_QVALUE);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_QVALUE;
    }
    // Sort the table by pI
    else if (e.getActionCommand().equals("pI")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PI);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PI;
    }
    // Sort the table by protein
    else if (e.getActionCommand().equals("Protein")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PROT);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PROT;
    }
    // Sort the table by predicted RT
    else if (e.getActionCommand().equals("Predicted RT")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_RT_PRED);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_RT_PRED;
    }
    // Sort the table by mean PEP
    else if (e.getActionCommand().equals("Mean PEP")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_PEP);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_PEP;
    }
    // Sort the table by mean queries #
    else if (e.getActionCommand().equals("Mean queries #")) {
      MScanTableFrameWorker.sortTable(mParent, this, PeptidesTablePanel.SORT_QUERIES);
      if (mConfig.mRememberTableView)
        mConfig.mPeptidesTableSort = PeptidesTablePanel.SORT_QUERIES;
    }
    else
      super.actionPerformed(e);
  }

  /**
   * Return the selected peptides
   * @return the selected peptides
   */
  public Vector<MsMsPeptideHit> getSelectedPeptides() {
    return mTablePanel.getSelectedPeptides();
  }

  /**
   * Show information about the selected peptide
   */
  public void showPeptideInfo() {
    MsMsPeptideHit pep = null;
    if ((pep = mTablePanel.getSelectedPeptide()) != null)
      new PeptideInfoFrame(mDesktop, pep);
  }

  /**
   * Method to list other proteins that contain the peptide
   */
  public void showProteinsList() {
    // Nothing opens when the selection maps to no proteins.
    Vector peptides = null;
    Vector proteins = null;
    StringBuffer title = null;
    // Show other proteins containing the peptide
    if ((proteins = mTablePanel.getSelectedProteins()).size() > 0) {
      // Get the peptide
      peptides = mTablePanel.getSelectedPeptides();
      // Title
      title = new StringBuffer((peptides.size() == 1)?"peptide ":"peptides ");
      // The title names the first selected peptide only. One peptide gives "peptide SEQ"; several
      // give "peptides SEQ, ...".
      title.append(((MsMsPeptideHit)peptides.get(0)).getSequence());
      title.append((peptides.size() == 1)?"":", ...");
      MScanTableFrameWorker.createTable(mParent,
       new ProteinsTableFrame(mDesktop,
       new int[] {mGroup, mSample}, proteins, title.toString()));
    }
  }

  /**
   * Method to list other queries that contain the peptide
   */
  public void showQueriesList() {
    Vector peptides = null;
    StringBuffer pepName = null;
    // Show queries containing the peptide
    if ((peptides = mTablePanel.getSelectedPeptides()) != null) {
      // Title
      pepName = new StringBuffer((peptides.size() == 1)?"peptide ":"peptides ");
      // The title follows the same pattern as the proteins list: the first sequence, then ", ..."
      // when more peptides are selected.
      pepName.append(((MsMsPeptideHit)peptides.get(0)).getSequence());
      pepName.append((peptides.size() == 1)?"":", ...");
      MScanTableFrameWorker.createTable(mParent,
       new QueriesTableFrame(mDesktop, peptides,
       new int[] {mGroup, mSample}, pepName.toString()));
    }
  }

  /**
   * Method to list other protein families that contain the peptide
   */
  public void showFamiliesList() {
    // Nothing opens when the selection maps to no protein families.
    Vector families = null;
    Vector peptides = null;
    StringBuffer title = null;
    // Show other protein families containing the peptide
    if ((families = mTablePanel.getSelectedFamilies()).size() > 0) {
      // Get the peptide
      peptides = mTablePanel.getSelectedPeptides();
      // Title
      title = new StringBuffer((peptides.size() == 1)?"peptide ":"peptides ");
      title.append(((MsMsPeptideHit)peptides.get(0)).getSequence());
      title.append((peptides.size() == 1)?"":", ...");
      MScanTableFrameWorker.createTable(mParent,
       new FamiliesTableFrame(mDesktop, new int[] {mGroup, mSample}, families,
       title.toString()));
    }
  }

  /**
   * Get the protein sequence, asking the user to retry on errors
   * @param prot the protein
   * @return the protein sequence
   */
  private String getProteinSequence(MsMsProteinHit prot) {
    // Returns null when prot is null or the user cancels after an error.
    Protein protein = null;
    String seq = null;
    boolean retry = false;
    if (prot != null)
      do {
        retry = false;
        try {
          // The busy state is cleared in the catch block before the dialog is shown, and again
          // after the loop on success or cancel.
          mDesktop.setBusy(true);
          // Get the protein info
          protein = DbTools.retrieveProteinInfo(prot, mExperiment.getProteinsInfo(),
           mExperiment.getDb(), mConfig.mURLRetry);
          ((MScan)mParent).updateMenu();
          seq = protein.getSequence();
        } catch (MScanException e) {
          mDesktop.setBusy(false);
          // Only "Retry" (index 0) repeats the lookup. "Cancel" or closing the dialog ends the
          // loop with seq still null.
          if (MScanGuiTools.showInternalOptionDialog(mParent, e.toString(),
           mParent.getAppName() + " error", JOptionPane.YES_NO_OPTION,
           JOptionPane.ERROR_MESSAGE, null, new String[] {"Retry", "Cancel"},
           "Cancel") == JOptionPane.YES_OPTION)
            retry = true;
        }
      } while (retry);
    mDesktop.setBusy(false);
    return seq;
  }

  /**
   * Program the GUI and return false if the table is empty
   * @return true if the GUI can be drawn
   */
  public boolean doGui() {
    boolean result = true;
    // Initialize the table
    mTablePanel = new PeptidesTablePanel(this);
    // An empty table makes this return false and adds nothing to the frame.
    if (mTablePanel.getTable().getRowCount() == 0)
      result = false;
    else {
      getContentPane().add(mTablePanel);
      // Create the popup menu
      setPopupMenu();
      // Set the panel size
      addComponentListener(this);
      // Set the title
      setTitle();
      // Set the close operation
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    return result;
  }

  /**
   * Create the peptide popup menu
   */
  public void setPopupMenu() {
    // Menu items
    JMenu viewMenu = null;
    JMenu listMenu = null;
    JMenu quantMenu = null;
    JMenu scoresMenu = null;
    JMenu sortMenu = null;
    JMenu columnsMenu = null;
    JMenuItem item = null;
    JRadioButtonMenuItem radioItem = null;
    JCheckBoxMenuItem cbItem = null;
    // Button group
    ButtonGroup menuGroup = null;
    // Create the popup menu
    mPopupMenu = new JPopupMenu();
    // The table panel shares this popup, and each call replaces the previous one.
    mTablePanel.mPopupMenu = mPopupMenu;
    // View
    viewMenu = new JMenu("View...");
    mPopupMenu.add(viewMenu);
    // Menu group for the view menu
    mViewMenuGroup = new ButtonGroup();
    // Scores view
    viewMenu.add(getScoresMenu(mViewMenuGroup, this,
     mTablePanel.mViewMode, mTablePanel.mViewScoreMode));
    // Exp. m/z view
    radioItem = new JRadioButtonMenuItem("Exp. m/z");
    radioItem.addActionListener(this);
    if (mTablePanel.mViewMode == PeptidesTableObject.VIEW_EXPMASS)
      radioItem.setSelected(true);
    mViewMenuGroup.add(radioItem);
    viewMenu.add(radioItem);
    // RT view
    radioItem = new JRadioButtonMenuItem("RT");
    if (mTablePanel.mViewMode == PeptidesTableObject.VIEW_RT)
      radioItem.setSelected(true);
    radioItem.addActionListener(this);
    mViewMenuGroup.add(radioItem);
    viewMenu.add(radioItem);
    // Number of queries
    radioItem = new JRadioButtonMenuItem("Queries #");
    if (mTablePanel.mViewMode == PeptidesTableObject.VIEW_QUERIES)
      radioItem.setSelected(true);
    radioItem.addActionListener(this);
    mViewMenuGroup.add(radioItem);
    viewMenu.add(radioItem);
    // Quantitation
    quantMenu = new JMenu("Quantitation...");
    mPopupMenu.add(quantMenu);
    // Spectral count
    radioItem = new JRadioButtonMenuItem("Spectral count");
    radioItem.addActionListener(this);
    // Spectral count is shown but disabled. Its action command matches no branch in
    // actionPerformed.
    radioItem.setEnabled(false);
    quantMenu.add(radioItem);
    mViewMenuGroup.add(radioItem);
    // ITraq
    mITraqPopup = new JMenu("iTRAQ");
    quantMenu.add(mITraqPopup);
    mPopupMenu.addSeparator();
    // Sort by...
    sortMenu = new JMenu("Sort by...");
    mPopupMenu.add(sortMenu);
    // Menu group for the sort menu
    menuGroup = new ButtonGroup();
    // Sample
    item = new JRadioButtonMenuItem("Sample");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_NONE)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    sortMenu.addSeparator();
    // Sequence
    item = new JRadioButtonMenuItem("Sequence");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PEPSEQ)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Sequence length
    item = new JRadioButtonMenuItem("Sequence length");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PEPSEQ_LENGTH)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Protein
    item = new JRadioButtonMenuItem("Protein");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PROT)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Protein sequence
    item = new JRadioButtonMenuItem("Prot. sequence");
    item.addActionListener(this);
    // The protein-sequence sort is disabled for the same cases the constructor and actionPerformed
    // skip. A disabled item is never shown as selected, even in sort mode 2.
    if (mProtein == null || mProtein.getId().equals("N/A"))
      item.setEnabled(false);
    else if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PROTSEQ)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    sortMenu.addSeparator();
    // Mass
    item = new JRadioButtonMenuItem("Mass");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_MASS)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Predicted RT
    item = new JRadioButtonMenuItem("Predicted RT");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_RT_PRED)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // pI
    item = new JRadioButtonMenuItem("pI");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PI)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    sortMenu.addSeparator();
    // Scores
    scoresMenu = new JMenu("Scores...");
    sortMenu.add(scoresMenu);
    // Mean score
    item = new JRadioButtonMenuItem("Mean score");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_SCORE)
      item.setSelected(true);
    menuGroup.add(item);
    scoresMenu.add(item);
    // Mean q-value
    item = new JRadioButtonMenuItem("Mean q-value");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_QVALUE)
      item.setSelected(true);
    menuGroup.add(item);
    scoresMenu.add(item);
    // Mean posterior error probability
    item = new JRadioButtonMenuItem("Mean PEP");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_PEP)
      item.setSelected(true);
    menuGroup.add(item);
    scoresMenu.add(item);
    // Mean queries number
    item = new JRadioButtonMenuItem("Mean queries #");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_QUERIES)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Mean RT
    item = new JRadioButtonMenuItem("Mean RT");
    item.addActionListener(this);
    if (mTablePanel.mSortMode == PeptidesTablePanel.SORT_RT)
      item.setSelected(true);
    menuGroup.add(item);
    sortMenu.add(item);
    // Display...
    columnsMenu = new JMenu("Columns...");
    mPopupMenu.add(columnsMenu);
    // Protein count column
    cbItem = new JCheckBoxMenuItem("Proteins column");
    // Checkbox states are read from the stored config, not from the panel.
    cbItem.setSelected(mConfig.mPeptidesTableViewProteins);
    cbItem.addActionListener(this);
    columnsMenu.add(cbItem);
    // Start-End column
    cbItem = new JCheckBoxMenuItem("Start-End column");
    // The Start-End column is disabled when there is no protein to look up, but its checkbox still
    // mirrors the config flag.
    if (mProtein == null || mProtein.getId().equals("N/A"))
      cbItem.setEnabled(false);
    cbItem.setSelected(mConfig.mPeptidesTableViewStartEnd);
    cbItem.addActionListener(this);
    columnsMenu.add(cbItem);
    // Mass column
    cbItem = new JCheckBoxMenuItem("Mass column");
    cbItem.setSelected(mConfig.mPeptidesTableViewMass);
    cbItem.addActionListener(this);
    columnsMenu.add(cbItem);
    // Predicted RT column
    cbItem = new JCheckBoxMenuItem("Pred. RT column");
    cbItem.setSelected(mConfig.mPeptidesTableViewRtPred);
    cbItem.addActionListener(this);
    columnsMenu.add(cbItem);
    // pI column
    cbItem = new JCheckBoxMenuItem("pI column");
    cbItem.setSelected(mConfig.mPeptidesTableViewIp);
    cbItem.addActionListener(this);
    columnsMenu.add(cbItem);
    // Other lists...
    mPopupMenu.addSeparator();
    // List...
    listMenu = new JMenu("List...");
    mPopupMenu.add(listMenu);
    // Queries list
    listMenu.add(MScanGuiTools.createMenuItem("Queries", this));
    // Other proteins list
    listMenu.add(MScanGuiTools.createMenuItem("Proteins", this));
    // Other families list
    listMenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
    // Information
    mPopupMenu.add(MScanGuiTools.createMenuItem("Peptide info", this));
    // Remove
    mPopupMenu.add(MScanGuiTools.createMenuItem("Remove", this));
    mPopupMenu.addSeparator();
    // Save
    mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
    // Close menu
    mPopupMenu.addSeparator();
    mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
  }

  /**
   * Create the scores view menu
   * @param group menu group
   * @param listener action listener
   * @param mode the current mode
   * @param score the current score
   * @return the scores view menu
   */
  protected static JMenu getScoresMenu(ButtonGroup group,
   ActionListener listener, int mode, int score) {
    JMenu menu = new JMenu("Scores...");
    JRadioButtonMenuItem radioMenuItem = null;
    String[] scoreNames = DbEngineScoring.getScoreNames(true);
    for (int i = 0; i < scoreNames.length; i ++) {
      radioMenuItem = new JRadioButtonMenuItem(scoreNames[i]);
      radioMenuItem.addActionListener(listener);
      menu.add(radioMenuItem);
      // Add the menu to the group
      group.add(radioMenuItem);
      // An item is preselected only in view mode 0, and only when its score index equals the
      // current score.
      if (mode == 0 &&
       score == DbEngineScoring.getScoreIndex(scoreNames[i]))
        radioMenuItem.setSelected(true); 
    }
    return menu;
  }

  /**
   * Set the table title
   */
  public void setTitle() {
    StringBuffer buf = null;
    // Table title: Peptide list (title): sample name
    buf = new StringBuffer("Peptides list ");
    // An empty title is replaced by the protein id, or by "all proteins" when there is no protein.
    // The replacement is stored, so later calls reuse it.
    if (mTitleString == null || mTitleString.length() == 0)
      mTitleString = (mProtein != null) ? mProtein.getId() : "all proteins";
    if (mTitleString != null && mTitleString.length() != 0) {
      buf.append(" (");
      buf.append(mTitleString);
      buf.append(")");
    }
    // With the title "all proteins" the text reads "Peptides list  (all proteins): " followed by
    // getObjectTitle().
    buf.append(": ");
    buf.append(getObjectTitle());
    setTitle(buf.toString());
  }
}
