/*
 * Wraps an MScanListTable in a titled panel with Load and Save buttons that move the list to and
 * from text files. The constructor takes a given table or builds a default one, registers itself
 * as the table's panel listener and lays out the GUI; table events then reach panelAction, which
 * forwards them with this panel as the source. The button commands come back to actionPerformed,
 * which opens a file chooser in the configured text directory, calls loadData or the table's
 * saveList, and stores the chosen file's directory back into the config. loadData reads lines,
 * passes each through the prepareLine hook and replaces the table's contents.
 */
package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanPanel;

public class MScanListTablePanel extends MScanPanel {

  /*
   * 
   *                                                                       [ =========================== Class Constants =========================== ]
   * 
   */    
  
  public static final int FORMAT_TEXT     = 0;
  /**
   * Offered in the load dialog only when mXmlFormat is set; loadData reads nothing for this
   * format.
   */
  public static final int FORMAT_XML      = 1;
  
  /**
   * Lower bound on the panel width: a requested width of 100 becomes 150.
   */
  private final static int MIN_WIDTH = 150;
  
  /*
   * 
   *                                                                       [ =========================== Variables =========================== ]
   * 
   */
  
  protected MScanListTable        mListTable = null;
  protected JComponent            mComponent = null;
  /**
   * When true, the load dialog also offers an XML filter.
   */
  protected boolean 							mXmlFormat = false;
  
  /*
   * 
   *                                                                        [=========================== Constructor ===========================]
   * 
   */      
  
