package ixvevo.ms.msms;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

/**
 * Class to handle MSMS.
 */
public class MsMsFragmentationTools {

	/**
	 * Colors for each ion type.
	 */
	public static final Color[] ION_COLORS;

	/**
	 * Labels for each ion type.
	 */
	public static final String[] ION_LABELS =
		{"a","b","c","x","y","z","(z+1)","(z+2)","p","r","i","i(yb)","i(ya)"};

	/**
	 * ion types
	 */
	public static final int A_ION			= 0; 	// a ion
	public static final int B_ION			= 1;	// b ion
	public static final int C_ION			= 2;	// c ion
	public static final int X_ION			= 3;	// x ion
	public static final int Y_ION			= 4;	// y ion
	public static final int Z_ION			= 5;	// z ion
	public static final int Z1_ION			= 6;	// z+1 ion
	public static final int Z2_ION			= 7;	// z+2 ion
	public static final int PRECURSOR_ION	= 8;	// precursor ion
	public static final int REPORTER_ION	= 9;	// reporter ion
	public static final int IMMONIUM_ION	= 10;	// immonium ion
	public static final int INTERNAL_YB_ION	= 11;	// internal ion y/b
	public static final int INTERNAL_YA_ION	= 12;	// internal ion y/a

	/**
	 * Static initialization.
	 */
	static {

		// The array has one more slot than there are ion types. Reporter, immonium and internal
		// slots stay null, so getIonColor returns black for them.
		ION_COLORS = new Color[14];

		ION_COLORS[A_ION] = new Color(1f, 0f, 0f);
		ION_COLORS[B_ION] = new Color(0f, 1f, 0f);
		ION_COLORS[C_ION] = new Color(0f, 1f, 1f);
		ION_COLORS[X_ION] = new Color(1f, 1f, 0f);
		ION_COLORS[Y_ION] = new Color(0f, 0f, 1f);
		ION_COLORS[Z_ION] =	new Color(1f, 0f, 1f);
		ION_COLORS[Z1_ION] = ION_COLORS[Z_ION];
		ION_COLORS[Z2_ION] = ION_COLORS[Z_ION];
		ION_COLORS[PRECURSOR_ION] = Color.ORANGE;
	}

	/**
	 * Class cannot be instanced.
	 */
	private MsMsFragmentationTools() {

	}

	/**
	 * Computes the list of ions corresponding to a MSMS fragmentation pattern.
	 * @param seq the amino acid sequence
	 * @param prec the precursor charge
	 * @param fc the fragmentation configuration
	 * @return a list of MsMsIonPeak
	 */
	public static List<MsMsIonPeak> getIonsList(AminoAcidSequence seq, int prec,
			MsMsFragmentationConfig fc) {

		List<MsMsIonPeak> fragments = null;
		List<Integer> charges = new ArrayList<Integer>();

		// Handling charges
		if (fc.getCharges().contains(1))
			charges.add(1);

		// Charges above 1 are used only when the precursor charge reaches the configured minimum,
		// and never above the precursor charge. Charge 1 is added whenever configured, whatever
		// the precursor charge.
		if (prec >= fc.getMinChargeForDouble()) {

			for (Integer ch : fc.getCharges())
				if (ch != 1 && ch <= prec)
					charges.add(ch);
		}

		// Fragmentation ions
		fragments = getFragmentIonsList(seq, fc.getIonTypes(), charges,
				fc.getFragmentNLs(), fc.getFragmentNLMaxCharge(), fc.isFullPeaksInfo());

		// Precursor ions
		if (fc.hasPrecursorPeak() || fc.hasPrecursorNLPeaks())
			getPrecursorIons(fragments, seq, prec, 
					fc.hasPrecursorPeak(), fc.hasPrecursorNLPeaks(), fc.isFullPeaksInfo());
		
		return fragments;
	}

