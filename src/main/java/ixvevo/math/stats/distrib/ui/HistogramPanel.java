package ixvevo.math.stats.distrib.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
*** Interface for editing histogram values
***/
public class HistogramPanel extends MScanPanel {

  private static final int MIN_WIDTH = 205;

  private MScanNumberEdit mBinsCountEdit;
  private JCheckBox mNormalizedCheck;
  private JComboBox mBinsCountCombo;

  public HistogramPanel(int width, boolean enabled) {
    // The panel is never narrower than MIN_WIDTH.
    super(Math.max(width, MIN_WIDTH), true, "Histogram:", true);
    mBinsCountEdit = null;
    mNormalizedCheck = null;
    mBinsCountCombo = null;
    doGui(enabled);
  }

  /**
  *** Events
  *** @param e Event action
  ***/
  public void actionPerformed(ActionEvent e) {
    // Only combo changes are forwarded with notifyAction here; other sources go to MScanPanel's
    // handling.
    if(e.getSource() == mBinsCountCombo) {
      // Bins count edit is enabled only for fixed bins count
      mBinsCountEdit.setEnabled(((String)mBinsCountCombo.getSelectedItem()).equals("Fixed"));
      notifyAction(this, e);
    }
    else super.actionPerformed(e);
  }

  /**
  *** Gets specified bins count
  *** @return Bins count
  ***/
  public int getBinsCount() {
    // The cast truncates fractional values toward zero.
    return (int)mBinsCountEdit.getValue();
  }

  /**
  *** Gets bins count estimator
  *** @return Bins count estimator
  ***/
  public int getBinsCountEstimation() {
    // The combo holds only "Fixed", so this returns 0 while that item is selected.
    return mBinsCountCombo.getSelectedIndex();
  }

  /**
  *** Gets whether the bin count should be normalized
  *** @return Boolean value
  ***/
  public boolean getNormalized() {
    return mNormalizedCheck.isSelected();
  }

  /**
  *** Sets specified bins count
  *** @param binsCount Bins count
  ***/
  public void setBinsCount(int binsCount) {
    mBinsCountEdit.setValue(binsCount);
  }

  /**
  *** Sets bins count estimator
  *** @param binsCountEstimation Bins count estimation
  ***/
  public void setBinsCountEstimation(int binsCountEstimation) {
    // The listener is detached so a programmatic selection neither runs actionPerformed nor
    // notifies listeners. JComboBox throws IllegalArgumentException for an index outside its
    // items.
    mBinsCountCombo.removeActionListener(this);
    mBinsCountCombo.setSelectedIndex(binsCountEstimation);
    mBinsCountCombo.addActionListener(this);
  }

  /**
  *** Sets whether bin count should be normalized
  *** @param normalized Boolean value
  ***/
  public void setNormalized(boolean normalized) {
    mNormalizedCheck.setSelected(normalized);
  }

  /**
  *** Enables/disables the whole panel
  *** @param enabled Whether to enable the panel
  ***/
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The edit depends on both the panel state and the combo. Disabling the panel disables it;
    // enabling the panel enables it only when "Fixed" is selected.
    mBinsCountEdit.setEnabled(((String)mBinsCountCombo.getSelectedItem()).equals("Fixed") && enabled);
  }

  /////////////////////////////
  // Graphical User Interface
  /////////////////////////////

  /**************
  *** Content
  **************/
  private void doGui(boolean enabled) {
    JPanel pane0 = null;

    // Setting check-boxes
    mEnableCheck.setSelected(enabled);

    // First row: set bins count
    add(pane0 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    // Left space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));
    // Bins count label
    JLabel binsCountLabel;
    MScanGuiTools.setSize(binsCountLabel = new JLabel("Bins count: "),68, 20);
    binsCountLabel.setEnabled(enabled);
    pane0.add(binsCountLabel);
    pane0.add(Box.createHorizontalGlue());
    // Bins count combo
    mBinsCountCombo = new JComboBox(new String[] {"Fixed"});
    MScanGuiTools.setSize(mBinsCountCombo, 70, 20);
    mBinsCountCombo.setEnabled(enabled);
    mBinsCountCombo.addActionListener(this);
    pane0.add(mBinsCountCombo);
    pane0.add(Box.createRigidArea(new Dimension(5 , 20)));
    // Bins count
    mBinsCountEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, Integer.MAX_VALUE);
    MScanGuiTools.setSize(mBinsCountEdit, 50, 20);
    // Tied to the panel flag directly, because "Fixed" is the only item and is selected from the
    // start.
    mBinsCountEdit.setEnabled(enabled);
    mBinsCountEdit.setActionCommand("Bins count");
    mBinsCountEdit.addActionListener(this);
    pane0.add(mBinsCountEdit);

    // Right space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));

    // Second row: normalized
    add(pane0 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    // Left space
    pane0.add(Box.createRigidArea(new Dimension(4 , 20)));
    // Normalized
    mNormalizedCheck = new JCheckBox("Normalize by total area");
    MScanGuiTools.setSize(mNormalizedCheck, 150, 20);
    mNormalizedCheck.setEnabled(enabled);
    mNormalizedCheck.setActionCommand("Normalized");
    mNormalizedCheck.addActionListener(this);
    pane0.add(mNormalizedCheck);
  }

}
