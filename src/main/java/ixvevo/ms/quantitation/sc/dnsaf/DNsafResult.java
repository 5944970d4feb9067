package ixvevo.ms.quantitation.sc.dnsaf;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * This class implements spectral counting result according to DNSAF algorithm.
 * 
 *
 */
public class DNsafResult extends SpectralCountResult {
	//-----------------------------------Variables
	private static final long serialVersionUID = 2057463616244563794L;

	/**
	 * Number of unique observed peptides.
	 */
	public int mUniqueObservedN = 0;

	/**
	 * Number of shared observed peptides.
	 */
	public int mSharedObservedN = 0;

	/**
	 * Protein length.
	 */
	public int mLength = 0;

	/**
	 * Distribution factor.
	 */
	public double mDistributionFactor = 0;

	/**
	 * DNsaf value.
	 */
	public double mDNsaf = Double.NaN;

	//----------------------------Public methods
	@Override
	public double getValue() {
		// NaN when built without a value, or when the worker could not score the protein.
		return mDNsaf;
	}

	@Override
	public void setValue(double value) {
		mDNsaf = value;
	}

	//------------------------------------Methods
	/**
	 * Constructor.
	 * 
	 * @param uniqueObservedN		Unique observed peptides count.
	 * @param sharedObservedN		Shared observed peptides count.
	 * @param length				Protein length.
	 * @param distributionFactor	Distribution factor.
	 * @param dnsaf					DNSAF value.
	 */
	public DNsafResult(int uniqueObservedN, int sharedObservedN, int length, double distributionFactor, double dnsaf) {
		super(SpectralCountConfig.ALGORITHM_DNSAF);
		mUniqueObservedN = uniqueObservedN;
		mSharedObservedN = sharedObservedN;
		mLength = length;
		mDistributionFactor = distributionFactor;
		mDNsaf = dnsaf;
	}

	/**
	 * Constructor.
	 * 
	 * @param dnsaf	DNSAF value.
	 */
	public DNsafResult(double dnsaf) {
		this(0, 0, 0, 0, dnsaf);
	}

	/**
	 * Constructor.
	*/
	public DNsafResult() {
		this(0, 0, 0, 0, Double.NaN);
	}

	/**
	 * Parse data from string.
	 * 
	 * @param data String data.
	 */
	public void parseString(String data) {
		// Expected input is whitespace-separated: a leading token that is skipped, then DNSAF,
		// unique count, shared count, length and distribution factor.
		StringTokenizer tokenizer = null;

		// A malformed number ends parsing silently. Fields read before it keep their new values
		// and the rest keep their old ones.
		try {
			if (data != null) {
				tokenizer = new StringTokenizer(data);
				if (tokenizer != null && tokenizer.countTokens() > 0) {
					tokenizer.nextToken();
					if (tokenizer.hasMoreTokens()) 
						mDNsaf = Double.parseDouble(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) 
						mUniqueObservedN = Integer.parseInt(tokenizer.nextToken());	
					if (tokenizer.hasMoreTokens()) 
						mSharedObservedN = Integer.parseInt(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) 
						mLength = Integer.parseInt(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) 
						mDistributionFactor = Double.parseDouble(tokenizer.nextToken());
				}
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Get result as string.
	 * 
	 * @return	Result as string.
	 */
	public String toString() {
		// These are tab-separated fields after the base text. parseString reads the counts, length
		// and factor in this same order, so both must change together.
		StringBuffer strBuffer = new StringBuffer(super.toString());

		// add unique and shared observed counts
		strBuffer.append("\t");
		strBuffer.append(mUniqueObservedN);
		strBuffer.append("\t");
		strBuffer.append(mSharedObservedN);

		// add protein length
		strBuffer.append("\t");
		strBuffer.append(mLength);

		// add distribution factor
		strBuffer.append("\t");
		strBuffer.append(mDistributionFactor);

		return strBuffer.toString();
	}
}
