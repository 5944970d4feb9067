/*
 * Builds a panel with an inherited enable checkbox, a label and a combo box listing the
 * hydrophobicity scale names from AminoAcidFeatures. The caller reads the choice either as a list
 * index through getMethod or as the scale name through getMethodString.
 */
package ixvevo.ms.mass.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

//######################################################################################################################
// panel for selecting the hydrophobicity table
//######################################################################################################################
public final class HphobPanel extends MScanPanel
{
    private JComboBox mMethodCombo = null;

    //==================================================================================================================
    // constructor
    //------------------------------------------------------------------------------------------------------------------
    public HphobPanel(int width, boolean enable, String method)
    {
        super(width, true, "Update hydrophobicity", true);
        // doGUI runs after the superclass constructor because it uses the inherited mEnableCheck
        // and mPanelWidth.
        doGUI(method, enable);
    }


    //==================================================================================================================
    // returns the index of the selected method
    //------------------------------------------------------------------------------------------------------------------
    public int getMethod()
    {
        // Index into the array of table names, or -1 when nothing is selected.
        return mMethodCombo.getSelectedIndex();
    }


    //------------------------------------------------------------------------------------------------------------------
    public String getMethodString()
    {
        // Null when nothing is selected.
        return (String)mMethodCombo.getSelectedItem();
    }


    //==================================================================================================================
    // setup GUI
    //------------------------------------------------------------------------------------------------------------------
    private void doGUI(String method, boolean enable)
    {
        JLabel label = null;
        mEnableCheck.setSelected(enable);

        int lineHeight = 25;
        // One row laid out as 5-pixel padding, label, glue that pushes the combo to the right
        // edge, combo, and a final 5-pixel padding.
        JPanel linePanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, lineHeight);
        this.add(linePanel);
        linePanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Hphob. scale: ");
        MScanGuiTools.setSize(label, 120, 20);
        label.setEnabled(enable);
        linePanel.add(label);
        linePanel.add(Box.createHorizontalGlue());
        // 32 selects the hydrophobicity feature tables
        mMethodCombo = new JComboBox<>(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY));
        MScanGuiTools.forceHeavyWeight(mMethodCombo);
        MScanGuiTools.setSize(mMethodCombo, 130, 20);
        // A name that is not in the list leaves the first entry selected, as the array-built combo
        // selects it by default; a null method clears the selection, so getMethod then returns -1.
        mMethodCombo.setSelectedItem(method);
        mMethodCombo.setEnabled(enable);
        // Selection changes are delivered to this panel as the action listener.
        mMethodCombo.addActionListener(this);
        linePanel.add(mMethodCombo);
        linePanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
