package apps.mscan.proteininfo.sequence;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import apps.mscan.plots.Sequence;
import apps.mscan.plots.SequenceTools;

import ixvevo.ms.msms.MsMsProteinHit;

/**
 * The occurrences of a protein's peptides in its sequence, which ProteinCoveragePanel draws.
 */
public class SequenceList extends ArrayList<Sequence> {

	private MsMsProteinHit mProtein = null;

	public SequenceList(MsMsProteinHit protein) {
		super(SequenceTools.getSequenceList(protein));
		mProtein = protein;
	}

	/**
	 * Places the occurrences in rows where no two of them share a residue, first fit.
	 * @param length the length of the protein sequence
	 * @return the rows, at least one
	 */
	public List<LinkedList<Sequence>> setRows(int length) {
		List<LinkedList<Sequence>> rows = new ArrayList<LinkedList<Sequence>>();
		for (List<Sequence> row : SequenceTools.setRows(mProtein))
			rows.add(new LinkedList<Sequence>(row));
		return rows;
	}
}
