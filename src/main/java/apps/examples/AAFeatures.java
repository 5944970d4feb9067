/*
 * Builds a feature configuration from a fixed list of numeric feature codes plus one AAindex
 * feature per known record. It then computes those features for the peptide PEPTIDE with a fixed
 * modification and prints each feature name next to its value.
 */
package apps.examples;

import ixvevo.ms.mass.AAIndexMap;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

public class AAFeatures {

	// feature codes understood by AminoAcidFeaturesConfig
	int [] FEATURES = {45, 31, 30, 33, 34, 35, 32, 27, 29, 36, 44, 43, 26, 39, 41, 42, 201};

	Enzyme ENZYME = EnzymeMap.getEnzyme("Typsin");

	PTM[] FIXED_PTMS = new PTM[] {PTMMap.getPTM("Methylthio (C)")};

	public AAFeatures() {
		AminoAcidFeaturesConfig cfg = new AminoAcidFeaturesConfig();
		
		// set global features parameters
		cfg.setMean(true); // means of features
		
		// set peptide features
		for (int feat : FEATURES)
			cfg.addFeature(feat);
		
		// set index features
		String[] ids = AAIndexMap.getRecordIDs();
		// Adds one feature for every record ID in AAIndexMap, so the length of the output grows
		// with the size of the map.
		for (String id : ids)
			cfg.addFeature(AminoAcidFeatures.AAINDEX, id);
		
		// parse the sequence
		AminoAcidSequence seq = new AminoAcidSequence("PEPTIDE");
		seq.setFixedPTMs(FIXED_PTMS);
		
		// retrieve properties
		double[] props = AminoAcidFeatures.getProperties(seq, cfg);
		String[] names = cfg.getFeatureNames();
		
		System.out.println("Properties of sequence "+seq.getSequence()+":\n");
		// Assumes props and names both hold cfg.size() entries, in the same order.
		for (int i = 0; i < cfg.size(); i++)
			System.out.println(names[i]+" = "+props[i]);
	}

	public static void main(String[] args) {
		new AAFeatures();
	}

}
