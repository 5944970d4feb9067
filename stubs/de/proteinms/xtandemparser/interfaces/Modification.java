/*
 * Stand-in for the XTandem Parser library (de.proteinms.xtandemparser), which Maven Central does
 * not serve: a modified residue of a peptide domain in an X!Tandem output file.
 */
package de.proteinms.xtandemparser.interfaces;

public interface Modification
{
	/** "mass@residue", for example "15.99491@M". */
	String getName();

	double getMass();

	/** Position of the residue in the protein (from 1). */
	String getLocation();
}
