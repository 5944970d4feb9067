package ixvevo.ui.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 *  Class abstracts base for all internal frames with tables.<br>
 */
public abstract class MScanTableFrame extends MScanInternalFrame implements ComponentListener {
	/** Object represented by the frame */
	protected Object mShowedObject = null;
	
	/** Popup menu showed by right mouse click */
	protected JPopupMenu mPopupMenu = null;
	
	/** Title of the frame */
	protected String mTitleString = null;
	
	/** Panel with table */
	protected MScanTablePanel mTablePanel = null;
	
	/** Flag indicating whether frame is visible or not */
	private boolean mIsVisible = false;
	
	/** Worker responsible for managing frame updating */
	protected MScanTableFrameWorker mWorker = null;
	
	/** Submenu for choosing columns to be seen in the table */
	protected JMenu mViewColumnsSubmenu = null;
	
	/**
	 * Constructor.<br><br>
	 */
	public MScanTableFrame(MScanDesktopPane desktop, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(desktop, title, resizable, closable, maximizable, iconifiable);
		
		// Default icon
		setFrameIcon(MScanGuiTools.getImageIcon("list"));
	}
	
	/**
	 * Must overload default implementation of processKeyBinding to catch ESCAPE keypressed
	 * generated on table (because of choosing columns by user)...
	 * Originally, this keypressed is registered for WHEN_IN_FOCUSED_WINDOW condition and is
	 * intercepted by action performed method of MScanInternalFrame. <br><br>
	 * 
	 * @param stroke Keystroke which happened
	 * @param e Key event associated with the stroke
	 * @param condition When the key event occurred
	 * @param pressed true if the key is pressed, false if the key is released
	 */
	protected boolean processKeyBinding(KeyStroke stroke, KeyEvent e, int condition, boolean pressed) {
		// Returning true consumes Escape while the popup is shown. The superclass binding
		// therefore does not also act on the same key press.
		if (e.getID() == KeyEvent.KEY_PRESSED &&
			e.getKeyCode() == KeyEvent.VK_ESCAPE &&
			mPopupMenu != null && mPopupMenu.isVisible()) {
			// If escape was pressed and popup menu is visible, respond by hiding the menu only
			mPopupMenu.setVisible(false);
			return true;
		}
		
		return super.processKeyBinding(stroke, e, condition, pressed);
	}
	
	public abstract boolean doGui();
	
	public abstract void setLocation();
	
	public abstract void updateTable();
	
	public abstract void updateNames();
	
	public abstract MScanTablePanel getTablePanel();
	
	public void actionPerformed(ActionEvent e) {
		// Check if its own action performed on one of the items which is responsible
		// for view columns selection
		if (mViewColumnsSubmenu != null) {
			// Menu item index i must equal table column index i. getViewColumnsSubmenu adds one
			// item per info column, in order, to keep this true.
			for (int i=0; i<mViewColumnsSubmenu.getMenuComponentCount(); i++) {
				if (e.getSource() == mViewColumnsSubmenu.getItem(i)) {
					// The source is known to be one of the column items, which are created as
					// check box items, so this cast holds.
					getTablePanel().showColumn(i, ((JCheckBoxMenuItem)e.getSource()).isSelected());
					setSize();
					return;
				}
			}
		}
		
		// Else check if action was originated from the menu or from save button
		if (!e.getActionCommand().equals("Save")) {
			super.actionPerformed(e);
			return;
		}

		// Save button or save list item was pressed
		MScanAppConfig config = mParent.getConfig();
		MScanJFileChooser fc = MScanSpreadsheetFileWriter.getFileChooser(config.mTxtDir, false, config.mTableFileFormat);
		fc.setAppendOption(false);
		
		MScanDesktopPane desktop = mParent.getDesktop();
		int retVal = fc.showSaveDialog((desktop!=null) ? desktop : mParent);
		
		// If user chose a file, save it...
		if (retVal == JFileChooser.APPROVE_OPTION) {
			int fileFormat = fc.getFileFormat();
			
			// Save last directory
			config.mTxtDir = fc.getSelectedFileWithExt().getParent();
			
			// Save output format
			config.mTableFileFormat = fileFormat;
			
			// Save list
			getTablePanel().saveList(mParent, fc.getSelectedFileWithExt().getPath(), fileFormat);
		}
	}
	
	public void componentResized(ComponentEvent e) {
		// mIsVisible is set only in componentShown, so resize events before the first showing are
		// ignored.
		if (mIsVisible) {
			getTablePanel().resizeTable();
			setSize();
		}
	}
	
	public void componentShown(ComponentEvent e) {
		// Set size
		setSize();
		
		// Set location
		setLocation();
		
		// Set visibility flag
		mIsVisible = true;
	}
	
	public void componentHidden(ComponentEvent e) {
	}
	
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * Updates look and feel of the table and every ui component of the application.<br><br>
	 */
	public void updateLookAndFeel() {
		// Table and table header
		SwingUtilities.updateComponentTreeUI(this);
		
		// Ensure that popup menu is also updated
		if (mPopupMenu != null) {
			SwingUtilities.updateComponentTreeUI(mPopupMenu);
		}
	}
	
