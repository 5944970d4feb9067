package ixvevo.math.stats;

import java.util.Random;

import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Distributions;

public class Tests 
{
	/**
	 * Overwritten by every RanksSamples call and read by the normal approximation in
	 * statMannWhitney, so ranking must run first.
	 */
	private static double mSIGMA_U = 0.0;

	/**
	 * Side-effect flags set by nr_betacf and nr_betai; callers read them right after the call.
	 */
	public static boolean okBetaCF = false;
	public static boolean okBetaI  = false;

	final static double gammln_cof[] = 	{ 76.18009173, -86.50532033, 24.01409822, -1.231739516, 0.00120858003, -5.36382E-6};
	
	/***************************************************************************/
	/* 
	 *  Mann-Whitney U
	 *  Wilcoxon Rank-Sum Test 
	 *  Param:
	 *  rvalues - response variable measurements
	 *  fvalues - categorical factor
	 *  fvalues_possible - list of categorical values available (currently only 2 allowed)
	 */
	public static final double testMannWhitney(double[] rvalues, int[] fvalues, int[] fvalues_possible)
	{
		double rv = 0.0;
		double t1 = 0.0;
		double t2 = 0.0;
		
		// Only two groups are accepted; -1.0 is the error result throughout this class.
		if(fvalues_possible.length != 2)
			return -1.0;
		//--------
		int[] header = null;
		header = tryData(rvalues,fvalues,fvalues_possible);
		if(header[0] == 1)
			return -1.0;
	
		// tryData orders groups by ascending size, so gn1 is the smaller group and its values come
		// first in data.
		int gn1 = header[2];
		int gn2 = header[4];
		double[] data = setData(rvalues, fvalues, fvalues_possible, header);
	
		double[] ranks = RanksSamples(data, gn1, gn2);
		for(int i=0; i<gn1; i++)
		{
			t1 = t1 + ranks[i];
			// t2 ends as gn1(gn1+1)/2, the smallest possible rank sum, so rv is the U statistic;
			// gn1 = 3 gives t2 = 6.
			t2 = t2 + (i+1);
		}
		 
		rv = t1 - t2;
		
		for(int i=0;i<rvalues.length;i++)
			System.out.print(rvalues[i]+" ");	
		System.out.println(" ");
	
		for(int i=0;i<data.length;i++)
			System.out.print(data[i]+" ");	
		System.out.println(" ");
	
		for(int i=0;i<ranks.length;i++)
			System.out.print(ranks[i]+" ");	
		System.out.println(" ");
	
		return rv;
	}
	
	/**
	 * 
	 * @param rvalues
	 * @param fvalues
	 * @param fvalues_possible
	 * @return
	 */
	public static final double statMannWhitney(double[] rvalues, int[] fvalues, int[] fvalues_possible)
	{
		double rv = 0.0;
		double t1 = 0.0;
		
		if(fvalues_possible.length != 2)
			return -1.0;
		//--------
		int[] header = null;
		header = tryData(rvalues,fvalues,fvalues_possible);
		if(header[0] == 1)
			return -1.0;
	
		int gn1 = header[2];
		int gn2 = header[4];
		double[] data = setData(rvalues, fvalues, fvalues_possible, header);
	
		double[] ranks = RanksSamples(data, gn1, gn2);
	
		for(int i=0; i<gn1; i++)
			t1 = t1 + ranks[i];
	
		// Exact permutation p-value for small samples; 15 values give at most C(15,7) = 6435
		// combinations.
		if(ranks.length <= 15)
		{
			double mleft=0.0, mright=0.0;
		
			int[][] combinations = combinations(ranks.length, gn1);
		
			for(int i=0; i<combinations.length; i++)
			{
				double tsum = 0.0;
				for(int j=0; j<gn1; j++)
					tsum += ranks[combinations[i][j]];
				if(tsum >= t1)
					mright++;
				// Ties count toward both tails.
				if(tsum <= t1)
					mleft++;
			}	
			mleft /= combinations.length;
			mright /= combinations.length;
			// Two-sided: double the smaller tail, capped at 1.
			rv = 2.0 * Math.min(mleft,mright);
			rv = Math.min(rv, 1.0);
			
		}
		else			
		{
			double mleft=0.0, mright=0.0;

			// Centres the rank sum on its null mean gn1(N+1)/2, then shifts 0.5 toward zero for
			// continuity.
			double Ustat = t1-0.5*gn1*(gn1+gn2+1.0);
			Ustat = Ustat-0.5*Math.signum(Ustat);
			Ustat = Ustat/mSIGMA_U;
			rv = 2.0 * Distributions.normCDF(-Math.abs(Ustat));
		}
	
		return rv;
	}	
	
