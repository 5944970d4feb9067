package ixvevo.ms.msms.graphs.bipartite;

import java.util.HashSet;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;

/**
 * Works out the protein inference of a protein-peptide graph: a protein whose peptides all belong
 * to another protein with more peptides gets ui.class "subset" and the attribute "subset"; a
 * peptide of a single protein gets the attribute "unique".
 */
public class GraphEngine
{
	private ProPepGraph mGraph = null;

	public GraphEngine(ProPepGraph graph)
	{
		mGraph = graph;

		markUniquePeptides();
		markSubsets();
	}

	private void markUniquePeptides()
	{
		for (Node node : mGraph.getNodeSet())
		{
			if (!mGraph.isProtein(node) && node.getDegree() == 1)
				node.addAttribute("unique", true);
		}
	}

	private void markSubsets()
	{
		for (Node protein : mGraph.getNodeSet())
		{
			if (!mGraph.isProtein(protein) || protein.getDegree() == 0)
				continue;

			// the proteins holding every peptide of this one: start from the first peptide's
			HashSet<Node> holders = null;
			for (Edge e : protein.getEachEdge())
			{
				Node peptide = e.getOpposite(protein);
				HashSet<Node> proteins = new HashSet<Node>();
				for (Edge pe : peptide.getEachEdge())
					if (pe.getOpposite(peptide) != protein)
						proteins.add(pe.getOpposite(peptide));
				if (holders == null)
					holders = proteins;
				else
					holders.retainAll(proteins);
			}

			for (Node other : holders)
			{
				if (other.getDegree() > protein.getDegree())
				{
					protein.addAttribute("subset", true);
					protein.addAttribute("ui.class", "subset");
					break;
				}
			}
		}
	}
}
