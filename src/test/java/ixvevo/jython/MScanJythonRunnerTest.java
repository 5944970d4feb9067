/*
 * Runs Python through MScanJythonRunner against a PythonInterpreter that has an MScanJythonSession
 * bound as "session", and checks where the output goes. The first test builds the test frame and a
 * hidden MScanJythonConsole on the event thread, points the interpreter's output at the console,
 * runs the runner on its own thread and reads the console back on the event thread. The second
 * test runs three commands without a console and checks that the division by zero stops the third.
 */
package ixvevo.jython;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

import ixvevo.jython.ui.MScanJythonConsole;
import ixvevo.ui.TestAppFrame;

/**
 * The Jython session: commands run through MScanJythonRunner on an interpreter that
 * sees the session, and print to the console of the application.
 */
class MScanJythonRunnerTest
{
	@Test
	void runsLineOfPythonAndPrintsToConsole() throws Exception
	{
		AtomicReference<TestAppFrame> app = new AtomicReference<>();
		AtomicReference<MScanJythonConsole> console = new AtomicReference<>();
		// Swing objects are created on the event thread; invokeAndWait blocks until both exist, so
		// app.get() and console.get() are set below.
		SwingUtilities.invokeAndWait(() -> {
			app.set(new TestAppFrame());
			console.set(new MScanJythonConsole(new MScanJythonSession(app.get()), false));
		});
		try
		{
			PythonInterpreter interp = new PythonInterpreter(null, new PySystemState());
			interp.set("session", new MScanJythonSession(app.get()));
			console.get().setOut(interp);

			// The script prints the app name and str(6 * 7), so the expected text is the name
			// followed by " 42".
			Thread t = new Thread(new MScanJythonRunner(interp, "print(session.getParent().getAppName() + ' ' + str(6 * 7))", console.get()));
			t.start();
			// The join waits at most 60 seconds; assertFalse then fails if the script is still
			// running.
			t.join(TimeUnit.SECONDS.toMillis(60));
			assertFalse(t.isAlive());

			// output written from the runner's thread reaches the console on the event thread
			AtomicReference<String> text = new AtomicReference<>();
			// The empty task runs only after every event queued before it, so console updates
			// posted by the runner are applied before the read that follows.
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> text.set(console.get().getConsole().getText()
					+ " shown=" + console.get().isVisible()));
			// the script's console, created hidden, is shown with the output
			assertTrue(text.get().contains("Test app 42") && text.get().endsWith("shown=true"), text.get());
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> app.get().dispose());
		}
	}

	@Test
	void errorStopsRemainingCommands()
	{
		PythonInterpreter interp = new PythonInterpreter(null, new PySystemState());
		StringWriter out = new StringWriter();
		interp.setOut(out);
		interp.setErr(new StringWriter());

		// With a null console, run() is called directly on the test thread and output goes only to
		// the StringWriter, which holds just "before".
		new MScanJythonRunner(interp, Arrays.asList("print('before')", "x = 1 / 0", "print('after')"), null).run();
		assertEquals("before", out.toString().trim());
	}
}
