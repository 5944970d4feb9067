/*
 * Builds a titled panel of two optional count filters, one on sample count and one on group count,
 * each with a direction choice and an integer threshold, and moves their state to and from a
 * FilterConfig. doGui creates the controls once, and changeGui then re-derives which controls are
 * enabled from the panel's enabled state, the checkboxes and the stored counts. setFilterConfig
 * must supply the sample and group counts before either checkbox can be enabled, because both
 * counts start at -1. getFilterConfig reads the controls back, and actionPerformed forwards every
 * control change other than the panel's enable toggle through notifyAction.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * GUI Panel for sample and group count based filters configuration
 */
@SuppressWarnings("serial")
public class FilterSamplesPanel extends MScanPanel { 
    
    /**
     * Floor for the panel width; the constructor passes max(width, 295), so a request of 200 still
     * builds a 295-wide panel.
     */
    private final static int MIN_WIDTH = 295;
    
    private JCheckBox mSampleFilterCheck = null;
    private JComboBox mSampleFilterCombo = null;
    private MScanNumberEdit mSampleFilterEdit = null;
    private JCheckBox mGroupFilterCheck = null;
    private JComboBox mGroupFilterCombo = null;
    private MScanNumberEdit mGroupFilterEdit = null;
    
    /**
     * Number of samples last passed to setFilterConfig; -1 until then, which keeps the sample
     * checkbox disabled in changeGui because the test is count > 1.
     */
    private int mSamplesCount = -1;
    /**
     * Same role as mSamplesCount for groups.
     */
    private int mGroupsCount = -1;   
    
    public FilterSamplesPanel(int width, boolean enabled) {
        super(Math.max(width,MIN_WIDTH),true,"Samples & groups filter ",true);
        doGui(enabled); 
    }     
    
    public void actionPerformed(ActionEvent e) {
        // check filters panel enable
        if (e.getSource()==mEnableCheck) {
            // The enable checkbox drives the whole panel through the overridden setEnabled, which
            // also refreshes the child controls.
            setEnabled(mEnableCheck.isSelected());
        }  
        else {
            // Enabling is refreshed before listeners are notified, so they see the new control
            // state.
            changeGui();
            notifyAction(e);
        } 
    }
    
    public void getFilterConfig(FilterConfig config) {    
        // Each filter flag below is true only if the panel is enabled and its own checkbox is
        // selected.
        config.mSamplesAndGroupsFilters = isEnabled();
        // sample number filter config
        config.mSampleCountFilter = isEnabled() && mSampleFilterCheck.isSelected();      
        // Threshold and direction are written only for an active filter; otherwise the fields keep
        // whatever values the config already held.
        if (config.mSampleCountFilter) {
            config.mSampleCountFilterThreshold = (int)mSampleFilterEdit.getValue();
            // Direction comes from the combo text: "Maximum number of samples" (index 1) gives
            // true, and "Minimum…" (index 0) gives false, matching the index that setFilterConfig
            // selects.
            config.mSampleCountFilterDelOverTh = 
                ((String)mSampleFilterCombo.getSelectedItem()).indexOf("Maximum")!=-1;
        }
        // group number filter config
        config.mGroupCountFilter = isEnabled() && mGroupFilterCheck.isSelected();
        if (config.mGroupCountFilter) {
            config.mGroupCountFilterThreshold = (int)mGroupFilterEdit.getValue();
            config.mGroupCountFilterDelOverTh = 
                ((String)mGroupFilterCombo.getSelectedItem()).indexOf("Maximum")!=-1;
        }
    }       
    
    public void setEnabled(boolean flag) {
        // After the base state changes, listeners are told and the child controls are re-enabled
        // or disabled to match.
        super.setEnabled(flag);
        // notify filter panel about enable/disable action
        notifyDisabled();
        changeGui();
    }

