package ixvevo.ui.tables;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor that never changes a cell: it hands back the model value it was opened with.
 */
public final class MScanTableCellEditor extends DefaultCellEditor {
  
  /*
   * 
   *                                               [ ============================== Variables ============================== ]
   * 
   */
  
  Object memObj_ = null;
  
  /*
   * 
   *                                              [ ============================== Constructor ============================== ]
   * 
   */
  
  public MScanTableCellEditor() {
    super(new JTextField());
  }

  /*
   * 
   *                                               [ ================== Implement necessary overrides ==================== ]
   * 
   */
  
  public Object getCellEditorValue() {
    // Returns the value captured when editing began, never the text field contents.
    return memObj_;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    memObj_ = value; // editor needs to know this is the object from model not the object from renderer
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  // don't let a double click edit the table
  public boolean isCellEditable(EventObject event) {
    // This refuses every event, null included, not only double clicks. JTable asks this before it
    // starts an edit.
    return false;
  }

}
