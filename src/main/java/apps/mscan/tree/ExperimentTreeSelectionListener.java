package apps.mscan.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Lets the frames of the experiment's desktop follow the group or sample selected in the tree,
 * and the menus of the application follow it too.
 */
public final class ExperimentTreeSelectionListener implements TreeSelectionListener
{
	private ExperimentTree mExperimentTree = null;

	public ExperimentTreeSelectionListener(ExperimentTree experimentTree)
	{
		mExperimentTree = experimentTree;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		mExperimentTree.mDesktop.updateIndex();
		if (mExperimentTree.mParent.mExperiment == mExperimentTree.mExperiment)
			mExperimentTree.mParent.updateMenu();
	}
}
