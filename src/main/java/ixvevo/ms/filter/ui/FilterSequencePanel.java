/*
 * Builds a titled panel of peptide-sequence filters: enzyme specificity, missed cleavages, and a
 * length range, plus a shared enzyme selector, and copies their state to and from a
 * PeptidesFilterConfig. doGui lays out four rows of controls, and changeGui enables each group
 * only while the panel is enabled and its checkbox is selected. The enzyme combo is enabled while
 * either the specificity filter or the missed-cleavage filter is checked. Control events reach
 * actionPerformed: the enable toggle goes to setEnabled, an enzyme change only updates the
 * tooltip, and anything else refreshes enabling and is forwarded through notifyAction.
 * setFilterConfig pushes a config into the controls and finishes by applying its panel-enabled
 * flag.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * GUI Panel for peptide sequence based filters configuration
 */
@SuppressWarnings("serial")
public class FilterSequencePanel extends MScanPanel {
    
    /**
     * Floor for the panel width; the constructor uses max(width, 295).
     */
    private final static int MIN_WIDTH = 295;
    
    private JCheckBox mLengthFilterCheck = null;
    private MScanNumberEdit mLengthFilterMinEdit = null;
    private MScanNumberEdit mLengthFilterMaxEdit = null;
    private JCheckBox mCleavageFilterCheck = null;
    private JComboBox mCleavageFilterCombo = null;
    private MScanNumberEdit mCleavageFilterEdit = null;
    /**
     * Lists the names from EnzymeMap.getNames(true); its selected name is looked up again in
     * EnzymeMap whenever the config is read.
     */
    private JComboBox mEnzymeFilterCombo = null;
    private JLabel mEnzymeFilterLabel = null;  
    private JCheckBox mEnzymeSpecFilterCheck = null;
    private JComboBox mEnzymeSpecFilterDelCombo = null;
    private JComboBox mEnzymeSpecFilterTypeCombo = null;

    public FilterSequencePanel(int width, boolean enabled) {
        super(Math.max(width,MIN_WIDTH),true,"Sequence filter ",true);
        doGui(enabled); 
    }     
    
    // listen for action events
    public void actionPerformed(ActionEvent e) {
        // check filters panel enable
        if (e.getSource()==mEnableCheck) {
            // The enable checkbox drives the whole panel through the overridden setEnabled.
            setEnabled(mEnableCheck.isSelected());
        }
        else if (e.getSource()==mEnzymeFilterCombo) {
            // set tool tip text
            Enzyme enz = EnzymeMap.getEnzyme((String)mEnzymeFilterCombo.getSelectedItem());
            // A null lookup or the "None" entry leaves the tooltip unchanged, so it keeps the
            // previous enzyme's description.
            if (enz!=null&&!enz.getName().equals("None")) {
               // This branch does not call notifyAction; the enzyme choice is read only when
               // getFilterConfig is called.
               mEnzymeFilterCombo.setToolTipText(enz.toHtmlString());
            }
        }
        else {
            // Enabling is refreshed before the event is passed on, so listeners see the current
            // state.
            changeGui();
            notifyAction(e);
        } 
    }
    
    public void getFilterConfig(PeptidesFilterConfig config) {   
        
        // The enzyme is copied even when the panel or both enzyme-based filters are off, unlike
        // the other settings below.
        config.mSequenceFilters = isEnabled();
        // enzyme
        config.mEnzyme = EnzymeMap.getEnzyme((String)mEnzymeFilterCombo.getSelectedItem());
        // enzyme spec filter config
        config.mEnzymeSpecFilter = isEnabled()&&mEnzymeSpecFilterCheck.isSelected();
        // Details are written only for an active filter; otherwise the config's previous values
        // stay.
        if (config.mEnzymeSpecFilter) {
            // Stored as the combo index into PeptidesFilterConfig.ENZYME_FILTER_STR, so the stored
            // value and that array must keep the same order.
            config.mEnzymeSpecFilterType = mEnzymeSpecFilterTypeCombo.getSelectedIndex();
            // True for "Remove with" (index 1) and false for "Leave with" (index 0), matching the
            // index that setFilterConfig selects.
            config.mEnzymeSpecFilterDel = 
                ((String)mEnzymeSpecFilterDelCombo.getSelectedItem()).indexOf("Remove")!=-1;            
        }
        // length filter config
        config.mLengthFilter = isEnabled()&&mLengthFilterCheck.isSelected();
        if (config.mLengthFilter) {
            // A new two-element array {min, max} is built from the edits as they stand; the two
            // values are not compared with each other here.
            config.mLengthFilterRange = new int[] {
                    (int)mLengthFilterMinEdit.getValue(),
                    (int)mLengthFilterMaxEdit.getValue() };
        }
        // missed cleavage filter config
        config.mMissedCleavagesFilter = isEnabled()&&mCleavageFilterCheck.isSelected();
        if (config.mMissedCleavagesFilter) {            
            config.mMissedCleavagesFilterThreshold = 
                (int)mCleavageFilterEdit.getValue();
            // Text test on "Max": "Max. missed cleavages" is index 1, and "Min. missed cleavages"
            // is index 0.
            config.mMissedCleavagesFilterDelOverTh = 
                ((String)mCleavageFilterCombo.getSelectedItem()).indexOf("Max")!=-1;
        }       
    }       
    
