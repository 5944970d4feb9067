/*
 * Shows a peptide hit's predicted isotopic distribution and the envelope drawn from it in an
 * internal plot frame, and lets the user change charge, m/z range, resolving power and peak shape,
 * or save the data as text. Three envelopes can coexist: a mean one from the sequence, a
 * per-species one, and an averagine one from the calculated mass. Each is built in getIsoEnvelope
 * and then adjusted in place by the set* methods. The frame mirrors the active envelope's range in
 * mMzMin, mMzMax and mMzStep through updateRange, reading the mean envelope first and the
 * averagine one otherwise. The constructor must build an envelope before doGui, which sizes the
 * plot from it.
 */
package apps.mscan.plots;

import apps.mscan.MScanConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.mass.envelope.IsotopicSpecies;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntPlotFrame;

/**
 * Internal plot frame that acts as the action listener for its own menus, combo box and number
 * fields, and as the plot listener for its plot panel.
 */
public final class IsotopicDistribFrame extends MScanIntPlotFrame
{
    private MsMsPeptideHit mPeptide = null;
    /**
     * True when the hit's sequence starts with the not-assigned prefix; in that case only the
     * averagine envelope can be built and the peak menu toggles are disabled.
     */
    private boolean        mNotAssigned = false;
    private PTM[]          mFixedMods = null;
    /**
     * Charge used for every envelope built or rebuilt here; setCharge takes it from the combo box
     * index plus one.
     */
    private byte           mCharge = 1;
    protected IsotopicEnvelope mIsoEnvelope = null;
    /**
     * Built from the same sequence as the mean envelope but with separate species; it stays null
     * until "Separate peaks" is checked.
     */
    protected IsotopicEnvelope mFullIsoEnvelope = null;
    protected IsotopicEnvelope mAveragineIsoEnvelope = null;
    /**
     * Both pruning thresholds are passed unchanged to MassCalc.getIsotopicDistribution each time
     * an envelope is built.
     */
    private double         mGlobalPruningThreshold = 1E-29;
    private double         mLocalPruningThreshold = 1E-29;
    /**
     * Peak shape code: 0 when "Gaussian" is selected, 1 for "Lorenzian", matching the radio item
     * chosen by default in setMenu.
     */
    private int            mPeakShape = 0;
    protected double       mResolution = -1;
    protected double       mResolutionAt = -1;
    /**
     * Shared m/z window; -1 is the value given to each new envelope until a range is set, and
     * updateRange replaces it with the window the envelope reports.
     */
    protected double       mMzMin = -1;
    protected double       mMzMax = -1;
    protected double       mMzStep = -1;
    protected boolean      mViewMods = true;      // this
    protected boolean      mViewPeaks = true;     // default values
    protected boolean      mViewShape = true;     // initialize
    protected boolean      mViewIsoDistrib = true;           // to
    protected boolean      mViewFullIsoDistrib = false;       // check
    protected boolean      mViewAveragineIsoDistrib = false; // menu items
    protected boolean      mViewValues = true;
    /**
     * Passed as the last argument of getRelativeIsotopicDistribution; no shown code assigns a
     * value other than 0.
     */
    protected int          mViewValuesType = 0;
    protected boolean      mViewMonoisotopic = true;
    private IsotopicDisribPlotPanel mPlotPanel = null;
    private JComboBox      mChargeCombo = null;
    private MScanNumberEdit mMzMinEdit = null;
    private MScanNumberEdit mMzMaxEdit = null;
    private MScanNumberEdit mResolutionEdit = null;
    private MScanNumberEdit mResolutionAtEdit = null;

