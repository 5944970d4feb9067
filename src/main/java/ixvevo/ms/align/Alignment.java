/*
 * Holds the result of a pairwise alignment as fields that start empty or zero and are filled one
 * at a time through the setters, as SmithWatermanGotoh.traceback and align do. Getters return the
 * stored arrays themselves, not copies. getSummary reads every field to build a plain-text report,
 * and the layouts in the formats package read the gapped sequences, markup line, names and start
 * positions.
 */
package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * The result of a pairwise alignment: the two gapped sequences, the markup line between them
 * ('|' identity, ':' similarity, '.' mismatch, ' ' gap), the positions where they start, the
 * counts and the scoring used.
 */
public class Alignment
{
	/**
	 * Names default to "" so an alignment without ids prints an empty name instead of "null".
	 */
	private String mName1 = "";
	private String mName2 = "";
	private char[] mSequence1 = null;
	private char[] mSequence2 = null;
	private char[] mMarkupLine = null;
	private int mStart1 = 0;
	private int mStart2 = 0;
	private float mScore = 0;
	private int mIdentity = 0;
	private int mSimilarity = 0;
	private int mGaps = 0;
	/**
	 * Only the matrix id is read here, by getSummary.
	 */
	private SubstitutionMatrix mMatrix = null;
	/**
	 * The gap penalties have no getters and are only printed by getSummary.
	 */
	private float mOpen = 0;
	private float mExtend = 0;

	public Alignment()
	{
	}

	public String getName1() { return mName1; }
	public void setName1(String name) { mName1 = name; }
	public String getName2() { return mName2; }
	public void setName2(String name) { mName2 = name; }
	public char[] getSequence1() { return mSequence1; }
	public void setSequence1(char[] sequence) { mSequence1 = sequence; }
	public char[] getSequence2() { return mSequence2; }
	public void setSequence2(char[] sequence) { mSequence2 = sequence; }
	public char[] getMarkupLine() { return mMarkupLine; }
	public void setMarkupLine(char[] markupLine) { mMarkupLine = markupLine; }
	public int getStart1() { return mStart1; }
	public void setStart1(int start) { mStart1 = start; }
	public int getStart2() { return mStart2; }
	public void setStart2(int start) { mStart2 = start; }
	public float getScore() { return mScore; }
	public void setScore(float score) { mScore = score; }
	public int getIdentity() { return mIdentity; }
	public void setIdentity(int identity) { mIdentity = identity; }
	public int getSimilarity() { return mSimilarity; }
	public void setSimilarity(int similarity) { mSimilarity = similarity; }
	public int getGaps() { return mGaps; }
	public void setGaps(int gaps) { mGaps = gaps; }
	public SubstitutionMatrix getMatrix() { return mMatrix; }
	public void setMatrix(SubstitutionMatrix matrix) { mMatrix = matrix; }
	public void setOpen(float open) { mOpen = open; }
	public void setExtend(float extend) { mExtend = extend; }

	/**
	 * A text summary of the alignment.
	 *
	 * @param length1 length of the first (whole) sequence
	 * @param length2 length of the second (whole) sequence
	 */
	public String getSummary(int length1, int length2)
	{
		StringBuffer sb = new StringBuffer();
		// Length counts alignment columns, gaps included, and a missing sequence counts as 0, so
		// the percentages below are over the aligned region rather than over length1 or length2.
		int length = (mSequence1 != null) ? mSequence1.length : 0;

		sb.append("Sequence #1: " + mName1 + " (" + length1 + " aa)\n");
		sb.append("Sequence #2: " + mName2 + " (" + length2 + " aa)\n");
		// With no matrix set, the line shows an empty id.
		sb.append("Matrix: " + ((mMatrix != null) ? mMatrix.getId() : "") + "\n");
		sb.append("Gap open: " + mOpen + "\n");
		sb.append("Gap extend: " + mExtend + "\n");
		sb.append("Length: " + length + "\n");
		sb.append("Identity: " + mIdentity + "/" + length + " (" + percent(mIdentity, length) + "%)\n");
		sb.append("Similarity: " + mSimilarity + "/" + length + " (" + percent(mSimilarity, length) + "%)\n");
		sb.append("Gaps: " + mGaps + "/" + length + " (" + percent(mGaps, length) + "%)\n");
		sb.append("Score: " + mScore + "\n");

		return sb.toString();
	}

	private static String percent(int n, int length)
	{
		// A length of 0 gives "0.00" instead of dividing by zero; Locale.US keeps '.' as the
		// decimal separator. Example: 45 identities over 60 columns gives 100 * 45 / 60 = 75.00.
		return (length == 0) ? "0.00" : String.format(java.util.Locale.US, "%.2f", 100f * n / length);
	}
}
