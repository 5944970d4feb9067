/*
 * Builds the Jython menu from jython/menu.xml under the application directory and runs script
 * commands. createJythonMenu reads the file with MScanXMLConfigFileReader, turns each key into a
 * menu item or a separator, and appends the fixed "Update menu" and "Jython console" entries.
 * initInterpreter binds "session" and imports the mscan module. runCommand builds import,
 * assignment and call statements and runs them on a daemon thread through MScanJythonRunner.
 * initInterpreter must run first, because runCommand's statements refer to the session variable.
 */
package ixvevo.jython;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.jython.ui.MScanJythonConsole;
import ixvevo.jython.ui.MScanJythonMenuItem;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

public class
	MScanJythonTools
{
	public static final String				JYTHON_DIR = "jython";
	public static final String				JYTHON_MENU = "menu.xml";

	//
	// Constructor
	//
	private
	MScanJythonTools()
	{

	}

	//
	// Public methods
	//
	public static JMenu
	createJythonMenu(Class 			c,
					JMenu			menu,
					ActionListener	listener)
	{
		MScanXMLConfigFileReader		reader = null;
		ArrayList<String>				list = null;
		MScanParameters					parameters = null;
		MScanJythonMenuItem				item = null;

		// Passing an existing menu rebuilds it in place instead of creating a new one.
		if (menu == null)
			menu = new JMenu("Jython");
		else
			menu.removeAll();

		try
		{
			reader = new MScanXMLConfigFileReader(MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(c), JYTHON_DIR), JYTHON_MENU));
			reader.parse();
			parameters = reader.getParameters();
			for (String key : parameters.getMap().keySet())
			{
				// Any key that contains "Separator" anywhere yields a separator.
				if (key.indexOf("Separator") != -1)
					menu.addSeparator();
				else
				{
					// The label is the text after the first dot, so the key "tools.Plot data"
					// gives "Plot data".
					item = new MScanJythonMenuItem(key.substring(key.indexOf(".")+1));
					// List layout: the script name, which is also the action command; then a
					// method or "null"; then name/value pairs. [plot, draw, color, red, size,
					// null] gives method draw, color=red and size=null. Items with an empty list
					// are not added.
					if ((list = parameters.getList(key)) != null &&
						list.size() > 0)
					{
						item.setFilename(list.get(0));
						item.setActionCommand(list.get(0));
						item.addActionListener(listener);
						menu.add(item);
						
						list.remove(0);
						if (list.size() > 0)
						{
							
							if (!list.get(0).equals("null"))
								item.setMethod(list.get(0));
							list.remove(0);
							
							// With an odd number of leftovers, all parameters are ignored.
							if (list.size() > 0 &&
								list.size() % 2 == 0)
								for (int i=0; i<list.size(); i+=2)
									item.setParameter(list.get(i), (list.get(i+1).equals("null") ? null : list.get(i+1)));
						}
					}
				}
			}
		}
		catch (MScanException e)
		{
		}
		// When menu.xml is missing or unreadable, the empty catch leaves the menu with only these
		// fixed entries.
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Update menu", KeyEvent.VK_U, -1, listener, null));
		menu.add(MScanGuiTools.createMenuItem("Jython console", KeyEvent.VK_J, -1, listener, null));
		return menu;
	}

	public static void
	initInterpreter(PythonInterpreter		interpreter,
					MScanJythonSession		session)
	{
		try
		{
			interpreter.set("session", session);
			interpreter.exec("import sys");
			// getJythonDirPath already doubled the backslashes, so the path survives inside the
			// Python string literal: C:\app\jython becomes 'C:\\app\\jython'.
			interpreter.exec("sys.path.append('" + getJythonDirPath(session.getParent().getClass()) + "')");
			interpreter.exec("import mscan");
			interpreter.exec("mscan.init()");
		}
		catch (PyException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void
	runCommand(PythonInterpreter 		interpreter,
				String					filename, 
				String					method,
				HashMap<String,String>	parameters,
				MScanJythonConsole		console)
	{
		Thread						thread = null;
		ArrayList<String>			commands = null;

		commands = new ArrayList<String>();
		commands.add("import " + filename);
		// The module gets its own session attribute, copied from the global that initInterpreter
		// bound.
		commands.add(filename +".session=session");
		if (method != null)
		{
			commands.add(getCommandStr(filename, method, parameters));
		}

		thread = new Thread(new MScanJythonRunner(interpreter, commands, console));
		// As a daemon thread, a running script does not keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();			
	}

	public static void
	runCommand(PythonInterpreter 		interpreter,
				MScanJythonMenuItem			item,
				MScanJythonConsole		console)
	{
		if (item != null)
			runCommand(interpreter, item.getFilename(), item.getMethod(), item.getParametersMap(), console);
	}


	public static String
	getCommandStr(String					filename, 
				String					method,
				HashMap<String,String>	parameters)
	{
		StringBuffer				sb = new StringBuffer("");
		int							i = 0;
		
		sb.append(filename);
		sb.append(".");
		sb.append(method);
		// For "plot", "draw" and {color="red"} the result is "plot.draw(color=red)". Values are
		// inserted as they stand, so a Python string needs its own quotes in menu.xml, and a null
		// value appears as the text null.
		if (parameters.size() == 0)
			sb.append("()");
		else
		{
			sb.append("(");
			for (Map.Entry<String, String> parameter: parameters.entrySet()) 
			{
				sb.append(parameter.getKey());
				sb.append("=");
				sb.append(parameter.getValue());
				// i counts the entries written, so a comma follows every entry but the last.
				if (i++ < parameters.size()-1)
					sb.append(",");
			}
			sb.append(")");
		}
		
		return sb.toString();
	}

	public static String
	getJythonDirPath(Class						c)
	{
		// Backslashes are doubled so the path can be placed inside a Python string literal.
		return MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(c), JYTHON_DIR).replace("\\", "\\\\");
	}
	
	public static String
	getJythonFilePath(Class						c,
					String						filename)
	{
		return MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(c), JYTHON_DIR), filename).replace("\\", "\\\\");
	}
}


/*
 * End of file
 */
