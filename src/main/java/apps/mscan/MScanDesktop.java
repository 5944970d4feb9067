package apps.mscan;

import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import ixvevo.ui.MScanDesktopPane;

/**
 * The MScan desktop.<p>
 * A vertical split pane holding the desktop pane and a text area.<br>
 *
 */
public final class MScanDesktop extends JSplitPane {
   
   /**
    * The constructor.<p>
    *
    * @param desktopPane The desktop pane instance.
    */
   public MScanDesktop(MScanDesktopPane desktopPane) {
      super(JSplitPane.VERTICAL_SPLIT,desktopPane,new JTextArea());
      setOneTouchExpandable(true);
      // A divider at 1000 pixels pushes the text area toward the bottom. The one-touch arrows let
      // the user open or hide it.
      setDividerLocation(1000);
   }
}
