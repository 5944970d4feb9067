package ixvevo.ms.msms.spectrum.mssimulator.countIso;

import ixvevo.ms.msms.spectrum.mssimulator.CountIonvalue;

/**
 * Residue masses of single sequence characters.
 */
public class AminoInfor
{
	/** Residue mass of c, as CountIonvalue gives it for a one-character sequence. */
	public static double singleAnminoWeight(char c)
	{
		return CountIonvalue.getIonvalue(String.valueOf(c), ' ');
	}
}
