package ixvevo.ms.quantitation.sc;

import java.util.HashMap;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafConfig;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiConfig;
import ixvevo.ms.quantitation.sc.nsaf.NsafConfig;
import ixvevo.ms.quantitation.sc.si.SiConfig;

/**
 * Spectral counting configuration
 */
public class SpectralCountConfig extends QuantitationConfig {

	/**
	 * Defines.
	 */
	private static final long serialVersionUID = -1460652473911155466L;

	/**
	 * Calculation algorithms
	 */
	public static final String[] ALGORITHM_STR = {
		"emPAI",
		"emPAI (Mascot)",
		"NSAF",
		"dNSAF",
		"SI",
		"APEX"
	};
	/**
	 * ALGORITHM_NONE has no entry in ALGORITHM_STR, so it must not reach code that looks up the
	 * name.
	 */
	public static final int ALGORITHM_NONE = -1;
	/**
	 * Each ALGORITHM_* value is an index into ALGORITHM_STR and must stay in step with it.
	 */
	public static final int ALGORITHM_EMPAI = 0;
	public static final int ALGORITHM_EMPAI_MASCOT = 1;
	public static final int ALGORITHM_NSAF = 2;
	public static final int ALGORITHM_DNSAF = 3;
	public static final int ALGORITHM_NSI = 4;
	public static final int ALGORITHM_APEX = 5;


	/**
	 * Counts types
	 */
	public static final String[] COUNT_STR = {
		"Unique peptides",
		"Unique precursors",
		"Unique spectra"
	};
	/**
	 * Each COUNT_* value is an index into COUNT_STR.
	 */
	public static final int COUNT_UNIQUE_PEPTIDES = 0;
	public static final int COUNT_UNIQUE_PRECURSORS = 1;
	public static final int COUNT_UNIQUE_SPECTRA = 2;


	/**
	 * Parameters.
	 */
	public int mAlgorithm = ALGORITHM_EMPAI;
	/**
	 * The default name is computed from the default algorithm; the constructor replaces both.
	 */
	public String mAlgorithmName = ALGORITHM_STR[mAlgorithm];
	public int mDoCount = COUNT_UNIQUE_PRECURSORS;
	public double mC = 1;
	public boolean mNormalizeValues = true;
	public InSilicoDigestConfig mDigestConfig = null;
	public HashMap<String, Protein> mProteinsMap = null;


	/**
	 * Constructor of the configuration.
	 * 
	 * @param algorithm the algorithm to use
	 */
	public SpectralCountConfig(int algorithm) {

		// The algorithm must be in 0 to 5, because the name is read from ALGORITHM_STR by that
		// index.
		this.mAlgorithm = algorithm;
		this.mAlgorithmName = ALGORITHM_STR[this.mAlgorithm];
		mDigestConfig = new InSilicoDigestConfig();
	}

	/**
	 * Gets the parameters for this class
	 *
	 * @param parameters the destination of the parameters
	 */
	public void getParameters(MScanParameters parameters) {

	}

	/**
	 * Sets the parameters for this class.
	 *
	 * @param parameters the parameters to set
	 * @see checkParameters.
	 */
	public void setParameters(MScanParameters parameters) {

	}

	/**
	 * Checks the MScan parameters to configure the algorithm
	 *
	 * @param parameters the MScan parameters
	 */
	public void checkParameters(MScanParameters parameters) {

	}

	/**
	 * Writes this configuration to a string
	 *
	 * @return a string with the configuration stored in this object
	 */
	public String toString() {
		StringBuffer result = null;

		result = new StringBuffer("");

		result.append("\nAlgorithm: ");
		result.append(mAlgorithmName);

		result.append("\nCounting: ");
		// mDoCount must be a valid COUNT_STR index or this lookup throws.
		result.append(COUNT_STR[mDoCount]);

		return result.toString();
	}
	
	/**
	 * Generates a configuration based on the selected algorithm
	 *
	 * @param algorithm the algorithm to produce the config
	 * @return the spectral count config
	 * @exception MScanException for any error.
	 */
	public static SpectralCountConfig createConfig(int algorithm) throws MScanException {
		SpectralCountConfig config = null;

		// This test is separate from the chain below, but ALGORITHM_EMPAI matches none of the
		// later tests, so the EmPaiConfig is kept.
		if (algorithm == ALGORITHM_EMPAI) {
			config = new EmPaiConfig();
		}
		if (algorithm == ALGORITHM_EMPAI_MASCOT) {
			config = new MascotEmPaiConfig();
		} else if (algorithm == ALGORITHM_NSAF) {
			config = new NsafConfig();
		} else if (algorithm == ALGORITHM_DNSAF) {
			config = new DNsafConfig();
		} else if (algorithm == ALGORITHM_NSI) {
			config = new SiConfig();
		} else if (algorithm == ALGORITHM_APEX) {
			config = new ApexConfig();
		}
		// An algorithm value matching no case gives null.
		return config;
	}
}