	/***************************************************************************/
	/* Kruskal-Wallis
	 * rvalues - response variable measurements
	 * fvalues - categorical factor
	 * fvalues_possible - list of categorical values available
	*/
	public static final double testKruskalWallis(double[] rvalues, int[] fvalues, int[] fvalues_possible)
	{
		double rv = 0.0;
		
		int[] groupsN = null;
	
		int K = fvalues_possible.length;
		if(K < 2)
			return -1.0;
	
		//header = [errorFlag,Value1,N1,Value2,N2,etc]
		groupsN = new int[K];
		int[] header = tryData(rvalues,fvalues,fvalues_possible);
		if(header[0] == 1)
			return -1.0;
	
		int N = 0;
		for(int i=0; i<groupsN.length; i++)
		{
			// Group sizes sit at header positions 2, 4, 6, ..., in ascending size order.
			groupsN[i] = header[2+2*i];
			N += groupsN[i];
		}
	
		double[] data = setData(rvalues, fvalues, fvalues_possible, header);
	
		// The size arguments only affect mSIGMA_U; the ranks do not depend on them.
		double[] ranks = RanksSamples(data,groupsN[0],groupsN[1]);
		
		double R_i = 0.0;
		double R_sum = 0.0;
		double A_2 = 0.0;
		int nmin = 0;
		int nmax = 0;
	
		// setData stores each group contiguously in header order, so each group's ranks form one
		// slice.
		for(int i=0; i<groupsN.length; i++)
		{
			nmin = nmax;
			nmax += groupsN[i];
			R_i = 0.0;
			for(int j=nmin; j<nmax; j++)
			{
				R_i += ranks[j];
			}
			R_sum += R_i;
			A_2 += R_i * R_i / groupsN[i];
		}
		
		// Since R_sum = N(N+1)/2, this equals 12/(N(N+1)) * sum(R_i^2/n_i) - 3(N+1).
		rv = (A_2 - R_sum*R_sum/N) / (N*(N+1)/12.0);
	
		return rv;
	}

