package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * Pairwise layout: blocks of 60 columns with the first sequence, the markup line and the second
 * sequence, each sequence line starting and ending with the position of its first and last
 * letter (1-based).
 */
public class Pair extends Format
{
	private static final int NAME_WIDTH = 14;
	private static final int POSITION_WIDTH = 7;

	public String format(Alignment alignment)
	{
		StringBuffer sb = new StringBuffer();
		char[] s1 = alignment.getSequence1();
		char[] s2 = alignment.getSequence2();
		char[] markup = alignment.getMarkupLine();
		int p1 = alignment.getStart1();
		int p2 = alignment.getStart2();

		for (int i = 0; i < s1.length; i += LINE_WIDTH)
		{
			int n = Math.min(LINE_WIDTH, s1.length - i);
			int l1 = countLetters(s1, i, n);
			int l2 = countLetters(s2, i, n);

			appendLine(sb, alignment.getName1(), p1, s1, i, n, p1 + l1);
			sb.append(pad("", NAME_WIDTH + POSITION_WIDTH + 1));
			sb.append(markup, i, n);
			sb.append('\n');
			appendLine(sb, alignment.getName2(), p2, s2, i, n, p2 + l2);
			sb.append('\n');

			p1 += l1;
			p2 += l2;
		}

		return sb.toString();
	}

	private static void appendLine(StringBuffer sb, String name, int start, char[] sequence, int from, int n, int end)
	{
		String position = String.valueOf(start + 1);

		sb.append(pad(name, NAME_WIDTH));
		sb.append(pad("", POSITION_WIDTH - position.length()));
		sb.append(position);
		sb.append(' ');
		sb.append(sequence, from, n);
		sb.append(' ');
		sb.append(end);
		sb.append('\n');
	}

	private static int countLetters(char[] sequence, int from, int n)
	{
		int count = 0;

		for (int i = from; i < from + n; i++)
			if (sequence[i] != '-')
				count++;

		return count;
	}
}
