package ixvevo.ui.combo;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box that paints items with a specified color
 * when they are specified in a hash map.
 * <br><br>
 * The combo box automatically registers its own cell renderer and
 * combo editor. Nevertheless, the renderer and editor may be modified later.
 *
 * @see ixvevo.ui.combo.MScanColorComboBoxRenderer
 * @see ixvevo.ui.combo.MScanColorComboBoxEditor
 *
 */
public final class MScanColorComboBox extends JComboBox
{
	//DATA MEMBERS
	private HashMap<Object, Color> mColorHash = null;

	/**
	 * Creates a <code>MScanColorComboBox</code> with an array of
	 * objects as model and sets the specified color hash map
	 * specifying what items' color should be.
	 *
	 * @param items an array of objects to insert into the combo box
	 *
	 * @param colorhash the color hash map (<code>HashMap &lt;
	 * Object, Color&gt;</code> or <code>null</code>)
	 */
	public MScanColorComboBox (Object[] items, HashMap<Object, Color> colorhash)
	{
		super (items);
		mColorHash = colorhash;
		setRenderer(new MScanColorComboBoxRenderer (this) );
		setEditor(new MScanColorComboBoxEditor (this) );
		setEditable (true);
	}

	/**
	 * Creates a <code>MScanColorComboBox</code> with an array of objects
	 * as model. The color hash is initially <code>null</code> but can be
	 * set with <code>setColorHash()</code>.
	 *
	 * @param items an array of objects to insert into the combo box.
	 *
	 * @see setColorHash()
	 */
	public MScanColorComboBox (Object[] items)
	{
		this (items, null);
	}

	/**
	 * Creates a <code>MScanColorComboBox</code> with a vector as model
	 * and sets the specified color hash map specifying what items' color
	 * should be.
	 *
	 * @param items a vector to insert into the combo box
	 *
	 * @param colorhash the color hash map (<code>HashMap &lt;
	 * Object, Color&gt;</code> or <code>null</code>)
	 */
	public MScanColorComboBox (Vector items, HashMap<Object, Color> colorhash)
	{
		super (items);
		mColorHash = colorhash;
		setRenderer(new MScanColorComboBoxRenderer (this) );
		setEditor(new MScanColorComboBoxEditor (this) );
		setEditable (true);
	}

	/**
	 * Creates a <code>MScanColorComboBox</code> with a vector as model.
	 * The color hash is initially <code>null</code> but can be set with
	 * <code>setColorHash()</code>.
	 *
	 * @param items a vector to insert into the combo box.
	 *
	 * @see setColorHash()
	 */
	public MScanColorComboBox (Vector items)
	{
		this (items, null);
	}

	/**
	 * Gets the color hash map of the combo box
	 *
	 * @return the color hash map (<code>HashMap &lt;Object, Color&gt;
	 * </code> or <code>null</code>)
	 */
	public HashMap<Object, Color> getColorHash()
	{
		return mColorHash;
	}

	/**
	 * Sets the color hash map of the combo box
	 *
	 * @param colorhash the color hash map (<code>HashMap &lt;Object,
	 * Color&gt;</code> or <code>null</code>)
	 */
	public void setColorHash (HashMap<Object, Color> colorhash)
	{
		mColorHash = colorhash;
	}

} //class MScanColorComboBox