  public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanListTable listTable, JComponent c) {
    
    super(Math.max(panelWidth, MIN_WIDTH));
    
    mParentFrame = parentFrame;

    // A null table falls back to a default list with an "ID" column and 8 rows.
    mListTable = (listTable == null) ? new MScanListTable() : listTable;
    // Lets the table report its actions to panelAction.
    mListTable.addPanelListener(this);
    
    mComponent = c;
    
    doGui();
    
  }

  public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, MScanListTable listTable) {
    this(parentFrame, panelWidth, listTable, null);
  }
  
  public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, String colName, JComponent c) {
    this(parentFrame, panelWidth, new MScanListTable(colName), c);
  }
  
  public MScanListTablePanel(MScanAppFrame parentFrame, int panelWidth, String colName) {
    this(parentFrame, panelWidth, new MScanListTable(colName), null);
  }
  /**
   * The text is passed on as the table's column name.
   */
  public MScanListTablePanel(MScanAppFrame parentFrame, String buttonsPanelText, int panelWidth) {
    this(parentFrame, panelWidth, new MScanListTable(buttonsPanelText), null);
  }
  
  /*
   * 
   *                                                                       [ =========================== Performed Actions =========================== ]
   * 
   */
  
  public void actionPerformed(ActionEvent e) {
    
    MScanJFileChooser chooser = null;
    
    if (e.getActionCommand().equals("load_list")) {

      int fileFormat = FORMAT_TEXT;
      
      // The chooser opens in the directory remembered from the last load or save.
      chooser = new MScanJFileChooser(((MScanAppFrame)mParentFrame).getConfig().mTxtDir);

      if(mXmlFormat) {
    		chooser.setFileFilter(new MScanJFileFilter(".xml", "XML file (*.xml)", true));
      }
      // The text filter is set last, so it is the active filter when the dialog opens, even when
      // the XML filter was added before it.
      chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
      
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        try {
          // The format follows the filter active when the user confirmed: its description must
          // contain "xml", and XML loading must be enabled.
          if (mXmlFormat && (chooser.getFileFilter().getDescription().toLowerCase().indexOf("xml") != -1)) {
            fileFormat = FORMAT_XML;
          }
          // The remembered directory is updated only after loadData returns without an exception.
          loadData(chooser.getSelectedFile().getPath(), fileFormat);
          ((MScanAppFrame)mParentFrame).getConfig().mTxtDir = chooser.getSelectedFile().getParent();
        } catch (MScanException ex) {
          // Load errors go to notifyError instead of escaping the event handler.
          notifyError(ex);
        }
      }
      
    } else if (e.getActionCommand().equals("save_list")) {

      chooser = new MScanJFileChooser(((MScanAppFrame)mParentFrame).getConfig().mTxtDir);
      chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
      
      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        ((MScanAppFrame)mParentFrame).getConfig().mTxtDir = chooser.getSelectedFileWithExt().getParent();
        // Only a text filter is offered for saving, so FORMAT_TEXT is passed whatever mXmlFormat
        // says.
        mListTable.saveList((MScanAppFrame)mParentFrame, chooser.getSelectedFileWithExt().getPath(), FORMAT_TEXT, false, false, true);
      }
      
    } else {
      // Commands other than load and save are left to MScanPanel.
      super.actionPerformed(e);
    }
    
  }
  
  public void panelAction(JPanel panel, ActionEvent e) {
    // Events from the inner table are re-sent with this panel as the source, so listeners see the
    // panel rather than its table; events from other panels pass through unchanged.
    notifyAction((panel == mListTable) ? this : panel, e);
  }
  
  /*
   * 
   *                                                                       [ =========================== Gettters/Settters =========================== ]
   * 
   */  
  
  public MScanListTable getListTable() {
    return mListTable;
  }
  
  public JComponent getComponent() {
    return mComponent;
  }

  public void setXmlFormat(boolean xmlFormat) {
  	mXmlFormat = xmlFormat;
  }
  
  /*
   * 
   *                                                                          [ =========================== Data Methods =========================== ]
   * 
   */
  
  public Vector<String> loadData(String fileName, int fileFormat) throws MScanException {

    File textFile = null;
    BufferedReader reader = null;
    Vector<String> vector = null;
    String line = null;
    int lineCount = 0;
    
    // Only FORMAT_TEXT is read; for any other format the method returns null and leaves the table
    // as it was.
    if(fileFormat == FORMAT_TEXT) {
      
      try {
        
        textFile = new File(fileName);
        reader = new BufferedReader(new FileReader(textFile));
        vector = new Vector<String>();
        
        try {
          while ((line = reader.readLine()) != null) {
            
            // Counted before the line is processed, so the error message names the line on which
            // reading failed.
            lineCount++;
            
            // Lines are trimmed before prepareLine; a null result drops the line, and empty or
            // already-listed lines are skipped, so " a", "b", "a", "" loads as [a, b]. The indexOf
            // check scans the whole vector for each line.
            line = prepareLine(line.trim());
            if (line != null) {
              if ((line.length() > 0) && (vector.indexOf(line) == -1)) {
                vector.add(line);
              }
            }
          }
          
          // The table is replaced only after the whole file was read, so a read error leaves it
          // unchanged.
          mListTable.setData(vector);
          
        } catch (IOException e) {
          throw new MScanException("Error while reading file: " + fileName + "(line: " + lineCount + ")");
        } finally {
          // The reader is closed whether reading succeeds or fails.
          reader.close();
        }
  
      } catch (IOException e) {
        throw new MScanException("Error while opening file" + fileName);
      }
      
    }
    
    return vector;
    
  }
  
  /**
   * Hook for subclasses to rewrite or reject a trimmed line; returning null drops it. Here the
   * line is kept as is.
   */
  protected String prepareLine(String line) {
    return line;
  }
  

  
  /*
   * 
   *                                                                            [ =========================== GUI Methods =========================== ]
   * 
   */

  private void doGui() {
    
    JPanel mainPanel;
    JPanel controlsPanel;
    
    // A titled vertical box stacks the table above the button row.
    mainPanel = MScanGuiTools.createBoxLayoutYPanel("List:");
    add(mainPanel);

    // list:
    MScanGuiTools.setSize(mListTable, mPanelWidth, mListTable.getTableSize().height);
    // The table is sized to the panel width and to the height given by its getTableSize.
    mainPanel.add(mListTable);
    mainPanel.add(Box.createVerticalStrut(5));        
    // Vertical glue takes up extra height, so the button row stays at the bottom.
    mainPanel.add(Box.createVerticalGlue());
    
    mainPanel.add(controlsPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
    controlsPanel.add(Box.createRigidArea(new Dimension(2,20)));
    
    // An optional caller-supplied component sits at the left of the button row.
    if(mComponent != null) {
      controlsPanel.add(mComponent);
    }
    // Horizontal glue pushes the Load and Save buttons to the right edge.
    controlsPanel.add(Box.createHorizontalGlue());
    // The action commands "load_list" and "save_list" are the ones actionPerformed handles.
    controlsPanel.add(MScanGuiTools.createButton("open", "load_list", null, "Load", null, false, false, this));
    controlsPanel.add(Box.createRigidArea(new Dimension(5,20)));
    controlsPanel.add(MScanGuiTools.createButton("save", "save_list", null, "Save", null, false, false, this));
    controlsPanel.add(Box.createRigidArea(new Dimension(2,20)));
    
  }
  
}
