package ixvevo.ui.plots;

import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * MScanIntGenericPlotFrame shows and handles single and double plots.
 *
 * 1. Implement actionPerformed(ActionEvent event) to handle GUI components
 *    (typically menuitems and buttons).
 *
 * 2. Implement panelAction(JPanel panel, ActionEvent event) to handle events
 *    on the panels implementing MScanPanelListener.
 *
 * 3. Override the parents API as needed.
 *
 */
public class MScanIntGenericPlotFrame extends MScanIntPlotFrame {


    protected Vector<MScanPlotDualPanel> mPlotsPanelsList = null;

    // Plot panel.
    protected JPanel mMainPanel = null;
    protected JTabbedPane mTabPanel = null;
    protected boolean mMultipleTabs = false;
    protected boolean mDualPlot = false;
    protected int mDefaultPlotWidth = -1;
    protected int mDefaultPlotHeight = -1;
    // Values.
    protected double mValues[][] = null;

    /**
     * Constructor.
     * @param parent Parent frame.
     * @param frameID ID for this frame.
     * @param multipleTabs Initialize, i.e. show, multiple tabs.
     * @param dualPlot Initialize dual plot (x and y) when adding plots.
     * @param defaultPlotWidth The default plot width.
     * @param defaultPlotHeight The default plot height.
     */
    public MScanIntGenericPlotFrame(MScanDesktopPane parent, String frameID,
            boolean multipleTabs, boolean dualPlot, int defaultPlotWidth, int defaultPlotHeight) {

        super(parent, frameID);

        // Set some variables.
        mMultipleTabs = multipleTabs;
        mDualPlot = dualPlot;
        mDefaultPlotWidth = defaultPlotWidth;
        mDefaultPlotHeight = defaultPlotHeight;

        // Do GUI.
        doGui();
    }

    /**
     * Constructor.
     * @param parent Parent frame.
     * @param frameID ID for this frame.
     */
    public MScanIntGenericPlotFrame(MScanDesktopPane parent, String frameID) {

        // Defaults: one tab, a single plot per panel, and -1 for both plot sizes.
        this(parent, frameID, false, false, -1, -1);

    }

    /**
     * Returns the active plot panel.
     * @return  The active plot panel or null if none is active.
     */
    @Override
    public MScanPlotPanel getPlot() {
        MScanPlotPanel plot = null;
        // The plots panel can be missing when the current tab index is out of range.
        if (getPlotsPanel() != null) {
            plot = getPlotsPanel().getActivePlot();
        }
        return plot;
    }

    /**
     * Returns the plot panel at specified position (e.g. the primary or top,
     * or the secondary or bottom).
     * @param pos Position (see MScanIntPlotFrame)
     * @return The plot panel at specified position or null.
     */
    public MScanPlotPanel getPlot(int pos) {
        MScanPlotPanel plot = null;
        if (getPlotsPanel() != null) {
            plot = getPlotsPanel().getPlotPanel(pos);
        }
        return plot;
    }

    /**
     * Returns the plot panel at specified position (e.g. the primary or top,
     * or the secondary or bottom) and specified tab index.
     * @param pos Position (see MScanIntPlotFrame)
     * @param tabIndex Tab number to get the plot from (0 is first).
     * @return The plot panel at specified position or null.
     */
    public MScanPlotPanel getPlot(int tabIndex, int pos) {
        MScanPlotPanel plot = null;
        if (getPlotsPanel(tabIndex) != null) {
            plot = getPlotsPanel(tabIndex).getPlotPanel(pos);
        }
        return plot;
    }

