package ixvevo.ui.popup;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.Popup;

import ixvevo.ui.panels.MScanPanel;

/**
 * This <b>MScanPopupWindow</b> class is used as a container for a
 * <code>JWindow</code>, which is used as a popup on the screen.
 *
 * <P>A <b>MScanPopupWindow</b> object is separate from an actual
 * <code>JWindow</code> object that is shown on the screen.
 * In this class, the <code>JWindow</code> object has its content pane
 * set as the component input to the constructor of this object.
 * <code>JWindow</code> will have its size set as the preferred size of
 * its content pane.</P>
 */
public final class MScanPopupWindow extends Popup implements WindowFocusListener
{

  /**
   * Created once in the constructor and owned by the parent window; this class only shows, hides
   * and moves it.
   */
  private final JWindow mPopupWindow;
  private JComponent mPopupComponent = null;
  private Window mParentWindow = null;


  /**
   * Construct and set this object with initial properties.
   *
   * @param parentWindow Window object for the parent window, or <code>null</code>
   *                            object, if a parent window is not present.
   * @param popupComponent JComponent object to be displayed within a popup window.
   */
  public MScanPopupWindow(Window parentWindow, JComponent popupComponent)
  {
    mParentWindow = parentWindow;
    mPopupComponent = popupComponent;

    mPopupWindow = new JWindow(mParentWindow);

    // The window must be focusable for the key listener below to receive Escape and Enter.
    mPopupWindow.setFocusable(true);

    mPopupWindow.setContentPane(mPopupComponent);

    // Borrows the look-and-feel border of a pop-up menu so the content looks like a menu.
    mPopupComponent.setBorder((new JPopupMenu()).getBorder());

    // The size is fixed here from the preferred size; later changes to the component's preferred
    // size do not resize the window.
    mPopupWindow.setSize(mPopupComponent.getPreferredSize());

    mPopupWindow.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // Escape and Enter both hide the window; only MScanPanel content is then told which key
        // closed it.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          mPopupWindow.setVisible(false);

          if (mPopupComponent instanceof MScanPanel)
          {
            ((MScanPanel)mPopupComponent).notifyAction(
              new ActionEvent(mPopupComponent, 0, "VK_ESCAPE"));
          }
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          mPopupWindow.removeWindowFocusListener(MScanPopupWindow.this);
          mPopupWindow.setVisible(false);

          if (mPopupComponent instanceof MScanPanel)
          {
            ((MScanPanel)mPopupComponent).notifyAction(
              new ActionEvent(mPopupComponent, 0, "VK_ENTER"));
          }
        }
      }
    });
  } // end MScanPopupWindow


  /**
   * Called when this <code>Window</code> does not have focus.
   */
  public void windowLostFocus(WindowEvent e)
  {
    // Losing focus is reported as "VK_ESCAPE", the same as a cancel. The window is not hidden
    // here; the listener decides.
    if (mPopupComponent instanceof MScanPanel)
    {
      ((MScanPanel)mPopupComponent).notifyAction(
        new ActionEvent(mPopupComponent, 0, "VK_ESCAPE"));
    }
  } // end windowLostFocus


  /**
   * Called when this <code>Window</code> gains focus.
   */
  public void windowGainedFocus(WindowEvent e)
  {
    ;
  } // end windowGainedFocus


  /**
   * Return <code>boolean</code> value for whether a visible popup window
   *         is presently being displayed.
   *
   * @return <code>boolean</code> value for whether a visible popup window
   *         is presently being displayed.
   */
  public boolean isVisible()
  {
    return mPopupWindow.isVisible();
  } // end isVisible


  /**
   * Return the <code>JComponent</code> component object assigned to be
   * displayed at this window.
   *
   * @return JComponent object assigned to be displayed at this window.
   */
  public JComponent getPopupComponent()
  {
    return mPopupComponent;
  } // end getPopupComponent

  /**
   * Return the parent <code>Window</code> object portion for this pop-up window.
   *
   * @return Window parent <code>Window</code> object portion for this pop-up window.
   */
  public Window getParentWindow()
  {
    return mParentWindow;
  } // end getParentWindow

  /**
   * Return the internal <code>JWindow</code> object that is presently being
   * used, or will be used to display the component at this window.
   *
   * @return JWindow the internal <code>JWindow</code> object that is presently
   * being used, or will be used to display the component at this window.
   */
  public JWindow getPopupWindow()
  {
    return mPopupWindow;
  } // end getPopupWindow


  public void setLocation(int x, int y)
  {
    mPopupWindow.setLocation(x, y);
  } // end setLocation


  /**
   * Set this popup window to be visible.
   */
  public void show()
  {
    // The focus listener is attached only while shown, so a hidden window reports no focus loss.
    mPopupWindow.removeWindowFocusListener(this);
    mPopupWindow.addWindowFocusListener(this);

    mPopupWindow.setVisible(true);
  } // end show


  /**
   * Set this popup window to be invisible.
   */
  public void hide()
  {
    mPopupWindow.setVisible(false);

    // Removed after hiding, so the loss of focus caused by hiding is still reported.
    mPopupWindow.removeWindowFocusListener(this);
  } // end hide

} // end MScanPopupWindow
