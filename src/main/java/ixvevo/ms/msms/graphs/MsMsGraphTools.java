package ixvevo.ms.msms.graphs;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;

/**
 * Graphs of the proteins of samples and of the peptides they share.
 * In the protein graph each node is a protein (its id, with the attributes "protein", the
 * MsMsProteinHit, and "peptides", the set of its peptide sequence keys) and each edge joins two
 * proteins that share peptides ("shared": their number). In the protein-peptide graph the
 * proteins are joined to their peptides.
 */
public final class MsMsGraphTools
{
	/**
	 * Graph types, indexed by the type number.
	 */
	public static final String[] GRAPH_STR = { "Protein-protein", "Protein-peptide" };
	public static final int GRAPH_PROTEINS = 0;
	public static final int GRAPH_PEPTIDES = 1;

	/**
	 * Style sheets of the graph types, resources beside this class.
	 */
	private static final String[] GRAPH_CSS = { "proteins.graph.css", "peptides.graph.css" };
	private static final String GRAPH_CSS_HOME = "ixvevo/ms/msms/graphs/";

	private MsMsGraphTools()
	{
	}

	public static String getGraphTypeName(int type)
	{
		return GRAPH_STR[type];
	}

	/**
	 * @param cl the application class, whose class loader finds the style sheet
	 * @param type graph type
	 * @return the style sheet URL of the graph type
	 */
	public static String getGraphTypeCSS(Class<?> cl, int type)
	{
		URL url = cl.getClassLoader().getResource(GRAPH_CSS_HOME + GRAPH_CSS[type]);

		return (url != null) ? url.toString() : GRAPH_CSS_HOME + GRAPH_CSS[type];
	}

	/**
	 * Creates the protein graph of the samples: the proteins scoring at least proteinScoreThreshold,
	 * with their peptides scoring at least peptideScoreThreshold. A protein found in several samples
	 * is one node holding the peptides of all of them.
	 */
	public static Graph createProteinsGraph(Sample[] samples, MScanWorker worker, double proteinScoreThreshold, double peptideScoreThreshold)
	{
		Graph g = new SingleGraph("Proteins", false, true);
		LinkedHashMap<String, List<String>> peptides2proteins = new LinkedHashMap<String, List<String>>();
		double progress = (worker != null && samples.length > 0) ? 50.0 / samples.length : 0;

		for (Sample sample : samples)
		{
			for (MsMsProteinHit protein : sample.getProteins().values())
			{
				if (protein.isNA() || protein.getScore() < proteinScoreThreshold)
					continue;

				Node node = g.getNode(protein.getId());
				if (node == null)
				{
					node = g.addNode(protein.getId());
					node.addAttribute("protein", protein);
					node.addAttribute("peptides", new HashSet<String>());
					node.addAttribute("ui.label", protein.getId());
				}
				HashSet<String> keys = node.getAttribute("peptides");

				for (MsMsPeptideHit peptide : protein.getPeptides().values())
				{
					if (!DbEngineScoring.isSignificant(peptide, DbEngineScoring.SCORE_STANDARD, peptideScoreThreshold))
						continue;
					if (keys.add(peptide.getSequenceKey()))
					{
						List<String> proteins = peptides2proteins.get(peptide.getSequenceKey());
						if (proteins == null)
							peptides2proteins.put(peptide.getSequenceKey(), proteins = new ArrayList<String>());
						proteins.add(protein.getId());
					}
				}
			}
			if (worker != null)
				worker.incrementProgress(progress);
		}

		// join the proteins sharing each peptide
		for (List<String> proteins : peptides2proteins.values())
		{
			for (int i = 0; i < proteins.size(); i++)
			{
				for (int j = i + 1; j < proteins.size(); j++)
				{
					Node n1 = g.getNode(proteins.get(i));
					Node n2 = g.getNode(proteins.get(j));
					Edge e = n1.getEdgeBetween(n2);

					if (e == null)
					{
						e = g.addEdge(n1.getId() + "-" + n2.getId(), n1, n2);
						e.addAttribute("shared", 0);
					}
					e.addAttribute("shared", (Integer)e.getAttribute("shared") + 1);
				}
			}
		}

		return g;
	}

