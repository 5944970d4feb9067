package apps.mscan.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * In-place editor renaming the experiment, group and sample nodes of the experiment tree.
 * The new name reaches the experiment through ExperimentTreeModelListener.
 */
public final class ExperimentTreeCellEditor extends DefaultTreeCellEditor
{
	public ExperimentTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
	{
		super(tree, renderer);
	}
}
