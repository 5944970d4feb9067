package ixvevo.ui.combo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A combo box used to list a set of "memorized" strings
 * (hence the <i>mem</i> in the class name).
 * <br><br>
 * This combo box is provided with a few specific features:
 * <ul>
 * <li>it can add a string to its list of items, at the first
 * index and select it,</li>
 * <li>it can recall its state from a file on disk,</li>
 * <li>it can save its state to a file on disk,</li>
 * <li>it fills out the editor field as long as it matches
 * a string in the list of items.</li>
 * </ul>
 * The so-called <i>state</i> is the combo box model.
 *
 * @see javax.swing.JComboBox
 *
 */
public class MScanMemComboBox extends JComboBox implements KeyListener
{
	//CONSTANTS
	public static final int MAX_MEM_LEN = 30;

	//DATA MEMBERS
	protected JTextField mEditor = null;


	//CONSTRUCTOR

	/**
	 *Creates a <code>MScanMemComboBox</code> with a default data model.
	 * A <code>KeyListener</code> is made to listen to the new combo box
	 * in order to fill out editor field as long as it matches a string
	 * in the list of items.
	 *
	 */
	public MScanMemComboBox ()
	{
		super ();
		setEditable(true);
		mEditor = (JTextField)getEditor().getEditorComponent();
		mEditor.addKeyListener(this);
	}


	// INTERFACE METHODS

	@Override
	public void keyReleased (KeyEvent e)
	{
		int i = 0, max = 0;
		int caretpos = 0; //the current position of the caret
		String str, newstr;
		char tkey = e.getKeyChar();

		if (tkey == KeyEvent.CHAR_UNDEFINED||Character.isISOControl(tkey))
		{ //if the key does not produce a printable character
			return;
		}

		caretpos = mEditor.getCaretPosition();
		newstr = mEditor.getText();

		if (newstr.length () == 0)
		{
			return;
		}
		else
		{ //continue if the text is not empty
			max = getItemCount();
			for (i=0; i<max; i++)
			{
				str = getItemAt(i).toString();
				if (str.startsWith(newstr))
				{
					mEditor.setText(str);
					// below <code>caretpos</code> selects
					// the newly added N chars
					mEditor.setCaretPosition(str.length());
					mEditor.moveCaretPosition(caretpos);
					break;
				}
			} //for i
		} //if not empty
	}

	@Override
	public void keyPressed (KeyEvent e) {}

	@Override
	public void keyTyped (KeyEvent e) {}



	// SPECIFIC METHODS

	/**
	 * Adds the specified <code>String</code> to the given combo box at
	 * the first index (i.e. first line) and forces the combo box to
	 * select this item. If the item already exists, its position (i.e.
	 * index) in the combo box is moved to 0 and it is selected. The
	 * combo box is arbitrarily limited to the <code>MAX_MEM_LEN</code> last
	 * items.
	 *
	 * @param item the string to add
	 */
	public void add (String item)
	{
		removeItem (item); //if doesn't exist, does nothing
		insertItemAt (item, 0);
		setSelectedItem (item);
		if (getItemCount () > MAX_MEM_LEN)
		{
			removeItemAt (getItemCount ()-1);
		}
	}

	/**
	 * Sets the given <code>MScanMemComboBox</code> by the contents of
	 * the file whose pathname is given in argument.
	 * <br><br>
	 * If the given combo box is already loaded (<code>getItemCount()&gt;0
	 * </code>), its data are removed first.
	 * <br><br>
	 * If the file is nonexistent on disk when it is called, nothing is loaded.
	 *
	 * @param fname the complete file pathname (example:
	 * <code>C:/proj/scan1/tmp.ser</code> or
	 * <code>/users/proj/scan1/tmp.ser</code>)
	 */
	@SuppressWarnings("unchecked")
	public void load (String fname)
	{
		Object object = null;
		FileInputStream istream = null;
		ObjectInput oinput = null;

		try
		{
			// if combo is already loaded, removes data first
			if (getItemCount() > 0)
			{
				removeAllItems ();
			}
			File file = new File (fname);
			if (!file.exists ()) //if doesn't exist, do nothing
			{
				return;
			}

			istream = new FileInputStream (file);
			oinput = new ObjectInputStream(istream);
			object = oinput.readObject();
			if (object instanceof ComboBoxModel)
			{
				setModel ((ComboBoxModel)object);
			}
			oinput.close();
			istream.close ();
		}
		catch (Exception e)
		{
			System.err.println ("Serialization error: " + e.toString());
		}
		finally
		{
			try { if (istream != null) istream.close (); } catch (Exception e) {}
		}
	}

	/**
	 * Saves the specified given <code>MScanMemComboBox</code> in a file of
	 * pathname <code>fname</code>. The saved file is as binary
	 * serialized file.
	 *
	 * @param fname the complete file pathname (example:
	 * <code>C:/proj/scan1/tmp.ser</code> or
	 * <code>/users/proj/scan1/tmp.ser</code>)
	 */
	public void save (String fname)
	{
		FileOutputStream ostream = null;
		ObjectOutput ooutput = null;

		try
		{
			ostream = new FileOutputStream (fname);
			ooutput = new ObjectOutputStream (ostream);
			ooutput.writeObject (this.getModel ());
			ooutput.flush ();
			ooutput.close ();
			ostream.close ();
		}
		catch (Exception e)
		{
			System.err.println ("Serialization error: " + e.toString());
		}
		finally
		{
			try { if (ostream != null) ostream.close (); } catch (Exception e) {}
		}
	}

} //class MScanMemComboBox
