/*
 * Runnable that runs a list of Python statements in order on a shared Jython interpreter and then
 * brings the given console to the front on the Swing event thread. The constructors differ only in
 * how the commands arrive. A PyException stops the remaining commands and skips raising the
 * console.
 */
package ixvevo.jython;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import ixvevo.jython.ui.MScanJythonConsole;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

public class
	MScanJythonRunner implements Runnable
{
	private List<String>							mCommands = null;
	private PythonInterpreter 						mInterpreter = null;
	private MScanJythonConsole					mConsole = null;

	//
	// Constructor
	//
	public
	MScanJythonRunner(PythonInterpreter 				interpreter,
					String 								comm,
					MScanJythonConsole 				console)
	{
		mInterpreter = interpreter;
		mCommands = new ArrayList<String>();
		mCommands.add(comm);
		mConsole = console;
	}

	public
	MScanJythonRunner(PythonInterpreter			interpreter,
					List<String>					comms,
					MScanJythonConsole 			console)
	{
		mInterpreter = interpreter;
		// The caller's list is kept by reference, so changes made before run are seen.
		mCommands = comms;
		mConsole = console;
	}

	public
	MScanJythonRunner(PythonInterpreter			interpreter,
					String[]						comms,
					MScanJythonConsole 			console)
	{
		mInterpreter = interpreter;
		mCommands = new ArrayList<String>(comms.length);
		for (String s : comms)
			mCommands.add(s);
		mConsole = console;
	}

	//
	// (Re)defined methods
	//
	public void
	run()
	{
		try
		{
			// Statements share the interpreter's namespace, so later ones can use names bound by
			// earlier ones.
			for (String s : mCommands)
				mInterpreter.exec(s);

			// force console to front
			if (mConsole != null)
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// a script's console is created hidden
						mConsole.setVisible(true);
						mConsole.toFront();
						mConsole.setSelected(true);
					}
				});
		}
		catch (PyException ex)
		{
			ex.printStackTrace();
		}
	}

}


/*
 * End of file
 */
