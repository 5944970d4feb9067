/*
 * Shows and edits MS/MS spectrum processing settings in one row: peak picking mode, window in Da,
 * peak depth, and m/z tolerance with its unit. setConfig loads a configuration into the controls,
 * and getConfig builds a new configuration from their current values. changeGui combines the flags
 * given to setEnabled with the selected peak picking mode, so the window edit is usable only in
 * window mode. Every control event reruns changeGui before the superclass handles it.
 */
package ixvevo.ms.msms.ui;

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

/**
 * GUI panel to specify the processing parameters of an MS/MS spectrum<br>
 * Contains the peak picking range, window size, peak depth and m/z tolerance
 * 
 */
public class MsMsSpectrumProcessingPanel extends MScanPanel {
    //
    private static final int MIN_WIDTH = 150;
    //
    private JComboBox mPeakPickingCombo = null;
    private JComboBox mTolCombo = null;
    private MScanNumberEdit mPeakDepthEdit = null;
    private MScanNumberEdit mWindowEdit = null;
    private MScanNumberEdit mTolEdit = null;
    //
    private boolean mPeakPickingEnabled = true;
    private boolean mWindowEnabled = true;
    private boolean mPeakDepthEnabled = true;
    private boolean mTolEnabled = true;
    private boolean mTolVisible = true;
    //
    /**
     * Constructor
     * 
     * @param width 
     */
    public MsMsSpectrumProcessingPanel(int width) {            
        // Widths below 150 are raised to 150.
        super(Math.max(width, MIN_WIDTH));
        doGui();        
    }
    /**
     * Action performed
     * 
     * @param evt 
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Refreshing first keeps enable states in step with the controls, e.g. choosing window
        // mode re-enables the window edit before the event goes on.
        changeGui();    
        super.actionPerformed(evt);
    }
    /**
     * Set the processing configuration
     * 
     * @param config 
     */
    public void setConfig(MsMsSpectrumProcessingConfig config) {
        // The listener is detached while the selection is set so the combo's own ActionEvent does
        // not reach actionPerformed; changeGui is called explicitly at the end. The value must be
        // a valid index into the peak picking names, or setSelectedIndex throws.
        mPeakPickingCombo.removeActionListener(this);
        mPeakPickingCombo.setSelectedIndex(config.getPeakPicking());
        mPeakPickingCombo.addActionListener(this);
        //
        mTolCombo.removeActionListener(this);
        // The unit value must be a valid index into MassTools.MMD_UNITS.
        mTolCombo.setSelectedIndex(config.getFragmentMMDUnit());
        mTolCombo.addActionListener(this);
        //
        mPeakDepthEdit.setValue(config.getPeakDepth());
        mWindowEdit.setValue(config.getWindow());
        mTolEdit.setValue(config.getFragmentMMD());
        //
        changeGui();
    }
    /**
     * Set the enabled state
     * 
     * @param peakPicking
     * @param window
     * @param depth
     * @param tol 
     */
    public void setEnabled(boolean peakPicking, boolean window, boolean depth, boolean tol) {
        // Only stores the flags; changeGui applies them.
        mPeakPickingEnabled = peakPicking;
        mWindowEnabled = window;
        mPeakDepthEnabled = depth;
        mTolEnabled = tol;
        //
        changeGui();
    }    
    /**
     * Get processing configuration (according to the user decision)
     * 
     * @return MsMsSpectrumProcessingConfig
     */
    public MsMsSpectrumProcessingConfig getConfig() {
        // A new configuration on every call, so later edits never change one already returned.
        MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();
        config.setPeakPicking(mPeakPickingCombo.getSelectedIndex());
        config.setWindow(mWindowEdit.getValue());
        config.setFragmentMMD(mTolEdit.getValue());
        config.setFragmentMMDUnit(mTolCombo.getSelectedIndex());
        // The cast drops any fraction, e.g. 10.7 becomes 10.
        config.setPeakDepth((int) mPeakDepthEdit.getValue());
        //
        return config;
    }        
    /**
     * Do GUI
     * 
     */
    private void doGui() {
        JPanel panel = null;
        //
        JPanel peakPickingPanel = MScanGuiTools.createBoxLayoutYPanel("Peak picking:");
        add(peakPickingPanel);
        //
        peakPickingPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        panel.add(Box.createRigidArea(new Dimension(5, 20)));
        //
        JLabel peakPickingLabel = new JLabel("Range:");
        panel.add(peakPickingLabel);
        MScanGuiTools.setSize(peakPickingLabel, 60, 20);
        mPeakPickingCombo = new JComboBox(MsMsSpectrumProcessingConfig.getPeakPickingNames());
        MScanGuiTools.setSize(mPeakPickingCombo, 110, 20);
        mPeakPickingCombo.addActionListener(this);
        panel.add(mPeakPickingCombo);
        //
        panel.add(Box.createRigidArea(new Dimension(15, 20)));
        //
        JLabel windowLabel = new JLabel("Window [Da]:");
        panel.add(windowLabel);
        MScanGuiTools.setSize(windowLabel, 80, 20);
        // Defaults are a 100 Da window, depth 10 and tolerance 0.02, each limited to zero or above
        // with no upper bound.
        mWindowEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 100., 0., Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mWindowEdit, 50, 20);
        mWindowEdit.addActionListener(this);
        panel.add(mWindowEdit);
        //
        panel.add(Box.createRigidArea(new Dimension(15, 20)));
        //
        JLabel peakDepthLabel = new JLabel("Depth:");
        panel.add(peakDepthLabel);
        MScanGuiTools.setSize(peakDepthLabel, 50, 20);
        mPeakDepthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 10., 0., Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mPeakDepthEdit, 50, 20);
        panel.add(mPeakDepthEdit);
        mPeakDepthEdit.addActionListener(this);
        //
        panel.add(Box.createRigidArea(new Dimension(15, 20)));
        //
        JLabel tolLabel = new JLabel("m/z tol.:");
        panel.add(tolLabel);
        MScanGuiTools.setSize(tolLabel, 50, 20);
        mTolEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.02, 0., Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mTolEdit, 50, 20);
        mTolEdit.addActionListener(this);
        panel.add(mTolEdit);
        //
        panel.add(Box.createRigidArea(new Dimension(5, 20)));  
        //
        mTolCombo = new JComboBox(MassTools.MMD_UNITS);
        mTolCombo.addActionListener(this);
        MScanGuiTools.setSize(mTolCombo, 60, 20);
        panel.add(mTolCombo);
        //
    }
    /**
     * Change GUI
     * 
     */
    private void changeGui() {
        // The window check below reads the combo's current index, so changeGui must run after any
        // change of mode.
        mPeakPickingCombo.setEnabled(mPeakPickingEnabled);
        // the window size is used only by peak picking mode 1
        mWindowEdit.setEnabled(mWindowEnabled && (mPeakPickingCombo.getSelectedIndex() == MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW));
        mPeakDepthEdit.setEnabled(mPeakDepthEnabled);
        mTolEdit.setEnabled(mTolEnabled);
        mTolCombo.setEnabled(mTolEnabled);
    }

}
