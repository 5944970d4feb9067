package ixvevo.math.stats.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import ixvevo.math.MathFun;

/**
 * The <code>DistanceMatrix</code> class represents a distance matrix. This symmetric matrix represents distances between objects.
 * <p>To set a new entry, use the <code>DistanceMatrix.setAt(row, col, value)</code> method.</p>
 * <pre>
 * DistanceMatrix matrix = new DistanceMatrix(100);
 * matrix.setAt(0, 3, 0.5f);
 * </pre>
 * <p>To create a distance matrix of 100x100 filled with 1 and with zeros at the diagonal, use: <p>
 * <pre>
 * DistanceMatrix matrix = new DistanceMatrix(100, 1, 0);
 * </pre>
 * <p>A row of the distance matrix can be returned by <code>DistanceMatrix.getAt(row)</code>, similarly, an entry value can be returned by
 * <code>DistanceMatrix.getAt(row, col)</code>.</p>
 */
public final class DistanceMatrix {

	/**
	 * Text format.
	 */
	public static final int TXT_FORMAT 			= 0;

	/**
	 * MATLAB format.
	 */
	public static final int MATLAB_FORMAT 		= 1;

	private int 			mSize				= 0;
	/**
	 * Only the lower triangle is stored: row r holds r+1 entries, columns 0..r with the diagonal
	 * last, and (r, c) with c > r is read from (c, r). A size of 4 takes 1+2+3+4 = 10 floats
	 * instead of 16.
	 */
	private float[][]		mDistances			= null;



	/**
	 * Constructor of a copy.
	 */
	public DistanceMatrix(DistanceMatrix distMtx) {

		mSize = distMtx.mSize;

		// Each row gets its own new array filled value by value, so the copy shares no row arrays
		// with the source.
		mDistances = new float[mSize][];
		for (int row = 0; row < mSize; row++) {
			mDistances[row] = new float[row + 1];
			for (int col = 0; col < mDistances[row].length; col++)
				mDistances[row][col] = distMtx.mDistances[row][col];
		}
	}

	/**
	 * Constructor.
	 */
	public DistanceMatrix(int pSize) {

		mSize = pSize;
		mDistances = new float[mSize][];
		for (int row = 0; row < mSize; row++)
			mDistances[row] = new float[row + 1];
	}

	/**
	 * Constructor.
	 */
	public DistanceMatrix(int pSize, float initValue) {

		mSize = pSize;
		mDistances = new float[mSize][];
		for (int row = 0; row < mSize; row++) {
			mDistances[row] = new float[row + 1];
			Arrays.fill(mDistances[row], initValue);
		}
	}

	/**
	 * Constructor.
	 */
	public DistanceMatrix(int pSize, float initValue, float diagValue) {

		mSize = pSize;
		mDistances = new float[mSize][];
		for (int row = 0; row < mSize; row++) {
			mDistances[row] = new float[row + 1];
			Arrays.fill(mDistances[row], initValue);
			// The diagonal is always the last slot of a row, so it is overwritten after the fill.
			mDistances[row][row] = diagValue;
		}
	}

	/**
	 * Gets a matrix size.
	 *
	 * @return the size of matrix (integer).
	 */
	public int getSize() {
		return mSize;
	}

	/**
	 * Gets the maximum entry value <code>max = max(distMatrix(i, j))</code>.
	 *
	 * @return the maximum entry value (float).
	 */
	public float getMax() {

		// The search starts at 0 and skips the diagonal (col < row), so a matrix with only
		// negative off-diagonal entries gives 0, and a size of 0 or 1 also gives 0.
		float max = 0;
		for (int row = 0; row < mSize; row++)
			for (int col = 0; col < row; col++)
				if (mDistances[row][col] > max)
					max = mDistances[row][col];
		return max;
	}

	/**
	 * Returns a <code>row</code> of the distance matrix.
	 *
	 * @param row row index.
	 * @return a float array.
	 */
	public float[] getAt(int row) {
		// This is the stored row itself, of length row+1 and holding only columns 0..row, so
		// writing into it changes the matrix.
		return mDistances[row];
	}

