/*
 * A JTree that takes keyboard focus when clicked or pressed. On gaining focus with nothing
 * selected, it selects the first row. It returns its selected paths ordered by display row. The
 * constructor registers the tree as its own focus and mouse listener, so these handlers apply only
 * to this instance.
 */
package ixvevo.ui.tree;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

public final class MScanTree extends JTree implements FocusListener, MouseListener {
	public MScanTree(TreeModel model) {
		super(model);
		setFocusable(true);
		addFocusListener(this);
		addMouseListener(this);
	}

	@Override
	// return a TreePath[] array of selected TreePaths sorted by row
	public TreePath[] getSelectionPaths() {
		@SuppressWarnings("unused")
		int selection_rows[] = null, selection_indices[] = null;
		TreePath p[] = null, selected_paths[] = null;
		@SuppressWarnings("unused")
		TreePath active_path = null;
		@SuppressWarnings("unused")
		int selection_count = 0, current_selectionrow = 0;

		// p stays null when nothing is selected, so callers get null rather than an empty array.
		if ((selected_paths = super.getSelectionPaths()) != null) {
			selection_rows = super.getSelectionRows();
			if ((selection_count = selected_paths.length) > 0) {
				// IndexedHSort reorders the indices alongside the rows over the inclusive range
				// 0..length-1. For example, rows {5,2,9} yield the paths for rows 2, 5 and 9, in
				// that order.
				selection_indices = MathFun.setRange(0, selected_paths.length);
				IndexedHSort.sort(selection_rows, selection_indices, 0, selected_paths.length - 1);
				p = new TreePath[selected_paths.length];
				for (int i = 0; i < selected_paths.length; i++)
					p[i] = selected_paths[selection_indices[i]];
			}
		}

		return p;
	}

	@Override
	public void focusGained(FocusEvent fe) {
		@SuppressWarnings("unused")
		TreePath path = null, fpath[] = null;
		@SuppressWarnings("unused")
		int rows[] = null, offset = 0;

		// With no selection, row 0 is added so that focus always leaves something selected.
		if ((path = getSelectionPath()) == null)
			addSelectionRow(0);
	}

	@Override
	public void focusLost(FocusEvent fe) {}

	@Override
	public void mouseClicked(MouseEvent me) {
		// Taking focus on a click or press can trigger focusGained, which supplies the default
		// selection.
		requestFocusInWindow();
	}

	@Override
	public void mouseEntered(MouseEvent me) {}

	@Override
	public void mouseExited(MouseEvent me) {}

	@Override
	public void mousePressed(MouseEvent me) {
		requestFocusInWindow();
	}

	@Override
	public void mouseReleased(MouseEvent me) {}
}
