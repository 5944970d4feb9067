/*
 * Smooths scattered (x, y) data by locally weighted regression: each output value comes from a
 * straight-line or quadratic weighted least-squares fit over the nearest fraction of points,
 * weighted by a tricube of distance. Input is copied into x-sorted order with a permutation,
 * smoothed in that order, and results are scattered back through the same permutation. Optional
 * robustness passes recompute per-point weights from residuals scaled by their median absolute
 * deviation, then refit. A delta setting lets close-together points skip fitting and be filled by
 * interpolation between fitted neighbours. The static lowess and loess methods run this once; the
 * constructor runs it and keeps the arrays that smoothAgain reads later.
 */
package ixvevo.math.stats.regression;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

	/**
	 * Holds one smoothing run's settings and arrays; instance fields are set only when the
	 * constructor's argument checks pass, otherwise they stay null or zero.
	 */
	public class Loess  
	{
		/**
		 * Fraction of points in each local window; the width used is floor(span * n), at least 1.
		 */
		private double m_dSpan;
		/**
		 * Sorted points lying less than this distance beyond an anchor point are not fitted but
		 * interpolated (see setFlag).
		 */
		private double m_dDelta;
		/**
		 * Number of robustness reweighting passes; zero or less means a single plain fit.
		 */
		private int m_iNsteps;
		/**
		 * With sorting on, false lets sortInputData reorder m_pdX itself into sorted order; true
		 * leaves it in input order.
		 */
		private boolean m_bNd;
		private boolean m_bSrt;
		private double m_dCoef;
		private int m_iSmoothType;
		private int m_iN;
		
		public double[] m_pdX;
		public double[] m_pdY;
		/**
		 * Smoothed values in the input's original order.
		 */
		public double[] m_pdSmoothData;
		/**
		 * Per-point robustness weights in input order; all zero when no robustness passes run.
		 */
		public double[] m_pdOutliers;
		/**
		 * Sorted-order arrays used for the fit; smoothAgain reads m_pdSrtX, m_pdSrtSmoothData and
		 * m_pdSrtOutliers, so they must stay in step with each other.
		 */
		public double[] m_pdSrtX;
		public double[] m_pdSrtY;
		public double[] m_pdSrtSmoothData;
		public double[] m_pdSrtOutliers;
		
		public Loess( double[] adX , double[] adY , double dSpan , double dDelta , int iNsteps , boolean bNd , boolean bSrt  , double dCoef , int iSmoothType )
		{
			// Any failed check leaves every field at its default.
			if( adX == null || adY == null || adX.length <= 0 || adY.length <= 0 || adX.length != adY.length)return;
			// smooth type: 1 - linear, 0 - quadric
			if( iSmoothType != 1 && iSmoothType != 0 )return;
			int[] order;
			
			m_iSmoothType = iSmoothType;
			m_iN = adX.length;
			m_dSpan = dSpan;
			m_dDelta = dDelta;
			m_iNsteps = iNsteps;
			m_bNd = bNd;
			m_bSrt = bSrt;
			m_dCoef = dCoef;
			m_pdOutliers = new double[ m_iN ];
			m_pdX = new double[m_iN];
			m_pdY = new double[m_iN];
			m_pdSrtOutliers = new double[ m_iN ];
			m_pdSrtX = new double[m_iN];
			m_pdSrtY = new double[m_iN];
			
			// Copying first means the in-place reorder inside sortInputData touches only m_pdX,
			// never the caller's adX.
			for(int i=0;i<m_iN;i++)
			{
				m_pdX[i] = adX[i];
				m_pdY[i] = adY[i];
			}
			order = 
			sortInputData( m_pdX , m_pdY , m_pdSrtX , m_pdSrtY , m_bSrt , m_bNd );
			// Null new points make the fit run at the sorted data points themselves; robustness
			// weights land in m_pdSrtOutliers.
			m_pdSrtSmoothData = 
			
			
			
			localRegressionSrt( m_pdSrtX , m_pdSrtY , null , m_dSpan , m_dDelta , m_iNsteps , 
							  m_bNd , m_bSrt , m_iSmoothType , m_dCoef , m_pdSrtOutliers);
			// With bSrt false, sortOutputData hands back the same array, so m_pdSmoothData and
			// m_pdSrtSmoothData are then one object.
			m_pdSmoothData =sortOutputData(m_pdSrtSmoothData,order,m_bSrt);
			m_pdOutliers = sortOutputData( m_pdSrtOutliers , order , m_bSrt );
		}
		
		/**
		 * Fills caller-allocated adSrtX and adSrtY and returns order with adSrtY[i] =
		 * adY[order[i]]. With bSrt false the copy is straight and order stays all zeros, which
		 * sortOutputData then ignores.
		 */
		public static final int[] sortInputData( double[] adX , double[] adY , double[] adSrtX , double[] adSrtY,boolean bSrt , boolean bNd )
		{
			int i;
			int iN = adX.length;
			int[] order = new int[iN];
			
			if( !bSrt )
			{
				for( i=0;i<iN;i++ )
				{
					adSrtX[i] = adX[i];
					adSrtY[i] = adY[i];
				}
			}
			else
			{
				if( bNd )
				{
					for( i=0;i<iN;i++ )
					{
						adSrtX[i] = adX[i];
					}
				}else
				{
					// When bNd is false the caller's adX is itself sorted in place as well.
					for( i=0;i<iN;i++ )
					{
						adSrtX[i] = adX[i];
					}
				}
				for( i=0;i<iN;i++ )order[i] = i;
				
				// Order starts as the identity and goes to the sort with the values; the loop
				// below reads it as sorted slot to original index.
				IndexedHSort.sort(adSrtX, order, 1, 1);
				if( !bNd )
				{
					for( i=0;i<iN;i++ )adX[i] = adSrtX[i];
				}
				
				for( i=0;i<iN;i++ )
				{
					adSrtY[i] = adY[ order[i] ];
				}
			}
			return order;
		}
		
		/**
		 * Inverts sortInputData: sorted slot i goes back to original index order[i]; for order
		 * {1,2,0} and sorted values {a,b,c} the result is {c,a,b}.
		 */
		public static final double[] sortOutputData( double[] adSrtY , int[] order , boolean bSrt )
		{
			int i;
			double[] adY;
			int iN = adSrtY.length;
			
			adY = new double[iN];
			if( bSrt )
			{
				for(i=0;i<iN;i++)
				{
					adY[ order[i] ] = adSrtY[i];
				}
				
			}else
			{
				// No copy is made; the caller gets the very array passed in.
				adY = adSrtY;
			}
			return adY;
		}
		
		/**
		 * Evaluates a fit through the stored sorted x and smoothed values at each point of adX,
		 * with the constructor's span and type, plus its robustness weights when passes were run.
		 * Needs a constructor call that passed its checks; each point of adX gets its own window,
		 * so adX may be in any order.
		 */
		public final double[] smoothAgain( double[] adX , double[] adRobustWeights )
		{
			double mad;
			int i,iWindowWidth;
			int[] anUseData;
			double[] adSmoothData = null;
			
			if( adX == null || adX.length == 0 )return null;
			
			// These all-one flags go in as region flags; with new points given, mainLoop2 fits
			// every point regardless of flags.
			anUseData = new int[ m_iN ];
			for(i=0;i<m_iN;i++)
			{
				anUseData[i] = 1;
			}
			iWindowWidth = (int)Math.floor( m_dSpan * m_iN );
			iWindowWidth = Math.max( iWindowWidth , 1 );
			adSmoothData = mainLoop2( m_pdSrtX , m_pdSrtSmoothData , adX , m_iNsteps > 0 ? m_pdSrtOutliers : null,
								     anUseData , iWindowWidth , m_iSmoothType );
			
			if( adRobustWeights != null )
			{
				mad = medianAbsDev( adX , adSmoothData );
				for(i=0;i<adRobustWeights.length;i++)
				{
					adRobustWeights[i] = robustWeights(adX[i]-adSmoothData[i],mad,m_dCoef);
				}
			}
			return adSmoothData;
		}
		
		/**
		 * Straight-line variant: returns values in input order, or in adNewX order when adNewX is
		 * given. adOutlierWeights, if given and iNsteps > 0, receives the final robustness weights
		 * in input order, cut to the shorter length. With bSrt on and bNd off, the caller's adX is
		 * reordered in place.
		 */
		public static final double[] lowess( double[] adX , double[] adY , double[] adNewX , double dSpan , double dDelta , int iNsteps ,
											boolean bNd , boolean bSrt , double dCoef , double[] adOutlierWeights )
		{
			int[] order;
			double[] adSmoothData,adSmoothData2;
			double[] adSrtX,adSrtY,adRobustWeights;
			int iN;
			int iSmoothType = 1;
			
			if( adX == null || adY == null || adX.length == 0 )return null;
			if( adNewX != null )
			{
				iN = adNewX.length;
			}else
			{
				iN = adX.length;
			}
			adSrtX = new double[ adX.length ];
			adSrtY = new double[ adX.length ];
			adSmoothData = new double [ iN ];
			adRobustWeights = new double[ adX.length ];
			order = sortInputData( adX , adY , adSrtX , adSrtY , bSrt , bNd );
			adSmoothData2 = localRegressionSrt( adSrtX , adSrtY , adNewX , dSpan , dDelta , iNsteps , 
					  bNd , bSrt , iSmoothType , dCoef , adRobustWeights);
			// Only fits at the data points need unsorting; adNewX results already follow adNewX's
			// own order.
			if(adNewX == null )
			{
				adSmoothData = sortOutputData( adSmoothData2 , order , bSrt );
			}else
			{
				adSmoothData = adSmoothData2;
			}
			double[] adWeightsOut = sortOutputData(adRobustWeights,order,bSrt);
			if( adOutlierWeights != null && iNsteps > 0 )
			{
				for( int k=0;k<Math.min(adOutlierWeights.length,adWeightsOut.length);k++ )adOutlierWeights[k] = adWeightsOut[k];
			}
		
			return adSmoothData;
		}
		
		/**
		 * Same flow as lowess but fits a weighted quadratic in each window.
		 */
		public static final double[] loess( double[] adX , double[] adY , double[] adNewX , double dSpan , double dDelta , int iNsteps ,
				boolean bNd , boolean bSrt , double dCoef , double[] adOutlierWeights )
		{
			int[] order;
			double[] adSmoothData,adSmoothData2;
			double[] adSrtX,adSrtY,adRobustWeights;
			int iN;
			int iSmoothType = 0;
			
			if( adX == null || adY == null || adX.length == 0 )return null;
			if( adNewX != null )
			{
				iN = adNewX.length;
			}else
			{
				iN = adX.length;
			}
			adSrtX = new double[ adX.length ];
			adSrtY = new double[ adX.length ];
			adSmoothData = new double [ iN ];
			adRobustWeights = new double[ adX.length ];
			order = sortInputData( adX , adY , adSrtX , adSrtY , bSrt , bNd );
			adSmoothData2 = localRegressionSrt( adSrtX , adSrtY , adNewX , dSpan , dDelta , iNsteps , 
					  bNd , bSrt , iSmoothType , dCoef , adRobustWeights);
			if(adNewX == null )
			{
				adSmoothData = sortOutputData( adSmoothData2 , order , bSrt );
			}else
			{
				adSmoothData = adSmoothData2;
			}
			double[] adWeightsOut = sortOutputData(adRobustWeights,order,bSrt);
			if( adOutlierWeights != null && iNsteps > 0 )
			{
				for( int k=0;k<Math.min(adOutlierWeights.length,adWeightsOut.length);k++ )adOutlierWeights[k] = adWeightsOut[k];
			}
		
			return adSmoothData;
		}
		/**
		 * Works on x-sorted arrays. adOutlierWeights must be non-null with length adX.length
		 * whenever iNsteps > 0, since it is filled per point and read per window index.
		 */
		private static final double[] localRegressionSrt( double[] adX , double[] adY , double[] adNewX , double dSpan , double dDelta , int iNsteps ,
				  boolean bNd , boolean bSrt , int iSmoothType , double dCoef , double[] adOutlierWeights )
		{
			int i;
			int[] anRegionFlag;
			int[] anUseData;
			double[] adSmoothData = null;
			double[] adNewSmoothData = null;
			double[] adBuf,adBuf2;
			int iWindowWidth;
			double mad;
						
			if( adX.length != adY.length )return null;
			
			if( adNewX != null )
			{
				adBuf = new double[ adNewX.length ]; // smooth hat
				adNewSmoothData = new double[ adNewX.length ];// save over-all results
			}else
			{
				adBuf = new double[ adX.length ];
				adNewSmoothData = new double[ adX.length ];
			}
			int iN = adX.length;
			// Example: span 0.3 with 25 points gives floor(7.5) = 7 points per window; a product
			// under 1 still yields one point.
			iWindowWidth = (int)Math.floor( dSpan * iN );
			iWindowWidth = Math.max( iWindowWidth ,1 );
			
			adSmoothData = new double[ iN ]; // first smooth hat
			adBuf2 = new double[ iN ]; // buffer
			anRegionFlag = new int[ iN ]; 
			anUseData = new int[ iN ];//control the using state of data
			
			// Flags matter only when fitting at the data points; setFlag then marks near
			// neighbours to skip.
			if( adNewX != null )
			{
				for( i=0;i<iN;i++)
				{
					anRegionFlag[i] = 1;
				}
			}else
			{
				anRegionFlag = setFlag( adX , dDelta );//if some points near by we need not calculat
			}
			
			/* ---------------------------------------------------------begin main loopiNsteps > 0-------------------------------------*/
			if( iNsteps > 0 )//here begin robust proecdure
			{
				// Robust passes fit every point, so the delta skipping set up above is not used in
				// this branch.
				for( i = 0;i<iN;i++ )
				{
					anUseData[i] = 1;
				}
				adSmoothData = mainLoop2( adX , adY , null , null , anUseData , iWindowWidth , iSmoothType);
				
				for(int j = 0; j < iNsteps ;j ++ )
				{
					
					// Each pass takes the residual MAD from the previous fit, turns residuals into
					// bisquare weights with cutoff dCoef * MAD, then refits with tricube times
					// those weights.
					mad = medianAbsDev( adY , adSmoothData );
					for( i=0 ;i < adOutlierWeights.length;i++)
					{
						adOutlierWeights[i] = robustWeights(adY[i]-adSmoothData[i],mad,dCoef);
					}
					adSmoothData = mainLoop2( adX , adY , null , adOutlierWeights , anUseData , iWindowWidth , iSmoothType );
				}
				if( adNewX == null )
				{
					for( i=0;i<adNewSmoothData.length ; i++)
					{
						adNewSmoothData[i] = adSmoothData[ i ];
					}
				}
				else
				{
					// New points are fitted against the robust smooth curve rather than the raw y,
					// weighted by the last pass's weights.
					adNewSmoothData = mainLoop2( adX , adSmoothData , adNewX , adOutlierWeights  , anRegionFlag ,  iWindowWidth , iSmoothType ); 
				}
				
				/* ---------------------------------------------------------end main loop2 iNsteps > 0-------------------------------------*/
				/* ---------------------------------------------------------begin main loop2 else-------------------------------------*/
			}else
			{
				// Plain pass: with adNewX null, only flagged points get a fit and completion fills
				// the rest.
				adNewSmoothData = mainLoop2( adX , adY , adNewX , null , anRegionFlag , iWindowWidth , iSmoothType );
			}
			/* ---------------------------------------------------------end main loop2 else-------------------------------------*/

			return adNewSmoothData;
			

		}

		/* -----------------------------------------------------------mainLoop2 function-------------------------------------------*/
		private static final double[] mainLoop2( double[] adX , double[] adY , double[] adNewX , double[] adWeights , int[] anRegionFlag , 
			   int iWindowWidth , int iSmoothType )
		{
			// Returns one value per point of adNewX, or per point of adX when adNewX is null; in
			// that case unflagged slots stay zero until completion overwrites them.
			int i;
			int iN;
			double[] adNewSmoothData;
			double[] adX2;
			
			if(adNewX == null )
			{
				iN = adX.length;
			}else
			{
				iN = adNewX.length;
			}
			adNewSmoothData = new double[ iN ];
			adX2 = new double[ iN ];
			
			for( i=0 ; i < iN ;i++ )
			{
				if( adNewX == null )
				{
					adX2[i] = adX[i];
				}else
				{
					adX2[i] = adNewX[i];
				}
				
				if( adNewX != null || (adNewX == null && anRegionFlag[i] == 1) )
				{
					
				
					adNewSmoothData[i] = evaluate( adX2[i] , adX , adY , adWeights ,iWindowWidth , iSmoothType );
				}
			}
			
			// completion needs anRegionFlag, which lines up with the data only when fitting at the
			// data points.
			if( adNewX == null )
			{
				adNewSmoothData = completion( adX , adNewSmoothData , 
						  anRegionFlag,  iSmoothType );
			}
				
			return adNewSmoothData;
		}
		/* -----------------------------------------------------------interval_start function-------------------------------------------*/
		// binary search for the start of the window of iWindowWidth points nearest to dX
		private static final int intervalStart(double dX,int iWindowWidth, int n, double[] x) {
			  // Moves right while the point just past the window is closer to dX than the window's
			  // first point, left while the point just before is closer than its last. The step
			  // halves but never drops below 1, so the loop ends only when neither move applies.
			  // Example x = 0..9, width 3, dX = 5: start goes 0, 7, 3, 5, 4 and returns 4, window
			  // {4,5,6}. Width equal to n skips the loop and gives 0.
			  int start = 0, iStep;

			  for (iStep = n - iWindowWidth; iStep > 0; iStep = (iStep + 1) / 2) {
			    if ((start+iWindowWidth) < n && 2.0 * dX - x[start] > x[start+iWindowWidth]) {
			      start += iStep;          /* shift the data window right */

			      if ((start+iWindowWidth) > n)
				start = n - iWindowWidth;
			    }
			    else if (start > 0 && 2.0 * dX - x[start-1] < x[start+iWindowWidth-1]) {
			      start -= iStep;          /* shift the data window left */

			      if (start < 0)
				start = 0;
			    }
			    else iStep = 0;
			  }
			  return Math.max(start, 0);
			}
		/* -----------------------------------------------------------end intervalStart function------------------------------------------*/

		/* -----------------------------------------------------------evaluate function------------------------------------------*/
		private static final double evaluate( double dX , double[] adX , double[] adY , double[] adWeights , int iWindowWidth ,
				int iSmoothType )
		{
			// Fits one local model at dX over the window chosen by intervalStart and returns its
			// value at dX; iWindowWidth must not exceed adX.length or window indices run past the
			// array.
			int i,iIntervalStart;
			double dAve;
			double maxd;
			double[] adWeightsBuf;
			double[] adXSect;
			double[] adYSect;
			double[] adCoef;
			double x;
			int iMinR,iMaxR;
			
			adWeightsBuf = new double[ iWindowWidth ];
			adXSect = new double[ iWindowWidth ];
			adYSect = new double[ iWindowWidth ];
			
			iIntervalStart = intervalStart( dX , iWindowWidth , adX.length , adX );
			
			iMinR = iIntervalStart;
			if( iMinR > adX.length - 1 )iMinR = adX.length - 1;
			iMaxR = iIntervalStart + iWindowWidth - 1;
			if( iMaxR < 0 )iMaxR = 0;
			
			// The bandwidth is the distance to the farther window end, so that end gets tricube
			// weight zero and nearer points weigh more.
			maxd = Math.max(dX-adX[iMinR],adX[iMaxR]-dX);
			
			
			for( i=0;i<iWindowWidth;i++ )
			{
				adXSect[i] = adX[iIntervalStart+i];
				adYSect[i] = adY[iIntervalStart+i];
				adWeightsBuf[i] = tricube( dX , adX[iIntervalStart+i] , maxd );
				if( adWeights != null )
				{
					// Robustness weights multiply the distance weights, so a zero weight drops
					// that point from this fit.
					adWeightsBuf[i] = adWeightsBuf[i] * adWeights[iIntervalStart+i];
				}
			}
			if( iSmoothType == 1 )
			{
				// If every x in the window is equal the slope denominator is zero, so the mean of
				// y is used instead.
				dAve = MathFun.min(adXSect);
				if(dAve == MathFun.max(adXSect))
				{
					x = MathFun.mean(adYSect);
				}else
				{
					adCoef = linearWeightedRegression( adXSect , adYSect , adWeightsBuf );
					x = getSmoothValue( dX , adCoef[0] , adCoef[1] );
				}
			}else
			{
				adCoef = quadricWeightedRegression( adXSect , adYSect , adWeightsBuf );
				// A length-one result signals a singular system; the mean of y is used then.
				if( adCoef.length == 3 )
				{
					// Coefficients arrive as x², x, constant, so passing them reversed evaluates
					// adCoef[0]·x² + adCoef[1]·x + adCoef[2].
					x = getSmoothValue2( dX , adCoef[2] , adCoef[1] , adCoef[0] );
				}else
				{
					x = MathFun.mean(adYSect);
				}
			}
				
			
			return x;
		}
		/* -----------------------------------------------------------end evaluate function------------------------------------------*/

		private static final double square( double dX )
		{
			return dX * dX;
		}
		/* -----------------------------------------------------------bisquare function------------------------------------------*/
		private static final double bisquare( double dX , double dH )
		{
			double x;
			if( dX < dH )
			{
				x = square( 1 - square( dX / dH ) );
			}else
				x = 0;
			return x;
		}
		/* -----------------------------------------------------------robustify function------------------------------------------*/
		private static final double[] robustify( double[] adX , double[] adY , double[] adRobustWeights , int iWindowWidth , int iSmoothType )
		{
			int i,n;
			double[] adResidual;
			double s,sumw;
			double[] adWeightsBuf;
			
			n = adX.length;
			s = Double.MAX_VALUE;
			adResidual = new double[ n ];
			adWeightsBuf = new double[ n ];
			for( i=0;i<n;i++ )
			{
			   if( adRobustWeights != null )
			   {
				   adWeightsBuf[i] = adRobustWeights[i];
			   }
			   else
				   adWeightsBuf[i] = 1;
			}
			
			sumw = 0;
			
			for( i=0;i<n;i++ )
			{
				adResidual[i] = evaluate( adX[i] , adX , adY , adWeightsBuf , iWindowWidth , iSmoothType );
				adResidual[i] = Math.abs(adResidual[i] - adY[i]);
			}
			s = 6 * MathFun.median( adResidual , true );
			
			for(i=0;i<n;i++)
			{
				if( adResidual[i] != Double.MAX_VALUE )
				{
					adResidual[i] = bisquare( adResidual[i] , s );
					sumw = sumw + adResidual[i];
				}else
				{
					adResidual[i] = 0;
				}
			}
			if( sumw == 0 )return null;
			
			for(i=0;i<n;i++)
			{
				adResidual[i] = adResidual[i]*n / sumw;
				if( adRobustWeights != null )
				{
					adResidual[i] = adResidual[i] * adRobustWeights[ i ];
				}
				adWeightsBuf[i] = adResidual[i];
			}
			
			return adWeightsBuf;
			
		}
		/* -----------------------------------------------------------setFlag function------------------------------------------*/
		private static final int[] setFlag( double[] adX , double dDelta )
		{
			// Each point still flagged 1 is an anchor; following points less than dDelta beyond it
			// get 0. The inner loop stops before the final index, so the last point always stays
			// 1. Example x {0, 0.1, 0.2, 1.0, 1.05, 2} with dDelta 0.5 gives {1,0,0,1,0,1}.
			int i,iLast,j;
			int n;
			int[] anRegionFlag;
			double dX1;
			
			
			
			
			n = adX.length;
			anRegionFlag = new int[n];
			
			for(i=0;i<n;i++)
			{
				anRegionFlag[i] = 1;
			}
			iLast = 0;
			while( iLast < n-1 )
			{
				if( anRegionFlag[iLast] == 1 )
				{
					dX1 = adX[ iLast ];
					for( j = iLast+1;j< n-1;j++)
					{
						if( adX[j] - dX1 < dDelta )
						{
							anRegionFlag[j] = 0;
						}else break;
					}
				}
				iLast++;
			}
			return anRegionFlag;
		}
		/* -----------------------------------------------------------end setFlag function------------------------------------------*/
		/* -----------------------------------------------------------completion function------------------------------------------*/
		private static final double[] completion( double[] adX , double[] adSmoothData,int[] anRegionFlag , int iSmoothType )
		{
			// Copies fitted values at flag-1 points and fills each run of flag-0 points by
			// interpolating between the flag-1 neighbours on either side; iLast is the run's first
			// index and iMaxIndex its last. For flags {1,0,0,1,0,1}, indices 1–2 come from the
			// line through points 0 and 3, and index 4 from points 3 and 5.
			int i,j,iLast,iMaxIndex;
			double[] adSmoothedData;
			
			iLast = 0;
			iMaxIndex = 0;

			adSmoothedData = new double[ adSmoothData.length ];
			for( i=0;i < adSmoothData.length -1;i++)
			{
				if( iLast <= iMaxIndex )
				{
					adSmoothedData[i] = adSmoothData[i];
				}
				if( iLast <= iMaxIndex && anRegionFlag[i] == 1 && anRegionFlag[i+1] == 0 )
				{
					iLast = i + 1;
				}
				if( iLast > iMaxIndex && anRegionFlag[i] == 0 && anRegionFlag[i+1] == 1  )
				{
					iMaxIndex = i;
					for( j = iLast;j <= iMaxIndex ; j++)
					{
						if( iSmoothType == 1 )
						{
							adSmoothedData[j] = 
							linearInterpolation( adX[iLast-1] , adSmoothData[iLast-1],adX[iMaxIndex+1] , adSmoothData[iMaxIndex+1],adX[j]);
						}else
						{
							adSmoothedData[j] = 
								quadricInterpolation( adX[iLast-1] , adSmoothData[iLast-1],adX[iMaxIndex+1] , adSmoothData[iMaxIndex+1],adX[j]);
						}
					}
					
				}
			}
			// The loop stops one short and setFlag keeps the last point flagged, so its fitted
			// value is copied directly.
			adSmoothedData[ adSmoothedData.length -1 ] = adSmoothData[ adSmoothData.length -1 ];
			return adSmoothedData;
		}
		/*-------------------------------------------------------------end completion function------------------------------------------*/
		private static final double linearInterpolation( double x1 , double y1 , double x2 , double y2 ,
										   double x)
		{
			// Straight line through (x1,y1) and (x2,y2) read at x; equal x1 and x2 give the mean
			// of y1 and y2 instead of dividing by zero. Example (0,1), (2,5) at x = 1 gives 3.
			double y;
			double slope,intercept;
			if(x1 != x2 )
			{
				slope = (y2 - y1 )/(x2 - x1);
				intercept = y1 - slope * x1;
				y = slope * x + intercept;
			}else
				y = (y1+y2)/2;
			return y;
		}
		private static final double quadricInterpolation( double x1 , double y1 , double x2 , double y2 ,
															   double x)
		{
			// Computes the same straight-line formula as linearInterpolation.
			double y;
			double slope,intercept;
			if(x1 != x2 )
			{
				slope = (y2 - y1 )/(x2 - x1);
				intercept = y1 - slope * x1;
				y = slope * x + intercept;
			}else
				y = (y1+y2)/2;
			return y;
		}

		/*-------------------------------------------------------------begin tricube function------------------------------------------*/
		private static final double tricube( double x0 , double x , double dH )
		{
			// (1 − |d/h|³)³: 1 at distance 0, 0 at distance h; distance h/2 gives 0.875³ ≈ 0.67.
			double w = Math.abs((x0 - x )/dH );
			w = 1 - w * w * w;
			w = w * w * w;
			return w;
		}
		
		/*----begin linearWeightedRegression function: weighted least-squares straight line fit----*/
		private static final double[] linearWeightedRegression( double[] adX , double[] adY, double[] adW )
		{
			// Closed-form weighted least squares: slope = (Σw·Σwxy − Σwx·Σwy)/(Σw·Σwxx − (Σwx)²),
			// intercept = (Σwy − slope·Σwx)/Σw; returns {slope, intercept}. Example with unit
			// weights and points (0,1), (1,3), (2,5): a1 = 39 − 27 = 12, a2 = 15 − 9 = 6, slope 2,
			// intercept (9 − 6)/3 = 1.
			int i;
			int n = adX.length;
			double sumw,sumx,sumy,sumxy,sumxx;
			double a1,a2,a3;
			
			sumw = 0;
			sumx = 0;
			sumy = 0;
			sumxy = 0;
			sumxx = 0;
	
			for( i=0;i < n ;i++)
			{
				sumw += adW[i];
				sumxy += adW[i] * adX[i] * adY[i];
				sumx += adW[i] * adX[i];
				sumy += adW[i] * adY[i];
				sumxx += adW[i] * adX[i]*adX[i];
			}
			
			a1 = sumw * sumxy - sumx * sumy;
			a2 = sumw * sumxx - sumx*sumx;
			a3 = sumy - sumx*(a1/a2);
			double[] adB = new double[2];
			adB[0] = a1/a2;// a
			adB[1] = a3/sumw;//b
			return adB;
		}
		/*-------------------------------------------------------------end linearWeightedRegression function------------------------------------------*/
		
		private static final double[] quadricWeightedRegression(double[] adX , double[] adY, double[] adW)
		{
			// Builds the weighted normal equations for y = a + b·x + c·x² and solves them by
			// Cramer's rule with det3; returns {c, b, a}, or {NaN} when the determinant is exactly
			// zero.
			int i;
			double dSum0,dSum1,dSum2,dSum3,dSum4;
			double dSumy0,dSumy1,dSumy2;
			double dCoef0,dCoef1,dCoef2,dDet,dDeta1,dDeta2;
			
			dSum0 = 0;
			dSum1 = 0;
			dSum2 = 0;
			dSum3 = 0;
			dSum4 = 0;
			dSumy0 = 0;
			dSumy1 = 0;
			dSumy2 = 0;
			
			for(i=0;i<adX.length;i++)
			{
				dSum0 = dSum0 + adW[i];
				dSum1 = dSum1 + adW[i]*adX[i];
				dSum2 = dSum2 + adW[i]*adX[i]*adX[i];
				dSum3 = dSum3 + adW[i]*adX[i]*adX[i]*adX[i];
				dSum4 = dSum4 + adW[i]*adX[i]*adX[i]*adX[i]*adX[i];
				dSumy0 = dSumy0 + adW[i]*adY[i];
				dSumy1 = dSumy1 + adW[i]*adX[i]*adY[i];
				dSumy2 = dSumy2 + adW[i]*adX[i]*adX[i]*adY[i];
			}
			dDet = det3(dSum0,dSum1,dSum2,dSum1,dSum2,dSum3,dSum2,dSum3,dSum4);
			if( dDet == 0 )
			{
				double[] adCoef = new double[1];
				adCoef[0] = Double.NaN;
				return adCoef;
			}
			double[] adCoef = new double[3];
			dDeta1 = det3(dSumy0,dSum1,dSum2,dSumy1,dSum2,dSum3,dSumy2,dSum3,dSum4);
			dDeta2 = det3(dSum0,dSumy0,dSum2,dSum1,dSumy1,dSum3,dSum2,dSumy2,dSum4);
			// Replacing the third column by the y sums gives the x² coefficient; the first- and
			// second-column replacements above give the constant and linear terms.
			dCoef0 = det3(dSum0,dSum1,dSumy0,dSum1,dSum2,dSumy1,dSum2,dSum3,dSumy2)/dDet;
			dCoef1 = dDeta2/dDet;
			dCoef2 = dDeta1/dDet;
			adCoef[0] = dCoef0;
			adCoef[1] = dCoef1;
			adCoef[2] = dCoef2;
			return adCoef;
		}
		
		private static final double det3( double a11,double a12,double a13,double a21,double a22,double a23,
										  double a31,double a32,double a33 )
		{
			// Determinant of the row-major 3×3 matrix by Sarrus' rule.
			return a11 * a22*a33 + a21*a32*a13+a31*a12*a23-a13*a22*a31-a23*a32*a11-a33*a12*a21;
		}

		/**
		 * Takes linearWeightedRegression's order: slope first, then intercept.
		 */
		private static final double getSmoothValue( double dX , double dCoef0 , double dCoef1 )
		{
			return dCoef0 * dX + dCoef1;
		}
		
		private static final double getSmoothValue2( double dX , double dCoef0 , double dCoef1 ,double dCoef2 )
		{
			return dCoef2*dX*dX+dCoef1 * dX + dCoef0;
		}
		
		
		/*-------------------------------------------------------------begin medianAbsDev function------------------------------------------*/
		private static final double medianAbsDev( double[] adY1 , double[] adY2 )
		{
			// Median of |adY1[i] − adY2[i]| over adY1's length, so adY2 must be at least as long;
			// with a fit as adY2 this is the scale robustWeights uses.
			int i,n;
			double[] adY;
			n = adY1.length;
			adY = new double[n];
			for(i=0;i<n;i++)
			{
				adY[i] = Math.abs(adY1[i]-adY2[i]);
			}
			return MathFun.median(adY, true);
		}
		/*-------------------------------------------------------------end medianAbsDev function------------------------------------------*/
		
		
		
		/*-------------------------------------------------------------begin robustWeights function------------------------------------------*/
		private static final double robustWeights( double dR, double dMad , double dBiWeightSize )
		{
			// Bisquare weight with cutoff h = dBiWeightSize·dMad: |r| ≤ 0.001h gives 1, |r| >
			// 0.999h gives 0, and between the weight is (1 − (r/h)²)². Example coefficient 6 and
			// MAD 1 give h = 6, and r = 3 gives 0.75² = 0.5625. With MAD zero only exactly zero
			// residuals keep weight 1.
			double h = dBiWeightSize * dMad;
			double r0 = 0.001 * h;
			double r1 = 0.999 * h;
			double absr = Math.abs(dR);
			double w;
			if(absr <= r0)
			{
				w = 1.000;
			}else if(absr <= r1)
			{
				w = 1 - square(dR/h);
				w = square(w);
			}else 
				w = 0;
			return w;
		}
		/*-------------------------------------------------------------end robustWeights function------------------------------------------*/
	}
