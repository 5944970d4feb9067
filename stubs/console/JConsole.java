/*
 * Stand-in for the Jython console component console.JConsole, which Maven Central does
 * not serve: a Swing text area that prints what is written to its "out" and "err"
 * writers and, when interactive, runs each typed line in its own Jython interpreter
 * ("engine", with ">>> " and "... " prompts); while a command runs, typed lines go to
 * its "in" reader instead.
 */
package console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.python.core.PyException;
import org.python.util.InteractiveInterpreter;
import org.python.util.PythonInterpreter;

public class JConsole extends JTextArea
{
	private static final String PROMPT = ">>> ";
	private static final String PROMPT_MORE = "... ";

	/** The interpreter of an interactive console, <code>null</code> otherwise */
	public PythonInterpreter engine = null;
	/** Writes to the console */
	public Writer out = null;
	/** Writes errors to the console */
	public Writer err = null;
	/** Reads the lines typed while a command runs */
	public Reader in = null;

	private final boolean mInteractive;
	private final LinkedBlockingQueue<String> mInput = new LinkedBlockingQueue<String>();
	private ExecutorService mExecutor = null;
	private volatile boolean mRunning = false;
	private final StringBuilder mSource = new StringBuilder();
	/** Start of the line being typed (after the prompt) */
	private int mInputStart = 0;

	/**
	 * Creates a console.
	 *
	 * @param interactive <code>true</code> to run the typed lines in the console's own
	 * interpreter, <code>false</code> for an output-only console
	 * @param banner a first line to print, or <code>null</code>
	 */
	public JConsole(boolean interactive, String banner)
	{
		super(20, 80);
		mInteractive = interactive;
		setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, getFont().getSize()));
		setLineWrap(true);
		out = new ConsoleWriter();
		err = new ConsoleWriter();
		in = new ConsoleReader();
		if (banner != null)
		{
			append(banner + "\n");
		}
		if (mInteractive)
		{
			InteractiveInterpreter interp = new InteractiveInterpreter();
			interp.setOut(out);
			interp.setErr(err);
			interp.setIn(in);
			engine = interp;
			mExecutor = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "Jython console");
				t.setDaemon(true);
				return t;
			});
			prompt(PROMPT);
			addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					handleKey(e, true);
				}

				@Override
				public void keyTyped(KeyEvent e)
				{
					handleKey(e, false);
				}
			});
		}
		else
		{
			setEditable(false);
		}
	}

	// keeps the caret in the input line and handles Enter
	private void handleKey(KeyEvent e, boolean pressed)
	{
		if (pressed && e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			e.consume();
			String line = getInputLine();
			setCaretPosition(getDocument().getLength());
			append("\n");
			mInputStart = getDocument().getLength();
			enter(line);
			return;
		}
		if (getCaretPosition() < mInputStart)
		{
			setCaretPosition(getDocument().getLength());
		}
		if (pressed && e.getKeyCode() == KeyEvent.VK_BACK_SPACE && getCaretPosition() <= mInputStart
				&& getSelectionStart() == getSelectionEnd())
		{
			e.consume();
		}
	}

	// the text typed after the prompt
	private String getInputLine()
	{
		try
		{
			return getDocument().getText(mInputStart, getDocument().getLength() - mInputStart);
		}
		catch (BadLocationException ex)
		{
			return "";
		}
	}

	/**
	 * Handles a typed line: fed to a running command's input, or run in the interpreter
	 * (a statement needing more lines waits for them).
	 *
	 * @param line the typed line
	 */
	private void enter(String line)
	{
		if (mRunning)
		{
			mInput.add(line + "\n");
			return;
		}
		if (mSource.length() > 0)
		{
			mSource.append("\n");
		}
		mSource.append(line);
		final String source = mSource.toString();
		mRunning = true;
		mExecutor.execute(() -> {
			boolean more = false;
			try
			{
				more = ((InteractiveInterpreter) engine).runsource(source);
			}
			catch (PyException ex)
			{
				ex.printStackTrace(new java.io.PrintWriter(err, true));
			}
			final boolean needMore = more;
			SwingUtilities.invokeLater(() -> {
				mRunning = false;
				if (!needMore)
				{
					mSource.setLength(0);
				}
				prompt(needMore ? PROMPT_MORE : PROMPT);
			});
		});
	}

	// prints a prompt and starts a new input line
	private void prompt(String prompt)
	{
		append(prompt);
		mInputStart = getDocument().getLength();
		setCaretPosition(mInputStart);
	}

	// appends the output on the event dispatch thread, before the line being typed
	private void print(final String s)
	{
		Runnable r = () -> {
			int len = getDocument().getLength();
			int typed = Math.max(0, len - mInputStart);
			insert(s, len - typed);
			mInputStart += s.length();
			setCaretPosition(getDocument().getLength());
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	// writer printing to the console
	private final class ConsoleWriter extends Writer
	{
		@Override
		public void write(char[] cbuf, int off, int len)
		{
			print(new String(cbuf, off, len));
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void close()
		{
		}
	}

	// reader of the lines typed while a command runs
	private final class ConsoleReader extends Reader
	{
		private String mLine = "";
		private int mPos = 0;

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException
		{
			if (len == 0)
			{
				return 0;
			}
			if (mPos >= mLine.length())
			{
				try
				{
					mLine = mInput.take();
					mPos = 0;
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					throw new IOException(e);
				}
			}
			int n = Math.min(len, mLine.length() - mPos);
			mLine.getChars(mPos, mPos + n, cbuf, off);
			mPos += n;
			return n;
		}

		@Override
		public void close()
		{
		}
	}
}
