/*
 * Performs type-ahead search in a JList: characters typed within a second of each other build a
 * prefix, and the lead selection moves to the next item starting with it. The state lives in
 * prefix, typedString and lastTime. keyTyped both reads and updates that state. keyPressed clears
 * it whenever a key bound in the list's input map is pressed, so typing after navigation starts a
 * new search.
 */
package ixvevo.ui.popup;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.text.Position;

class MScanPopupListPanelKeyListener implements KeyListener
{
  /**
   * Milliseconds, compared against differences of KeyEvent.getWhen() times; keys typed less than
   * 1000 ms apart extend the current search.
   */
  private long timeFactor = 1000L;
  private String prefix = "";
  private String typedString = "";
  private long lastTime = 0L;

  public void keyTyped(KeyEvent e)
  {
    JList list = (JList)e.getSource();
    ListModel model = list.getModel();

    if (model.getSize() == 0 ||
        e.isAltDown() ||
        isNavigationKey(list, e))
      return;

    boolean startingFromSelection = true;

    char c = e.getKeyChar();

    long time = e.getWhen();
    // A lead index past the end of the model becomes -1, which the increment below turns into 0.
    int startIndex = adjustIndex(list.getLeadSelectionIndex(), list);
    // Typing "a" then "a" quickly keeps prefix "a" and steps past the current match, cycling
    // through items starting with "a"; typing "a" then "b" quickly searches "ab".
    if (time - lastTime < timeFactor)
    {
      typedString += c;
      if ((prefix.length() == 1) && (c == prefix.charAt(0)))
      {
        // Subsequent same key presses move the keyboard focus to the next
        // object that starts with the same letter.
        startIndex++;
      }
      else
      {
        prefix = typedString;
      }
    }
    else
    {
      // After a pause the search restarts one item past the lead, so retyping a letter moves on
      // instead of re-finding the current item.
      startIndex++;
      typedString = "" + c;
      prefix = typedString;
    }
    lastTime = time;

    // An out-of-range start (for example, the lead on the last item) searches from the top, which
    // already covers the whole list, so no wrap-around retry is needed.
    if (startIndex < 0 || startIndex >= model.getSize())
    {
      startingFromSelection = false;
      startIndex = 0;
    }
    int index = list.getNextMatch(prefix, startIndex, Position.Bias.Forward);
    if (index >= 0)
    {
      DefaultListSelectionModel m =
        (DefaultListSelectionModel)list.getSelectionModel();
      m.moveLeadSelectionIndex(index);
      list.ensureIndexIsVisible(index);
    }
    else if (startingFromSelection)
    {
      // Nothing matched after the selection, so wrap around and search from the first item.
      index = list.getNextMatch(prefix, 0, Position.Bias.Forward);
      if (index >= 0)
      {
        DefaultListSelectionModel m =
          (DefaultListSelectionModel)list.getSelectionModel();
        m.moveLeadSelectionIndex(index);
        list.ensureIndexIsVisible(index);
      }
    }
  }

  public void keyPressed(KeyEvent e)
  {
    JList list = (JList)e.getSource();

    // Arrows, Home and similar bound keys reset the search so the next typed character starts a
    // fresh prefix.
    if (isNavigationKey(list, e))
    {
      prefix = "";
      typedString = "";
      lastTime = 0L;
    }
  }

  public void keyReleased(KeyEvent e)
  {
    ;
  }

  private boolean isNavigationKey(JList list, KeyEvent e)
  {
    InputMap inputMap = list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);

    // A keystroke counts as navigation only if the list's ancestor input map binds it.
    return inputMap != null && inputMap.get(key) != null;
  }

  private int adjustIndex(int index, JList list)
  {
    return index < list.getModel().getSize() ? index : -1;
  }

} // end MScanPopupListPanelKeyListener
