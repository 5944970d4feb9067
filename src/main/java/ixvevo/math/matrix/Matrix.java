package ixvevo.math.matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

/**
 * A dense matrix stored as matr[row][column], with m rows and n columns. The static add, mult, inv
 * and solve methods return a 1x1 zero matrix when the shapes don't fit, rather than throwing.
 */
public final class Matrix {
	/** Number of rows */
	public int	m ;
	/** Number of columns */
    public int	n ;
	
	/* Matrice des valeurs */
	public double[][] matr;
		
	public Matrix(){	
	}

	/** Initialize a matrix with a given size */
	public Matrix(int i, int j)	{
		m	=	i;
		n	=	j;
		matr	=	new double[i][j];
	}

	/** Initialize a matrix with an existing double[][] */
	public Matrix(double[][] d)	{
		m	=	d.length;
		// The column count comes from the first row, so d needs at least one row and every row
		// must be at least that long.
		n	=	d[0].length;
		matr	=	new double[m][n];

		// Values are copied, so later changes to d do not affect this matrix.
		for(int i=0;i<m;i++)
			for(int j=0;j<n;j++)
				matr[i][j]	=	d[i][j];
	}

	/** Constructs a Vector n matrix */
	public Matrix(double[] d)	{
		m	=	d.length;
		n	=	1;
		matr	=	new double[m][n];

		for(int i=0;i<m;i++)	matr[i][0]	=	d[i];
	}

	/** Initialize a matrix with a given size and all values equals   */	
	public Matrix(int i, int j, double val)	{
		m	=	i;
		n	=	j;
		
		matr	=	new double[i][j];
		
		for(int k=0;k<m;k++)
			for(int l=0;l<n;l++)
				matr[k][l] = val;
	}

	public double[][] getData()	{	return	matr;	}


	// Calculates A+B for A and B matrices and stores in C		
	public final static Matrix add(Matrix A, Matrix B) {
		// Mismatched shapes give a 1x1 zero matrix, so callers must check the result size.
		if (A.m != B.m || A.n != B.n)	return new Matrix(1,1);
		else {
		Matrix C = new Matrix(A.m, A.n);
		for (int i = 0; i < A.m; i++)
			for (int j = 0; j < A.n; j++)	C.matr[i][j] = A.matr[i][j] + B.matr[i][j];
		return C;
		}
	}
	
	/** Returns the given vector as diagonal matrice */
	public static Matrix diag(double[] n) {
		
		Matrix m = null;
		
		// Null or empty input returns null rather than an empty matrix.
		if (n == null || n.length == 0) return m;
		
		m = new Matrix(n.length, n.length);
		
		for(int i=0;i<m.m;i++)
			m.setValue(n[i], i, i);
		
		return m;		
	}
	
	/** Returns the given vector as diagonal matrice */
	public static Matrix diag(int[] n) {
		
		Matrix m = null;
		
		if (n == null || n.length == 0) return m;
		
		m = new Matrix(n.length, n.length);
		
		for(int i=0;i<m.m;i++)
			m.setValue(n[i], i, i);
		
		return m;		
	}

	/** Sum of two matrices	*/	
	public Matrix Sum(Matrix b) {
		// The result takes b's shape, so this matrix must have at least b.m rows and b.n columns.
		Matrix m	=	new Matrix(b.m, b.n);

		for(int i=0;i<b.m;i++)
			for(int j=0;j<b.n;j++)
				m.setValue(this.matr[i][j] + b.getValue(i,j), i, j);
				return m;
	}

	/** Difference of two matrices	*/
	public Matrix Diff(Matrix b) {
		Matrix m = new Matrix(b.m, b.n);
		for(int i=0;i<b.m;i++)
			for(int j=0;j<b.n;j++)
				m.setValue(this.matr[i][j] - b.getValue(i,j), i, j);
				return m;	}

	/** Multiplies two matrices */
	public final static Matrix mult(Matrix a, Matrix b) {	
		// Inner dimensions must agree; for example, 2x3 times 3x4 gives 2x4.
		if (a.n != b.m)	return new Matrix(1,1);
		else {
			Matrix m	=	new Matrix(a.m, b.n);
	
			for(int i=0;i<a.m;i++)
				for(int j=0;j<b.n;j++){
					m.matr[i][j]	=	0.;
					for(int k=0;k<a.n;k++)
						m.matr[i][j]	+=	a.matr[i][k] * b.matr[k][j];
				}
			return m;
		}
	}

