package ixvevo.ui.tree;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base of the tree panels shown beside a desktop pane (e.g. the experiment tree),
 * holding the tree, its model and root node and its popup menu.
 *
 * @see ixvevo.ui.MScanDesktopPane#getExperimentTree()
 */
public abstract class MScanTreePanel extends JPanel
{
	//DATA MEMBERS
	protected MScanTree mTree = null;
	protected DefaultTreeModel mTreeModel = null;
	protected DefaultMutableTreeNode mRootNode = null;
	protected JPopupMenu mPopupMenu = null;

	/**
	 * Rebuilds the tree from the data it shows.
	 */
	public abstract void updateTree();

	/**
	 * Returns the indexes of the selected node (e.g. group and sample indexes).
	 *
	 * @return the indexes of the selected node
	 */
	public abstract int[] getSelection();

	/**
	 * Returns the indexes of all the selected nodes.
	 *
	 * @return the indexes of each selected node
	 */
	public abstract int[][] getSelections();

	/**
	 * Adds a node.
	 *
	 * @param name the node name
	 * @param indexes the indexes of the node
	 */
	public abstract void addNode(String name, int[] indexes);

	/**
	 * Removes a node.
	 *
	 * @param indexes the indexes of the node
	 */
	public abstract void removeNode(int[] indexes);

	/**
	 * Renames a node.
	 *
	 * @param indexes the indexes of the node
	 * @param name the new name
	 * @return <code>true</code> if the node was renamed
	 */
	public abstract boolean renameNode(int[] indexes, String name);

	/**
	 * Updates the look and feel of the panel and of its popup menu.
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		if (mPopupMenu != null)
		{
			SwingUtilities.updateComponentTreeUI(mPopupMenu);
		}
	}
}
