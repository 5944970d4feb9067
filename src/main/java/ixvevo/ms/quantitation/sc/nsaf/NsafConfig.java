/*
 * Spectral count configuration fixed to the NSAF algorithm, adding no settings of its own.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * NSAF configuration.
 */
public class NsafConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	public NsafConfig()
	{
		super(ALGORITHM_NSAF);
	}
}