	/** Multiplies this matrix with another one */
	public Matrix Mult(Matrix b) {	
		// Unlike mult, nothing is checked here: this.n must equal b.m.
		Matrix m	=	new Matrix(this.m, b.n);

		for(int i=0;i<m.m;i++)
			for(int j=0;j<m.n;j++){
				m.matr[i][j]	=	0.;
				for(int k=0;k<this.n;k++)
					m.matr[i][j]	+=	this.matr[i][k] * b.matr[k][j];
			}
		return m;
	}

	/** Multiplies this matrix with a diagonal matrix (column j is scaled by b[j][j]) */
    public Matrix diagMult(Matrix b){
        // Only the diagonal of b is read, and b needs at least n rows and columns. For example,
        // [[1,2],[3,4]] times diag(10,100) gives [[10,200],[30,400]].
        Matrix m = new Matrix(this.m, n);

        for(int i=0; i<this.m; i++)
            for(int j=0; j<n; j++)
                m.matr[i][j] = matr[i][j] * b.matr[j][j];
        return m;
    }// end method diagMult
    
    /** Multiplies this matrix with a diagonal matrix given by its diagonal values */
    public Matrix diagMult(double []b){
        Matrix m = new Matrix(this.m, n);

        for(int i=0; i<this.m; i++)
            for(int j=0; j<n; j++)
                m.matr[i][j] = matr[i][j] * b[j];
        return m;
    }// end method diagMult

	/** Calculates Transpose matrice of a given matrice A */	
	public final static Matrix tran(Matrix in) {
		Matrix	m	=	new Matrix(in.n, in.m);

		for(int i=0;i<in.m;i++)
			for(int j=0;j<in.n;j++)
				m.matr[j][i]	=	in.matr[i][j];
		return m;
	}

	/** Transposes this matrix */
	public Matrix Transpose() {
		Matrix out = new Matrix(n, m);

		for(int i=0;i<m;i++)
			for(int j=0;j<n;j++)
				out.setValue(this.getValue(i,j), j, i);

		return out;
	}

	/** Solves A*X = F using the LU decomposition of A */
	public final static Matrix solvNormalLU(Matrix A, Matrix F) {
		// A must be square with as many rows as F. Only column 0 of F is solved; other columns of
		// X stay zero.
		if (A.n != A.m || A.n != F.m)	return new Matrix(1,1);
		
		double[]	y;
		int N;

		N	=	A.n;
		Matrix X	=	new Matrix(F.m, F.n);
		y	=	new double[N];
		if (N == 1)	{	X.matr[0][0]	=	F.matr[0][0] / A.matr[0][0];	return X;	}

		// Decompose the matrix into L and U pieces	
		lu	LU	=	new lu(A,true);
		// lu stores L with its rows in the original row order, so multiplying by mP puts both F
		// and mL into pivoted order. Then mL is lower triangular with a unit diagonal and P·A =
		// L·U.
		Matrix F1	=	Matrix.mult(LU.mP, F);
		LU.mL	=	Matrix.mult(LU.mP, LU.mL);

		// y = U.X will be solved from Ly = F
		for(int i=0;i<N;i++) {
			y[i] = 0.;
			double temp = 0.;

			for(int k=0;k<i;k++)
				temp	+=	LU.mL.matr[i][k] * y[k];
			y[i] = (F1.matr[i][0] - temp) / (LU.mL.matr[i][i]);
		}	

		// .......... X will be solved from Ux = y	
		for(int i=N-1;i>=0;i--) {
			// Back substitution runs from the last row upward. A zero on U's diagonal gives
			// Infinity or NaN, not an exception.
			X.matr[i][0]	= 0.;
			double temp	= 0.;
			
			for(int k=i+1;k<N;k++)
				temp	+=	LU.mU.matr[i][k] * X.matr[k][0];
			X.matr[i][0]	= (y[i] - temp) / LU.mU.matr[i][i];	
		}

		return X;
	}

	/** Calculates Inverse of a matrix using SVD */
	public final static Matrix inv(Matrix a) {
		boolean	tolerance;
		int n	=	a.n;
		int m	=	a.m;
		
        tolerance	=	false;
		int c	=	Math.min(m, n);
		
		// A = U·S·Vᵀ, so the inverse is V·S⁺·Uᵀ. W1 is n x m so that the products line up, and
		// each nonzero diagonal entry of S is replaced by its reciprocal.
		svd S	=	new svd(a, 0, true);
	
		Matrix W1	=	new Matrix(n, m,0.);
		for(int i=0;i<c;i++)	{

			// Only an exact zero (or negative) singular value counts as singular, and any such
			// value makes the result a 1x1 zero matrix. Very small values are still inverted.
			if(S.mS.matr[i][i] > 0.)
				W1.matr[i][i]	=	1. / S.mS.matr[i][i];
            else {		// zero singular value: the matrix cannot be inverted
            	tolerance	=	true;
                W1.matr[i][i]	=	Double.MAX_VALUE;
			}
		}
		//	Output
		if(tolerance)	return new Matrix(1,1); 
		return Matrix.mult(Matrix.mult(S.mV, W1),Matrix.tran(S.mU));
	}