	public static final double statKruskalWallis(double[] rvalues, int[] fvalues, int[] fvalues_possible) 
	{
		double rv = -1.0;
	
		double test = testKruskalWallis(rvalues,fvalues,fvalues_possible);
	
		if(test == -1.0)
			return rv;
		else
			 rv = 1.0 - Distributions.chi2CDF(test,fvalues_possible.length-1);
	
		return rv;
	}
	
	
	/* Wilcoxon nonparametric test for paired observations
	 *  
	 */
	public static final double testWilcoxonPaired(double[] rvalues, int[][] rvalues_paired_index)
	{
		double rv = 0.0;
	
		//--------
		if(tryDataPaired(rvalues, rvalues_paired_index) == 1)
			return -1.0;

		//-----------
		double[][] data = setDataPaired(rvalues, rvalues_paired_index);

		//---------
		double[] ranks = RanksSamples(data[0], 2, 2);
		
		// Signed-rank sum: each rank takes the sign of its difference.
		for(int i=0; i<ranks.length; i++)
		{
			if(data[1][i] < 0.0)
				rv = rv - ranks[i];
			if(data[1][i] > 0.0)
				rv = rv + ranks[i];
		}
	
		return rv;
	}
	
	
	public static final double statWilcoxonPaired(double[] rvalues, int[][] rvalues_paired_index)
	{
		double rv = -1.0;
		double test_nd = 0.0;
		double test = testWilcoxonPaired(rvalues, rvalues_paired_index);
		//-----------
		if(test == -1.0)
			return rv;
	
		test_nd = Math.abs(test);
	
		//-------
		int Npairs = rvalues_paired_index[0].length;
		int N = Npairs;
		// Zero differences are dropped, matching setDataPaired.
		for(int i=0; i<Npairs; i++)
		{
			if(rvalues[rvalues_paired_index[0][i]] - rvalues[rvalues_paired_index[1][i]] == 0)
				N--;
		}

		if(N < 15)
		{
			double mleft=0.0, mright=0.0;
			// Every sign assignment of ranks 1..N; N < 15 keeps it at most 16384 rows.
			int[][] combinations = variations(N);
			for(int i=0; i<combinations.length; i++)
			{
				double modifier = 0.0;
				for(int j=0; j<N; j++)
				{
					if(combinations[i][j] == 0)
						modifier -= j+1;
					if(combinations[i][j] == 1)
						modifier += j+1;
				}
	
				if(test_nd > modifier)
					mright++;
			
				if(test_nd <= modifier)
					mleft++;
			}
	
			mleft /= combinations.length;
			mright /= combinations.length;
			rv = 2.0 * Math.min(mleft,mright);
			rv = Math.min(rv, 1.0);
	
		}
		else
		{
			double Ustat = test_nd;
			Ustat = Ustat-0.5*Math.signum(Ustat);
			double mean = 0;
			// N(N+1)(2N+1) is always divisible by 6, so the integer division is exact; N = 15
			// gives 1240.
			double stddev = Math.sqrt( N*(N+1)*(2*N+1) / 6);
			Ustat = (Ustat-mean)/stddev;
			rv = 2.0 * Distributions.normCDF(-Math.abs(Ustat));
			
		}
		
		return rv;
	}
	
	
	public static final double testWilcoxonMedian(double[] rvalues, double median0)
	{
		int n = rvalues.length;
		double rv = 0.0;
		if(n < 1)
			return -1.0;
		if(Double.isNaN(median0))
			return -1.0;
	
		//Setea array con dos grupos, el 1ro con las mediciones y el 2do con median0 en todas sus posiciones.
		int[][] index = new int[2][n];
		double[] rvalues_paired = new double[2*n];
		int error_flag = verifyWilcoxonMedian(rvalues, median0, index, rvalues_paired);
	
		if(error_flag == -1)
			return -1.0;
	
		//--------------
		rv = testWilcoxonPaired(rvalues_paired, index);
	
		return rv;
	}
	
	
	public static final double statWilcoxonMedian(double[] rvalues, double median0)
	{
		int n = rvalues.length;
		double rv = 0.0;
		if(n < 1)
			return -1.0;
		if(Double.isNaN(median0))
			return -1.0;
	
		//Setea array con dos grupos, el 1ro con las mediciones y el 2do con median0 en todas sus posiciones.
		int[][] index = new int[2][n];
		double[] rvalues_paired = new double[2*n];
		int error_flag = verifyWilcoxonMedian(rvalues, median0, index, rvalues_paired);
	
		if(error_flag == -1)
			return -1.0;
	
		//--------------
		rv = statWilcoxonPaired(rvalues_paired, index);
	
		return rv;
	}
	
	/*
	 * All k-element combinations of the indices 0..n-1, in lexicographic order
	 */
	public static int[][] combinations(int n, int k)
	{
		// Invalid arguments yield one zero row, not an empty array.
		if(n < 1 || k < 1 || n < k)
			return new int[1][1];
		
		int[] current = new int[k];
		int[] canAdvance = new int[k];
		double[] denominators = new double[k];
		double[] factors = new double[k];
		
		// number of combinations = product of (n-k+1+i)/(i+1)
		for(int i=0; i<k; i++)
		{
			factors[i] = n - k + 1 + i;
			denominators[i] = i + 1;
			factors[i] /= denominators[i];
		}
		// C(n,k) as a product of ratios, rounded to absorb floating error; n=5, k=2 gives 4 * 2.5
		// = 10.
		int[][] rv = new int[(int)Math.round(product(factors))][k];
		
		for(int i=0; i<k; i++)
		{
			current[i] = i;
			canAdvance[i] = 0;
		}
		// Guarantees the first pass; the loop ends after writing the last combination, when no
		// position can move.
		canAdvance[k-1] = 1;
		
		int row = 0;
		while(sum(canAdvance) > 0)
		{
			for(int j=0; j<k; j++)
				rv[row][j] = current[j];
			
			for(int j=0; j<k-1; j++)
			{
				// A position can move only if a gap separates it from the next one.
				if(current[j+1] - current[j] > 1)
					canAdvance[j] = 1;
				else
					canAdvance[j] = 0;
			}
			if(current[k-1] < n-1)
				canAdvance[k-1] = 1;
			else
				canAdvance[k-1] = 0;
			
			// advance the rightmost position that can still move
			int pos = k-1;
			int done = 0;
			while(done < 1)
			{
				if(canAdvance[pos] == 1)
				{
					done = 1;
					if(pos == k-1)
					{
						current[pos]++;
					}
					else
					{
						current[pos]++;
						// Positions to the right restart consecutively, giving the next
						// combination in lexicographic order.
						for(int j=pos+1; j<k; j++)
							current[j] = current[j-1] + 1;
					}
				}
				if(--pos < 0)
					done = 1;
			}
			row++;
		}
		return rv;
	}
	
