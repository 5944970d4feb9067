/*
 * Global pairwise alignment with affine gaps in which leading and trailing end gaps cost nothing.
 * construct fills a traceback matrix row by row while keeping only one row of scores, and
 * traceback walks it back from the bottom-right cell to build the aligned strings and counts. Both
 * use three flattened (len1+1) x (len2+1) arrays indexed row*width+col: tb holds the move chosen
 * at each cell, while ugap and lgap hold the length of the vertical or horizontal gap ending
 * there.
 */
package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

public class NeedlemanWunsch
{
	private NeedlemanWunsch()
	{
	}

	public static Alignment align(Sequence seq1, Sequence seq2, SubstitutionMatrix mat, float gapOpen, float gapExtend)
	{
		Alignment aln = null;
		float scores[][] = mat.getScores();

		NeedlemanWunsch nw = new NeedlemanWunsch();

		int x, y;
		x = seq1.length() + 1;
		y = seq2.length() + 1;

		int u = 0;
		// Move codes: 0 stop, 1 horizontal step consuming seq2, 2 diagonal, 3 vertical step
		// consuming seq1. Column 0 is all 3 and row 0 all 1, so traceback runs along the border to
		// the origin, the only cell left at 0.
		byte[] tb = new byte[x * y];
		// Initialize the traceback boundary conditions
		for (int v = 0; v < x; v++)
		{
			tb[u] = 3;
			u += y;
		}
		for (int v = 1; v < y; v++)
		{
			tb[v] = 1;
		}
		tb[0] = 0;

		// Every cell starts with gap length 1, and construct raises it only where a gap is
		// extended, so each gap move in traceback consumes at least one residue.
		short lgap[] = new short[x * y];
		short ugap[] = new short[x * y];
		u = 0;
		for (int v = 0; v < x; v++)
		{
			for (int i = 0; i < y; i++)
			{
				lgap[u + i] = 1;
				ugap[u + i] = 1;
			}
			u += y;
		}

		// Construct traceback matrix
		Cell cell = nw.construct(seq1, seq2, scores, gapOpen, gapExtend, tb, ugap, lgap);

		aln = nw.traceback(seq1, seq2, mat, tb, cell, ugap, lgap);
		aln.setName1(seq1.getId());
		aln.setName2(seq2.getId());
		aln.setMatrix(mat);
		aln.setOpen(gapOpen);
		aln.setExtend(gapExtend);
		return aln;
	}

	/**
	 * mg holds the previous row's best scores and is overwritten left to right, while t carries
	 * the old mg[j] forward as the next diagonal. mg starts at 0 and mg[0] is never updated, so
	 * leading gaps in either sequence cost nothing. Substitution scores are indexed directly by
	 * character code.
	 */
	private Cell construct(Sequence seq1, Sequence seq2, float sm[][], float gapOpen, float gapExtend, byte tb[], short ugap[], short lgap[])
	{
		char s1[] = seq1.toArray();
		char s2[] = seq2.toArray();
		int x, y;
		x = seq1.length() + 1;
		y = seq2.length() + 1;

		// Best scores ending with a vertical gap and best scores of the previous row
		float g[] = new float[y];
		float mg[] = new float[y];

		Cell c = new Cell();

		for (int i = 0; i < y; i++)
		{
			g[i] = Float.NEGATIVE_INFINITY;
			mg[i] = 0;
		}

		float open = gapOpen;
		float extend = gapExtend;

		int u = y;
		for (int i = 1; i < x; i++)
		{
			// best score ending with a horizontal gap
			float h = Float.NEGATIVE_INFINITY;
			// diagonal score
			float t = mg[0];
			int w = u + 1;

			for (int j = 1; j < y; j++)
			{
				// Calculate match instance
				float m = t + sm[s1[i - 1]][s2[j - 1]];

				// look up for gap at column, gaps at the last column are free
				float ext = g[j] - ((j == y - 1) ? 0 : extend);
				// mg[j] still holds the row above at this point, so this opens a vertical gap from
				// that cell.
				float opn = mg[j] - ((j == y - 1) ? 0 : open);

				if (ext > opn)
				{
					g[j] = ext;
					// Extending carries the gap length down from the cell above: a gap of 2 there
					// becomes 3 here.
					ugap[w] = (short) (ugap[w - y] + 1);
				}
				else
					g[j] = opn;

				// look left for gap at row, gaps at the last row are free
				float hext = h - ((i == x - 1) ? 0 : extend);
				float hopn = mg[j - 1] - ((i == x - 1) ? 0 : open);

				if (hext > hopn)
				{
					h = hext;
					// mg[j-1] already holds this row's value, so the horizontal gap opens from the
					// left neighbour and its length grows from lgap[w-1].
					lgap[w] = (short) (lgap[w - 1] + 1);
				}
				else
					h = hopn;

				t = mg[j];

				// set point to matrix
				mg[j] = maximum(m, g[j], h, Float.NEGATIVE_INFINITY);

				// On ties the diagonal move wins over the vertical gap, and the vertical gap over
				// the horizontal one.
				if (mg[j] == m)
					tb[w] = 2;
				else if (mg[j] == g[j])
					tb[w] = 3;
				else
					tb[w] = 1;
				w++;
			}
			u += y;
		}

		// The end cell is the bottom-right corner, so the alignment spans both sequences in full.
		c.set(x - 1, y - 1, mg[y - 1]);
		return c;
	}

