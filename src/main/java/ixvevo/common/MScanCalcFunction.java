package ixvevo.common;

/**
 * A named calculation, e.g. a user-defined amino acid feature computed from a sequence.
 */
public interface MScanCalcFunction
{
	String getName();

	double getValue(Object input);
}
