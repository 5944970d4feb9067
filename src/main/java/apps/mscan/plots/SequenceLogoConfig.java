package apps.mscan.plots;

import ixvevo.ms.align.logo.SequenceLogoTools;
import ixvevo.ms.mass.AminoAcidFeatures;

/**
 * Settings of a cleavage specificity logo (SequenceLogoFrame, SequenceLogoWorker).
 */
public final class SequenceLogoConfig
{
	/** Residues taken on each side of a cleavage site. */
	public int mLogoSize = 4;
	/** SequenceLogoTools.AMINOACIDS or NUCLEOTIDES. */
	public int mSequenceType = SequenceLogoTools.AMINOACIDS;
	/** SequenceLogoTools.IC_ENTROPY or IC_KL. */
	public int mInfoContenetType = SequenceLogoTools.IC_ENTROPY;
	/** One of the SequenceLogoTools.WEIGHT_ constants. */
	public int mWeightsType = SequenceLogoTools.WEIGHT_FREQ;
	/** Background frequencies of the residues, used by IC_KL. */
	public double[] mFreqs = AminoAcidFeatures.FREQS_TABLE;
}