    /**
     * Saves the values (MScanIntPlotFrame abstract method).
     */
    @Override
    protected void saveValues() {
        MScanJFileChooser fc = null;

        // With no values set, no dialog is shown at all.
        if (mValues != null) {
            fc = new MScanJFileChooser(mConfig.mTxtDir);
            fc.setFileFilter(new MScanJFileFilter(
                    ".txt",
                    "Text file (*.txt)",
                    true));
            if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    MathIO.saveData(mValues, fc.getSelectedFileWithExt().getPath(), true);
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
     * Return whether or not plots are dual.
     * @return True if the plots are dual.
     */
    public boolean isDualPlot() {
        return mDualPlot;
    }

    /**
     * Return whether or not the plots are set for multiple tabs.
     * @return True if plots are set for multiple tabs.
     */
    public boolean isMultipleTabs() {
        return mMultipleTabs;
    }

    /**
     * Returns the main plot panel.
     * @return Plot panel.
     */
    public JPanel getMainPanel() {
        return mMainPanel;
    }

    /**
     * Returns the tabbed plot panel.
     * @return Tabbed plot panel.
     */
    public JTabbedPane getTabPanel() {
        return mTabPanel;
    }

    /**
     * Returns the plots panel in specified tab.
     * @param tabIndex Tab number to get the plot from (0 is first, negative
     * for the current tab).
     * @return The plots panel or null if it does not exist.
     */
    public MScanPlotDualPanel getPlotsPanel(int tabIndex) {
        MScanPlotDualPanel dp = null;

        if (tabIndex < 0) {
            // A negative index means the current tab. Without tabs it is always 0; with tabs and
            // none selected, getSelectedIndex gives -1 and the check below returns null.
            tabIndex = mMultipleTabs ? mTabPanel.getSelectedIndex() : 0;
        }
        if (tabIndex >= 0 && tabIndex < mPlotsPanelsList.size()) {
            dp = mPlotsPanelsList.get(tabIndex);
        }
        return dp;
    }

    /**
     * Return the plots panel in the current tab.
     * @return The plots panel or null if it does not exist.
     */
    public MScanPlotDualPanel getPlotsPanel() {
        return getPlotsPanel(-1);
    }

    /**
     * Add a plot panel.
     * @param name Name for plot, i.e. tap title.
     */
    public void addPlotPanel(String name) {
        MScanPlotDualPanel dp = null;

        // Created on first use; doGui always calls this method, so the list exists after
        // construction.
        if (mPlotsPanelsList == null) {
            mPlotsPanelsList = new Vector<MScanPlotDualPanel>();
        }

        // Every panel takes the frame-level dual setting and default sizes; they cannot differ per
        // tab.
        dp = new MScanPlotDualPanel(mDualPlot, mDefaultPlotWidth, mDefaultPlotHeight, null);

        if (mMultipleTabs) {
            mPlotsPanelsList.add(dp);

            if (name == null) {
                // Default name counts the tabs already there, e.g. with 2 tabs the new one is
                // "Plot 3".
                name = "Plot " + (mTabPanel.getComponentCount() + 1);
            }
            mTabPanel.addTab(name, dp);
            // The new tab becomes current, so getPlot() returns a plot from the newest panel.
            mTabPanel.setSelectedIndex(mTabPanel.getComponentCount() - 1);
        } else {
            // Without tabs only the first call adds a panel; later calls build one that is
            // dropped, and the name is ignored.
            if (mPlotsPanelsList.size() == 0) {
                mPlotsPanelsList.add(dp);
                mMainPanel.add(dp);
            }

        }
    }

    /**
     * Add a plot panel without specifying the name.
     */
    public void addPlotPanel() {
        addPlotPanel(null);
    }

    /**
     * Sets the name of the plot panel.
     * @param tabIndex Tab number to set the name.
     * @param name The name.
     */
    public void setPlotPanelName(int tabIndex, String name) {
        // Without tabs, or with an index out of range, the call is ignored.
        if (mMultipleTabs && tabIndex >= 0 && tabIndex < mTabPanel.getComponentCount()) {
            mTabPanel.setTitleAt(tabIndex, name);
        }
    }

    /**
     * Set the plot panel in specified tab active.
     * @param tabIndex Tab number.
     */
    public void setPlotPanelActive(int tabIndex) {
        // Without tabs, or with an index out of range, the call is ignored.
        if (mMultipleTabs && tabIndex >= 0 && tabIndex < mTabPanel.getComponentCount()) {
            mTabPanel.setSelectedIndex(tabIndex);
        }
    }

    /**
     * Set the plot panel in the first tab active.
     */
    public void setPlotPanelActive() {
        setPlotPanelActive(0);
    }

    /**
     * Set the image dir for all plots.
     * @param imageDir
     */
    public void setImageDir(String imageDir) {
        // Applies only to panels that exist now; panels added later keep their own directory.
        if (mPlotsPanelsList != null) {
            for (int i = 0; i < mPlotsPanelsList.size(); i++) {
                mPlotsPanelsList.get(i).setImageDir(imageDir);
            }
        }
    }

    /**
     * Aligns the plots at their zero or 0,0 position.
     */
    public void alignPlots() {
        // Acts only on the panels in the current tab.
        getPlotsPanel().alignPlots();
    }

    /**
     * Sets current values.
     * @param values The current values.
     */
    public void setValues(double values[][]) {
        // Keeps the given array itself, so later changes to it show up in what saveValues writes.
        mValues = values;
    }

    /**
     * Creates this frames GUI.
     */
    private void doGui() {

        // Main panel.
        mMainPanel = MScanGuiTools.createBoxLayoutYPanel();
        getContentPane().add(mMainPanel);

        // The tab pane exists only in multiple-tab mode; the other methods test mMultipleTabs
        // before touching it.
        if (mMultipleTabs) {
            mTabPanel = new JTabbedPane();
            mMainPanel.add(mTabPanel);
        }

        // Creates the first plots panel, so getPlot works right after construction.
        addPlotPanel();
    }
}
