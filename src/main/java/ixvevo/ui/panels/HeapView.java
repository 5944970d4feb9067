package ixvevo.ui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * A status bar panel showing the heap memory in use out of the heap allocated
 * (e.g. "85 / 256 MB"), refreshed every two seconds. A click on it asks the
 * panel listeners to run the garbage collector (action command "gc").
 *
 * @see ixvevo.ui.MScanAppFrame#panelAction
 */
public class HeapView extends MScanPanel
{
	//CONSTANTS
	private static final int REFRESH_MS = 2000;
	private static final long MB = 1024L * 1024L;

	//DATA MEMBERS
	private Timer mTimer = null;

	/**
	 * Creates the heap view and starts its refresh timer.
	 */
	public HeapView()
	{
		setToolTipText("Click to free memory");
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1)
				{
					notifyAction(HeapView.this, new ActionEvent(HeapView.this, ActionEvent.ACTION_PERFORMED, "gc"));
				}
			}
		});
		mTimer = new Timer(REFRESH_MS, e -> repaint());
		mTimer.setRepeats(true);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		mTimer.start();
	}

	@Override
	public void removeNotify()
	{
		mTimer.stop();
		super.removeNotify();
	}

	/**
	 * Returns the preferred size of the view, fitting the longest text it shows.
	 *
	 * @return the preferred size
	 */
	public Dimension heapViewPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		String longest = getText(Runtime.getRuntime().maxMemory(), Runtime.getRuntime().maxMemory());

		return new Dimension(fm.stringWidth(longest) + 12 + in.left + in.right, 20);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long used = total - rt.freeMemory();
		Insets in = getInsets();
		int w = getWidth() - in.left - in.right;
		int h = getHeight() - in.top - in.bottom;
		String txt = getText(used, total);
		FontMetrics fm = g.getFontMetrics(getFont());

		g.setColor(new Color(160, 190, 230));
		g.fillRect(in.left, in.top, (int) (w * (double) used / Math.max(1L, total)), h);
		g.setColor(getForeground());
		g.setFont(getFont());
		g.drawString(txt, in.left + (w - fm.stringWidth(txt)) / 2, in.top + (h + fm.getAscent() - fm.getDescent()) / 2);
	}

	// text shown for the used and allocated memory
	private static String getText(long used, long total)
	{
		return (used / MB) + " / " + (total / MB) + " MB";
	}
}
