package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.math.BarPlotData;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * MScanIntBarPlotFrame creates an internal MScanIntPlotFrame for the class
 * BarPlotPanel.
 *
 */
public final class MScanIntBarPlotFrame extends MScanIntPlotFrame {


    /**
     * mBarPlots and mVisible always have the same length, and an index is a plot position. Entries
     * may be null where a position was skipped.
     */
    protected Vector<BarPlotData> mBarPlots = null;
    protected Vector<Boolean> mVisible = null;
    private MScanPlotSelectPanel mPlotSelectPanel = null;
    private JCheckBox mValuesCheck = null;
    private JComboBox mPlotTypeCombo = null;
    private BarPlotPanel mPlotPanel = null;

    /**
     * Constructor.
     * @param parent Parent frame.
     * @param frameID Frame ID.
     */
    public MScanIntBarPlotFrame(MScanDesktopPane parent, String frameID) {

        super(parent, frameID);

        mBarPlots = new Vector<BarPlotData>();
        mVisible = new Vector<Boolean>();

        // Do GUI.
        doGui();
    }

    /**
     * Action performed callback for the GUI components of this frame
     * (check box and combo box); other events go to the parent.
     * @param event Action event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        
        if (event.getSource() == mValuesCheck) {
            // Each plot's data is normalized, then the ranges are recomputed so the y-axis fits
            // the new values.
            normalizeBarPlots(mValuesCheck.isSelected());
        } else if (event.getSource() == mPlotTypeCombo) {
            // The combo index is used as the plot type, so the order of PLOT_TYPE_STR must match
            // the type numbers of BarPlotPanel.
            mPlotPanel.setPlotType(mPlotTypeCombo.getSelectedIndex());
            mPlotPanel.updatePlot();
        } else {
            // Super.
            super.actionPerformed(event);
        }

    }

    /**
     * This callback is implemented depending on type of panels we listen to.
     * @param panel Listen to action from this panel.
     * @param event The event.
     */
    @Override
    public void panelAction(JPanel panel, ActionEvent event) {

        // Only the plot select panel is listened to; events from other panels are ignored.
        if (panel == mPlotSelectPanel) {
            if (event.getActionCommand().equals("plot_selection")) {
                updateActivePlotInfo();
            } else if (event.getActionCommand().equals("plot_visibility")) {
                setPlotVisible(mPlotSelectPanel.getSelectedPlot(), mPlotSelectPanel.getPlotVisible(), true);
            }
        }
    }

    /**
     * Returns the plot panel.
     * @return  The plot.
     */
    @Override
    public MScanPlotArea getPlot() {
        return mPlotPanel;
    }

    /**
     * Get a specific bar plot.
     * @param pos Position in vector.
     * @return The bar plot, or null.
     */
    public BarPlotData getBarPlot(int pos) {
        BarPlotData bp = null;
        // Returns null both for an index out of range and for an empty slot inside the range.
        if (pos >= 0 && pos < mBarPlots.size()) {
            bp = mBarPlots.get(pos);
        }
        return bp;
    }

    /**
     * Adds a single bar plot to the internal frame at specified position.
     * @param bp Bar plot.
     * @param pos Position to add the bar plot.
     * @param visible Initial visibility.
     * @param update Update the plot panel layout.
     */
    public void setBarPlot(BarPlotData bp, int pos, boolean visible, boolean update) {
        // A null plot is ignored and leaves any plot already at that position in place.
        if (bp != null) {
            // Grows both vectors together and fills the gap with nulls. E.g. size 2 and pos 4
            // gives size 5, with positions 2 and 3 empty. pos must not be negative.
            if (pos >= mBarPlots.size()) {
                mBarPlots.setSize(pos + 1);
                mVisible.setSize(pos + 1);
            }
            mBarPlots.set(pos, bp);
            // Visibility must be stored before updateActivePlotInfo, which reads it back for the
            // selected plot.
            setPlotVisible(pos, visible, update);
            updatePlotSelectPanel();
            updateActivePlotInfo();
        }
    }

    /**
     * Adds a single bar plot to the internal frame at specified position
     * without updating the plot panel layout.
     * @param bp Bar plot.
     * @param pos Position to add the bar plot.
     * @param visible Initial visibility.
     */
    public void setBarPlot(BarPlotData bp, int pos, boolean visible) {
        setBarPlot(bp, pos, visible, false);
    }

    /**
     * Adds a single bar plot to the internal frame at specified position
     * setting initial to visible and without updating the plot panel layout.
     * @param bp Bar plot.
     * @param pos Position to add the bar plot.
     */
    public void setBarPlot(BarPlotData bp, int pos) {
        setBarPlot(bp, pos, true, false);
    }

    /**
     * Adds a single bar plot to the internal frame at the end
     * without updating the plot panel layout.
     * NOTE: The added plot is visible.
     * @param bp Bar plot.
     */
    public void addBarPlot(BarPlotData bp) {
        // Appends after the last position, including empty ones.
        setBarPlot(bp, mBarPlots.size(), true, false);
    }

    /**
     * Set a bar plot visible/invisible.
     * @param pos Plot position to to show.
     * @param visible True/false for visible/invisible.
     * @param update Update the plot panel layout.
     */
    private void setPlotVisible(int pos, boolean visible, boolean update) {

        // Visibility is kept even for hidden plots. A hidden plot is passed as null so the plot
        // panel keeps the same positions as mBarPlots.
        mVisible.set(pos, new Boolean(visible));
        mPlotPanel.setBarPlot(visible ? mBarPlots.get(pos) : null, pos, update);

        // Without update the ranges and drawing stay as they were until a later update; the short
        // setBarPlot forms rely on this.
        if (update) {
            mPlotPanel.updateRanges();
            mPlotPanel.updatePlot();
        }
    }

