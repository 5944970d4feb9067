/*
 * Shows the samples of an experiment in a table inside an internal desktop frame. The table covers
 * the sample, group or whole experiment that was selected in the experiment tree when the frame
 * opened. The constructor records that selection and the object it points to. doGui then builds a
 * SamplesTablePanel, which reads mGroup, mSample, mExperiment and mConfig from this frame, and
 * refuses to show an empty table. The right-click popup built here is shared with the panel, and
 * its item labels come back into actionPerformed as action commands.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.SamplePropertiesFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Listens to its own popup items; commands it does not recognise, such as Save and Close, fall
 * through to the base frame's actionPerformed.
 */
public class SamplesTableFrame extends MScanTableFrame
  implements ActionListener {

  protected Experiment mExperiment = null;
  /**
   * Group and sample indices of the shown object, where -1 means no group or no sample was
   * selected; getCurrentIndex recomputes them from mShowedObject before every rebuild.
   */
  protected int mGroup = -1;
  protected int mSample = -1;
  /**
   * Shared settings: pH column visibility and sort mode are read from here and, when
   * mRememberTableView is set, written back on each change.
   */
  protected MScanConfig mConfig = null;

  protected SamplesTablePanel mTablePanel = null;

  public SamplesTableFrame(MScanDesktopPane parent) {
    super(parent, "Samples list: ", true, true, true, true);

    // mParent must be an MScan instance, or these casts throw ClassCastException.
    mExperiment = ((MScan)this.mParent).mExperiment;
    mConfig = ((MScan)this.mParent).mConfig;

    // The tree selection holds the group index at position 0 and the sample index at position 1.
    int[] sel = mDesktop.getExperimentTree().getSelection();
    mGroup = sel[0];
    mSample = sel[1];

    // The shown object is the most specific selection. For example, selection {2, 4} shows sample
    // 4 of group 2, {2, -1} shows group 2, and {-1, -1} shows the whole experiment.
    if (mSample != -1)
      mShowedObject = mExperiment.getGroup(mGroup).getSample(mSample);
    else if (mGroup != -1)
      mShowedObject = mExperiment.getGroup(mGroup);
    else
      mShowedObject = mExperiment;
  }

  /**
   * The action command is the menu item's label, so each string compared here must exactly match a
   * label set in setPopupMenu.
   */
  public void actionPerformed(ActionEvent e) {

    // Properties
    if (e.getActionCommand().equals("Properties")) showSampleInfo();

    // View menu
    else if (e.getActionCommand().equals("pH columns")) {
      // One check box toggles both pH columns, so min and max are always shown or hidden together.
      boolean visible = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      this.mTablePanel.showColumn(SamplesTablePanel.COLUMN_PH_MIN, visible);
      this.mTablePanel.showColumn(SamplesTablePanel.COLUMN_PH_MAX, visible);
      if (this.mConfig.mRememberTableView) this.mConfig.mSamplesPh = visible;
      this.setSize();
    }

    // Sort menu
    else if (e.getActionCommand().equals("Group")) {
      // Group order is the order in which createTable builds rows, so instead of sorting, the sort
      // mode is cleared and the table rebuilt.
      this.mTablePanel.mSortMode = SamplesTablePanel.SORT_NONE;
      this.updateTable();
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_NONE;
    }
    else if (e.getActionCommand().equals("Name")) {
      // The other sort modes are handed to MScanTableFrameWorker with this frame and the panel's
      // sort constant; the config is updated once the call returns.
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_NAME);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_NAME;
    }
    else if (e.getActionCommand().equals("Tot. queries")) {
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_TQUERIES);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_TQUERIES;
    }
    else if (e.getActionCommand().equals("Queries")) {
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_QUERIES);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_QUERIES;
    }
    else if (e.getActionCommand().equals("Peptides")) {
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_PEPTIDES);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_PEPTIDES;
    }
    else if (e.getActionCommand().equals("Proteins")) {
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_PROTEINS);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_PROTEINS;
    }
    else if (e.getActionCommand().equals("Families")) {
      MScanTableFrameWorker.sortTable(this.mParent, this,
        SamplesTablePanel.SORT_FAMILIES);
      if (this.mConfig.mRememberTableView)
        this.mConfig.mSamplesTableSort = SamplesTablePanel.SORT_FAMILIES;
    }

    else super.actionPerformed(e);

  }

  // Rebuilds the table
  public void updateTable() {
    // getCurrentIndex also refreshes mGroup and mSample, which createTable and setTitle read, so
    // it must run before the panel rebuild; a null result means the shown object is gone and the
    // frame closes.
    if (this.getCurrentIndex() == null) {
      this.close();
    } else {
      // The popup is rebuilt after a successful rebuild so the checked Sort item matches the
      // panel's current mSortMode; a rebuild that leaves no rows closes the frame.
      boolean ok = this.mTablePanel.updateTable();
      if (ok) this.setTitle();
      if (ok) this.setPopupMenu();
      if (ok) this.setSize();
      else this.close();
    }
  }

  // Update names
  public void updateNames() { }

  public MScanTablePanel getTablePanel() {
    return this.mTablePanel;
  }

  public void setLocation() {
    // Always places the frame at 0, 0 of the desktop.
    super.setLocation(0, 0);
  }

  protected void showInfo() { this.showSampleInfo(); }

  /**
   * getSelection returns null when no row is selected; in that case preparePopup has disabled the
   * Properties item.
   */
  private void showSampleInfo() {
    new SamplePropertiesFrame(mDesktop,
      this.mTablePanel.getSelection(), false);
  }

  /**
   * Returns false when the new panel has no rows and adds nothing to the frame; only a non-empty
   * panel gets added, given its popup and title, and set to dispose on close.
   */
  public boolean doGui() {
    boolean ok = true;
    this.mTablePanel = new SamplesTablePanel(this);
    if (this.mTablePanel.getTable().getRowCount() == 0) ok = false;
    else {
      this.getContentPane().add(this.mTablePanel);
      this.setPopupMenu();
      this.addComponentListener(this);
      this.setTitle();
      this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    }
    return ok;
  }

  private void setPopupMenu() {
    // The same popup object goes to the panel, whose preparePopup toggles child 2 by position.
    // That position depends on this order: View menu at 0, separator at 1, Properties at 2, so the
    // order must be kept.
    mPopupMenu = new JPopupMenu();
    this.mTablePanel.mPopupMenu = mPopupMenu;

    // View menu
    JMenu view = new JMenu("View...");
      JCheckBoxMenuItem ph = new JCheckBoxMenuItem("pH columns");
      ph.setSelected(this.mConfig.mSamplesPh);
      ph.addActionListener(this);
      view.add(ph);
    mPopupMenu.add(view);

    mPopupMenu.addSeparator();

    JMenuItem prop = new JMenuItem("Properties");
    prop.addActionListener(this);
    mPopupMenu.add(prop);

    mPopupMenu.addSeparator();

    // Sort menu
    JMenu sort = new JMenu("Sort by...");
    // The button group keeps one sort item checked at a time; the item whose constant equals
    // mTablePanel.mSortMode starts checked.
    ButtonGroup group = new ButtonGroup();
      // Group
    JRadioButtonMenuItem groupItem = new JRadioButtonMenuItem("Group");
    groupItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_NONE)
      groupItem.setSelected(true);
    group.add(groupItem);
    sort.add(groupItem);
      // Name
    JRadioButtonMenuItem nameItem = new JRadioButtonMenuItem("Name");
    nameItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_NAME)
      nameItem.setSelected(true);
    group.add(nameItem);
    sort.add(nameItem);
      // Total queries
    JRadioButtonMenuItem tqueriesItem = new JRadioButtonMenuItem("Tot. queries");
    tqueriesItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_TQUERIES)
      tqueriesItem.setSelected(true);
    group.add(tqueriesItem);
    sort.add(tqueriesItem);
      // Queries
    JRadioButtonMenuItem queriesItem = new JRadioButtonMenuItem("Queries");
    queriesItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_QUERIES)
      queriesItem.setSelected(true);
    group.add(queriesItem);
    sort.add(queriesItem);
      // Peptides
    JRadioButtonMenuItem peptidesItem = new JRadioButtonMenuItem("Peptides");
    peptidesItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_PEPTIDES)
      peptidesItem.setSelected(true);
    group.add(peptidesItem);
    sort.add(peptidesItem);
      // Proteins
    JRadioButtonMenuItem pgroupsItem = new JRadioButtonMenuItem("Proteins");
    pgroupsItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_PROTEINS)
      pgroupsItem.setSelected(true);
    group.add(pgroupsItem);
    sort.add(pgroupsItem);
      // Families
    JRadioButtonMenuItem familiesItem = new JRadioButtonMenuItem("Families");
    familiesItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == SamplesTablePanel.SORT_FAMILIES)
      familiesItem.setSelected(true);
    group.add(familiesItem);
    sort.add(familiesItem);
    mPopupMenu.add(sort);

    // Save command
    JMenuItem save = new JMenuItem("Save");
    save.addActionListener(this);
    mPopupMenu.add(save);

    mPopupMenu.addSeparator();

    // Close command
    JMenuItem close = new JMenuItem("Close");
    close.addActionListener(this);
    mPopupMenu.add(close);

  }

  /**
   * Builds the title from the current indices. For example, sample S4 in group G2 gives "Samples
   * list: S4 (G2)", group G2 alone gives "Samples list: G2", and no group gives "Samples list: all
   * groups".
   */
  public void setTitle() {

    StringBuffer buffer = null;

    buffer = new StringBuffer("Samples list: ");
    if (this.mSample != -1) {
      buffer.append(this.mExperiment.getGroup(this.mGroup).getSample(
        this.mSample).getName());
      buffer.append(" (");
      buffer.append(this.mExperiment.getGroup(this.mGroup).getName());
      buffer.append(")");
    } else if (this.mGroup == -1) {
      buffer.append("all groups");
    } else buffer.append(this.mExperiment.getGroup(this.mGroup).getName());

    super.setTitle(buffer.toString());
  }

  /* Returns the index of the shown object in the experiment (0: group index,
     1: sample index) and updates mGroup and mSample from it.
     Returns null if the shown object is no longer in the experiment. */
  private int[] getCurrentIndex() {

    int[] res = null;

    res = this.mExperiment.getObjectIndex(mShowedObject);
    // On null the previous indices are left unchanged; updateTable closes the frame in that case.
    if (res != null) {
      this.mGroup = res[0];
      this.mSample = res[1];
    }

    return res;
  }

}
