/*
 * Holds one feature's scaling coefficients for the support vector machine predictor, which maps a
 * raw value x to (x - xmin) * (yrange / xrange) + ymin. For example, with xmin=0, xrange=10,
 * ymin=-1 and yrange=2, x=5 maps to 0.
 */
package ixvevo.ms.proteotypic;

/**
 * SVM feature coefficients
 */

public final class FeatureCoeffs {
	
	/**
	 * Passed on as the svm_node index for this feature, so it must match the index the model was
	 * trained with.
	 */
	private int		id		= 1;	// record id
	private String  mName   = null; // feature name
	private double  xmin    = 0;	// range minimum
	/**
	 * Divisor of the scaling ratio; if it is 0, the ratio is infinite or NaN.
	 */
	private double  xrange  = 0;	// range width
	private double  ymin    = 0;	// normalization minimum
	private double  yrange  = 0;	// normalization width
	/**
	 * Leaves the name null, id 1 and every range 0 until the setters run.
	 */
	public FeatureCoeffs() {
		// empty - to be set
	}
	public FeatureCoeffs(String name, int id, double xmin, double xrange,
			   				  double ymin, double yrange) {
		mName  = name;
		this.id = id;
		this.xmin   = xmin;
		this.xrange = xrange;
		this.ymin   = ymin;
		this.yrange = yrange;
	}
	public String getName()    { return mName;  }
	public int    getId() { return id; }
	public double getXMin()      { return xmin;   }
	public double getXRange()    { return xrange; }
	public double getYMin()      { return ymin;   }
	public double getYRange()    { return yrange; }

	public void setName(String name) { mName = name; }
	public void setId(int id) { this.id = id; }
	public void setXMin(double xmin) {this.xmin = xmin; }
	public void setXRange(double xrange) {this.xrange = xrange; }
	public void setYMin(double ymin) {this.ymin = ymin; }
	public void setYRange(double yrange) {this.yrange = yrange; }

	/**
	 * Leaves out the id, and prints "null" if no name was set.
	 */
	@Override
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(mName);
		strBuf.append(": ");
		strBuf.append("xmin= ");
		strBuf.append(xmin);
		strBuf.append(", xrange= ");
		strBuf.append(xrange);
		strBuf.append(", ymin= ");
		strBuf.append(ymin);
		strBuf.append(", yrange= ");
		strBuf.append(yrange);

		return strBuf.toString( );
	} // end toString( )
} // end FeatureCoeffs