    /**
     * Copies the resolving power from the application config so a new frame starts with the values
     * last set in any frame, since setResolution writes them back there.
     */
    public IsotopicDistribFrame(MScanDesktopPane parent, MsMsPeptideHit peptide, boolean viewMods, PTM[] fixedMods)
    {
        super(parent, "Isotopic envelope: ");
        mPeptide = peptide;
        mFixedMods = fixedMods;
        mViewMods = viewMods && mPeptide.isModified();
        mConfig = mParent.getConfig();
        mResolution = ((MScanConfig) mConfig).mMassResolution;
        mResolutionAt = ((MScanConfig) mConfig).mMassResolutionAt;
        // Prefix test on the trimmed, upper-cased sequence, so leading blanks and letter case do
        // not matter.
        mNotAssigned = mPeptide.getSequence().trim().toUpperCase().startsWith("NOT ASS");

        // An unassigned hit has no usable sequence, so the averagine envelope is built from its
        // calculated mass and the mean envelope stays null; updateRange and doGui fall back to the
        // averagine one.
        if (mNotAssigned)
        {
            mViewIsoDistrib = true;
            mViewAveragineIsoDistrib = true;
            mAveragineIsoEnvelope = getIsoEnvelope(true, false);
        }
        else
        {
            mIsoEnvelope = getIsoEnvelope(mNotAssigned, false);
        }

        // Called before doGui, when the plot panel and edit fields are still null, so only the
        // range fields are filled here; doGui needs mIsoEnvelope or mAveragineIsoEnvelope set to
        // size the plot.
        updateRange();

        doGui();
        // Second call, now that the GUI exists, zooms the plot to the envelope range and writes it
        // into the m/z fields.
        updateRange();
    }

