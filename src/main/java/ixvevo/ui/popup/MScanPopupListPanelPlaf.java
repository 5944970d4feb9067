/*
 * Customizes the basic list look-and-feel so the focused list binds Space, Ctrl+Space, Home, End,
 * Page Up/Down and the arrow keys to actions that move the lead. installKeyboardActions adds these
 * bindings to the map returned by getInputMap, which looks up the look-and-feel's focus map. For
 * right-to-left lists, getInputMap returns the right-to-left map chained to that focus map.
 */
package ixvevo.ui.popup;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicListUI;

import sun.swing.DefaultLookup;

class MScanPopupListPanelPlaf extends BasicListUI
{

  protected void installKeyboardActions()
  {
    super.installKeyboardActions();

    // Calls the package-private getInputMap below, not a JComponent method, so the bindings go
    // into the look-and-feel focus map.
    InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);

    // The action names are keys that BasicListUI registers in the list's action map; an unknown
    // name would make the key do nothing.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                 "toggleAndAnchor");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK),
                 "addToSelection");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                 "selectLastRowChangeLead");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                 "selectFirstRowChangeLead");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                 "scrollDownChangeLead");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                 "scrollUpChangeLead");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                 "selectNextRowChangeLead");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                 "selectPreviousRowChangeLead");

    list.getActionMap();
  } // end installKeyboardActions


  /**
   * Return an InputMap for the specified JComponent condition.
   */
  InputMap getInputMap(int condition)
  {
    // Only the focused condition is served; any other condition yields null.
    if (condition == JComponent.WHEN_FOCUSED)
    {
      InputMap keyMap = (InputMap)DefaultLookup.get(list,
                          this, "List.focusInputMap");
      InputMap rtlKeyMap;

      // The right-to-left map is fetched only for right-to-left orientation, and the base map is
      // used when none exists.
      if (list.getComponentOrientation().isLeftToRight() ||
          ((rtlKeyMap = (InputMap)DefaultLookup.get(list, this,
                          "List.focusInputMap.RightToLeft")) == null))
        return keyMap;
      else
      {
        // Parenting lets keys missing from the right-to-left map fall back to the base bindings.
        rtlKeyMap.setParent(keyMap);
        return rtlKeyMap;
      }
    }
    return null;
  } // end getInputMap

} // end MScanPopupListPanelPlaf
