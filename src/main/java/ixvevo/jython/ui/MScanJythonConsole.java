/*
 * Puts a console text component in an internal frame on the session's desktop and exposes that
 * component's reader and writers so a Python interpreter can be bound to them. The constructor
 * stores the session and mode, builds the GUI, then sets up the console's own engine with the
 * session, but only in interactive mode. A non-interactive console is an output pane, so a caller
 * must route an external interpreter to it through the setOut/setErr/setIn methods or the stream
 * getters.
 */
package ixvevo.jython.ui;

import console.JConsole;

import java.awt.Dimension;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ixvevo.jython.MScanJythonSession;
import ixvevo.jython.MScanJythonTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;

import org.python.util.PythonInterpreter;

public class MScanJythonConsole extends MScanInternalFrame
{
    private JConsole mConsole = null;
    private boolean mInteractive = true;
    MScanJythonSession mSession = null;
    
    public MScanJythonConsole(MScanJythonSession session, boolean interactive)
    {
        super(session.getParent().getDesktop(),"Jython console",true,true,true,true);
        mSession = session;
        mInteractive = interactive;
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("python"));
        // A non-interactive console never runs its built-in engine, so that engine is left without
        // the session's setup.
        if (mInteractive)
        {
            MScanJythonTools.initInterpreter(mConsole.engine,mSession);
        }
    }
    
    public JConsole getConsole()
    {
        return mConsole;
    }

    public boolean isInteractive()
    {
        return mInteractive;
    }

    public Writer getOut()
    {
        return mConsole.out;
    }
   
    public Writer getErr()
    {
        return mConsole.err;
    }

    public Reader getIn()
    {
        return mConsole.in;
    }

    public void setOut(PythonInterpreter interpreter)
    {
        interpreter.setOut(mConsole.out);
    }

    public void setErr(PythonInterpreter interpreter)
    {
        interpreter.setErr(mConsole.err);
    }

    public void setIn(PythonInterpreter interpreter)
    {
        interpreter.setIn(mConsole.in);
    }

    private void doGui()
    {
        // The second argument is null in interactive mode and a fixed label string otherwise.
        mConsole = new JConsole(mInteractive,(mInteractive ? null : "MScan Jython console"));
        JScrollPane scrollPane = new JScrollPane(mConsole);
        scrollPane.setPreferredSize(new Dimension(600,300));
        getContentPane().add(scrollPane);
        // Desktop height minus frame height puts the frame against the bottom-left corner;
        // mDesktop is set by the superclass constructor, which has run before doGui.
        setFrame(false,0,mDesktop.getSize().height-getSize().height,mInteractive);
        setLocation(0,mDesktop.getSize().height-getSize().height);
    }

    public void updateIndex()
    {

    }

    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        // Re-packing lets the frame take the preferred sizes produced by the new look and feel.
        pack();
    }
}
