package ixvevo.ms.quantitation.sc.si;

import java.util.Iterator;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * Spectral index worker: the spectral index of a protein is the summed fragment intensity of the
 * spectra of its peptides divided by the protein length; the normalization of the sample
 * (SpectralCountWorker.normalizeSample) divides it by the sum over the proteins.
 */
public class SiWorker extends SpectralCountWorker
{
	private SiConfig mSiConfig = null;

	public SiWorker(MScanAppFrame parentGui, Sample[] samples)
	{
		super(parentGui, samples);
	}

	public void setConfig(QuantitationConfig config)
	{
		mSiConfig = (SiConfig)config;
	}

	public SpectralCountConfig getConfig()
	{
		return mSiConfig;
	}

	protected void processProtein(MsMsProteinHit proteinHit)
	{
		String sequence = proteinHit.getSequence();
		Protein protein = null;
		Iterator itPeptides = null;
		MsMsPeptideHit peptideHit = null;
		MsMsQuery query = null;
		int spectraN = 0;
		int length = 0;
		double intensity = 0;
		double si = Double.NaN;

		if (mSiConfig.mProteinsMap != null &&
			(protein = mSiConfig.mProteinsMap.get(proteinHit.getId())) != null && protein.hasSequence())
			sequence = protein.getSequence();

		if (sequence != null && sequence.length() > 0)
		{
			length = sequence.length();

			itPeptides = proteinHit.getPeptidesIterator();
			while (itPeptides.hasNext())
			{
				peptideHit = (MsMsPeptideHit)((Map.Entry)itPeptides.next()).getValue();
				if (!checkPeptide(peptideHit, mSiConfig))
					continue;

				for (int i = 0; i < peptideHit.getQueriesCount(); i++)
				{
					query = peptideHit.getQuery(i);
					if ((mSiConfig.getScoreMethod() == -1) ||
						query.isSignificant(mSiConfig.getScoreMethod(), mSiConfig.getScoreThreshold()))
					{
						// Fragment intensities of the spectrum, or the precursor intensity when
						// the spectrum was not read.
						intensity += (query.getSpectrum() != null) ?
							query.getSpectrum().getIntensitySum() : query.getPrecursorIntensity();
						spectraN++;
					}
				}
			}

			si = intensity / (double)length;
		}

		proteinHit.setSpectralCount(new SiResult(spectraN, intensity, length, si));
	}
}
