package ixvevo.ms.rt;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.ml.ann.AnnObject;
import ixvevo.system.MScanSystemTools;

/**
 * Neural network retention time predictor: the network reads the 24 values of
 * RTSequenceNormalizer and gives a relative retention time (0..1), which the callers fit to
 * observed retention times like the other RTPredictor methods.
 * The network files sit in DEFAULT_WEIGHTS_HOME: NAME.net (architecture line, weights line) and
 * NAME.norm (the two lines written by RTSequenceNormalizer.saveNormCoeffs).
 */
public class RTAnnPredictor extends AnnObject
{
	public static final String DEFAULT_WEIGHTS_HOME = "ixvevo/ms/rt/ann/";
	public static final String DEFAULT_WEIGHTS_NAME = "rt";

	public RTAnnPredictor(String path, boolean isResource) throws MScanException
	{
		super(path, isResource);
	}

	protected String getFullName(String fileName)
	{
		return fileName + WEIGHTS_EXTENSION;
	}

	protected String getDefaultWeightsHome()
	{
		return DEFAULT_WEIGHTS_HOME;
	}

	protected String getDefaultWeightsName()
	{
		return DEFAULT_WEIGHTS_NAME;
	}

	/**
	 * Reads the normalization file beside the network.
	 */
	public void initNormalizer(String normPath, boolean isResource) throws MScanException
	{
		RTSequenceNormalizer normalizer = new RTSequenceNormalizer();
		double[][] coeffs = new double[2][21];
		LineNumberReader reader = null;

		if (normPath == null)
		{
			normPath = MScanSystemTools.getFilePath(mWeightsHome, mWeightsName + NORM_EXTENSION, true);
			isResource = MScanSystemTools.class.getClassLoader().getResource(normPath) != null;
		}
		try
		{
			reader = new LineNumberReader(new InputStreamReader(MScanSystemTools.getInputStream(normPath, isResource)));
			for (int row = 0; row < 2; row++)
			{
				StringTokenizer st = new StringTokenizer(reader.readLine());
				for (int i = 0; i < 21; i++)
					coeffs[row][i] = Double.parseDouble(st.nextToken());
			}
			reader.close();
		}
		catch (Exception e)
		{
			throw new MScanException("Error while reading network normalization " + normPath + ": " + e.getMessage());
		}
		normalizer.setNormalizationCoefficients(coeffs);
		setNormalizer(normalizer);
	}

	/**
	 * @param sequence peptide sequence of at least 3 residues
	 * @return predicted retention time
	 */
	public double predict(String sequence)
	{
		return mNet.countOutput(mNormalizer.makeNormalization(sequence))[0];
	}
}
