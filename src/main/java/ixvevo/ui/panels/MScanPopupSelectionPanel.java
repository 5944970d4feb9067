package ixvevo.ui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.popup.MScanPopupWindowButton;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

/**
 * <b>Implementation of a custom panel displaying a text and allowing
 * to select multiple entries from a scrollable list of entries.
 * The selected entries are concatenated by the specified separator.
 * A scrollable list of entries is implemented as a pop-up window.</b>
 */

public class MScanPopupSelectionPanel
	extends MScanPanel
	implements MScanPanelListener
{
	protected JCheckBox mCheckBox=null;							///< enable checkbox
	protected JTextField mEdit=null;							///< edit
	protected MScanPopupWindowButton mPopupButton=null;			///< pop-up window button
	protected String mDefaultText=null;							///< default text
	protected boolean mShowTooltip=false;						///< show tooltip flag
	protected String mTooltipHeader=null;						///< tooltip header

/**
 * <b>Constructor</b>
 *
 * @param parentFrame parent frame
 * @param entries entries
 * @param sorted sorted flag
 * @param enableCheck enable checkbox flag
 * @param panelWidth panel width
 * @param popupWidth entries panel width
 * @param popupHeight entries panel height
 * @param editWidth edit width
 * @param labelWidth label width
 * @param label label text
 * @param tooltip tooltip text
 */

	public MScanPopupSelectionPanel(
		Window parentFrame,
		String[] entries,
		boolean sorted,
		boolean enableCheck,
		int panelWidth,
		int popupWidth,
		int popupHeight,
		int editWidth,
		int labelWidth,
		String label,
		String tooltip)
	{
		// The GUI, including the popup panel, must exist before entries can be set. Null entries
		// skip setEntries.
		this(parentFrame, enableCheck, panelWidth, popupWidth, popupHeight, editWidth, labelWidth, label, tooltip);

		if(entries!=null)
		{
			setEntries(entries, sorted);
		}
	}

/**
 * <b>Constructor</b>
 *
 * @param parentFrame parent frame
 * @param enableCheck enable checkbox flag
 * @param panelWidth panel width
 * @param popupWidth entries panel width
 * @param popupHeight entries panel height
 * @param editWidth edit width
 * @param labelWidth label width
 * @param label label text
 * @param tooltip tooltip text
 */

	public MScanPopupSelectionPanel(
		Window parentFrame,
		boolean enableCheck,
		int panelWidth,
		int popupWidth,
		int popupHeight,
		int editWidth,
		int labelWidth,
		String label,
		String tooltip)
	{
		// super(panelWidth) gives no border, so the base mEnableCheck stays null; this class uses
		// its own mCheckBox instead.
		super(panelWidth);
		setParentFrame(parentFrame);
		doGui(enableCheck, popupWidth, popupHeight, editWidth, labelWidth, label, tooltip);
	}

/**
 * <b>Callback for action event</b>
 *
 * @param event action event
 */

	public void actionPerformed(ActionEvent event)
	{
		// This replaces the base handler. Checkbox events update the edit and the popup button,
		// and every event is then passed to listeners.
		if(event.getSource()==mCheckBox)
		{
			mEdit.setEnabled(mCheckBox.isSelected());
			// The popup button also needs at least one entry.
			mPopupButton.setEnabled(mCheckBox.isSelected()&&getPopupPanel().getEntriesCount()>0);
		}

		notifyAction(event);
	}

/**
 * <b>Callback for action of pop-up window button</b>
 *
 * @param panel panel where action occurred
 * @param event action event
 */

	public void panelAction(
		JPanel panel,
		ActionEvent event)
	{
		// Events from any other panel are neither handled nor passed on.
		if(panel==getPopupPanel())
		{
			// OK or Enter stores the popup's selection and shows it in the edit. Cancel or Escape
			// restores the stored one. Listeners are told in every case, including other commands.
			if(event.getActionCommand().equals("OK")||
			   event.getActionCommand().equals("VK_ENTER"))
			{
				// User requested OK
				getPopupPanel().storeSelectedEntries();
				setText(getPopupPanel().getSelectedEntriesString());

				if(mShowTooltip)
				{
					mEdit.setToolTipText(getTooltip(getPopupPanel().getSelectedEntries(false)));
				}
			}
			else if(event.getActionCommand().equals("Cancel")||
					event.getActionCommand().equals("VK_ESCAPE"))
			{
				// User requested CANCEL
				getPopupPanel().restoreSelectedEntries();
			}

			notifyAction(event);
		}
	}

/**
 * <b>Get popup window panel</b>
 *
 * @return popup window panel
 */

	public MScanPopupWindowListPanel getPopupPanel()
	{
		return (MScanPopupWindowListPanel)mPopupButton.getPopupComponent();
	}

/**
 * <b>Get selected entries</b>
 *
 * @param sort sort flag
 * @return selected entries
 */

	public String[] getSelectedEntries(boolean sort)
	{
		return getPopupPanel().getSelectedEntries(sort);
	}

/**
 * <b>Get selected entries</b>
 *
 * @param sort sort flag
 * @return selected entries
 */

	public Vector<String> getSelectedEntriesList(boolean sort)
	{
		return getPopupPanel().getSelectedEntriesList(sort);
	}

/**
 * <b>Get selected entry (one entry)</b>
 *
 * @return selected entry
 */

	public String getSelectedEntry()
	{
		return getPopupPanel().getSelectedEntry();
	}

/**
 * <b>Get selected flag</b>
 *
 * @return selected flag 
 */

	public boolean isSelected()
	{
		return(mCheckBox!=null?mCheckBox.isSelected():true);
	}

/**
 * <b>Get read only flag</b>
 *
 * @return read only flag 
 */

	public boolean isReadOnly()
	{
		// Read-only here means only that the popup button is disabled. This is also the case with
		// an unchecked checkbox or with no entries.
		return(!mPopupButton.isEnabled());
	}

/**
 * <b>Get edit text</b>
 *
 * @return text
 */

	public String getText()
	{
		// While the default text is shown, this returns that default text rather than an empty
		// string.
		return mEdit.getText().trim();
	}

/**
 * <b>Get tooltip</b>
 *
 * @param entries entries
 * @return tooltip
 */

	protected String getTooltip(String[] entries)
	{
		StringBuffer buffer=null;

		// Null or empty input gives null, and setting a null tooltip turns the tooltip off in
		// Swing.
		if(entries!=null&&entries.length>0)
		{
			buffer=new StringBuffer("<html><table><tr><td><b><font color=#ff0000 size=2>");
			buffer.append(mTooltipHeader!=null?mTooltipHeader:"Selected entries:");
			buffer.append("</font></b></td></tr></table><hr><table>");

			for(int index=0; index<entries.length; index++)
			{
				buffer.append("<tr><td><font size=2>");
				buffer.append(entries[index]);
				buffer.append("</font></td></tr>");
			}

			return buffer.toString();
		}

		return null;
	}

/**
 * <b>Set entries</b>
 *
 * @param entries entries
 * @param sort sort flag
 */

	public void setEntries(
		String[] entries,
		boolean sort)
	{
		getPopupPanel().setEntries(entries, sort);
		// Here the button state follows the entry count alone.
		mPopupButton.setEnabled(getPopupPanel().getEntriesCount()>0);
	}

/**
 * <b>Set selected entries</b>
 *
 * @param entries entries
 */

	public void setSelectedEntries(String[] entries)
	{
		getPopupPanel().setSelectedEntries(entries);
		setText(getPopupPanel().getSelectedEntriesString());

		if(mShowTooltip)
		{
			mEdit.setToolTipText(getTooltip(getPopupPanel().getSelectedEntries(false)));
		}
	}

/**
 * <b>Set selected entry (one entry)</b>
 *
 * @param entry entry
 */

	public void setSelectedEntry(String entry)
	{
		setSelectedEntries(new String[] { entry });
	}

/**
 * <b>De/activate panel</b>
 *
 * @param enabled enabled flag
 */

	public void setEnabled(boolean enabled)
	{
		// The checkbox follows enabled directly. The edit also needs the box checked, and the
		// popup button needs it checked and at least one entry.
		if(mCheckBox!=null)
		{
			mCheckBox.setEnabled(enabled);
			mEdit.setEnabled(enabled&&mCheckBox.isSelected());
			mPopupButton.setEnabled(enabled&&mCheckBox.isSelected()&&getPopupPanel().getEntriesCount()>0);
		}
		else
		{
			mEdit.setEnabled(enabled);
			mPopupButton.setEnabled(enabled&&getPopupPanel().getEntriesCount()>0);
		}
	}

/**
 * <b>Select/unselect panel</b>
 *
 * @param selected selected flag
 */

	public void setSelected(boolean selected)
	{
		if(mCheckBox!=null)
		{
			// JCheckBox.setSelected fires no ActionEvent, so the edit and the popup button are
			// updated here.
			mCheckBox.setSelected(selected);
			mEdit.setEnabled(mCheckBox.isEnabled()&&selected);
			mPopupButton.setEnabled(mCheckBox.isEnabled()&&selected&&getPopupPanel().getEntriesCount()>0);
		}
	}

/**
 * <b>Make panel read only/normal</b>
 *
 * @param readOnly read only flag
 */

	public void setReadOnly(boolean readOnly)
	{
		// Only the background marks read-only; the edit is always non-editable, having been
		// created that way.
		mEdit.setBackground(readOnly?UIManager.getColor("TextField.inactiveBackground"):Color.WHITE);
		mPopupButton.setEnabled(!readOnly&&(mCheckBox==null||(mCheckBox!=null&&mCheckBox.isSelected()))&&getPopupPanel().getEntriesCount()>0);
	}

/**
 * <b>Set edit text</b>
 *
 * @param text text
 */

	public void setText(String text)
	{
		Color color=Color.BLACK;
		Font font_default=mEdit.getFont();
		Font font=null;

		// An empty text with a default set shows the default in grey italics. Any other text is
		// shown in plain black.
		if(text.length()==0&&mDefaultText!=null)
		{
			color=Color.GRAY;
			font=new Font(font_default.getFamily(), Font.ITALIC, font_default.getSize());
			text=mDefaultText;
		}
		else
		{
			font=new Font(font_default.getFamily(), Font.PLAIN, font_default.getSize());
		}

		mEdit.setText(text);
		// The caret goes back to 0 so the start of a long concatenated selection stays visible.
		mEdit.setCaretPosition(0);
		mEdit.setFont(font);
		mEdit.setForeground(color);
	}

/**
 * <b>Set default text (gray text when edit is empty)</b>
 *
 * @param text default text
 */

	public void setDefaultText(String text)
	{
		boolean change=false;

		// This check compares against the old default, so it must run before mDefaultText is
		// replaced. Text the panel holds otherwise is left alone.
		if(mEdit.getText().length()==0||mEdit.getText().equals(mDefaultText))
		{
			change=true;
		}

		mDefaultText=text;

		if(change)
		{
			// Redraws the placeholder with the new default, or clears the edit when the new
			// default is null.
			setText("");
		}
	}

/**
 * <b>Set entries separator</b>
 *
 * @param separator separator
 */

	public void setSeparator(String separator)
	{
		getPopupPanel().setSeparator(separator);
	}

/**
 * <b>Show tooltip</b>
 *
 * @param enabled enabled flag
 * @param header header
 */

	public void showTooltip(
		boolean enabled,
		String header)
	{
		mShowTooltip=enabled;
		mTooltipHeader=header;
	}

/**
 * <b>Create subpanel</b>
 *
 * @param enableCheck enable checkbox flag
 * @param editWidth edit width
 * @param labelWidth label width
 * @param label label text
 * @return subpanel
 */

	protected JPanel createSubpanel(
		boolean enableCheck,
		int editWidth,
		int labelWidth,
		String label)
	{
		JPanel panel=null;
		JLabel checkLabel=null;

		// Create basic panel
		add(panel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

		// mCheckBox is created only in this branch. The other methods test it for null to tell the
		// two layouts apart.
		if(enableCheck)
		{
			panel.add(Box.createRigidArea(new Dimension(3, 20)));
			mCheckBox=new JCheckBox(label);
			// Checkbox clicks reach actionPerformed of this class.
			mCheckBox.addActionListener(this);
			MScanGuiTools.setSize(mCheckBox, labelWidth, 20);
			panel.add(mCheckBox);
		}
		else
		{
			panel.add(Box.createRigidArea(new Dimension(5, 20)));
			checkLabel=new JLabel(label);
			MScanGuiTools.setSize(checkLabel, labelWidth, 20);
			panel.add(checkLabel);
		}

		panel.add(Box.createHorizontalGlue());

		// Create edit
		mEdit=new JTextField();
		MScanGuiTools.setSize(mEdit, editWidth, 20);
		// The text changes only through setText, normally after a popup selection.
		mEdit.setEditable(false);
		mEdit.setBackground(Color.WHITE);
		panel.add(mEdit);

		return panel;
	}

/**
 * <b>Create popup panel</b>
 *
 * @param width panel width
 * @param height panel height
 * @return popup panel
 */

	protected MScanPopupWindowListPanel createPopupPanel(
		int width,
		int height)
	{
		// Subclasses may override this to supply their own popup panel. It is called from the
		// constructor, before subclass fields are initialised.
		return new MScanPopupWindowListPanel(width, height);
	}

/**
 * <b>Do GUI</b>
 *
 * @param enableCheck enable checkbox flag
 * @param popupWidth entries panel width
 * @param popupHeight entries panel height
 * @param editWidth edit width
 * @param labelWidth label width
 * @param label label text
 * @param tooltip tooltip text
 */

	protected void doGui(
		boolean enableCheck,
		int popupWidth,
		int popupHeight,
		int editWidth,
		int labelWidth,
		String label,
		String tooltip)
	{
		// createSubpanel must run first. It creates the row panel the button is added to, and
		// mEdit, which setEnabled and setText use.
		JPanel panel=null;

		// Create sub-panel
		panel=createSubpanel(enableCheck, editWidth, labelWidth, label);

		// Create pop-up window button
		mPopupButton=MScanGuiTools.createPopupWindowButton(mParentFrame,
														   createPopupPanel(popupWidth, popupHeight),
														   "arrow_down",
														   "arrow_up",
														   tooltip,
														   null,
														   null,
														   false,
														   true,
														   this);
		// 22x20 matches the 20-pixel height of the edit and label in the same row.
		MScanGuiTools.setSize(mPopupButton, 22, 20);
		panel.add(mPopupButton);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
	}
}
