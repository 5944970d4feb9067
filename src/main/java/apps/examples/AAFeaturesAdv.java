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
		cfg.addFeature(26);
		cfg.addFeature(38);
		cfg.addFeature(39);
		cfg.addFeature(40);
		cfg.addFeature(41);
		cfg.addFeature(42);
		cfg.addFeature(37);
		cfg.addFeature(27);
		cfg.addFeature(28);
		cfg.addFeature(31);
		cfg.addFeature(36);
		cfg.addFeature(43);
		cfg.addFeature(44);
		cfg.addFeature(33);
		cfg.addFeature(34);
		cfg.addFeature(35);
		
		// index features
		cfg.addFeature(46, "ANDN920101");
		cfg.addFeature(46, "CHOP780201");
		
		// add features with hydrophobicity scales
		try {
			// Both tables load in one try block, so if the hydrophobicity table fails to load, the
			// pI table is never added either, and those features are missing from the output.
			String[] fnames = AminoAcidFeatures.getFeatureTableNames(32);
			System.out.println("Hydrophobicity tables:\n"+Arrays.toString(fnames));
			
			// load hydrophobicity table
			double[] hydo = AminoAcidFeatures.loadFeatureTable1D(32, "Eisenberg");
			System.out.println("Eisenberg hydrophobicity table:\n"+Arrays.toString(hydo));
			
			// add hydrophobicity table to features
			cfg.addFeature(32, hydo);
			
			// add pI function
			String[] pIfn = AminoAcidFeatures.getFeatureTableNames(30);
			System.out.println("\npI tables:\n"+Arrays.toString(pIfn));
			
			// load pI table
			double[][] pIfun = AminoAcidFeatures.loadFeatureTable2D(30, "Emboss");
			// print pI function
			System.out.println("Emboss pI table");
			for (int i = 0; i < pIfun.length; i++)
				System.out.println(Arrays.toString(pIfun[i]));
			
			// add pI table to features
			cfg.addFeature(30, pIfun);
		}
		catch (MScanException ex) {
			System.out.println("Error while loading table: "+ex.toString());
		}
		
		// add predicted RT as feature
		try {
			// If the predictor cannot be built, the RT feature is left out and the remaining
			// features are still computed.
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
				// The cast requires the library to pass the sequence as a String; any other object
				// type throws ClassCastException.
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
		// Index is zero-based, so 3 is the T of PEPTIDE, a valid site for Phospho (ST).
		seq.setPTM(PTMMap.getPTM("Phospho (ST)"), 3);
		
		// retrieve properties
		double[] props = AminoAcidFeatures.getProperties(seq, cfg);
		String[] names = cfg.getFeatureNames();
		
		System.out.println("\nProperties of sequence "+seq.getSequence()+":");
		// The feature count depends on which try blocks succeeded; names and props stay aligned by
		// index.
		for (int i = 0; i < cfg.size(); i++)
			System.out.println(names[i]+" = "+props[i]);
	}

	public static void main(String[] args) {
		new AAFeaturesAdv();
	}

}
