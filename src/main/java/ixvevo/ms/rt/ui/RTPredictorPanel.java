package ixvevo.ms.rt.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * UI for settings parameters for RTPredictor
 */
public final class RTPredictorPanel extends MScanPanel implements ActionListener {

/**
 * Must be set before doGui, which reads the current method and the ANN weight names from it.
 */
private RTPredictor mRTPredictor = null; 

// Settings
private JComboBox mMethodCombo = null;

// ANN
private JPanel mAnnSettingsPanel = null;

// ANN settings
private JComboBox mAnnWeightsCombo = null;


/**
 * Create new UI for RTPredictor object
 * @param nPanelWidth Panel width
 * @param bInit Initial state of the enable checkbox and method controls
 * @param rtPredictor Real RT predictor
 */
public RTPredictorPanel(int nPanelWidth,
                        boolean bInit,
                        RTPredictor rtPredictor) {

    super(nPanelWidth, true, "Update predicted RT ", true);
 
    mRTPredictor = rtPredictor;
    
    // Make GUI
    this.doGui(bInit);
}

/**
 * Listen to action events
 * @param ev ActionEvent
 */
@Override
public void actionPerformed(ActionEvent ev) {

    // RT prediction method change
    if(ev.getSource() == mMethodCombo) {
        // Show ANN options panel (method index 2)
        mAnnSettingsPanel.setVisible(mMethodCombo.getSelectedIndex() == 2);
        
        // Showing or hiding the ANN panel changes this panel's size.
        this.notifyResized();
       
        return;
    }
        
    // Events from other sources, including the weights combo, go to the superclass.
    super.actionPerformed(ev);
}

/**
 * Get selected method
 * @return Selected RT prediction method
 */
public int getMethod() {

    // The combo index is returned as the method number.
    return mMethodCombo.getSelectedIndex();
}

/**
 * Make GUI for RTPredictor
 * @param bInit Is panel enabled/disabled ? This changes update predicted RT checkbox
 */
private void doGui(boolean bInit) {

    mEnableCheck.setSelected(bInit);

    // Main panel
    JPanel mainPanel = null;

    // Make main panel
    mainPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
    this.add(mainPanel);

    mainPanel.add(Box.createRigidArea(new Dimension(5, 20)));

    // Prediction method
    JLabel methodLabel = new JLabel("Prediction method: ");
    MScanGuiTools.setSize(methodLabel, 120, 20);
    methodLabel.setEnabled(bInit);
    mainPanel.add(methodLabel);

    mainPanel.add(Box.createHorizontalGlue());

    mMethodCombo = new JComboBox(RTPredictor.getMethodNames());
    MScanGuiTools.forceHeavyWeight(mMethodCombo);
    MScanGuiTools.setSize(mMethodCombo, 130, 20);
    // The predictor's method must be a valid combo index; otherwise JComboBox throws
    // IllegalArgumentException.
    mMethodCombo.setSelectedIndex(mRTPredictor.getPredictionMethod());
    mMethodCombo.setEnabled(bInit);
    // The listener is added after the initial selection, so a selection event cannot reach
    // actionPerformed before mAnnSettingsPanel exists.
    mMethodCombo.addActionListener(this);
    mainPanel.add(mMethodCombo);

    mainPanel.add(Box.createRigidArea(new Dimension(5, 20)));
    
    // ANN settings panel, visible only for the ANN method (index 2)
    mAnnSettingsPanel = new MScanPanel(mPanelWidth);
    // Initial visibility matches the initial combo selection.
    mAnnSettingsPanel.setVisible(mRTPredictor.getPredictionMethod() == 2);
    this.add(mAnnSettingsPanel);
    
    // ANN weights
    JPanel annWeightsPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
    mAnnSettingsPanel.add(annWeightsPanel);
    
    annWeightsPanel.add(Box.createRigidArea(new Dimension(5, 20)));
    
    JLabel weightsLabel = new JLabel("ANN weights: ");
    MScanGuiTools.setSize(weightsLabel, 120, 20);
    annWeightsPanel.add(weightsLabel);
    
    annWeightsPanel.add(Box.createHorizontalGlue());
    
    mAnnWeightsCombo = new JComboBox(mRTPredictor.getAnnPredictor().getWeightsNames());
    MScanGuiTools.forceHeavyWeight(mAnnWeightsCombo);
    MScanGuiTools.setSize(mAnnWeightsCombo, 130, 20);
    // This combo has no handler of its own; its events reach super.actionPerformed.
    mAnnWeightsCombo.addActionListener(this);
    annWeightsPanel.add(mAnnWeightsCombo);
    
    annWeightsPanel.add(Box.createRigidArea(new Dimension(5, 20)));
}

}
