package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * GUI panel to display an MS/MS spectrum<br>
 * Regions of it can be selected and zoomed in
 *
 */
public class MsMsSpectrumPanel extends MScanPanel implements MScanPlotListener {

    private static final int MIN_WIDTH = 460;
    //
    private MsMsSpectrum mSpectrum = null;
    //
    private JPanel mStatusPanel = null;
    private MsMsSpectrumPlotPanel mPlotPanel = null;
    //
    private MScanNumberEdit mMzMinEdit = null;
    private MScanNumberEdit mMzMaxEdit = null;
    private JCheckBox mFixRangeCheck = null;
    /**
     * Constructor
     *
     *
     * @param minWidth
     * @param statusVisible
     */
    public MsMsSpectrumPanel(int minWidth, boolean statusVisible) {
        // The width is never below MIN_WIDTH, so a request of 300 still gives a 460-pixel panel.
        super(Math.max(minWidth, MIN_WIDTH), true, "Spectrum:", false);
        // doGui must run first because it creates mStatusPanel, which setStatusVisible
        // dereferences.
        doGui();
        setStatusVisible(statusVisible);
    }
    /**
     * Constructor
     *
     * @param statusVisible
     */
    public MsMsSpectrumPanel(boolean statusVisible) {
       this(MIN_WIDTH, statusVisible);
    }
    /**
     * Action performed
     *
     * @param evt
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Typed bounds are ignored until a spectrum is set. Both edits are read together, so
        // editing one bound re-applies the pair.
        if (((evt.getSource() == mMzMinEdit) || (evt.getSource() == mMzMaxEdit)) && (mSpectrum != null)) {
            double[][] zoomRange = new double[2][];
            zoomRange[0] = new double[] {mMzMinEdit.getValue(), mMzMaxEdit.getValue()};
            // Only row 0, the m/z bounds, is filled. Row 1 is passed with no values.
            zoomRange[1] = new double[0];
            // An empty or inverted range, such as 500 to 500 or 800 to 300, only beeps and leaves
            // the plot and the edits as they were.
            if (zoomRange[0][0] >= zoomRange[0][1]) {
                Toolkit.getDefaultToolkit().beep();
            } else {
                // The edits are recoloured before zooming, so red and black reflect the bounds
                // just applied.
                setRange(zoomRange[0]);
                mPlotPanel.zoomIn(zoomRange);
            }
        } else if ((evt.getSource() == mFixRangeCheck) && (mSpectrum != null)) {
            // Only unchecking acts: the view returns to the spectrum's full range rounded outward.
            // Checking keeps the current view, and getPlotRange then reuses the edit values.
            if (mFixRangeCheck.isSelected() == false) {
                double[] mzRange0 = mSpectrum.getMzRange();
                // The box is already unchecked here, so getPlotRange takes the rounding branch and
                // not the edit values.
                double[] mzRange = getPlotRange(mzRange0);
                setRange(mzRange);
                mPlotPanel.resetZoomLevel();
                mPlotPanel.updatePlot();
            }
        }
    }
    /**
     * Plot zoomed
     *
     * @param panel
     */
    @Override
    public void plotZoomed(MScanPlotArea panel) {
        // This keeps the edits in step with zooms done with the mouse or the popup menu.
        setRange(panel.getRangeX());
    }
    /**
     * Plot error
     *
     * @param panel
     * @param e
     */
    @Override
    public void plotError(MScanPlotArea panel, MScanPlotException e) {
        //empty
    }
    /**
     * Plot popup action
     *
     * @param panel
     * @param evt
     */
    @Override
    public void plotPopupAction(MScanPlotArea panel, ActionEvent evt) {
        //empty
    }
    /**
     * Plot resized
     *
     * @param panel
     */
    @Override
    public void plotResized(MScanPlotArea panel) {
        //empty
    }
    /**
     * Plot clicked
     *
     * @param panel
     * @param plot
     * @param e
     */
    @Override
    public void plotClicked(MScanPlotArea panel, MScanPlot plot, MScanPlottable e) {
        //empty
    }
    /**
     * Set a spectrum to display
     *
     * @param spectrum
     */
    public void setSpectrum(MsMsSpectrum spectrum) {
        this.mSpectrum = spectrum;
        if (mSpectrum != null) {
            double[] mzRange0 = mSpectrum.getMzRange();
            double[] mzRange = getPlotRange(mzRange0);
            setRange(mzRange);
            mPlotPanel.setSpectrum(mSpectrum, mzRange, true);
        } else {
            // With no spectrum, setRange returns without touching the edits, so they keep their
            // previous values while the plot shows 100 to 1500.
            setRange(new double[] {100., 1500.});
            mPlotPanel.setSpectrum(null, new double[] {100., 1500.}, true);
        }
        mPlotPanel.updatePlot();
    }
    /**
     * Update the plot
     *
     */
    public void updatePlot() {
        mPlotPanel.updatePlot();
    }
    /**
     * Set show relative intensity
     *
     * @param v
     */
    public void setRelativePlot(boolean v) {
        mPlotPanel.setRelativePlot(v);
    }
    /**
     * Set the m/z range (edits)
     *
     * @param range
     */
    private void setRange(double[] range) {
        // range needs at least two elements, min then max. Without a spectrum this does nothing.
        if (mSpectrum != null) {
            //
            mMzMinEdit.setValue(range[0]);
            // Red marks a bound that cuts off part of the spectrum on that side. Black means that
            // side is shown in full.
            if (range[0] > mSpectrum.getMzMin()) {
                mMzMinEdit.setForeground(Color.red);
            } else {
                mMzMinEdit.setForeground(Color.black);
            }
            //
            mMzMaxEdit.setValue(range[1]);
            if (range[1] < mSpectrum.getMzMax()) {
                mMzMaxEdit.setForeground(Color.red);
            } else {
                mMzMaxEdit.setForeground(Color.black);
            }
        }
    }
    /**
     * Show or hide the status panel (m/z range edits)
     *
     * @param v
     */
    public void setStatusVisible(boolean v) {
        mStatusPanel.setVisible(v);
    }
    /**
     * Get the plot range (the m/z range).<br>
     * If the range is fixed, the values of the edits are taken.<br>
     * Else we get the real spectrum range and extend in order to have a range which is an integer multiple of 100.
     *
     * @param spectrumRange
     * @return double[]
     */
    public double[] getPlotRange(double[] spectrumRange) {
        double[] plotRange = new double[2];
        // When fixed, spectrumRange is ignored and the typed bounds are kept across spectra.
        if (mFixRangeCheck.isSelected() == true) {
            plotRange = new double[] {mMzMinEdit.getValue(), mMzMaxEdit.getValue()};
        } else {
            // Both ends are rounded outward to multiples of 100, so 147.3 to 1234.5 gives 100 to
            // 1300, and 200 stays 200.
            plotRange = new double[] {100. * Math.floor(spectrumRange[0] / 100.), 100. * Math.ceil(spectrumRange[1] / 100.)};
        }
        return plotRange;
    }
    /**
     * Get the plot panel to perform functions like zoomin, zoomout, etc.
     *
     * @return MsMsSpectrumPlotPanel
     */
    public MsMsSpectrumPlotPanel getPlotPanel() {
        return mPlotPanel;
    }
    /**
     * Do GUI
     *
     */
    private void doGui() {
        //
        mPlotPanel = new MsMsSpectrumPlotPanel();
        mPlotPanel.addPlotListener(this);
        add(mPlotPanel);
        //
        mStatusPanel = MScanGuiTools.createBoxLayoutXPanel(mPlotPanel.getPreferredSize().width, 25);
        add(mStatusPanel);
        mStatusPanel.add(Box.createRigidArea(new Dimension(2, 20)));
        //
        JLabel mzRangeLabel = new JLabel("m/z range:");
        MScanGuiTools.setSize(mzRangeLabel, 80, 20);
        mStatusPanel.add(mzRangeLabel);
        //
        mMzMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0., 0., Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMzMinEdit, 60, 20);
        mMzMinEdit.addActionListener(this);
        mStatusPanel.add(mMzMinEdit);
        //
        JLabel mzHyphenLabel = new JLabel("-");
        MScanGuiTools.setSize(mzHyphenLabel, 10, 20);
        mzHyphenLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mStatusPanel.add(mzHyphenLabel);
        //
        mMzMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1500., 0., Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMzMaxEdit, 60, 20);
        mMzMaxEdit.addActionListener(this);
        mStatusPanel.add(mMzMaxEdit);
        //
        mStatusPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mFixRangeCheck = new JCheckBox("Fixed");
        MScanGuiTools.setSize(mFixRangeCheck, 80, 20);
        mFixRangeCheck.addActionListener(this);
        mStatusPanel.add(mFixRangeCheck);
        //
        }
}