	/** Calculates Inverse of this matrix using SVD */
	public final Matrix Inverse() {
		// Same computation as inv, but a singular matrix yields null instead of a 1x1 matrix.
		boolean	tolerance	=	false;
		int c	=	Math.min(m, n);
		
		svd S	=	new svd(this, 0, true);
	
		Matrix W1	=	new Matrix(n, m,0.);
		for(int i=0;i<c;i++)	{

			if(S.mS.matr[i][i] > 0.)
				W1.matr[i][i]	=	1. / S.mS.matr[i][i];
            else {		// zero singular value: the matrix cannot be inverted
            	tolerance	=	true;
                W1.matr[i][i]	=	Double.MAX_VALUE;
			}
		}
		//	Output
		if(tolerance)	return null; 
		return Matrix.mult(Matrix.mult(S.mV, W1),Matrix.tran(S.mU));
	}

	/** Solves A*X = F using the SVD based inverse of A */
	public final static Matrix solvSVD(Matrix a, Matrix B) {
		if (a.m < a.n || a.m != B.m)	return new Matrix(1,1); 
		Matrix X = new Matrix(a.m, B.n);
		X	=	Matrix.mult(Matrix.inv(a), B);
		return X;
	}


	/** Retrieve an element from this matrice */
	public final double getValue(int i, int j) {
		// Out-of-range indices return NaN instead of throwing.
		if (i < 0 ||j < 0 ||i >= m || j >= n)	return Double.NaN;
		else					return matr[i][j];
	}

	/** Add an element to this matrice */
	public final void setValue(double val, int i, int j) {
		// Out-of-range writes are silently ignored.
		if (i < 0 ||j < 0 ||i >= m || j >= n)	return;
		else					matr[i][j] = val;
	}

	/** Calculates the maximum of absolute difference between the coorespondant elements of matrices a and b */
	public final static double maxAbsDiff(Matrix a, Matrix b) {
		if (a.m != b.m || a.n != b.n)	return Double.NaN;
		else {
			// This starts below any possible absolute difference, so the first element always
			// replaces it. A matrix with no elements returns -0.1.
			double	MaxAbs	=	-0.1;
			double	tmp;
			Matrix D = new Matrix(a.m, a.n);
			for (int i = 0; i < a.m; i++)
				for (int j = 0; j < a.n; j++)	
				{
					tmp	= Math.abs(a.matr[i][j] - b.matr[i][j]);
					if (MaxAbs <= tmp) MaxAbs	= tmp;
				}
	
			return MaxAbs;
		}
	}


	/** Copies a matrice into a new Matrice. */
	public final static Matrix copy(Matrix a) {
		Matrix C	=	new Matrix(a.m, a.n);

		for (int i = 0; i < a.m; i++)
			for (int j = 0; j < a.n; j++) C.matr[i][j] = a.matr[i][j];

		return C;
	}