	/*
	 * All 2^n vectors of length n with entries 0 or 1
	 */
	public static int[][] variations(int n)
	{
		if(n < 1)
			return new int[1][1];
		
		int count = (int)Math.pow(2.0, n);
		int[][] rv = new int[count][n];
		// Column j alternates blocks of 2^j zeros and ones, so row r holds the bits of r.
		for(int j=n-1; j>=0; j--)
		{
			int blockSize = (int)Math.pow(2.0, j);
			int blocks = count / blockSize / 2;
			int row = 0;
			for(int b=0; b<blocks; b++)
			{
				for(int r=0; r<blockSize; r++)
				{
					rv[row][j] = 0;
					row++;
				}
				for(int r=0; r<blockSize; r++)
				{
					rv[row][j] = 1;
					row++;
				}
			}
		}
		return rv;
	}
		
	/*
	 * Verifica datos que se comparan contra una mediana y arma variables necesarias para usarse en WilcoxonPaired
	 */
	private static final int verifyWilcoxonMedian(double[] rvalues, double median0, int[][] index, double[] rvalues_paired)
	{	
		int n = rvalues.length;
		//-------
		for(int i=0; i<n; i++)
		{
			index[0][i] = i;
			rvalues_paired[i] = rvalues[i];
		}
		for(int i=0; i<n; i++)
		{
			index[1][i] = n + i;
			rvalues_paired[n + i] = median0;
		}
	
		return 0;
	}
	
	
	/*
	 * Verifies gruping vector
	 * [data]  : vector de datos reales, n
	 * [groups]  : vector de categorica de agrupamiento, n
	 * [types] : lista de tipos (ej: tipoA, tipoB), K
	 * Returns header = [errorFlag, type1, N1, type2, N2, ...], ordered by ascending group size
	 */
	private static final int[] tryData(double[] data, int[] groups, int[] types)
	{
		int K = types.length;
		//--------
		int[] header = new int[2*K + 1];
	
		//-------------
		int My[] = new int[K];
	
		//--------State variables------------------
		//if everything is correct, error-flag = 0
		header[0] = 0;
	
		//-------------------------------
		//---Verify unique types---------
		for(int i=0; i<K; i++)
		{
			for(int j=i+1; j<K; j++)
			{
				if(types[i] == types[j])
				{
					// Errors set the flag but filling continues, so the header is always complete.
					header[0] = 1;
				}
			}
			My[i] = 0;
		}
	
		//------------------------------
		//--------Vector sizes---------------
		if(data.length != groups.length)
		{
			header[0] = 1;
		}
	
		//---------------------------------
		//-----Are groups valid?-----------------------
		for(int i=0;i<groups.length; i++)
		{
			for(int j=0;j<K; j++)
			{
				if(groups[i] == types[j])
				{
					My[j]++;
				}
			}
		}
	
		//-----No zeros on groups------------------------------
		int prod = 1;
		// The product is zero when any group is empty.
		for(int i=0; i<K; i++)
			prod *= My[i];
	
		if(prod == 0)
		{
			header[0] = 1;// empty group
		}
	
		//----------------------------
		//------Determina tamaños de las samples ---------------------
		int k = 1;
		// Selection by size; "<=" picks the last of equal sizes, and a used group is set to
		// data.length so it is not picked again.
		for(int j=0; j<K; j++)
		{
			int nmin = data.length;
			int imin = 0;
			for(int i=0; i<K; i++)
			{
				if(My[i] <= nmin)
				{
					nmin = My[i];
					imin = i;
				}
			}
			header[k] = types[imin];
			k++;
			header[k] = My[imin];
			k++;
			My[imin] = data.length;
		}
	
		return header;
	}
	
	
	private static final int tryDataPaired(double[] data, int[][] indexpair)
	{
		// Returns 1 on malformed input, 0 otherwise; data must hold at least 2L values.
		int N = data.length;
		//-------
		if(indexpair.length != 2)
			{
				return 1;
			}
			int L = indexpair[0].length;
			if(L != indexpair[1].length)
			{
				return 1;
			}
		
			if(N < 2*L)
				return 1;
		
			return 0;
	}
	
	
	private static final double[] setData(double[] data, int[] seqtypes, int[] types, int[] header)
	{
		double[] rv = null;
		
		//------------------------
		int K = types.length; 
		int My[] = new int[K];
		int Sy[] = new int[K];
		int iy[] = new int[K];
	
		//-------Fill in necessary----------------------------
		int N = 0;
		int k = 1;
		for(int i=0; i<K; i++)
		{
			iy[i] = header[k];
			k++;
			My[i] = header[k];
			k++;
			N = N + My[i];
			Sy[i] = 0;
		}
	
		//---------------------------------------------------
		rv = new double[N];
		k = 0;
		int i = 0;
		// Copies each group in header order, keeping input order within a group; values matching
		// no listed type are skipped.
		for(int j=0; j<K; j++)
		{
			while(Sy[j] < My[j])
			{
				if(seqtypes[i] == iy[j])
				{
					rv[k] = data[i];
					k++;
					Sy[j]++;
				}
				i++;
			}
			i = 0;
		}
	
		return rv;
	}
	
	
	private static final double[][] setDataPaired(double[] xvalues, int[][] indexpair)
	{
		int N = xvalues.length;
		//-------
		int L = indexpair[0].length;
		int M = L;
		for(int i=0;i<L;i++)
		{
			// Exact zero differences are excluded, so M counts nonzero pairs.
			if(xvalues[indexpair[0][i]] - xvalues[indexpair[1][i]] == 0)
				M--;
		}
		//--------------
		double[][] rv = new double[2][M];
		//--------------
		int j = 0;	
		double d = 0;		
		for(int i=0;i<L;i++)
		{
			d = xvalues[indexpair[0][i]] - xvalues[indexpair[1][i]];
			if(d != 0)
			{
				// Row 0 holds absolute differences, row 1 their signs (+1 or -1).
				rv[0][j] = Math.abs(d);
				rv[1][j] = Math.signum(d);
				j++;
			}
		}
		
		return rv;
	}
	
	
	/*****************************************************************************/
	//helper
	private static double product(double[] xs)
	{
		double rv = 1;
		for(int i=0; i<xs.length; i++)
			rv *= xs[i];
		return rv;
	}
	
