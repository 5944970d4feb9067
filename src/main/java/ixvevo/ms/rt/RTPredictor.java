package ixvevo.ms.rt;

import ixvevo.common.MScanCalcFunction;
import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidFeatures;

/**
 * Predicts the retention time of peptides as a hydrophobicity index:
 * 0: the sum of the residue hydrophobicities (AminoAcidFeatures.HYDROPHOBICITY_TABLE);
 * 1: the same sum with the first three residues weighted more (0.42, 0.22, 0.05) and a length
 *    correction for peptides shorter than 10 or longer than 20 residues;
 * 2: the neural network of RTAnnPredictor.
 * The values are relative: the callers fit them to observed retention times.
 * As a calculation function it gives the retention time of a sequence (amino acid feature).
 */
public class RTPredictor implements MScanCalcFunction
{
	private static final String[] METHOD_NAMES = { "Hydrophobicity", "Hydrophobicity (corrected)", "ANN" };
	private static final double[] NTERM_WEIGHTS = { 0.42, 0.22, 0.05 };

	private int mPredictionMethod = 1;
	private RTAnnPredictor mAnnPredictor = null;

	/**
	 * @param method prediction method (index in getMethodNames)
	 * @exception MScanException if the method is unknown or the network cannot be loaded
	 */
	public RTPredictor(int method) throws MScanException
	{
		if (method < 0 || method >= METHOD_NAMES.length)
			throw new MScanException("Unknown RT prediction method: " + method);
		mPredictionMethod = method;
		if (method == 2)
			mAnnPredictor = new RTAnnPredictor(null, true);
	}

	public static String[] getMethodNames()
	{
		return METHOD_NAMES;
	}

	public int getPredictionMethod()
	{
		return mPredictionMethod;
	}

	/**
	 * Sets the method; the neural network is loaded when it is first needed.
	 */
	public void setPredictionMethod(int method)
	{
		mPredictionMethod = method;
	}

	/**
	 * @return the neural network predictor, or null if its network cannot be loaded
	 */
	public RTAnnPredictor getAnnPredictor()
	{
		if (mAnnPredictor == null)
		{
			try
			{
				mAnnPredictor = new RTAnnPredictor(null, true);
			}
			catch (MScanException e)
			{
				System.out.println(e.getMessage());
			}
		}
		return mAnnPredictor;
	}

	public String getName()
	{
		return "Pred. RT (" + METHOD_NAMES[mPredictionMethod] + ")";
	}

	public double getValue(Object input)
	{
		return getRt((String)input);
	}

	/**
	 * @param sequence peptide sequence (one-letter codes)
	 * @return predicted retention time, NaN when the method cannot be applied
	 */
	public double getRt(String sequence)
	{
		double rt = Double.NaN;

		if (sequence == null || sequence.length() == 0)
			return rt;
		sequence = sequence.toUpperCase();

		switch (mPredictionMethod)
		{
			case 0:
				rt = AminoAcidFeatures.getHydrophobicity(sequence, null, false);
				break;
			case 1:
				rt = getCorrectedHydrophobicity(sequence);
				break;
			case 2:
				if (getAnnPredictor() != null && sequence.length() >= 3)
					rt = mAnnPredictor.predict(sequence);
				break;
			default:
				break;
		}

		return rt;
	}

	private static double getCorrectedHydrophobicity(String sequence)
	{
		int n = sequence.length();
		double h = AminoAcidFeatures.getHydrophobicity(sequence, null, false);
		double k = 1.0;

		for (int i = 0; i < Math.min(n, NTERM_WEIGHTS.length); i++)
			h += NTERM_WEIGHTS[i] * AminoAcidFeatures.getHydrophobicity(sequence.substring(i, i + 1), null, false);

		if (n < 10)
			k = 1.0 - 0.027 * (10 - n);
		else if (n > 20)
			k = 1.0 / (1.0 + 0.015 * (n - 20));

		return k * h;
	}
}
