/*
 * Spectral count configuration fixed to the dNSAF algorithm, adding no settings of its own.
 */
package ixvevo.ms.quantitation.sc.dnsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * dNSAF configuration.
 */
public class DNsafConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	public DNsafConfig()
	{
		super(ALGORITHM_DNSAF);
	}
}
