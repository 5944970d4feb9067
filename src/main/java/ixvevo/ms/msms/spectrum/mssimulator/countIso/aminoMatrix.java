package ixvevo.ms.msms.spectrum.mssimulator.countIso;

/**
 * Element isotope abundances and residue atom counts, both in the element order C, S, H, O, N.
 */
public class aminoMatrix
{
	/** Per element: abundance of the lightest isotope, of the +1 isotope and of the +2 isotope. */
	public static final double[][] isotope_ratio_array = {
		{0.9893, 0.0107, 0},		// C
		{0.9499, 0.0075, 0.0425},	// S
		{0.999885, 0.000115, 0},	// H
		{0.99757, 0.00038, 0.00205},	// O
		{0.99636, 0.00364, 0}		// N
	};

	/** Atom counts of each residue (C carbamidomethylated), rows indexed by Character.getNumericValue. */
	public static final int[][] amino_acid_molecular_composition = {
		{0, 0, 0, 0, 0},	// 0
		{0, 0, 0, 0, 0},	// 1
		{0, 0, 0, 0, 0},	// 2
		{0, 0, 0, 0, 0},	// 3
		{0, 0, 0, 0, 0},	// 4
		{0, 0, 0, 0, 0},	// 5
		{0, 0, 0, 0, 0},	// 6
		{0, 0, 0, 0, 0},	// 7
		{0, 0, 0, 0, 0},	// 8
		{0, 0, 0, 0, 0},	// 9
		{3, 0, 5, 1, 1},	// A
		{0, 0, 0, 0, 0},	// B
		{5, 1, 8, 2, 2},	// C
		{4, 0, 5, 3, 1},	// D
		{5, 0, 7, 3, 1},	// E
		{9, 0, 9, 1, 1},	// F
		{2, 0, 3, 1, 1},	// G
		{6, 0, 7, 1, 3},	// H
		{6, 0, 11, 1, 1},	// I
		{0, 0, 0, 0, 0},	// J
		{6, 0, 12, 1, 2},	// K
		{6, 0, 11, 1, 1},	// L
		{5, 1, 9, 1, 1},	// M
		{4, 0, 6, 2, 2},	// N
		{0, 0, 0, 0, 0},	// O
		{5, 0, 7, 1, 1},	// P
		{5, 0, 8, 2, 2},	// Q
		{6, 0, 12, 1, 4},	// R
		{3, 0, 5, 2, 1},	// S
		{4, 0, 7, 2, 1},	// T
		{0, 0, 0, 0, 0},	// U
		{5, 0, 9, 1, 1},	// V
		{11, 0, 10, 1, 2},	// W
		{0, 0, 0, 0, 0},	// X
		{9, 0, 9, 2, 1},	// Y
		{0, 0, 0, 0, 0}	// Z
	};
}
