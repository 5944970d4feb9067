package ixvevo.ms.align;

/**
 * A cell of an alignment matrix: its row, column and score.
 */
public class Cell
{
	private int mRow = 0;
	private int mCol = 0;
	private float mScore = Float.NEGATIVE_INFINITY;

	public Cell()
	{
	}

	public void set(int row, int col, float score)
	{
		mRow = row;
		mCol = col;
		mScore = score;
	}

	public int getRow()
	{
		return mRow;
	}

	public int getCol()
	{
		return mCol;
	}

	public float getScore()
	{
		return mScore;
	}
}
