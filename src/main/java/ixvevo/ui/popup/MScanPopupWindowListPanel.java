package ixvevo.ui.popup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import ixvevo.math.MathFun;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * The <code>MScanPopupWindowListPanel</code> class is used to select from
 * a list of entries, in which more than one entry within the list may be
 * selected by the user.
 *
 * <P>This panel displays a scroll pane holding the selection list, followed
 * by "OK" and "Cancel" buttons.  By default, no entries are displayed.  An
 * array of entries may be input into this class by class method.
 * Pressing Enter or Escape within the list notifies the panel listeners
 * with a "VK_ENTER" or "VK_ESCAPE" action event.</P>
 */
public class MScanPopupWindowListPanel extends MScanPanel
{

  /**
   * A private copy of the entries, kept sorted when mSorted is true; getEntryIndex relies on that
   * order.
   */
  protected String[] mEntries = null;
  /**
   * Snapshot used by restoreSelectedEntries; cleared whenever the entries change.
   */
  protected String[] mSelectedEntries = null;
  protected boolean mSorted = false;
  protected String mSeparator = ", ";

  protected JList mList = null;


  /**
   * Construct and set this object with initial properties.
   *
   * @param panelWidth int initial panel width.
   * @param panelHeight int initial panel height.
   */
  public MScanPopupWindowListPanel(int panelWidth, int panelHeight)
  {
    super(panelWidth);

    mPanelHeight = panelHeight;

    // Builds mList; every setter and getter below dereferences it.
    doGui();
  } // end MScanPopupWindowListPanel


  /**
   * Respond to action events in this panel, and perform the operation-related
   * task that corresponds to the action command, if one is present.
   *
   * <P>The action events that are handled here include:
   * <UL>
   *   <LI>"OK"-Accept the selection.</LI>
   *   <LI>"Cancel"-Cancel the selection.</LI>
   * </UL></P>
   *
   * @param e ActionEvent object containing the specific event and action
   *        command performed.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Handle the termination of this entries dialog panel
    // by either activating the ok or cancel actions.
    if (e.getActionCommand().equals("Cancel"))
    {
      // OK and Cancel are forwarded unchanged; listeners tell them apart by the action command.
      // Other commands are ignored.
      notifyAction(e);
    }
    else if (e.getActionCommand().equals("OK"))
    {
      notifyAction(e);
    }
  } // end actionPerformed


  public void setEntries(String[] entries, boolean sorted)
  {
    if (entries != null)
    {
      // Copied so that sorting does not reorder the caller's array.
      mEntries = new String[entries.length];
      System.arraycopy(entries, 0, mEntries, 0, entries.length);

      mSorted = sorted;

      // Sorting is required for the binary search in getEntryIndex.
      if (mSorted)
        Arrays.sort(mEntries);
    }
    else
    {
      mEntries = null;
    }
    // A stored selection refers to the old entries, so it is dropped.
    mSelectedEntries = null;

    mList.setListData(mEntries != null ? mEntries : new String[0]);
  } // end setEntries


  public void setSelectedEntries(String[] selectedEntries)
  {
    int selectionIndex = -1, selectionCount = 0, listIndex = 0,
        firstSelectionIndex = -1;
    int[] selectionIndices = null;

    // Null or empty input clears both the list selection and the stored snapshot.
    if (selectedEntries != null && selectedEntries.length > 0)
    {
      selectionIndices = new int[selectedEntries.length];
      // Integer.MAX_VALUE marks entries not found; JList.setSelectedIndices skips indices at or
      // past the model size, so those are ignored.
      MathFun.set(selectionIndices, Integer.MAX_VALUE);

      for (int i = 0; i < selectedEntries.length; i++)
      {
        // A miss is always negative: -1 from the linear search or a negative insertion point from
        // the binary search.
        if ((selectionIndex = getEntryIndex(selectedEntries[i])) >= 0)
        {
          selectionIndices[i] = selectionIndex;

          selectionCount++;

          if (selectionCount == 1)
            firstSelectionIndex = selectionIndex;
        }
      }

      if (selectionCount > 0)
      {
        mSelectedEntries = new String[selectionCount];

        // Keeps only entries that were found, in the caller's order; e.g. {"b", "x", "a"} with "x"
        // missing stores {"b", "a"}.
        for (int i = 0; i < selectionIndices.length; i++)
        {
          if (selectionIndices[i] != Integer.MAX_VALUE)
            mSelectedEntries[listIndex++] = new String(selectedEntries[i]);
        }
      }
      else
      {
        mSelectedEntries = null;
      }

      mList.setSelectedIndices(selectionIndices);

      if (firstSelectionIndex != -1)
        mList.ensureIndexIsVisible(firstSelectionIndex);
    }
    else
    {
      mSelectedEntries = null;

      mList.clearSelection();
    }
  } // end setSelectedEntries


  public void setSelectedEntry(String selectedEntry)
  {
    if (selectedEntry != null)
      setSelectedEntries(new String[] {selectedEntry});
    else
      setSelectedEntries(null);
  } // end setSelectedEntry


  public void setSeparator(String separator)
  {
    mSeparator = separator;
  } // end setSeparator


  public void requestFocus()
  {
    mList.requestFocus();
  } // end requestFocus


  public String[] getEntries()
  {
    return mEntries;
  } // end getEntries


  public int getEntriesCount()
  {
    return mEntries == null ? 0 : mEntries.length;
  } // end getEntriesCount


  /**
   * Returns null, not an empty array, when nothing is selected.
   */
  public String[] getSelectedEntries(boolean sort)
  {
    Vector selectedEntries = null;
    String[] entries = null;

    if ((selectedEntries = getSelectedEntriesList(sort)) != null && selectedEntries.size() > 0)
      entries = (String[])selectedEntries.toArray(new String[selectedEntries.size()]);

    return entries;
  } // end getSelectedEntries


