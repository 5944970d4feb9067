package ixvevo.ms.mass;

/**
 * Anything with a mass and an elemental composition: isotopes, elements, amino acids, PTMs,
 * sequences.
 */
public interface MassObj
{
	public double getMonoMass();

	public double getAvgMass();

	public ElementsComposition getComposition();

	public String getSymbol();
}
