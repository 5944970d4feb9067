package ixvevo.math.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MathIO is a utility class containing methods used for the I/O operations for
 * arrays and matrices of numbers.
 */
public final class MathIO {

	/**
	 * Character used for comments.
	 */
	public static final char COMMENT = '#';

	/**
	 * Default separator between values (tab).
	 */
	public static final String SEPARATOR = "\t";

	/**
	 * Loads a numeric table.
	 *
	 * @param resource The resource name. If {@link File#separatorChar
	 *		File.separatorChar} is found in the resource name the file is
	 *		assumed to be an absolute and specifies a file in the filesystem;
	 *		its contents are returned as a stream (an exception will be thrown
	 *		if the file is not found), otherwise it is assumed to be a relative
	 *		path and the file is looked for in the jar/classpath.
	 * @param base Base directory for relative path.
	 * @throws MIOException If something goes wrong.
	 * @see #loadDoubleTable(java.io.InputStream)
	 */
	public static double[][] loadData(String resource, String base)
	throws MIOException {
		// Only names without File.separatorChar are looked up on the classpath, as base + resource
		// with nothing in between, so base must end with a slash ("data/" + "t.txt" gives
		// "data/t.txt"). Where the separator is a backslash, a name containing only '/' still goes
		// to the classpath.
		InputStream in = null;
		//Absolute path?
		if (resource.indexOf(File.separatorChar) == -1) 
			//No, get the resource from the jar/classpath
			in = MathIO.class.getClassLoader().getResourceAsStream(
					base + resource);
		else
			//Yes, get the resource from the filesystem
			try {
				in = new FileInputStream(resource);
			} catch (Exception e) {
				throw new MIOException(
						"Error while opening input stream: "
						+ e.getMessage());
			}
		//Get the array
		try {
			// A classpath resource that is not found leaves in null, which loadDoubleTable reports
			// as an error while opening the stream.
			return loadDoubleTable(in);
		} catch (IOException e) {
			throw new MIOException(e.getMessage());
		}
	}

	/**
	 * Loads a table of doubles.
	 * 
	 * @param in The input stream to read the table from.
	 *		It could be a filesystem resource or a resource in the jar/classpath
	 *		(obtained with getResourceAsStream).
	 * @return The table of doubles.
	 * @throws IOException If something goes wrong.
	 * @see #saveDoubleTable(double[][], java.lang.String[], java.io.OutputStream, boolean, java.lang.String) 
	 */
	public static double[][] loadDoubleTable(InputStream in)
	throws IOException {
		// The column count is fixed by the first data line, and every later data line must match
		// it.
		int rows = 0, columns = 0;
		BufferedReader r = null;
		Vector v = null;
		//Open input stream
		try {
			r = new BufferedReader(
					new InputStreamReader(in));				
		} catch (Exception e) {
			throw new IOException(
					"Error while opening stream: "
					+ e.getMessage());
		}
		//Read each line
		try {
			v = new Vector(100);
			String line;
			// The stream is read fully before any parsing, so a parse error leaves nothing half
			// filled.
			while ((line = r.readLine()) != null) {
				line = line.trim();
				//Skip blank and comment lines
				if (line.length() > 0 && line.charAt(0) != COMMENT) {
					//Find number of columns
					if (columns == 0)
						columns = new StringTokenizer(line).countTokens();
					v.add(line);
					rows++;
				}
			}
		} catch (Exception e) {
			throw new IOException(
					"Error while reading stream: "
					+ e.getMessage());
		} finally {
			// This also closes the caller's stream.
			r.close();
		}
		v.trimToSize();
		//Fill table
		if (rows > 0) {
			double[][] t = new double[rows][columns];
			for (int i = 0; i < rows; i++) {
				// Reported line numbers count data lines only, skipping blank and comment lines,
				// so they can differ from the line numbers in the file.
				String line = (String) v.get(i);
				StringTokenizer tk = new StringTokenizer(line);
				//Check number of columns
				if (tk.countTokens() != columns)
					throw new IOException(
							"Wrong number of elements (line "
							+ (i + 1) + ")");
				for (int j = 0; j < columns; j++)
					try {
						// Values written by saveDoubleTable, including NaN and Infinity, parse
						// back here.
						t[i][j] = Double.parseDouble(tk.nextToken());
					} catch (NumberFormatException e) {
						throw new IOException(
								"Parse error (" + (i + 1) + "," + (j + 1)
								+ "): " + e.getMessage());
					}
			}
			// An input with only blank or comment lines gives the exception below, never a
			// zero-row table.
			return t;
		} else
			throw new IOException("The data table is empty.");
	}

