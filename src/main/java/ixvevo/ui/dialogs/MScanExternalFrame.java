package ixvevo.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * A class representing an external frame able to pop up
 * under certain conditions. It extends a <code>JFrame</code> and its frame
 * closing feature can be changed easily through <code>setFrame()</code>.
 * <br><br>
 * Frames are closed and disposed in order to be garbage collected (if of
 * course only temporary references are held to them) and avoid memory leaks.
 *
 */
public abstract class MScanExternalFrame extends JFrame implements
        ActionListener, MScanPanelListener, MScanFrame
{
    //DATA MEMBERS
    protected MScanAppFrame mParent = null;
    protected boolean mIsHidden = false;
    protected String mHelpString = "index";

    /**
    * Constructs a frame and sets its keyboard bindings.
    *
    * @param parent the application frame that launched this frame
    *
    * @param title the frame title to set
    */
    public MScanExternalFrame(MScanAppFrame parent, String title)
    {
        super(title);
        mParent = parent;
        setKeyBindings();
    }

    /**
    * Handles action events.
    *
    * @param e A GUI action, i.e. a keyboard or button action.
    */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("Close") || e.getActionCommand().equals("Cancel"))
        {
            dispose();
        }
    }

    /*
     * Methods implemented from {@link MScanPanelListener}
     */
    @Override
    public void panelAction(JPanel source, ActionEvent e) {}
    @Override
    public void panelDisabled(JPanel source) {}
    @Override
    public void panelResized(JPanel source) {}
    @Override
    public void panelError(JPanel source, MScanException e) {}

    /**
     * Gets the application frame related to this external frame
     *
     * @return the application frame
     */
    @Override
    public MScanAppFrame getParentFrame() {
        return mParent;
    }

    /**
     * Checks if the this frame is an application frame
     *
     * @return <code>true</code> for an application, <code>false</code> otherwise
     */
    @Override
    public boolean isApp()
    {
        return false;
    }

    /** Returns the help string associated with this frame
     *
     * @return the help string associated with this frame, if any
     */
    public String getHelpString()
    {
        return mHelpString;
    }

    /**
     * Checks if the frame is flagged as hidden
     *
     * @return the frame's hidden flag
     */
    public boolean isHidden()
    {
        return mIsHidden;
    }

    /**
     * Completes the frame (sets its closing operation, to pack,
     * location center, and brings it to front).
     * Once the frame is added the missing components (menu, panel),
     * the method <code>setFrame()</code> should be called to add
     * the final details to the frame before calling <code>setVisible(true)</code>.
     */
    public void setFrame()
    {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocation(mParent.getLocation().x + mParent.getWidth() / 2 - getWidth() / 2,
                mParent.getLocation().y + mParent.getHeight() / 2 - getHeight() / 2);
        toFront();
        requestFocus();
    }

    /**
     * Updates theme settings.
     */
    public abstract void updateLookAndFeel();

    // ****** PRIVATE METHODS ****** //

    /*
     * Sets the frame keyboard bindings (ESC, F1 for help), given the help string
     */
    private void setKeyBindings()
    {
        InputMap imap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap amap = getRootPane().getActionMap();

        //esc for dispose (NB: JFrame closing ESC is not standard)
        KeyStroke hk = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        String an = "escape";
        imap.put(hk, an);
        amap.put(an, new AbstractAction()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            dispose();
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
