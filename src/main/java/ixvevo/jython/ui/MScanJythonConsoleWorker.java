/*
 * Builds a Jython console in the worker's construct step. With no menu item the console is
 * interactive and runs its own engine. With a menu item it is output-only, titled after the script
 * file, and paired with a separate interpreter whose output and error go to that console. After
 * construction, callers read the console, interpreter and menu item through the getters; the
 * interpreter stays null in the interactive case.
 */
package ixvevo.jython.ui;

import ixvevo.jython.MScanJythonSession;
import ixvevo.jython.MScanJythonTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public class MScanJythonConsoleWorker extends MScanWorker
{
    private MScanJythonConsole mConsole = null;
    private MScanJythonSession mSession = null;
    private PythonInterpreter mInterpreter = null;
    private MScanJythonMenuItem mMenuItem = null;
    
    public MScanJythonConsoleWorker(MScanAppFrame parent, MScanJythonSession session, MScanJythonMenuItem menuItem)
    {
        super(parent);
        mSession = session;
        mMenuItem = menuItem;
    }
    
    public MScanJythonConsoleWorker(MScanAppFrame parent, MScanJythonSession session)
    {
        this(parent,session,null);
    }
    
    @Override
    public Object construct()
    {
        mConsole = new MScanJythonConsole(mSession,mMenuItem == null);
        if (mMenuItem != null)
        {
            // The title takes the item's file name with ".py" appended, e.g. "Jython console:
            // fit.py" for file name "fit".
            mConsole.setTitle(mConsole.getTitle()+": "+mMenuItem.getFilename()+".py");
            // A new PySystemState gives this interpreter its own sys state rather than the shared
            // default one.
            mInterpreter = new PythonInterpreter(null,new PySystemState());
            mInterpreter.setOut(mConsole.getOut());
            mInterpreter.setErr(mConsole.getErr());
            MScanJythonTools.initInterpreter(mInterpreter,mSession);
        }
        return null;
    }
 
    @Override
    public void finished()
    {
        // Completion reaches the worker's listeners only through this call.
        this.notifyFinished();
    }

    public PythonInterpreter getInterpreter()
    {
        return mInterpreter;
    }

    public MScanJythonConsole getConsole()
    {
        return mConsole;
    }

    public MScanJythonMenuItem getCommand()
    {
        return mMenuItem;
    }
}
