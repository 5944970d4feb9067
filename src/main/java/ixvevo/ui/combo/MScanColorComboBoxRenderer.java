package ixvevo.ui.combo;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A combo box renderer that paints the combo box list cells
 * in the color specified in the specified color hash map.
 *
 * @see ixvevo.ui.combo.MScanColorComboBox
 * @see ixvevo.ui.combo.MScanColorComboBoxEditor
 *
 */
final class MScanColorComboBoxRenderer extends DefaultListCellRenderer
{
	//DATA MEMBERS
	private MScanColorComboBox mColorCombo = null;

	/**
	 * Creates a <code>MScanColorComboBoxRenderer</code> for
	 * the specified combo box. The combo box needs to be specified
	 * in order to retrieve information about its color hash, which
	 * will be used for the cells.
	 *
	 * @param c the combo box to get edition information from
	 */
    public MScanColorComboBoxRenderer (MScanColorComboBox c)
	{
    	mColorCombo = c;
    }

	@Override
	public Component getListCellRendererComponent (
                                        JList list, Object value,
                                        int index, boolean isSelected,
                                        boolean cellHasFocus)
	{
		Component comp = null;
		HashMap hash = null;
		Color col = null;

	    comp = (JLabel)super.getListCellRendererComponent(list, value,
                                        index, isSelected, cellHasFocus);
	    if (value!=null)
	    {
	    	if ((hash = mColorCombo.getColorHash())!=null)
	    	{
	    		if ((col=(Color)hash.get(value))!=null)
	    		{
	    			comp.setForeground(col);
	    		}
	    	} //if valid hash
	    } //if not null
	    return comp;
	}

} //class MScanColorComboBoxRenderer
