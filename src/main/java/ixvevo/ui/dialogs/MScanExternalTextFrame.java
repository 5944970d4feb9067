package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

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
import javax.swing.UIManager;

import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * A class to open a "text window", a window containing simply
 * a field with text in it.
 * <br><br>
 * The window is centered on the screen and the text pane has
 * a default size of <code>SIZE_X</code> x <code>SIZE_Y</code>.
 *
 */
public final class MScanExternalTextFrame extends MScanExternalFrame
{
	//CONSTANTS
	public static final int SIZE_X = 500;
	public static final int SIZE_Y = 600;

	//DATA MEMBERS
	private JTextPane mTextPanel = null;
	
	/**
	 * Creates a <code>MScanExternalTextFrame</code> and displays
	 * it right away.
	 *
	 * @param title the title of the frame
	 *
	 * @param parent the application frame that launched this frame
	 */
	public MScanExternalTextFrame (MScanAppFrame parent, String title)
	{
        super (parent, title);
        doGui (new Dimension (SIZE_X, SIZE_Y) );
        setIconImage (mParent.getIcon()==null ? MScanGuiTools.getImageIcon("text").getImage() : mParent.getIcon().getImage());
        mHelpString = "text";
	}

	/**
	 * Creates a <code>MScanExternalTextFrame</code> and displays
	 * it right away, with the specified dimension.
	 *
	 * @param title the title of the frame
	 *
	 * @param parent the application frame that launched this frame
	 * 
	 * @param dim the dimension of the text pane in the frame
	 */
	public MScanExternalTextFrame (MScanAppFrame parent, String title, Dimension dim)
	{
        super (parent, title);
        if (dim != null)
        {
        	doGui (dim);
        }
        else
        {
        	doGui (new Dimension (SIZE_X, SIZE_Y) );
        }
	}
	
	
	// INTERFACE METHODS

	 /**
     * Handles action events.
     * 
     * @param e A GUI action, i.e. a keyboard or button action.
     */
	@Override
	public void actionPerformed (ActionEvent e)
	{
        if (e.getActionCommand().equals("Save"))
        {
            saveText();
        }
        else //let other commands like Close be treated by super
        {
        	super.actionPerformed(e);
        }
	}

	// **** SPECIFIC METHODS **** //

	/**
	 * Loads a specified URL into the text window (assumes
	 * the window is a HTML page (e.g. .htm or .html extensions)
	 *
	 * @param url the URL to load
	 */
	public void setPage (URL url)
	{
		try
		{
            mTextPanel.setPage (url);
		}
        catch (IOException e)
        {
        	MScanGuiTools.showMessageDialog (mParent, e, "URL error", JOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	 * Sets the text panel to contain the specified text
	 *
	 * @param txt the text to set
	 */
    public void setText (String txt)
    {
    	mTextPanel.setText (txt);
        mTextPanel.setCaretPosition(0);
    }

    /**
     * Sets the font of the text pane to Monospaced
     */
    public void setMonospacedFont ()
    {
        Font oldfont = mTextPanel.getFont ();
        Font newfont = new Font ("Monospaced", Font.PLAIN, oldfont.getSize ());

    	mTextPanel.setFont (newfont);
    }

    //creates a dialog to save the text in the panel
    private void saveText ()
    {
    	MScanAppConfig conf = null;
    	BufferedWriter bw = null;
    	MScanJFileChooser dialog = null;
    	MScanJFileFilter filter = null;
    	
        conf = mParent.getConfig ();
        dialog = new MScanJFileChooser (conf.mTxtDir);
        filter = new MScanJFileFilter (".txt", "Text file (*.txt)", true);
        dialog.setFileFilter (filter);
        if (dialog.showSaveDialog (this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                bw = new BufferedWriter (new FileWriter (dialog.getSelectedFileWithExt () ) );
                try
                {
                	bw.write (mTextPanel.getText ());
                    conf.mTxtDir = dialog.getSelectedFileWithExt ().getParent ();
                }
                catch (IOException e)
                {
                    throw e;
                }
                finally
                {
                    bw.close ();
                }
            }
            catch (IOException e)
            {
            	MScanGuiTools.showMessageDialog (mParent, e, "File error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
	 * Fabricates the text pane (pane and close button)
	 */
	private void doGui (Dimension dim)
	{
        JPanel textpanel = new JPanel ();
        JPanel buttonpanel = new JPanel ();
        JPanel mainpanel = new JPanel ();
        JButton close = null;

        //text panel, added to the jscrollpane
        textpanel.setLayout(new BoxLayout(textpanel, BoxLayout.Y_AXIS));
        textpanel.setBorder(BorderFactory.createTitledBorder(""));
        mTextPanel = new JTextPane ();
        mTextPanel.setSize (dim);
        mTextPanel.setPreferredSize (dim);
        mTextPanel.setMinimumSize (dim);
        textpanel.add(new JScrollPane (mTextPanel) );

        //close button panel
        buttonpanel.setLayout(new BoxLayout(buttonpanel, BoxLayout.X_AXIS));
        buttonpanel.add(Box.createHorizontalGlue());
        close = new JButton ("Close");
        close.addActionListener (this);
        buttonpanel.add (close);
        buttonpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        //final main layout
        mainpanel.setLayout(new BoxLayout(mainpanel, BoxLayout.Y_AXIS));
        mainpanel.add(textpanel);
        mainpanel.add(Box.createVerticalStrut(5));
        mainpanel.add(buttonpanel);
        mainpanel.add(Box.createVerticalStrut(5));
        this.getContentPane().add(mainpanel);

        setDefaultCloseOperation (DISPOSE_ON_CLOSE);

        //sets menus and sizes up the frame
        setMenu();
        pack ();
		setLocationRelativeTo (null);
        setVisible (true);
	}

    //sets the menus
    private void setMenu ()
    {
    	final int SHORTCUT_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask ();
        final JMenuBar mbar = new JMenuBar ();
        JMenuItem mi = null;
        JMenu menu = null;

        //FILE MENU AND ITEMS
        menu = new JMenu ("File");
        menu.setMnemonic (KeyEvent.VK_F);
        mi = new JMenuItem ("Save");
        mi.setMnemonic (KeyEvent.VK_S);
        mi.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S, SHORTCUT_MASK) );
        mi.addActionListener(this);
        menu.add (mi);
        menu.addSeparator();

        mi = new JMenuItem ("Close");
        mi.setMnemonic (KeyEvent.VK_C);
        mi.addActionListener(this);
        menu.add (mi);
        mbar.add (menu);
 
        //show menu
        mbar.setVisible (true);
        setJMenuBar (mbar);
    }

    /**
     * Updates the graphic components' look and feel so as the user interface
     * actually appears to change.
     */
    @Override
    public void updateLookAndFeel ()
    {
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Sets the specified look and feel and updates the graphic components
     * when this frame has no parent application frame.
     *
     * @param laf the Java look and feel to set
     */
    public void updateLookAndFeel (String laf)
    {
        if ((mParent==null)&&(!UIManager.getLookAndFeel().getClass().getName().equals(laf)))
        {
            try
            {
                UIManager.setLookAndFeel(laf);
                SwingUtilities.updateComponentTreeUI(this);
            }
            catch (Exception e)
            {
                System.out.println (e);
            }
        }
    }

    /**
     * Sets the size of the text pane
     *
     * @param dim the dimension of the text pane
     *
     */
    public void setTextSize (Dimension dim)
    {
        mTextPanel.setSize (dim);
        mTextPanel.setPreferredSize (dim);
        mTextPanel.setMinimumSize (dim);
        pack ();
    }

} //class MScanExternalTextFrame
