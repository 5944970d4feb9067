/*
 * Builds the assignment-filter section as six rows (score, PSM count, mass error, RT error, decoy
 * and shared peptides), each a checkbox with combos or number edits. Settings move between these
 * widgets and a PeptidesFilterConfig, whose nested QueriesFilterConfig holds the score, mass and
 * RT parts, through paired getFilterConfig and setFilterConfig overloads. Every widget reports to
 * actionPerformed, which for most of them recomputes which controls are editable in changeGui and
 * then forwards the event with notifyAction. Several combos are read back by matching words in
 * their item text but written by index, so item strings and their order must stay in step.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class FilterAssignmentPanel extends MScanPanel {

    //////////////
    //constants
    //////////////

    private static final int MIN_WIDTH = 295;

    /////////////
    //vars
    /////////////

    //with the q-value and PEP scores?
    private boolean mWithQValueAndPep = true;

    //score filter check
    private JCheckBox mScoreFilterCheck = null;

    //score type used by the score filter
    private JComboBox mScoreFilterMethodCombo = null;

    //score filter <=/>=
    private JComboBox mScoreFilterThresholdCombo = null;

    //score threshold
    private MScanNumberEdit mScoreFilterThresholdEdit = null;

    //peptide spectrum match filter
    private JCheckBox mPsmFilterCheck = null;

    //peptide spectrum match filter <=/>=
    private JComboBox mPsmFilterCombo = null;

    //peptide spectrum match filter threshold
    private MScanNumberEdit mPsmFilterEdit = null;

    //filter decoy
    private JCheckBox mDecoyFilterCheck = null;

    //filter decoy mode
    private JComboBox mDecoyFilterCombo = null;

    //mass delta filter check
    private JCheckBox mMassDeltaFilterCheck = null;

    //mass delta filter threshold
    private MScanNumberEdit mMassDeltaFilterEdit = null;

    //mass delta filter unit
    private JComboBox mMassDeltaFilterCombo = null;

    //RT delta filter check
    private JCheckBox mRtDeltaFilterCheck = null;

    //RT delta filter threshold
    private MScanNumberEdit mRtDeltaFilterEdit = null;

    //RT delta filter unit
    private JComboBox mRtDeltaFilterCombo = null;

    //shared peptides filter
    private JCheckBox mSharedFilterCheck = null;

    //shared peptides filter mode
    private JComboBox mSharedFilterCombo = null;

    ///////////////
    //constructors
    ///////////////

    public FilterAssignmentPanel(int width, boolean aEnable, boolean aWithQValueAndPep) {
        // The width is clamped to at least MIN_WIDTH. mWithQValueAndPep is stored before doGui
        // because doGui reads it to choose the score names.
        super(Math.max(width, MIN_WIDTH), true, "Assignment filter ", true);
        mWithQValueAndPep = aWithQValueAndPep;
        doGui(aEnable);
    }

    ///////////////
    //event handler
    ///////////////

    @Override
    public void actionPerformed(ActionEvent e) {
        // The enable checkbox toggles the whole panel; setEnabled then notifies through
        // notifyDisabled and refreshes the sub-controls, so this branch sends no notifyAction.
        if (e.getSource() == mEnableCheck) {
            setEnabled(mEnableCheck.isSelected());
        } else if (e.getSource() == mScoreFilterMethodCombo) {
            //update the score filter threshold when we change the score type
            mScoreFilterThresholdCombo.setSelectedIndex(DbEngineScoring.isStatScore(mScoreFilterMethodCombo.getSelectedIndex()) ? 1 : 0);
            // The threshold edit gets the default for the new score type. With the comparison
            // index chosen above (1 for a statistical score, 0 otherwise), getFilterConfig
            // computes mScoreFilterReverse as false in both cases.
            mScoreFilterThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreFilterMethodCombo.getSelectedIndex()));
            notifyAction(e);
        } else {
            // Any other checkbox, combo or edit may change which sub-controls apply, so enablement
            // is recomputed before the event is passed on.
            changeGui();
            notifyAction(e);
        }
    }

    //////////////
    //getters
    ///////////

    public void getFilterConfig(PeptidesFilterConfig aConfig) {
        // The master flag mirrors the panel's enabled state; the query-level filters are filled
        // next through the QueriesFilterConfig overload.
        aConfig.mAssignmentFilters = isEnabled();
        getFilterConfig(aConfig.mQueriesFilterConfig);
        // Each filter flag is ANDed with isEnabled(), so a disabled panel writes every flag false.
        // Sub-settings are written only when their flag is true; otherwise the config keeps
        // whatever values it already had.
        aConfig.mDecoyFilter = isEnabled() && mDecoyFilterCheck.isSelected();
        if (aConfig.mDecoyFilter) {
            // The mode is read from the item text: only the second item contains "target", giving
            // true, while the decoy item gives false. setFilterConfig maps true back to index 1.
            aConfig.mDecoyFilterDelFromTarget = ((String) mDecoyFilterCombo.getSelectedItem()).indexOf("target") != -1;
        }
        aConfig.mPsmCountFilter = isEnabled() && mPsmFilterCheck.isSelected();
        if (aConfig.mPsmCountFilter) {
            // The edit value is cast to int, so any fraction is dropped.
            aConfig.mPsmCountFilterThreshold = (int) mPsmFilterEdit.getValue();
            // True only for "Max. number of PSMs" at index 1, the same index setFilterConfig
            // selects for true.
            aConfig.mPsmCountFilterDelOverTh = ((String) mPsmFilterCombo.getSelectedItem()).indexOf("Max") != -1;
        }
        aConfig.mSharedFilter = isEnabled() && mSharedFilterCheck.isSelected();
        if (aConfig.mSharedFilter) {
            // True for "Remove shared peptides" at index 0 and false for "Leave only shared
            // peptides", which is the opposite of the index order used by the decoy and PSM
            // combos.
            aConfig.mSharedFilterDel = ((String) mSharedFilterCombo.getSelectedItem()).indexOf("Remove") != -1;
        }
    }

    public void getFilterConfig(QueriesFilterConfig aConfig) {
        aConfig.mScoreFilter = isEnabled() && mScoreFilterCheck.isSelected();
        if (aConfig.mScoreFilter) {
            // The method is stored as the list index and the same index is passed to
            // DbEngineScoring, so the order of getScoreNames must match the indices
            // DbEngineScoring interprets.
            aConfig.mScoreFilterScoreMethod = mScoreFilterMethodCombo.getSelectedIndex();
            aConfig.mScoreFilterScoreThreshold = mScoreFilterThresholdEdit.getValue();
            boolean statScore = DbEngineScoring.isStatScore(aConfig.mScoreFilterScoreMethod);
            // Reverse is true when the chosen bound is "Min." with a statistical score or "Max."
            // with any other score. For example, a statistical score with "Min." gives true, while
            // a non-statistical score with "Min." gives false.
            aConfig.mScoreFilterReverse =
                    (mScoreFilterThresholdCombo.getSelectedIndex() == 0 && statScore) || (mScoreFilterThresholdCombo.getSelectedIndex() == 1 && !statScore);
        }
        aConfig.mMassDeltaFilter = isEnabled() && mMassDeltaFilterCheck.isSelected();
        if (aConfig.mMassDeltaFilter) {
            aConfig.mMassDeltaFilterThreshold = mMassDeltaFilterEdit.getValue();
            // The unit is saved as the combo index, so its meaning follows the order of
            // MassTools.getMMDUnitNames; the RT unit below works the same way with
            // RTTools.getUnitNames.
            aConfig.mMassDeltaFilterUnit = mMassDeltaFilterCombo.getSelectedIndex();
        }
        aConfig.mRtDeltaFilter = isEnabled() && mRtDeltaFilterCheck.isSelected();
        if (aConfig.mRtDeltaFilter) {
            aConfig.mRtDeltaFilterThreshold = mRtDeltaFilterEdit.getValue();
            aConfig.mRtDeltaFilterUnit = mRtDeltaFilterCombo.getSelectedIndex();
        }
    }

    //////////////
    //setters
    ///////////

    @Override
    public void setEnabled(boolean aEnabled) {
        //update enable/disable gui
        super.setEnabled(aEnabled);

        //notify listeners
        notifyDisabled();

        //individual enable
        changeGui();
    }

    /**
     * Inverse of getFilterConfig: the query-level settings are applied first, then the decoy, PSM
     * and shared rows, and the master enable state comes last.
     */
    public void setFilterConfig(PeptidesFilterConfig aConfig) {
        setFilterConfig(aConfig.mQueriesFilterConfig);
        mDecoyFilterCheck.setSelected(aConfig.mDecoyFilter);
        // Index 1 is the target item, the one getFilterConfig maps to true.
        mDecoyFilterCombo.setSelectedIndex(aConfig.mDecoyFilterDelFromTarget ? 1 : 0);
        mPsmFilterCheck.setSelected(aConfig.mPsmCountFilter);
        mPsmFilterEdit.setValue(aConfig.mPsmCountFilterThreshold);
        mPsmFilterCombo.setSelectedIndex(aConfig.mPsmCountFilterDelOverTh ? 1 : 0);
        mSharedFilterCheck.setSelected(aConfig.mSharedFilter);
        // Unlike the other combos, true selects index 0 here because the "Remove" item comes
        // first.
        mSharedFilterCombo.setSelectedIndex(aConfig.mSharedFilterDel ? 0 : 1);
        // JCheckBox.setSelected fires no action event, so sub-control enablement is refreshed
        // explicitly; setEnabled below then applies the master flag and refreshes again.
        changeGui();

        //enable/disable gui
        setEnabled(aConfig.mAssignmentFilters);
    }

    public void setFilterConfig(QueriesFilterConfig aConfig) {
        mScoreFilterCheck.setSelected(aConfig.mScoreFilter);
        // Setting this selection fires actionPerformed, which overwrites the threshold and
        // comparison with the method's defaults. The threshold edit and combo are therefore set
        // after this line, or the saved values would be lost.
        mScoreFilterMethodCombo.setSelectedIndex(aConfig.mScoreFilterScoreMethod);
        mScoreFilterThresholdEdit.setValue(aConfig.mScoreFilterScoreThreshold);
        boolean statScore = DbEngineScoring.isStatScore(aConfig.mScoreFilterScoreMethod);
        // Inverse of the reverse rule in getFilterConfig: index 0 ("Min.") when reverse and
        // statistical are both false or both true, otherwise index 1. For example, reverse true
        // with a statistical score gives 0, which reads back as reverse true.
        mScoreFilterThresholdCombo.setSelectedIndex(((!aConfig.mScoreFilterReverse && !statScore) || (aConfig.mScoreFilterReverse && statScore)) ? 0 : 1);
        mMassDeltaFilterCheck.setSelected(aConfig.mMassDeltaFilter);
        mMassDeltaFilterEdit.setValue(aConfig.mMassDeltaFilterThreshold);
        mMassDeltaFilterCombo.setSelectedIndex(aConfig.mMassDeltaFilterUnit);
        mRtDeltaFilterCheck.setSelected(aConfig.mRtDeltaFilter);
        mRtDeltaFilterEdit.setValue(aConfig.mRtDeltaFilterThreshold);
        mRtDeltaFilterCombo.setSelectedIndex(aConfig.mRtDeltaFilterUnit);
        // The master enable state is left alone here; the PeptidesFilterConfig overload applies
        // it.
        changeGui();
    }

    /////////////////////////
    //danger zone: Gui code
    /////////////////////////

    private void doGui(boolean aEnable) {
        JComponent dummy = null;

        ///////////////////////////////////////////
        //score filter
        ///////////////////////////////////////////

        JPanel s_f;
        // Score row: checkbox, Min./Max. comparison, score type, then the threshold edit. Each
        // widget reports to this panel's actionPerformed.
        add(s_f = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        s_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mScoreFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mScoreFilterCheck, 18, 20);
        mScoreFilterCheck.addActionListener(this);
        s_f.add(mScoreFilterCheck);
        mScoreFilterThresholdCombo = new JComboBox(new String[]{"Min.", "Max."});
        MScanGuiTools.setSize(mScoreFilterThresholdCombo, 65, 20);
        MScanGuiTools.forceHeavyWeight(mScoreFilterThresholdCombo);
        mScoreFilterThresholdCombo.addActionListener(this);
        s_f.add(mScoreFilterThresholdCombo);
        s_f.add(Box.createRigidArea(new Dimension(5, 20)));
        mScoreFilterMethodCombo = new JComboBox(DbEngineScoring.getScoreNames(mWithQValueAndPep));
        MScanGuiTools.setSize(mScoreFilterMethodCombo, 120, 20);
        MScanGuiTools.forceHeavyWeight(mScoreFilterMethodCombo);
        mScoreFilterMethodCombo.addActionListener(this);
        s_f.add(mScoreFilterMethodCombo);
        s_f.add(Box.createRigidArea(new Dimension(20, 20)));
        mScoreFilterThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 20, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mScoreFilterThresholdEdit, 60, 20);
        mScoreFilterThresholdEdit.addActionListener(this);
        s_f.add(mScoreFilterThresholdEdit);

        //PSM count filter
        JPanel t_f;
        add(t_f = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        t_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mPsmFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mPsmFilterCheck, 18, 20);
        mPsmFilterCheck.addActionListener(this);
        t_f.add(mPsmFilterCheck);
        // getFilterConfig looks for "Max" in the selected text, and only the second item contains
        // it.
        mPsmFilterCombo = new JComboBox(new String[]{"Min. number of PSMs", "Max. number of PSMs"});
        MScanGuiTools.setSize(mPsmFilterCombo, 190, 20);
        MScanGuiTools.forceHeavyWeight(mPsmFilterCombo);
        mPsmFilterCombo.addActionListener(this);
        t_f.add(mPsmFilterCombo);
        t_f.add(Box.createRigidArea(new Dimension(20, 20)));
        mPsmFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, Integer.MAX_VALUE);
        MScanGuiTools.setSize(mPsmFilterEdit, 60, 20);
        mPsmFilterEdit.addActionListener(this);
        t_f.add(mPsmFilterEdit);

        //mass delta filter
        JPanel m_f;
        // The mass and RT rows are built with MIN_WIDTH, whereas the other rows use mPanelWidth.
        add(m_f = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, 25));
        m_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mMassDeltaFilterCheck = new JCheckBox("Maximum mass error:");
        MScanGuiTools.setSize(mMassDeltaFilterCheck, 147, 20);
        mMassDeltaFilterCheck.addActionListener(this);
        m_f.add(mMassDeltaFilterCheck);
        mMassDeltaFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMassDeltaFilterEdit, 60, 20);
        mMassDeltaFilterEdit.addActionListener(this);
        m_f.add(mMassDeltaFilterEdit);
        m_f.add(Box.createRigidArea(new Dimension(20, 20)));
        mMassDeltaFilterCombo = new JComboBox(MassTools.getMMDUnitNames());
        MScanGuiTools.setSize(mMassDeltaFilterCombo, 60, 20);
        MScanGuiTools.forceHeavyWeight(mMassDeltaFilterCombo);
        mMassDeltaFilterCombo.addActionListener(this);
        m_f.add(mMassDeltaFilterCombo);

        //RT delta filter
        JPanel r_f;
        add(r_f = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, 25));
        r_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mRtDeltaFilterCheck = new JCheckBox("Maximum RT error:");
        MScanGuiTools.setSize(mRtDeltaFilterCheck, 147, 20);
        mRtDeltaFilterCheck.addActionListener(this);
        r_f.add(mRtDeltaFilterCheck);
        mRtDeltaFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtDeltaFilterEdit, 60, 20);
        mRtDeltaFilterEdit.addActionListener(this);
        r_f.add(mRtDeltaFilterEdit);
        r_f.add(Box.createRigidArea(new Dimension(20, 20)));
        mRtDeltaFilterCombo = new JComboBox(RTTools.getUnitNames());
        MScanGuiTools.setSize(mRtDeltaFilterCombo, 60, 20);
        MScanGuiTools.forceHeavyWeight(mRtDeltaFilterCombo);
        mRtDeltaFilterCombo.addActionListener(this);
        r_f.add(mRtDeltaFilterCombo);

        //decoy filter
        JPanel d_f;
        add(d_f = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        d_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mDecoyFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mDecoyFilterCheck, 18, 20);
        mDecoyFilterCheck.addActionListener(this);
        d_f.add(mDecoyFilterCheck);
        // getFilterConfig checks for "target" in the text while setFilterConfig selects by index,
        // so renaming or reordering these strings changes the saved decoy mode.
        mDecoyFilterCombo = new JComboBox(new String[]{"Remove assignments from decoy database", "Remove assignments from target database"});
        MScanGuiTools.setSize(mDecoyFilterCombo, 270, 20);
        MScanGuiTools.forceHeavyWeight(mDecoyFilterCombo);
        mDecoyFilterCombo.addActionListener(this);
        d_f.add(mDecoyFilterCombo);

        //shared peptides filter
        JPanel p_f;
        add(p_f = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        p_f.add(Box.createRigidArea(new Dimension(3, 20)));
        mSharedFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mSharedFilterCheck, 18, 20);
        mSharedFilterCheck.addActionListener(this);
        p_f.add(mSharedFilterCheck);
        // getFilterConfig tests for "Remove" in the selected text, so only the first item may
        // contain that word.
        mSharedFilterCombo = new JComboBox(new String[]{"Remove shared peptides", "Leave only shared peptides"});
        MScanGuiTools.setSize(mSharedFilterCombo, 270, 20);
        MScanGuiTools.forceHeavyWeight(mSharedFilterCombo);
        mSharedFilterCombo.addActionListener(this);
        p_f.add(mSharedFilterCombo);

        //enable gui
        setEnabled(aEnable);
        changeGui();
    }

    /**
     * Each sub-control is editable only when the panel is enabled and its row's checkbox is
     * ticked; the checkboxes themselves are not changed here. Because it reads isEnabled(),
     * setEnabled calls it after super.setEnabled.
     */
    private void changeGui() {
        mScoreFilterMethodCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
        mScoreFilterThresholdCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
        mScoreFilterThresholdEdit.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
        mDecoyFilterCombo.setEnabled(isEnabled() && mDecoyFilterCheck.isSelected());
        mPsmFilterCombo.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
        mPsmFilterEdit.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
        mMassDeltaFilterCombo.setEnabled(isEnabled() && mMassDeltaFilterCheck.isSelected());
        mMassDeltaFilterEdit.setEnabled(isEnabled() && mMassDeltaFilterCheck.isSelected());
        mRtDeltaFilterCombo.setEnabled(isEnabled() && mRtDeltaFilterCheck.isSelected());
        mRtDeltaFilterEdit.setEnabled(isEnabled() && mRtDeltaFilterCheck.isSelected());
        mSharedFilterCombo.setEnabled(isEnabled() && mSharedFilterCheck.isSelected());
    }


}
