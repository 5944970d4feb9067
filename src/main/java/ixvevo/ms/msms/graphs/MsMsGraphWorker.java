package ixvevo.ms.msms.graphs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;

/**
 * Builds the protein-protein (type 0) or protein-peptide (type 1) graph of samples. With selected
 * proteins the graph keeps them and their neighbours, or with full dependencies everything
 * connected to them; marked selected proteins get ui.class "selected".
 */
public class MsMsGraphWorker extends MScanWorker
{
	private Sample[] mSamples = null;
	private int mGraphType = MsMsGraphTools.GRAPH_PROTEINS;
	private boolean mFullDependencies = false;
	private boolean mMarkSelected = false;
	private Vector<MsMsProteinHit> mSelectedProteins = null;
	private Graph mGraph = null;

	public MsMsGraphWorker(MScanAppFrame parent, Sample[] samples)
	{
		super(parent);
		mSamples = samples;
	}

	public void setGraphType(int type) { mGraphType = type; }
	public int getGraphType() { return mGraphType; }
	public void setFullDependecies(boolean full) { mFullDependencies = full; }
	public void setMarkSelected(boolean mark) { mMarkSelected = mark; }
	public void setSelectedProteins(Vector<MsMsProteinHit> proteins) { mSelectedProteins = proteins; }
	public Vector<MsMsProteinHit> getSelectedProteins() { return mSelectedProteins; }
	public Graph getGraph() { return mGraph; }

	@Override
	public Object construct()
	{
		if (mGraphType == MsMsGraphTools.GRAPH_PEPTIDES)
			mGraph = MsMsGraphTools.createPeptidesGraph(mSamples, this, 0.0, 0.0);
		else
			mGraph = MsMsGraphTools.createProteinsGraph(mSamples, this, 0.0, 0.0);

		if (mSelectedProteins != null)
			selectProteins();

		updateProgress("Done...", 100.0);
		return "Done";
	}

	/**
	 * Removes the nodes that are not reached from the selected proteins: through one edge (two in
	 * the protein-peptide graph, to reach the proteins sharing their peptides), or through any
	 * number with full dependencies.
	 */
	private void selectProteins()
	{
		int depth = mFullDependencies ? Integer.MAX_VALUE : (mGraphType == MsMsGraphTools.GRAPH_PEPTIDES ? 2 : 1);
		HashMap<Node, Integer> reached = new HashMap<Node, Integer>();
		List<Node> queue = new ArrayList<Node>();
		HashSet<Node> selected = new HashSet<Node>();

		for (MsMsProteinHit protein : mSelectedProteins)
		{
			Node node = mGraph.getNode(protein.getId());
			if (node != null && reached.put(node, 0) == null)
			{
				queue.add(node);
				selected.add(node);
			}
		}
		for (int i = 0; i < queue.size(); i++)
		{
			Node node = queue.get(i);
			int d = reached.get(node);
			if (d >= depth)
				continue;
			for (Edge e : node.getEachEdge())
			{
				Node other = e.getOpposite(node);
				if (!reached.containsKey(other))
				{
					reached.put(other, d + 1);
					queue.add(other);
				}
			}
		}

		for (Node node : new ArrayList<Node>(mGraph.getNodeSet()))
		{
			if (!reached.containsKey(node))
				mGraph.removeNode(node);
			else if (mMarkSelected && selected.contains(node))
				node.addAttribute("ui.class", "selected");
		}
	}
}
