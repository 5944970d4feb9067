/*
 * Computes a DNSAF value for each protein hit, in two passes over a sample. preProcessing totals
 * the unique-peptide spectral counts of every protein that passes checkProtein and has a sequence,
 * and stores the sum in mDistribFactorDenominator. processProtein then divides each protein's
 * unique count by that total to get its share of the shared peptides, and normalises by sequence
 * length. preProcessing must therefore run for a sample before its proteins are processed, and
 * setConfig must run before either pass.
 */
package ixvevo.ms.quantitation.sc.dnsaf;

import java.util.Iterator;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * DNsafWorker.
 *
 */
public class DNsafWorker extends SpectralCountWorker {
	//-----------------------------------Variables
	private DNsafConfig mDNsafConfig = null;
	/**
	 * This per-sample total is shared between the two passes and is reset at the start of every
	 * preProcessing call.
	 */
	private double mDistribFactorDenominator = 0;

	//------------------------------------Methods
	/**
	 * Constructor.
	 * @param parentGui		Parent gui element.
	 * @param samples		Samples.
	 */
	public DNsafWorker(MScanAppFrame parentGui, Sample[] samples) {
		super(parentGui, samples);
	}

	//------------------------Inherited methods
	@Override
	public void setConfig(QuantitationConfig config) {
		// Any config that is not a DNsafConfig throws ClassCastException here.
		mDNsafConfig = (DNsafConfig)config;
	}

	@Override
	public SpectralCountConfig getConfig() {
		return mDNsafConfig;
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		int uniqueCount = 0;
		int sharedCount = 0;
		int proteinLength = 0;
		double distributionFactor = 0;
		// These defaults are what gets stored for a protein with no map entry or no sequence: zero
		// counts and a NaN DNSAF.
		double dnsaf = Double.NaN;
		MsMsPeptideHit peptideHit = null;
		Iterator peptidesIterator = null;
		Protein protein = null;

		// get current protein
		protein = mDNsafConfig.mProteinsMap.get(proteinHit.getId());
		if (protein != null && protein.hasSequence()) {
			peptidesIterator = proteinHit.getPeptidesIterator();
			while (peptidesIterator.hasNext()) {
				peptideHit = (MsMsPeptideHit)((Map.Entry)peptidesIterator.next()).getValue();
				if (checkPeptide(peptideHit, mDNsafConfig)) {
					// Each peptide that passes is added to exactly one of the two counts, weighted
					// by its query count instead of counting it once.
					if (checkUnique(peptideHit, mDNsafConfig))
						uniqueCount += getQueriesCount(peptideHit, mDNsafConfig);
					else
						sharedCount += getQueriesCount(peptideHit, mDNsafConfig);
				}
			}
			// When the sample's unique total is 0, a protein with no unique counts gets NaN from
			// 0/0. For example, unique 4 out of a total of 20 gives a factor of 0.2.
			distributionFactor = (double)uniqueCount / mDistribFactorDenominator;
			proteinLength = protein.getSequence().length();
			// Continuing the example, with 2 shared counts and 400 residues this gives (4 + 2 ×
			// 0.2) / 400 = 0.011.
			dnsaf = ((double)uniqueCount + (double)sharedCount * distributionFactor) / (double)proteinLength;
		}

		proteinHit.setSpectralCount(new DNsafResult(uniqueCount, sharedCount, proteinLength,
				distributionFactor, dnsaf));
	}

	@Override
	protected void preProcessing(Sample sample) {
		int uniqueCount = 0;
		int sharedCount = 0;
		int proteinLength = 0;
		MsMsPeptideHit peptideHit = null;
		MsMsProteinHit proteinHit = null;
		Iterator peptidesIterator = null;
		Iterator proteinsIterator = null;
		Protein protein = null;

		// Without this reset, totals from earlier samples would carry over into this sample's
		// factors.
		mDistribFactorDenominator = 0;
		proteinsIterator = sample.getProteinsIterator();
		while (proteinsIterator.hasNext()) {
			proteinHit = (MsMsProteinHit)(((Map.Entry)proteinsIterator.next()).getValue());
			if (checkProtein(proteinHit, getConfig())) {
				protein = mDNsafConfig.mProteinsMap.get(proteinHit.getId());
				if (protein != null && protein.hasSequence()) {
					uniqueCount = 0;
					peptidesIterator = proteinHit.getPeptidesIterator();
					while (peptidesIterator.hasNext()) {
						peptideHit = (MsMsPeptideHit)((Map.Entry)peptidesIterator.next()).getValue();
						if (checkPeptide(peptideHit, mDNsafConfig)) {
							if (checkUnique(peptideHit, mDNsafConfig))
								uniqueCount += getQueriesCount(peptideHit, mDNsafConfig);
						}
					}
					// Only unique counts enter the denominator, which matches the numerator used
					// at 316.
					mDistribFactorDenominator += uniqueCount;
				}
			}
		}
	}

	@Override
	protected boolean checkPeptide(MsMsPeptideHit peptideHit, QuantitationConfig config) {
		// A peptide must be significant under the configured score method and threshold, and
		// modified peptides are rejected when exclusion is on.
		if (!peptideHit.isSignificant(config.getScoreMethod(), config.getScoreThreshold()))
			return false;
		else if (config.isExcludeModifiedPeptides() && peptideHit.isModified())
			return false;

		return true;
	}

	//---------------------------Private methods
	private boolean checkUnique(MsMsPeptideHit peptideHit, SpectralCountConfig config) {
		// A peptide is shared exactly when its sequence key is present in the shared-peptides
		// hash.
		if (config.getSharedPeptidesHash().get(peptideHit.getSequenceKey()) != null)
			return false;
		else
			return true;
	}
}
