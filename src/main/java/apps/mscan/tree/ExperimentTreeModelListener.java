package apps.mscan.tree;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanGuiTools;

/**
 * Carries a renamed tree node over to the experiment: the experiment itself, a group or a
 * sample takes the node's new name. A name already used at its level is refused and the node
 * gets its old name back.
 */
public final class ExperimentTreeModelListener implements TreeModelListener
{
	private ExperimentTree mExperimentTree = null;

	public ExperimentTreeModelListener(ExperimentTree experimentTree)
	{
		mExperimentTree = experimentTree;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e)
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();
		DefaultMutableTreeNode node = parent;
		String name = null;
		String oldName = null;
		SamplesGroup group = null;
		Sample sample = null;

		// The root has no parent, so its own change comes with no children indices.
		if (e.getChildren() != null && e.getChildren().length > 0)
			node = (DefaultMutableTreeNode) e.getChildren()[0];

		name = node.toString().trim();

		if (node.getLevel() == 0)
		{
			oldName = mExperimentTree.mExperiment.getName();
			if (name.length() != 0 && !name.equals(oldName))
				mExperimentTree.mExperiment.setName(name);
		}
		else if (node.getLevel() == 1)
		{
			group = mExperimentTree.mExperiment.getGroup(parent.getIndex(node));
			oldName = group.getName();
			if (name.length() != 0 && !name.equals(oldName) && mExperimentTree.mExperiment.getGroup(name) == null)
				group.setName(name);
		}
		else
		{
			group = mExperimentTree.mExperiment.getGroup(parent.getParent().getIndex(parent));
			sample = group.getSample(parent.getIndex(node));
			oldName = sample.getName();
			if (name.length() != 0 && !name.equals(oldName) && group.getSample(name) == null)
				sample.setName(name);
		}

		if (name.equals(oldName))
			return;

		// refused: the node gets its old name back, which calls this method once more with no
		// change
		if ((node.getLevel() == 0 ? mExperimentTree.mExperiment.getName()
				: node.getLevel() == 1 ? group.getName() : sample.getName()).equals(oldName))
		{
			Toolkit.getDefaultToolkit().beep();
			if (name.length() != 0)
				MScanGuiTools.showInternalMessageDialog(mExperimentTree.mParent,
						"\"" + name + "\" already exists.",
						mExperimentTree.mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			node.setUserObject(oldName);
			((DefaultTreeModel) mExperimentTree.getTree().getModel()).nodeChanged(node);
			return;
		}

		mExperimentTree.mExperiment.setModified(true);
		mExperimentTree.mDesktop.updateNames();
		mExperimentTree.mDesktop.refershWindowMenu();
		mExperimentTree.mParent.updateGui();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e)
	{
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e)
	{
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e)
	{
	}
}
