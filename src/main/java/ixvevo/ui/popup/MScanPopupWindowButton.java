package ixvevo.ui.popup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * This <code>MScanPopupWindowButton</code> class is used to show a popup
 * panel of <code>Component</code> objects within a window.
 */
public class MScanPopupWindowButton extends JButton implements MScanPanelListener
{

  private MScanPopupWindow mPopupWindow = null;
  private Icon mInactiveIcon = null, mActiveIcon = null;


  /**
   * Registering as the panel's listener lets panel actions such as OK, Cancel, Escape, Enter and
   * focus loss close the popup.
   */
  public MScanPopupWindowButton(Window mainWindow, JComponent popComponent)
  {
    mPopupWindow = new MScanPopupWindow(mainWindow, popComponent);

    if (popComponent instanceof MScanPanel)
      ((MScanPanel)popComponent).addPanelListener(this);
  } // end MScanPopupWindowButton


  public void panelAction(JPanel panel, ActionEvent e)
  {
    // Ignored while the mouse is over this button: a click on the button takes focus from the
    // popup, and hiding it here would let fireActionPerformed see it hidden and show it again.
    if (!getModel().isRollover())
      setPopupVisible(false);
  } // end panelAction


  public void panelResized(JPanel panel)
  {
    ;
  } // end panelResized


  public void panelDisabled(JPanel panel)
  {
    ;
  } // end panelDisabled


  public void panelError(JPanel panel, MScanException e)
  {
    ;
  } // end panelError


  /**
   * Return <code>boolean</code> value for whether a visible popup window
   *         is presently being displayed.
   *
   * @return <code>boolean</code> value for whether a visible popup window
   *         is presently being displayed.
   */
  public boolean isPopupVisible()
  {
    return mPopupWindow.isVisible();
  } // end isPopupVisible


  /**
   * Return the <code>MScanPopupWindow</code> assigned to be displayed,
   * and hidden from view, at this button.
   *
   * @return MScanPopupWindow the <code>MScanPopupWindow</code> assigned
   * to be displayed, and hidden from view, at this button.
   */
  public MScanPopupWindow getPopupWindow()
  {
    return mPopupWindow;
  } // end getPopupWindow


  /**
   * Return the <code>JComponent</code> component object assigned to be
   * displayed at this window.
   *
   * @return JComponent object assigned to be displayed at this window.
   */
  public JComponent getPopupComponent()
  {
    return mPopupWindow.getPopupComponent();
  } // end getPopupComponent


  /**
   * Return the <code>Icon</code> assigned to be displayed at this button
   * when the popup window is visible.
   * @return Icon object assigned to be displayed at this button
   *              when the popup window is visible.
   */
  public Icon getActiveIcon()
  {
    return mActiveIcon;
  } // end getActiveIcon


  /**
   * Return the <code>Icon</code> assigned to be displayed at this button
   * when the popup window is invisible.
   * @return Icon object assigned to be displayed at this button
   *              when the popup window is invisible.
   */
  public Icon getInactiveIcon()
  {
    return mInactiveIcon;
  } // end getInactiveIcon


  /**
   * Set the popup window to the specified state.
   *
   * @param showPopup <code>boolean</code> value indicating whether the
   *                  popup window is to be visible.
   */
  public void setPopupVisible(boolean showPopup)
  {
    if (showPopup)
    {
      // The window is shown before focus is requested, because a component in a hidden window
      // cannot take focus.
      mPopupWindow.show();

      // Give keyboard focus to the popup component.
      mPopupWindow.getPopupComponent().requestFocus();

      // A null icon leaves the current button icon unchanged.
      if (mActiveIcon != null)
        setIcon(mActiveIcon);
    }
    else
    {
      mPopupWindow.hide();

      if (mInactiveIcon != null)
        setIcon(mInactiveIcon);
    }
  } // end setPopupVisible


  /**
   * Set the <code>Icon</code> assigned to be displayed at this button
   * when the popup window is visible.
   * @param icon Icon object assigned to be displayed at this button
   *              when the popup window is visible.
   */
  public void setActiveIcon(Icon icon)
  {
    mActiveIcon = icon;
  } // end setActiveIcon


  /**
   * Set the <code>Icon</code> assigned to be displayed at this button
   * when the popup window is invisible.
   * @param icon Icon object assigned to be displayed at this button
   *              when the popup window is invisible.
   */
  public void setInactiveIcon(Icon icon)
  {
    mInactiveIcon = icon;
  } // end setInactiveIcon


  /**
   * Toggle the visibility of the popup window when this button is activated.
   * Before showing it, the popup is placed below the button, shifted left
   * and/or above the button if it would extend past the parent window.
   *
   * @param e ActionEvent object for the button activation.
   */
  protected void fireActionPerformed(ActionEvent e)
  {
    boolean isPopupVisible = isPopupVisible();

    // The position is computed only when about to show. The parent window must be non-null here.
    if (!isPopupVisible)
    {
      Point btnAbsPt = getLocationOnScreen();

      Point mainLoc = mPopupWindow.getParentWindow().getLocation();
      Dimension mainSz = mPopupWindow.getParentWindow().getSize();

      Dimension popupSz = mPopupWindow.getPopupWindow().getSize();

      int x = (int)btnAbsPt.getX(), y = (int)(btnAbsPt.getY() + getHeight());

      // Shift left so right edges line up; e.g. button x 900, width 30, popup 200 wide, parent
      // right edge 1000: 1100 > 1000, so x = 900 - 200 + 30 = 730.
      if (x + popupSz.width > mainLoc.x + mainSz.width)
        x = x - popupSz.width + getWidth();

      // Flip above: y becomes the button's top minus the popup height, so the popup ends where the
      // button starts.
      if (y + popupSz.height > mainLoc.y + mainSz.height)
        y = y - popupSz.height - getHeight();

      mPopupWindow.setLocation(x, y);
    }

    setPopupVisible(!isPopupVisible);
  } // end fireActionPerformed

} // end MScanPopupWindowButton
