package ixvevo.ms.quantitation.sc;

import java.io.Serializable;
import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.apex.ApexResult;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;
import ixvevo.ms.quantitation.sc.nsaf.NsafResult;
import ixvevo.ms.quantitation.sc.si.SiResult;
import ixvevo.plots.math.MathFun;

/**
 * Algorithm generic results
 */
public abstract class SpectralCountResult implements Serializable {

	/**
	 * Defines.
	 */
	private static final long serialVersionUID = 2502789140338481920L;

	/**
	 * Attributes.
	 */
	private int mAlgorithm = -1;
	
	
	/**
	 * Constructor by algorithm.
	 * 
	 * @param algorithm
	 */
	public SpectralCountResult(int algorithm) {
		super();
		this.mAlgorithm = algorithm;
	}

	
	/**
	 * Gets the value for this class.
	 * 
	 * @return the calculated value
	 */
	public abstract double getValue();

	/**
	 * Sets the calculated value for this class.
	 * 
	 * @param value
	 */
	public abstract void setValue(double value);


	/**
	 * Parses a results string.
	 * 
	 * @param result
	 */
	public abstract void parseString(String result);


	/**
	 * 
	 * @return algorithm
	 */
	public int getAlgorithm() {
		return mAlgorithm;
	}

	/**
	 * 
	 * @return algorithm name
	 */
	public String getAlgorithmName() {
		// Only valid for algorithms 0 to 5; the initial value -1 has no name.
		return SpectralCountConfig.ALGORITHM_STR[mAlgorithm];
	}

	/**
	 * Sets the algorithm for this results.
	 * 
	 * @param algorithm
	 */
	public void setAlgoritym(int algorithm) {
		this.mAlgorithm = algorithm;
	}


	
	/**
	 * Parses a result string whose first token is the algorithm.
	 *
	 * @param resultString the string with the data
	 * @return the data object.
	 */
	public static SpectralCountResult parseResultString(String resultString) {
		SpectralCountResult result = null;
		StringTokenizer tokens = null;
		int algorithm = -1;
		
		try {
			if (resultString != null) {
				tokens = new StringTokenizer(resultString);
				if (tokens != null && tokens.countTokens() > 0) {
					// The first whitespace-separated token must be the algorithm number; a
					// non-numeric token is caught below and gives null.
					algorithm = Integer.parseInt(tokens.nextToken());
					if (algorithm >= 0) {
						// Both emPAI variants share the same result type.
						if (algorithm == SpectralCountConfig.ALGORITHM_EMPAI
								|| algorithm == SpectralCountConfig.ALGORITHM_EMPAI_MASCOT) {
							result = new EmPaiResult();
						} else if (algorithm == SpectralCountConfig.ALGORITHM_NSAF) {
							result = new NsafResult();
						} else if (algorithm == SpectralCountConfig.ALGORITHM_DNSAF) {
							result = new DNsafResult();
						} else if (algorithm == SpectralCountConfig.ALGORITHM_APEX) {
							result = new ApexResult();
						} else if (algorithm == SpectralCountConfig.ALGORITHM_NSI) {
							result = new SiResult();
						}
						if (result != null) {
							// The whole string, algorithm token included, is passed to the
							// result's own parser.
							result.parseString(resultString);
						}
					}
				}
			}
		} catch (NumberFormatException nfe) {}
		
		// Null, empty, negative, unknown or non-numeric input all yield null.
		return result;
	}
	
	
	/**
	 * 
	 * @return result's string
	 */
	public String toString() {
		StringBuffer result = null;
		result = new StringBuffer("");

		// The output is the algorithm and the value separated by a tab, such as "0\tNaN", so
		// parseResultString can read the algorithm back from it.
		result.append(this.mAlgorithm);
		result.append("\t");
		// NaN is written explicitly as "NaN"; other values are rounded to 5 with
		// MathFun.toPrecision.
		result.append(Double.isNaN(this.getValue()) ? "NaN" : String.valueOf(MathFun.toPrecision(this.getValue(), 5)));

		return result.toString();
	}
}
