/*
 * Maps an integer modification key to a PTM object by looking up a fixed name through PTMTools,
 * returning null and printing a message for keys without a mapping.
 */
package ixvevo.ms.msms.dbengines.andromeda;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;

public class AndromedaTools {

	// Translates the Andromeda PTM key to a M-Scan PTM object
	public static PTM translatePTMs(Integer ptmKey) {
		PTM ptm = null;

		// Comparing the Integer key with an int literal unboxes it, so a null key throws
		// NullPointerException here.
		if (ptmKey == 0) {
			ptm = PTMTools.getPTM("Acetyl (K)");
		} else if (ptmKey == 3) {
			ptm = PTMTools.getPTM("Carbamidomethyl (C)");
		} else if (ptmKey == 6) {
			ptm = PTMTools.getPTM("Oxidation (M)");
		} else if (ptmKey == 13) {
			ptm = PTMTools.getPTM("Phospho (S)");
		} else if (ptmKey == 14) {
			ptm = PTMTools.getPTM("Phospho (T)");
		} else if (ptmKey == 15) {
			ptm = PTMTools.getPTM("Phospho (Y)");
		} else if (ptmKey == 140) {
			ptm = PTMTools.getPTM("Methylthio (C)");
		} else if (ptmKey == 75) {
			ptm = PTMTools.getPTM("Methyl (K)");
		} else if (ptmKey == 76) {
			ptm = PTMTools.getPTM("Methyl (R)");		
		} else if (ptmKey == 81) {
			ptm = PTMTools.getPTM("Dimethyl (K)");
		} else if (ptmKey == 82) {
			ptm = PTMTools.getPTM("Dimethyl (R)");
		} else if (ptmKey == 98) {
			ptm = PTMTools.getPTM("Deamidated (NQ)");
		} else if (ptmKey == 140) {
			ptm = PTMTools.getPTM("Methylthio (C)");
		} 

		// A key with no branch, such as 1, leaves ptm null, so the caller receives null after the
		// message.
		if (ptm == null) {
			System.out.println("Error while translating Andromeda PTM (ptmKey=" + ptmKey + ")");
		}

		return ptm;
	}

}
