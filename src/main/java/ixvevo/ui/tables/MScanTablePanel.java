/*
 * Abstract Swing panel that builds a JTable over a DefaultTableModel and wires the table's mouse,
 * column-width, selection and keyboard events back to itself; subclasses supply the column names,
 * the sort, the colors and the popup menu through abstract hooks. prepareTable must run first,
 * since nearly every other method dereferences mTable without a check; setHeader, setPasteAllowed
 * and setKeyBindings follow in that order where used. Finished row-selection changes and other
 * panel events are forwarded to the registered MScanPanelListener objects. Clipboard copy writes
 * the selection as HTML, paste writes clipboard lines down one column, and doSortRows rewrites the
 * model from a row permutation before restoring the selection. Saving a list is handed to a
 * separate file-writer worker.
 */
package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.system.MScanSystemTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**********************************************************************************
 * Generic panel to include tables.
 *********************************************************************************/

abstract public class MScanTablePanel extends JPanel implements ActionListener,
    MouseListener, MouseMotionListener, PropertyChangeListener, ListSelectionListener {

	// References.
	public MScanTableFrame mTableFrame = null;
	/**
	 * Created by prepareTable; the mouse handlers, key actions and most getters use it with no
	 * null check, so they assume prepareTable has already run.
	 */
	public JTable mTable = null ;
  /**
   * Holds every row and every info column; model column 0 is the 1-based row counter, written by
   * setTableCounter and rewritten by doSortRows.
   */
  public DefaultTableModel mTableModel = null;
	/**
	 * Read for its insets and viewport by getTableHeight, getTableWidth and resizeTable, which
	 * assume it is non-null whenever mTable is.
	 */
	public JScrollPane mTableScrollPanel = null;
  /**
   * Records the last mode passed to doSortRows.
   */
  public int mSortMode = 0;
  public int mViewMode = 0;
  /**
   * Filled by the subclass in preparePopup, which is called just before each show.
   */
  public JPopupMenu mPopupMenu = null;
  
	// Data.
  protected Color[] mColumnColors = null;
  /**
   * One TableColumn per model column, indexed by model index and kept even while a column is
   * removed from the view, so showColumn can add the same object back.
   */
  protected TableColumn[] mModelColumns = null;
	/**
	 * Read only inside setKeyBindings, so it must be set before that call to add or omit the paste
	 * and delete keys.
	 */
	protected boolean mPasteAllowed = false;
	
	// Listeners.
	protected List<MScanPanelListener> mListeners = null;
	
	// Constructor.
	public MScanTablePanel (MScanTableFrame tableFrame) {

		// The listener list is created here, so the add, remove and notify methods never see it
		// null.
		mTableFrame = tableFrame;
		mListeners = new ArrayList<MScanPanelListener>();
	}
	
	// Protected methods.
  protected abstract boolean sortRows (int sortMode);
  /**
   * Hooks for subclasses: getInfoColumnsCount and getInfoColumnNames give the header that
   * prepareTable builds from, and preparePopup must leave mPopupMenu ready to show.
   */
  protected abstract boolean updateTable();
  protected abstract void setColumnColors();
  protected abstract int getInfoColumnsCount();
  protected abstract String[] getInfoColumnNames();
  protected abstract void preparePopup();
  
	/******************************************************************************
	 * Process action events.
	 *****************************************************************************/

	public void actionPerformed (ActionEvent event) {
	}
	
	/******************************************************************************
	 * Manage mouse events.
	 *****************************************************************************/

	public void mousePressed (MouseEvent event) {
		
    // A click on the counter column selects the whole row.
		Point location = null;
    // columnAtPoint gives -1 outside any column, and convertColumnIndexToModel maps a negative
    // index to -1, so the test below fails safely there.
    int viewColumn = -1, modelColumn = -1;

		location = new Point(event.getX(), event.getY());
    viewColumn = mTable.columnAtPoint(location);
    modelColumn = mTable.convertColumnIndexToModel(viewColumn);
    // The check uses the model index, so the counter column is still recognised after columns are
    // moved or hidden; widening the column selection to every view column makes the clicked row
    // appear fully selected in cell-selection mode.
    if ((mTable.rowAtPoint(location) != -1) && (modelColumn == 0))
      mTable.setColumnSelectionInterval(0, mTable.getColumnModel().getColumnCount()-1);

    // Manage popup.
    maybeShowPopup(event);
	}

	/**
	 * The popup trigger is checked on press, release and click because platforms report it on
	 * different mouse events.
	 */
	public void mouseClicked (MouseEvent event) {

    maybeShowPopup(event);
	}
	
	public void mouseEntered (MouseEvent event) {
	}
	
	public void mouseExited (MouseEvent event) {
	}
	
	public void mouseReleased (MouseEvent event) {

		// The header is redrawn after each release so it reflects the selection that the release
		// has just finished.
		mTable.getTableHeader().invalidate();
		mTable.getTableHeader().repaint();
   	maybeShowPopup(event);
	}

	public void mouseDragged (MouseEvent event) {
		
    // Dragging over the counter column selects the whole row.
		Point location = null;
    int viewColumn = -1, modelColumn = -1;
		
		location = new Point(event.getX(), event.getY());
    viewColumn = mTable.columnAtPoint(location);
    modelColumn = mTable.convertColumnIndexToModel(viewColumn);
    // Same whole-row rule as mousePressed, applied to each drag step so a drag down the counter
    // column selects full rows.
    if ((mTable.rowAtPoint(location) != -1) && (modelColumn == 0))
      mTable.setColumnSelectionInterval(0, mTable.getColumnModel().getColumnCount()-1);

		// Update header.
		mTable.getTableHeader().invalidate();
		mTable.getTableHeader().repaint();
	}

	public void mouseMoved (MouseEvent event) {
	}

	/******************************************************************************
	 * Manage property events.
	 *****************************************************************************/

	// Methods.
	public void propertyChange (PropertyChangeEvent event) {

    // Check property.
    if (event.getPropertyName().equals("preferredWidth"))
      mTableFrame.setSize();
	}
	
  /******************************************************************************
   * Manage list selection events.
   *****************************************************************************/

	public void valueChanged (ListSelectionEvent event) {
		
		// Check message.
		if (event.getValueIsAdjusting()) return;
		
		// Prepare event and notify action.
		ActionEvent actionEvent = new ActionEvent
      (this, ActionEvent.ACTION_PERFORMED, "row_selected");
		notifyAction(actionEvent);
	}

	/***************************************************************************
	 * Manage list.
	 **************************************************************************/

	public void prepareTable (int numRows) {

		// The model starts with numRows rows whose cells are all null until the subclass or
		// setTableCounter fills them.
		mTableModel = new DefaultTableModel(getColumnNames(), numRows);
    
    mTable = new MScanTable(mTableModel);
    
    mModelColumns = new TableColumn[mTable.getColumnCount()];
    for (int column = 0; column < mTable.getColumnCount(); column ++) {
      mModelColumns[column] = ((DefaultTableColumnModel) mTable.getColumnModel()).getColumn(column);
      // Identifiers are replaced by the Integer model index, so getTableColumn and showColumn can
      // find a column by model position whatever its view position is.
      mModelColumns[column].setIdentifier(column);
    }

    if (MScanSystemTools.isMacOS())
			mTable.setGridColor(Color.black);
		// With auto-resize off, columns keep their preferred widths, which is what getTableWidth
		// sums and what resizeTable adjusts.
		mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    // Listeners are attached after the column model is complete; the property listener goes on the
    // TableColumn objects themselves, so a column re-added by showColumn still carries it.
    setTableMouseListeners();
    setTablePropertyListeners();
    setTableSelectionListeners();
	}

  // Methods.
  public void setPasteAllowed (boolean value) {

    mPasteAllowed = value;
  }
  
	/**
	 * Replaces the table's header and gives each column currently in the view a header renderer
	 * that wraps the new header's default renderer; columns removed from the view at that moment
	 * get none.
	 */
	public void setHeader (boolean multiselect, int selectionMode, String message) {

		MScanTableHeader tableHeader = null;
    DefaultTableColumnModel columnModel = null;

		tableHeader = new MScanTableHeader
      (this, multiselect, selectionMode, message);
		mTable.setTableHeader(tableHeader);
		// The header object is registered as its own mouse listener.
		mTable.getTableHeader().addMouseListener(tableHeader);
    
    // Sets header cell renderer for every table column.
    columnModel = (DefaultTableColumnModel) mTable.getColumnModel();
    for (int column = 0; column < mTable.getColumnCount(); column++) {
      columnModel.getColumn(column).setHeaderRenderer(
        new MScanTableHeaderCellRenderer
          (mTable.getTableHeader().getDefaultRenderer(), false)
      );
    }
	}
	
  /**
   * The cast requires that setHeader has installed an MScanTableHeader first; the default
   * JTableHeader would throw ClassCastException here.
   */
  public void setHeaderTooltips (String[] tooltips) {
    
    // Set table tooltips.
    ((MScanTableHeader) mTable.getTableHeader()).setToolTipStrings(tooltips);
  }
	
	public void setTableMouseListeners() {

    // Add mouse listeners.
    mTable.setColumnSelectionAllowed(true);
    // With both row and column selection allowed, JTable works in cell-selection mode, so a
    // selection is a set of rows crossed with a set of columns.
    mTable.setRowSelectionAllowed(true);
    mTable.addMouseListener(this);
    mTable.addMouseMotionListener(this);
	}
  
	public void setTablePropertyListeners() {

    // Add property listeners to table columns.
    DefaultTableColumnModel tableColumnModel = null;
    
    if (mTable != null) {
      tableColumnModel = (DefaultTableColumnModel) mTable.getColumnModel();
      // Only columns present in the view at this moment are given the listener.
      for (int column = 0; column < mTable.getColumnCount(); column ++)
        tableColumnModel.getColumn(column).addPropertyChangeListener(this);
    }
	}
  
	public void setTableSelectionListeners() {

    // Add list selection listeners.
    mTable.getSelectionModel().addListSelectionListener(this);
	}
  
  protected void setTableCounter() {
    
    // Set counter values.
    if (mTable != null) {
      // Writes 1 to n into model column 0; with 3 rows the counter reads 1, 2, 3.
      for (int row = 0; row < mTableModel.getRowCount(); row++)
        mTableModel.setValueAt(new Integer(row+1), row, 0);
    }
  }
  
  /**
   * Must run after prepareTable and after setPasteAllowed; WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
   * makes the keys work while the table or any child, such as an open cell editor, has focus, and
   * the menu shortcut mask is the platform's Ctrl or Command key.
   */
  protected void setKeyBindings() {

    // Assign native action keys to actions.
    InputMap inputMap = mTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap = mTable.getActionMap();
    int maskKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, maskKey), "Copy");
		actionMap.put("Copy", new AbstractAction() { 
			public void actionPerformed (ActionEvent ae) {
        copyToClipboard();
        }
      });
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, maskKey), "Select all");
		actionMap.put("Select all", new AbstractAction() { 
			public void actionPerformed (ActionEvent ae) {
        selectAll();
      }
    });
    
    // Paste and Delete are bound only if paste was allowed when this ran; changing mPasteAllowed
    // later neither adds nor removes these bindings.
    if (mPasteAllowed) {
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, maskKey), "Paste");
      actionMap.put("Paste", new AbstractAction() {
        public void actionPerformed (ActionEvent ae) {
          pasteFromClipboard();
        }
      });
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
      actionMap.put("Delete", new AbstractAction() {
        public void actionPerformed (ActionEvent ae) {
          clearSelected();
        }
      });
    }
    
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), "Context menu");
    actionMap.put("Context menu", new AbstractAction() { 
      public void actionPerformed (ActionEvent ae) {

        // With no selected row x and y stay 0, so the menu opens at the table's top-left corner.
        int x = 0, y = 0;
        int selectedRow = -1;
        Rectangle region = null;
        
        if (mTable != null) {
          if ((selectedRow = mTable.getSelectedRow()) >= 0) {
            region =  mTable.getCellRect(selectedRow, mTable.getSelectedColumn(), true);
            // The menu opens at the bottom-right corner of the selected cell, with x clamped to
            // the panel width; a cell at x 200 and width 80 in a 250-wide panel gives x 250.
            x = Math.min(region.x + region.width, MScanTablePanel.this.getWidth());
            y = region.y + region.height;
          }
          // preparePopup runs on every key press so the menu matches the current selection, and it
          // must leave mPopupMenu non-null before show is called.
          preparePopup();
          mPopupMenu.show(mTable, x, y);
        }
      }
    });
    
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "Properties");
		actionMap.put("Properties", new AbstractAction() { 
			public void actionPerformed (ActionEvent ae) {
        // Alt+Enter asks the owning frame to show its information view.
        mTableFrame.showInfo();
      }
    });
  }

	// Public getters.
	public JTable getTable() {

		return mTable;
	}
  
	public Dimension getTableSize() {

    return new Dimension(getTableWidth(), getTableHeight());
	}
  
  /**
   * JTable.getColumn throws IllegalArgumentException when no column in the view has that
   * identifier; it is mapped to null, which showColumn reads as not shown.
   */
  public TableColumn getTableColumn (Integer identifier) {

    // Checks status.
    TableColumn tableColumn = null;
    
    try {
      tableColumn = mTable.getColumn(identifier);
    } catch (IllegalArgumentException e) {
      tableColumn = null;
    }
    return tableColumn;
  }
  
  public TableColumn getTableColumn (int identifier) {

    // Boxing to Integer makes the lookup match the Integer identifiers set in prepareTable.
    return getTableColumn(new Integer(identifier));
  }
  
  public TableColumn getModelColumn (int column) {

    // Returns the column by model index even when it is hidden; out-of-range indices and a table
    // not yet prepared give null.
    if ((mModelColumns == null) || (column < 0) || (column >= mModelColumns.length))
      return null;
      
    return mModelColumns[column];
  }

	public int getTableHeight() {

    int height = 0;
 
		if (mTable != null) {
			// Rows times row height plus header height, header insets and scroll pane insets; 10
			// rows of 16 with a 20 header and scroll insets of 1 and 1 give 182, assuming every
			// row has the default row height.
			height = mTable.getRowCount() * mTable.getRowHeight() + mTable.getTableHeader().getHeight() +
        (mTable.getTableHeader().getInsets().top + mTable.getTableHeader().getInsets().bottom) +
        (mTableScrollPanel.getInsets().top + mTableScrollPanel.getInsets().bottom);
    }
    return height;
	}
  
	public int getTableWidth() {

    int width = 0;
    
		if (mTable != null) {
			// Sums preferred widths of columns in the view only, then adds the scroll pane's left
			// and right insets; widths 50, 100 and 80 with insets 1 and 1 give 232.
			for (int column = 0; column < mTable.getColumnCount(); column++)
				width += mTable.getColumnModel().getColumn(column).getPreferredWidth();
      width += mTableScrollPanel.getInsets().left + mTableScrollPanel.getInsets().right;
    }
		return width;
	}

  protected String[] getColumnNames() {
    
    // getInfoColumnNames is called once per column, and its array must hold at least
    // getInfoColumnsCount entries or the copy throws.
    String[] columnNames = new String[getInfoColumnsCount()];
    
    for (int column = 0; column < columnNames.length; column++)
      columnNames[column] = getInfoColumnNames()[column];
    
    return columnNames;
	}
  
  public int getSelectedIndex() {

    // Both selection getters return view row indices.
    return mTable.getSelectedRow();
  }
	
  public int[] getSelectionIndices() {

    return mTable.getSelectedRows();
  }

  protected Color[] getColumnColors() {
    
    return mColumnColors;
  }
  
	/***************************************************************************
	 * Manage view.
	 **************************************************************************/

  public synchronized void resizeTable() {

    int dWidth = -1, extraWidth = -1;
    
    // Resize columns.
		if (mTable != null) {
			// The insets added by getTableWidth are subtracted back, so dWidth is the viewport
			// width minus the summed column widths, the free space to share out.
			dWidth = mTableScrollPanel.getViewport().getWidth() - (getTableWidth() -
        mTableScrollPanel.getInsets().left - mTableScrollPanel.getInsets().right);
			// Columns are widened only when there is more than one pixel of free space per column;
			// a table wider than the viewport gives a negative dWidth and is left unchanged.
			if (dWidth > mTable.getColumnCount()) {
				extraWidth = dWidth;
        // Every column between the first and the last gets dWidth divided by the column count, the
        // counter column 0 gets nothing, and the last gets whatever remains; viewport 500, width
        // 380 and 4 columns give dWidth 120, columns 1 and 2 gain 30 each and the last gains 60.
        for (int tableColumn = 1; tableColumn < (mTable.getColumnCount()-1); tableColumn++) {
					mTable.getColumnModel().getColumn(tableColumn).setPreferredWidth(
            mTable.getColumnModel().getColumn(tableColumn).getPreferredWidth() + (dWidth / mTable.getColumnCount()));
          extraWidth -= (dWidth / mTable.getColumnCount());
        }
				mTable.getColumnModel().getColumn(mTable.getColumnCount()-1).setPreferredWidth(
          mTable.getColumnModel().getColumn(mTable.getColumnCount()-1).getPreferredWidth() + extraWidth);
        mTable.invalidate();
				mTable.validate();
				mTable.repaint();
			}
  	}
  }
	
	/*******************************************************************************
	 * Manage listeners.
	 *******************************************************************************/
	
	// Public getters.
	public List<MScanPanelListener> getPanelListeners() {

		// Returns the live list; addPanelListener does not check for duplicates, so a listener
		// added twice is notified twice, and removePanelListener removes one occurrence.
		return mListeners;
	}
	
	// Add panel listeners method.
	public void addPanelListeners (List<MScanPanelListener> listeners) {

    // Checks status.
		if (listeners == null)
			return;

		// Add listeners.
		for (int listener = 0; listener < listeners.size(); listener++)
			mListeners.add(listeners.get(listener));
	}

	// Add panel listener method.
	public void addPanelListener (MScanPanelListener listener) {

    // Checks status.
		if (listener == null)
			return;

		// Add listener.
		mListeners.add(listener);
	}

	// Remove panel listener method.
	public void removePanelListener (MScanPanelListener listener) {

    // Checks status.
    if (mListeners.indexOf(listener) == -1)
			return;

		// Remove listener.
		mListeners.remove(listener);
	}

	/*******************************************************************************
	 * Notify actions to listeners.
	 *******************************************************************************/

	// Public methods.
	public void notifyAction (ActionEvent event) {

		// Notify action to listeners.
		for (int listener = 0; listener < mListeners.size(); listener++)
			mListeners.get(listener).panelAction(this, event);
	}

	/**
	 * Lets a subclass report another panel as the source while still notifying its own listeners
	 * in registration order.
	 */
	protected void notifyAction (JPanel source, ActionEvent event) {

		// Notify action to listeners.
		for (int listener = 0; listener < mListeners.size(); listener++)
			mListeners.get(listener).panelAction(source, event);
	}

	/**
	 * Each notify method calls every listener in registration order on the calling thread.
	 */
	protected void notifyResized() {

		// Notify action to listeners.
		for (int listener = 0; listener < mListeners.size(); listener++)
			mListeners.get(listener).panelResized(this);
	}

	protected void notifyDisabled() {

		// Notify action to listeners.
		for (int listener = 0; listener < mListeners.size(); listener++)
			mListeners.get(listener).panelDisabled(this);
	}

	protected void notifyError (MScanException exception) {

		// Notify action to listeners.
		for (int listener = 0; listener < mListeners.size(); listener++)
			mListeners.get(listener).panelError(this, exception);
	}
  
  /*****************************************************************************
   * MANAGE POPUP.
   ***************************************************************************/
           
  private void maybeShowPopup (MouseEvent event) {

    // preparePopup runs only when the event is the platform's popup trigger, and the menu is shown
    // at the mouse position in the component that got the event.
    if (event.isPopupTrigger()) {
      preparePopup();
      if (mPopupMenu != null)
        mPopupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
  }

  /*****************************************************************************
   * MANAGE CLIPBOARD
   ****************************************************************************/

  private void copyToClipboard() {

    // Prepare buffer.
		StringBuffer buffer = null;
		// A single selected cell is copied as an HTML body holding its text; any other selection
		// becomes an HTML table of every selected row crossed with every selected column.
		String text = null;
    int[] selectedRows = null;
    int[] selectedColumns = null;
		Object object = null;

    // Get selected rows and columns.
    selectedRows = mTable.getSelectedRows();
    selectedColumns = mTable.getSelectedColumns();

    if ((selectedRows.length == 1) && (selectedColumns.length == 1)) {
			buffer = new StringBuffer("<html><body>");
			if ((object = mTable.getValueAt(selectedRows[0], selectedColumns[0])) != null) {
				text = object.toString();
				// An <html> wrapper is cut off, from index 6, the length of <html>, to the first
				// </html>, so <html><b>5</b></html> gives <b>5</b> and the markup is not nested
				// twice.
				if (text.startsWith("<html>"))
					text = text.substring(6, text.indexOf("</html>"));
				buffer.append(text);
			}
      buffer.append("</body></html>");

		} else {

      // Prepare buffer for multiple selection.
      buffer = new StringBuffer("<html><body>");
      // An empty selection also reaches this branch and produces an empty table.
      buffer.append("<table>");

      // Generate buffer.
      for (int row = 0; row < selectedRows.length; row++) {
        buffer.append("<tr>");
        for (int column = 0; column < selectedColumns.length; column++) {

					// Append text.
					if ((object = mTable.getValueAt(selectedRows[row],
						selectedColumns[column])) != null) {
						text = object.toString();
						if (text.startsWith("<html>"))
							text = text.substring(6, text.indexOf("</html>"));
						buffer.append("<td>" + "<font face=" + "\"" + "Helvetica" + "\">" + text);
            buffer.append("</font>");
            // A tab follows every cell except the last in its row, so the columns stay separated
            // if the markup is stripped.
            if (column < selectedColumns.length - 1)
              buffer.append("\t");
					} else {
						buffer.append("<td>");
            if (column < selectedColumns.length - 1)
              buffer.append("\t");
          }
          buffer.append("</td>");
        }
        buffer.append("</tr>" + "\n");
      }
      buffer.append("</table>");
      buffer.append("</body></html>");
    }

    // Put buffer in clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents
      (new MScanHtmlSelection(buffer.toString()), null);
  }

  /**
   * Each clipboard line goes into one column, starting at the selected cell, or at 0,0 with no
   * selection, and moving down one row per line.
   */
  private void pasteFromClipboard() {

    // Prepare buffer.
    Transferable clipContents = null;
		String[] stringList = null;
    int column = -1, row = -1;
	  clipContents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

		// Checks status.
		if (clipContents == null)
			return;
		
    // Copy clipboard values.
    try	{

			// Copy text (split by row).
			stringList = clipContents.getTransferData(DataFlavor.stringFlavor).
				toString().split("\\r?\\n");

			// Paste values.
			column = Math.max(mTable.getSelectedColumn(), 0);
			row = Math.max(mTable.getSelectedRow(), 0);
			// The model grows so every line fits; with 10 rows, selected row 8 and 4 lines the
			// count becomes 12, and the new rows have null cells and no counter value.
			mTableModel.setRowCount(Math.max(mTableModel.getRowCount(), row + stringList.length));
			for (int index = 0; index < stringList.length; index++) {
        // Non-editable cells are skipped but still use up their line, so the following lines stay
        // aligned with their rows.
        if (mTable.isCellEditable(row + index, column)) {
          mTable.setValueAt(stringList[index].trim(), row + index, column);
          if ((mTable.getEditingRow() == row + index) && (mTable.getEditingColumn() == column)) {
            // If the target cell is open in an editor, editing is cancelled and restarted so the
            // editor shows the pasted value rather than its old contents.
            mTable.getCellEditor().cancelCellEditing();
            mTable.editCellAt(row + index, column);
          }
        }
			}
			mTable.repaint();
    }
    catch (UnsupportedFlavorException e) {
			// getTransferData fails before any row is added, so a failure leaves the table
			// unchanged and is only printed to standard error.
			System.err.println("UNSUPPORTED FLAVOR EXCEPTION " + e.getLocalizedMessage());
    }
    catch (IOException e) {
			System.err.println("DATA CONSUMED EXCEPTION " + e.getLocalizedMessage());
    }
  }

  /**
   * Sets every editable cell in the selected rows and columns to null, refreshing an open editor
   * the same way as paste.
   */
  private void clearSelected() {

    int[] selectedRows = null;
    int[] selectedColumns = null;
    
    // Get selected rows and columns.
    selectedRows = mTable.getSelectedRows();
    selectedColumns = mTable.getSelectedColumns();

    for (int row : selectedRows) {
      for (int column : selectedColumns){
        if (mTable.isCellEditable(row, column)) {
          mTable.setValueAt(null, row, column);
          if ((mTable.getEditingRow() == row) && (mTable.getEditingColumn() == column)) {
            mTable.getCellEditor().cancelCellEditing();
            mTable.editCellAt(row, column);
          }
        }
      }
    }

		mTable.repaint();
  }
  
  private void selectAll() {
    
    mTable.selectAll();
  }
  
  /**
   * column is a model index; showing adds the stored TableColumn only if it is not in the view
   * already, and hiding removes it.
   */
  public void showColumn (int column, boolean show) {
    
    // Prepare data.
    TableColumn modelColumn = null;
    int columnIndex = 0;
    
    // Check status.
    if ((modelColumn = getModelColumn(column)) != null) {
      if (show) {
        if (getTableColumn((Integer) modelColumn.getIdentifier()) == null) {
          mTable.addColumn(modelColumn);
          
          // Sets position.
          for (int col = 0; col < column; col++) {
            // The new view position is the count of visible model columns before it; with column 2
            // hidden and columns 0 and 1 shown, it is added at the end and moved to view index 2.
            if (getTableColumn(col) != null)
              columnIndex++;
          }
          mTable.moveColumn(mTable.getColumnCount() - 1, columnIndex);
        }
      }
      else
        mTable.removeColumn(modelColumn);
    }
  }
    
  /***************************************************************************
   * Worker methods.
   **************************************************************************/

  protected void doSortRows (final int[] index, int sortMode) {

    // Prepare data.
    DefaultTableModel sortModel = null;

		// index maps each new row to its old model row and must cover every row; index {2, 0, 1}
		// puts old row 2 first, and the counter column is renumbered 1, 2, 3 instead of being
		// copied.
		if (mTableModel == null)
			return;
    
    // Update progress.
    if ((mTableFrame.getWorker() != null) && (mTableFrame.getWorker().isSortMode()))
      mTableFrame.getWorker().updateProgress(10.0);

    // Update sort mode.
    mSortMode = sortMode;

    // Apply to display.
    int rowCount = mTableModel.getRowCount();
		int columnCount = mTableModel.getColumnCount();
    // The rows are copied to a scratch model first so that reads through index see the old values
    // rather than rows already overwritten.
    sortModel = new DefaultTableModel(rowCount, columnCount);
		for (int row = 0; row < rowCount; row++) {
			 for (int column = 0; column < columnCount; column++)
        sortModel.setValueAt(mTableModel.getValueAt(index[row], column), row, column);

      // Update progress.
      if (mTableFrame.getWorker() != null)
        mTableFrame.getWorker().incrementProgress((double) 20 / rowCount);
    }

		for (int row = 0; row < rowCount; row++) {
			 for (int column = 0; column < columnCount; column++) {
        // In sort mode values are written through the worker rather than straight into the model.
        if ((mTableFrame.getWorker() != null) && (mTableFrame.getWorker().isSortMode()))
					mTableFrame.getWorker().
            setValueAt(column == 0 ? new Integer(row+1) : sortModel.getValueAt(row, column), row, column);
        else
          mTableModel.setValueAt(column == 0 ? new Integer(row+1) : sortModel.getValueAt(row, column), row, column);
      }
      
      // Update progress.
      if ((mTableFrame.getWorker() != null) && (mTableFrame.getWorker().isSortMode()))
        mTableFrame.getWorker().incrementProgress((double) 80 / rowCount);
    }

		// Restore selection.
    if ((mTableFrame.getWorker() != null) && (mTableFrame.getWorker().isSortMode())) {
      // In sort mode the selection is restored later on the event dispatch thread through
      // invokeLater; otherwise it is restored at once.
      SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
            restoreSelection(index);
					}
				}
			);
    } else
      restoreSelection(index);
  }

  /**
   * Cells are rewritten in place, so the selection model still holds old row positions; each is
   * looked up in index to find where that row moved.
   */
  private void restoreSelection (int[] index) {
    
    // Prepare data.
    int[] rowSelection = null, columnSelection = null;
    int rowCount = -1, column = -1;
    
    // Get selected rows and columns.
    rowSelection = mTable.getSelectedRows();
    columnSelection = mTable.getSelectedColumns();
    rowCount = mTableModel.getRowCount();
    
    // Restore selection.
    if ((rowSelection != null) && (rowSelection.length > 0)) {
      mTable.clearSelection();
			// Each old selected row found at new position row is reselected with the old column
			// selection; old rows {1, 3} with index {3, 1, 0, 2} become new rows 1 and 0.
			for (int rowIndex = rowSelection.length-1; rowIndex >= 0; rowIndex--) {
        for (int row = 0; row < index.length; row++) {
          if (index[row] == rowSelection[rowIndex]) {
            mTable.addRowSelectionInterval(row, row);
            for (column = 0; column < columnSelection.length; column++)
              mTable.addColumnSelectionInterval(columnSelection[column], columnSelection[column]);
            if (row < rowCount)
              rowCount = row;
            break;
          }
        }
      }
			// rowCount ends as the smallest new position found, which is scrolled into view, row 0
			// in the example above.
			mTable.scrollRectToVisible(mTable.getCellRect(rowCount, 0, true));
    }
  }

    /***************************************************************************
     * Text methods.
     **************************************************************************/

    // Public methods.
    public boolean find (String regExp, boolean backwards, boolean matchCase, MScanAppFrame parent) {

        boolean found = false;
        int startRow = 0, endRow = -1, startCol = 0, endCol = -1;


        // Find text, wrapping around the table.
        if (regExp != null) {
            // The search wraps around the table from the selected cell; with no selection a
            // forward search starts at row 0 and a backward one at the last row.
            endRow = mTable.getRowCount();
            endCol = mTable.getColumnCount();

            if (backwards) {
                startRow = mTable.getSelectedRow();

                if (startRow == -1)
                    startRow = endRow - 1;

                startCol = mTable.getSelectedColumn();
                for (int row = startRow; row >= 0; row--) {
                    // Going backwards, the start row is searched only left of the selected column,
                    // and earlier rows in full; findInRow still scans each row left to right, so
                    // it stops at the first match in a row.
                    if ((found = findInRow(regExp, row, 0, (row == startRow && startCol >= 0) ? startCol : endCol, matchCase)))
                        break;
                }
                // The wrap pass scans from the last row down to the start row, which is searched
                // again in full.
                if (!found && startRow != endRow - 1)
                    for (int row = endRow - 1; row >= startRow; row--) {
                        if ((found = findInRow(regExp, row, 0, endCol, matchCase)))
                            break;
                    }
            } else {
                startRow = mTable.getSelectedRow();
                if (startRow == -1)
                    startRow = 0;
                startCol = mTable.getSelectedColumn();
                for (int row = startRow; row < endRow; row++) {
                    // Going forwards, the start row is searched from the column after the
                    // selection, and getSelectedColumn -1 makes that column 0; with row 2, column
                    // 3 selected in a 5 by 6 table it checks row 2 from column 4, then rows 3 and
                    // 4.
                    if ((found = findInRow(regExp, row, (row == startRow) ? startCol + 1 : 0, endCol, matchCase)))
                        break;
                }
                // The wrap pass rescans rows 0 up to and including the start row in full.
                if (!found && startRow != 0)
                    for (int row = 0; row <= startRow; row++) {
                        if ((found = findInRow(regExp, row, 0, endCol, matchCase)))
                            break;
                    }
            }
        }
        return found;
    }

    private boolean findInRow (String regExp, int row, int startColumn, int endColumn, boolean matchCase) {

        boolean found = false;
        Object object = null;
        String text = null;

        for (int col = startColumn; col < endColumn; col++) {
            if ((object = mTable.getValueAt(row, col)) != null) {
                text = object.toString();
                if (text.startsWith("<html>"))
                    text = removeHTML(object.toString());
                // Without matchCase the upper-cased cell text must contain regExp as plain text,
                // and with matchCase it must equal regExp exactly; regExp is used as given, not as
                // a regular expression.
                if ((!matchCase && text.toUpperCase().indexOf(regExp) != -1) ||
                        (matchCase &&  text.toUpperCase().equals(regExp))) {
                    // Moves the selection to the matching cell, which the next find call starts
                    // from.
                    mTable.changeSelection(row, col, false, false);
                    return true;
                }
            }
        }
        return found;
    }

    public void saveList (MScanAppFrame parent, String fileName) {

        // Each shorter overload fills its missing options with the longest form's defaults:
        // tab-separated format and true for header, selected and counter.
        saveList(parent, fileName, MScanSpreadsheetFileWriter.FORMAT_TSV, true, true, true);
    }

    public void saveList (MScanAppFrame parent, String fileName, int format) {

        saveList(parent, fileName, format, true, true, true);
    }

    public void saveList (MScanAppFrame parent, String fileName, int format, boolean writeHeader) {

        saveList(parent, fileName, format, writeHeader, true, true);
    }

    public void saveList (MScanAppFrame parent, String fileName, int format, boolean writeHeader,
                          boolean selected) {

        saveList(parent, fileName, format, writeHeader, selected, true);
    }

    /**
     * Blocks input through the parent's glass panel, sets the status bar to a 0 to 100 range with
     * a message, then gives the table and options to a file-writer worker and starts it.
     */
    public void saveList (MScanAppFrame parent, String fileName, int format, boolean writeHeader,
                          boolean selected, boolean writeCounter) {

        // Prepare data.
        MScanTableFileWriterWorker worker = null;
        
        // Activate glass.
		parent.mGlassPanel.activate(true, true);
		// Begin worker.
        parent.mStatusBar.setRange(0, 100);
        parent.mStatusBar.setStatus("Writing list...", 0);
        worker = new MScanTableFileWriterWorker(parent, mTable, fileName, format,
                                                writeHeader, selected, writeCounter);
        worker.start();
    }

    /**
     * Used by findInRow so cells wrapped in <html> are searched as plain text.
     */
    public String removeHTML (String text) {
      
        // Return plain text;
      return MScanTextTools.removeHTML(text);
    }
}
