package apps.mscan.tree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Opens the experiment tree's popup menu on the platform's popup trigger. A click on a node
 * outside the selection selects that node first, so the menu acts on it.
 */
public final class ExperimentTreePopupListener extends MouseAdapter
{
	private ExperimentTree mExperimentTree = null;

	public ExperimentTreePopupListener(ExperimentTree experimentTree)
	{
		mExperimentTree = experimentTree;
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

	private void showPopup(MouseEvent e)
	{
		JTree tree = mExperimentTree.getTree();
		TreePath path = null;

		if (!e.isPopupTrigger())
			return;

		if ((path = tree.getPathForLocation(e.getX(), e.getY())) != null && !tree.isPathSelected(path))
			tree.setSelectionPath(path);

		// The tree's "Context menu" action prepares the menu for the selection and shows it by
		// the selected node.
		mExperimentTree.getActionMap().get("Context menu").actionPerformed(
				new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "Context menu"));
	}
}