	/**
	 * Updates frame's index; does nothing by default.<br><br>
	 */
	public void updateIndex() {
	}
	
	public void setWorker(MScanTableFrameWorker worker) {
		mWorker = worker;
	}
	
	/**
	 * Sets frame's size, taking scroll bars into account.<br><br>
	 */
	public void setSize() {
		// Pixel heights used in the size calculation: 23 for the status bar normally, 20 under the
		// Windows look and feel.
		int statusBarHeight = 23;
		int scrollCorrection = 2;
		Integer scrollBarSize = null;
		
		if (getTablePanel() == null) {
			return;
		}
		
		// Correction of the height for status bar in case of Windows look and feel
		if (MScanGuiTools.isWindowsLookAndFeel()) {
			statusBarHeight = 20;
		}
		
		// Correction for scroll bars
		if (MScanGuiTools.isWindowsLookAndFeel() || MScanGuiTools.isPgsLookAndFeel()) {
			scrollCorrection = 0;
		}
		
		// Specify available width and height for this frame
		int availableWidth = mDesktop.getSize().width - (getInsets().left + getInsets().right);
		int availableHeight = mDesktop.getSize().height - (getInsets().bottom + getInsets().top + statusBarHeight);
		
		// Calculate width
		int width = (getTablePanel().getTableWidth() < availableWidth) ?
						getTablePanel().getTableWidth() + getInsets().left + getInsets().right
						: mDesktop.getSize().width;
		
		// Calculate height
		int height = (getTablePanel().getTableHeight() < availableHeight) ?
						getTablePanel().getTableHeight() + getInsets().top +
						getInsets().bottom + statusBarHeight
						: mDesktop.getSize().height;
		
		// Correct size for height and width scroll bars if required
		if (height >= mDesktop.getSize().height) {
			// A vertical scroll bar appears when the height fills the desktop, so the width grows
			// by the scroll bar width. If the look and feel does not define ScrollBar.width, no
			// correction is applied.
			if ((scrollBarSize = (Integer)UIManager.get("ScrollBar.width")) != null) {
				width += scrollBarSize.intValue() - scrollCorrection;
			}
		}
		// Likewise, a full-width frame gets a horizontal scroll bar, so the height grows by the
		// scroll bar width.
		if (width >= mDesktop.getSize().width) {
			if ((scrollBarSize = (Integer)UIManager.get("ScrollBar.width")) != null) {
				height += scrollBarSize.intValue() - scrollCorrection;
			}
		}
		
		// Set final size
		super.setSize(Math.min(width, mDesktop.getSize().width),
				Math.min(height, mDesktop.getSize().height));
	}
	
	public MScanTableFrameWorker getWorker() {
		return mWorker;
	}
	
	/**
	 * Finds a row in the table that contains given text in one of the cell.
	 * Method than highlights, (sets proper view over), selects
	 * and animates found row.<br><br>
	 * 
	 * @param search Text to find in the table.
	 * @param fromBeginning Flag indicating whether search should be made from begining
	 * @param forward Direction of the search
	 * @return true if search successful, false otherwise
	 */
	public boolean find(String search, boolean fromBeginning, 
						boolean forward) {
		int startRow = 0;
		
		return getTablePanel().find(search, fromBeginning, forward, mParent);
	}
	
	protected void showInfo() {
	}
	
	/**
	 * Returns submenu for choosing columns to be shown in the table.<br><br>
	 * 
	 * @param selectedFlag Initial selection state of the items
	 * @param firstColumnInvisibleFlag Flag indicating whether item of the first column should be hidden
	 * @return Submenu for choosing columns to be shown in the table
	 */
	protected JMenu getViewColumnsSubmenu(boolean selectedFlag, boolean firstColumnInvisibleFlag) {
		JMenu submenu = new JMenu("Columns...");
		JMenuItem item = null;
		String[] columnNames = getTablePanel().getInfoColumnNames();
		
		for (int i=0; i<columnNames.length; i++) {
			item = MScanGuiTools.createCheckBoxMenuItem(columnNames[i] + " column", this, selectedFlag);
			
			// Hide item of the first column if required
			if (i == 0 && firstColumnInvisibleFlag) {
				item.setVisible(false);
			}
			
			submenu.add(item);
		}
		
		return submenu;
	}
	
	/**
	 * Checks or unchecks view columns item specified by index.<br><br>
	 * 
	 * @param columnNbr Index of the column to check
	 * @param value true for seleting checkbox and false for unselecting it
	 */
	public void checkViewColumnsItem(int columnNbr, boolean value) {
		if (mViewColumnsSubmenu != null) {
			// columnNbr indexes menu items, which match table columns one to one.
			mViewColumnsSubmenu.getItem(columnNbr).setSelected(value);
		}
	}
}
