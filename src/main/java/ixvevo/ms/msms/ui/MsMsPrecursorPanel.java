/*
 * Shows a precursor ion's scan number, retention time, mass, m/z and charge, taken from an
 * MsMsQuery. setQuery stores the query and writes its values into the fields. Changing the
 * retention time unit combo calls setQuery again with the stored query, so the time is redisplayed
 * in the chosen unit. getQuery returns the stored query object, not values read back from the edit
 * fields.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsPrecursorPanel extends MScanPanel {

    /**
     * Both constructors use at least this width, and the no-argument constructor uses exactly this
     * value.
     */
    private static final int MIN_WIDTH = 310;
    
    /**
     * Stays null until setQuery is first called. actionPerformed checks for this so a unit change
     * before any query does nothing.
     */
    private MsMsQuery mQuery = null;
    private JTextField mScanEdit = null;
    private MScanNumberEdit mMzEdit = null;
    private MScanNumberEdit mMassEdit = null;
    private MScanNumberEdit mRtEdit = null;    
    private JComboBox<String> mChargeCombo = null;
    private JComboBox<String> mRtCombo = null;
    
    public MsMsPrecursorPanel(int width) {
        super(Math.max(width, MIN_WIDTH), true, "Precursor ion:", false);
        
        doGui();        
    }
    
    public MsMsPrecursorPanel() {
        this(MIN_WIDTH);
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {        
        // Unit changes are handled here and not forwarded to the base class. Events from any other
        // source go to the base class.
        if (ae.getSource() == mRtCombo) {
            // redisplay the retention time in the selected unit
            if (mQuery != null) {
                setQuery(mQuery);
            }
        } else {
            super.actionPerformed(ae);
        }
    }
    
    public MsMsQuery getQuery() {
        return mQuery;
    }
    
    public void setQuery(MsMsQuery query) {
        mQuery = query;
        // The query must be non-null, since its getters are called right away.
        mMassEdit.setValue(mQuery.getMass());
        mMzEdit.setValue(mQuery.getMz());
        // Charge is shown as "+n". A charge outside +1..+10 is not in the non-editable combo, so
        // the combo is left with no selection.
        mChargeCombo.setSelectedIndex(-1);
        mChargeCombo.setSelectedItem("+" + String.valueOf(mQuery.getCharge()));
        // A negative scan number is shown as "-", so a scan of -1 displays "-" and a scan of 0
        // displays "0".
        mScanEdit.setText(mQuery.getScan() >= 0 ? String.valueOf(mQuery.getScan()) : "-");
        // Index 0 of the unit combo is "min" and shows getRt. Index 1 is "sec" and shows
        // getRtInSec.
        mRtEdit.setValue(mRtCombo.getSelectedIndex() == 0 ? mQuery.getRt() : mQuery.getRtInSec());
    }
    
    private void doGui() {
        JPanel panel1 = null;
        JPanel panel2 = null;
        
        // add first panel containing scan data
        add(panel1 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        
        panel1.add(Box.createRigidArea(new Dimension(5, 20)));
        
        JLabel label = null;

        MScanGuiTools.setSize(label = new JLabel("Scan:"), 45, 20);
        panel1.add(label);
        mScanEdit = new JTextField();
        mScanEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        MScanGuiTools.setSize(mScanEdit, 80, 20);
        panel1.add(mScanEdit);
        
        panel1.add(Box.createRigidArea(new Dimension(5, 20)));
        
        panel1.add(Box.createHorizontalGlue());
        
        MScanGuiTools.setSize(label = new JLabel("RT:"), 30, 20);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel1.add(label);
        mRtEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mRtEdit, 80, 20);        
        panel1.add(mRtEdit);

        panel1.add(Box.createRigidArea(new Dimension(5, 20)));
        
        // The item order matters because setQuery picks the time getter by selected index. The
        // listener makes a unit switch redisplay the stored query.
        mRtCombo = new JComboBox<>(new String[] {"min", "sec"});
        mRtCombo.addActionListener(this);
        MScanGuiTools.setSize(mRtCombo, 50, 20);
        panel1.add(mRtCombo);
        
        panel1.add(Box.createRigidArea(new Dimension(5, 20)));
        
        // add second panel containing mass and m/z data
        add(panel2 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

        panel2.add(Box.createRigidArea(new Dimension(5, 20)));

        MScanGuiTools.setSize(label = new JLabel("Mass:"), 45, 20);
        panel2.add(label);
        mMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);
        // Mass and m/z edits both use precision 6.
        mMassEdit.setPrecision(6);
        MScanGuiTools.setSize(mMassEdit, 80, 20);        
        panel2.add(mMassEdit);
        
        panel2.add(Box.createRigidArea(new Dimension(5, 20)));
        
        panel2.add(Box.createHorizontalGlue());
        
        MScanGuiTools.setSize(label = new JLabel("m/z:"), 30, 20);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel2.add(label);
        mMzEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mMzEdit.setPrecision(6);
        MScanGuiTools.setSize(mMzEdit, 80, 20);        
        panel2.add(mMzEdit);

        panel2.add(Box.createRigidArea(new Dimension(5, 20)));
        
        // The items must match the "+" + charge text built in setQuery, or no item is selected.
        mChargeCombo = new JComboBox<>(new String[] {"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10"});
        // Disabled so the charge is display-only.
        mChargeCombo.setEnabled(false);
        MScanGuiTools.setSize(mChargeCombo, 50, 20);
        panel2.add(mChargeCombo);

        panel2.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
