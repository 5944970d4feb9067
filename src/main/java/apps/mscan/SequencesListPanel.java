/*
 * Shows a table of peptide sequences that are loaded either through AminoAcidSequenceReader or
 * through the base class loader. From the table rows it builds a map from sequence key to
 * MsMsPeptideHit and caches it. A row with a "+" is expanded into one hit per modified variant,
 * named with PTM names from the given symbols map.
 */
package apps.mscan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.io.AminoAcidSequenceReader;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;

final class SequencesListPanel
			 extends MScanListTablePanel {

	private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null;
	private PTMSymbolsMap mPtmSymbolsMap = null;

	
	public SequencesListPanel(MScanAppFrame parent,
							  int tableType,
							  MScanListTable listTable,
							  JComponent progressArea,
							  PTMSymbolsMap ptmSymbolsMap)
	{
		super(parent, tableType, listTable, progressArea);
		mXmlFormat = true;
		mPtmSymbolsMap = ptmSymbolsMap;
	}

	/**
	 * Cleans a sequence line.
	 */
	protected String prepareLine(String line)
	{
		return AminoAcidSequenceTools.cleanSequence(line);
	}

	/**
	 * Loads data.
	 */
	public Vector<String> loadData(String fileName, int format) throws MScanException
	{
		// Returns null unless format 1 reads sequences. The format 1 branch fills the table and
		// resets mPeptidesHash so it is rebuilt on next use.
		Vector<String> seqList = null;
		AminoAcidSequenceReader reader = null;
		Iterator<AminoAcidSequence> it = null;

		// Read file.
		if(format == FORMAT_XML){
			reader = new AminoAcidSequenceReader(fileName, false);
			reader.readFile("sequences ");
			if((it = reader.getSequencesIterator()) != null){
				seqList = new Vector<String>();
				while(it.hasNext()){
					seqList.add(it.next().getSequence());
				}
				mListTable.setData(seqList);
				mPeptidesHash = null;
			}
		} else {
			// Other formats use the base loader and rebuild the map at once, while the XML branch
			// only clears it so getPeptidesHash rebuilds it on demand.
			super.loadData(fileName, format);

			// Create sequences hash for performance issues.
			createPeptidesHash();
		}
		return seqList;
	}

	public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash()
	{
		// An empty table leaves the map null, so this returns null and retries the build on each
		// call.
		if(mPeptidesHash == null){
			createPeptidesHash();
		}
		return mPeptidesHash;
	}

	private void createPeptidesHash()
	{
		List<String> l = null;
		String s = null;
		List<AminoAcidSequence> v = null;
		LinkedHashMap ptmMap = null;
		int i = 0, j = 0;
		MsMsPeptideHit peptide = null;
		String ptmsString = null, ptmNames = null;

		mPeptidesHash = null;
		if((l = getListTable().getData(false)).size() > 0){
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			for(i = 0; i < l.size(); i++){
				s = l.get(i);

				// If sequence is modified.
				if((j = s.indexOf("+")) != -1){
					ptmMap = PTMTools.getPeptidePTMs(s);
					v = PTMTools.createModifiedVariants(new AminoAcidSequence(
						 s.substring(0, j).trim()), ptmMap);
					for(j = 0; j < v.size(); j++){
						ptmsString = v.get(j).getPTMsString(mPtmSymbolsMap);
						ptmNames = PTMTools.createPeptidePTMNamesString(ptmsString, mPtmSymbolsMap).toString();
						// Hits whose sequence keys are equal overwrite earlier ones, keeping the
						// first one's position in the map's order.
						peptide = new MsMsPeptideHit(s + " + " + ptmNames, ptmsString);
						mPeptidesHash.put(peptide.getSequenceKey(), peptide);
					}

				// Sequence is not modified.
				} else {
					peptide = new MsMsPeptideHit(s);
					mPeptidesHash.put(peptide.getSequenceKey(), peptide);
				}
			}
		}
	}

}
