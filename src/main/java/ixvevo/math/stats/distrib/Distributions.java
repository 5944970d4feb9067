package ixvevo.math.stats.distrib;

/**
 * The <code>Distributions</code> class represents a compilation 
 * of the mathematical functions used for distributions.
 */
public class Distributions {

	private static final double[] NORM_NUM_1 = {
		3.1611237438705655,
		113.86415415105016,
		377.485237685302,
		3209.3775891384694,
		0.18577770618460315
	};
		
	private static final double[] NORM_DEN_1 = {
		23.601290952344122,
		244.02463793444417,
		1282.6165260773723,
		2844.236833439171
	};
	
	private static final double[] NORM_NUM_2 = {
		0.5641884969886701,
		8.883149794388377,
		66.11919063714163,
		298.6351381974001,
		881.952221241769,
		1712.0476126340707,
		2051.0783778260716,
		1230.3393547979972,
		2.1531153547440383e-08
	};

	private static final double[] NORM_DEN_2 = {
		15.744926110709835,
		117.6939508913125,
		537.1811018620099,
		1621.3895745666903,
		3290.7992357334597,
		4362.619090143247,
		3439.3676741437216,
		1230.3393548037495
	};
	
	private static final double[] NORM_NUM_3 = {
		0.30532663496123236,
		0.36034489994980445,
		0.12578172611122926,
		0.016083785148742275,
		0.0006587491615298378,
		0.016315387137302097
	};

	private static final double[] NORM_DEN_3 = {
		2.568520192289822,
		1.8729528499234604,
		0.5279051029514285,
		0.06051834131244132,
		0.0023352049762686918
	};

	private static final double[] GAMMA_LOGN = {
		76.18009173,
		-86.50532033,
		24.01409822,
		-1.231739516,
		1.20858003e-3,
		-5.36382e-6
	};

	/**
	 * Normal cumulative distribution function: P(X &le; x), where X~N(0, 1). 
	 * The function makes use of the relationship erf(x) = 1 - erfc(x). 
	 * The code is based on rational Chebyshev approximations.
	 *
	 * @param x x value.
	 */
	public final static double normCDF(double x) {

		// Phi(x) = erfc(-x/sqrt(2))/2, so result holds erfc(X) until the final halving. x = 0
		// gives result 1, then 0.5.
		double X = -x/Math.sqrt(2); 
		double result = 0.;

		/** Make interval 1, interval 2, interval 3 */
		if ( Math.abs(X) <= 0.46875 ) {
			double a  	 = Math.abs(X);
			double na    = a*a;
			double na_n  = NORM_NUM_1[4]*na;
			double na_d  = na;
			/** Left part */
			for (int i = 0; i < 3; i++) {
				na_n = (na_n + NORM_NUM_1[i])*na;
				na_d = (na_d + NORM_DEN_1[i])*na;
			}
			// In the first interval this is 1 - erf(X) with signed X, so it is erfc for either
			// sign and needs no reflection.
			result = 1 - X*(na_n + NORM_NUM_1[3])/(na_d + NORM_DEN_1[3]);
		}

		// The second and third intervals compute erfc(|X|). A negative X is reflected at the end.
		if ( Math.abs(X) > 0.46875 ) {
			if ( Math.abs(X) < 4 ) {
				double a  	= Math.abs(X);
				double na_n = NORM_NUM_2[8]*a;
				double na_d = a;
				/** Left part */
				for (int i = 0; i < 7; i++) {
					na_n = (na_n + NORM_NUM_2[i])*a;
					na_d = (na_d + NORM_DEN_2[i])*a;
				}
				double nfrac = (na_n + NORM_NUM_2[7])/(na_d + NORM_DEN_2[7]);
				/** A complication is caused by the need to obtain an accurate value for exp(-X*X) and exp(-(X - a)*(X + a)) */
				double round = 0;
				/** round X to 1/16 accuracy (a means abs(X)) */
				if ( a >= 0 ) round = Math.floor(a*16)/16;
				if ( a < 0 ) round = Math.ceil(a*16)/16;
				/** Get e^(-X2) */
				double ee = Math.exp(-round*round) * Math.exp(-((a-round)*(a+round))) * nfrac;
				// The factor exp(-a*a) is split as exp(-r*r)*exp(-(a-r)(a+r)), with r being a
				// rounded down to 1/16; the exponents sum to -a*a. For a = 1.3, r = 1.25.
				result = ee;
			}
		}

		// |X| >= 4 means |x| beyond about 5.66. For large positive x, result tends to 2 and Phi to
		// 1.
		if ( Math.abs(X) >= 4 ) {
			double a  	= Math.abs(X);
			double X2   = 1/(a*a);
			double na_n = NORM_NUM_3[5]*X2;
			double na_d = X2;
			/** Step 2 */
			for (int i = 0; i < 4; i++) {
				na_n = (na_n + NORM_NUM_3[i])*X2;
				na_d = (na_d + NORM_DEN_3[i])*X2;
			}
			double nfrac = (X2*(na_n + NORM_NUM_3[4])/(na_d + NORM_DEN_3[4]) );
			double ic = ( 1/Math.sqrt(Math.PI) - nfrac )/a;
			/** step 3 */
			double round = 0;
			if ( a >= 0 ) round = Math.floor(a*16)/16;
			if ( a < 0 ) round = Math.ceil(a*16)/16;
			/** Get e^(-X2) */
			double ee = Math.exp(-round*round) * Math.exp(-((a-round)*(a+round))) * ic;
			result = ee;
			/** Awkward check required to deal with underflow on some computers */
			if ( Double.isNaN(result) || Double.isInfinite(result) )  result = 0.;
		}	

		// The reflection erfc(-a) = 2 - erfc(a) is applied only outside the first interval.
		if ( X < -0.46875 )  result = 2 - result;
		result /= 2;

		return result;
	}

