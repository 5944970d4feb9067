/*
 * Builds protein families from a protein similarity graph, tidies them, and saves or loads them as
 * tagged text. The graph routes build a graph with MsMsGraphTools, drop edges that are not subset
 * relations, and split what remains into connected components. Each component is turned into
 * families, all collected in one insertion-ordered map keyed by family ID. reorderFamilies then
 * reorders, renames, sorts and filters singletons according to MsMsProteinFamilyConfig.
 * writeFamilies and readFamilies move that map to and from a text stream of <family> blocks.
 */
package ixvevo.ms.msms.families;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ui.threads.MScanWorker;

import org.graphstream.algorithm.ConnectedComponents;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.Graphs;

public final class MsMsProteinFamilyTools
{
	/**
	 * Number of digits after the "F" prefix in a generated ID; shorter numbers are zero-padded up
	 * to this length.
	 */
	public static final int ID_LENGTH = 6;
	public static final String NAME_STR = "Family ";
	
	private MsMsProteinFamilyTools()
	{
	}
	
	/**
	 * For 42 this gives "F000042"; a number with more than six digits, such as 1234567, gets no
	 * padding and gives "F1234567".
	 */
	public static String createId(int id)
	{
		StringBuffer sb = null;
		String str = null;
		int numZeros = 0;
		
		
		sb = new StringBuffer("F");
		str = String.valueOf(id);
		
		numZeros = ID_LENGTH - str.length();
		
		for (int i = 0; i < numZeros; i++)
			sb.append("0");

		sb.append(str);
		
		return sb.toString();
	}
	
	public static String createName(String id)
	{
		StringBuffer sb = new StringBuffer(NAME_STR);
		sb.append(id);
		
		return sb.toString();
	}
	
	/**
	 * Collects the IDs of proteins whose graph node carries the "subset" attribute after
	 * non-subset edges are removed. The fourth graph argument is 0.8 times the gap between the two
	 * thresholds: with 20 and 50 it is (50-20)*0.8 = 24.
	 */
	public static LinkedHashSet<String> getPeptideSubsetProteins(Sample samples[], MScanWorker worker, double proteinScoreThreshold, double similarityThreshold)
	{
		LinkedHashSet<String> subsetProteinIds = null;
		MsMsProteinHit protein = null;
		
		Graph g = null;
		
		
		subsetProteinIds = new LinkedHashSet<String>();
		
		g = MsMsGraphTools.createProteinsGraph(samples, worker, proteinScoreThreshold, (similarityThreshold - proteinScoreThreshold) * 0.8); 
		MsMsGraphTools.removeNotSubsetEdges(g, true);
		
		for (Node n : g.getNodeSet())
		{
			if (n.hasAttribute("subset"))
			{
				protein = n.getAttribute("protein");
				subsetProteinIds.add(protein.getId());	
			}
		}
		
		return subsetProteinIds;
	}
	
