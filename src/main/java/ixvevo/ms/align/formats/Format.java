package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * A text layout of a pairwise alignment.
 */
public abstract class Format
{
	/**
	 * Width of the blocks the sequences are cut into.
	 */
	protected static final int LINE_WIDTH = 60;

	public abstract String format(Alignment alignment);

	/**
	 * The name padded with spaces (or cut) to the given width.
	 */
	protected static String pad(String name, int width)
	{
		StringBuffer sb = new StringBuffer((name == null) ? "" : name);

		if (sb.length() > width)
			sb.setLength(width);
		while (sb.length() < width)
			sb.append(' ');

		return sb.toString();
	}
}