	private static int sum(int[] xs)
	{
		int rv = 0;
		for(int i=0; i<xs.length; i++)
			rv += xs[i];
		return rv;
	}
	
	/*
	 * Ranks the samples (ties get the mean rank) and stores the standard deviation of U in mSIGMA_U
	 */
	private static double[] RanksSamples(double[] mux, int gn1, int gn2)
	{
		double[] rv;
		int[] mmxindex;
		int[] mIndexRep;
		double MSIGMA2;//corrección por empates
		
		rv = new double[mux.length];
		mmxindex = new int[mux.length];
		mIndexRep = new int[mux.length];

		MSIGMA2 = 0.0;   

		for(int i=0; i<mux.length; i++)//set reused index flags to off
			mIndexRep[i] = 0;
		//---------------------
		//Calculo de rangos
		for(int i=0;i<mux.length;i++)
		{
			//Check for ties---------------------------------------
			int npos = 0;
			// Rank = 1 + number of strictly smaller values.
			double sumX_i = 1.0;
			if(mIndexRep[i] == 0)
			{
				//Define rangos----------------------------------------
				for(int j=0;j<mux.length;j++)
				{
					if(mux[i] > mux[j])//i>j
						sumX_i += 1;
					if(mux[i] == mux[j])
					{
						if(i<j || i>j)
						{
							//--------
							mmxindex[npos] = j;
							// Later members of a tie group are marked so each group is ranked
							// once.
							mIndexRep[j] = 1;
							npos++;
						}
					}
						
				}

				//--------------
				//calculo de rango promedio para cada rango
				if(npos > 0)
				{
					// Mean rank of the tie group; three values tied from rank 3 give (3+3+2)/2 =
					// 4.
					rv[i] = (sumX_i+sumX_i+npos)/2.0;
				}
				else
					rv[i] = sumX_i;

				//__________________
				//Asigno el rango promedio a los indices repetidos
				for(int k=0; k<npos; k++)
				{
					rv[mmxindex[k]] = rv[i];
				}
				if(npos > 0	) //si hay empates
					MSIGMA2 = MSIGMA2 + (Math.pow(npos+1,3) - (npos+1))/12.0;
			}
		}

		//set sigma
		double n1 = gn1;
		double n2 = gn2;
		double n = n1 + n2;
		double SIGMA = n1*n2/(n*(n-1.0)) * ((Math.pow(n,3.0) - n)/12.0 - MSIGMA2);
		mSIGMA_U = Math.sqrt(SIGMA);

		return rv;
	}
	
