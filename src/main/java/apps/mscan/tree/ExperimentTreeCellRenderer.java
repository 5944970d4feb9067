/*
 * Sets each tree row's tooltip from the experiment of the owning ExperimentTree. The node's depth
 * picks the case, and the group and sample are found by the node texts. When a name matches
 * nothing, the tooltip is cleared.
 */
package apps.mscan.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;

/**
 * Renders the experiment tree nodes: the experiment, its groups and their samples. The
 * tooltip of a sample names its result file, the one of a group its samples count.
 */
public final class ExperimentTreeCellRenderer extends DefaultTreeCellRenderer
{
	private ExperimentTree mExperimentTree = null;

	public ExperimentTreeCellRenderer(ExperimentTree experimentTree)
	{
		mExperimentTree = experimentTree;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		DefaultMutableTreeNode parent = null;
		SamplesGroup group = null;
		Sample sample = null;
		String tooltip = null;

		// The leaf flag is depth 2 instead of the passed leaf, so the root and an empty group keep
		// the non-leaf icons.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				node.getLevel() == 2, row, hasFocus);

		if (node.getLevel() == 0)
		{
			tooltip = mExperimentTree.mExperiment.getFilename();
		}
		else if (node.getLevel() == 1)
		{
			if ((group = mExperimentTree.mExperiment.getGroup(node.toString())) != null)
				tooltip = group.getSamplesCount() + " sample(s)";
		}
		else if (node.getLevel() == 2)
		{
			parent = (DefaultMutableTreeNode) node.getParent();
			if ((group = mExperimentTree.mExperiment.getGroup(parent.toString())) != null
					&& (sample = group.getSample(node.toString())) != null)
				tooltip = sample.getHeader().getFileName();
		}
		// This is set even when null, because the same component paints every row and would
		// otherwise keep a stale tooltip.
		setToolTipText(tooltip);

		return this;
	}
}
