/*
 * Spectral count configuration whose constructor always selects the ALGORITHM_NSI algorithm of
 * SpectralCountConfig.
 */
package ixvevo.ms.quantitation.sc.si;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * Spectral index (SI) configuration.
 */
public class SiConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	public SiConfig()
	{
		super(ALGORITHM_NSI);
	}
}
