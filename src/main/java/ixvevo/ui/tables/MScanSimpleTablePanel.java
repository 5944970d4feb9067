/*
 * Places a given MScanSimpleTable inside a titled vertical box panel, sized to the panel width,
 * with no buttons of its own. The constructor stores the table and builds the layout at once, so
 * the table must not be null; every action goes straight to MScanPanel.
 */
package ixvevo.ui.tables;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class MScanSimpleTablePanel extends MScanPanel {

  /*
   * 
   *                                                                       [ =========================== Class Constants =========================== ]
   * 
   */    
  
  private final static int MIN_WIDTH = 150;
  
  /*
   * 
   *                                                                       [ =========================== Variables =========================== ]
   * 
   */
  
  protected MScanSimpleTable      mListTable = null;
  protected JComponent            mComponent = null;
  protected boolean 							mXmlFormat = false;
  
  /*
   * 
   *                                                                        [=========================== Constructor ===========================]
   * 
   */      
  
  public MScanSimpleTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanSimpleTable listTable, JComponent c, String title) {
    
    // The width is raised to at least 150, so a requested 100 gives 150.
    super(Math.max(panelWidth, MIN_WIDTH));
    
    // Used as given with no default table; doGui reads its size right away.
    mListTable = listTable;
    mComponent = c;
    
    doGui(title);
    
  }

  
  
  /*
   * 
   *                                                                       [ =========================== Performed Actions =========================== ]
   * 
   */
  
  public void actionPerformed(ActionEvent e) {
    // Only delegates; this panel handles no commands of its own.
    super.actionPerformed(e);
  }
  
  /*
   * 
   *                                                                       [ =========================== Gettters/Settters =========================== ]
   * 
   */  
  
  public MScanSimpleTable getTable() {
    return mListTable;
  }
  
  public JComponent getComponent() {
    return mComponent;
  }

  /*
   * 
   *                                                                            [ =========================== GUI Methods =========================== ]
   * 
   */

  private void doGui(String title) {
    
    JPanel mainPanel;
    
    mainPanel = MScanGuiTools.createBoxLayoutYPanel(title);
    add(mainPanel);

    // list:
    MScanGuiTools.setSize(mListTable, mPanelWidth, mListTable.getTableSize().height);
    // The table takes the panel width and the height reported by its getTableSize.
    mainPanel.add(mListTable);
    
  }
  
}
