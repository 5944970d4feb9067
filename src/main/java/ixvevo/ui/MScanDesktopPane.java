package ixvevo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DesktopManager;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.dialogs.MScanLogFrame;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * A <code>JDesktopPane</code> that tracks its internal frames and
 * provides a window menu for them
 * 
 */

public class MScanDesktopPane extends JDesktopPane implements ActionListener, HierarchyBoundsListener, 
InternalFrameListener, FocusListener
{
	/** Point to the parent frame */
	private MScanAppFrame mParentFrame = null;
	/** Name of the desktop pane */
	private String mName = null;
	/** List of frames tracked in this window */
	private Vector<JInternalFrame> mTrackedFrames = null;
	/** The window menu of this desktop pane */
	private JMenu mWindowMenu = null;
	/** General log frame */
	private MScanLogFrame mLogFrame = null;
	
	/**
	 * Constructor
	 * @param parent The parent frame
	 * @param name The name to give the desktop pane
	 */
	public MScanDesktopPane(MScanAppFrame parent, String name)
	{
		super();
		mParentFrame = parent;
		mName = name;
		// This builds the default menu; getMenuComponent indices 6 and 8 to 10 elsewhere depend on
		// the order of items added there.
		setWindowMenu(null);
		// Initial capacity 5, growing by one slot at a time.
		mTrackedFrames = new Vector<JInternalFrame>(5,1);
		setBackground(Color.lightGray);
		setKeyBindings();
		setFocusable(true);
		addFocusListener(this);
		
		return;
	}
	
	/**
	 * Activates the selected frame again if it is tracked
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		int selected = -1;
		if(mTrackedFrames.size() != 0)
		{
			// Frames that are not tracked, such as the log frame when not added through add, are
			// not reactivated here.
			if( (selected = mTrackedFrames.indexOf(getSelectedFrame())) != -1)
				activateFrame(selected);
		}
		
		return;
	}
	/**
	 * Placeholder
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		return;
	}

	/**
	 * Method to handle the actions from this windows menu items
	 */
	@Override
	public void actionPerformed(ActionEvent aE)
	{
		MScanMenuItem item = null;
		JInternalFrame frame = null;
		
		// A JMenuItem's action command defaults to its text, so renaming a menu item breaks its
		// branch here.
		if( aE.getActionCommand().equals("Next") )
			nextFrame();
		else if( aE.getActionCommand().equals("Previous") )
			previousFrame();
		else if( aE.getActionCommand().equals("Close") )
		{
			frame = getSelectedFrame();
			
			if(frame != null)
				removeFrame(frame);
		}
		else if( aE.getActionCommand().equals("Experiment") )
		{
			int divLoc = -1;
			JSplitPane splitPane = (JSplitPane)getParent();
			
			// The divider at 1 or below counts as the tree being hidden. For example, at 200 it
			// moves to 1 and 200 is remembered; the next toggle restores 200 and remembers 1. The
			// parent must be a JSplitPane.
			if( (divLoc = splitPane.getDividerLocation()) > 1)
			{
				splitPane.setDividerLocation(1);
				splitPane.setLastDividerLocation(divLoc);
			}			
			else 
			{
				splitPane.setDividerLocation(splitPane.getLastDividerLocation());
				splitPane.setLastDividerLocation(1);
			}
		}
		else if( aE.getActionCommand().equals("Log window") )
		{
			// The log frame's visibility follows the checkbox state; the source must be the
			// JCheckBoxMenuItem.
			if(mLogFrame != null)
				mLogFrame.setVisible(((JCheckBoxMenuItem)aE.getSource()).isSelected() );
		}
		else if( aE.getSource() instanceof MScanMenuItem)
		{
			item = (MScanMenuItem)aE.getSource();
			activateFrame(item.getFrame());
		}
		
		return;
	}

	/**
	 * Placeholder
	 */
	public void ancestorMoved(HierarchyEvent aEvent)
	{
		return;
	}

	/**
	 * Placeholder
	 */
	public void ancestorResized(HierarchyEvent aEvent)
	{
		return;
	}

	/**
	 * Remove the internal frame from desktop pane
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		// After a frame closes, the topmost remaining non-iconified frame other than the log frame
		// is selected.
		removeFrame(e.getInternalFrame());
		activateFrame();
		
		return;
	}

	/**
	 * Placeholder
	 */
	public void internalFrameClosing(InternalFrameEvent e)
	{
		return;
	}

	/**
	 * Placeholder
	 */
	public void internalFrameOpened(InternalFrameEvent e)
	{
		return;
	}

	/**
	 * Placeholder
	 */
	public void internalFrameIconified(InternalFrameEvent e)
	{
		return;
	}

	/**
	 * Placeholder
	 */
	public void internalFrameDeiconified(InternalFrameEvent e)
	{
		return;
	}

	/**
	 * Placeholder
	 */
	public void internalFrameActivated(InternalFrameEvent e)
	{
		return;
	}

	/**
	 *Placeholder
	 */
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
		return;
	}
	
	/**
	 * Returns the parent frame of this desktop
	 * @return The parent frame
	 */
	public MScanAppFrame getParentFrame()
	{
		return mParentFrame;
	}
	
	/**
	 * Returns the name of the desktop pane
	 * @return The name of the desktop pane
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Returns a reference to the window menu handled
	 * @return The window menu of this desktop pane
	 */
	public JMenu getWindowMenu()
	{
		return mWindowMenu;
	}

	/**
	 * Renames the desktop pane
	 */
	public void setName(String name)
	{
		mName = name;
		return;
	}

	/**
	 * This method allows desktop panes to track only specific internal windows added 
	 */
	@Override
	public Component add(Component comp)
	{
		JInternalFrame frame = null;
		JMenuItem menuItem = null;
		
		if(comp instanceof MScanInternalFrame)
		{
			frame = (JInternalFrame)comp;
			
			// A frame already tracked gets no second listener or menu item, but super.add still
			// runs for every component.
			if(mTrackedFrames.indexOf(frame) == -1)
			{
				mTrackedFrames.add(frame);
				frame.addInternalFrameListener(this);
				frame.addHierarchyBoundsListener(this);
				
				if(mWindowMenu != null)
				{
					menuItem = new MScanMenuItem(frame.getTitle(), (MScanInternalFrame)frame);
					
					// Table frames go under "Lists" (8), plot frames under "Plots" (10) and all
					// others under "Windows" (9). Hidden table frames get no menu item.
					if(frame instanceof MScanTableFrame)
					{
						if( !((MScanTableFrame)frame).mIsHidden)
							((JMenu)mWindowMenu.getMenuComponent(8)).add(menuItem);
					}
					else if(frame instanceof MScanIntPlotFrame)
						((JMenu)mWindowMenu.getMenuComponent(10)).add(menuItem);
					else
						((JMenu)mWindowMenu.getMenuComponent(9)).add(menuItem);
					
					menuItem.addActionListener(this);
				}
			}			
		}
		
		return super.add(comp);
	}
	
	/**
	 * Closes the specified frame, if it is in the DesktopPane<br>
	 * The log frame is never closed here
	 * @param remFrame The frame to remove
	 */
	public void removeFrame(JInternalFrame remFrame)
	{
		DesktopManager desktopManager = null;
		JInternalFrame frame = null;
		
		// The log frame stays open and tracked through this method.
		if(remFrame != mLogFrame) 
		{
			mTrackedFrames.remove(remFrame);
			
			if(mWindowMenu != null)
				removeMenuItem(remFrame);
			
			desktopManager = super.getDesktopManager();
			desktopManager.closeFrame(remFrame);
			
			// Focus goes to the newly selected frame or, when none is selected, on past the split
			// pane.
			if( (frame = getSelectedFrame()) != null)
				frame.restoreSubcomponentFocus();
			else 
				((JSplitPane)getParent()).transferFocus();
		}
		
		return;
	}
	
	/**
	 * Removes the corresponding menu item from the window menu
	 * @param frame The frame to remove the menu item of
	 */
	private void removeMenuItem(JInternalFrame frame)
	{
		JMenu windowFrames = null;
		
		if(frame instanceof MScanTableFrame)
			windowFrames = ((JMenu)mWindowMenu.getMenuComponent(8));
		else if(frame instanceof MScanIntPlotFrame)
			windowFrames = ((JMenu)mWindowMenu.getMenuComponent(10));
		else
			windowFrames = ((JMenu)mWindowMenu.getMenuComponent(9));
		
		// Every item in these submenus must be an MScanMenuItem, or the cast fails. Only the first
		// item for the frame is removed.
		for(int i = 0; i < windowFrames.getItemCount(); i++)
		{
			
			if(((MScanMenuItem)windowFrames.getItem(i)).getFrame() == (MScanInternalFrame)frame)
			{
				windowFrames.remove(i);
				break;
			}
		}
		
		return;
	}
	
	/**
	 * Removes all Frames in the <code>DesktopPane</code> except the log frame
	 */
	public void removeAllFrames()
	{
		JInternalFrame[] frames = getAllFrames();
        
        try
        {
            // setClosed fires internalFrameClosed, which untracks each frame. The catch is outside
            // the loop, so a veto from one frame leaves the frames after it open.
            for (int i = 0; i < frames.length; i++)
            	if(frames[i] != mLogFrame)
            		frames[i].setClosed(true);
        }
        catch (PropertyVetoException pe)
        {
        }
        
        return;
	}
	
	/**
	 * Returns the frames in the desktop pane with the specified text in the title
	 * @param indexString The string identifying frames
	 * @return An array of frames in this desktop pane with the specified string
	 * in the title
	 */
	public JInternalFrame[] getFrames(String indexString)
	{
		JInternalFrame[] targetFrames = null;
		JInternalFrame[] allFrames = getAllFrames();
		int numFrames = 0;
		int counter = 0;
		
		// Titles are matched as case-sensitive substrings, counted first so the array is sized
		// exactly. When nothing matches, null is returned rather than an empty array.
		for(int i = 0; i < allFrames.length; i++)
			if(allFrames[i].getTitle().indexOf(indexString) != -1)
				numFrames++;
	
		if(numFrames != 0)
		{
			targetFrames = new JInternalFrame[numFrames];
			
			for(int i = 0; i < allFrames.length; i++)
				if(allFrames[i].getTitle().indexOf(indexString) != -1)
					targetFrames[counter++] = allFrames[i];
		}
		
		return targetFrames;
	}
	
	/**
	 * Activates/brings to front the specified internal frame
	 * @param frameToActivate The internal frame to activate
	 */
	public void activateFrame(JInternalFrame frameToActivate) 
	{ 
		try
		{
			// The frame is deiconified before being raised and selected; a veto at any step
			// silently ends the sequence.
			if (frameToActivate.isIcon()) 
				frameToActivate.setIcon(false);
			
			frameToActivate.toFront();
			frameToActivate.setSelected(true);
		}			
		catch(PropertyVetoException pE){}

		return;
	}
	
	/**
	 * Activates/brings to front the specified internal frame being tracked<br>
	 * Pass <b>-1</b> if you want to activate topmost frame in desktop pane
	 * @param frameIndex An integer specifying the frame in the <code>Vector</code> of 
	 * tracked frames that you want to activate<br>
	 * Pass <b>-1</b> if you want to activate topmost frame in desktop pane
	 */
	public void activateFrame(int frameIndex) 
	{
		int compPos = -1;
		int minCompPos = Integer.MAX_VALUE;
		JInternalFrame frameToActivate = null;
		JInternalFrame[] allFrames = null;
		
		if(frameIndex == -1)
		{
			allFrames = getAllFrames();
			
			// A lower z-order index is nearer the front, so the minimum is the topmost frame. For
			// example, with z-orders 1 and 4, the frame at 1 wins. The log frame and icons are
			// skipped.
			for(int i = 0; i < allFrames.length; i++)
			{
				if(allFrames[i] != mLogFrame && !allFrames[i].isIcon())
				{
					if( (compPos = getComponentZOrder(allFrames[i])) < minCompPos)
					{
						minCompPos = compPos;
						frameToActivate = allFrames[i];
					}
				}
			}
			
			if(frameToActivate != null)
				activateFrame(frameToActivate);
		}
		else if(frameIndex >= 0 && frameIndex < mTrackedFrames.size())
			activateFrame(mTrackedFrames.get(frameIndex));
		
		return;
	}
	
	/**
	 * Activates/brings to front the topmost frame in desktop pane
	 */
	public void activateFrame() { activateFrame(-1); }
	
	/**
	 * Activates the next frame in the list<br>
	 * Activates first frame in tracking list if there is no frame selected
	 */
	public void nextFrame()
	{
		int selectedIndex = -1;
		int newIndex = -1;
		
		if(mTrackedFrames.size() != 0)
		{
			// The list wraps around: with 3 tracked frames, index 2 goes to 0. No selection, or a
			// selected frame that is not tracked, goes to index 0.
			if( (selectedIndex = mTrackedFrames.indexOf(getSelectedFrame())) != -1)
				newIndex = (selectedIndex == mTrackedFrames.size() - 1) ? 0 : selectedIndex + 1;
			else
				newIndex = 0;
			
			activateFrame(newIndex);
		}
		
		return;
	}
	
	/**
	 * Activates the previous frame in the list<br>
	 * Activates first frame in tracking list if there is no frame selected
	 */
	public void previousFrame()
	{
		int selectedIndex = -1;
		int newIndex = -1;
		
		if(mTrackedFrames.size() != 0)
		{
			if( (selectedIndex = mTrackedFrames.indexOf(getSelectedFrame())) != -1)
				newIndex = (selectedIndex == 0) ? mTrackedFrames.size() - 1: selectedIndex - 1;
			else
				newIndex = 0;
			
			activateFrame(newIndex);
		}
		
		return;
	}

	/**
	 * Updates the table in one or more <code>MScanTableFrame</code>'s <br>
	 * Maintains selected frame
	 */
	public void updateTables()
	{
		JInternalFrame selectedFrame = null;
		
		selectedFrame = getSelectedFrame();
		JInternalFrame[] allFrames = getAllFrames();
		
		for(int i = 0; i < allFrames.length; i++)
			if(allFrames[i] instanceof MScanTableFrame)
				((MScanTableFrame)allFrames[i]).updateTable();

		// updateTable may change the selection, so the frame selected before is restored.
		if(selectedFrame != null)
			setSelectedFrame(selectedFrame);
		
		return;
	}
	
	/**
	 * Updates the table in one or more <code>MScanTableFrame</code>'s <br>
	 * Maintains selected frame
	 * @param source Specifies the table that does not need update
	 */
	public void updateTables(JInternalFrame source)
	{
		JInternalFrame selectedFrame = null;
		
		selectedFrame = getSelectedFrame();
		JInternalFrame[] allFrames = getAllFrames();
		
		for(int i = 0; i < allFrames.length; i++)
			if(allFrames[i] instanceof MScanTableFrame && allFrames[i] != source)
				((MScanTableFrame)allFrames[i]).updateTable();

		if(selectedFrame != null)
			setSelectedFrame(selectedFrame);
		
		return;
	}
	
	/**
	 * Updates the names of the tables
	 */
	public void updateNames()
	{
		JInternalFrame[] allFrames = getAllFrames();
		
		for(int i = 0; i < allFrames.length; i++)
			if(allFrames[i] instanceof MScanTableFrame)
				((MScanTableFrame)allFrames[i]).updateNames();
		
		return;
	}
	
	/**
	 * Maintains proper window menu titles
	 */
	public void refershWindowMenu()
	{
		JMenu menu = null;
		
		// Indices 8 to 10 are the Lists, Windows and Plots submenus; item text is resynced from
		// the current frame titles.
		for(int i = 8; i <= 10; i++)
		{
			menu = ((JMenu)mWindowMenu.getMenuComponent(i));
			
			for(int j = 0; j < menu.getItemCount(); j++)
				((MScanMenuItem)menu.getItem(j)).setText(((MScanMenuItem)menu.getItem(j)).getFrame().getTitle());
		}
		
		return;
	}
	
	/**
	 * Updates the index preceding the titles of all internal frames in the corresponding
	 * tree representation in the experiment tree<br>
	 */
	public void updateIndex()
	{
		JInternalFrame[] allFrames = getAllFrames();
		
		for(int i = 0; i < allFrames.length; i++)
			if(allFrames[i] instanceof MScanInternalFrame)
				((MScanInternalFrame)allFrames[i]).updateIndex();
		
		return;
	}
	
	/**
	 * Sets the cursor to the busy cursor
	 * @param busy Boolean indicating what cursor should be set, passing <b>true</b> sets
	 * Wait cursor while passing <b>false</b> sets the Default cursor
	 */
	public void setBusy(boolean busy)
	{
		Cursor cursor = null;
		
		if(busy)
			cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		
		setCursor(cursor);
		return;
	}
	
	/**
	 * Returns the experiment tree
	 * @return The experiment tree
	 */
	public MScanTreePanel getExperimentTree()
	{
		// The parent must be a JSplitPane with the tree as its left component; otherwise this
		// throws.
		return (MScanTreePanel)((JSplitPane)getParent()).getLeftComponent();
	}
	
	/**
	 * Sets the log frame for this desktop pane if it does not exist already
	 */
	public void setLogFrame()
	{
		if(mLogFrame == null)
			mLogFrame = new MScanLogFrame(this);
		
		return;
	}
	
	/**
	 * Returns the log frame set for this desktop pane
	 * @return The log frame for this desktop pane, returns
	 * <b>null</b> if none has been created
	 */
	public MScanLogFrame getLogFrame()
	{
		return mLogFrame;
	}
	
	/**
	 * Returns the log area associated with the log frame of this desktop pane
	 * @return The log area of this desktop panel's log frame, returns
	 * <b>null</b> if there is no log frame for this desktop pane
	 */
	public JTextArea getLogArea()
	{
		JTextArea logArea = null;
		
		if(mLogFrame != null)
			logArea = mLogFrame.getLogArea();
		
		return logArea;
	}
	
	/**
	 * Returns the log frame menu item
	 * @return The log frame menu item of this desktop pane
	 */
	public JCheckBoxMenuItem getLogFrameMenu()
	{
		// Index 6 is the "Log window" check box item in the default menu layout.
		return (JCheckBoxMenuItem)mWindowMenu.getMenuComponent(6);
	}
	
	/**
	 * Sets the log frame visibility
	 * @param visible Boolean indicating whether frame should be visible
	 */
	public void setLogFrameVisible(boolean visible)
	{
		if(mLogFrame != null)
			mLogFrame.setVisible(visible);
		
		return;
	}
	
	/**
	 * Prepares the log frame with the exact tree path to the corresponding
	 * internal frame of the logged experiment
	 * @param path The string path to be logged
	 */
	public void prepareLogFrame(String path)
	{
		// setLogFrame must have been called first; the log frame is not null-checked here.
		mLogFrame.prepareLogArea(path);
		return;
	}
	
	/**
	 * Updates the look of all internal frames present in the desktop pane<br>
	 */
	public void updateLookAndFeel()
	{
		JInternalFrame[] allFrames = getAllFrames();
		// Every frame on this desktop must be an MScanInternalFrame, or the cast fails.
		for(int i = 0; i < allFrames.length; i++)
			((MScanInternalFrame)allFrames[i]).updateLookAndFeel();
		
		SwingUtilities.updateComponentTreeUI(mWindowMenu);
		
		MScanTreePanel expTree = null;
		if( (expTree = getExperimentTree()) != null)
			expTree.updateLookAndFeel();
		
		return;
	}

	/**
	 * Sets the window menu handled by this desktop pane
	 * @param winMenu The windows menu handled by this desktop pane, passing <b>null</b> 
	 * creates a new window menu<br>
	 * <b>Note:</b> be sure to specify a different windows
	 * menu from the default one if you plan to use multiple desktop
	 * panes on the same frame
	 */
	public void setWindowMenu(JMenu winMenu)
	{
		JMenuItem item = null;
		// The menu shortcut key is Ctrl on most platforms and Command on macOS.
		int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		if(winMenu == null)
		{
			mWindowMenu = new JMenu("Window");
			mWindowMenu.setMnemonic(KeyEvent.VK_W);
			
			//Next frame menu item
			item = new JMenuItem("Next");
			item.setMnemonic(KeyEvent.VK_N);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask));
			item.addActionListener(this);
			mWindowMenu.add(item);
			
			//Previous frame menu item
			item = new JMenuItem("Previous");
			item.setMnemonic(KeyEvent.VK_P);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask | InputEvent.SHIFT_MASK));
			item.addActionListener(this);
			mWindowMenu.add(item);
			
			mWindowMenu.addSeparator();
			
			//Close frame menu item
			item = new JMenuItem("Close");
			item.setMnemonic(KeyEvent.VK_C);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, keyMask));
			item.addActionListener(this);
			mWindowMenu.add(item);

			mWindowMenu.addSeparator();
			
			//Experiment tree toggle menu item
			item = new JMenuItem("Experiment");
			item.setMnemonic(KeyEvent.VK_E);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, keyMask));
			item.addActionListener(this);
			mWindowMenu.add(item);
		
			//General log frame menu item
			item = new JCheckBoxMenuItem("Log window");
			item.setMnemonic(KeyEvent.VK_L);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, keyMask));
			item.addActionListener(this);
			mWindowMenu.add(item);
			
			mWindowMenu.addSeparator();
			
			// These three submenus must stay at indices 8, 9 and 10. A menu passed in instead must
			// follow the same layout, including the log check box at index 6.
			mWindowMenu.add(new JMenu("Lists"));
			mWindowMenu.add(new JMenu("Windows"));
			mWindowMenu.add(new JMenu("Plots"));
		}
		else
			mWindowMenu = winMenu;
		
		return;
	}
	
	/**
	 * Binds some specific keystrokes to this component
	 */
	private void setKeyBindings()
	{
		// Bindings apply while any component inside the desktop has focus, so the frame shortcuts
		// work from within a focused frame.
		InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = getActionMap();
		int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		//Alt-left to transfer the focus out of the desktop pane
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK), "Transfer focus");
		// Moves focus to the component after the split pane, out of both the tree and the desktop.
		actionMap.put("Transfer focus", new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					((JSplitPane)getParent()).transferFocus();
					return;
				}
			});
		
		//Ctrl-tab for next frame
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask), "next frame");
		actionMap.put("next frame", new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					nextFrame();
					return;
				}
			});
		
		
		//Ctrl-shift-tab for previous frame
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask | InputEvent.SHIFT_MASK), "previous frame");
		actionMap.put("previous frame", new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					previousFrame();
					return;
				}
			});
		
		return;
	}
}
