/*
 * Turns a string of residue characters into a summed mass, a five-element atom count in C, S, H,
 * O, N order, and isotope ratios by passing that count to Molecular_formula. The string is kept in
 * skeleton_string, and get_iso_ratio replaces it, so later calls to the other methods read the new
 * string.
 */
package ixvevo.ms.msms.spectrum.mssimulator.countIso;

public class Skeleton {

	public Skeleton() {
	}

	public String skeleton_string;//charctor string

	public Skeleton(String skeleton_string) {
		this.skeleton_string = skeleton_string;
	}

	public double get_skeleton_mass() {
		double temp_mass = 0;
		char[] temp_char = this.skeleton_string.toCharArray();
		for (int i = 0; i < this.skeleton_string.length(); i++) {
			temp_mass += AminoInfor.singleAnminoWeight(temp_char[i]);
		}
		return temp_mass;
	}

	public int[] get_molecular_formula() {
		int[] molecular_composition = new int[5];//sequence in molecular_composition from left to right: C,S,H,O,N
		int temp_num = 0; //temporary number of the different molecular formula for each atomic in the amino acid
		char[] temp_char = this.skeleton_string.toCharArray();
		for (int i = 0; i < temp_char.length; ++i) {
			for (int j = 0; j < 5; ++j) {
				// Character.getNumericValue maps '0'-'9' to 0-9 and letters to 10-35, so each
				// character selects a matrix row by that value, and the row's five counts are
				// added column by column; an empty string gives all zeros.
				temp_num = aminoMatrix.amino_acid_molecular_composition[Character.getNumericValue(temp_char[i])][j];
				molecular_composition[j] += temp_num;
			}
		}
		return molecular_composition;
	}

	public double[] get_iso_ratio(String peptide_string) {
		this.skeleton_string = peptide_string;
		int[] molecular_composition = new int[5];
		int temp_num = 0;
		char[] temp_char = this.skeleton_string.toCharArray();
		for (int i = 0; i < temp_char.length; i++) {
			for (int j = 0; j < 5; j++) {
				temp_num = aminoMatrix.amino_acid_molecular_composition[Character.getNumericValue(temp_char[i])][j];
				molecular_composition[j] += temp_num;
			}
		}
		Molecular_formula T = new Molecular_formula(molecular_composition);
		return T.get_isotope_ratio();

	}

	public double get_mass2charge_ratio() {
		return 0;
	}


}
