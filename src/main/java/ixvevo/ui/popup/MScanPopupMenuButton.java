package ixvevo.ui.popup;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.ui.MScanGuiTools;

/**
 * This <code>MScanPopupMenuButton</code> class is used as a <code>JButton</code>
 * that contains a <code>JPopupMenu</code> that is displayed upon selection.
 * Actions may be associated with the pop-up menu components during runtime.
 * Features of the <code>JButton</code> class are inherited by this class.
 * Use of the methods within the <code>JButton</code> class can be used in
 * conjunction with operations to this class.
 *
 * <P>This class stores specific operations for the pop-up menu inside of a
 * <code>JPopupMenu</code> object, which is set to be inactive by default.
 * The menu is shown when this button is pressed.  The pop-up
 * menu can be accessed from outside this class by executing the
 * <code>getPopupMenu()</code> method.
 *
 * @see javax.swing.JButton
 * @see javax.swing.JMenuItem
 * @see javax.swing.JPopupMenu
 */
public class MScanPopupMenuButton extends JButton implements MouseListener
{

  /**
   * Created in doGui. Both add methods and the component accessors dereference this field, so they
   * need a non-null menu.
   */
  private JPopupMenu mPopupMenu = null;


  /**
   * Construct and set this object with initial properties.
   *
   * @param iconFilename String name of icon image file.
   * @param text String containing text to be written on the button.
   * @param toolTipText String containing tool-tip text to be displayed at button.
   * @param actionCommand String action command for button activation.
   * @param textFont Font used for the button text.
   * @param opaque boolean whether the button is opaque.
   * @param focusable boolean whether the button is focusable.
   */
  public MScanPopupMenuButton(String iconFilename, String text,
                              String toolTipText, String actionCommand,
                              Font textFont, boolean opaque, boolean focusable)
  {
    // All setup happens in doGui, so the menu exists before the constructor returns.
    doGui(iconFilename, text, toolTipText, actionCommand, textFont,
          opaque, focusable);
  } // end MScanPopupMenuButton


  /**
   * Respond to mouse-press events upon the button component.  When this
   * component is pressed, the pop-up menu is shown with its top-left corner
   * near the bottom-left corner of the button component.
   */
  public void mousePressed(MouseEvent e)
  {
    // A disabled button shows nothing. The menu opens on press, not click, and its top sits 5
    // pixels above the button's bottom edge; e.g. a 24-pixel button puts it at y 19.
    if (isEnabled() && mPopupMenu != null)
      mPopupMenu.show(e.getComponent(), 0, getHeight() - 5);
  } // end mousePressed


  /**
   * Called when the mouse button is clicked upon this component.
   */
  public void mouseClicked(MouseEvent e)
  {
    ;
  } // end mouseClicked


  /**
   * Called when the mouse button is released upon this component.
   */
  public void mouseReleased(MouseEvent e)
  {
    ;
  } // end mouseReleased


  /**
   * Called when the mouse pointer enters this component.
   */
  public void mouseEntered(MouseEvent e)
  {
    ;
  } // end mouseEntered


  /**
   * Called when the mouse pointer exits this component.
   */
  public void mouseExited(MouseEvent e)
  {
    ;
  } // end mouseExited


  /**
   * Return the menu component at the specified menu index value, which
   * represents the placement within the popup-menu; e.g., 0 is placed at top.
   * <code>null</code> is returned if invalid index value is entered.
   *
   * @param index int index value of the sought menu component.
   * @return Component menu component at specified menu index value.
   *         <code>null</code> is returned if invalid index value is entered.
   */
  public Component getMenuComponent(int index)
  {
    // Out-of-range indices give null instead of an exception from the menu.
    return index < 0 || index >= mPopupMenu.getComponentCount() ? null :
      mPopupMenu.getComponent(index);
  } // end getMenuComponent


  /**
   * Return the number of menu components within the popup-menu inside
   * this menu-button.
   *
   * @return int number of menu components within the popup-menu inside this
   *             menu-button.
   */
  public int getMenuComponentCount()
  {
    return mPopupMenu.getComponentCount();
  } // end getMenuComponentCount


  /**
   * Return the popup-menu inside this menu-button.
   *
   * @return JPopupMenu popup-menu inside this menu-button, or <code>null</code>
   *                    object, if none is present.
   */
  public JPopupMenu getPopupMenu()
  {
    return mPopupMenu;
  } // end getPopupMenu


  /**
   * Set the popup-menu inside this menu-button.
   *
   * @param popupMenu the popup-menu object to be set inside this menu-button.
   *                  Set this object to <code>null</code> in order to clear
   *                  the menu set within this menu-button.
   */
  public void setPopupMenu(JPopupMenu popupMenu)
  {
    mPopupMenu = popupMenu;
  } // end setPopupMenu


  /**
   * Add the specified JMenuItem object to the pop-up menu. The specified
   * action listener object is associated with the menu component.
   *
   * @param menuItem JMenuItem object to be added to the popup-menu.
   * @param listener ActionListener object to be associated with the added
   *                 menu component, or <code>null</code> if one need not be
   *                 associated with it.
   */
  public void add(JMenuItem menuItem, ActionListener listener)
  {
    // The item joins the menu even when the listener is null; Swing ignores a null action
    // listener.
    mPopupMenu.add(menuItem);

    menuItem.addActionListener(listener);
  } // end add


  /**
   * Add the contents of the specified entries array as components to the
   * pop-up menu. The specified  action listener object is associated with each
   * menu component.
   *
   * @param entries String[] array of menu component entries, where each string
   *                is mapped to a new JMenuItem object. If one of these
   *                strings is equal to the "-" character, then a menu entry
   *                separator is inserted within the pop-up menu at that point.
   * @param listener ActionListener object to be associated with the added
   *                 menu components, or <code>null</code> if one need not be
   *                 associated with the menu components.
   */
  public void add(String[] entries, ActionListener listener)
  {
    if (entries != null)
    {
      for (int i = 0; i < entries.length; i++)
      {
        // Each element must be non-null. An entry of exactly "-" always becomes a separator, so no
        // item labelled "-" can be added this way.
        if (entries[i].equals("-"))
          mPopupMenu.addSeparator();
        else
          add(new JMenuItem(entries[i]), listener);
      }
    }
  } // end add


  /**
   * Construct and set the graphical user interface.
   */
  private void doGui(String iconFilename, String text,
                     String toolTipText, String actionCommand,
                     Font textFont, boolean opaque, boolean focusable)
  {
    // The button is configured first; the menu and the mouse listener are added after it.
    MScanGuiTools.setButton(this, iconFilename, text, toolTipText,
                            actionCommand, textFont, opaque, focusable, null);

    // The menu must exist before the mouse listener below is added, so a press never sees a null
    // menu.
    mPopupMenu = new JPopupMenu();

    // The button is its own mouse listener; only mousePressed does anything.
    addMouseListener(this);
  } // end doGui

} // end MScanPopupMenuButton
