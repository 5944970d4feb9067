/*
 * Background worker that builds the logo matrix for a set of samples. construct merges the
 * samples' peptides and places each peptide in its first protein's sequence. It counts the
 * residues in a window of mLogoSize positions on each side of the peptide's start, and again on
 * each side of its end. Each row is normalised to frequencies and passed to SequenceLogoTools. The
 * frame reads the result through getLogoData once finished notifies listeners.
 */
package apps.mscan.plots;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.align.logo.SequenceLogoTools;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SequenceLogoWorker extends MScanWorker {
	HashMap<String, Protein> mProteinsInfo = null;
	private Sample[] mSamples = null;
	private double[][] mLogoData = null;
	private SequenceLogoConfig mConfig = null;
	public SequenceLogoWorker(MScanAppFrame parent, Sample[] samples, HashMap<String, Protein> proteinsInfo, SequenceLogoConfig config) {
		super(parent);
		mSamples = samples;
		mProteinsInfo = proteinsInfo;
		mConfig = config;
	}
	public Object construct() {
		Protein proteinInfo = null;
		MsMsPeptideHit peptide = null;
		MsMsProteinHit protein = null;
		int hits = 0;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		String sequence = null;
		int index = -1;
		double sum = -1;
		int size = 0;
		// There are 2*size rows, and row k holds offset k - size from the site. With size 4 the
		// rows cover offsets -4..3, which is four residues before the site and four from it.
		size = mConfig.mLogoSize;
		// second dimension: amino acids for protein sequences, otherwise the 4 nucleotides
		mLogoData = new double[2 * size][(mConfig.mSequenceType == 0) ? AminoAcid.SYMBOLS.length : 4];
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		for (int i = 0; i < mSamples.length; i++)
			mSamples[i].getPeptides(peptides, (MsMsProteinHit) null);
		// With no peptides the matrix stays all zeros and is returned without conversion.
		if (peptides.size() > 0) {
			for (Map.Entry<String, MsMsPeptideHit> e : peptides.entrySet()) {
				peptide = e.getValue();
				if (!peptide.isNA()) {
					sequence = peptide.getSequence(true);
					// Only the peptide's first protein assignment is used.
					protein = peptide.getProtein(0);
					if (!protein.isNA()) {
						proteinInfo = mProteinsInfo.get(protein.getId());
						if (proteinInfo != null) {
							if (proteinInfo.hasSequence()) {
								// indexOf finds only the first occurrence of the peptide in the
								// protein.
								index = proteinInfo.getSequence().indexOf(sequence);
								// The whole window must fit inside the protein. With size 4, a
								// peptide starting at offset 2 is skipped, and its end site is
								// skipped too.
								if ((index != -1) && (((index - size) >= 0) && ((index + size) < proteinInfo.getSequence().length()))) {
									for (int i = -size; i < size; i++) {
										int aaIndex = AminoAcid.getIndex(proteinInfo.getSequence().charAt(index + i));
										// Characters that AminoAcid does not index add nothing, so
										// a row sum can be below the hit count.
										if (aaIndex != -1) {
											mLogoData[i + size][aaIndex]++;
										}
									}
									hits++;
									// The second window is centred just past the peptide's last
									// residue. It is tried only when the start window was counted.
									index += sequence.length();
									if (((index - size) >= 0) && ((index + size) < proteinInfo.getSequence().length())) {
										for (int i = -size; i < size; i++) {
											int aaIndex = AminoAcid.getIndex(proteinInfo.getSequence().charAt(index + i));
											if (aaIndex != -1) {
												mLogoData[i + size][aaIndex]++;
											}
										}
										hits++;
									}
								}
							}
						}
					}
				}
			}
			for (int i = 0; i < mLogoData.length; i++) {
				sum = MathFun.sum(mLogoData[i]);
				// All-zero rows are left as zeros rather than divided by zero.
				if (sum != 0) {
					for (int j = 0; j < mLogoData[i].length; j++)
						mLogoData[i][j] /= sum;
				}
			}
			// The hit count passed here is the number of windows counted, which can be two per
			// peptide.
			mLogoData = SequenceLogoTools.getLogoData(mLogoData, mConfig.mFreqs, hits, mConfig.mSequenceType, mConfig.mInfoContenetType, mConfig.mWeightsType);
		}
		updateProgress("Done...", 100);
		return "Done";
	}

	public void finished() {
		notifyFinished();
	}
	public double[][] getLogoData() {
		return mLogoData;
	}
}
