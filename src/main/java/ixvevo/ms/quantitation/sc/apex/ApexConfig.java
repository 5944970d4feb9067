package ixvevo.ms.quantitation.sc.apex;

import java.util.HashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * APEX configuration: the proteotypic predictor, the kind of probability it gives and the cache of
 * the predicted peptide probabilities.
 */
public class ApexConfig extends SpectralCountConfig
{
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by the mode of ProteotypicPredictor.getProbability.
	 */
	public static final String[] APEX_PROBABILITY_STR = {
		"Binary",
		"Binary and probability",
		"Probability"
	};

	public int mAPEXVersion = 2;
	public ProteotypicPredictor mPredictor = null;
	/**
	 * Predicted probabilities by peptide sequence key; the worker clears it when it ends.
	 */
	public HashMap<String, Double> mPeptidesHash = null;

	/**
	 * @exception MScanException if the default predictor model cannot be loaded
	 */
	public ApexConfig() throws MScanException
	{
		super(ALGORITHM_APEX);

		mPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig());
		mPeptidesHash = new HashMap<String, Double>();
	}

	public String toString()
	{
		return super.toString() + "\nModel: " + mPredictor.getConfig().getModelName() +
			"\nProbability: " + APEX_PROBABILITY_STR[mAPEXVersion];
	}
}
