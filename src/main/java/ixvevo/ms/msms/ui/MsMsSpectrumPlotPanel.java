/*
 * Draws an MS/MS spectrum as vertical stick lines in a zoomable plot area, overlaying optional
 * processed peaks, coloured reporter ions and labelled matched ions. The setters store a spectrum
 * or peak list and redraw when asked; plotImage sets the axis titles, lets plotSpectrum rebuild
 * the plottable list for the current m/z window and y scale, then draws the axes. A popup menu
 * toggles relative intensity and labels, zooms and saves, and preparePopup syncs its check items
 * with the current flags. The peak-list setters do nothing until a spectrum is set, so setSpectrum
 * has to come first.
 */
package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.plots.MScanLine;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanTextLabel;
import ixvevo.plots.io.ImageTools;
import ixvevo.ui.MScanGuiTools;

public final class MsMsSpectrumPlotPanel extends MScanPlotArea {
    //
    private static final float RANGE_MIN = 100;
    /**
     * With RANGE_MIN, the m/z axis span used whenever setSpectrum receives a null spectrum.
     */
    private static final float RANGE_MAX = 1500;
    //
    public static final int PLOT_WIDTH = 620;
    /**
     * Size handed to the plot-area constructor, together with PLOT_WIDTH.
     */
    public static final int PLOT_HEIGHT = 370;
    //
    public static final Color PEAK_COLOR = new Color(127, 127, 127);
    /**
     * Raw peaks are drawn grey only while processed peaks are overlaid; otherwise they take
     * PEAK_PROCESSED_COLOR, so the overlay stands out against the raw data.
     */
    public static final float PEAK_WIDTH = 1;
    //
    public static final Color PEAK_PROCESSED_COLOR = Color.BLACK;
    /**
     * Processed peaks are drawn black and slightly wider than the raw peaks beneath them.
     */
    public static final float PEAK_PROCESSED_WIDTH = 1.2f;    
    //
    public static final float PEAK_MATCHED_WIDTH = 1.5f;
    //
    public static final float PEAK_REPORTER_WIDTH = 1.5f;
    //
    public static final Font PEAK_LABEL_FONT = new Font("SansSerif", Font.BOLD, 10);
    //
    private MsMsSpectrum mSpectrum = null;
    //
    private List<MsMsIonPeak> mReporterPeaks = null;
    /**
     * Reporter peaks are coloured by their position in this list, indexing
     * iTraqConfig.ITRAQ_COLORS.
     */
    private boolean mPlotReporterPeaks = true;
    //
    private List<MsMsIonPeak> mMatchedPeaks = null;
    private boolean mPlotMatchedPeaks = true;
    /**
     * When true, fragment ions with charge above 1 or with any neutral losses are left out of the
     * matched layer.
     */
    private boolean mPlotOnlyMainIons = true;
    //
    private List<MsPeak> mProcessedPeaks = null;
    private boolean mPlotProcessedPeaks = true;
    //
    private boolean mPlotLabels = true;
    //
    private boolean mPlotRelative = true;
    /**
     * Constructor
     *
     */
    public MsMsSpectrumPlotPanel() {
        super(PLOT_WIDTH, PLOT_HEIGHT, false);
        // Initial y span matches the relative scale; plotSpectrum sets it again on every draw from
        // the visible intensities.
        setRangeY(0, 100.);
        setZoomable(true, false, true);
        resetZoomLevel();
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        setCursorCoordinatesVisible(true);
        updatePlot();
        // Builds the context menu; preparePopup depends on the item order created there.
        setPopupMenu();
    }
    /**
     * Plot image
     *
     * @param gr
     */
    public void plotImage(Graphics2D gr) {
        setBox(true);
        //
        setLabelX("m/z");
        if (mPlotRelative) {
            // The y title follows mPlotRelative, which plotSpectrum also uses to pick the
            // intensity scale, so title and scale agree.
            setLabelY("Relative intensity [%]");
        } else {
            setLabelY("Intensity");
        }
        //
        plotSpectrum(gr);
        // Axes are drawn after plotSpectrum because plotSpectrum sets the y range that the axes
        // must show.
        plotAxes(gr);
    }
    /**
     * Action performed
     *
     * @param evt
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("plot_relative") == true) {
            // The event source is the check item itself, so its new selection state becomes the
            // flag.
            mPlotRelative = ((JCheckBoxMenuItem) (evt.getSource())).isSelected();
            updatePlot();
            updatePlot();
        } else if (evt.getActionCommand().equals("plot_labels") == true) {
            mPlotLabels = ((JCheckBoxMenuItem) (evt.getSource())).isSelected();
            updatePlot();
            updatePlot();
        } else if (evt.getActionCommand().equals("plot_save") == true) {
            saveImage();
        } else if (evt.getActionCommand().equals("plot_zoom_in") == true) {
            zoomIn(null);
        } else if (evt.getActionCommand().equals("plot_zoom_out") == true) {
            zoomOut(false);
        } else if (evt.getActionCommand().equals("plot_zoom_reset") == true) {
            zoomOut(true);
        }
    }
    /**
     * Set popup menu
     *
     */
    public void setPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        // Relative and Labels must stay the first two items: preparePopup casts components 0 and 1
        // to JCheckBoxMenuItem.
        JCheckBoxMenuItem relativeCheck = new JCheckBoxMenuItem("Relative");
        relativeCheck.setActionCommand("plot_relative");
        relativeCheck.addActionListener(this);
        popupMenu.add(relativeCheck);
        JCheckBoxMenuItem labelsCheck = new JCheckBoxMenuItem("Labels");
        labelsCheck.setActionCommand("plot_labels");
        labelsCheck.addActionListener(this);
        popupMenu.add(labelsCheck);
        popupMenu.addSeparator();
        //
        JMenu zoomMenu = new JMenu("Zoom...");
        popupMenu.add(zoomMenu);
        //
        JMenuItem zoomIn = MScanGuiTools.createMenuItem("Zoom in", -1, -1, this, "zoomin");
        // The action command is set here so actionPerformed can dispatch on plot_zoom_in.
        zoomIn.setActionCommand("plot_zoom_in");
        zoomMenu.add(zoomIn);
        //
        JMenuItem zoomOut = MScanGuiTools.createMenuItem("Zoom out", -1, -1, this, "zoomout");
        zoomOut.setActionCommand("plot_zoom_out");
        zoomMenu.add(zoomOut);
        //
        zoomMenu.addSeparator();
        //
        JMenuItem resetZoom = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
        resetZoom.setActionCommand("plot_zoom_reset");
        resetZoom.addActionListener(this);
        zoomMenu.add(resetZoom);        
        //
        popupMenu.addSeparator();
        //
        JMenuItem save = new JMenuItem("Save plot", ImageTools.getImageIcon("save"));
        save.setActionCommand("plot_save");
        save.addActionListener(this);
        popupMenu.add(save);