    // ActionListener
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Component sources are checked first; the rest are told apart by action command, that is,
        // by menu item text.
        if (e.getSource() == mChargeCombo)
        {
            setCharge();
        }
        else if ((e.getSource() == mMzMinEdit || e.getSource() == mMzMaxEdit) &&
                (mIsoEnvelope != null || mAveragineIsoEnvelope != null))
        {
            // Both fields are read whichever one fired, so the pair is applied together.
            mMzMin = mMzMinEdit.getValue();
            mMzMax = mMzMaxEdit.getValue();
            setRange(mMzMin, mMzMax);
        }
        else if ((e.getSource() == mResolutionEdit || e.getSource() == mResolutionAtEdit) &&
                (mIsoEnvelope != null || mAveragineIsoEnvelope != null))
        {
            setResolution(mResolutionEdit.getValue(), mResolutionAtEdit.getValue());
        }
        else if (e.getActionCommand().equals("Mean distribution"))
        {
            // Each save command does nothing if the matching envelope has not been built, for
            // example "Full distribution" before "Separate peaks" was checked.
            if (mIsoEnvelope != null)
            {
                saveIsoDistrib(mIsoEnvelope, false);
            }
        }
        else if (e.getActionCommand().equals("Full distribution"))
        {
            if (mFullIsoEnvelope != null)
            {
                // Only the full envelope is saved per species, writing one line for each species
                // rather than one for each merged peak.
                saveIsoDistrib(mFullIsoEnvelope, true);
            }
        }
        else if (e.getActionCommand().equals("Averagine distribution"))
        {
            if (mAveragineIsoEnvelope != null)
            {
                saveIsoDistrib(mAveragineIsoEnvelope, false);
            }
        }
        else if (e.getActionCommand().equals("Mean envelope"))
        {
            if (mIsoEnvelope != null)
            {
                saveIsoEnvelope(mIsoEnvelope);
            }
        }
        else if (e.getActionCommand().equals("Full envelope"))
        {
            if (mFullIsoEnvelope != null)
            {
                saveIsoEnvelope(mFullIsoEnvelope);
            }
        }
        else if (e.getActionCommand().equals("Averagine envelope"))
        {
            if (mAveragineIsoEnvelope != null)
            {
                saveIsoEnvelope(mAveragineIsoEnvelope);
            }
        }
        else if (e.getActionCommand().equals("Image"))
        {
            saveImage();
        }
        else if (e.getActionCommand().equals("Modifications"))
        {
            // Changing modifications alters the masses, so each visible envelope is rebuilt and
            // the old range is reset to -1 before rebuilding, so that updateRange then takes the
            // new window from the rebuilt envelopes.
            mViewMods = ((JCheckBoxMenuItem) e.getSource()).getState();
            mMzMin = -1;
            mMzMax = -1;
            if (mViewIsoDistrib)
                mIsoEnvelope = getIsoEnvelope(false, false);
            if (mViewFullIsoDistrib)
                mFullIsoEnvelope = getIsoEnvelope(false, true);
            if (mViewAveragineIsoDistrib)
                mAveragineIsoEnvelope = getIsoEnvelope(true, false);
            updateRange();
            mPlotPanel.updatePlot(false);
            setTitle();
            // Returns early, so this command is not passed to super.actionPerformed like the
            // others are.
            return;
        }
        else if (e.getActionCommand().equals("Mean peaks"))
        {
            // Turning a view on rebuilds its envelope, so it picks up the current charge,
            // modification setting, range and shape; turning it off keeps the last envelope, which
            // plotZoomed, setRange, setResolution and setShape still update.
            mViewIsoDistrib = ((JCheckBoxMenuItem) e.getSource()).getState();
            if (mViewIsoDistrib)
                mIsoEnvelope = getIsoEnvelope(false, false);
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Separate peaks"))
        {
            mViewFullIsoDistrib = ((JCheckBoxMenuItem) e.getSource()).getState();
            if (mViewFullIsoDistrib)
                mFullIsoEnvelope = getIsoEnvelope(false, true);
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Averagine peaks"))
        {
            mViewAveragineIsoDistrib = ((JCheckBoxMenuItem) e.getSource()).getState();
            if (mViewAveragineIsoDistrib)
                mAveragineIsoEnvelope = getIsoEnvelope(true, false);
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Values"))
        {
            mViewValues = ((JCheckBoxMenuItem) e.getSource()).getState();
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Peaks"))
        {
            mViewShape = ((JCheckBoxMenuItem) e.getSource()).getState();
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Centroids"))
        {
            mViewPeaks = ((JCheckBoxMenuItem) e.getSource()).getState();
            mPlotPanel.updatePlot(false);
        }
        else if (e.getActionCommand().equals("Gaussian") || e.getActionCommand().equals("Lorenzian"))
        {
            // Any command other than "Lorenzian" on this branch selects shape 0.
            setShape(e.getActionCommand().equals("Lorenzian") ? 1 : 0);
        }

        // Commands with no branch of their own, such as "Close", "Open" and the title-bar actions,
        // are left to the superclass.
        super.actionPerformed(e); // handle gui actions
    }

    // PlotListener
    public void plotZoomed(MScanPlotArea plotPanel)
    {
        // update main m/z boundaries
        mMzMin = mPlotPanel.getMinX();
        mMzMax = mPlotPanel.getMaxX();

        //update isotopic distribution and envelope ranges
        if (mIsoEnvelope != null)
            mIsoEnvelope.setRange(mMzMin, mMzMax);
        if (mFullIsoEnvelope != null)
            mFullIsoEnvelope.setRange(mMzMin, mMzMax);
        if (mAveragineIsoEnvelope != null)
            mAveragineIsoEnvelope.setRange(mMzMin, mMzMax);

        //update local variables
        mMzMin = (mIsoEnvelope != null ? mIsoEnvelope.mMzMin : mAveragineIsoEnvelope.mMzMin);
        mMzMax = (mIsoEnvelope != null ? mIsoEnvelope.mMzMax : mAveragineIsoEnvelope.mMzMax);
        mMzStep = (mIsoEnvelope != null ? mIsoEnvelope.mMzStep : mAveragineIsoEnvelope.mMzStep);

        //update range in component
        if (mMzMinEdit != null && mMzMaxEdit != null)
        {
            mMzMinEdit.setValue(mMzMin);
            mMzMaxEdit.setValue(mMzMax);
        }

        // update plot
        mPlotPanel.updatePlot();
    }

    /**
     * The remaining plot events need no handling in this frame.
     */
    public void plotClicked(MScanPlotArea plotPanel, MScanPlot plot, MScanPlottable plottable) {}
    public void plotResized(MScanPlotArea plotPanel) {}
    public void plotPopupAction(MScanPlotArea plotPanel, ActionEvent e) {}
    public void plotError(MScanPlotArea plotPanel, MScanPlotException exc) {}

    /**
     * Gives the superclass the plot area, for example for image export.
     */
    public MScanPlotArea getPlot()    { return mPlotPanel; }

    // MScanIntPlotFrame
    protected void saveValues() {}

    /**
     * Builds one envelope from the current frame state. Averagine requests, and every request on
     * an unassigned hit, use an averagine composition for the calculated mass; others use the
     * sequence, with or without modifications per mViewMods. Separate species are used only when
     * asked for and never for averagine.
     */
    private IsotopicEnvelope getIsoEnvelope(boolean isAveragine, boolean separate)
    {
        IsotopicDistribution df = null;
        IsotopicDistribution dfr = null;
        IsotopicEnvelope env = null;
        int binWidth = -1;

        MassCalc mc = new MassCalc();
        // Fixed modifications given to the frame are applied to every sequence-based build.
        if (mFixedMods != null)
        {
            mc.setFixedMods(mFixedMods);
        }
        if (mNotAssigned || isAveragine)
        {
            df = mc.getIsotopicDistribution(mc.getAveragineComposition(mPeptide.getCalcMass()),
                    mGlobalPruningThreshold, mLocalPruningThreshold, separate && !isAveragine);
            // Shifts the averagine distribution's masses to the hit's calculated mass.
            df.correctMasses(mPeptide.getCalcMass());
        }
        else
        {
            df = mc.getIsotopicDistribution(mPeptide.getSequence(!mViewMods),
                    mGlobalPruningThreshold, mLocalPruningThreshold, separate && !isAveragine);
        }
        // Converts to relative abundances with a 0.01 cutoff and the current value type before the
        // envelope is built from it.
        dfr = mc.getRelativeIsotopicDistribution(df, 0.01, mViewValuesType);

        // Before the plot exists the bin width is estimated from the peak count: 5 peaks give 90 *
        // (5 + 2) = 630. Later builds use the plot's real width.
        binWidth = (mPlotPanel == null ? 90 * (dfr.length() + 2) : mPlotPanel.getPlotWidth());
        // The envelope receives the current charge, resolution, shape and m/z window, so a rebuilt
        // envelope matches the others already shown.
        env = new IsotopicEnvelope(dfr, separate && !isAveragine, mCharge, mResolution, mResolutionAt,
                                   binWidth, mPeakShape, mMzMin, mMzMax);

        return env;
    }

    private void setCharge()
    {
        // Combo index 0 is "+1", so index 2 gives charge 3.
        mCharge = (byte) (mChargeCombo.getSelectedIndex() + 1);
        // Only envelopes whose view is on are changed; a hidden envelope gets the new charge when
        // its toggle rebuilds it from mCharge.
        if (mViewIsoDistrib && mIsoEnvelope != null)
            mIsoEnvelope.setCharge(mCharge);
        if (mViewFullIsoDistrib)
            mFullIsoEnvelope.setCharge(mCharge);
        if (mViewAveragineIsoDistrib)
            mAveragineIsoEnvelope.setCharge(mCharge);
        // A new charge moves the peaks in m/z, so the window is taken again from the envelope and
        // the plot is zoomed to it.
        updateRange();
        mPlotPanel.updatePlot(true);
    }

    /**
     * Stores the new resolving power in the shared config as well as in this frame, so frames
     * opened later start with it, then applies it to each built envelope.
     */
    private void setResolution(double resolution, double resolutionAt)
    {
        mResolution = resolution;
        ((MScanConfig) mConfig).mMassResolution = mResolution;
        mResolutionAt = resolutionAt;
        ((MScanConfig) mConfig).mMassResolutionAt = mResolutionAt;
        if (mIsoEnvelope != null)
            mIsoEnvelope.setResolution(mResolution, mResolutionAt);
        if (mFullIsoEnvelope != null)
            mFullIsoEnvelope.setResolution(mResolution, mResolutionAt);
        if (mAveragineIsoEnvelope != null)
            mAveragineIsoEnvelope.setResolution(mResolution, mResolutionAt);
        mPlotPanel.updatePlot();
    }

    /**
     * Applies the shape code to every built envelope, shown or not, and redraws.
     */
    private void setShape(int shape)
    {
        mPeakShape = shape;
        if (mIsoEnvelope != null)
            mIsoEnvelope.setShape(mPeakShape);
        if (mFullIsoEnvelope != null)
            mFullIsoEnvelope.setShape(mPeakShape);
        if (mAveragineIsoEnvelope != null)
            mAveragineIsoEnvelope.setShape(mPeakShape);
        mPlotPanel.updatePlot();
    }

    /**
     * Pushes the requested window to every built envelope, then lets updateRange copy back the
     * window the mean or averagine envelope keeps, so the fields and zoom show that window.
     */
    private void setRange(double min, double max)
    {
        mMzMin = min;
        mMzMax = max;
        if (mIsoEnvelope != null)
            mIsoEnvelope.setRange(mMzMin, mMzMax);
        if (mFullIsoEnvelope != null)
            mFullIsoEnvelope.setRange(mMzMin, mMzMax);
        if (mAveragineIsoEnvelope != null)
            mAveragineIsoEnvelope.setRange(mMzMin, mMzMax);
        updateRange();
        mPlotPanel.updatePlot(true);
    }

    private void updateRange()
    {
        // Prefers the mean envelope and falls back to the averagine one, the one always built for
        // unassigned hits.
        mMzMin = (mIsoEnvelope != null ? mIsoEnvelope.mMzMin : mAveragineIsoEnvelope.mMzMin);
        mMzMax = (mIsoEnvelope != null ? mIsoEnvelope.mMzMax : mAveragineIsoEnvelope.mMzMax);
        mMzStep = (mIsoEnvelope != null ? mIsoEnvelope.mMzStep : mAveragineIsoEnvelope.mMzStep);

        // Only the x range is given; the y array is left empty.
        double x[][] = {{mMzMin, mMzMax}, {}};

        // The panel and edit fields are null during the constructor's first call, so each update
        // is guarded.
        if (mPlotPanel != null)
        {
            mPlotPanel.zoomIn(x);
        }
        if (mMzMinEdit != null && mMzMaxEdit != null)
        {
            mMzMinEdit.setValue(mMzMin);
            mMzMaxEdit.setValue(mMzMax);
        }
    }

    /**
     * Writes the distribution behind an envelope as tab-separated lines of mass, probability and
     * element string. Only peaks whose m/z at the envelope's charge lies strictly inside the
     * frame's current window are written.
     */
    private void saveIsoDistrib(IsotopicEnvelope env, boolean separate)
    {
        BufferedWriter bw = null;
        StringBuffer buffer = null;
        IsotopicSpecies isotope = null;
        // The envelope's distribution is used, so the peaks match what was plotted for that
        // envelope.
        IsotopicDistribution distrib = env.mIsoDistrib;
        double mz = -1;
        // The dialog opens in the last text folder stored in the config.
        MScanJFileChooser chooser =
            new MScanJFileChooser(mConfig.mTxtDir);
        chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                bw = new BufferedWriter(new FileWriter(chooser.getSelectedFileWithExt()));
                try
                {
                    // Goes through every peak; in separate mode the species held in each peak's
                    // map are written one by one instead of the merged peak.
                    for (int i = 0; i < distrib.mPeaks.length; i++)
                    {
                        if (separate)
                        {
                            // Peaks with no species map add nothing in separate mode.
                            if (distrib.mPeaks[i].mHash != null)
                            {
                                Iterator it = (distrib.mPeaks[i].mHash.entrySet()).iterator();
                                while (it.hasNext())
                                {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    isotope = (IsotopicSpecies) entry.getValue();
                                    // Mass is converted to m/z with the envelope's own charge,
                                    // since the window limits are in m/z.
                                    mz = MassTools.getMz(isotope.mMass, env.mCharge);
                                    // Both bounds are exclusive: a species exactly at mMzMin or
                                    // mMzMax is skipped.
                                    if (mz > mMzMin && mz < mMzMax)
                                    {
                                        buffer = new StringBuffer("");
                                        buffer.append(String.valueOf(isotope.mMass));
                                        buffer.append("\t");
                                        buffer.append(String.valueOf(isotope.mProb));
                                        buffer.append("\t");
                                        buffer.append(String.valueOf(isotope.getElementsString(true, 1)));
                                        bw.write(buffer.toString());
                                        bw.newLine();
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Merged peaks are filtered by the same exclusive m/z test as the
                            // separate species.
                            mz = MassTools.getMz(distrib.mPeaks[i].mMass, env.mCharge);
                            if (mz > mMzMin && mz < mMzMax)
                            {
                                buffer = new StringBuffer("");
                                buffer.append(String.valueOf(distrib.mPeaks[i].mMass));
                                buffer.append("\t");
                                buffer.append(String.valueOf(distrib.mPeaks[i].mProb));
                                buffer.append("\t");
                                buffer.append(String.valueOf(distrib.mPeaks[i].getElementsString(
                                    true, 6, 1)));
                                bw.write(buffer.toString());
                                bw.newLine();
                            }
                        }
                        // Remembers the chosen folder for the next dialog; this is set for each
                        // peak, so with no peaks the stored folder stays as it was.
                        mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();
                    }
                }
                catch (IOException e)
                {
                    // Write failures are reported by name in an internal error dialog; the stream
                    // is still closed by the finally block.
                    MScanGuiTools.showInternalMessageDialog(mParent,
                        "Error while writing file " + chooser.getSelectedFileWithExt().getName(),
                        mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
                    // An IOException from close is caught by the outer handler, so it is reported
                    // as a file creation error.
                    bw.close();
                }
            }
            catch (IOException e)
            {
                MScanGuiTools.showInternalMessageDialog(mParent,
                    "Error creating file " + chooser.getSelectedFileWithExt().getName(),
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes the sampled envelope curve as tab-separated m/z and intensity pairs, one per point,
     * with no window filter.
     */
    private void saveIsoEnvelope(IsotopicEnvelope env)
    {
        BufferedWriter bw = null;
        StringBuffer buffer = null;
        double mz = -1;
        MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mTxtDir);
        chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                bw = new BufferedWriter(new FileWriter(chooser.getSelectedFileWithExt()));
                try
                {
                    for (int i = 0; i < env.mEnvelope.length; i++)
                    {
                        // m/z is rebuilt from the envelope's start and step: with mMzMin 500 and
                        // mMzStep 0.01, point 3 is written at 500.03.
                        mz = env.mMzMin + i * env.mMzStep;
                        buffer = new StringBuffer("");
                        buffer.append(String.valueOf(mz));
                        buffer.append("\t");
                        buffer.append(String.valueOf(env.mEnvelope[i]));
                        bw.write(buffer.toString());
                        bw.newLine();
                    }
                    // Stored only after every point has been written without error.
                    mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();
                }
                catch (IOException e)
                {
                    MScanGuiTools.showInternalMessageDialog(mParent,
                        "Error while writing file " + chooser.getSelectedFileWithExt().getName(),
                        mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
                    bw.close();
                }
            }
            catch (IOException e)
            {
                MScanGuiTools.showInternalMessageDialog(mParent,
                    "Error creating file " + chooser.getSelectedFileWithExt().getName(),
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void updateIndex() {}
    /**
     * The title shows the sequence from getSequence() while modifications are viewed and from
     * getSequence(true) otherwise, matching the sequence getIsoEnvelope uses.
     */
    public void setTitle()
    {
        if (mViewMods == true)
        {
            setTitle("Isotopic envelope: " + mPeptide.getSequence());
        }
        else
        {
            setTitle("Isotopic envelope: " + mPeptide.getSequence(true));
        }
    }

    /**
     * Builds the plot area, the control row and the menus. The plot's bin width comes from the
     * peak count of the mean distribution, or the averagine one for unassigned hits, so one of
     * those envelopes must exist before this runs.
     */
    private void doGui()
    {
        JPanel jp = null;
        JLabel jlb = null;
        int binWidth = -1;

        jp = new JPanel(); // content panel
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
        jp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                      ""));
        // For example, a 4-peak distribution gives 90 * (4 + 2) = 540.
        binWidth = 90 * ((mNotAssigned ? mAveragineIsoEnvelope.mIsoDistrib.length()
                                       : mIsoEnvelope.mIsoDistrib.length()) + 2);
        mPlotPanel = new IsotopicDisribPlotPanel(this, binWidth);
        mPlotPanel.setImageDir(mConfig.mImageDir);
        // Registers this frame so plotZoomed keeps the envelopes and fields in step with zooming.
        mPlotPanel.addPlotListener(this);
        jp.add(new JScrollPane(mPlotPanel));

        JPanel control = new JPanel();
        control.setLayout(new BoxLayout(control, BoxLayout.X_AXIS));

        control.add(Box.createRigidArea(new Dimension(5,20)));
        // Item order matches setCharge, which adds one to the selected index.
        mChargeCombo = new JComboBox(new String[]{"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10"});
        mChargeCombo.addActionListener(this);
        // Fixed minimum, preferred and maximum sizes stop the BoxLayout from stretching the
        // controls across the row.
        mChargeCombo.setMinimumSize(new Dimension(60, 20));
        mChargeCombo.setPreferredSize(new Dimension(60, 20));
        mChargeCombo.setMaximumSize(new Dimension(60, 20));
        control.add(mChargeCombo);

        control.add(Box.createRigidArea(new Dimension(10,20)));
        jlb = new JLabel("m/z range:");
        jlb.setMinimumSize(new Dimension(70, 20));
        jlb.setPreferredSize(new Dimension(70, 20));
        jlb.setMaximumSize(new Dimension(70, 20));
        control.add(jlb);
        // Start values of 0 and 1500 are replaced with the envelope's window by the constructor's
        // second updateRange call.
        mMzMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0d, Double.POSITIVE_INFINITY);
        mMzMinEdit.setMaximumSize(new Dimension(60, 20));
        mMzMinEdit.setPreferredSize(new Dimension(60, 20));
        mMzMinEdit.setMinimumSize(new Dimension(60, 20));
        mMzMinEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        mMzMinEdit.addActionListener(this);
        control.add(mMzMinEdit);
        jlb = new JLabel("-");
        jlb.setMinimumSize(new Dimension(10, 20));
        jlb.setPreferredSize(new Dimension(10, 20));
        jlb.setMaximumSize(new Dimension(10, 20));
        jlb.setHorizontalAlignment(SwingConstants.CENTER);
        control.add(jlb);
        mMzMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1500.0, 0d, Double.POSITIVE_INFINITY);
        mMzMaxEdit.setMaximumSize(new Dimension(60, 20));
        mMzMaxEdit.setPreferredSize(new Dimension(60, 20));
        mMzMaxEdit.setMinimumSize(new Dimension(60, 20));
        mMzMaxEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        mMzMaxEdit.addActionListener(this);
        control.add(mMzMaxEdit);

        control.add(Box.createRigidArea(new Dimension(10,20)));
        jlb = new JLabel("RP:");
        jlb.setMinimumSize(new Dimension(30, 20));
        jlb.setPreferredSize(new Dimension(30, 20));
        jlb.setMaximumSize(new Dimension(30, 20));
        control.add(jlb);
        // The resolution fields start from the config values, which are also the frame's current
        // values.
        mResolutionEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, ((MScanConfig) mConfig).mMassResolution, 0d, Double.POSITIVE_INFINITY);
        mResolutionEdit.setMaximumSize(new Dimension(60, 20));
        mResolutionEdit.setPreferredSize(new Dimension(60, 20));
        mResolutionEdit.setMinimumSize(new Dimension(60, 20));
        mResolutionEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        mResolutionEdit.addActionListener(this);
        control.add(mResolutionEdit);
        jlb = new JLabel("@");
        jlb.setHorizontalAlignment(SwingConstants.CENTER);
        jlb.setMinimumSize(new Dimension(20, 20));
        jlb.setPreferredSize(new Dimension(20, 20));
        jlb.setMaximumSize(new Dimension(20, 20));
        control.add(jlb);
        mResolutionAtEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, ((MScanConfig) mConfig).mMassResolutionAt, 0d, Double.POSITIVE_INFINITY);
        mResolutionAtEdit.setMaximumSize(new Dimension(40, 20));
        mResolutionAtEdit.setPreferredSize(new Dimension(40, 20));
        mResolutionAtEdit.setMinimumSize(new Dimension(40, 20));
        mResolutionAtEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        mResolutionAtEdit.addActionListener(this);
        control.add(mResolutionAtEdit);

        // Glue pushes the Close button to the right end of the row; its action is left to the
        // superclass.
        control.add(Box.createHorizontalGlue());
        JButton jb = new JButton("Close");
        jb.addActionListener(this);
        control.add(jb);
        control.add(Box.createHorizontalStrut(2));
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
        dialogPanel.add(jp);
        dialogPanel.add(Box.createVerticalStrut(5));
        dialogPanel.add(control);
        dialogPanel.add(Box.createVerticalStrut(5));

        // Menus and title are set before setFrame, which is inherited and finishes the frame.
        super.getContentPane().add(dialogPanel);
        setMenu();
        setTitle();
        setFrame();
    }

    /**
     * Every item reports to actionPerformed by its text, so a renamed item also needs its branch
     * there changed.
     */
    private void setMenu()
    {
        JMenuItem item = null;
        JMenu menu = null;

        JMenuBar menuBar = new JMenuBar();
        // File (<F>ile)
        menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F); // alt+f access menu
        // <O>pen
        item = new JMenuItem("Open");
            // Open is listed but disabled.
            item.setEnabled(false);
        item.setMnemonic(KeyEvent.VK_O);
        item.addActionListener(this);
        menu.add(item);
        // <S>ave
        JMenu subMenu = new JMenu("Save");
        subMenu.setMnemonic(KeyEvent.VK_S);
        item = new JMenuItem("Mean distribution");
        item.addActionListener(this);
        subMenu.add(item);
        item = new JMenuItem("Full distribution");
        item.addActionListener(this);
        subMenu.add(item);
        item = new JMenuItem("Averagine distribution");
        item.addActionListener(this);
        subMenu.add(item);
        subMenu.addSeparator();
        item = new JMenuItem("Mean envelope");
        item.addActionListener(this);
        subMenu.add(item);
        item = new JMenuItem("Full envelope");
        item.addActionListener(this);
        subMenu.add(item);
        item = new JMenuItem("Averagine envelope");
        item.addActionListener(this);
        subMenu.add(item);
        menu.add(subMenu);
        menu.addSeparator();
        JMenu export = new JMenu("Export");
        export.setMnemonic(KeyEvent.VK_E);
        item = new JMenuItem("Image");
        item.setMnemonic(KeyEvent.VK_I);
        item.addActionListener(this);
        export.add(item);
        menu.add(export);
        menu.addSeparator();
        item = new JMenuItem("Close");
        item.setMnemonic(KeyEvent.VK_C);
        item.addActionListener(this);
        menu.add(item);
        menuBar.add(menu);
        // Peptide (<P>eptide)
        menu = new JMenu("Peptide");
        menu.setMnemonic(KeyEvent.VK_P);
        // <M>odifications
        JCheckBoxMenuItem jmi = new JCheckBoxMenuItem("Modifications");
        jmi.setMnemonic(KeyEvent.VK_M);
        // Modifications can only be toggled on an assigned, modified hit, since unassigned hits
        // are built from mass alone.
        jmi.setEnabled(mPeptide.isModified() && !mNotAssigned);
        jmi.setSelected(mViewMods);
        jmi.addActionListener(this);
        menu.add(jmi);
        menuBar.add(menu);

        // Envelope (<E>nvelope)
        menu = new JMenu("Envelope");
        menu.setMnemonic(KeyEvent.VK_E);
        JMenu subMenu2 = new JMenu("Peak shape");
        subMenu2.setMnemonic(KeyEvent.VK_P);
        ButtonGroup group = new ButtonGroup();
        // Gaussian is preselected to match the default mPeakShape of 0.
        JRadioButtonMenuItem jrmi = new JRadioButtonMenuItem("Gaussian");
        jrmi.addActionListener(this);
        jrmi.setSelected(true);
        subMenu2.add(jrmi);
        group.add(jrmi);
        jrmi = new JRadioButtonMenuItem("Lorenzian");
        jrmi.addActionListener(this);
        subMenu2.add(jrmi);
        group.add(jrmi);
        menu.add(subMenu2);
        menu.addSeparator();
            // <M>ean isotopic distribution
        jmi = new JCheckBoxMenuItem("Mean peaks");
        jmi.setMnemonic(KeyEvent.VK_M);
        // All three peak toggles are disabled for unassigned hits, which keeps the averagine
        // envelope as the only one shown.
        jmi.setEnabled(!mNotAssigned);
        jmi.setSelected(mViewIsoDistrib);
        jmi.addActionListener(this);
        menu.add(jmi);
            // <S>eparate isotopic distribution
        jmi = new JCheckBoxMenuItem("Separate peaks");
        jmi.setMnemonic(KeyEvent.VK_S);
        jmi.setEnabled(!mNotAssigned);
        jmi.setSelected(mViewFullIsoDistrib);
        jmi.addActionListener(this);
        menu.add(jmi);
            // <A>veragine isotopic distribution
        jmi = new JCheckBoxMenuItem("Averagine peaks");
        jmi.setMnemonic(KeyEvent.VK_A);
        jmi.setEnabled(!mNotAssigned);
        jmi.setSelected(mViewAveragineIsoDistrib);
        jmi.addActionListener(this);
        menu.add(jmi);
        menuBar.add(menu);

        // View (<V>iew)
        menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);
        // <P>eaks
        jmi = new JCheckBoxMenuItem("Peaks");
        jmi.setMnemonic(KeyEvent.VK_P);
        jmi.setSelected(mViewShape);
        jmi.addActionListener(this);
        menu.add(jmi);
        // <C>entroids
        jmi = new JCheckBoxMenuItem("Centroids");
        jmi.setMnemonic(KeyEvent.VK_C);
        jmi.setSelected(mViewPeaks);
        jmi.addActionListener(this);
        menu.add(jmi);
        // <V>alues
        jmi = new JCheckBoxMenuItem("Values");
        jmi.setMnemonic(KeyEvent.VK_V);
        jmi.setSelected(mViewValues);
        jmi.addActionListener(this);
        menu.add(jmi);
        menuBar.add(menu);

        menuBar.setVisible(true);
        // Installed as the frame's menu bar, replacing any earlier one.
        setJMenuBar(menuBar);
    }

    /**
     * Re-applies the current look and feel to all child components and repacks the frame to their
     * new sizes.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }


}