	/**
	 * Runs the same graph steps as getPeptideSubsetProteins but keeps the hits themselves, keyed
	 * by ID.
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getPeptideSubsetProteinsHash(Sample samples[], MScanWorker worker, double proteinScoreThreshold, double similarityThreshold)
	{
		LinkedHashMap<String, MsMsProteinHit> subsetProteinsHash = null;
		MsMsProteinHit protein = null;
		
		Graph g = null;
		
		
		subsetProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		
		g = MsMsGraphTools.createProteinsGraph(samples, worker, proteinScoreThreshold, (similarityThreshold - proteinScoreThreshold) * 0.8); 
		MsMsGraphTools.removeNotSubsetEdges(g, true);
		
		for (Node n : g.getNodeSet())
		{
			if (n.hasAttribute("subset"))
			{
				protein = n.getAttribute("protein");
				subsetProteinsHash.put(protein.getId(), protein);
			}
		}
		
		return subsetProteinsHash;
	}
	
	/**
	 * Uses half the threshold gap, e.g. (50-20)*0.5 = 15, and passes false to
	 * removeNotSubsetEdges, where the subset queries pass true.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(Sample samples[], MScanWorker worker, double proteinScoreThreshold, double similarityThreshold)
	{
		ConnectedComponents cc = null;
		
		Graph g0 = null;

		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		
		
		g0 = MsMsGraphTools.createProteinsGraph(samples, worker, proteinScoreThreshold, (similarityThreshold - proteinScoreThreshold) * 0.5); 
		MsMsGraphTools.removeNotSubsetEdges(g0, false);
		
		cc = new ConnectedComponents(g0);
		// GraphStream stores each node's component number in the node attribute "c".
		cc.setCountAttribute("c");
		cc.compute();
		
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		
		for (ConnectedComponents.ConnectedComponent ccc : cc)
		{
			// Every component writes into the same familiesHash.
			MsMsGraphTools.graph2families(MsMsGraphTools.createSubgraph(ccc), familiesHash);
		}
		
		return familiesHash;
	}
	
	public static LinkedHashMap<String, MsMsProteinFamily> createPeptideFamilies(Graph g0, boolean preserveInputGraph)
	{
		ConnectedComponents cc = null;
		
		Graph g = null;

		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		
		
		// With preserveInputGraph the work runs on a GraphStream clone. Otherwise g0 itself is
		// passed to removeNotSubsetEdges and receives the "c" component attributes.
		if (preserveInputGraph)
			g = Graphs.clone(g0);
		else
			g = g0;
		
		MsMsGraphTools.removeNotSubsetEdges(g, false);
		
		cc = new ConnectedComponents(g);
		cc.setCountAttribute("c");
		cc.compute();
		
		familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		
		for (ConnectedComponents.ConnectedComponent ccc : cc)
		{
			MsMsGraphTools.graph2families(MsMsGraphTools.createSubgraph(ccc), familiesHash);
		}
		
		return familiesHash;
	}


	
	/**
	 * Inverts the families into a map from protein ID to the families containing it, in family-map
	 * order; a protein in two families gets both. Returns null, not an empty map, for null or
	 * empty input.
	 */
	public static HashMap<String, Vector<MsMsProteinFamily>> getProteins2FamiliesMapping(LinkedHashMap<String, MsMsProteinFamily> peptideFamilies)
	{
		HashMap<String, Vector<MsMsProteinFamily>> protein2families = null;
		Map.Entry<String, MsMsProteinFamily> family = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterProteins = null;
		Map.Entry<String, MsMsProteinHit> protein = null;
		Vector<MsMsProteinFamily> list = null;
		
		if (peptideFamilies != null && peptideFamilies.size() != 0)
		{
			protein2families = new HashMap<String, Vector<MsMsProteinFamily>>();
			
			// for all clusters
			Iterator<Map.Entry<String, MsMsProteinFamily>> iterFamilies = peptideFamilies.entrySet().iterator();
			
			while (iterFamilies.hasNext())
			{
				family = iterFamilies.next();
				
				// for all cluster's proteins
				iterProteins =  family.getValue().getProteinsIterator();
				
				while (iterProteins.hasNext())
				{
					protein = iterProteins.next();
					
					// find or create the protein entry
					if ((list = protein2families.get(protein.getValue().getId())) == null)
					{
						protein2families.put(protein.getValue().getId(), list = new Vector<MsMsProteinFamily>());
					}
					
					list.add(family.getValue());
				}
			}
		}
		
		return protein2families;
	}

