/*
 * Edits the list-filter settings of a FilterConfig in a Swing panel. A keep-or-delete combo is
 * always present, and a second mode combo exists only when the panel is built for proteins.
 * getFilterConfig writes the enable flag and combo indices into the config, and setFilterConfig
 * restores them. Every enable change goes through the overridden setEnabled, which also calls
 * notifyDisabled.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel pour le list filter
 */
public class FilterListPanel extends MScanPanel
{
  private static final int MIN_WIDTH = 295;
  
  /**
   * This is assigned before doGui because doGui reads it. When it is false, mModeCombo stays null.
   */
  private boolean           mProteins = false;
  
  private JComboBox         mDeleteCombo = null;
  private JComboBox         mModeCombo = null;



  /**
   * Constructeur
   */
  public FilterListPanel(int panelWidth, boolean isEnabled, boolean isForProteins)
  {
    super(Math.max(panelWidth, MIN_WIDTH), true, "List filter ", true);
    mProteins = isForProteins;
    doGui(isEnabled);
  }



  /**
   * Gestion des actions
   */
  public void actionPerformed(ActionEvent ae)
  {
    // The enable checkbox is routed through the overridden setEnabled. Every other source,
    // including both combos, is forwarded through notifyAction.
    if (ae.getSource() == mEnableCheck)
    {
      setEnabled(mEnableCheck.isSelected());
    }
    else
      notifyAction(ae);
    
  }


  public void getFilterConfig(FilterConfig fc)
  {
    fc.mListFilter = isEnabled();
    // Index 1 is the "Delete … from list" entry, so only that choice sets the flag.
    fc.mListFilterDelFromList = mDeleteCombo.getSelectedIndex() == 1;
    // Both checks are needed: the mode combo exists only for proteins, and the cast needs a
    // ProteinsFilterConfig.
    if (mProteins && fc instanceof ProteinsFilterConfig)
      ((ProteinsFilterConfig) fc).mListFilterMode = mModeCombo.getSelectedIndex();
  }
  

  public void setFilterConfig(FilterConfig fc)
  {
    // Changing the index fires a combo action event, which actionPerformed forwards through
    // notifyAction.
    mDeleteCombo.setSelectedIndex(fc.mListFilterDelFromList ? 1 : 0);
    if (mProteins && fc instanceof ProteinsFilterConfig)
      mModeCombo.setSelectedIndex(((ProteinsFilterConfig) fc).mListFilterMode);
    // The enabled state is applied after the combos are set.
    setEnabled(fc.mListFilter);
  }



  /**
   * Because of this override, the calls from doGui, setFilterConfig and actionPerformed all also
   * run notifyDisabled.
   */
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    notifyDisabled();
  }
  
  

  /*************************************************************************
   * 
   * Utilitaires
   * 
   ************************************************************************/
  private void doGui(boolean isEnabled)
  {
    JPanel totalPanel;
    add(totalPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    totalPanel.add(Box.createRigidArea(new Dimension(3, 20)));
    // Only the wording depends on mProteins. The leave entry must stay at index 0 and the delete
    // entry at index 1 to match getFilterConfig.
    mDeleteCombo = new JComboBox(
        ! mProteins ? new String[] { "Leave peptides from list", "Delete peptides from list" }
                    : new String[] { "Leave proteins from list", "Delete proteins from list" });
    MScanGuiTools.setSize(mDeleteCombo, 190, 20);
    MScanGuiTools.forceHeavyWeight(mDeleteCombo);
    mDeleteCombo.addActionListener(this);
    totalPanel.add(mDeleteCombo);
    
    totalPanel.add(Box.createRigidArea(new Dimension(10, 20)));
    if (mProteins)
    {
      mModeCombo = new JComboBox(ProteinsFilterConfig.LIST_STR);
      MScanGuiTools.setSize(mModeCombo, 90, 20);
      MScanGuiTools.forceHeavyWeight(mModeCombo);
      mModeCombo.addActionListener(this);
      totalPanel.add(mModeCombo);
    }
    
    // This runs after both combos exist, so the initial enabled state reaches them.
    setEnabled(isEnabled);
  }

}
