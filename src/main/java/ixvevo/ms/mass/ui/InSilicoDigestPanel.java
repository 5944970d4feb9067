/*
 * Swing panel for editing in-silico digestion settings: up to two enzymes, missed cleavages,
 * length, mass and m/z filters, charge states, PTMs and an automatic-from-samples mode. setConfig
 * pushes an InSilicoDigestConfig into the widgets, and getConfig builds a new one from them. In
 * automatic mode, getConfig returns nulls and unbounded ranges instead of the widget values.
 * updateGui derives every widget's enabled state from the check boxes and the automatic flag, and
 * actionPerformed and panelAction rerun parts of that logic before listeners are told. All widget
 * fields start null, so doGui must run before any other method, which the constructor ensures.
 */
package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for modifying configuration settings for in-silico digestion
 */
public final class InSilicoDigestPanel extends MScanPanel implements MScanPanelListener
{

    /**
     * Lower bound on the panel width; for example, a requested width of 200 becomes 260.
     */
    private static final int MIN_WIDTH              = 260;

    /**
     * When false, updateGui leaves the "Get settings" button untouched, so it stays disabled after
     * enableAutoConfig(false).
     */
    private boolean          mEnableAutoconfig      = true;
    private JCheckBox        mAutoConfigCheck       = null;
    private JButton          mAutoConfigButton      = null;

    private PTMPanel         mPtmsPanel             = null;

    private MScanNumberEdit  mMinLengthEdit         = null;
    private MScanNumberEdit  mMaxLengthEdit         = null;
    private JCheckBox        mLengthRangeCheck      = null;

    private JCheckBox        mMassRangeCheck        = null;
    private MScanNumberEdit  mMinMassEdit           = null;
    private MScanNumberEdit  mMaxMassEdit           = null;

    private JCheckBox        mMzRangeCheck          = null;
    private MScanNumberEdit  mMinMzEdit             = null;
    private MScanNumberEdit  mMaxMzEdit             = null;

    private JComboBox        mEnzyme1Combo          = null;
    private JComboBox        mEnzyme2Combo          = null;
    private MScanNumberEdit  mMaxMissedEdit         = null;

    private ChargeSelectPanel mChargeSelectPanel    = null;



    /**
     * Creates a panel for modifying configuration settings for in-silico digestion
     * 
     * @param aParentWindow
     *            the window that has this panel
     * @param aPanelWidth
     *            the size of the panel
     */
    public InSilicoDigestPanel(final Window aParentWindow, final int aPanelWidth)
    {
        super(Math.max(aPanelWidth, MIN_WIDTH));
        setParentFrame(aParentWindow);
        // Runs after setParentFrame because doGui passes mParentFrame to the charge and PTM
        // subpanels.
        doGui();
    }


    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Toggling any filter or automatic check box only changes which widgets are enabled, so
        // the enabled states are recomputed.
        if (e.getSource() == mLengthRangeCheck     ||
            e.getSource() == mMassRangeCheck       ||
            e.getSource() == mMzRangeCheck         ||
            e.getSource() == mAutoConfigCheck)
        {
            updateGui();
        }
        else if (e.getSource() == mEnzyme1Combo || e.getSource() == mEnzyme2Combo)
        {
            JComboBox enzCombo = null;
            Enzyme  enzyme = null;

            enzCombo = (JComboBox)e.getSource();
            // Combo items come from EnzymeMap.getNames(true), and the lookup result is
            // dereferenced below, so every listed name must resolve to an Enzyme.
            enzyme = EnzymeMap.getEnzyme((String)enzCombo.getSelectedItem());

            // On "None" the tooltip is left as it was.
            if (!enzyme.getName().equals("None"))
            {
                enzCombo.setToolTipText(enzyme.toHtmlString());
            }
        }