        // Installs the menu on the plot area; preparePopup later reads its items back from
        // mPopupMenu by position.
        setPopupMenu(popupMenu);
    }
    /**
     * Prepare popup menu
     *
     */
    @Override
    protected void preparePopup() {
        // Base preparation runs first, then the check items are updated, so changes made through
        // setRelativePlot outside the menu are reflected.
        super.preparePopup();
        ((JCheckBoxMenuItem) mPopupMenu.getComponent(0)).setSelected(mPlotRelative);
        ((JCheckBoxMenuItem) mPopupMenu.getComponent(1)).setSelected(mPlotLabels);
    }
    /**
     * Set an MS/MS spectrum to plot
     *
     * @param spectrum
     * @param plotRange
     * @param update
     */
    public void setSpectrum(MsMsSpectrum spectrum, double[] plotRange, boolean update) {
        this.mSpectrum = spectrum;
        if (this.mSpectrum != null) {
            // With a spectrum, plotRange must be a two-element m/z array; resetting the zoom level
            // afterwards makes it the new base.
            setRangeX(plotRange);
            resetZoomLevel();
        } else {
            // Clearing the spectrum restores the default axis but leaves the stored peak lists in
            // place.
            setRangeX(RANGE_MIN, RANGE_MAX);
        }
        if (update == true) {
            updatePlot();
        }
    }
    /**
     * Set an MS/MS spectrum to plot
     *
     * @param spectrum
     * @param update
     */
    public void setSpectrum(MsMsSpectrum spectrum, boolean update) {
        double[] mzRange = null;
        if (spectrum != null) {
            mzRange = spectrum.getMzRange();
            // Rounds outward to multiples of 100, e.g. a spectrum spanning 132.4 to 1187.9 gives
            // an axis of 100 to 1200.
            mzRange[0] = 100. * Math.floor(mzRange[0] / 100.);
            mzRange[1] = 100. * Math.ceil(mzRange[1] / 100.);
        }
        // For a null spectrum mzRange stays null, which the other overload never reads.
        setSpectrum(spectrum, mzRange, update);
    }    
    /**
     * Set matched MS/MS ions
     *
     * @param peaks
     * @param update
     */
    public void setMatched(List<MsMsIonPeak> peaks, boolean update) {
        if (mSpectrum != null) {
            // Stored as given and ignored while no spectrum is set.
            this.mMatchedPeaks = peaks;
            if (update == true) {
                updatePlot();
            }
        }
    }
    /**
     * Set processed peaks
     *
     * @param peaks
     * @param update
     */
    public void setProcessed(List<MsPeak> peaks, boolean update) {
        if (mSpectrum != null) {
            // Stored as given; its presence also switches raw peaks to grey in plotSpectrum.
            this.mProcessedPeaks = peaks;
            if (update == true) {
                updatePlot();
            }
        }
    }
    /**
     * Set reporter ions
     *
     * @param ions
     * @param update
     */
    public void setITraq(List<MsMsIonPeak> ions, boolean update) {
        if (mSpectrum != null) {
            // Each list index must be valid in iTraqConfig.ITRAQ_COLORS, since plotSpectrum uses
            // it to pick the colour.
            this.mReporterPeaks = ions;
            if (update == true) {
                updatePlot();
            }
        }
    }
    /**
     * If yes, the plot is relative to its maximum
     *
     * @param rel
     */
    public void setRelativePlot(boolean rel) {
        this.mPlotRelative = rel;
        // Unlike the peak-list setters, this always redraws at once.
        updatePlot();
    }
    /**
     * Plot the spectrum
     *
     * @param gr
     */
    private void plotSpectrum(Graphics2D gr) {
        MScanLine line1 = null;
        MScanLine line2 = null;
        MScanLine line3 = null;
        MScanTextLabel labelP = null;
        double iPeakRelative = -1.;
        double iRRelative = -1.;
        double iPRelative = -1.;
        //
        mPlottables = new ArrayList();
        if (mSpectrum != null) {
            //
            double I_max = mSpectrum.getIntensityMax(mMinX, mMaxX);
            // Relative mode fixes the top at 110, leaving 10% headroom; absolute mode uses 1.1
            // times the maximum, e.g. 5.5e4 for a maximum of 5e4; the floor of 1 keeps the span
            // non-zero for very weak spectra.
            setRangeY(0., Math.max(mPlotRelative ? 110. : 1.1*I_max, 1));
            // In relative mode each intensity is scaled so the visible maximum reaches 100, e.g.
            // maximum 2000 gives a factor of 0.05 and a peak of 500 plots at 25.
            double I_relative = mPlotRelative ? 100. / I_max : 1;
            //
            for (int i = 0; i < mSpectrum.getPeaksCount(); i++) {
                double mz = mSpectrum.getPeakMz(i);
                // Bounds are inclusive; peaks outside the zoomed window get no plottable.
                if ((mz >= mMinX) && (mz <= mMaxX)) {
                    iPeakRelative = mSpectrum.getPeakIntensity(i) * I_relative;
                    line1 = new MScanLine(this, mz, 0., mz, iPeakRelative);
                    line1.setFaceColor((mPlotProcessedPeaks == true && mProcessedPeaks != null) ? PEAK_COLOR : PEAK_PROCESSED_COLOR);
                    line1.setLineWidth(1);
                    addPlottable(line1, false);
                }
            }
            //
            if (mPlotProcessedPeaks == true && mProcessedPeaks != null) {
                for (int i = 0; i < mProcessedPeaks.size(); i++) {
                    MsPeak peak = mProcessedPeaks.get(i);
                    if (peak != null) {
                        double mz = peak.getMz();
                        if ((mz >= mMinX) && (mz <= mMaxX)) {
                            iPeakRelative = peak.getIntensity() * I_relative;
                            line1 = new MScanLine(this, mz, 0., mz, iPeakRelative);
                            line1.setFaceColor(PEAK_PROCESSED_COLOR);
                            line1.setLineWidth(PEAK_PROCESSED_WIDTH);
                            addPlottable(line1, false);
                        }
                    }
                }
            }
            //
            if (mPlotReporterPeaks == true && mReporterPeaks != null) {
                for (int i = 0; i < mReporterPeaks.size(); i++) {
                    MsMsIonPeak peak = mReporterPeaks.get(i);
                    if (peak != null) {
                        double mz = peak.getMz();
                        if ((mz >= mMinX) && (mz <= mMaxX)) {
                            iRRelative = peak.getIntensity() * I_relative;
                            line3 = new MScanLine(this, mz, 0., mz, iRRelative);
                            // Colour comes from the list position, so a reporter list longer than
                            // ITRAQ_COLORS would overrun the array.
                            line3.setFaceColor(iTraqConfig.ITRAQ_COLORS[i]);
                            line3.setLineWidth(PEAK_REPORTER_WIDTH);
                            addPlottable(line3, false);
                        }
                    }
                }
            }
            //
            if (mPlotMatchedPeaks == true && mMatchedPeaks != null) {
                for (int i = 0; i < mMatchedPeaks.size(); i++) {
                    MsMsIonPeak peak = mMatchedPeaks.get(i);
                    if (peak != null) {
                        double mz = peak.getMz();
                        if ((mz >= mMinX) && (mz <= mMaxX)) {
                            // Non-fragment ions always pass; fragment ions pass only at charge 1
                            // or below with no neutral losses, unless the filter is off, e.g. a
                            // doubly charged fragment is skipped.
                            if ((mPlotOnlyMainIons == false) || (peak.isFragmentIon() == false) || (peak.getCharge() <= 1 && peak.getNeutralLosses() == null)) {
                                iPRelative = peak.getIntensity() * I_relative;
                                line2 = new MScanLine(this, mz, 0., mz, iPRelative);
                                // Matched peaks without their own colour are drawn black, while
                                // their labels fall back to grey.
                                line2.setFaceColor((peak.getColor() != null) ? peak.getColor() : Color.BLACK);
                                line2.setLineWidth(PEAK_MATCHED_WIDTH);
                                addPlottable(line2, false);
                                //
                                if (mPlotLabels == true) {
                                    // The label is anchored at the top of its peak in the same
                                    // scaled units as the line.
                                    labelP = new MScanTextLabel(this, peak.getLabel(), mz, iPRelative, true);
                                    labelP.setTextFont(PEAK_LABEL_FONT);
                                    labelP.setFaceColor((peak.getColor() != null) ? peak.getColor() : Color.GRAY);
                                    labelP.setAlpha(0.2f);
                                    labelP.setRound(true);
                                    addPlottable(labelP, false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs even without a spectrum, so the plot is cleared to empty axes.
        redrawPlottables(gr);
    }    
}
