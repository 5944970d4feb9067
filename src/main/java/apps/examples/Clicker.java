package apps.examples;

import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;

import org.graphstream.graph.Node;
import org.graphstream.ui.view.ViewerListener;

/**
 * Listens to the viewer of a peptides graph: prints the node that is clicked and ends the
 * pumping loop of {@link PeptidesGraph} when the view is closed.
 */
public class Clicker implements ViewerListener
{
	/**
	 * True while the view is open.
	 */
	public boolean loop = true;

	private ProPepGraph mGraph;

	public Clicker(ProPepGraph graph)
	{
		mGraph = graph;
	}

	public void viewClosed(String id)
	{
		loop = false;
	}

	public void buttonPushed(String id)
	{
		Node node = mGraph.getNode(id);

		if (node != null)
		{
			System.out.println((mGraph.isProtein(node) ? "Protein " : "Peptide ") + node.getAttribute("ui.label") + ": " + node.getDegree() + " links");
		}
	}

	public void buttonReleased(String id)
	{
	}
}
