package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ixvevo.ui.interfaces.MScanSearchable;

/**
 * A find panel searching the content of a searchable component
 * (an application frame, a sequence panel...).
 * <br><br>
 * In full view it shows a text field (Enter searches forward), optionally the
 * "Previous" and "Next" buttons and the "Exact" check box; the searchable's
 * <code>find(text, backward, exact)</code> does the search. Otherwise only a
 * "Find" button is shown, which opens the full view.
 */
public class MScanFindPanel extends MScanPanel
{
	//DATA MEMBERS
	private MScanSearchable mSearchable = null;
	private boolean mFullView = false;
	private boolean mShowButtons = true;
	private boolean mShowExact = true;

	private JButton mOpenButton = null;
	private JLabel mLabel = null;
	private JTextField mTextField = null;
	private JButton mPreviousButton = null;
	private JButton mNextButton = null;
	private JCheckBox mExactCheck = null;
	private JButton mCloseButton = null;

	/**
	 * Creates a find panel with the navigation buttons and the "Exact" check box.
	 *
	 * @param searchable the component searched
	 * @param fullView <code>true</code> to open the panel in full view
	 */
	public MScanFindPanel(MScanSearchable searchable, boolean fullView)
	{
		this(searchable, fullView, true, true, 120);
	}

	/**
	 * Creates a find panel.
	 *
	 * @param searchable the component searched
	 * @param fullView <code>true</code> to open the panel in full view
	 * @param showButtons <code>true</code> to show the "Previous" and "Next" buttons
	 * @param showExact <code>true</code> to show the "Exact" check box
	 * @param fieldWidth the width of the text field
	 */
	public MScanFindPanel(MScanSearchable searchable, boolean fullView, boolean showButtons,
			boolean showExact, int fieldWidth)
	{
		mSearchable = searchable;
		mShowButtons = showButtons;
		mShowExact = showExact;
		doGui(fieldWidth);
		setView(fullView);
	}

	/**
	 * Handles the panel's buttons and the Enter key in the text field.
	 *
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		if (cmd.equals("find_open"))
		{
			toggleView(true);
		}
		else if (cmd.equals("find_close"))
		{
			toggleView(false);
		}
		else if (cmd.equals("find_next") || cmd.equals("find_previous"))
		{
			find(cmd.equals("find_previous"));
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Shows the panel in full view or reduced to its "Find" button, and tells the
	 * searchable component.
	 *
	 * @param show <code>true</code> for the full view
	 */
	public void toggleView(boolean show)
	{
		setView(show);
		if (show)
		{
			mTextField.requestFocusInWindow();
			mTextField.selectAll();
		}
		mSearchable.findPanelToggled(show);
	}

	/**
	 * Checks if the panel is in full view
	 *
	 * @return <code>true</code> in full view
	 */
	public boolean isFullView()
	{
		return mFullView;
	}

	/**
	 * Returns the text to find
	 *
	 * @return the text of the text field
	 */
	public String getText()
	{
		return mTextField.getText();
	}

	// searches the text of the field, if any
	private void find(boolean backward)
	{
		String text = mTextField.getText();

		if (text.trim().length() > 0)
		{
			mSearchable.find(text, backward, mShowExact && mExactCheck.isSelected());
		}
	}

	// shows the components of the full or reduced view
	private void setView(boolean full)
	{
		mFullView = full;
		mOpenButton.setVisible(!full);
		mLabel.setVisible(full);
		mTextField.setVisible(full);
		mPreviousButton.setVisible(full && mShowButtons);
		mNextButton.setVisible(full && mShowButtons);
		mExactCheck.setVisible(full && mShowExact);
		mCloseButton.setVisible(full);
		revalidate();
		repaint();
	}

	// creates the components
	private void doGui(int fieldWidth)
	{
		Dimension dim = new Dimension(fieldWidth, 20);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		mOpenButton = createButton("Find", "find_open", "Find (Ctrl+F)");
		add(mOpenButton);

		mLabel = new JLabel("Find: ");
		add(mLabel);
		mTextField = new JTextField();
		mTextField.setPreferredSize(dim);
		mTextField.setMaximumSize(dim);
		mTextField.setActionCommand("find_next");
		mTextField.addActionListener(this);
		add(mTextField);

		mPreviousButton = createButton("<", "find_previous", "Find previous");
		add(mPreviousButton);
		mNextButton = createButton(">", "find_next", "Find next");
		add(mNextButton);

		mExactCheck = new JCheckBox("Exact");
		mExactCheck.setFocusable(false);
		add(mExactCheck);

		mCloseButton = createButton("x", "find_close", "Close find (Ctrl+Shift+F)");
		add(mCloseButton);
		add(Box.createHorizontalStrut(2));
	}

	// creates a small button of the panel
	private JButton createButton(String text, String command, String toolTip)
	{
		JButton button = new JButton(text);

		button.setActionCommand(command);
		button.setToolTipText(toolTip);
		button.setFocusable(false);
		button.setMargin(new java.awt.Insets(0, 3, 0, 3));
		button.addActionListener(this);
		return button;
	}
}