    /**
     * Normalizes the bar plots.
     * @param normalize True to show the y-axis in percent.
     */
    private void normalizeBarPlots(boolean normalize) {
        for (int i = 0; i < mBarPlots.size(); i++) {
            // Empty positions are skipped.
            if (mBarPlots.get(i) != null) {
                mBarPlots.get(i).setNormalized(normalize);
            }
        }
        mPlotPanel.updateRanges();
        mPlotPanel.updatePlot();
    }
    
    /**
     * Save current values.
     */
    @Override
    protected void saveValues() {
        MScanJFileChooser fc = null;
        BarPlotData bp = null;
        int pos = -1;

        fc = new MScanJFileChooser(mConfig.mTxtDir);
        fc.setFileFilter(new MScanJFileFilter(
                ".txt",
                "Text file (*.txt)",
                true));
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            pos = mPlotSelectPanel.getSelectedPlot();
            // With no plot selected the dialog still shows, but nothing is written.
            if (pos != -1) {
                bp = mBarPlots.get(pos);
            }
            if (bp != null) {
                try {
                    MathIO.saveData(bp.getValues(), bp.getLabels(), fc.getSelectedFileWithExt().getPath(), true);
                    // Runs only after a successful save, so the next dialog opens in the last
                    // directory written to.
                    mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
                } catch (MIOException error) {
                    MScanGuiTools.showInternalMessageDialog(
                            mParent,
                            error.getMessage(),
                            mParent.getAppName() + " error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Updates the plot select panel.
     */
    private void updatePlotSelectPanel() {

        // Insertion order keeps the plots in position order. A plot id seen again overwrites the
        // earlier color and keeps the earlier place.
        LinkedHashMap plots = new LinkedHashMap();
        Color c[] = null;

        c = mPlotPanel.getPlotColors();
        plots = new LinkedHashMap();

        for (int i = 0; i < mBarPlots.size(); i++) {
            if (mBarPlots.get(i) != null) {
                // Colors repeat when there are more plots than colors, e.g. with 3 colors position
                // 4 gets color 1.
                plots.put(mBarPlots.get(i).getId(), c[i % c.length]);
            }
        }

        mPlotSelectPanel.setPlots(plots);
    }

    /**
     * Updates the visibility shown in the plot select panel for the
     * selected plot.
     */
    private void updateActivePlotInfo() {
        int pos = -1;

        // Nothing changes when no plot is selected or the selected slot is empty.
        if ((pos = mPlotSelectPanel.getSelectedPlot()) != -1) {
            if (mBarPlots.get(pos) != null) {
                mPlotSelectPanel.setPlotVisible(mVisible.get(pos), false);
            }
        }
    }

    /**
     * Creates this frames GUI.
     */
    private void doGui() {

        JLabel label = null;
        JPanel panel = null;
        JPanel hp = null;
        JPanel vp1 = null;
        JPanel vp2 = null;

        // Top panel.
        hp = MScanGuiTools.createBoxLayoutXPanel();
        getContentPane().add(hp);

        // ---- Plot panel.
        vp1 = MScanGuiTools.createBoxLayoutYPanel("Plot:");
        hp.add(vp1);

        // Plot panel.
        mPlotPanel = new BarPlotPanel();
        JScrollPane sp = new JScrollPane(mPlotPanel);
        vp1.add(sp);

        // ---- Control panel.
        vp2 = MScanGuiTools.createBoxLayoutYPanel();
        hp.add(vp2);

        // Plot select panel
        mPlotSelectPanel = new MScanPlotSelectPanel(205);
        // This frame receives the select panel's events in panelAction.
        mPlotSelectPanel.addPanelListener(this);
        vp2.add(mPlotSelectPanel);

        // ---- Plot settings.
        vp1 = MScanGuiTools.createBoxLayoutYPanel("Plot settings:");
        vp2.add(vp1);

        // Plot type.
        panel = MScanGuiTools.createBoxLayoutXPanel(205, 25);
        vp1.add(panel);
        panel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Plot type:");
        MScanGuiTools.setSize(label, 55, 20);
        panel.add(label);

        mPlotTypeCombo = new JComboBox(BarPlotPanel.PLOT_TYPE_STR);
        MScanGuiTools.setSize(mPlotTypeCombo, 140, 20);
        mPlotTypeCombo.addActionListener(this);
        panel.add(mPlotTypeCombo);

        // Normalize plot.
        panel = MScanGuiTools.createBoxLayoutXPanel(205, 25);
        vp1.add(panel);
        panel.add(Box.createRigidArea(new Dimension(3, 20)));
        mValuesCheck = new JCheckBox("y-axis in percent");
        MScanGuiTools.setSize(mValuesCheck, 120, 20);
        mValuesCheck.addActionListener(this);
        panel.add(mValuesCheck);

        // Add filler glue.
        vp2.add(Box.createVerticalGlue());

        // Create the popup.
        setPopupMenu();

        // Set frame.
        setFrame(true, 0, 0);
    }

    /**
     * Not used by this frame.
     */
    @Override
    public void updateIndex() {
    }

    /**
     * Not used by this frame.
     */
    @Override
    public void updateLookAndFeel() {
    }
}