    public void setEnabled(boolean flag) {
        // After the base state changes, listeners are notified and the child controls are
        // re-enabled or disabled.
        super.setEnabled(flag);
        // notify filter panel about enable/disable action
        notifyDisabled();
        changeGui();
    }

    /**
     * Requires config.mEnzyme to be non-null and mLengthFilterRange to hold at least two entries;
     * mEnzymeSpecFilterType must be a valid combo index, or JComboBox.setSelectedIndex throws
     * IllegalArgumentException.
     */
    public void setFilterConfig(PeptidesFilterConfig config) {   
        // change enzyme spec filter gui elements
        mEnzymeFilterCombo.setSelectedItem(config.mEnzyme.getName());
        
        mEnzymeSpecFilterCheck.setSelected(config.mEnzymeSpecFilter);
        // Each setSelectedIndex call here fires an action event, which runs changeGui and
        // notifyAction through actionPerformed while the config is still being loaded.
        mEnzymeSpecFilterDelCombo.setSelectedIndex(
                config.mEnzymeSpecFilterDel ? 1 : 0);
        mEnzymeSpecFilterTypeCombo.setSelectedIndex(
                config.mEnzymeSpecFilterType);  
        // change length filter gui elements
        mLengthFilterCheck.setSelected(config.mLengthFilter);
        mLengthFilterMinEdit.setValue(config.mLengthFilterRange[0]);
        mLengthFilterMaxEdit.setValue(config.mLengthFilterRange[1]);
        // change cleavage filter gui elements 
        mCleavageFilterCheck.setSelected(config.mMissedCleavagesFilter);
        mCleavageFilterEdit.setValue(config.mMissedCleavagesFilterThreshold);
        mCleavageFilterCombo.setSelectedIndex(
                config.mMissedCleavagesFilterDelOverTh ? 1 : 0);
        // setEnabled below runs changeGui again, so the final enabling matches the restored panel
        // flag.
        changeGui();
        // enable filter panel if necessary
        setEnabled(config.mSequenceFilters);
    }
    