	/**
	 * Walks the families from last to first, so familiesList.remove(i) never shifts an entry that
	 * has not been visited yet. At the end the map is cleared and refilled, keyed by the possibly
	 * new IDs; if two families end up with the same ID, the later one replaces the earlier.
	 */
	public static void reorderFamilies(LinkedHashMap<String, MsMsProteinFamily> families, MsMsProteinFamilyConfig config)
	{
		MsMsProteinFamily family = null;
		MsMsProteinFamily others = null;
		List<MsMsProteinFamily> familiesList = null;
		
		// initialize others protein family
		others = new MsMsProteinFamily("N/A");
		others.setName("Not assigned");

		
		familiesList = new ArrayList<MsMsProteinFamily>(families.values());
		
		for (int i = familiesList.size() - 1; i >= 0; i--)
		{
			family = familiesList.get(i);
			
			// reorder proteins by ID
			if (config.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
				family.reorderProteins();
			
			// change family name
			if (config.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
				family.setNameFromProteins(config.mRename == MsMsProteinFamilyConfig.RENAME_ALL);
			
			// change family ID
			if (config.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
				family.setIdFromProteins(config.mRename == MsMsProteinFamilyConfig.RENAME_ALL);

			
			// filter singletones, if necessary
			if (family.getProteinsCount() == 1 && config.mSingletones != MsMsProteinFamilyConfig.SINGLETONES_SEPARATE)
			{
				// JOIN moves the lone protein into others before its family is removed; DELETE
				// only removes the family.
				if (config.mSingletones == MsMsProteinFamilyConfig.SINGLETONES_JOIN)
					others.addProtein(family.getProteinsIterator().next().getValue());

				familiesList.remove(i);
			}
		}

		
		// others is appended only if it gathered a protein. When renaming is on it is then sorted
		// with the rest by ID string, so "N/A" lands wherever string order puts it.
		if (others.getProteinsCount() != 0)
		{
			familiesList.add(others);
		}
		
		if (config.mRename != MsMsProteinFamilyConfig.RENAME_NONE)
			Collections.sort(familiesList, Comparator.comparing(MsMsProteinFamily::getId));
		
		families.clear();
		
		for (int i = 0; i < familiesList.size(); i++)
			families.put(familiesList.get(i).getId(), familiesList.get(i));
	}

	/**
	 * Writes "<families>", then for each family "<family>", a tab-separated line with the ID and
	 * the name ("-" for an empty name), one protein ID per line and "</family>", then
	 * "</families>". Each family adds progress divided by the family count to the worker, so the
	 * whole call adds progress in total; a value of zero skips reporting.
	 */
	public static void writeFamilies(MScanTextFileWriter writer, LinkedHashMap<String, MsMsProteinFamily> families, double progress) throws IOException
	{
		Iterator<Map.Entry<String, MsMsProteinFamily>> iterFamilies = null;
		Map.Entry<String, MsMsProteinFamily> family = null;
		Iterator<Map.Entry<String,MsMsProteinHit>> iterProteins = null;
		Map.Entry<String,MsMsProteinHit> protein = null;
		StringBuffer sb = null;
		String proteinName = null;
		
		writer.writeLine("<families>");

		if (families != null && families.size() != 0)
		{
			// for all clusters
			iterFamilies = families.entrySet().iterator();
			
			while (iterFamilies.hasNext())
			{
				family = iterFamilies.next();
				
				writer.writeLine("<family>");
				
				sb = new StringBuffer(family.getValue().getId());
				sb.append("\t");
				
				proteinName = family.getValue().getName();
				sb.append((proteinName.length() == 0 && proteinName.trim().length() == 0) ? "-" : proteinName);
				
				writer.writeLine(sb.toString());
				
				
				// for all cluster's proteins
				iterProteins =  family.getValue().getProteinsIterator();
				
				while (iterProteins.hasNext())
				{
					protein = iterProteins.next();
					
					writer.writeLine(protein.getValue().getId());
				}
					
				if (progress != 0.0 && writer.getWorker() != null) writer.getWorker().incrementProgress(progress / families.size());
				
				writer.writeLine("</family>");
			}
		}
		
		writer.writeLine("</families>");
	}
	
	/**
	 * Opens the file with openFile(false) and writes without progress reporting. Any IOException
	 * becomes an MScanException naming the path, and the writer is closed whenever it was created.
	 */
	public static void writeFamilies(String filePath, LinkedHashMap<String, MsMsProteinFamily> families) throws MScanException
	{
		MScanTextFileWriter writer = null;
		
		try
		{
			writer = new MScanTextFileWriter(filePath);
			writer.openFile(false);
			
			writeFamilies(writer, families, 0.0);
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while writing file " + filePath);
		}
		finally
		{
			if (writer != null)
				writer.closeFile();
		}
	}

	/**
	 * Reads until "</families>" or end of input; until the first "<family>", other lines are
	 * skipped, so the opening "<families>" tag may or may not have been consumed already. The line
	 * after "<family>" needs an ID, a tab and a name, or nextToken throws NoSuchElementException.
	 * setId runs before setName, so the stored name overwrites the "Not assigned" name that an
	 * "N/A" ID sets, and "-" maps back to "". Protein lines become hits that carry only the ID and
	 * an empty name, and each family is stored when its "</family>" is read.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(MScanTextFileReader reader, double progress) throws IOException
	{
		LinkedHashMap<String, MsMsProteinFamily> families = null;
		String line = null;
		StringTokenizer st = null;
		MsMsProteinFamily family = null;
		MsMsProteinHit protein = null;

		families = new LinkedHashMap<String, MsMsProteinFamily>();
		
		while ((line = reader.readLine()) != null && line.startsWith("</families>") == false)
		{
			if (line.startsWith("<family>") && (line = reader.readLine()) != null && line.startsWith("</family>") == false) // family ID and name
			{
				family = new MsMsProteinFamily();
				
				st = new StringTokenizer(line, "\t");
				
				family.setId(st.nextToken());
				
				line = st.nextToken();
				family.setName(line.equals("-") ? "" : line);
			}
			else if (line.startsWith("</family>") && family != null)
				families.put(family.getId(), family);
			else if (family != null) // protein ID
			{
				protein = new MsMsProteinHit(line);
				protein.setName("");
				
				family.addProtein(protein);
			}
		}
		
		return families;
	}

	/**
	 * Handles errors and closing the same way as the file-based writeFamilies, and reads with no
	 * progress reporting.
	 */
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(String filePath) throws MScanException
	{
		MScanTextFileReader reader = null;
		
		try
		{
			reader = new MScanTextFileReader(filePath);
			reader.openFile();
			
			return readFamilies(reader, 0.0);
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while reading file " + filePath);
		}
		finally
		{
			if (reader != null)
				reader.closeFile();
		}
	}
}