	/**
	 * Computes the list of fragment ions.
	 * @param seq The amino acid sequence.
	 * @param types Collection of ion types
	 * @param charges Collection of charges
	 * @param nlsMap Neutral losses for each ion type (NULL if no neutral loss)
	 * @param nlsMaxCharge Maximum charge for neutral losses (0 or less for no limit)
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 * @return A List of MsMsIonPeak.
	 */
	public static List<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence seq, Collection<Integer> types,
			Collection<Integer> charges,
			Map<Integer, HashSet<NeutralLoss>> nlsMap, int nlsMaxCharge, boolean fullPeaksInfo) {

		ArrayList<MsMsIonPeak> peakList = new ArrayList<MsMsIonPeak>();
		HashSet<NeutralLoss> setNLs = null;

		// Sequences of fewer than 2 residues, or no types, give an empty list. The charges
		// collection is iterated without a null check.
		if (seq != null && seq.length() > 1 && types != null && types.size() > 0) {

			for (Integer it : types) {
				
				for (Integer ch : charges) {
					
					getFragmentIonsList(peakList, seq, it, ch, null, fullPeaksInfo);
					
					// A maximum charge of 0 or less means losses apply at every charge. Otherwise
					// they apply only up to that charge.
					if (nlsMap != null && (nlsMaxCharge <= 0 || ch <= nlsMaxCharge)) {
					
						setNLs = nlsMap.get(it);
						
						if (setNLs != null) {
						
							for (NeutralLoss nl : setNLs)
								getFragmentIonsList(peakList, seq, it, ch, nl, fullPeaksInfo);
						}
					}
				}
			}
		}
		
		return peakList;
	}

	/**
	 * Computes the list of fragment ions.
	 * @param seq The amino acid sequence.
	 * @param types Collection of ion types
	 * @param charges Collection of charges
	 * @param nlsMap Neutral losses for each ion type (NULL if no neutral loss)
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 * @return A List of MsMsIonPeak.
	 */
	public static List<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence seq, Collection<Integer> types,
			Collection<Integer> charges, Map<Integer, HashSet<NeutralLoss>> nlsMap,
			boolean fullPeaksInfo) {

		// -1 removes the charge cap on neutral losses.
		return getFragmentIonsList(seq, types, charges, nlsMap, -1, fullPeaksInfo);
	}

	/**
	 * Computes the list of fragment ions.
	 * @param seq The amino acid sequence.
	 * @param types Collection of ion types
	 * @param charges Collection of charges
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 * @return A List of MsMsIonPeak.
	 */
	public static List<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence seq, Collection<Integer> types,
			Collection<Integer> charges, boolean fullPeaksInfo) {

		return getFragmentIonsList(seq, types, charges, null, -1, fullPeaksInfo);
	}

	/**
	 * Computes the list of fragment ions.
	 * @param seq The amino acid sequence.
	 * @param type Ion type
	 * @param charge Charge
	 * @param nl Neutral loss (NULL if no neutral loss)
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 * @return A List of MsMsIonPeak.
	 */
	public static List<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence seq, int type, int charge,
			NeutralLoss nl, boolean fullPeaksInfo) {

		ArrayList<MsMsIonPeak> peakList = new ArrayList<MsMsIonPeak>();

		getFragmentIonsList(peakList, seq, type, charge, nl, fullPeaksInfo);
		return peakList;
	}

	/**
	 * Computes the list of fragment ions.
	 * @param peakList The result list.
	 * @param seq The amino acid sequence.
	 * @param type Ion type
	 * @param charge Charge
	 * @param nl Neutral loss (NULL if no neutral loss)
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 */
	private static void getFragmentIonsList(List<MsMsIonPeak> peakList, AminoAcidSequence seq, int type,
			int charge, NeutralLoss nl, boolean fullPeaksInfo) {

		// Only a, b, c and x, y, z have a side. (z+1), (z+2), internal, immonium, precursor and
		// reporter types fall through and add nothing.
		if (getIonTypeSide(type) == 'C')
			getCTermIonsList(peakList, seq, type, charge, nl, fullPeaksInfo);

		else if (getIonTypeSide(type) == 'N')
			getNTermIonsList(peakList, seq, type, charge, nl, fullPeaksInfo);

		else if (getIonTypeSide(type) == 'I') {}
	}

	/**
	 * Computes the list of fragment ions from N-term side.
	 * @param peakList The result list.
	 * @param seq The amino acid sequence.
	 * @param type Ion type
	 * @param charge Charge
	 * @param nl Neutral loss
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 */
	private static void getNTermIonsList(List<MsMsIonPeak> peakList, AminoAcidSequence seq, int type,
			int charge, NeutralLoss nl, boolean fullPeaksInfo) {

		MsMsIonPeak peak = null;
		AminoAcid[] aaArray = null;
		PTM[] ptmArray = null;

		double mass = 0;
		double nlMass = 0;

		int i = -1;
		int length = 0;
		// True while the neutral loss residue has not been reached yet (peaks are skipped)
		boolean nlApplied = false;

		String sequence = null;

		if (seq != null && (length = seq.length()) > 0) {

			aaArray = seq.getAminoAcids();
			ptmArray = seq.getPTMs();
			length--;

			// The sequence string is fetched only when full peak information is built, since only
			// that path uses it.
			if (fullPeaksInfo)
				sequence = seq.getSequence();

			// A b ion keeps the zero start, so its mass is the plain residue sum before conversion
			// to m/z.
			if (type == A_ION)
				mass = -27.994914;

			if (type == C_ION)
				mass = 17.026549;

			// length was decremented, so only prefixes of 1 to n-1 residues are built and the full
			// sequence is never emitted as a fragment.
			for (i = 0; i < length; i++) {

				mass += aaArray[i].getMonoMass();

				if (ptmArray != null && ptmArray[i] != null)
					mass += ptmArray[i].getMonoMass();

				// Only the first residue carrying the loss sets nlMass, so the loss is added once
				// and kept for every longer fragment. Peaks before that residue are skipped. A
				// loss with zero mass never sets nlMass, so every peak for it is skipped. With no
				// loss, every peak is emitted.
				if (nl != null && nlMass == 0) {

					if (nl.hasResidue(aaArray[i].getSymbol()))
						nlMass = nl.getMonoMass();

					nlApplied = (nlMass == 0);
				}

				if (!nlApplied) {

					if (fullPeaksInfo)
						peak = new MsMsIonPeak(MassTools.getMz(mass + nlMass, charge), 1f, type, i + 1, charge,
								sequence.substring(0, i + 1), nl, true);
					else
						peak = new MsMsIonPeak(MassTools.getMz(mass + nlMass, charge), 1f, type, i + 1, charge, nl);

					peakList.add(peak);
				}
			}
		}
	}

	/**
	 * Computes the list of fragment ions from C-term side.
	 * @param peakList The result list.
	 * @param seq The amino acid sequence.
	 * @param type Ion type
	 * @param charge Charge
	 * @param nl Neutral loss
	 * @param fullPeaksInfo True if the MsMsIonPeak objects must have full information
	 */
	private static void getCTermIonsList(List<MsMsIonPeak> peakList, AminoAcidSequence seq, int type,
			int charge, NeutralLoss nl, boolean fullPeaksInfo) {

		MsMsIonPeak peak = null;
		AminoAcid[] aaArray = null;
		PTM[] ptmArray = null;

		double mass = 0;
		double nlMass = 0;

		int i = -1;
		int length = 0;
		// True while the neutral loss residue has not been reached yet (peaks are skipped)
		boolean nlApplied = false;

		String sequence = null;

		if (seq != null && (length = seq.length()) > 0) {

			aaArray = seq.getAminoAcids();
			ptmArray = seq.getPTMs();
			length--;

			if (fullPeaksInfo)
				sequence = seq.getSequence();

			// These offsets are added to the running residue sum. The z offset equals the y offset
			// minus the c offset: 18.0105647 - 17.026549 = 0.9840157.
			if (type == X_ION)
				mass = 43.989828700000004;
			else if (type == Y_ION)
				mass = 18.0105647;
			else if (type == Z_ION)
				mass = 0.9840157000000005;

			// Residue i+1 is added, so suffixes of 1 to n-1 residues are built. For a 4-residue
			// sequence, i=2 adds residue 3, giving ion number 1 and substring(3,4).
			for (i = length - 1; i >= 0; i--) {

				mass += aaArray[i + 1].getMonoMass();

				if (ptmArray != null && ptmArray[i + 1] != null)
					mass += ptmArray[i + 1].getMonoMass();

				// Same rule as the N-term side, but the scan runs from the C-term end. The loss
				// therefore applies from the first matching residue counted from that end.
				if (nl != null && nlMass == 0) {

					if (nl.hasResidue(aaArray[i + 1].getSymbol()))
						nlMass = nl.getMonoMass();

					nlApplied = (nlMass == 0);
				}

				if (!nlApplied) {

					if (fullPeaksInfo)
						peak = new MsMsIonPeak(MassTools.getMz(mass + nlMass, charge), 1f, type, length - i, charge,
								sequence.substring(i + 1, seq.length()), nl, true);
					else
						peak = new MsMsIonPeak(MassTools.getMz(mass + nlMass, charge), 1f, type, length - i, charge, nl);

					peakList.add(peak);
				}
			}
		}
	}

	/**
	 * Placeholder for the computation of internal ions; currently adds no ions.
	 * @param peakList The result list.
	 * @param seq The amino acid sequence.
	 * @param type Ion type
	 * @param charge Charge
	 * @param nl Neutral loss
	 */
	@SuppressWarnings("unused")
	private void getInternalIonsList(List<MsMsIonPeak> peakList, AminoAcidSequence seq, int type,
			int charge, NeutralLoss nl) {

		if (seq != null && seq.length() > 0) {

		}
	}

	/**
	 * Computes the list of precursor ions.
	 * @param peakList The MSMS peaks list.
	 * @param seq The amino acid sequence
	 * @param charge The charge state.
	 */
	private static void getPrecursorIons(List<MsMsIonPeak> peakList, AminoAcidSequence seq, int charge,
			boolean withPrecursorPeak, boolean withPrecursorNLs, boolean fullPeaksInfo) {

		// seq must not be null here. The fragment step tolerates a null sequence, but this method
		// reads it directly.
		ArrayList<LinkedHashMap<Integer,NeutralLoss>> nls = null;
		MsMsIonPeak peak = null;
		String sequence = null;

		if (fullPeaksInfo)
			sequence = seq.getSequence();

		if (withPrecursorPeak) {
			
			if (fullPeaksInfo)
				peak = new MsMsIonPeak(MassTools.getMz(seq.getMonoMass(), charge), 1f, PRECURSOR_ION, 0, charge, sequence, (NeutralLoss) null, true);
			else
				peak = new MsMsIonPeak(MassTools.getMz(seq.getMonoMass(), charge), 1f, PRECURSOR_ION, 0, charge, (NeutralLoss) null);

			peakList.add(peak);
		}

		// Loss variants are only built for sequences reported as modified. Each variant sums all
		// the losses in its map into one precursor mass.
		if (withPrecursorNLs && seq.isModified(false)) {

			nls = NeutralLoss.getPrecursorNlVariants(seq);
			
			if (nls != null) {

				for (LinkedHashMap<Integer,NeutralLoss> nlMap : nls) {

					double mass = seq.getMonoMass();
					Collection<NeutralLoss> pnls = nlMap.values();
					
					for (NeutralLoss nl : pnls)
						mass = mass + nl.getMonoMass();

					if (fullPeaksInfo)
						peak = new MsMsIonPeak(MassTools.getMz(mass, charge), 1f, PRECURSOR_ION, 0, charge, sequence, pnls, true);
					else
						peak = new MsMsIonPeak(MassTools.getMz(mass, charge), 1f, PRECURSOR_ION, 0, charge, pnls);
					
					peakList.add(peak);
				}
			}
		}
	}

	/**
	 * Gets the associated side of an ion type.
	 * @return 'N' for N-Term side, 'C' for C-term side, 'I' for internal.
	 */
	public static char getIonTypeSide(int ionType) {

		char side = 'I';

		// Gets associated side
		/***** N-Term *****/
		if (ionType == A_ION || ionType == B_ION || ionType == C_ION)
			side = 'N';

		/***** C-Term *****/
		if (ionType == X_ION || ionType == Y_ION || ionType == Z_ION)
			side = 'C';

		return side;
	}

	/**
	 * Gets the status of the ion : fragment ion (true) or precursor/reporter ion (false).
	 * @param ionType Ion type
	 * @return True if the ion is a fragment ion, false otherwise.
	 */
	public static boolean isFragmentIon(int ionType) {
		// Immonium and internal types count as fragment ions here.
		return (ionType != PRECURSOR_ION && ionType != REPORTER_ION);
	}

	/**
	 * Gets the color associated with an ion type.
	 * @param ionType Ion type
	 * @param nls Neutral losses chain (NULL if no neutral loss)
	 * @param charge Charge state
	 * @return The associated Color object.
	 */
	public static Color getIonColor(int ionType, List<NeutralLoss> nls, int charge) {

		Color color = Color.BLACK;
		Color refColor = null;
		// Colors are rebuilt from 0-255 components as floats. Dividing by 255 keeps the reference
		// color. A doubly charged ion halves the brightness, and any non-null loss list halves it
		// again. For example, blue 255 with charge 2 and losses gives 255/1020 = 0.25.
		float d = 255.0f;

		// Out-of-range types and types without a color give black.
		if (ionType >= 0 && ionType < ION_COLORS.length)
			if (ION_COLORS[ionType] != null) {

				refColor = ION_COLORS[ionType];
				
				// Precursor and reporter ions keep the reference color whatever their charge or
				// losses.
				if (isFragmentIon(ionType)) {
				
					if (charge > 1)
						d *= 2;
					// An empty but non-null list still darkens the color.
					if (nls != null)
						d *= 2;
				}
				
				color = new Color(refColor.getRed()/d, refColor.getGreen()/d, refColor.getBlue()/d);
			}

		return color;
	}

	/**
	 * Gets the color associated with an ion peak.
	 * @param peak MsMsIonPeak object
	 * @return The associated Color object.
	 */
	public static Color getIonColor(MsMsIonPeak peak) {
		return getIonColor(peak.getIonType(), peak.getNeutralLosses(), peak.getCharge());
	}

	/**
	 * Gets the name associated with an ion type.
	 * @param ionType Ion type
	 * @return The corresponding name.
	 */
	public static String getIonLabel(int ionType) {

		// Out-of-range or unlabelled types give an empty label.
		if (ionType >= 0 && ionType < ION_LABELS.length)
			if (ION_LABELS[ionType] != null)
				return ION_LABELS[ionType];

		return "";
	}

	/**
	 * Gets the name associated with an ion type.
	 * @param ionType Ion type
	 * @param nls Neutral losses
	 * @param charge Charge
	 * @return The corresponding name.
	 */
	public static String getIonLabel(int ionType, Collection<NeutralLoss> nls, int charge) {

		StringBuffer buffer = new StringBuffer("");

		buffer.append(getIonLabel(ionType));
		
		// Neutral losses
		if (nls != null) {
			for (NeutralLoss nl : nls)
				buffer.append(nl.getLabel());
		}
		
		// Charge
		if (isFragmentIon(ionType) && charge > 1)			
			buffer.append("++");

		buffer.append("");
		return buffer.toString();
	}

	/**
	 * Gets the name associated with an ion type.
	 * @param ionType Ion type
	 * @param nl Neutral loss
	 * @param charge Charge
	 * @return The corresponding name.
	 */
	public static String getIonLabel(int ionType, NeutralLoss nl, int charge) {

		StringBuffer buffer = new StringBuffer("");

		buffer.append(getIonLabel(ionType));
		
		// Neutral losses
		if (nl != null)
			buffer.append(nl.getLabel());
		
		// Charge
		if (isFragmentIon(ionType) && charge > 1)			
			buffer.append("++");

		buffer.append("");
		return buffer.toString();
	}

	/**
	 * Gets the label associated with an ion peak.
	 * @param peak MsMsIonPeak object
	 * @return The corresponding label.
	 */
	public static String getIonLabel(MsMsIonPeak peak) {
		return getIonLabel(peak.getIonType(), peak.getNeutralLosses(), peak.getCharge());
	}

}