	/** Calculates Determinant of A matrice using Gaussian elimination with pivotisation */
	public final static double determinant(Matrix A) { 
		// The elimination works on a copy, so A is left unchanged.
		Matrix B = copy(A);
		double det;
		double dum;
		int i, j, k;
		boolean oddNumberOfPermutations	=	false;
		
		int	n	=	B.n	;
		int	m	=	B.m	;

		/* If not a (n x n) matrix or a 1 x 1 matrix, return NaN */
		if ((m != n) ||(m == 1)) return Double.NaN;
	
		/*	vector	for backup of	information	about permutations */
		int[]	vv	=	new int[m];
		for(i=0;i<m;i++)	vv[i]	=	i;
		
		// Partial pivoting moves the row with the largest magnitude in column k onto the diagonal.
		// Each swap flips the sign of the determinant.
		for (k = 0; k <= n-2; k++) {
			int kp = k;
			double dummax = Math.abs(B.matr[k][k]);
			for(i=k+1;i<m;i++)
				if(Math.abs(B.matr[i][k]) > dummax)
				{
					dummax	=	Math.abs(B.matr[i][k]);
					kp = i;
				}	
	
			if (kp != k) {
				for (j = 0; j<n; j++) {
					dum = B.matr[kp][j];
					B.matr[kp][j] = B.matr[k][j];
					B.matr[k][j] = dum;
				}
				int temp = vv[k];
				vv[k] = vv[kp];vv[kp] = temp;

				oddNumberOfPermutations = !oddNumberOfPermutations;
			}
			if (B.matr[k][k] != 0.0)
				for (i = k + 1; i < m; i++)
					B.matr[i][k] = B.matr[i][k] / B.matr[k][k];
			for (j = k + 1; j < n; j++)
				for (i = k + 1; i < m; i++)
					B.matr[i][j]	=	B.matr[i][j] - 
										B.matr[i][k] * B.matr[k][j];
		}

		// The determinant is the product of U's diagonal, negated after an odd number of swaps.
		// For example, [[0,1],[1,0]] needs one swap, the diagonal is 1,1, and det = -1.
		det = B.matr[0][0];
		for (i = 1; i < m; i++)
			det = det *B.matr[i][i];
		if (oddNumberOfPermutations)
			det = -det;
		return det;
	}



	
	/********************************************************************************/
	/* Methodes Entree / Sortie */
	/********************************************************************************/

	/** Load a matrice from a file */
	public void Load(String filename)	{
		File testdoc;
		FileInputStream	in	=	null;
		String	filecontent		=	"";
		String	line_Read		=	"";
		String	line_Convert	=	"";


		// Any exception is printed rather than thrown, which can leave m, n and matr partly
		// updated.
		try	{
			testdoc	=	new File(filename);
			in	=	new FileInputStream(testdoc);
			
			// The file is read in one call and each byte becomes one char, so only single-byte
			// text is decoded as intended.
			int	sz	=	(int)testdoc.length();
			byte[] bytes	=	new byte[sz];
			
			in.read(bytes,0,sz);
			
			for(int i=0; i<sz; i++) filecontent	=	filecontent + (char)bytes[i];
			
			StringTokenizer linebreak	=	new StringTokenizer(filecontent, "\n");
	
			// StringTokenizer skips empty tokens, so m counts non-empty lines and n counts the
			// space-separated values on the first line. Repeated spaces and blank lines are not
			// counted.
			m	=	linebreak.countTokens();
			line_Convert	=	linebreak.nextToken();
			StringTokenizer space	=	new StringTokenizer(line_Convert, " ");
			n	=	space.countTokens();

			System.out.println(m+" "+n);

			int i, j;
			matr	=	new double[m][n];

			linebreak	=	new StringTokenizer(filecontent + "\n", "\n");
			for(i=0; i<m; i++)	{
				line_Convert	=	linebreak.nextToken();
				
				space		=	new StringTokenizer(line_Convert, " ");
				for(j=0;j<n;j++)	{

					line_Convert	=	space.nextToken();

					matr[i][j]	=	Double.parseDouble(line_Convert);
				}
			}

		}
		catch(Exception e)	{	System.out.println(e.toString());	}
		finally	{	try	{	if(in != null)	in.close();	}	catch(Exception e2)	{	}	}
 	}
	/** Save a matrice in a file */
	public void Save(String filename)	{
		
		File testdoc;
		FileOutputStream	out;
		String	line	=	"";

		try	{
			testdoc	=	new File(filename);
			out	=	new FileOutputStream(testdoc);

			for(int i=0; i<m;i++)	{
				for(int j=0;j<n;j++)	{
					// Values are separated by single spaces and rows by CR LF, with no line break
					// after the last row. Load splits on LF only, but Double.parseDouble trims the
					// trailing CR, so the file reads back.
					if(j<n-1)	line	=	String.valueOf(matr[i][j])+" ";
					else	line	=	String.valueOf(matr[i][j]);
					out.write(line.getBytes());
				}
				if(i<m-1)	{
					out.write(13);
					out.write(10);
				}
			}
			out.close();
		}
		catch(Exception e)	{	System.out.println(e.toString());	throw new RuntimeException(e);	}
 	}

	/** Shows a matrice */		
	public String showMatrix()	{
		// Every row ends with a space followed by a newline.
		String	returnvalue	=	"";
		for(int i=0; i<m;i++)	{
			for(int j=0;j<n;j++)	{
				returnvalue	+=	matr[i][j]+" ";
			}
			returnvalue	+=	"\n";
		}
		return returnvalue;
	}
	
	

}