	/**
	 * Saves an array of <code>double</code>s in a text file.
	 *
	 * @param array The <code>double</code> array.
	 * @param file Output file.
	 * @param transpose If <code>false</code>, array elements are written on a
	 *		line; if <code>true</code>, they are written on a column.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[] array, String file,
			boolean transpose)
	throws MIOException {
		// Null labels mean nothing but values is written.
		saveData(array, null, file, transpose);
	}

	/**
	 * Saves an array of <code>double</code>s in a text file, with labels.
	 *
	 * @param array The <code>double</code> array.
	 * @param labels An array of <code>String</code> with as many labels as
	 *		array elements (if <code>null</code> labels will be omitted).
	 * @param file Output file.
	 * @param transpose If <code>false</code>, array elements are written on a
	 *		line; if <code>true</code>, they are written on a column.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[] array, String[] labels,
			String file, boolean transpose)
	throws MIOException {
		// The array becomes a one-row table, so transpose false gives one line and true gives one
		// value per line.
		saveData(new double[][]{array}, labels, file, transpose,
				SEPARATOR);
	} 

	/**
	 * Saves a matrix of <code>double</code>s in a text file.
	 *
	 * @param matrix The matrix.
	 * @param file Output file.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[][] matrix, String file)
	throws MIOException {
		saveData(matrix, null, file, false, SEPARATOR);
	}

	/**
	 * Saves a matrix of <code>double</code>s in a text file, with row labels,
	 * leaving columns without labels.
	 *
	 * @param matrix The <code>double</code> matrix.
	 * @param labels An array of <code>String</code> with as many labels as the
	 *		number of rows (if <code>null</code> labels will be omitted).
	 * @param file Output file.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[][] matrix, String[] labels,
			String file)
	throws MIOException {
		saveData(matrix, labels, file, false, SEPARATOR);
	}

	/**
	 * Saves a matrix of <code>double</code>s in a text file, without labels.
	 *
	 * @param matrix The <code>double</code> matrix.
	 * @param file Output file.
	 * @param transpose If <code>false</code>, one row per line and columns are
	 *		separated by tabs; if <code>true</code>, one column per line, rows
	 *		are separated by tabs.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[][] matrix, String file,
			boolean transpose)
	throws MIOException {
		saveData(matrix, null, file, transpose, SEPARATOR);
	}

	/**
	 * Saves a matrix of <code>double</code>s in a text file, with labels for
	 * rows or columns (depending on the value of the <code>transpose</code>
	 * parameter).
	 *
	 * @param matrix The <code>double</code> matrix.
	 * @param labels An array of <code>String</code> with as many labels as the
	 *		number of rows or columns (depending on the value of the
	 *		<code>transpose</code> parameter, if <code>null</code> labels will
	 *		be omitted).
	 * @param file Output file.
	 * @param transpose If <code>false</code>, labels are on the first column
	 *		and data are tab-delimited; if <code>true</code>, labels are on the
	 *		first row and one column per line, rows are separated by tabs.
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[][] matrix, String[] labels,
			String file, boolean transpose)
	throws MIOException {
		saveData(matrix, labels, file, transpose, SEPARATOR);
	}

	/**
	 * Saves a matrix of <code>double</code>s in a text file, with a custom
	 * separator.
	 *
	 * @param matrix The <code>double</code> matrix.
	 * @param file Output file.
	 * @param transpose If <code>false</code>, one row per line, columns
	 *		separated by <code>separator</code>; if <code>true</code>, one
	 *		column per line, rows separated by <code>separator</code>.
	 * @param separator Character (or characters) used to separate array
	 *		elements in the output file (e.g. for tab-delimited tables see
	 *		<code>SEPARATOR</code>).
	 * @throws MIOException If something goes wrong. 
	 * @see MathIO#saveData(double[][], java.lang.String[], java.lang.String, boolean, java.lang.String)
	 */
	public static void saveData(double[][] matrix, String file,
			boolean transpose, String separator)
	throws MIOException {
		saveData(matrix, null, file, transpose, separator);
	}

