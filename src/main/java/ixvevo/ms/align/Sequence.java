/*
 * Holds one sequence to align: its letters, an id and a type code. The aligner reads the letters
 * through toArray and copies the id into the alignment as its name.
 */
package ixvevo.ms.align;

import java.io.Serializable;

/**
 * A sequence to align: its letters, an id and its type (0 protein, 1 nucleotides).
 */
public class Sequence implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * setType accepts any int; these are the two codes named here.
	 */
	public static final int PROTEIN = 0;
	public static final int NUCLEIC = 1;

	private String mSequence = "";
	private String mId = "";
	private int mType = PROTEIN;

	public Sequence()
	{
	}

	public Sequence(String sequence)
	{
		setSequence(sequence);
	}

	public String getSequence()
	{
		return mSequence;
	}

	public void setSequence(String sequence)
	{
		mSequence = sequence;
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		mId = id;
	}

	public int getType()
	{
		return mType;
	}

	public void setType(int type)
	{
		mType = type;
	}

	public int length()
	{
		return mSequence.length();
	}

	public char[] toArray()
	{
		// toCharArray returns a new array on each call, so changing it leaves the sequence
		// unchanged.
		return mSequence.toCharArray();
	}

	public String toString()
	{
		return mSequence;
	}
}