  /**
   * Entries are in row order unless sort is true; null when nothing is selected.
   */
  public Vector<String> getSelectedEntriesList(boolean sort)
  {
    Vector<String> selectedEntries = null;
    int[] selectionIndices = null;

    if ((selectionIndices = mList.getSelectedIndices()) != null &&
        selectionIndices.length != 0)
    {
      selectedEntries = new Vector<String>();

      for (int i = 0; i < selectionIndices.length; i++)
        selectedEntries.add((String)mList.getModel().getElementAt(selectionIndices[i]));

      if (sort)
        Collections.sort(selectedEntries);
    }

    return selectedEntries;
  } // end getSelectedEntriesList


  /**
   * First selected entry in row order, or null when nothing is selected.
   */
  public String getSelectedEntry()
  {
    Vector<String> selectedEntries = null;

    if ((selectedEntries = getSelectedEntriesList(false)) != null &&
        selectedEntries.size() > 0)
    {
      return selectedEntries.get(0);
    }

    return null;
  } // end getSelectedEntry


  /**
   * The separator goes between entries only, e.g. "a, b"; nothing selected gives an empty string.
   */
  public String getSelectedEntriesString(boolean sort, String separator)
  {
    StringBuffer sb = new StringBuffer("");
    Vector selectedEntries = null;

    if ((selectedEntries = getSelectedEntriesList(sort)) != null &&
        selectedEntries.size() > 0)
    {
      for (int i = 0; i < selectedEntries.size(); i++)
      {
        sb.append((String)selectedEntries.get(i));

        if (i < selectedEntries.size() - 1)
          sb.append(separator);
      }
    }

    return sb.toString();
  } // end getSelectedEntriesString


  public String getSelectedEntriesString(boolean sort)
  {
    return getSelectedEntriesString(sort, mSeparator);
  } // end getSelectedEntriesString


  public String getSelectedEntriesString()
  {
    return getSelectedEntriesString(false, mSeparator);
  } // end getSelectedEntriesString


  public String getSeparator()
  {
    return mSeparator;
  } // end getSeparator


