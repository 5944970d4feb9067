package ixvevo.ui.combo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

/**
 * A combo box editor that paints the combo box according to the
 * chosen model item in the color specified in the specified
 * color hash map.
 * <br>
 * This editor is a <code>JLabel</code> so that its color can be used
 * when needed, and it still looks like a read-only text field.
 *
 * @see ixvevo.ui.combo.MScanColorComboBox
 * @see ixvevo.ui.combo.MScanColorComboBoxRenderer
 *
 */
final class MScanColorComboBoxEditor implements ComboBoxEditor
{
	//DATA MEMBERS
	private MScanColorComboBox mColorCombo = null;
	private JLabel mEditor = null;
	private EventListenerList mListenerList = null;
	private Color mDefaultColor = Color.BLACK;

	/**
	 * Creates a <code>MScanColorComboBoxEditor</code> for the specified
	 * combo box. The combo box needs to be specified in order to retrieve
	 * information about its color hash, which will be used for the editor.
	 *
	 * @param c the combo box to get edition information from
	 */
	MScanColorComboBoxEditor (MScanColorComboBox c)
	{
		mColorCombo = c;

		mEditor = new JLabel ("");
		mEditor.setBackground (mColorCombo.getBackground () );
		mEditor.setOpaque (true); //for JLabel only
		mListenerList = new EventListenerList ();
	}

	@Override
	public void addActionListener (ActionListener l)
	{
		mListenerList.add (ActionListener.class, l);
	}

	@Override
	public Component getEditorComponent()
	{
		return mEditor;
	}

	@Override
	public Object getItem()
	{
		return mEditor.getText();
	}

	@Override
	public void removeActionListener (ActionListener l)
	{
		mListenerList.remove (ActionListener.class, l);
	}

	@Override
	public void selectAll()
	{
		//identical to a non-editable JLabel, so does nothing
	}

	@Override
	public void setItem (Object item)
	{
		HashMap hash = null;
		Color col = null;

		if (item != null)
		{
			mEditor.setText (item.toString ());

			if ((hash = mColorCombo.getColorHash())!=null)
			{
				if ((col=(Color)hash.get(item))!=null)
				{
					mEditor.setForeground (col);
				}
				else //if no colour specified for this item
				{
					mEditor.setForeground(mDefaultColor);
				}
			}
			else //if no colour hash specified
			{
				mEditor.setForeground(mDefaultColor);
			}
		} //if not null
	}

} //class MScanColorComboBoxEditor
