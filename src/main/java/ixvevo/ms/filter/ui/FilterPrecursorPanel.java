/*
 * Swing panel that lets the user set up precursor-ion filtering: rows of checkboxes with min/max
 * number edits for mass, m/z and RT, a single intensity threshold, a charge selector, and a hidden
 * bad-charge checkbox. getFilterConfig copies the widget state into a QueriesFilterConfig and
 * setFilterConfig pushes a config back into the widgets. Every change of panel enablement or of a
 * filter checkbox goes through changeGui, so a number edit is usable only while the panel is
 * enabled and its own checkbox is ticked. actionPerformed separates events from the inherited
 * mEnableCheck from those of the panel's own controls.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.ui.ChargeSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterPrecursorPanel extends MScanPanel {

    /**
     * The constructor takes the larger of the requested width and this value. The intensity row is
     * always built at this width, while the other rows use mPanelWidth.
     */
    private static final int MIN_WIDTH = 295;

    /**
     * Index 0 ("matching the criteria") maps to mPrecursorFilterDelete = true and index 1 to
     * false, in both getFilterConfig and setFilterConfig.
     */
    private JComboBox mDeleteCombo = null;

    private JCheckBox mMassFilterCheck = null;
    private MScanNumberEdit mMassFilterMinEdit = null;
    private MScanNumberEdit mMassFilterMaxEdit = null;

    private JCheckBox mMzFilterCheck = null;
    private MScanNumberEdit mMzFilterMinEdit = null;
    private MScanNumberEdit mMzFilterMaxEdit = null;

    private JCheckBox mRtFilterCheck = null;
    private MScanNumberEdit mRtFilterMinEdit = null;
    private MScanNumberEdit mRtFilterMaxEdit = null;

    private JCheckBox mIntensityFilterCheck = null;
    private MScanNumberEdit mIntensityFilterEdit = null;

    private ChargeSelectPanel mChargeFilterSelectPanel = null;

    private JCheckBox mBadChargeFilterCheck = null;

    /**
     * A requested width of 250 becomes 295. setParentFrame runs before doGui, which passes
     * mParentFrame to the ChargeSelectPanel it builds.
     */
    public FilterPrecursorPanel(Window parentFrame, int width, boolean enabled) {
        super(Math.max(width, MIN_WIDTH), true, "Precursor ion filter ", true);
        setParentFrame(parentFrame);

        doGui(enabled);
    }

    /**
     * The enable checkbox switches the whole panel through setEnabled. Any other source refreshes
     * the enabling of the edits and is forwarded with notifyAction. In doGui this listener is
     * added to the delete combo, the four filter checkboxes and the intensity edit, but not to the
     * range edits.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == mEnableCheck) {
            setEnabled((mEnableCheck.isSelected()));
        }
        else {
            changeGui();
            notifyAction(event);
        }
    }

    /**
     * Each sub-filter flag is ANDed with the panel's enabled state, and its range or threshold is
     * written only when that flag is true, so a disabled filter leaves the config's previous
     * values in place. mIntensityFilterLog is read from the config and never set here, so the
     * caller must set it beforehand. With log mode on, a threshold of 1000 is stored as 3 and 0 as
     * negative infinity.
     */
    public void getFilterConfig(QueriesFilterConfig filterConfig) {
        filterConfig.mPrecursorFilter = this.isEnabled();
        filterConfig.mPrecursorFilterDelete = (mDeleteCombo.getSelectedIndex() == 0);

        filterConfig.mMassFilter = filterConfig.mPrecursorFilter && this.isMassFilterSelected();
        if (filterConfig.mMassFilter) filterConfig.mMassFilterRange = this.getMassFilterRange();
        filterConfig.mMzFilter = filterConfig.mPrecursorFilter && this.isMzFilterSelected();
        if (filterConfig.mMzFilter) filterConfig.mMzFilterRange = this.getMzFilterRange();
        filterConfig.mRtFilter = filterConfig.mPrecursorFilter && this.isRtFilterSelected();
        if (filterConfig.mRtFilter) filterConfig.mRtFilterRange = this.getRtFilterRange();
        filterConfig.mIntensityFilter = filterConfig.mPrecursorFilter && this.isIntensityFilterSelected();
        if (filterConfig.mIntensityFilter) {
            filterConfig.mIntensityFilterThreshold = this.getIntensityFilterThreshold();
            if (filterConfig.mIntensityFilterLog) {
                filterConfig.mIntensityFilterThreshold = (filterConfig.mIntensityFilterThreshold == 0)
                                                         ? Double.NEGATIVE_INFINITY
                                                         : Math.log10(filterConfig.mIntensityFilterThreshold);
            }
        }
        filterConfig.mChargeFilter = filterConfig.mPrecursorFilter && this.isChargeFilterSelected();
        if (filterConfig.mChargeFilter) filterConfig.mChargeFilterRange = this.getChargeFilterRange();
        // Unlike the other flags, this one is not ANDed with mPrecursorFilter. It depends only on
        // the charge selection and the hidden checkbox.
        filterConfig.mBadChargeFilter = this.isBadChargeFilterSelected();
    }

    public boolean isMassFilterSelected() {
        return mMassFilterCheck.isSelected();
    }

    public double[] getMassFilterRange() {
        return new double[]{mMassFilterMinEdit.getValue(), mMassFilterMaxEdit.getValue()};
    }

    public boolean isMzFilterSelected() {
        return mMzFilterCheck.isSelected();
    }

    public double[] getMzFilterRange() {
        return new double[]{mMzFilterMinEdit.getValue(), mMzFilterMaxEdit.getValue()};
    }

    public boolean isRtFilterSelected() {
        return mRtFilterCheck.isSelected();
    }

    public double[] getRtFilterRange() {
        return new double[]{mRtFilterMinEdit.getValue(), mRtFilterMaxEdit.getValue()};
    }

    public boolean isIntensityFilterSelected() {
        return mIntensityFilterCheck.isSelected();
    }

    public double getIntensityFilterThreshold() {
        return mIntensityFilterEdit.getValue();
    }

    public boolean isChargeFilterSelected() {
        return mChargeFilterSelectPanel.isSelected();
    }

    public int[] getChargeFilterRange() {
        return mChargeFilterSelectPanel.getSelectedCharges();
    }

    /**
     * True only when the charge filter is also selected, so ticking the hidden checkbox alone has
     * no effect.
     */
    public boolean isBadChargeFilterSelected() {
        return isChargeFilterSelected() && mBadChargeFilterCheck.isSelected();
    }

    /**
     * After the superclass changes state, changeGui re-derives every edit's enabled state, so the
     * edits follow the panel even when their checkboxes stay ticked.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        notifyDisabled();
        changeGui();
    }

    /**
     * setEnabled runs before the sub-filter setters, and each of those setters calls changeGui, so
     * the final enabling matches both the panel and each checkbox. Ranges are written whatever the
     * flags say, so every range array in the config must be non-null and hold at least two
     * elements, or an exception is thrown.
     */
    public void setFilterConfig(QueriesFilterConfig filterConfig) {
        this.mDeleteCombo.setSelectedIndex(filterConfig.mPrecursorFilterDelete ? 0 : 1);
        this.setEnabled(filterConfig.mPrecursorFilter);

        this.setMassFilterSelected(filterConfig.mMassFilter);
        this.setMassFilterRange(filterConfig.mMassFilterRange);
        this.setMzFilterSelected(filterConfig.mMzFilter);
        this.setMzFilterRange(filterConfig.mMzFilterRange);
        this.setRtFilterSelected(filterConfig.mRtFilter);
        this.setRtFilterRange(filterConfig.mRtFilterRange);
        this.setIntensityFilterSelected(filterConfig.mIntensityFilter);
        // The config holds a log10 value only when mIntensityFilterLog is set; otherwise the
        // threshold is shown unchanged.
        if (filterConfig.mIntensityFilterLog) {
            // This is the inverse of the log conversion in getFilterConfig: 3 shows as 1000, and
            // -1 shows as 0.1. Negative infinity reads back as 0.
            this.setIntensityFilterThreshold(
                    filterConfig.mIntensityFilterThreshold == Double.NEGATIVE_INFINITY
                    ? 0D
                    : Math.pow(10D, filterConfig.mIntensityFilterThreshold));
        }
        else {
            this.setIntensityFilterThreshold(filterConfig.mIntensityFilterThreshold);
        }
        this.setChargeFilterSelected(filterConfig.mChargeFilter);
        this.setChargeFilterRange(filterConfig.mChargeFilterRange);
        this.setBadChargeFilterSelected(filterConfig.mBadChargeFilter);
    }

    public void setMassFilterSelected(boolean selected) {
        mMassFilterCheck.setSelected(selected);
        changeGui();
    }

    /**
     * range[0] goes to the minimum edit and range[1] to the maximum edit; nothing here checks that
     * min does not exceed max. The m/z and RT setters follow the same layout.
     */
    public void setMassFilterRange(double[] range) {
        mMassFilterMinEdit.setValue(range[0]);
        mMassFilterMaxEdit.setValue(range[1]);
    }

    public void setMzFilterSelected(boolean selected) {
        mMzFilterCheck.setSelected(selected);
        changeGui();
    }

    public void setMzFilterRange(double[] range) {
        mMzFilterMinEdit.setValue(range[0]);
        mMzFilterMaxEdit.setValue(range[1]);
    }

    public void setRtFilterSelected(boolean selected) {
        mRtFilterCheck.setSelected(selected);
        changeGui();
    }

    public void setRtFilterRange(double[] range) {
        mRtFilterMinEdit.setValue(range[0]);
        mRtFilterMaxEdit.setValue(range[1]);
    }

    public void setIntensityFilterSelected(boolean selected) {
        mIntensityFilterCheck.setSelected(selected);
        changeGui();
    }

    public void setIntensityFilterThreshold(double threshold) {
        mIntensityFilterEdit.setValue(threshold);
    }

    public void setChargeFilterSelected(boolean selected) {
        mChargeFilterSelectPanel.setSelected(selected);
        changeGui();
    }

    /**
     * The array is handed straight to the charge panel, in the same form getChargeFilterRange
     * returns.
     */
    public void setChargeFilterRange(int[] range) {
        mChargeFilterSelectPanel.setSelectedCharges(range);
    }

    public void setBadChargeFilterSelected(boolean selected) {
        mBadChargeFilterCheck.setSelected(selected);
    }

    /**
     * Builds the rows top to bottom, each a horizontal box panel 25 high. A range row is 3 + 147 +
     * 60 + 20 + 60 = 290 wide, within the 295 minimum.
     */
    private void doGui(boolean enabled) {
        JLabel label = null;
        JPanel panel = null;
        int panelHeight = 25;

        // delete
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(5, 20)));

        MScanGuiTools.setSize(label = new JLabel("Remove precursor ions:"), 145, 20);
        panel.add(label);

        // The combo gets this panel as listener, so changing the delete mode is forwarded through
        // notifyAction.
        mDeleteCombo = new JComboBox<>(new String[] {"matching the criteria", "not matching the criteria"});
        MScanGuiTools.forceHeavyWeight(mDeleteCombo);
        MScanGuiTools.setSize(mDeleteCombo, 140, 20);
        mDeleteCombo.addActionListener(this);
        panel.add(mDeleteCombo);

        // mass filter
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(3, 20)));

        mMassFilterCheck = new JCheckBox("Allowed mass range:");
        MScanGuiTools.setSize(mMassFilterCheck, 147, 20);
        mMassFilterCheck.addActionListener(this);
        panel.add(mMassFilterCheck);

        mMassFilterMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMassFilterMinEdit, 60, 20);
        panel.add(mMassFilterMinEdit);

        MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label);

        mMassFilterMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 4000D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMassFilterMaxEdit, 60, 20);
        panel.add(mMassFilterMaxEdit);

        // m/z filter
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(3, 20)));

        mMzFilterCheck = new JCheckBox("Allowed m/z range:");
        MScanGuiTools.setSize(mMzFilterCheck, 147, 20);
        mMzFilterCheck.addActionListener(this);
        panel.add(mMzFilterCheck);

        mMzFilterMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMzFilterMinEdit, 60, 20);
        panel.add(mMzFilterMinEdit);

        MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label);

        mMzFilterMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 2000D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMzFilterMaxEdit, 60, 20);
        panel.add(mMzFilterMaxEdit);

        // RT filter
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(3, 20)));

        mRtFilterCheck = new JCheckBox("Allowed RT range:");
        MScanGuiTools.setSize(mRtFilterCheck, 147, 20);
        mRtFilterCheck.addActionListener(this);
        panel.add(mRtFilterCheck);

        mRtFilterMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtFilterMinEdit, 60, 20);
        panel.add(mRtFilterMinEdit);

        MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label);

        mRtFilterMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 180D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtFilterMaxEdit, 60, 20);
        panel.add(mRtFilterMaxEdit);

        // intensity filter
        add(panel = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(3, 20)));

        mIntensityFilterCheck = new JCheckBox("Minimum intensity:");
        MScanGuiTools.setSize(mIntensityFilterCheck, 147, 20);
        mIntensityFilterCheck.addActionListener(this);
        panel.add(mIntensityFilterCheck);

        // The 80-wide gap equals the 60-wide min edit plus the 20-wide dash, so the intensity edit
        // starts at 3 + 147 + 80 = 230. That lines it up under the max edits of the range rows.
        panel.add(Box.createRigidArea(new Dimension(80, 20)));

        mIntensityFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0D, 0D, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mIntensityFilterEdit, 60, 20);
        mIntensityFilterEdit.addActionListener(this);
        panel.add(mIntensityFilterEdit);

        // charge filter
        mChargeFilterSelectPanel = new ChargeSelectPanel(mParentFrame, true,
                mPanelWidth, 118, 147, "Allowed charges:");
        add(mChargeFilterSelectPanel);
        // Charges 2 and 3 are preselected until setFilterConfig or setChargeFilterRange replaces
        // them.
        mChargeFilterSelectPanel.setSelectedCharges(new int[] {2, 3});

        // switch for removing spectra with badly estimated charge (kept hidden)
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, panelHeight));
        panel.add(Box.createRigidArea(new Dimension(3, 20)));
        // The row is hidden, so the user cannot change the checkbox. Its state still moves through
        // setFilterConfig and getFilterConfig.
        panel.setVisible(false);

        mBadChargeFilterCheck = new JCheckBox("Remove spectra with badly estimated charge");
        MScanGuiTools.setSize(mBadChargeFilterCheck, 285, 20);
        panel.add(mBadChargeFilterCheck);

        // This call has to come last because it runs changeGui, which reads every widget field.
        // Any field not built yet would still be null and cause a NullPointerException.
        this.setEnabled(enabled);
    }

    /**
     * With the panel enabled and the mass checkbox unticked, both mass edits are disabled;
     * disabling the panel disables all edits whatever their checkboxes say. The charge panel
     * follows only the panel's state. The delete combo and the bad-charge checkbox are not touched
     * here.
     */
    private void changeGui() {
        mMassFilterMinEdit.setEnabled(isEnabled() && mMassFilterCheck.isSelected());
        mMassFilterMaxEdit.setEnabled(isEnabled() && mMassFilterCheck.isSelected());

        mMzFilterMinEdit.setEnabled(isEnabled() && mMzFilterCheck.isSelected());
        mMzFilterMaxEdit.setEnabled(isEnabled() && mMzFilterCheck.isSelected());

        mRtFilterMinEdit.setEnabled(isEnabled() && mRtFilterCheck.isSelected());
        mRtFilterMaxEdit.setEnabled(isEnabled() && mRtFilterCheck.isSelected());

        mIntensityFilterEdit.setEnabled(isEnabled() && mIntensityFilterCheck.isSelected());

        mChargeFilterSelectPanel.setEnabled(isEnabled());
    }
}
