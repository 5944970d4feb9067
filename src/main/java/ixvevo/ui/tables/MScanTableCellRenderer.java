/*
 * Paints table cells with the selection colors, a fixed background, or a per-column background
 * from the owning MScanTablePanel, in that order of precedence. The constructor derives bold and
 * italic fonts from the label's default font and sets the alignment. getTableCellRendererComponent
 * lets the default renderer set the text and look first, then overrides the colors.
 */
package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MScanTableCellRenderer extends DefaultTableCellRenderer {
  
  /*
   * 
   *                                                         [ ============================== Class Constants ============================== ]
   * 
   */    
  
  public static final Color GREEN = new Color(12,114,4);
  public static final Color RED   = Color.red;
  
  /*
   * 
   *                                                         [ ============================== Variables ============================== ]
   * 
   */    
  
  protected MScanTablePanel mTablePanel = null;
  protected Font mBoldFont = null;
  protected Font mItalicFont = null;
  /**
   * When not null, this color is the background of every unselected cell, and the panel's column
   * colors are not consulted.
   */
  protected Color mColor = null;
  
  /*
   * 
   *                                                         [ ============================== Constructor ============================== ]
   * 
   */    
  
  public MScanTableCellRenderer(MScanTablePanel panel, Color color, int horizontalAlignment) {
    
    mTablePanel = panel;
    mColor = color;
    
    mBoldFont = getFont();
    mBoldFont = new Font(mBoldFont.getFamily(), Font.BOLD, mBoldFont.getSize());

    // The italic font takes its family and size from the bold one, which carries the default
    // font's values.
    mItalicFont = new Font(mBoldFont.getFamily(), Font.ITALIC, mBoldFont.getSize());
    
    setHorizontalAlignment(horizontalAlignment);
    
  }
  
  /*
   * 
   *                                                          [ =============== Implement necessary overrides ================ ]
   * 
   */    
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    
    // The superclass call sets the text and the default look; the colors set below override it.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // figure out if we're currently operating on a sorted or unsorted model column
    int modelCol = table.convertColumnIndexToModel(column);
    
    // set default colors:
    if (isSelected) {

      setBackground(table.getSelectionBackground());
      setForeground(table.getSelectionForeground());
      
    } else {
    		      
    	if(mColor != null) {
    		setBackground(mColor);
    	} else {

    		// Colors are indexed by model column, so a moved column keeps its color; the array
    		// needs an entry for every model column.
    		Color[] rowColors = mTablePanel.getColumnColors();
    		if(rowColors != null) {
    			setBackground(rowColors[modelCol]);
    		} else {
    			// Without column colors, the table's own background is used.
    			setBackground(table.getBackground());
    		}
    	}

    	setForeground(table.getForeground());

    }
        
    return this;
  }
  
}
