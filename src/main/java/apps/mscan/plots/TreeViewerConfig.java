package apps.mscan.plots;

import ixvevo.ms.msms.families.ProteinsClusteringConfig;

/**
 * Settings of the clustering tree viewers (TreeViewerFrame, TreeViewer2): the clustering used,
 * what the tree plot shows and whether the proteins list is shown.
 */
public final class TreeViewerConfig
{
	/** Clustering settings; its threshold cuts the tree into clusters. */
	public ProteinsClusteringConfig mClusteringConfig = new ProteinsClusteringConfig();
	/** Leaf labels are drawn. */
	public boolean mPlotLabels = true;
	/** Branch distances are drawn. */
	public boolean mPlotDist = false;
	/** The threshold line is drawn. */
	public boolean mPlotThreshold = true;
	/** The proteins list frame is shown. */
	public boolean mListVisible = false;
}
