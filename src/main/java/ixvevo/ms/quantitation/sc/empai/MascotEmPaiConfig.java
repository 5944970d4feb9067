package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * emPAI configuration with Mascot's estimate of the observable peptides.
 */
public class MascotEmPaiConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	/**
	 * Cleavage frequency of the digest enzyme, set by the worker for each sample.
	 */
	public double mCleavageAbundance = 0;

	public MascotEmPaiConfig()
	{
		super(ALGORITHM_EMPAI_MASCOT);
	}
}
