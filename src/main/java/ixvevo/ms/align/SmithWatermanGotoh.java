package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Local alignment with affine gap costs (Smith-Waterman with Gotoh's three states). A gap of
 * length n costs gapOpen + (n - 1) * gapExtend.
 */
public class SmithWatermanGotoh
{
	// traceback codes of the best score of a cell (bits 0-1)
	private static final byte STOP = 0;
	private static final byte LEFT = 1; // gap in the first sequence
	private static final byte DIAGONAL = 2;
	private static final byte UP = 3; // gap in the second sequence
	// set when the gap ending at the cell extends the gap of the previous cell
	private static final byte LEFT_EXTENDED = 4;
	private static final byte UP_EXTENDED = 8;

	private SmithWatermanGotoh()
	{
	}

	public static Alignment align(Sequence seq1, Sequence seq2, SubstitutionMatrix mat, float gapOpen, float gapExtend)
	{
		char[] s1 = seq1.toArray();
		char[] s2 = seq2.toArray();
		float[][] sm = mat.getScores();
		int x = s1.length + 1;
		int y = s2.length + 1;
		byte[] tb = new byte[x * y];
		Cell cell = new Cell();
		Alignment aln = null;

		cell.set(0, 0, 0);

		// previous row of best scores and of scores ending with a vertical gap
		float[] h = new float[y];
		float[] f = new float[y];
		for (int j = 0; j < y; j++)
			f[j] = Float.NEGATIVE_INFINITY;

		for (int i = 1; i < x; i++)
		{
			float diag = h[0];
			float e = Float.NEGATIVE_INFINITY; // best score ending with a horizontal gap
			h[0] = 0;
			for (int j = 1; j < y; j++)
			{
				int w = i * y + j;
				byte code = 0;

				// horizontal gap: open from the left cell or extend its gap
				float eOpen = h[j - 1] - gapOpen;
				float eExt = e - gapExtend;
				if (eExt > eOpen)
				{
					e = eExt;
					code |= LEFT_EXTENDED;
				}
				else
					e = eOpen;

				// vertical gap: open from the cell above or extend its gap
				float fOpen = h[j] - gapOpen;
				float fExt = f[j] - gapExtend;
				if (fExt > fOpen)
				{
					f[j] = fExt;
					code |= UP_EXTENDED;
				}
				else
					f[j] = fOpen;

				float m = diag + sm[s1[i - 1]][s2[j - 1]];
				diag = h[j];

				float best = 0;
				byte src = STOP;
				if (m > best)
				{
					best = m;
					src = DIAGONAL;
				}
				if (f[j] > best)
				{
					best = f[j];
					src = UP;
				}
				if (e > best)
				{
					best = e;
					src = LEFT;
				}
				h[j] = best;
				tb[w] = (byte)(code | src);

				if (best > cell.getScore())
					cell.set(i, j, best);
			}
		}

		aln = traceback(s1, s2, sm, tb, y, cell);
		aln.setName1(seq1.getId());
		aln.setName2(seq2.getId());
		aln.setMatrix(mat);
		aln.setOpen(gapOpen);
		aln.setExtend(gapExtend);
		return aln;
	}

	private static Alignment traceback(char[] s, char[] t, float[][] sm, byte[] tb, int y, Cell cell)
	{
		Alignment aln = new Alignment();
		int num = s.length + t.length;
		char[] align1 = new char[num];
		char[] align2 = new char[num];
		char[] markup = new char[num];
		int n = 0;
		int identity = 0, similarity = 0, gaps = 0;
		int i = cell.getRow();
		int j = cell.getCol();
		byte state = (cell.getScore() > 0) ? (byte)(tb[i * y + j] & 3) : STOP;

		while (state != STOP)
		{
			byte code = tb[i * y + j];

			if (state == DIAGONAL)
			{
				char a = s[--i];
				char b = t[--j];
				align1[n] = a;
				align2[n] = b;
				if (a == b)
				{
					markup[n] = '|';
					identity++;
					similarity++;
				}
				else if (sm[a][b] > 0)
				{
					markup[n] = ':';
					similarity++;
				}
				else
					markup[n] = '.';
				n++;
				state = (byte)(tb[i * y + j] & 3);
			}
			else if (state == UP)
			{
				align1[n] = s[--i];
				align2[n] = '-';
				markup[n++] = ' ';
				gaps++;
				if ((code & UP_EXTENDED) == 0)
					state = (byte)(tb[i * y + j] & 3);
			}
			else
			{
				align1[n] = '-';
				align2[n] = t[--j];
				markup[n++] = ' ';
				gaps++;
				if ((code & LEFT_EXTENDED) == 0)
					state = (byte)(tb[i * y + j] & 3);
			}
		}

		aln.setScore(cell.getScore());
		aln.setSequence1(reverse(align1, n));
		aln.setSequence2(reverse(align2, n));
		aln.setMarkupLine(reverse(markup, n));
		aln.setStart1(i);
		aln.setStart2(j);
		aln.setIdentity(identity);
		aln.setSimilarity(similarity);
		aln.setGaps(gaps);

		return aln;
	}

	private static char[] reverse(char[] string, int length)
	{
		char[] b = new char[length];

		for (int i = 0; i < length; i++)
			b[i] = string[length - 1 - i];

		return b;
	}
}
