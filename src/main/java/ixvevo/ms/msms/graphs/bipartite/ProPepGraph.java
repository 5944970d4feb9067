package ixvevo.ms.msms.graphs.bipartite;

import ixvevo.ms.msms.MsMsProteinHit;

import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;

/**
 * Bipartite graph of proteins and peptides: a protein node (ui.class "protein", attribute
 * "protein") is joined to the node of each of its peptides (ui.class "peptide", id "pep:" + the
 * peptide sequence key).
 */
public class ProPepGraph extends SingleGraph
{
	public static final String PEPTIDE_PREFIX = "pep:";

	public ProPepGraph(String id)
	{
		super(id, false, true);
	}

	/**
	 * Adds the node of a protein, or returns it if it is there.
	 */
	public Node addProtein(String id, MsMsProteinHit protein)
	{
		Node node = getNode(id);

		if (node == null)
		{
			node = addNode(id);
			node.addAttribute("protein", protein);
			node.addAttribute("ui.class", "protein");
			node.addAttribute("ui.label", id);
		}
		return node;
	}

	/**
	 * Adds the node of a peptide, or returns it if it is there.
	 */
	public Node addPeptide(String sequenceKey)
	{
		Node node = getNode(PEPTIDE_PREFIX + sequenceKey);

		if (node == null)
		{
			node = addNode(PEPTIDE_PREFIX + sequenceKey);
			node.addAttribute("ui.class", "peptide");
			node.addAttribute("ui.label", sequenceKey);
		}
		return node;
	}

	public boolean isProtein(Node node)
	{
		return node.hasAttribute("protein");
	}
}