  /**
   * Returns -1 for a null entry or list. For unsorted entries the first equal one wins; for sorted
   * ones with duplicates the binary search may return any of them.
   */
  private int getEntryIndex(String entry)
  {
    int entryIndex = -1;

    if (mEntries == null || entry == null)
      return entryIndex;

    if (!mSorted)
    {
      for (int i = 0; i < mEntries.length; i++)
      {
        if (mEntries[i].equals(entry))
        {
          entryIndex = i;
          break;
        }
      }
    }
    else
    {
      entryIndex = Arrays.binarySearch(mEntries, entry);
    }

    return entryIndex;
  } // end getEntryIndex


  /**
   * Snapshot of the current selection for a later restoreSelectedEntries.
   */
  public void storeSelectedEntries()
  {
    int[] selectionIndices = null;

    if ((selectionIndices = mList.getSelectedIndices()) != null &&
        selectionIndices.length != 0)
    {
      mSelectedEntries = new String[selectionIndices.length];

      for (int i = 0; i < selectionIndices.length; i++)
      {
        mSelectedEntries[i] =
          new String((String)mList.getModel().getElementAt(selectionIndices[i]));
      }
    }
    else
    {
      mSelectedEntries = null;
    }
  } // end storeSelectedEntries


  public void restoreSelectedEntries()
  {
    setSelectedEntries(mSelectedEntries);
  } // end restoreSelectedEntries


  /**
   * Construct and set the list panel content.
   */
  protected void setListPanel()
  {
    KeyListener[] keyListeners = null;
    InputMap inputMap = null;
    ActionMap actionMap = null;

    final MScanPanel panel = this;

    mList = new JList();
    // The UI is installed first because installing it adds its own key listener, which the loop
    // below must also remove.
    mList.setUI(new MScanPopupListPanelPlaf());

    // Remove key listeners set by default; then add the custom key listener.
    keyListeners = mList.getKeyListeners();
    for (int i = 0; i < keyListeners.length; i++)
      mList.removeKeyListener(keyListeners[i]);

    // The custom type-ahead listener replaces every removed one.
    mList.addKeyListener(new MScanPopupListPanelKeyListener());

    inputMap = mList.getInputMap(JComponent.WHEN_FOCUSED);
    actionMap = mList.getActionMap();

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
    actionMap.put("ENTER", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The panel is the event source, and the command matches the one the popup window sends
        // for Enter.
        notifyAction(new ActionEvent(panel, 0, "VK_ENTER"));
      }
    });

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
    actionMap.put("ESCAPE", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        notifyAction(new ActionEvent(panel, 0, "VK_ESCAPE"));
      }
    });

    JScrollPane scrollPane = new JScrollPane(mList);
    MScanGuiTools.setSize(scrollPane, mPanelWidth, mPanelHeight);

    this.add(scrollPane);
  } // end setListPanel


  /**
   * Construct and set the command panel content.
   */
  protected void setCommandPanel()
  {
    JButton btn = null;
    JPanel panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 20);

    this.add(panel);

    //
    // Add a glue region, and "OK" and "Cancel" buttons to the panel.
    //
    panel.add(Box.createHorizontalGlue());

    btn = MScanGuiTools.createButton("ok16", "OK", "Accept selection",
                                     null, null, true, false, this);
    panel.add(btn);
    panel.add(Box.createRigidArea(new Dimension(2, 25)));

    btn = MScanGuiTools.createButton("cancel16", "Cancel", "Cancel selection",
                                     null, null, true, false, this);
    panel.add(btn);

    // Create a rigid area to initialize a minimum height for this panel.
    panel.add(Box.createRigidArea(new Dimension(2, 20)));
  } // end setCommandPanel


  /**
   * Construct and set the graphical user interface.
   */
  protected void doGui()
  {
    // The list is added before the command buttons, so it appears above them.
    setListPanel();
    setCommandPanel();
  } // end doGui

} // end MScanPopupWindowListPanel
