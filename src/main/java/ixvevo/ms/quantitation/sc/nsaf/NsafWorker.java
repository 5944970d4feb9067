package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * NSAF worker: the spectral abundance factor of a protein is its spectral count divided by its
 * length; the normalization of the sample (SpectralCountWorker.normalizeSample) divides it by the
 * sum over the proteins, which gives the NSAF.
 */
public class NsafWorker extends SpectralCountWorker
{
	private NsafConfig mNsafConfig = null;

	public NsafWorker(MScanAppFrame parentGui, Sample[] samples)
	{
		super(parentGui, samples);
	}

	public void setConfig(QuantitationConfig config)
	{
		mNsafConfig = (NsafConfig)config;
	}

	public SpectralCountConfig getConfig()
	{
		return mNsafConfig;
	}

	protected void processProtein(MsMsProteinHit proteinHit)
	{
		String sequence = proteinHit.getSequence();
		Protein protein = null;
		int observedN = 0;
		int length = 0;
		double saf = Double.NaN;

		// The protein information holds the sequence when the hit has none.
		if (mNsafConfig.mProteinsMap != null &&
			(protein = mNsafConfig.mProteinsMap.get(proteinHit.getId())) != null && protein.hasSequence())
			sequence = protein.getSequence();

		if (sequence != null && sequence.length() > 0)
		{
			length = sequence.length();
			observedN = getObservedCount(proteinHit, mNsafConfig);
			saf = (double)observedN / (double)length;
		}

		proteinHit.setSpectralCount(new NsafResult(observedN, length, saf));
	}
}