	/**
	 * Chi-square cumulative distribution function.
	 *
	 * @param x x value.
	 * @param dof degrees of freedom.
	 */
	public final static double chi2CDF(double x, double dof) {

		// A chi-square CDF with k degrees of freedom is P(k/2, x/2). With dof = 2 this is 1 -
		// exp(-x/2).
		return gammaInc(x/2, dof/2);
	}

	/**
	 * The natural log of the gamma function.
	 *
	 * @param x x value.
	 * @return ln(gamma(x)).
	 */
	private final static double gammaLogn(double x) {

		double xx = x - 1;
		double tmp1 = xx + 5.5; 
		double tmp2 = tmp1 - (xx + 0.5)*Math.log(tmp1); 
		double series = 1.0;
	
		for (int i = 0; i <= 5; i++) {
			xx += 1.;
			series += GAMMA_LOGN[i]/xx;
		}

		// The series is evaluated at x, x+1, ..., x+5 and combined in logs, so large x does not
		// overflow.
		return -tmp2 + Math.log(2.50662827465*series);
	}

	/**
	 * Series representation of the incomplete gamma function.
	 *
	 * @param x x value.
	 * @param a shape parameter a.
	 * @return series approximation of the incomplete gamma function.
	 */
	private final static double gammaSer(double x, double a) {

		double ITMAX = 100;
		double result = 0;
		double n  = a;
		double gn = gammaLogn(a);

		if (x <= 0.0) return result;
		double full = 1.0/a;
		double inc  = full;

		// Always sums exactly ITMAX terms. It is used only for x < a+1, where each ratio x/n is
		// below 1.
		for (int i = 0; i < ITMAX; i++) {

			n += 1;
			inc = inc * (x/n);
			full = full + inc;
		}

		// The prefactor x^a*exp(-x)/Gamma(a) is formed in logs to avoid overflow.
		return full * Math.exp(-x + a*Math.log(x) - (gn));
	}

	/**
	 * Continued fraction representation of the incomplete gamma function (modified Lentz's method).
	 *
	 * @param x x value.
	 * @param a shape parameter a.
	 * @return continuing fraction approximation of the incomplete gamma function.
	 */
	private final static double gammaCf(double x, double a) {

		int ITMAX = 100;
		double eps  = 3.0e-7;
		double fpmin = 1e-30;
		double gn = gammaLogn(a);
		double b = x + 1. - a;
		double c = 1e30;
		double d = 1./b;
		double h = d;
	
		// Stops when the correction factor is within eps of 1, or after ITMAX steps.
		for (int i = 1; i <= ITMAX; i++) {
			double an = -i*(i - a);
			b += 2.;
			double denom = an*d + b;
			// Near-zero denominators are floored at fpmin to avoid dividing by zero.
			if (Math.abs(denom) < fpmin)
				denom = fpmin;
			c = b + an/c;
			if (Math.abs(c) < fpmin)
				c = fpmin;
			d = 1./denom;
			double del = d*c;
			h *= del;
			if (Math.abs(del - 1.) < eps)
				break;
		}
		// This is the upper tail Q(a, x), so gammaInc takes 1 minus it.
		return Math.exp(-x + a*Math.log(x) - gn)*h;
	}

	/**
	 * Incomplete gamma function: P(a,x) = gamma(a,x)/gamma(a)
	 *
	 * @param x x value.
	 * @param a shape parameter a.
	 * @return incomplete gamma function.
	 */
	private final static double gammaInc(double x, double a) {

		double result = 0;

		// Negative x or a non-positive shape returns 0.
		if (x < 0.) return 0.;
		if (a <= 0.) return 0.;

		// The series converges fast below a+1 and the continued fraction above it.
		if (x < a + 1)
			result = gammaSer(x, a);
		else
			result = 1 - gammaCf(x, a);
		
		return result;
	}
}
