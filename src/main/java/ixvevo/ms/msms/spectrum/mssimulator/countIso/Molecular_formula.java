package ixvevo.ms.msms.spectrum.mssimulator.countIso;

/**
 * Isotope peak ratios for a molecule given by atom counts in the order C, S, H, O, N. The same
 * order must index the rows of aminoMatrix.isotope_ratio_array.
 */
public class Molecular_formula {

	int[] atomic_composition = new int[5];//from left to right: C,S,H,O,N. The sequence is same to amino acid molecular composition

	public Molecular_formula(int[] atomic_composition) {
		// Keeps the caller's array itself, so later changes to it change the computed ratios.
		this.atomic_composition = atomic_composition;
	}

	public double[] get_isotope_ratio() {
		double[] isotope_ratio = new double[4];//isotope_ratio[0]:the ratio of fully light atomic, [1]: the ratio of one heavy atomic, [2]: the ratio of two heavy atomic; [3] is not filled

		//get the ratio of fully light ists
		isotope_ratio[0] = 1;
		// Every atom takes its lightest isotope, so the result is the product of p0^n over the
		// five elements.
		for (int i = 0; i < 5; i++) {
			isotope_ratio[0] *= Math.pow(aminoMatrix.isotope_ratio_array[i][0], atomic_composition[i]);
		}
		//get the ratio of one heavy ists
		for (int i = 0; i < 5; i++) {
			double temp_density = 1;
			for (int j = 0; j < 5; j++) {
				if (j == i) {
					// n * p1 * p0^(n-1) is the chance that exactly one of the n atoms of this
					// element is heavy. For example, n = 3 gives 3 * p1 * p0^2.
					temp_density *= atomic_composition[j] * aminoMatrix.isotope_ratio_array[j][1] * Math.pow(aminoMatrix.isotope_ratio_array[j][0], atomic_composition[j] - 1);
				}
				else {
					temp_density *= Math.pow(aminoMatrix.isotope_ratio_array[j][0], atomic_composition[j]);
				}
			}
			isotope_ratio[1] += temp_density;
		}
		//get the ratio of two heavy ists
		for (int i = 0; i < 5; i++) {
			// j starts at i so each unordered pair of elements is counted once.
			for (int j = i; j < 5; j++) {
				double temp_density = 1;
				// two heavy case 1
				if (j == i) {
					for (int k = 0; k < 5; k++) {
						if (k == i) {
							// 0.5 * n * (n - 1) is the number of ways to pick two atoms of one
							// element. For example, n = 4 gives 6 pairs.
							temp_density *= 0.5 * atomic_composition[k] * (atomic_composition[k] - 1) * aminoMatrix.isotope_ratio_array[k][1] * aminoMatrix.isotope_ratio_array[k][1] * Math.pow(aminoMatrix.isotope_ratio_array[k][0], atomic_composition[k] - 2);
						}
						else {
							temp_density *= Math.pow(aminoMatrix.isotope_ratio_array[k][0], atomic_composition[k]);
						}
					}
				}
				//two heavy ists_case 2
				else {
					for (int k = 0; k < 5; k++) {
						if (k == i || k == j) {
							temp_density *= atomic_composition[k] * aminoMatrix.isotope_ratio_array[k][1] * Math.pow(aminoMatrix.isotope_ratio_array[k][0], atomic_composition[k] - 1);
						}
						else {
							temp_density *= Math.pow(aminoMatrix.isotope_ratio_array[k][0], atomic_composition[k]);
						}
					}
				}
				isotope_ratio[2] += temp_density;
			}
		}
		//get two-heavy-isotopes ratio
		for (int i = 0; i < 5; i++) {
			double temp_density = 1;
			for (int j = 0; j < 5; j++) {
				if (j == i) {
					temp_density *= atomic_composition[j] * aminoMatrix.isotope_ratio_array[j][2] * Math.pow(aminoMatrix.isotope_ratio_array[j][0], atomic_composition[j] - 1);
				}
				else {
					temp_density *= Math.pow(aminoMatrix.isotope_ratio_array[j][0], atomic_composition[j]);
				}
			}
			isotope_ratio[2] += temp_density;
		}

		return isotope_ratio;
	}


}