	/**
	 * Gets the entry value.
	 *
	 * @param row row index.
	 * @param col column index.
	 * @return an entry value (float).
	 */
	public float getAt(int row, int col) {

		// Indices are swapped into the lower triangle, so (r, c) and (c, r) always read the same
		// cell.
		if (row >= col)
			return mDistances[row][col];
		else
			return mDistances[col][row];
	}

	/**
	 * Sets the entry value to a distance matrix at row <code>row</code> and column <code>col</code>.
	 *
	 * @param row row index.
	 * @param col column index.
	 * @param value entry value.
	 */
	public void setAt(int row, int col, float value) {

		// One stored cell serves both (r, c) and (c, r), so this write sets both.
		if (row >= col)
			mDistances[row][col] = value;
		else
			mDistances[col][row] = value;
	}

	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer("");
		for (int row = 0; row < mSize; row++) {

			// The full square is printed by mirroring through getAt.
			for (int col = 0; col < mSize; col++)
				buffer.append(getAt(row, col) + "\t");
			buffer.append("\n");
		}

		return buffer.toString();
	}

	/**
	 * Saves the distance matrix to a <code>filePath</code> using a given <code>format</code> and a number of
	 * <code>significantDigits</code>.
	 *
	 * @param filePath file path.
	 * @param format used format. Valid parameters are: {@link #TXT_FORMAT},{@link #MATLAB_FORMAT}.
	 * @param significantDigits no. of significant digits.
	 * @throws IOException
	 */
	public void save(String filePath, int format, int significantDigits)
		throws IOException {

		// Any format other than MATLAB_FORMAT is written as text.
		if (format == MATLAB_FORMAT)
			saveMatlab(filePath, significantDigits);
		else // save in text format by default
			saveText(filePath, significantDigits);
	}

	/**
	 * Saves the text format representation of a distance matrix to <code>filePath</code> file with a given
	 * number of <code>significantDigits</code>.
	 *
	 * @param filePath file path.
	 * @param significantDigits no. of significant digits.
	 * @throws IOException
	 */
	public void saveText(String filePath, int significantDigits)
		throws IOException {

		BufferedWriter bufferedOut 	= null;
		FileWriter fileOut			= null;
		StringBuffer buffer			= null;

		fileOut = new FileWriter(filePath);
		bufferedOut = new BufferedWriter(fileOut);

		try {
			for (int row = 0; row < mSize; row++) {

				buffer = new StringBuffer("");
				for (int col = 0; col < mSize; col++) {
					buffer.append(String.valueOf(MathFun.toPrecision(getAt(row, col), significantDigits)));
					if (col < mSize - 1)
						buffer.append("\t");
				}
				bufferedOut.write(buffer.toString());
				bufferedOut.newLine();
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			// Closing the BufferedWriter flushes it and closes the FileWriter under it.
			bufferedOut.close();
		}
	}

	/**
	 * Saves the distance matrix to <code>filePath</code> file with a given number of <code>significantDigits</code>.
	 * <p>Note that only a part of the distance matrix is saved (one column, under the main diagonal).</p>
	 *
	 * @param filePath file path.
	 * @param significantDigits no. of significant digits.
	 * @throws IOException
	 */
	public void saveMatlab(String filePath, int significantDigits)
		throws IOException {

		BufferedWriter bufferedOut 	= null;
		FileWriter fileOut			= null;

		fileOut = new FileWriter(filePath);
		bufferedOut = new BufferedWriter(fileOut);

		try {
			for (int row = 0; row < mSize; row++) {
				// Writes the strict upper triangle row by row, one value per line, with no
				// diagonal. A size of 4 gives (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), which is
				// n(n-1)/2 = 6 lines.
				for (int col = row + 1; col < mSize; col++) {
					bufferedOut.write(String.valueOf(MathFun.toPrecision(getAt(row, col), significantDigits)));
					bufferedOut.newLine();
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			bufferedOut.close();
		}
	}
}