	/**
	 * Saves a matrix of <code>double</code>s in a text file, with labels for
	 * rows or columns (depending on the value of the <code>transpose</code>
	 * parameter).
	 *
	 * @param matrix The <code>double</code> matrix.
	 * @param labels An array of <code>String</code> with as many labels as the
	 *		number of rows or columns (depending on the value of the
	 *		<code>transpose</code> parameter, if <code>null</code> labels will
	 *		be omitted).
	 * @param file Output file.
	 * @param transpose If <code>false</code>, one row per line and columns are
	 *		separated by <code>separator</code>; if <code>true</code>, one
	 *		column per line, rows separated by <code>separator</code>.
	 * @param separator Character (or characters) used to separate array
	 *		elements in the output file (e.g. for tab-delimited tables see
	 *		<code>SEPARATOR</code>).
	 * @throws MIOException If something goes wrong. 
	 */
	public static void saveData(double[][] matrix, String[] labels,
			String file, boolean transpose, String separator)
	throws MIOException {
		OutputStream out = null;
		//Open output stream (text file)
		try {
			// An existing file is overwritten.
			out = new FileOutputStream(file);
		} catch (Exception e) {
			throw new MIOException(
					"Error while opening output stream: "
					+ e.getMessage());
		}
		//Save values
		try {		
			// saveDoubleTable closes out in every case, including on failure, so it is not closed
			// here.
			saveDoubleTable(matrix, labels, out, transpose, separator);
		} catch (IOException e) {
			throw new MIOException(e.getMessage());
		}
	}

	/**
	 * Saves a table of doubles.
	 *
	 * @param table The table of doubles.
	 * @param labels An array of <code>String</code> with as many labels as the
	 *		number of rows or columns (depending on the value of the
	 *		<code>transpose</code> parameter, if <code>null</code> labels will
	 *		be omitted).
	 * @param out The output stream to write the table to.
	 * @param transpose If <code>false</code>, one row per line and columns are
	 *		separated by <code>separator</code>; if <code>true</code>, one
	 *		column per line, rows separated by <code>separator</code>.
	 * @param separator Character (or characters) used to separate array
	 *		elements in the output file (e.g. for tab-delimited tables see
	 *		<code>SEPARATOR</code>).
	 * @throws IOException If something goes wrong.
	 * @see MathIO#loadDoubleTable(java.io.InputStream) 
	 */
	public static void saveDoubleTable(double[][] table, String[] labels,
			OutputStream out, boolean transpose, String separator)
	throws IOException {
		BufferedWriter w = null;
		//Open output for text file writing
		try {
			w = new BufferedWriter(new OutputStreamWriter(out));
		} catch (Exception e) {
			throw new IOException(
					"Error while opening stream: "
					+ e.getMessage());
		}
		//Save file
		try {
			// Rows are written as they are, with no padding, so ragged rows give lines with
			// different numbers of fields.
			if (!transpose)
				//Write matrix, one row per line, separator-delimited values
				for (int i = 0; i < table.length; i++) {
					StringBuffer s = new StringBuffer("");
					//Write label
					if (labels != null
							&& labels.length == table.length) {
						s.append(labels[i]);
						s.append(separator);
					}
					//Write data
					for (int j = 0; j < table[i].length; j++) {
						// StringBuffer.append(double) uses Double.toString, e.g. 0.1 gives "0.1"
						// and 1e-10 gives "1.0E-10", both of which parseDouble reads back.
						s.append(table[i][j]);
						if (j < table[i].length - 1)
							s.append(separator);
					}
					w.write(s.toString());
					w.newLine();
				}
			else {
				//Find array length
				int width = 0;
				// The number of output lines is the longest row, e.g. {{1,2,3},{4}} gives three
				// lines: "1.0\t4.0", "2.0\t" and "3.0\t".
				for (int i = 0; i < table.length; i++)
					width = Math.max(table[i].length, width);
				//Write labels (ok only for rectangular table)
				if (labels != null
						&& labels.length == table.length) {
					StringBuffer s = new StringBuffer("");
					for (int i = 0; i < table.length; i++) {
						s.append(labels[i]);
						if (i < table.length - 1)
							s.append(separator);
					}
					w.write(s.toString());
					w.newLine();
				}					
				//Write first row, first element of each row, etc.
				for (int j = 0; j < width; j++) {
					StringBuffer s = new StringBuffer("");
					for (int i = 0; i < table.length; i++) {
						//Shorter rows leave an empty field
						if (j < table[i].length)
							s.append(table[i][j]);
						// The separator is written even after an empty field, so every line has
						// the same number of separators.
						if (i < table.length - 1)
							s.append(separator);
					}
					w.write(s.toString());
					w.newLine();
				}
			}
		} catch (IOException e) {
			// Only I/O errors are rewrapped. Runtime exceptions such as a null table pass through,
			// but the finally block still closes the stream.
			throw new IOException(
					"Error while writing stream: "
					+ e.getMessage());
		} finally {
			// Closing the writer flushes it and also closes the caller's stream.
			w.close();
		}
	}
}
