package apps.datviewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

/**
 * Shows the popup menu of the queries tree on the row under the mouse.
 *
 */
final class DatViewerTreePanelPopupListener extends MouseAdapter
{
	/** Tree panel. */
	private DatViewerTreePanel mTreePanel = null;

	/**
	 * Initializes listener.
	 * @param panel tree panel
	 */
	public DatViewerTreePanelPopupListener(DatViewerTreePanel panel)
	{
		mTreePanel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	/**
	 * The popup trigger is a press on some systems and a release on others.
	 */
	private void showPopup(MouseEvent e)
	{
		JTree tree = mTreePanel.getTree();
		int row = -1;

		if (e.isPopupTrigger() && mTreePanel.mPopupMenu != null && (row = tree.getRowForLocation(e.getX(), e.getY())) != -1)
		{
			tree.setSelectionRow(row);
			mTreePanel.mPopupMenu.show(tree, e.getX(), e.getY());
		}
	}
}
