/*
 * Edits the IEF part of a PeptidesFilterConfig in a Swing panel with three rows: a method combo, a
 * calculated-value range whose two bounds can each be switched off by a checkbox, and an
 * experimental pI range. getFilterConfig copies the widget state into the config, and
 * setFilterConfig loads it back. An unchecked bound travels through the config as an infinity.
 * Choosing a method in the combo runs changeGui, which relabels the range row and resets both
 * calculated bounds to that method's defaults.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * IEF filter.<br>
 */
public class FilterIefPanel extends MScanPanel
{
  private static final int  MIN_WIDTH = 295;

  private JComboBox         mIefCombo = null;
  private MScanNumberEdit   mIefCalcLowerEdit = null;
  private MScanNumberEdit   mIefCalcUpperEdit = null;
  private MScanNumberEdit   mIefExpLowerEdit = null;
  private MScanNumberEdit   mIefExpUpperEdit = null;
  private JCheckBox         mIefCalcLowerCheck = null;
  private JCheckBox         mIefCalcUpperCheck = null;
  private JLabel            mIefCalcRangeLabel = null;
  

  /**
   * Constructor
   */
  public FilterIefPanel(int mPanelWidth, boolean isEnabled)
  {
    // The width is clamped to at least MIN_WIDTH, so a request of 200 still gives a 295-wide
    // panel.
    super(Math.max(mPanelWidth, MIN_WIDTH), true, "IEF filter ", true);
    doGui(isEnabled);
  }



  /**
   * Gestion des actions
   */
  public void actionPerformed(ActionEvent ae)
  {
    // Each checkbox enables only its own edit. A combo change relabels the panel and resets
    // values. Any other source goes to the superclass.
    if (ae.getSource() == mIefCalcLowerCheck)
    {
      mIefCalcLowerEdit.setEnabled(mIefCalcLowerCheck.isSelected());
      notifyAction(ae);
    }
    else if (ae.getSource() == mIefCalcUpperCheck)
    {
      mIefCalcUpperEdit.setEnabled(mIefCalcUpperCheck.isSelected());
      notifyAction(ae);
    }
    else if (ae.getSource() == mIefCombo)
    {
      // Passing true resets the bounds, so picking the tolerance method shows 0.1 and 0.1 rather
      // than the old range values.
      changeGui(true);
      notifyAction(ae);
    }
    else
      super.actionPerformed(ae);
  }


  
  public void getFilterConfig(PeptidesFilterConfig fc)
  {
    // When the panel is disabled, only this flag is written and the previous method and ranges
    // stay in the config.
    fc.mIefFilter = isEnabled();
    if (fc.mIefFilter)
    {
      fc.mIefFilterMethod = mIefCombo.getSelectedIndex();
      fc.mIefFilterPhRange = new double[]
                                { mIefExpLowerEdit.getValue(), mIefExpUpperEdit.getValue() };
      fc.mIefFilterParams = new double[2];
      // An unchecked lower bound is stored as negative infinity, and setFilterConfig turns it back
      // into an unchecked box.
      fc.mIefFilterParams[0] = mIefCalcLowerCheck.isSelected() ? 
                                 mIefCalcLowerEdit.getValue()
                               : Double.NEGATIVE_INFINITY;
      fc.mIefFilterParams[1] = mIefCalcUpperCheck.isSelected() ? 
                                 mIefCalcUpperEdit.getValue()
                               : Double.POSITIVE_INFINITY;
    }
  }
  

  
  public void setFilterConfig(PeptidesFilterConfig fc)
  {
    setEnabled(fc.mIefFilter);
    // JComboBox fires an action event here when the index changes, which runs changeGui(true) and
    // overwrites the bounds. The calculated edits are therefore set after this call, so the loaded
    // values win.
    mIefCombo.setSelectedIndex(fc.mIefFilterMethod);
    // Both config arrays must have at least two elements, or these reads throw.
    mIefExpLowerEdit.setValue(fc.mIefFilterPhRange[0]);
    mIefExpUpperEdit.setValue(fc.mIefFilterPhRange[1]);
    mIefCalcLowerCheck.setSelected(! Double.isInfinite(fc.mIefFilterParams[0]));
    // Setting a checkbox programmatically fires no action event, so the edit's enabled state is
    // recomputed here: it is on only if the panel is enabled and the box is checked.
    mIefCalcLowerEdit.setEnabled(isEnabled() && mIefCalcLowerCheck.isSelected());
    // An infinite bound has no usable number, so the edit shows 0 (and 14 for the upper bound
    // below) while its box stays unchecked.
    mIefCalcLowerEdit.setValue(
          ! Double.isInfinite(fc.mIefFilterParams[0]) ? fc.mIefFilterParams[0] : 0);
    mIefCalcUpperCheck.setSelected(! Double.isInfinite(fc.mIefFilterParams[1]));
    mIefCalcUpperEdit.setEnabled(isEnabled() && mIefCalcUpperCheck.isSelected());
    mIefCalcUpperEdit.setValue(
        ! Double.isInfinite(fc.mIefFilterParams[1]) ? fc.mIefFilterParams[1] : 14);
    // Passing false only fixes the row label, keeping the values just loaded.
    changeGui(false);
  }



