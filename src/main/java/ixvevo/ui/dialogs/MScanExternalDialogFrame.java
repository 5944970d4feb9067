package ixvevo.ui.dialogs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanDialog;
import ixvevo.ui.interfaces.MScanFrame;

/**
 * A template GUI dialog class (extending a <code>JDialog</code>
 * and implementing action, window, and MScan dialog frame interfaces.
 * <br><br>
 * Provides convenience fields and methods for extension. In addition, provides
 * a default <code>windowClosing()</code> action that handles window unclosing
 * features (hiding the window when closing by the X button in order to keep
 * data in cache).
 * <br><br>
 * Defines a few fields and methods to be overridden by inheriting classes.
 *
 * @see ixvevo.ui.MScanAppFrame
 *
 */
public class MScanExternalDialogFrame extends JDialog
        implements ActionListener, WindowListener, MScanDialog, MScanFrame
{
    //CONSTANTS
    public static final int OK_VALUE = 0x01;
    public static final int CANCEL_VALUE = 0X00;

    //DATA MEMBERS
    protected MScanAppFrame mParent = null;
    protected MScanGlassPanel mGlassPanel = null;
    protected int mValue = CANCEL_VALUE;
    protected boolean mHideOnClose = true;
    protected JButton mDefaultButton = null;
    protected String mHelpString = "index";

    /**
     * Constructs a document-modal dialog. The boolean field <code>mHideOnClose</code> allows
     * the user to retrieve data in the frame by simply setting the frame visible back again.
     *
     * @param parent the application that creates this frame
     *
     * @param title the frame's title
     *
     * @param modal <code>true</code> if this dialog is modal, <code>false</code>
     * otherwise
     *
     * @param closable <code>true</code> to only hide the dialog when it is closed,
     * <code>false</code> to also dispose it
     */
    public MScanExternalDialogFrame(MScanAppFrame parent, String title, boolean modal, boolean closable)
    {
        super(parent, title, modal);
        mParent = parent;
        mGlassPanel = mParent.mGlassPanel;
        mHideOnClose = closable;
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setKeyBindings();
    }

    /**
     * Handles action events. Default behaviour is to close
     * this dialog.
     *
     * @param e A GUI action, i.e. a keyboard or button action.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("Cancel")||e.getActionCommand().equals("Close"))
        {
            mValue = CANCEL_VALUE;
            closeDialog();
        }
        else if (e.getActionCommand().equals("OK"))
        {
            mValue = OK_VALUE;
            closeDialog();
        }
    }

    @Override
    public void windowActivated(WindowEvent e) {}
    @Override
    public void windowClosed(WindowEvent e) {}

    /**
     * Handles window closing (e.g. when the X button is clicked).
     * Simply closes the window (setting it invisible).
     *
     * @param e A GUI window action (e.g. iconify).
     */
    @Override
    public void windowClosing(WindowEvent e)
    {
        closeDialog();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {}
    @Override
    public void windowDeiconified(WindowEvent e) {}
    @Override
    public void windowIconified(WindowEvent e) {}
    @Override
    public void windowOpened(WindowEvent e) {}

    /**
     * Closes the dialog (see <code>closeDialog()</code>).
     */
    @Override
    public void close()
    {
        closeDialog();
    }

    /**
     * Completes the frame (sets its closing operation,
     * add it a window listener, sets it to pack, non-resizable, location).
     * Once the dialog is added the missing components (menu, panel),
     * the method <code>setFrame()</code> should be called to add
     * the final details to the frame before calling <code>setVisible(true)</code>.
     */
    @Override
    public void setFrame()
    {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(this);
        setResizable(false);
        pack();
        setLocation(mParent.getLocation().x + mParent.getWidth() / 2 - getWidth() / 2,
                mParent.getLocation().y + mParent.getHeight() / 2 - getHeight() / 2);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible && mDefaultButton != null)
        {
            this.getRootPane().setDefaultButton(mDefaultButton);
        }
    }

    /**
     * Locks all GUI elements in the dialog's content panel.
     *
     * @see ixvevo.ui.MScanGuiTools
     */
    @Override
    public void lockGui()
    {
        MScanGuiTools.lockChildComponents(this.getContentPane(), false);
    }

    /**
     * Unlocks all GUI elements in the dialog's content panel.
     *
     * @see ixvevo.ui.MScanGuiTools
     */
    @Override
    public void unlockGui()
    {
        MScanGuiTools.lockChildComponents(this.getContentPane(), true);
    }

    /**
     * Returns the application that created this dialog.
     *
     * @return the application frame that handles all events
     */
    @Override
    public MScanAppFrame getParentFrame()
    {
        return mParent;
    }

    /**
     * Checks if the this dialog frame is an application
     *
     * @return <code>true</code> for an application frame
     */
    @Override
    public boolean isApp()
    {
        return false;
    }

    /**
     * Returns the value of the button used to close this dialog.
     * This value can be used by callers to retrieve data from an OK
     * button, or discard data on a Cancel or Close button.
     *
     * @return one of {@link OK_VALUE} or {@link CANCEL_VALUE}
     */
    public int getValue()
    {
        return mValue;
    }

    /**
     * Closes the dialog, i.e. sets it invisible, and disposes it
     * unless <code>mHideOnClose</code> is set.
     */
    public void closeDialog()
    {
        setVisible(false);
        if (!mHideOnClose)
        {
            dispose();
        }
    }

    /*
     * Sets the frame keyboard bindings (ESC, F1 for help), given the help string
     */
    private void setKeyBindings()
    {
        InputMap imap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap amap = getRootPane().getActionMap();
        MScanExternalDialogFrame e = this;

        //esc
        KeyStroke hk = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        String an = "escape";
        imap.put(hk, an);
        amap.put(an, new AbstractAction()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            closeDialog();
                        }
                    });

        //F1
        hk = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        an = "help";
        imap.put(hk, an);
        amap.put(an, new AbstractAction()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            mParent.getHelp(mHelpString);
                        }
                    });
    }

}