    public void setFilterConfig(FilterConfig config,int samplesCount,int groupsCount) {   
        // Counts are stored first because changeGui reads them to decide whether each checkbox may
        // be enabled.
        mSamplesCount = samplesCount;
        mGroupsCount = groupsCount;
        // change sample filter elements 
        mSampleFilterCheck.setEnabled(mSamplesCount>1);
        // A filter stays selected only if there is more than one sample, so with a count of 1 the
        // stored flag is dropped.
        mSampleFilterCheck.setSelected(mSampleFilterCheck.isEnabled()&&
            config.mSampleCountFilter);    
        // Threshold is clamped into 1..count: with 5 samples, a stored 0 becomes 1 and a stored 8
        // becomes 5.
        mSampleFilterEdit.setValue(
             Math.min(Math.max(1,config.mSampleCountFilterThreshold),mSamplesCount));
        mSampleFilterEdit.setLimits(1,mSamplesCount);                
        // Index 1 is the "Maximum" entry, the inverse of the text test in getFilterConfig;
        // selecting it fires an action event that runs changeGui and notifyAction.
        mSampleFilterCombo.setSelectedIndex(
            config.mSampleCountFilterDelOverTh ? 1 : 0);
        // change group filter elements
        mGroupFilterCheck.setEnabled(mGroupsCount>1);
        mGroupFilterCheck.setSelected(mGroupFilterCheck.isEnabled()&&
            config.mGroupCountFilter);
        mGroupFilterEdit.setValue(
                Math.min(Math.max(1,config.mGroupCountFilterThreshold),mGroupsCount));
        mGroupFilterEdit.setLimits(1,mGroupsCount);
        mGroupFilterCombo.setSelectedIndex(
                config.mGroupCountFilterDelOverTh ? 1 : 0);
        // setEnabled below runs changeGui again, so the final enabling reflects the restored panel
        // state.
        changeGui();
        // enable filter panel if necessary
        setEnabled(config.mSamplesAndGroupsFilters);
    }
    
    private void doGui(boolean enable) {
        FlowLayout flow1 = null, flow2 = null;
        JPanel panel;
            
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
        // sample filter parameters          
        mSampleFilterCheck = new JCheckBox("");    
        MScanGuiTools.setSize(mSampleFilterCheck,18,20);
        mSampleFilterCheck.addActionListener(this);
        panel.add(mSampleFilterCheck);
        
        mSampleFilterCombo = new JComboBox(new String[] {
                "Minimum number of samples","Maximum number of samples"});
        MScanGuiTools.setSize(mSampleFilterCombo,190,20);
        MScanGuiTools.forceHeavyWeight(mSampleFilterCombo);
        mSampleFilterCombo.addActionListener(this);
        panel.add(mSampleFilterCombo);  
        // spacing
        panel.add(Box.createRigidArea(new Dimension(20,20)));
        
        // Starts at 0 with an open upper bound; setFilterConfig later narrows the limits to
        // 1..count.
        mSampleFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 
                0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mSampleFilterEdit,60,20);
        mSampleFilterEdit.addActionListener(this);
        panel.add(mSampleFilterEdit);  
        
       // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
        
        // group filter parameters          
        mGroupFilterCheck = new JCheckBox("");    
        MScanGuiTools.setSize(mGroupFilterCheck,18,20);
        mGroupFilterCheck.addActionListener(this);
        panel.add(mGroupFilterCheck);
        
        mGroupFilterCombo = new JComboBox(new String[] {
                "Minimum number of groups","Maximum number of groups"});
        MScanGuiTools.setSize(mGroupFilterCombo,190,20);        
        MScanGuiTools.forceHeavyWeight(mGroupFilterCombo);
        mGroupFilterCombo.addActionListener(this);
        panel.add(mGroupFilterCombo);  
        // spacing
        panel.add(Box.createRigidArea(new Dimension(20,20)));
        
        mGroupFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 
                0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mGroupFilterEdit,60,20);
        mGroupFilterEdit.addActionListener(this);
        panel.add(mGroupFilterEdit);  
        
        // line
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        // spacing
        panel.add(Box.createRigidArea(new Dimension(3,20)));
   
        // end of creating
        setEnabled(enable);
        // Counts are still -1 here, so both checkboxes end up disabled until setFilterConfig
        // supplies real counts.
        changeGui();
    }
    
    
    /**
     * Each combo and edit follows only its checkbox's selection, not whether that checkbox is
     * enabled; setFilterConfig keeps these consistent by deselecting a checkbox it disables.
     */
    private void changeGui() {
        // sample count filter
        mSampleFilterCheck.setEnabled(isEnabled()&&mSamplesCount>1); 

        mSampleFilterCombo.setEnabled(isEnabled()&&mSampleFilterCheck.isSelected()); 
        mSampleFilterEdit.setEnabled(isEnabled()&&mSampleFilterCheck.isSelected());       
        
        // group count filter
        mGroupFilterCheck.setEnabled(isEnabled()&&mGroupsCount>1); 

        mGroupFilterCombo.setEnabled(isEnabled()&&mGroupFilterCheck.isSelected()); 
        mGroupFilterEdit.setEnabled(isEnabled()&&mGroupFilterCheck.isSelected());        
    }
      
}