	/***************************************************************************/
	/* uses Lanczos approximation                                              */
	/***************************************************************************/
	public static double nr_gammln(double xx)
	{
	   double x,tmp,ser;
	   int j,g=5;

	   // Lanczos series with g = 5 and six coefficients; returns ln Gamma(xx) for positive xx.
	   x=xx-1.0;
	   tmp=x+(g+0.5);
	   tmp=tmp-(x+0.5)*Math.log(tmp);
	   ser=1.0;
	   for (j=0;j<=g;j++)
	   {
		  x+=1.0;
		  ser+=gammln_cof[j]/x;
	   }
	   return -tmp+Math.log(2.50662827465*ser);
	}
	
	public static double nr_betacf(double a,double b,double x)
	{
		 double  qap,qam,qab,em,tem,d;
	     double bz,bm=1.0,bp,bpp;
	     double az=1.0,am=1.0,ap,app,aold;
	     int m,ITMAX = 100;
	     double EPS = 3.0E-7;
	
	     qab = a+b;
	     qap = a+1.0;
	     qam = a-1.0;
	     bz  = 1.0-qab*x/qap;
	     for (m=1; m <= ITMAX; ++m) {
	         em  = (double) m;
	         tem = em+em;
	         d   = em*(b-em)*x/((qam+tem)*(a+tem));
	         ap  = az+d*am;
	         bp  = bz+d*bm;
	         d   = -(a+em)*(qab+em)*x/((qap+tem)*(a+tem));
	         app = ap+d*az;
	         bpp = bp+d*bz;
	         aold= az;
	         am  = ap/bpp;
	         bm  = bp/bpp;
	         az  = app/bpp;
	         bz  = 1.0;
	         // Stops at relative change below EPS; after ITMAX iterations the last estimate is
	         // returned with okBetaCF false.
	         if (Math.abs(az-aold)<(EPS*Math.abs(az))) {
	         	okBetaCF = true;
	         	return az;
	         }
	     }
	     okBetaCF = false;
	     return az;
	}
	
	/* 
	 * This routine returns the incomplete beta function Ix(a; b)
	 */
	public static double nr_betai(double a, double b,double x)
	{
	    double bt, rv;
	
	    // Outside [0,1]: returns 0.0 with okBetaI false.
	    if ((x<0.0) || (x>1.0))
	    {
	    	okBetaI = false;
	    	return 0.0;
	    }
	   	// At the endpoints the prefactor is zero, so the result is exactly 0 or 1.
	   	if (x == 0.0 || x == 1.0)
	   		bt=0.0;
		else
			bt=Math.exp(nr_gammln(a+b)-nr_gammln(a)-nr_gammln(b)+a*Math.log(x)+b*Math.log(1.0-x));
		// Uses I_x(a,b) = 1 - I_{1-x}(b,a) on the side where the continued fraction converges
		// faster.
		if (x < (a+1.0)/(a+b+2.0))
		    rv = bt*nr_betacf(a,b,x)/a;
		else	
		    rv = 1.0-bt*nr_betacf(b,a,1.0-x)/b;
		
		// Returns 0.0 when the continued fraction did not converge.
		if (!okBetaCF)
		{
			okBetaI = false;
			return 0.0;
		}
		
		okBetaI = true;
		return rv;
	}