  /*************************************************************************
   * 
   * Utilitaires
   * 
   ************************************************************************/
  /**
   * Construction du sous-panneau
   * @param isEnabled
   */
  private void doGui(boolean isEnabled)
  {
    // Builds three 25-high rows whose 145-wide labels line up the columns, then applies the
    // initial enabled state.
    JLabel tempLabel = null;
    
    JPanel sRowPanel1;
    add(sRowPanel1 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    sRowPanel1.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(tempLabel = new JLabel("Filter type:"), 145, 20);
    sRowPanel1.add(tempLabel);
    mIefCombo = new JComboBox(PeptidesFilterConfig.IEF_FILTER_STR);
    MScanGuiTools.forceHeavyWeight(mIefCombo);
    MScanGuiTools.setSize(mIefCombo, 140, 20);
    mIefCombo.addActionListener(this);
    sRowPanel1.add(mIefCombo);

    JPanel sRowPanel2;
    add(sRowPanel2 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    sRowPanel2.add(Box.createRigidArea(new Dimension(5, 20)));
    mIefCalcRangeLabel = new JLabel("Range:");
    MScanGuiTools.setSize(mIefCalcRangeLabel, 145, 20);
    sRowPanel2.add(mIefCalcRangeLabel);
    mIefCalcLowerCheck = new JCheckBox();
    mIefCalcLowerCheck.addActionListener(this);
    // Both bounds start checked, so a fresh panel constrains both sides of the calculated range.
    mIefCalcLowerCheck.setSelected(true);
    MScanGuiTools.setSize(mIefCalcLowerCheck, 20, 20);
    sRowPanel2.add(mIefCalcLowerCheck);
    // The calculated edits are shared by all three methods, so what they mean depends on the combo
    // selection.
    mIefCalcLowerEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, 14);
    MScanGuiTools.setSize(mIefCalcLowerEdit, 40, 20);
    sRowPanel2.add(mIefCalcLowerEdit);
    MScanGuiTools.setSize(tempLabel = new JLabel("-"), 20, 20);
    tempLabel.setHorizontalAlignment(JLabel.CENTER);
    sRowPanel2.add(tempLabel);
    mIefCalcUpperCheck = new JCheckBox("");
    mIefCalcUpperCheck.addActionListener(this);
    mIefCalcUpperCheck.setSelected(true);
    MScanGuiTools.setSize(mIefCalcUpperCheck, 20, 20);
    sRowPanel2.add(mIefCalcUpperCheck);
    mIefCalcUpperEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 14, 0, 14);
    MScanGuiTools.setSize(mIefCalcUpperEdit, 40, 20);
    sRowPanel2.add(mIefCalcUpperEdit);
    
    JPanel sRowPanel3;
    add(sRowPanel3 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    sRowPanel3.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(tempLabel = new JLabel("Experimental pI range:"), 145, 20);
    sRowPanel3.add(tempLabel);
    mIefExpLowerEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, 14);
    MScanGuiTools.setSize(mIefExpLowerEdit, 60, 20);
    sRowPanel3.add(mIefExpLowerEdit);
    MScanGuiTools.setSize(tempLabel = new JLabel("-"), 20, 20);
    tempLabel.setHorizontalAlignment(JLabel.CENTER);
    sRowPanel3.add(tempLabel);
    mIefExpUpperEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 14, 0, 14);
    MScanGuiTools.setSize(mIefExpUpperEdit, 60, 20);
    sRowPanel3.add(mIefExpUpperEdit);
    
    // This runs last so that every widget already exists when the enabled state is applied.
    setEnabled(isEnabled);
  }
  

  
  /**
   * Changement de config du panel central
   */
  private void changeGui(boolean updateValues)
  {
    // Indices follow the order of IEF_FILTER_STR. Any other index leaves the label and values
    // unchanged.
    switch (mIefCombo.getSelectedIndex())
    {
      case 0: 
        // Method 0 uses the bounds as a plain range, defaulting to 0 through 14.
        mIefCalcRangeLabel.setText("Range:");
        if (updateValues)
        {
          mIefCalcLowerEdit.setValue(0.0);
          mIefCalcUpperEdit.setValue(14.0);
        }
        break;
      case 1:
        // Method 1 uses the bounds as a tolerance on each side, defaulting to 0.1.
        mIefCalcRangeLabel.setText("Tolerance:");
        if (updateValues)
        {
          mIefCalcLowerEdit.setValue(0.1);
          mIefCalcUpperEdit.setValue(0.1);
        }
        break;

      case 2: 
        // Method 2 uses the bounds as standard-deviation multipliers, defaulting to 1 on each
        // side.
        mIefCalcRangeLabel.setText("SD multiplier:");
        if (updateValues)
        {
          mIefCalcLowerEdit.setValue(1);
          mIefCalcUpperEdit.setValue(1);
        }
        break;
    }
    
  }

}