    private void doGui(boolean enable) {
        FlowLayout flow1 = null, flow2 = null;
        JPanel panel;
            
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // enzyme spec filter parameters
        // spacing
        panel.add(Box.createRigidArea(new Dimension(5,20)));
        mEnzymeFilterLabel = new JLabel("Select enzyme:");
        MScanGuiTools.setSize(mEnzymeFilterLabel,100,20);
        panel.add(mEnzymeFilterLabel);
        panel.add(Box.createHorizontalGlue());
        // getNames(true) supplies the entries; actionPerformed treats a "None" entry specially
        // when setting the tooltip.
        mEnzymeFilterCombo = new JComboBox(EnzymeMap.getNames(true));        
        MScanGuiTools.setSize(mEnzymeFilterCombo,140,20);
        MScanGuiTools.forceHeavyWeight(mEnzymeFilterCombo);
        mEnzymeFilterCombo.addActionListener(this);
        // Called after the listener is attached, so the initial selection already sets the tooltip
        // through actionPerformed.
        mEnzymeFilterCombo.setSelectedIndex(0);
        panel.add(mEnzymeFilterCombo);  
        // spacing
        panel.add(Box.createRigidArea(new Dimension(5,20)));
        
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
        // enzyme spec filter parameters          
        mEnzymeSpecFilterCheck = new JCheckBox();    
        MScanGuiTools.setSize(mEnzymeSpecFilterCheck,18,20);
        mEnzymeSpecFilterCheck.addActionListener(this);
        panel.add(mEnzymeSpecFilterCheck);
        mEnzymeSpecFilterDelCombo = new JComboBox(
                new String[] {"Leave with","Remove with"});
        MScanGuiTools.setSize(mEnzymeSpecFilterDelCombo,120,20);
        MScanGuiTools.forceHeavyWeight(mEnzymeSpecFilterDelCombo);
        mEnzymeSpecFilterDelCombo.addActionListener(this);
        panel.add(mEnzymeSpecFilterDelCombo);
        panel.add(Box.createHorizontalGlue());
        mEnzymeSpecFilterTypeCombo = new JComboBox(
                PeptidesFilterConfig.ENZYME_FILTER_STR);
        MScanGuiTools.setSize(mEnzymeSpecFilterTypeCombo,140,20);
        MScanGuiTools.forceHeavyWeight(mEnzymeSpecFilterTypeCombo);
        mEnzymeSpecFilterTypeCombo.addActionListener(this);
        panel.add(mEnzymeSpecFilterTypeCombo);
        // spacing
        panel.add(Box.createRigidArea(new Dimension(5,20)));
        
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
        
        // missed cleavage filter parameters          
        mCleavageFilterCheck = new JCheckBox("");    
        MScanGuiTools.setSize(mCleavageFilterCheck,18,20);
        mCleavageFilterCheck.addActionListener(this);
        panel.add(mCleavageFilterCheck);
        mCleavageFilterCombo = new JComboBox(new String[] {
                "Min. missed cleavages","Max. missed cleavages"});
        MScanGuiTools.setSize(mCleavageFilterCombo,190,20);        
        MScanGuiTools.forceHeavyWeight(mCleavageFilterCombo);
        // Set before the listener is attached, so the default "Max." choice fires no notification.
        mCleavageFilterCombo.setSelectedIndex(1); // default
        mCleavageFilterCombo.addActionListener(this);
        panel.add(mCleavageFilterCombo);
        panel.add(Box.createHorizontalGlue());
        // Integer edit starting at 1, limited to 0..Integer.MAX_VALUE.
        mCleavageFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT,1, 0,Integer.MAX_VALUE);
        MScanGuiTools.setSize(mCleavageFilterEdit,60,20);
        mCleavageFilterEdit.addActionListener(this);
        panel.add(mCleavageFilterEdit);
        // spacing
        panel.add(Box.createRigidArea(new Dimension(5,20)));
        
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
        
        // peptide length filter parameters       
        mLengthFilterCheck = new JCheckBox("Length range:");
        MScanGuiTools.setSize(mLengthFilterCheck,100,20);
        mLengthFilterCheck.addActionListener(this);
        panel.add(mLengthFilterCheck);            
            
        panel.add(Box.createHorizontalGlue());
        // The two length edits have no action listeners, so typing in them triggers no refresh or
        // notification; their values are read only in getFilterConfig.
        mLengthFilterMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT,0, 0,Integer.MAX_VALUE);
        MScanGuiTools.setSize(mLengthFilterMinEdit,60,20);
        panel.add(mLengthFilterMinEdit);            
        JLabel label = new JLabel("-");
        MScanGuiTools.setSize(label,20,20);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label);
        // The default range is 0 to 100.
        mLengthFilterMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT,100,0,Integer.MAX_VALUE);
        MScanGuiTools.setSize(mLengthFilterMaxEdit,60,20);
        panel.add(mLengthFilterMaxEdit);            
        // spacing
        panel.add(Box.createRigidArea(new Dimension(5,20)));

        // end of sequence filters creation
        setEnabled(enable);
        // setEnabled above already ran changeGui; this repeats it.
        changeGui();
    }
    
    private void changeGui() {
        // enzyme filter        
        mEnzymeFilterCombo.setEnabled(isEnabled()&&
                (mCleavageFilterCheck.isSelected()||
                mEnzymeSpecFilterCheck.isSelected()));
        // enzyme specificity filter
        mEnzymeSpecFilterDelCombo.setEnabled(isEnabled()&&mEnzymeSpecFilterCheck.isSelected());
        mEnzymeSpecFilterTypeCombo.setEnabled(isEnabled()&&mEnzymeSpecFilterCheck.isSelected());

        // length filter
        mLengthFilterMinEdit.setEnabled(isEnabled()&&mLengthFilterCheck.isSelected());
        mLengthFilterMaxEdit.setEnabled(isEnabled()&&mLengthFilterCheck.isSelected());

        // missed cleavage filter
        mCleavageFilterCombo.setEnabled(isEnabled()&&mCleavageFilterCheck.isSelected());
        mCleavageFilterEdit.setEnabled(isEnabled()&&mCleavageFilterCheck.isSelected());
    }
  
}
