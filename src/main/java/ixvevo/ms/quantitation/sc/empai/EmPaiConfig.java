package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.EnzymeCoeffs;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * emPAI configuration: the observable peptides come from an in silico digest of the protein
 * sequences, or from the enzyme coefficients applied to the protein mass.
 */
public class EmPaiConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	public boolean mUseProteinSequences = false;
	/**
	 * Set by the worker for each sample from the digest enzyme.
	 */
	public EnzymeCoeffs mEnzymeCoeffs = null;

	public EmPaiConfig()
	{
		super(ALGORITHM_EMPAI);
	}

	public String toString()
	{
		return super.toString() + "\nObservable peptides: " + (mUseProteinSequences ? "protein sequences" : "enzyme coefficients");
	}
}
