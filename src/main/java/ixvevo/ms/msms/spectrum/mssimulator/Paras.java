package ixvevo.ms.msms.spectrum.mssimulator;

/**
 * Shared simulator settings.
 */
public class Paras
{
	/** Column of the parameter tables that holds the cleavage site itself; the residue at site-1 sits at zero_pos-1. */
	public static int zero_pos = 4;
}