	/**
	 * Two-sided T-Test for one sample 
	 * @param mean       the sample mean
	 * @param stdev      the sample standard deviation
	 * @param N          sample size
	 * @return           the T test value
	 * */
	public static double oneSampleTTestStat(double mean, double stdev, int N) 
	{
		double rv = Double.NaN;
		if(N < 2 || stdev == 0.0)
			return rv;
		rv = (mean) / (stdev/Math.sqrt(N));
		return rv;
	}
	
	/**
	 * for robustness
	 * @param person_Mean
	 * @param person_SEstimate
	 * @param n
	 * @param delta 
	 * @return
	 */
	public static double oneSampleTTestStat2(double person_Mean, double person_SEstimate, int n, double delta)
	{
		double rv = Double.NaN;
		
		// standard
		if(n < 2 || person_SEstimate == 0.0)
			return rv;
		// A positive delta inflates the standard error and shrinks |t|.
		rv = (person_Mean) / ((person_SEstimate+delta)/Math.sqrt(n));
		return rv;
	}
	
	/**
	 * two-sided t-test for one sample (i.e. 1-sample t-test)
	 * Tests the null hypothesis that the mean of a sample has the 
	 * specified mean, using an estimate for the sample standard 
	 * deviation.
	 * @param person_Mean       the sample mean
	 * @param person_SEstimate  the sample standard deviation
	 * @param n 	            the size of the sample
	 * @return		            the probability value p that the null hypothesis is true,
	 * 				            1.0 if it cannot be computed
	 */
	public static double oneSampleTTest(double person_Mean, double person_SEstimate, int n)
	{
		double stest;	 //the T test value
		double p1;
		
		if(n < 2 || person_SEstimate == 0.0)
			return 1.0;

		stest = (person_Mean) / ((person_SEstimate)/Math.sqrt(n));
		
		double df = n - 1;

		// Two-sided p of Student's t as I_{df/(df+t^2)}(df/2, 1/2); t = 0 gives x = 1 and p = 1.
		p1 = Tests.nr_betai(df/2.0, 1.0/2.0, df/(df + stest*stest));

		if(okBetaI == false || p1 > 1.0)
		{
			p1 = 1.0;
		}

		return p1;
	}
	
	
	/*
	 * Empirical p-value of person_Mean against the means of iter random samples
	 * of n elements drawn from population
	 */
	public static double oneSampleTTestRes(double person_Mean, double person_SEstimate, int n, double[] population, double population_mean, int iter)
	{
		double prob;      //probability value

		double mSum=0.0;
		
		int countEqOrExtreme=0;
		
		// Fixed seed makes repeated calls return the same result.
		Random rand = new Random(123);  
		
		int[] indx1 = new int[n];
		double[] xdata = new double[indx1.length];
		double[] xmeans = new double[iter];
		
		int i,j,k;
		
		//residuales basados en aleatorizacion de datos
		for(i=0; i < iter; i++) 
		{
			for(k=0; k<indx1.length; k++)
			{
				int next = rand.nextInt(population.length);
				boolean repeated = false;
				if(k != 0)
					for(j=0; j < k; j++)
						if(indx1[j] == next)
							repeated = true;
				if(repeated)
					k--;
				else
					indx1[k] = next;
			}
			
			for(k=0; k<indx1.length; k++)
				xdata[k] = population[indx1[k]];
				
			xmeans[i] = MathFun.mean(xdata);
			
			if(!Double.isNaN(xmeans[i]) && !Double.isInfinite(xmeans[i]))
				mSum += xmeans[i];
			else
				System.out.println("aa");
		}
		
		double pmean = mSum / iter;
		double person_means_residual = person_Mean - pmean;
		
		for(i=0; i < iter; i++)
		{
			// Counts random means at least as far from their average as person_Mean, in the same
			// direction.
			if(person_means_residual >= 0 && xmeans[i] - pmean >= person_means_residual || person_means_residual < 0 && xmeans[i] - pmean <= person_means_residual)
				countEqOrExtreme++;
		}
		
		if(countEqOrExtreme != 0)
			prob = countEqOrExtreme/(double)iter;
		else
			prob = 0.0;
		
		return prob;
	}
	
}