	/**
	 * Buffers of len1+len2 chars fit the longest possible alignment; they are filled backwards and
	 * reversed at the end. A gap move emits its stored gap length in one step. Markup is '|' for
	 * identical residues, ':' for a positive substitution score, '.' otherwise and a blank under
	 * gaps.
	 */
	private Alignment traceback(Sequence s1, Sequence s2, SubstitutionMatrix mat, byte[] m, Cell c, short[] ugap,
			short[] lgap)
	{
		Alignment aln = null;

		System.currentTimeMillis();
		int y;

		char s[] = s1.toArray();
		char t[] = s2.toArray();
		float sm[][] = mat.getScores();

		y = s2.length() + 1;

		aln = new Alignment();
		aln.setScore(c.getScore());
		int num = s1.length() + s2.length();

		char align1[] = new char[num];
		char align2[] = new char[num];
		char markupLine[] = new char[num];

		int a1, a2, ml;
		a1 = a2 = ml = 0;
		int identity = 0;
		int similarity = 0;

		int gaps = 0;
		byte v = 0;
		boolean found = true;

		int i = c.getRow();
		int j = c.getCol();
		int u = i * y;

		while (found)
		{
			v = m[u + j];
			switch (v)
			{
				case (byte) 0:
					found = false;
					break;
				case (byte) 3:
				{
					short n = ugap[u + j];
					for (int w = 0; w < n; w++)
					{
						align1[a1++] = s[--i];
						align2[a2++] = '-';
						markupLine[ml++] = ' ';
						u -= y;
						gaps++;
					}
					break;
				}
				case (byte) 1:
				{
					short n = lgap[u + j];
					for (int w = 0; w < n; w++)
					{
						align1[a1++] = '-';
						align2[a2++] = t[--j];
						markupLine[ml++] = ' ';
						gaps++;
					}
					break;
				}
				case (byte) 2:
					char a = s[--i];
					char b = t[--j];
					u -= y;
					align1[a1++] = a;
					align2[a2++] = b;
					if (a == b)
					{
						markupLine[ml++] = '|';
						identity++;
						similarity++;
					}
					else if (sm[a][b] > 0)
					{
						markupLine[ml++] = ':';
						similarity++;
					}
					else
						markupLine[ml++] = '.';
					break;
			}

		}
		// Tracing stops only at the origin, so both start positions come out as 0.
		aln.setSequence1(reverse(align1, a1));
		aln.setStart1(i);
		aln.setSequence2(reverse(align2, a2));
		aln.setStart2(j);
		aln.setMarkupLine(reverse(markupLine, ml));
		aln.setIdentity(identity);
		aln.setGaps(gaps);
		aln.setSimilarity(similarity);

		return aln;
	}

	private static float maximum(float v1, float v2, float v3, float v4)
	{
		float m;

		if (v1 > v2)
		{
			if (v1 > v3)
			{
				m = (v1 > v4) ? v1 : v4;
			}
			else
			{
				m = (v3 > v4) ? v3 : v4;
			}
		}
		else
		{
			if (v2 > v3)
			{
				m = (v2 > v4) ? v2 : v4;
			}
			else
			{
				m = (v3 > v4) ? v3 : v4;
			}
		}
		return m;
	}

	/**
	 * Returns the first length chars of string in reverse order.
	 */
	private static char[] reverse(char string[], int length)
	{
		char b[] = new char[length];
		int e = length - 1;
		for (int i = 0; i <= e; i++)
			b[i] = string[e - i];
		return b;
	}

}