        // Every event is forwarded to this panel's listeners, including the "Get settings" button
        // press, which has no handling here.
        notifyAction(e);
    }

    @Override
    public void panelAction(final JPanel aSource, final ActionEvent anEvent)
    {
        // Only charge-panel events are handled; PTM-panel events arrive here too but are ignored.
        // The m/z filter depends on charge, so it is usable only while charge selection is on.
        if (aSource == mChargeSelectPanel)
        {
            mMzRangeCheck.setEnabled(mChargeSelectPanel.isSelected());

            // The edits follow both the check box's selected state and its enabled state, so
            // switching charges off disables them even if m/z range stays ticked.
            mMinMzEdit.setEnabled(mMzRangeCheck.isSelected() && mMzRangeCheck.isEnabled());
            mMaxMzEdit.setEnabled(mMzRangeCheck.isSelected() && mMzRangeCheck.isEnabled());
        }
    }

    /**
     * Enables or disables the autoconfig feature
     * 
     * @param enable
     *            should the autoconfig feature be enabled
     */
    public void enableAutoConfig(final boolean enable)
    {
        // Disabling the check box also makes getAutoConfig return false, so
        // enableAutoConfig(false) puts the panel into manual mode even if the box remains ticked.
        mEnableAutoconfig = enable;
        mAutoConfigCheck.setEnabled(enable);
        mAutoConfigButton.setEnabled(enable);
        updateGui();
    }

    /**
     * Sets this configuration panel with the given in-silico digestion configuration
     * @param aConfig
     *            the configuration to display
     */
    public void setConfig(final InSilicoDigestConfig aConfig)
    {
        int[]     charges  = null;

        mAutoConfigCheck.setSelected(aConfig.mAutoConfig);
        // A null enzyme array or null entries show as "None"; the second combo is also "None" when
        // the array has only one element.
        mEnzyme1Combo.setSelectedItem(aConfig.mEnzymes != null && aConfig.mEnzymes[0] != null ? aConfig.mEnzymes[0].getName() : "None");
        mEnzyme2Combo.setSelectedItem(aConfig.mEnzymes != null && aConfig.mEnzymes.length > 1 && aConfig.mEnzymes[1] != null ? aConfig.mEnzymes[1].getName() : "None");

        charges = aConfig.getCharges();
        // Null, or the {0} marker that getCharges returns when charge selection is off, means no
        // charge filter; the panel then shows charges 2 and 3 preselected but unticked.
        if (charges == null || (charges.length == 1 && charges[0] == 0))
        {
            mChargeSelectPanel.setSelected(false);
            mChargeSelectPanel.setSelectedCharges(new int[] {2,3});
        }
        else
        {
            mChargeSelectPanel.setSelected(true);
            mChargeSelectPanel.setSelectedCharges(charges);
        }

        // a missing m/z range (as produced by getConfig for automatic settings) means no m/z filter
        if (aConfig.mMzRange == null || (aConfig.mMzRange[0] == 0 && Double.isInfinite(aConfig.mMzRange[1])))
        {
            mMzRangeCheck.setSelected(false);

            mMinMzEdit.setValue(300.0);
            mMaxMzEdit.setValue(200.0);
        }
        else
        {
            mMzRangeCheck.setSelected(true);

            mMinMzEdit.setValue(aConfig.mMzRange[0]);
            mMaxMzEdit.setValue(aConfig.mMzRange[1]);
        }

        // [0, infinity] is the "no mass filter" marker produced by getMassRange and getConfig; the
        // fields then show 300–6000 as editable defaults. Unlike mMzRange, mMassRange must be
        // non-null here.
        if (aConfig.mMassRange[0] == 0 && Double.isInfinite(aConfig.mMassRange[1]))
        {
            mMinMassEdit.setValue(300.0);
            mMaxMassEdit.setValue(6000.0);
            mMassRangeCheck.setSelected(false);
        }
        else
        {
            mMinMassEdit.setValue(aConfig.mMassRange[0]);
            mMaxMassEdit.setValue(aConfig.mMassRange[1]);
            mMassRangeCheck.setSelected(true);
        }

        // [0, Integer.MAX_VALUE] means no length filter. If only the upper end is MAX_VALUE, the
        // max field is blanked, and getLengthRange reads a blank back as MAX_VALUE. For example,
        // [7, MAX_VALUE] shows 7 and an empty field.
        if (aConfig.mLengthRange[0] == 0 && aConfig.mLengthRange[1] == Integer.MAX_VALUE)
        {
            mMinLengthEdit.setValue(6);
            mMaxLengthEdit.setValue(120);
            mLengthRangeCheck.setSelected(false);
        }
        else
        {
            mMinLengthEdit.setValue(aConfig.mLengthRange[0]);
            if (aConfig.mLengthRange[1] == Integer.MAX_VALUE)
                mMaxLengthEdit.setText("");
            else
                mMaxLengthEdit.setValue(aConfig.mLengthRange[1]);
            mLengthRangeCheck.setSelected(true);
        }

        // PTM settings are copied regardless of automatic mode, so they reappear when the user
        // switches back to manual.
        mPtmsPanel.setFixedPTMs(aConfig.mFixedPTMs);
        mPtmsPanel.setVariablePTMs(aConfig.mVariablePTMs);
        mPtmsPanel.setVariableTotalCount(aConfig.mMaxTotalVarPTMs);
        mPtmsPanel.setVariableSingleCount(aConfig.mMaxSingleVarPTM);

        // Needed because the check boxes were set programmatically, which does not route through
        // actionPerformed here.
        updateGui();
    }

    /**
     * Gets the user-chosen enzymes
     * 
     * @return the array of user-chosen enzymes
     */
    public Enzyme[] getEnzymes()
    {
        String   selectedEnz1   = (String)mEnzyme1Combo.getSelectedItem();
        String   selectedEnz2   = (String)mEnzyme2Combo.getSelectedItem();

        // For two different names, both enzymes are returned in combo order. The same name twice
        // yields one. A single "None" yields the other enzyme alone. Both "None" yields null.
        if (!selectedEnz1.equals("None") && !selectedEnz2.equals("None") && !selectedEnz1.equals(selectedEnz2))
            return new Enzyme[]{EnzymeMap.getEnzyme(selectedEnz1), EnzymeMap.getEnzyme(selectedEnz2)};
        else if (!selectedEnz1.equals("None") && selectedEnz1.equals(selectedEnz2))
            return new Enzyme[]{EnzymeMap.getEnzyme(selectedEnz1)};
        else if (!selectedEnz1.equals("None") && selectedEnz2.equals("None"))
            return new Enzyme[]{EnzymeMap.getEnzyme(selectedEnz1)};
        else if (selectedEnz1.equals("None") && !selectedEnz2.equals("None"))
            return new Enzyme[]{EnzymeMap.getEnzyme(selectedEnz2)};
        else return null;
    }

    /**
     * Gets the the in-silico digestion configuration with the user input from this panel
     * 
     * @return the in-silico digestion configuration
     */
    public InSilicoDigestConfig getConfig()
    {
        InSilicoDigestConfig config = new InSilicoDigestConfig();

        config.mAutoConfig = getAutoConfig();
        // In automatic mode, every field gets a "not set" value: null arrays, -1 missed cleavages,
        // zero PTM counts and unbounded length and mass ranges. setConfig recognises each of these
        // as "no filter".
        config.mEnzymes    = !config.mAutoConfig ? getEnzymes()             : null;
        config.mMissedCleavages = !config.mAutoConfig ? getMissedCleavagesCount() : -1;
        config.mFixedPTMs  = !config.mAutoConfig ? getFixedPtms()           : null;
        config.setVariablePTMs(!config.mAutoConfig ? getVariablePtms() : null);
        config.mMaxTotalVarPTMs = !config.mAutoConfig ? getVariablePtmsTotalCount() : 0;
        config.mMaxSingleVarPTM = !config.mAutoConfig ? getVariablePtmsSingleCount() : 0;
        config.mLengthRange = !config.mAutoConfig ? getLengthRange()    : new int[] {0, Integer.MAX_VALUE};
        // Automatic mode leaves mMzRange null rather than [0, infinity]; setConfig treats both the
        // same way.
        config.mMzRange     = !config.mAutoConfig ? getMzRange()        : null;
        config.mMassRange   = !config.mAutoConfig ? getMassRange()      : new double[] {0, Double.POSITIVE_INFINITY};
        // A null charge array in automatic mode is read back by setConfig as "no charge filter".
        config.setCharges(!config.mAutoConfig ? getCharges() : null);

        return config;
    }

    /**
     * Checks whether automatic sample-based configuraion was chosen
     *
     * @return true if automatic sample-based configuraion was chosen, false otherwise
     */
    public boolean getAutoConfig()
    {
        // Requiring the box to be enabled lets enableAutoConfig(false) override a ticked box.
        return mAutoConfigCheck.isEnabled() && mAutoConfigCheck.isSelected();
    }

    /**
     * Gets the maximum number of missed cleavages chosen by the user
     * @return the maximum number of missed cleavages chosen by the user
     */
    public int getMissedCleavagesCount()
    {
        // The edit returns a double, which is truncated toward zero here.
        return (int)mMaxMissedEdit.getValue();
    }

    /**
     * Gets the range of peptide length chosen by the user
     * @return the range of peptide length chosen by the user
     */
    public int[] getLengthRange()
    {
        double minLengthVal = 0;
        double maxLengthVal = Integer.MAX_VALUE;

        // A blank min counts as 0, and negatives are clamped to 0. A blank max means unbounded,
        // and a max below the min is raised to it: min 10 and max 5 give [10, 10].
        minLengthVal = mMinLengthEdit.getText().equals("") ? 0 : Math.max(0, mMinLengthEdit.getValue());
        maxLengthVal = mMaxLengthEdit.getText().equals("") ? Integer.MAX_VALUE : Math.max(minLengthVal, mMaxLengthEdit.getValue());

        // The fields are read even when the filter is off, but only a ticked box returns them;
        // otherwise the [0, MAX_VALUE] marker is returned.
        return mLengthRangeCheck.isSelected() ? new int[] {(int)minLengthVal, (int)maxLengthVal} : new int[] {0, Integer.MAX_VALUE};
    }

    /**
     * Gets the range of selected charge states
     * @return the range of selected charge states
     */
    public int[] getCharges()
    {
        // {0} is the marker for "charge selection off", which setConfig checks for.
        return mChargeSelectPanel.isSelected() ? mChargeSelectPanel.getSelectedCharges() : new int[] {0};
    }

    /**
     * Gets the range of m/z values chosen by the user
     * @return the range of m/z values chosen by the user
     */
    public double[] getMzRange()
    {
        double minMzVal = 0;
        double maxMzVal = 0;

        // Same rules as getLengthRange, except that a blank max means positive infinity.
        minMzVal = mMinMzEdit.getText().equals("") ? 0 : Math.max(0, mMinMzEdit.getValue());
        maxMzVal = mMaxMzEdit.getText().equals("") ? Double.POSITIVE_INFINITY : Math.max(minMzVal, mMaxMzEdit.getValue());

        // The check box is disabled while charge selection is off, so the m/z range is then
        // ignored even if it stays ticked.
        return mMzRangeCheck.isEnabled() && mMzRangeCheck.isSelected() ? new double[] {minMzVal, maxMzVal} : new double[] {0, Double.POSITIVE_INFINITY};
    }

    /**
     * Gets the range of peptide masses chosen by the user
     * @return the range of peptide masses chosen by the user
     */
    public double[] getMassRange()
    {
        double minMassVal = 0;
        double maxMassVal = 0;

        minMassVal = mMinMassEdit.getText().equals("") ? 0 : Math.max(0, mMinMassEdit.getValue());
        // A blank max means positive infinity, and a max below the min is raised to the min: 500
        // and 400 give [500, 500].
        maxMassVal = mMaxMassEdit.getText().equals("") ? Double.POSITIVE_INFINITY : Math.max(minMassVal, mMaxMassEdit.getValue());

        return mMassRangeCheck.isSelected() ? new double[] {minMassVal, maxMassVal} : new double[] {0, Double.POSITIVE_INFINITY};
    }

    /**
     * Gets the array of variable PTMs chosen by the user
     * @return the array of variable PTMs chosen by the user
     */
    public PTM[] getVariablePtms()
    {
        return mPtmsPanel.getVariablePTMs();
    }

    /**
     * Gets the array of fixed PTMs chosen by the user
     * @return the array of fixed PTMs chosen by the user
     */
    public PTM[] getFixedPtms()
    {
        return mPtmsPanel.getFixedPTMs();
    }

    /**
     * Gets the maximum of total variable modifications chosen by the user
     * @return the maximum of total variable modifications chosen by the user
     */
    public int getVariablePtmsTotalCount()
    {
        return mPtmsPanel.getVariableTotalCount();
    }

    /**
     * Gets the maximum of modifications per modification site chosen by the user
     * @return the maximum of modifications per modification site chosen by the user
     */
    public int getVariablePtmsSingleCount()
    {
        return mPtmsPanel.getVariableSingleCount();
    }

    private void doGui()
    {
        JPanel  p           = null;
        JPanel  pp          = null;
        JLabel  tmpLabel    = null;
        Font    defFont     = null;

        /*----------------------------------
         * auto config panel
         *----------------------------------*/
        p = MScanGuiTools.createBoxLayoutYPanel("General settings:");
        // Top-level sections are added in this order: general, enzymes, filter, then PTMs, which
        // also fixes their on-screen order.
        add(p);

        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(3, 20)));
        mAutoConfigCheck = new JCheckBox("Automatic settings from samples");
        mAutoConfigCheck.addActionListener(this);
        MScanGuiTools.setSize(mAutoConfigCheck, 210, 20);
        pp.add(mAutoConfigCheck);
        pp.add(Box.createHorizontalGlue());
        defFont = UIManager.getFont("Panel.font");
        // The button shares this panel as its action listener, so its presses reach
        // actionPerformed and are forwarded by notifyAction.
        mAutoConfigButton = MScanGuiTools.createButton("download", "Get settings", "Get settings", "Get",
                new Font(defFont.getName(), defFont.getStyle(),12),false,false,this);
        MScanGuiTools.setSize(mAutoConfigButton, 50, 20);
        pp.add(mAutoConfigButton);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));


        /*----------------------------------
         * enzymes panel
         *----------------------------------*/
        p = MScanGuiTools.createBoxLayoutYPanel("Enzymes:");
        add(p);

        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Enzyme 1:");
        MScanGuiTools.setSize(tmpLabel, 100, 20);
        pp.add(tmpLabel);

        pp.add(Box.createHorizontalGlue());

        mEnzyme1Combo = new JComboBox(EnzymeMap.getNames(true));
        mEnzyme1Combo.addActionListener(this);
        // Enzyme 1 starts on the first listed name, while enzyme 2 starts on "None", so a fresh
        // panel digests with a single enzyme.
        mEnzyme1Combo.setSelectedIndex(0);
        MScanGuiTools.setSize(mEnzyme1Combo, 120, 20);
        pp.add(mEnzyme1Combo);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));


        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Enzyme 2:");
        MScanGuiTools.setSize(tmpLabel, 100, 20);
        pp.add(tmpLabel);

        pp.add(Box.createHorizontalGlue());

        mEnzyme2Combo = new JComboBox(EnzymeMap.getNames(true));
        mEnzyme2Combo.addActionListener(this);
        mEnzyme2Combo.setSelectedItem("None");
        MScanGuiTools.setSize(mEnzyme2Combo, 120, 20);
        pp.add(mEnzyme2Combo);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));


        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Missed cleavages:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        pp.add(tmpLabel);

        pp.add(Box.createHorizontalGlue());

        mMaxMissedEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, 1000);
        MScanGuiTools.setSize(mMaxMissedEdit, 50, 20);
        pp.add(mMaxMissedEdit);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));

        /*----------------------------------
         * filter panel
         *----------------------------------*/
        p = MScanGuiTools.createBoxLayoutYPanel("Filter:");
        add(p);

        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(3, 20)));
        mLengthRangeCheck = new JCheckBox("Length range:");
        mLengthRangeCheck.addActionListener(this);
        MScanGuiTools.setSize(mLengthRangeCheck, 140, 20);
        pp.add(mLengthRangeCheck);

        pp.add(Box.createHorizontalGlue());

        // The initial values 6 and 120 match the defaults that setConfig restores when the length
        // filter is off.
        mMinLengthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 6, 2, Integer.MAX_VALUE);
        MScanGuiTools.setSize(mMinLengthEdit, 50, 20);
        pp.add(mMinLengthEdit);

        tmpLabel = new JLabel("-");
        tmpLabel.setHorizontalAlignment(SwingConstants.CENTER);
        MScanGuiTools.setSize(tmpLabel, 20, 20);
        pp.add(tmpLabel);

        mMaxLengthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 120, 2, Integer.MAX_VALUE);
        MScanGuiTools.setSize(mMaxLengthEdit, 50, 20);
        pp.add(mMaxLengthEdit);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));

        //======================

        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(3, 20)));
        mMassRangeCheck = new JCheckBox("Mass range:");
        mMassRangeCheck.addActionListener(this);
        MScanGuiTools.setSize(mMassRangeCheck, 105, 20);
        pp.add(mMassRangeCheck);

        pp.add(Box.createHorizontalGlue());

        // The initial values 300 and 6000 match the defaults that setConfig shows when the mass
        // filter is off.
        mMinMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 300.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMinMassEdit, 50, 20);
        pp.add(mMinMassEdit);

        tmpLabel = new JLabel("-");
        tmpLabel.setHorizontalAlignment(SwingConstants.CENTER);
        MScanGuiTools.setSize(tmpLabel, 20, 20);
        pp.add(tmpLabel);

        mMaxMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 6000.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMaxMassEdit, 50, 20);
        pp.add(mMaxMassEdit);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));

        //======================

        mChargeSelectPanel = new ChargeSelectPanel(this.mParentFrame, true, mPanelWidth, 98, 105, "Charge states:");
        p.add(mChargeSelectPanel);
        mChargeSelectPanel.addPanelListener(this);

        pp = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        p.add(pp);
        pp.add(Box.createRigidArea(new Dimension(3, 20)));
        mMzRangeCheck = new JCheckBox("m/z range:");
        mMzRangeCheck.addActionListener(this);
        MScanGuiTools.setSize(mMzRangeCheck, 105, 20);
        pp.add(mMzRangeCheck);

        pp.add(Box.createHorizontalGlue());

        mMinMzEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 300.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMinMzEdit, 50, 20);
        pp.add(mMinMzEdit);

        tmpLabel = new JLabel("-");
        tmpLabel.setHorizontalAlignment(SwingConstants.CENTER);
        MScanGuiTools.setSize(tmpLabel, 20, 20);
        pp.add(tmpLabel);

        // This 200 matches the default max that setConfig writes when the m/z filter is off.
        mMaxMzEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 200.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMaxMzEdit, 50, 20);
        pp.add(mMaxMzEdit);
        pp.add(Box.createRigidArea(new Dimension(5, 20)));

        /*----------------------------------
         * PTMs panel
         *----------------------------------*/
        mPtmsPanel = new PTMPanel(this.mParentFrame, mPanelWidth, true, true, true);
        // Registered so PTM changes reach panelAction, which currently ignores them.
        mPtmsPanel.addPanelListener(this);

        add(mPtmsPanel);
    }

    private void updateGui()
    {
        if (mEnableAutoconfig)
        {
            // The "Get settings" button is enabled only while the automatic box is unticked. This
            // step is skipped entirely when autoconfig is disabled, so the button keeps the
            // disabled state set by enableAutoConfig.
            mAutoConfigButton.setEnabled(!mAutoConfigCheck.isSelected());
        }

        // getAutoConfig is re-read for each widget; it has no side effects, so the repeated calls
        // give the same result.
        mEnzyme1Combo.setEnabled(!getAutoConfig());
        mEnzyme2Combo.setEnabled(!getAutoConfig());
        mMaxMissedEdit.setEnabled(!getAutoConfig());

        mMassRangeCheck.setEnabled(!getAutoConfig());
        // Range edits need both manual mode and their own ticked check box.
        mMinMassEdit.setEnabled(!getAutoConfig() && mMassRangeCheck.isSelected());
        mMaxMassEdit.setEnabled(!getAutoConfig() && mMassRangeCheck.isSelected());

        mLengthRangeCheck.setEnabled(!getAutoConfig());
        mMinLengthEdit.setEnabled(!getAutoConfig() && mLengthRangeCheck.isSelected());
        mMaxLengthEdit.setEnabled(!getAutoConfig() && mLengthRangeCheck.isSelected());

        // The m/z controls additionally require charge selection, matching panelAction's rule.
        mMzRangeCheck.setEnabled(!getAutoConfig() && mChargeSelectPanel.isSelected());
        mMinMzEdit.setEnabled(!getAutoConfig() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected());
        mMaxMzEdit.setEnabled(!getAutoConfig() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected());

        mChargeSelectPanel.setEnabled(!getAutoConfig());

        // Only fixed-PTM editing is locked in automatic mode; the variable PTM controls are not
        // touched here.
        mPtmsPanel.setFixedPTMsEnabled(!getAutoConfig());

    }
}
