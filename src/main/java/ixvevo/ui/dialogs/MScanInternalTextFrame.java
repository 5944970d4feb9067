package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * An internal "text window", a frame containing simply a text pane (which can be
 * saved to a text file), the internal sibling of <code>MScanExternalTextFrame</code>.
 * <br><br>
 * The window is shown right away, centered on the desktop; the text pane has a default
 * size of <code>SIZE_X</code> x <code>SIZE_Y</code>.
 */
public final class MScanInternalTextFrame extends MScanInternalFrame
{
	//CONSTANTS
	public static final int SIZE_X = 500;
	public static final int SIZE_Y = 600;

	//DATA MEMBERS
	private JTextPane mTextPanel = null;

	/**
	 * Creates a text window on the desktop and shows it.
	 *
	 * @param desktop the desktop pane
	 * @param title the title of the frame
	 * @param dim the size of the text pane, <code>null</code> for the default size
	 */
	public MScanInternalTextFrame(MScanDesktopPane desktop, String title, Dimension dim)
	{
		super(desktop, title, true, true, true, true);
		setFrameIcon(MScanGuiTools.getImageIcon("text"));
		mHelpString = "text";
		doGui(dim != null ? dim : new Dimension(SIZE_X, SIZE_Y));
	}

	/**
	 * Handles action events: "Save" saves the text, other commands close the frame.
	 *
	 * @param e A GUI action, i.e. a keyboard or button action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Save"))
		{
			saveText();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Sets the text panel to contain the specified text
	 *
	 * @param txt the text to set
	 */
	public void setText(String txt)
	{
		mTextPanel.setText(txt);
		mTextPanel.setCaretPosition(0);
	}

	/**
	 * Sets the font of the text pane to Monospaced
	 */
	public void setMonospacedFont()
	{
		mTextPanel.setFont(new Font("Monospaced", Font.PLAIN, mTextPanel.getFont().getSize()));
	}

	/**
	 * Does nothing: the text is not bound to an experiment.
	 */
	@Override
	public void updateIndex()
	{
	}

	@Override
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
	}

	// saves the text to a file chosen by the user
	private void saveText()
	{
		MScanAppConfig conf = mParent.getConfig();
		MScanJFileChooser dialog = new MScanJFileChooser(conf.mTxtDir);

		dialog.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
		if (dialog.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION)
		{
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(dialog.getSelectedFileWithExt())))
			{
				bw.write(mTextPanel.getText());
				conf.mTxtDir = dialog.getSelectedFileWithExt().getParent();
			}
			catch (IOException e)
			{
				MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// builds the text pane, the close button and the menu, and shows the frame
	private void doGui(Dimension dim)
	{
		JPanel textpanel = new JPanel();
		JPanel buttonpanel = new JPanel();
		JPanel mainpanel = new JPanel();
		JButton close = null;

		textpanel.setLayout(new BoxLayout(textpanel, BoxLayout.Y_AXIS));
		textpanel.setBorder(BorderFactory.createTitledBorder(""));
		mTextPanel = new JTextPane();
		mTextPanel.setEditable(false);
		JScrollPane scroll = new JScrollPane(mTextPanel);
		scroll.setPreferredSize(dim);
		textpanel.add(scroll);

		buttonpanel.setLayout(new BoxLayout(buttonpanel, BoxLayout.X_AXIS));
		buttonpanel.add(Box.createHorizontalGlue());
		close = new JButton("Close");
		close.addActionListener(this);
		buttonpanel.add(close);
		buttonpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		mainpanel.setLayout(new BoxLayout(mainpanel, BoxLayout.Y_AXIS));
		mainpanel.add(textpanel);
		mainpanel.add(Box.createVerticalStrut(5));
		mainpanel.add(buttonpanel);
		mainpanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainpanel);

		setMenu();
		setFrame();
	}

	// sets the File menu (Save, Close)
	private void setMenu()
	{
		final int SHORTCUT_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		JMenuBar mbar = new JMenuBar();
		JMenu menu = new JMenu("File");
		JMenuItem mi = null;

		menu.setMnemonic(KeyEvent.VK_F);
		mi = new JMenuItem("Save");
		mi.setMnemonic(KeyEvent.VK_S);
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, SHORTCUT_MASK));
		mi.addActionListener(this);
		menu.add(mi);
		menu.addSeparator();
		mi = new JMenuItem("Close");
		mi.setMnemonic(KeyEvent.VK_C);
		mi.addActionListener(this);
		menu.add(mi);
		mbar.add(menu);
		setJMenuBar(mbar);
	}
}
