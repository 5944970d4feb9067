/*
 * Swing panel that edits MS/MS spectrum processing settings: a peak picking method, a window
 * width, a peak depth, and a fragment m/z tolerance with its unit. The window unit combo is fixed
 * at MassTools.MMD_UNIT_DA. The constructor builds two rows of controls. setConfig copies a
 * configuration into them, and getConfig builds a fresh configuration from them. Enabled state is
 * worked out in one place, changeGui, from the caller's flags in setEnabled plus the selected
 * picking method, and it is re-run after every config load, every flag change and every control
 * event.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

class MsMsSpectrumProcessingPanel2 extends MScanPanel {

    /************************************************************************* CONSTANTS */
    private static final int MIN_WIDTH = 150;

    /******************************************************************* INTERNAL GUI */
    /** Peak picking method selector. */
    private JComboBox<String> mPeakPickingCombo = null;
    /** Unit of the peak picking window (always disabled). */
    private JComboBox<String> mWindowUnitCombo = null;
    /** Peak depth field. */
    private MScanNumberEdit mPeakDepthEdit = null;
    /**
     * Width of the peak picking window; changeGui enables it only while the window flag is set and
     * the window picking method is selected.
     */
    private MScanNumberEdit mWindowEdit = null;
    /** Fragment m/z tolerance field. */
    private MScanNumberEdit mTolEdit = null;
    /** Unit of the fragment m/z tolerance. */
    private JComboBox<String> mTolUnitCombo = null;
    
    /************************************************************************ STATE */
    /** Enabled/visible flags of the individual controls. */
    private boolean mPeakPickingEnabled = true,
                      mWindowEnabled = true,
                      mPeakDepthEnabled = true,
                      mTolEnabled = true,
                      mTolVisible = true;
    
    /********************************************************************** CONSTRUCT */
    /** Constructor; the width is never smaller than MIN_WIDTH. */
    public MsMsSpectrumProcessingPanel2(int width) {
        // Width clamp: a request of 120 becomes 150, and one of 200 stays 200. doGui runs after
        // super because it sizes its rows with mPanelWidth, which is inherited from the base
        // class.
        super(Math.max(width, MIN_WIDTH), true, "Peak picking:", false);
        doGui(); }
   
    /********************************************************************** CALLBACK */
    /** CALLBACK */
    public void actionPerformed(ActionEvent event) {
        // Every control wired in doGui routes here. The enabled state is refreshed first, so a
        // change of picking method enables or disables the width field before the base class
        // handles the event.
        changeGui();
        super.actionPerformed(event); }
    
    /***************************************************************************** GUI */
    /** Shows the given configuration in the controls. */
    public void setConfig(MsMsSpectrumProcessingConfig newConfig) {
        // The listener is detached around each programmatic selection, so loading a config does
        // not run actionPerformed and reach the base class handler; changeGui is called once at
        // the end instead.
        mPeakPickingCombo.removeActionListener(this);
        mPeakPickingCombo.setSelectedIndex(newConfig.getPeakPicking());
        mPeakPickingCombo.addActionListener(this);
        mTolUnitCombo.removeActionListener(this);
        mTolUnitCombo.setSelectedIndex(newConfig.getFragmentMMDUnit());
        mTolUnitCombo.addActionListener(this);
        mPeakDepthEdit.setValue(newConfig.getPeakDepth());
        mWindowEdit.setValue(newConfig.getWindow());
        mTolEdit.setValue(newConfig.getFragmentMMD()); 
        changeGui(); }
   
    /****************************************************************************** GUI */
    /** Sets which controls may be enabled. */
    public void setEnabled(boolean peakPickingEnabled, boolean windowEnabled, 
                             boolean peakDepthEnabled, boolean tolEnabled) {
        // Only the flags are stored here. The width field's effective state still depends on the
        // selected method: windowEnabled true with a non-window method still leaves it disabled.
        mPeakPickingEnabled = peakPickingEnabled;
      	mWindowEnabled = windowEnabled;
        mPeakDepthEnabled = peakDepthEnabled;
        mTolEnabled = tolEnabled;
        changeGui(); }
    
    /************************************************************************** CONFIG */
    /** Returns peak picking settings as a configuration object. 
     */
    public MsMsSpectrumProcessingConfig getConfig() {
        // A new object is built on each call from the current control contents. The window unit
        // combo is not read, since it is fixed. Peak depth is narrowed with an int cast, which
        // drops any fraction.
        MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();
        config.setPeakPicking(mPeakPickingCombo.getSelectedIndex());
        config.setWindow(mWindowEdit.getValue());
        config.setFragmentMMD(mTolEdit.getValue());
        config.setFragmentMMDUnit(mTolUnitCombo.getSelectedIndex());
        config.setPeakDepth((int)mPeakDepthEdit.getValue());
        return config; }
    
    /****************************************************************************** GUI */
    /** GUI creation and arrangement.
     */
    private void doGui() {
        JPanel topPanel = null, bottomPanel = null;
        add(topPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        topPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        topPanel.add(new JLabel("Range:"));
        // Labels are fetched back by child index: rigid area 0, label 1, combo 2, rigid area 3,
        // glue 4, label 5. Inserting a component earlier in the row shifts these indices.
        MScanGuiTools.setSize(((JLabel)topPanel.getComponent(1)), 50, 20);
        topPanel.add(mPeakPickingCombo = new JComboBox<String>(MsMsSpectrumProcessingConfig.
                getPeakPickingNames()));
        MScanGuiTools.setSize(mPeakPickingCombo, 80, 20);
        mPeakPickingCombo.addActionListener(this);
        topPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // Horizontal glue absorbs spare row width, so the width group sits toward the right edge
        // of the row.
        topPanel.add(Box.createHorizontalGlue());
        topPanel.add(new JLabel("Width:"));
        MScanGuiTools.setSize(((JLabel)topPanel.getComponent(5)), 50, 20);
        mWindowEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 100.0, 0.0, 
                Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mWindowEdit, 60, 20);
        mWindowEdit.addActionListener(this);
        topPanel.add(mWindowEdit);
        topPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        topPanel.add(mWindowUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS));
        MScanGuiTools.setSize(mWindowUnitCombo, 60, 20);
        // Disabled and set to Da, so the width is always shown in Da and the user cannot change
        // its unit.
        mWindowUnitCombo.setEnabled(false);
        mWindowUnitCombo.setSelectedIndex(MassTools.MMD_UNIT_DA);
        topPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        add(bottomPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        bottomPanel.add(new JLabel("Depth:"));
        // Same index scheme as the top row: the depth label is child 1 and the tolerance label is
        // child 5.
        MScanGuiTools.setSize(((JLabel)bottomPanel.getComponent(1)), 50, 20);
        mPeakDepthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 
                10.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mPeakDepthEdit, 50, 20);
        bottomPanel.add(mPeakDepthEdit);
        mPeakDepthEdit.addActionListener(this);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(new JLabel("m/z tol.:"));
        MScanGuiTools.setSize(((JLabel)bottomPanel.getComponent(5)), 50, 20);
        mTolEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.02, 0.0, 
                                        Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mTolEdit, 60, 20);
        mTolEdit.addActionListener(this);
        bottomPanel.add(mTolEdit);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mTolUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);
        mTolUnitCombo.addActionListener(this);
        MScanGuiTools.setSize(mTolUnitCombo, 60, 20);
        bottomPanel.add(mTolUnitCombo);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 20))); }

    /********************************************************* FORCE GUI CONSISTENCY */
    /** Enables the controls according to the flags; the window width only for method 1. */
    private void changeGui() {
        mPeakPickingCombo.setEnabled(mPeakPickingEnabled);
        mWindowEdit.setEnabled(mWindowEnabled && 
               mPeakPickingCombo.getSelectedIndex() == MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW);
        mPeakDepthEdit.setEnabled(mPeakDepthEnabled);
        mTolEdit.setEnabled(mTolEnabled);
        // The unit combo follows the tolerance flag, so the tolerance value and its unit are
        // always enabled together.
        mTolUnitCombo.setEnabled(mTolEnabled); }
   
    }
