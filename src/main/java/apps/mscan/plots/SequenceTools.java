/*
 * Static helpers for showing peptides against a protein sequence. getSequenceList finds every
 * non-overlapping occurrence of each peptide in the protein, and setRows packs those occurrences
 * into rows in which no two overlap. findCleavagePositions lists the offsets an enzyme accepts as
 * cleavage sites. findModificationPositions groups PTM site offsets by modification name.
 */
package apps.mscan.plots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class SequenceTools {
	private SequenceTools() {};
	/**
	 * Occurrences are placed greedily in sorted order, each into the first row with no occupied
	 * offset in its span. For A [0,5), B [3,6) and C [6,8), A and C share row 0 and B goes to row
	 * 1. At least one row is always returned, possibly empty.
	 */
	public static List<List<Sequence>> setRows(MsMsProteinHit protein) {
		List<Sequence> sequences = null;
		int[] positions = null;
		int maxPosition = 0;
		List<List<Sequence>> rows = null;
		List<int[]> table = null;
		rows = new ArrayList<List<Sequence>>();
		rows.add(new ArrayList<Sequence>());
		sequences = getSequenceList(protein);
		maxPosition = maxPosition(sequences);
		// maxPosition is the exclusive end of the furthest occurrence, and it is used as the row
		// width.
		if ((sequences.isEmpty()) || (maxPosition <= 0))
			return rows;
		table = new ArrayList<int[]>();
		// There is one occupancy array per row, indexed by residue offset, where 1 marks an offset
		// already covered.
		table.add(new int[maxPosition]);
		Collections.sort(sequences);
		// A sequence that fits no row stays in the list, and an empty row is appended. It fits
		// that row on the next pass, since no sequence is wider than maxPosition.
		while (!sequences.isEmpty()) {
			Iterator<Sequence> i = sequences.iterator();
			while (i.hasNext()) {
				Sequence s = i.next();
				int row = 0;
				while (row < table.size()) {
					positions = table.get(row);
					if (checkPosition(positions, s.getPosition(), s.getLength())) {
						rows.get(row).add(s);
						i.remove();
						for (int j = 0; j < s.getLength(); j++)
							positions[s.getPosition() + j] = 1;
						break;
					}
					else
						row++;
				}
				if (row == table.size()) {
					table.add(new int[maxPosition]);
					// rows starts with the same single entry as table, so this keeps both lists
					// the same length as table grows.
					if (row == rows.size())
						rows.add(new ArrayList<Sequence>());
				}
			}
		}
		return rows;
	}

	public static List<Sequence> getSequenceList(MsMsProteinHit protein) {
		List<Sequence> sequences = null;
		String proteinSequence = null;
		int start = 0;
		int index = -1;
		String sequence = null;
		sequences = new ArrayList<Sequence>();
		proteinSequence = protein.getSequence();
		// A protein without a sequence yields an empty list.
		if (protein.getSequence() != null) {
			for (MsMsPeptideHit peptide : protein.getPeptides().values()) {
				sequence = peptide.getSequence(true);
				start = 0;
				// The search resumes after the end of each match, so overlapping matches are not
				// found: "AA" in "AAA" is found once, at offset 0.
				while ((index = proteinSequence.indexOf(sequence, start)) != -1) {
					sequences.add(new Sequence(sequence, index, sequence.length()));
					start = index + sequence.length();
				}
			}
		}
		return sequences;
	}
	private static int maxPosition(List<Sequence> sequences) {
		int max = 0;
		for (Sequence sequence : sequences) {
			if (max < (sequence.getPosition() + sequence.getLength()))
				max = sequence.getPosition() + sequence.getLength();
		}
		return max;
	}

	private static boolean checkPosition(int[] positions, int from, int length) {
		for (int i = 0; i < length; i++) {
			if (positions[from + i] == 1)
				return false;
		}
		return true;
	}
	
	public static ArrayList<Integer> findCleavagePositions(String proteinSequence, Enzyme enzyme) {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		if ((proteinSequence != null) && (enzyme != null)) {
			for (int i = 0; i < proteinSequence.length(); i++) {
				// Every offset of the sequence is tested, and the enzyme decides whether a
				// cleavage occurs there.
				if (enzyme.checkCleavageSite(proteinSequence, i))
					positions.add(i);
			}
		}	
		return positions;
	}
	
	public static ArrayList<Integer> findCleavagePositions(String proteinSequence, String enzymeName) {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		Enzyme enzyme = null;
		if (enzymeName != null) {
			// An enzyme name that EnzymeMap does not resolve, or a null name, gives an empty list.
			if ((enzyme = EnzymeMap.getEnzyme(enzymeName)) != null) {
				positions = findCleavagePositions(proteinSequence, enzyme);
			}
		}	
		return positions;
	}
	
	public static HashMap<String, ArrayList<Integer>> findModificationPositions(MsMsProteinHit protein, PTMSymbolsMap ptmsMap) {
		HashMap<String, ArrayList<Integer>> ptmPositions = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> positions = null;
		if ((protein != null) && (ptmsMap != null)) {
			String proteinId = protein.getId();
			String proteinSequence = protein.getSequence();
			LinkedHashMap<String, MsMsPeptideHit> peptides = protein.getPeptides();
			Vector<PTMSite> proteinPTMSites = PTMTools.getProteinPTMSites(proteinId, proteinSequence, peptides, ptmsMap);
			for (PTMSite ptmSite : proteinPTMSites) {
				positions = null;
				for (PTM ptm : ptmSite.getPTMs()) {
					// A site carrying several PTMs adds its position to the list of each PTM name.
					if ((positions = ptmPositions.get(ptm.getName())) == null)
						positions = new ArrayList<Integer>();
					positions.add(ptmSite.getPosition());
					ptmPositions.put(ptm.getName(), positions);
				}
			}
		}	
		return ptmPositions;
	}
}
