/*
 * Hosts a Jmol viewer that draws on this panel; each paint asks the viewer to render at the
 * panel's current size, and callers reach it through getViewer().
 */
package ixvevo.ui.plots;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.jmol.adapter.smarter.SmarterJmolAdapter;
import org.jmol.api.JmolViewer;

/**
 * Panel on which a Jmol viewer draws a molecular structure.
 */
public class JmolPanel extends JPanel
{
	private JmolViewer mViewer = null;

	private final Dimension mSize = new Dimension();

	public JmolPanel()
	{
		mViewer = JmolViewer.allocateViewer(this, new SmarterJmolAdapter());
	}

	public JmolViewer getViewer()
	{
		return mViewer;
	}

	@Override
	public void paint(Graphics g)
	{
		// Fills the reused field rather than allocating a new Dimension on every paint.
		getSize(mSize);
		mViewer.renderScreenImage(g, mSize.width, mSize.height);
	}
}
