/*
 * Assembles a feature configuration from named peptide features, two AAindex records, a loaded
 * hydrophobicity scale, a pI table, a retention time predictor and an inline function. It then
 * computes and prints them for PEPTIDE phosphorylated at index 3. Each addFeature call appends, so
 * the print order follows the order of the calls. Table loading and predictor creation each sit in
 * their own try block, so a failure there only drops those features and the run goes on.
 */
package apps.examples;

import java.util.Arrays;

import ixvevo.common.MScanCalcFunction;
import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.rt.RTPredictor;

public class AAFeaturesAdv {

	public AAFeaturesAdv() {
		AminoAcidFeaturesConfig cfg = new AminoAcidFeaturesConfig();
		
		// set peptide features
		cfg.addFeature(AminoAcidFeatures.LENGTH);
		cfg.addFeature(AminoAcidFeatures.POLAR_COUNT);
		cfg.addFeature(AminoAcidFeatures.POLAR_NEUTRAL_COUNT);
		cfg.addFeature(AminoAcidFeatures.POLAR_CHARGED_COUNT);
		cfg.addFeature(AminoAcidFeatures.POLAR_CHARGED_POS_COUNT);
		cfg.addFeature(AminoAcidFeatures.POLAR_CHARGED_NEG_COUNT);
		cfg.addFeature(AminoAcidFeatures.NONPOLAR_COUNT);
		cfg.addFeature(AminoAcidFeatures.MASS_MONO);
		cfg.addFeature(AminoAcidFeatures.MASS_AVG);
		cfg.addFeature(AminoAcidFeatures.NET_CHARGE);
		cfg.addFeature(AminoAcidFeatures.BULKINESS);
		cfg.addFeature(AminoAcidFeatures.VAN_DER_WAALS);
		cfg.addFeature(AminoAcidFeatures.BURIED);
		cfg.addFeature(AminoAcidFeatures.NORM_FREQ_ALPHA_HELIX);
		cfg.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_SHEET);
		cfg.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_TURN);
		
		// index features
		cfg.addFeature(AminoAcidFeatures.AAINDEX, "ANDN920101");
		cfg.addFeature(AminoAcidFeatures.AAINDEX, "CHOP780201");
		
		// add features with hydrophobicity scales
		try {
			// If any load in this block throws, the table features after it are skipped; for
			// example, a failed Eisenberg load also skips the pI table.
			String[] fnames = AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY);
			System.out.println("Hydrophobicity tables:\n"+Arrays.toString(fnames));
			
			// load hydrophobicity table
			double[] hydro = AminoAcidFeatures.loadFeatureTable1D(AminoAcidFeatures.HYDROPHOBICITY, "Eisenberg");
			System.out.println("Eisenberg hydrophobicity table:\n"+Arrays.toString(hydro));
			
			// add hydrophobicity table to features
			cfg.addFeature(AminoAcidFeatures.HYDROPHOBICITY, hydro);
			
			// add pI function
			String[] pIfn = AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.PI);
			System.out.println("\npI tables:\n"+Arrays.toString(pIfn));
			
			// load pI table
			double[][] pIfun = AminoAcidFeatures.loadFeatureTable2D(AminoAcidFeatures.PI, "Emboss");
			// print pI function
			System.out.println("Emboss pI table");
			for (int i = 0; i < pIfun.length; i++)
				System.out.println(Arrays.toString(pIfun[i]));
			
			// add pI table to features
			cfg.addFeature(AminoAcidFeatures.PI, pIfun);
		}
		catch (MScanException ex) {
			System.out.println("Error while loading table: "+ex.toString());
		}
		
		// add predicted RT as feature
		try {
			// The predictor is added only if its constructor succeeds. Otherwise the feature is
			// absent and the custom function below moves up one place in the output.
			RTPredictor predRT = new RTPredictor(0);
			cfg.addFeature(predRT);
		}
		catch (MScanException ex) {
			System.out.println("Error while creating RT predictor");
		}
		
		// add custom Java function which calculates the value of the
		// feature based on input data, like the length of
		// peptide sequence, and returns a double value
		MScanCalcFunction myOwnFeature = new MScanCalcFunction() {
			
			@Override
			public double getValue(Object sequence) {
				// Casts the input to String, so any other argument type throws ClassCastException.
				// The value is the character count, e.g. 7 for "PEPTIDE".
				return ((String)sequence).length();
			}
			
			@Override
			public String getName() {
				return "Length (calcFunction)";
			}
		};
		cfg.addFeature(myOwnFeature);
		
		// parse the sequence
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDE");
		// Index 3 is zero-based, which in PEPTIDE is the T at position 4.
		seq.setPTM(PTMMap.getPTM("Phospho (ST)"), 3);
		
		// retrieve properties
		double[] props = AminoAcidFeatures.getProperties(seq, cfg);
		String[] names = cfg.getFeatureNames();
		
		System.out.println("\nProperties of sequence "+seq.getSequence()+":");
		// Names and values are read by the same index, up to cfg.size().
		for (int i = 0; i < cfg.size(); i++)
			System.out.println(names[i]+" = "+props[i]);
	}

	public static void main(String[] args) {
		new AAFeaturesAdv();
	}

}
