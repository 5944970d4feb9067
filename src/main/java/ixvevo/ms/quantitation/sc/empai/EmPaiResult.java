package ixvevo.ms.quantitation.sc.empai;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * EmpaiResult implementation.
 * 
 *
 */
public final class EmPaiResult extends SpectralCountResult {
	//-----------------------------------Variables
	private static final long serialVersionUID = -6568802537305735956L;

	/**
	 * Number of observable peptides.
	 */
	public int mObservableN = 0;

	/**
	 * Number of observed peptides.
	 */
	public int mObservedN = 0;

	/**
	 * Empai value.
	 */
	public double mEmPAI = Double.NaN;

	//----------------------------Public methods
	@Override
	public double getValue() {
		// NaN when the observable count was zero.
		return mEmPAI;
	}

	@Override
	public void setValue(double value) {
		mEmPAI = value;
	}

	//------------------------------------Methods
	/**
	 * Constructor.
	 * 
	 * @param observableN	Observable count.
	 * @param observedN		Observed count.
	 * @param empai			EmPAI value.
	 */
	public EmPaiResult(int observableN, int observedN, double empai) {
		super(SpectralCountConfig.ALGORITHM_EMPAI);
		mObservableN = observableN;
		mObservedN = observedN;
		mEmPAI = empai;
	}

	/**
	 * Constructor.
	 * 
	 * @param empai	EmPAI value.
	 */
	public EmPaiResult(double empai) {
		this(0, 0, empai);
	}

	/**
	 * Constructor.
	 */
	public EmPaiResult() {
		this(0, 0, Double.NaN);
	}

	/**
	 * Parse data from string.
	 * 
	 * @param data	String data.
	 */
	public void parseString(String data) {
		// Expected input is whitespace-separated: a skipped leading token, then emPAI, observed
		// count and observable count.
		StringTokenizer tokenizer = null;

		// A malformed number ends parsing silently. Fields read before it keep their new values
		// and the rest keep their old ones.
		try {
			if (data != null) {
				tokenizer = new StringTokenizer(data);
				if (tokenizer != null && tokenizer.countTokens() > 0) {
					tokenizer.nextToken();
					if (tokenizer.hasMoreTokens()) 
						mEmPAI = Double.parseDouble(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) 
						mObservedN = Integer.parseInt(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) 
						mObservableN = Integer.parseInt(tokenizer.nextToken());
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
		// Observed comes before observable here, which is the order parseString reads them in.
		StringBuffer strBuffer = new StringBuffer(super.toString());

		// add observed and observable count
		strBuffer.append("\t");
		strBuffer.append(mObservedN);
		strBuffer.append("\t");
		strBuffer.append(mObservableN);

		return strBuffer.toString();
	}
}
