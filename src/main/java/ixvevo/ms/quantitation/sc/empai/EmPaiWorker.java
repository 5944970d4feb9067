/*
 * Computes emPAI for each protein hit as 10^(observed/observable) - 1. The observable count comes
 * either from an in-silico digest of the protein's sequence or from a linear enzyme formula
 * applied to the protein's mass, depending on mUseProteinSequences. getSampleConfig chooses the
 * enzyme coefficients for each sample before proteins are processed. Proteins whose observable
 * count is 0 keep an observed count of 0 and a NaN emPAI.
 */
package ixvevo.ms.quantitation.sc.empai;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.EnzymeCoeffs;
import ixvevo.ms.quantitation.sc.EnzymeCoeffsMap;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * EmPaiWorker.
 *
 */
public final class EmPaiWorker extends SpectralCountWorker {
	//-----------------------------------Variables
	private EmPaiConfig mEmPaiConfig = null;

	//------------------------------------Methods
	/**
	 * Constructor.
	 * 
	 * @param parentGui		Parent gui element.
	 * @param samples		Samples.
	 */
	public EmPaiWorker(MScanAppFrame parentGui, Sample[] samples) {
		super(parentGui, samples);
	}

	//------------------------Inherited methods
	@Override
	public void setConfig(QuantitationConfig config) {
		// Any config that is not an EmPaiConfig throws ClassCastException here.
		mEmPaiConfig = (EmPaiConfig)config;
	}

	@Override
	public SpectralCountConfig getConfig() {
		return mEmPaiConfig;
	}

	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		Protein protein = null;
		Vector peptidesVector = null;
		int observableN = 0;
		int observedN = 0;
		double molarAbundance = 0;
		double empai = Double.NaN;

		if (mEmPaiConfig.mUseProteinSequences) { // use protein sequences
			if (mEmPaiConfig.mProteinsMap != null) {
				protein = mEmPaiConfig.mProteinsMap.get(proteinHit.getId());
				if (protein != null && protein.hasSequence()) {
					peptidesVector = digestProtein(protein, mEmPaiConfig);
					for (int i = 0; i < peptidesVector.size(); i++) {
						// In unique-peptide mode each digested peptide counts once; otherwise the
						// query counts of the digested peptides are summed.
						if (mEmPaiConfig.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES) // peptides
							observableN++;
						else // spectral counts
							observableN += ((MsMsPeptideHit)peptidesVector.get(i)).getQueriesCount();
					}
				}
			}
		} else { // use enzyme coefficients
			// The hit's own mass is used first; the sequence-based mass serves only as a fallback
			// when that mass is not positive.
			double proteinMass = proteinHit.getMass();

			if (proteinMass <= 0 && mEmPaiConfig.mProteinsMap != null) {
				protein = mEmPaiConfig.mProteinsMap.get(proteinHit.getId());
				if (protein != null && protein.hasSequence()) {
					// The protein's stored mass is used if it is positive; otherwise it is
					// calculated from the sequence.
					proteinMass = (protein.getMass() > 0) ? protein.getMass() : getProteinMass(protein);
				}
			}

			// The result is round(A × mass + B); with A = 0.01, B = 2 and a mass of 50000, this
			// gives 502. When no positive mass is found, observableN stays 0.
			if (proteinMass > 0) 
				observableN = (int)Math.round(mEmPaiConfig.mEnzymeCoeffs.getA() * proteinMass + mEmPaiConfig.mEnzymeCoeffs.getB());
		}

		// calculate EmPAI if observable > 0
		if (observableN != 0) {
			observedN = getObservedCount(proteinHit, mEmPaiConfig);
			molarAbundance = (double)observedN / (double)observableN;
			// For example, 5 observed out of 10 observable gives 10^0.5 - 1 ≈ 2.16.
			empai = Math.pow(10, molarAbundance) - 1;
		}

		proteinHit.setSpectralCount(new EmPaiResult(observableN, observedN, empai));
	}

	@Override
	protected void getSampleConfig(Sample sample, SpectralCountConfig config) {
		// The base sample setup runs first, and the enzyme coefficients are then taken from
		// mDigestConfig's enzyme.
		super.getSampleConfig(sample, config);

		if (!mEmPaiConfig.mUseProteinSequences) {
			// When the enzyme has no entry in EnzymeCoeffsMap, a default EnzymeCoeffs is used
			// instead, so processProtein never sees null coefficients.
			if ((mEmPaiConfig.mEnzymeCoeffs = EnzymeCoeffsMap.getEnzyme(mEmPaiConfig.mDigestConfig.getEnzyme())) == null)
				mEmPaiConfig.mEnzymeCoeffs = new EnzymeCoeffs();
		}
	}
}