	/**
	 * Creates the protein-peptide graph of the samples: protein nodes (ui.class "protein") joined
	 * to the nodes of their peptides (ui.class "peptide", id "pep:" + sequence key).
	 */
	public static ProPepGraph createPeptidesGraph(Sample[] samples, MScanWorker worker, double proteinScoreThreshold, double peptideScoreThreshold)
	{
		Graph proteins = createProteinsGraph(samples, worker, proteinScoreThreshold, peptideScoreThreshold);
		ProPepGraph g = new ProPepGraph("Proteins-peptides");

		for (Node protein : proteins.getNodeSet())
		{
			Node pNode = g.addProtein(protein.getId(), (MsMsProteinHit)protein.getAttribute("protein"));
			HashSet<String> keys = protein.getAttribute("peptides");

			for (String key : keys)
				g.addEdge(protein.getId() + "-" + key, pNode, g.addPeptide(key));
		}

		return g;
	}

	/**
	 * Keeps only the edges between a protein and a protein whose peptides it holds all of, and marks
	 * the contained protein with the attribute "subset" and the edge with "superset", the id of the
	 * containing protein. Of two proteins with the same peptides, the one added later is the subset,
	 * unless strict, where their edge is removed too.
	 */
	public static void removeNotSubsetEdges(Graph g, boolean strict)
	{
		List<Edge> edges = new ArrayList<Edge>(g.getEdgeSet());

		for (Edge e : edges)
		{
			Node n0 = e.getNode0();
			Node n1 = e.getNode1();
			HashSet<String> p0 = n0.getAttribute("peptides");
			HashSet<String> p1 = n1.getAttribute("peptides");
			Node subset = null;
			Node superset = null;

			if (p1.containsAll(p0) && (p0.size() < p1.size() || !strict && n0.getIndex() > n1.getIndex()))
			{
				subset = n0;
				superset = n1;
			}
			else if (p0.containsAll(p1) && (p1.size() < p0.size() || !strict))
			{
				subset = n1;
				superset = n0;
			}

			if (subset == null)
				g.removeEdge(e);
			else
			{
				subset.addAttribute("subset", true);
				e.addAttribute("superset", superset.getId());
			}
		}
	}

	/**
	 * Copies a connected component, its nodes and edges with their attributes, into a new graph.
	 */
	public static Graph createSubgraph(ConnectedComponents.ConnectedComponent component)
	{
		Graph g = new SingleGraph("Component " + component.id, false, true);

		for (Node n : component.getEachNode())
		{
			Node copy = g.addNode(n.getId());
			for (String key : n.getAttributeKeySet())
				copy.addAttribute(key, (Object)n.getAttribute(key));
		}
		for (Edge e : component.getEachEdge())
		{
			Edge copy = g.addEdge(e.getId(), e.getNode0().getId(), e.getNode1().getId());
			for (String key : e.getAttributeKeySet())
				copy.addAttribute(key, (Object)e.getAttribute(key));
		}

		return g;
	}

	/**
	 * Adds the families of a graph cleared by removeNotSubsetEdges: one family for each protein
	 * that is no subset, holding it and the proteins contained in it (directly or through other
	 * subsets). Families are numbered on from the ones already in the map.
	 */
	public static void graph2families(Graph g, LinkedHashMap<String, MsMsProteinFamily> families)
	{
		for (Node leader : g.getNodeSet())
		{
			if (leader.hasAttribute("subset"))
				continue;

			MsMsProteinFamily family = new MsMsProteinFamily(families.size() + 1);
			List<Node> members = new ArrayList<Node>();
			members.add(leader);

			for (int i = 0; i < members.size(); i++)
			{
				Node superset = members.get(i);
				family.addProtein((MsMsProteinHit)superset.getAttribute("protein"));
				for (Edge e : superset.getEachEdge())
				{
					Node other = e.getOpposite(superset);
					if (superset.getId().equals(e.getAttribute("superset")) && !members.contains(other))
						members.add(other);
				}
			}

			families.put(family.getId(), family);
		}
	}
}
