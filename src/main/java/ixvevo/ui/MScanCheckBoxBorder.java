package ixvevo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class allows the appearance of a checkbox in the titled border of
 * another component, eg a panel
 *
 */

public class MScanCheckBoxBorder extends TitledBorder implements MouseListener, SwingConstants
{
	/** The checkbox shown in the border */
	protected JCheckBox mCheckBox = null;
	/** Reference to the parent component, usually a panel */
	protected JComponent mParentComponent = null;
	/** Location of the checkbox for hit tracking */
	protected Rectangle mRectangle = null;
	/** Offset from start of title string to checkbox */
	protected int mCheckBoxOffset = 5;
	/**
	 * Constructor
	 * @param baseBorder Border type being used eg EtchedBorder
	 * @param text String in the titled border
	 * @param parentComponent Component which the titled border is attached (usually a panel)
	 */
	public MScanCheckBoxBorder(Border baseBorder, String text, JComponent parentComponent)
	{
		// The label is shown only by the checkbox, so the base title is kept to a single space to
		// reserve the title gap.
		super(baseBorder, " ");	//placeholder title; the checkbox is painted over it
		
		mCheckBox = new JCheckBox(text);
		mParentComponent = parentComponent;
		// The checkbox is never added to the component tree, so it gets no mouse events of its
		// own; the parent's events are forwarded to it.
		mParentComponent.addMouseListener(this);
		
		return;
	}
	
	/**
	 * Method to paint the border appearance
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
	{
		super.paintBorder(c, g, x, y, width, height);
				
		Dimension dims = mCheckBox.getPreferredSize();
		// The hit rectangle is rebuilt on every paint and stays null until the first paint, so
		// clicks before then are ignored. y = -2 places the checkbox over the title line.
		mRectangle = new Rectangle(mCheckBoxOffset, -2, dims.width, dims.height);
	    SwingUtilities.paintComponent(g, mCheckBox, (Container)c, mRectangle);
	    
	    return;
	}
	
	/**
	 * Dispatch mouse click to checkbox
	 */
    @Override
    public void mouseClicked(MouseEvent e) 
    {
    	dispatchEvent(e);
    	
    	return;
    }
	/**
	 * Dispatch "mouse entered" event to checkbox
	 */
    @Override
	public void mouseEntered(MouseEvent e) 
	{
		dispatchEvent(e);
		
		return;
	}
	/**
	 * Dispatch "mouse exited" event to checkbox
	 */
    @Override
	public void mouseExited(MouseEvent e) 
	{
		dispatchEvent(e);
		
		return;
	}
	/**
	 * Dispatch "mouse pressed" event to checkbox
	 */
    @Override
	public void mousePressed(MouseEvent e) 
	{
		dispatchEvent(e);
		
		return;
	}
	/**
	 * Dispatch "mouse released" event to checkbox
	 */
    @Override
	public void mouseReleased(MouseEvent e) 
	{
		dispatchEvent(e);
		
		return;
	}
	
	/**
	 * Dispatch the mouse event to the JCheckbox, repaint the parent if the checkbox is invalid
	 * @param e The mouse event
	 */
	private void dispatchEvent(MouseEvent e) 
	{
		if (mRectangle != null && mRectangle.contains(e.getX(), e.getY())) 
		{
			Point newPoint = e.getPoint();
			// Only x is shifted by mCheckBoxOffset to turn a parent point into checkbox
			// coordinates. For example, a click at (12, 4) reaches the checkbox as (7, 4).
			newPoint.translate(-mCheckBoxOffset, 0);
			// Gives the unparented checkbox the painted bounds so its own hit testing accepts the
			// forwarded point.
			mCheckBox.setBounds(mRectangle);
			mCheckBox.dispatchEvent(new MouseEvent(mCheckBox, e.getID(), e.getWhen(), e.getModifiers(),
					newPoint.x, newPoint.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
			
			// The checkbox appears only through paintBorder, so a state change shows only after
			// the parent repaints.
			if( !mCheckBox.isValid() )
				mParentComponent.repaint();
		}
		
		return;
	}

	/**
	 * Method to retrieve the checkbox
	 * @return The checkbox
	 */
	public JCheckBox getCheckBox()
	{
		return mCheckBox;
	}
}
