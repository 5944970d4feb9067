/*
 * A JTable built on a DefaultTableModel that changes only keyboard focus handling: Tab and
 * Shift+Tab move focus to the next or previous component instead of moving between cells.
 */
package ixvevo.ui.tables;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class MScanTable extends JTable {
  
  /*
   * 
   *                                                        [ ===================================== MScanTable =====================================]
   * 
   */    
  
  public MScanTable(DefaultTableModel tableModel) {
    
    super(tableModel);
    
    // Tab and Shift+Tab move the focus out of the table
    KeyStroke tab = KeyStroke.getKeyStroke("TAB");
    
    Set forwardKeys = new HashSet();
    forwardKeys.add(tab);
    // Making Tab a focus traversal key lets the focus manager take it before JTable's own Tab
    // binding can move the cell selection.
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
    
    Set backwardKeys = new HashSet();
    backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
    setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    
  }

}
