package ixvevo.ms.quantitation;

import java.io.Serializable;

/**
 * Base of the quantitation results stored with the protein hits.
 */
public abstract class QuantitationResult implements Serializable
{
	private static final long serialVersionUID = 1L;
}
