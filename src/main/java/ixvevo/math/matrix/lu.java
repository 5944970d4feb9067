package ixvevo.math.matrix;

/**
 * LU decomposition with partial pivoting. mU is upper triangular, mP is the row permutation, and
 * mL holds L with its rows in the original order; mP·mL is the unit lower factor.
 */
public	class	lu	{

	//	result data arrays
	public Matrix mL		;
	public Matrix mP		;
	public Matrix mU		;

//	El proceso de la descomposicion LU
	/** Initialize the decomposition of a matrix A (works on a copy of A's data when overwrite is true) */
	public	lu(Matrix A, boolean overwrite)	{

		// With overwrite true the elimination runs on a copy; with false it rewrites A.matr in
		// place.
		double[][] mA	=	new double[A.m][A.n];
		
		if( overwrite ) {
		
			for(int i = 0; i < A.m; ++i)
				for(int j = 0; j < A.n; ++j)	mA[i][j] = A.matr[i][j];
		
		}
		else
			mA	= A.matr;
		
		int	nNumRows	=	mA.length;
		int	nNumCols	=	mA[0].length;
		
		// pivv holds 1-based row numbers. With a single row or column the constructor returns
		// before any factor is built, leaving mL, mP and mU null.
		int[] pivv	=	new int[nNumRows];
		
		// nothing is decomposed for a single row or column
		if( Math.min(nNumRows, nNumCols) <= 1 ) return;
		
		// initializze
		for(int j = 0; j < nNumRows; j++) pivv[j] = j + 1;	/// fortran base!

	
		// .......... Let max row dimension be M and the column dimension be N
		// main loop for eliminations
		for(int k = 1; k <= Math.min(nNumRows - 1, nNumCols); ++k) {	// fortran base!

			int kp 	= k;
			double dummax = Math.abs(mA[k - 1][k - 1]);

			for(int i = k + 1; i <= nNumRows; ++i) {	// fortran base!
				
                 if(Math.abs(mA[i - 1][k - 1]) > dummax) {
                  dummax	=	Math.abs(mA[i - 1][k - 1]);
                  kp	=	i;
                 }
             }
			if (kp != k)	{
				
				double dum 	= 0.0	;
				int	temp	=	0;
				
				// pivot row was found; swap rows
                for(int j = 1; j <= nNumCols; j++)	{		// fortran base!
				
                	dum	=	mA[kp - 1][j - 1];		// fortran base!
                	mA[kp - 1][j - 1]	=	mA[k - 1][j - 1];	// fortran base!
					mA[k - 1][j - 1]	=	dum;				// fortran base!
					
				}
                        
				// modify pivv
				temp	=	pivv[k - 1];					// fortran base!
				pivv[k - 1]	=	pivv[kp - 1];			// fortran base!
				pivv[kp - 1]	=	temp;					// fortran base!
			
			}// end if (kp != k)

			double mdPvtMx	=	mA[k - 1][k - 1];		// fortran base!
			if (mdPvtMx != 0.0) { // elimination is skipped for a zero pivot
				
				// The multipliers are stored below the diagonal of mA and U is built on and above
				// it, so both factors share one array.
				for(int i = k + 1; i <= nNumRows; ++i) // fortran base!
					mA[i - 1][k - 1] /= mdPvtMx;
				
				for(int j = k + 1; j <= nNumCols; ++j)	{
				
					for(int i = k + 1; i <= nNumRows; ++i) // fortran base!
						mA[i - 1][j - 1] -= mA[i -1][k - 1] * mA[k - 1][j - 1];
					
				}
			}
	
	} // end of main swapping	{}
	
	// ........ Begin constuction of permutation, lower, and upper matrices P, L, U
	
	mP	=	new Matrix(nNumRows, nNumRows, 0.0);
	
	// lower and upper matrices depend on M and N dims
	if(nNumRows <= nNumCols)	{
		mL	=	new Matrix(nNumRows, nNumRows,0.0);
		mU	=	new Matrix(nNumRows, nNumCols,0.0);
	}
	else	{
		mL	=	new Matrix(nNumRows, nNumCols,0.0);
		mU	=	new Matrix(nNumCols, nNumCols,0.0);

	}

	// Row k-1 of mP has its 1 in column pivv[k-1]-1, so row k-1 of mP·X is row pivv[k-1]-1 of X.
	for(int k = 1; k <= nNumRows; ++k) {	// fortran base!
	
		mP.matr[k - 1][pivv[k - 1] - 1]	=	1.0;	// fortran base!
		for(int j = 1; j <= nNumCols; j++)	{ // fortran base!
		
			if( k > j)	{ // below diagonal
			
				// L entries are written to the original row pivv[k-1]-1, which is why callers
				// multiply mL by mP.
				mL.matr[pivv[k - 1] - 1][j - 1]	=	mA[k - 1][j - 1]; // fortran base!
			
			}
			if( k == j)	{ // on diagonal
				
				mL.matr[pivv[k - 1] - 1][j - 1]	=	1.0;	 // fortran base!
				mU.matr[k - 1][j - 1]	=	mA[k - 1][j - 1]; // fortran base!
			
			}
			if( k < j)	{ // above diagonal
				
				mU.matr[k - 1][j - 1]	=	mA[k - 1][j - 1]; // fortran base!
			
			}
		}
	
	}

	} // done with public lu constructor
}
