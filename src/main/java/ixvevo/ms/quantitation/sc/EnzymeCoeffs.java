package ixvevo.ms.quantitation.sc;

/**
 * Represents the coefficients (A and B) for the expected number of peptides
 * for the enzymes
 */
public final class EnzymeCoeffs {

	/**
	 * Attributes
	 */
	private String mName = null;
	/**
	 * Both coefficients stay 0 and the name stays null until set, as with the no-argument
	 * constructor.
	 */
	private double aCoeff = 0;
	private double bCoeff = 0;
	
	
	/**
	 * Constructor.
	 */
	public EnzymeCoeffs() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param name the name of the enzyme.
	 * @param acoeff the A coefficient.
	 * @param bcoeff the B coefficient.
	 */
	public EnzymeCoeffs(String name, double acoeff, double bcoeff) {
		super();
		this.mName = name;
		this.aCoeff = acoeff;
		this.bCoeff = bcoeff;
	}
	
	/**
	 * Gets the name of the enzyme.
	 * @return the name of the enzyme.
	 */
	public String getName() {
		return this.mName;
	}
	
	/**
	 * Gets the A coeff.
	 * @return the A coefficient.
	 */
	public double getA() {
		return this.aCoeff;
	}

	/**
	 * Gets the B coeff.
	 * @return the B coefficient.
	 */
	public double getB() {
		return this.bCoeff;
	}

	/**
	 * Sets the enzyme name
	 * @param name the enzyme name
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Sets the A coeff
	 * @param a the A coeff
	 */
	public void setA(double a) {
		this.aCoeff = a;
	}

	/**
	 * Sets the B coeff
	 * @param b the B coeff
	 */
	public void setB(double b) {
		this.bCoeff = b;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The output has the form "name: A= a, B= b"; a null name prints as "null".
		StringBuffer result = null;
		
		result = new StringBuffer("");
		
		result.append(this.mName);
		result.append(": ");
		result.append("A= ");
		result.append(this.aCoeff);
		result.append(", B= ");
		result.append(this.bCoeff);
		
		return result.toString();
	}

}
