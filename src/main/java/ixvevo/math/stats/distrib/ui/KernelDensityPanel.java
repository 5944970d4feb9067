package ixvevo.math.stats.distrib.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
*** Interface for editing kernel density estimator
***/
public class KernelDensityPanel extends MScanPanel implements ActionListener {

  private static final int MIN_WIDTH = 205;
  private JComboBox mKernelCombo;
  private JComboBox mBandwidthCombo;
  private MScanNumberEdit mBandwidthEdit;

  public KernelDensityPanel(int width, boolean enabled) {
    // The panel is never narrower than MIN_WIDTH.
    super(Math.max(width, MIN_WIDTH), true, "Kernel density estimatior:", true);
    mKernelCombo = null;
    mBandwidthCombo = null;
    mBandwidthEdit = null;
    doGui(enabled);
  }

  /**
  *** Events
  *** @param e Event action
  ***/
  public void actionPerformed(ActionEvent e) {
    // Only bandwidth-mode changes are forwarded here; kernel combo and edit events go to
    // MScanPanel.
    if(e.getSource() == mBandwidthCombo) {
      // Bandwidth edit is enabled only for fixed bandwidth
      mBandwidthEdit.setEnabled(((String)mBandwidthCombo.getSelectedItem()).equals("Fixed"));
      notifyAction(this, e);
    }
    else super.actionPerformed(e);
  }

  /**
  *** Gets kernel type
  *** @return Kernel type
  *** @see KernelDensityEstimator#KERNEL_GAUSS
  *** @see KernelDensityEstimator#KERNEL_BOX
  *** @see KernelDensityEstimator#KERNEL_TRIANGLE
  *** @see KernelDensityEstimator#KERNEL_EPANECHNIKOV
  ***/
  public int getKernelType() {
    // The combo is filled from KERNEL_STR, so the index equals a KERNEL_* constant as long as the
    // array order matches them.
    return mKernelCombo.getSelectedIndex();
  }

  /**
  *** Gets specified bandwidth
  *** @return Bandwidth
  ***/
  public double getBandwidth() {
    // May be 0 when the field is untouched. KernelDensityEstimator.setBandwidth treats
    // non-positive values as a request for plug-in estimation.
    return mBandwidthEdit.getValue();
  }

  /**
  *** Gets bandwidth estimator
  *** @return Bandwidth estimator
  *** @see KernelDensityEstimator#BANDWIDTH_SIMPLE
  *** @see KernelDensityEstimator#BANDWIDTH_PLUGIN
  *** @see KernelDensityEstimator#BANDWIDTH_FIXED
  ***/
  public int getBandwidthEstimation() {
    // Equals a BANDWIDTH_* constant because the combo is filled from BANDWIDTH_STR.
    // BANDWIDTH_FIXED means getBandwidth holds the value.
    return mBandwidthCombo.getSelectedIndex();
  }

  /**
  *** Sets kernel type
  *** @param kernel Kernel type
  *** @see KernelDensityEstimator#KERNEL_GAUSS
  *** @see KernelDensityEstimator#KERNEL_BOX
  *** @see KernelDensityEstimator#KERNEL_TRIANGLE
  *** @see KernelDensityEstimator#KERNEL_EPANECHNIKOV
  ***/
  public void setKernel(int kernel) {
    // Detaching the listener keeps programmatic changes from reaching actionPerformed.
    mKernelCombo.removeActionListener(this);
    mKernelCombo.setSelectedIndex(kernel);
    mKernelCombo.addActionListener(this);
  }


  /**
  *** Sets specified bandwidth
  *** @param bandwidth Bandwidth
  ***/
  public void setBandwidth(double bandwidth) {
    mBandwidthEdit.setValue(bandwidth);
  }


  /**
  *** Sets bandwidth estimator
  *** @param bandwidthEstimation Bandwidth estimation
  *** @see KernelDensityEstimator#BANDWIDTH_SIMPLE
  *** @see KernelDensityEstimator#BANDWIDTH_PLUGIN
  *** @see KernelDensityEstimator#BANDWIDTH_FIXED
  ***/
  public void setBandwidthEstimation(int bandwidthEstimation) {
    // Because actionPerformed is skipped, the bandwidth edit's enabled state is updated here,
    // following the combo's enabled state.
    mBandwidthCombo.removeActionListener(this);
    mBandwidthCombo.setSelectedIndex(bandwidthEstimation);
    mBandwidthCombo.addActionListener(this);
    mBandwidthEdit.setEnabled(((String)mBandwidthCombo.getSelectedItem()).equals("Fixed") && mBandwidthCombo.isEnabled());
  }


  /**
  *** Enables/disables the whole panel
  *** @param enabled Whether to enable the panel
  ***/
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling the panel disables the edit; enabling the panel enables it only when "Fixed" is
    // selected.
    mBandwidthEdit.setEnabled(((String)mBandwidthCombo.getSelectedItem()).equals("Fixed") && enabled);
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

    // First row: set kernel
    add(pane0 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    // Left space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));
    // Kernel label
    JLabel kernelLabel;
    MScanGuiTools.setSize(kernelLabel = new JLabel("Kernel: "),68, 20);
    kernelLabel.setEnabled(enabled);
    pane0.add(kernelLabel);
    pane0.add(Box.createHorizontalGlue());
    // Kernel combo
    mKernelCombo = new JComboBox(KernelDensityEstimator.KERNEL_STR);
    MScanGuiTools.setSize(mKernelCombo, 125, 20);
    mKernelCombo.setEnabled(enabled);
    mKernelCombo.addActionListener(this);
    pane0.add(mKernelCombo);
    // Right space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));

    // Second row: set bandwidth
    add(pane0 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    // Left space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));
    // Bandwidth label
    JLabel bandwidthLabel;
    MScanGuiTools.setSize(bandwidthLabel = new JLabel("Bandwidth: "),68, 20);
    bandwidthLabel.setEnabled(enabled);
    pane0.add(bandwidthLabel);
    pane0.add(Box.createHorizontalGlue());
    // Bandwidth combo
    mBandwidthCombo = new JComboBox(KernelDensityEstimator.BANDWIDTH_STR);
    MScanGuiTools.setSize(mBandwidthCombo, 70, 20);
    mBandwidthCombo.setEnabled(enabled);
    mBandwidthCombo.addActionListener(this);
    pane0.add(mBandwidthCombo);
    pane0.add(Box.createRigidArea(new Dimension(5 , 20)));
    // Bandwidth
    mBandwidthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.MAX_VALUE);
    MScanGuiTools.setSize(mBandwidthEdit, 50, 20);
    // The combo starts on its first item, "Simple", so the edit starts disabled whatever enabled
    // is.
    mBandwidthEdit.setEnabled(((String)mBandwidthCombo.getSelectedItem()).equals("Fixed") && enabled);
    mBandwidthEdit.addActionListener(this);
    pane0.add(mBandwidthEdit);

    // Right space
    pane0.add(Box.createRigidArea(new Dimension(6 , 20)));
  }

}
