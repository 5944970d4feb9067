package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * CLUSTAL layout: a header line, then blocks of 60 columns with the two named sequences and a line
 * marking identical columns with '*'.
 */
public class CLUSTAL extends Format
{
	private static final int NAME_WIDTH = 16;

	public String format(Alignment alignment)
	{
		StringBuffer sb = new StringBuffer("CLUSTAL W\n\n");
		char[] s1 = alignment.getSequence1();
		char[] s2 = alignment.getSequence2();
		char[] markup = alignment.getMarkupLine();
		String name1 = pad(alignment.getName1(), NAME_WIDTH);
		String name2 = pad(alignment.getName2(), NAME_WIDTH);

		for (int i = 0; i < s1.length; i += LINE_WIDTH)
		{
			int n = Math.min(LINE_WIDTH, s1.length - i);

			sb.append(name1);
			sb.append(s1, i, n);
			sb.append('\n');
			sb.append(name2);
			sb.append(s2, i, n);
			sb.append('\n');
			sb.append(pad("", NAME_WIDTH));
			for (int k = i; k < i + n; k++)
				sb.append(markup[k] == '|' ? '*' : ' ');
			sb.append("\n\n");
		}

		return sb.toString();
	}
}
