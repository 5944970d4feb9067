package apps.datviewer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * MS/MS spectra result tree selection listener.
 *
 */
final class DatViewerTreeSelectionListener implements TreeSelectionListener
{
	/** Tree panel. */
	DatViewerTreePanel mTreePanel = null;
	/** Parent. */
	DatViewer mParent = null;
	
	/**
	 * Initializes listener.
	 * @param panel tree panel
	 */
	public DatViewerTreeSelectionListener(DatViewerTreePanel panel)
	{
		mTreePanel = panel;
		mParent = mTreePanel.getDatViewer();
	}
	
	/**
	 * Performs action on query selection.
	 */
	public void valueChanged(TreeSelectionEvent evt)
	{
		// The event is ignored, and every selection change passes -1 rather than a query number.
		mParent.setQuery(-1);
	}
}
