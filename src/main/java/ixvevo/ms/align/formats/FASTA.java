/*
 * Writes both gapped sequences of an alignment in FASTA layout, each under its own name line.
 */
package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * FASTA layout: each gapped sequence after its "&gt;name" line, in lines of 60 letters.
 */
public class FASTA extends Format
{
	public String format(Alignment alignment)
	{
		StringBuffer sb = new StringBuffer();

		append(sb, alignment.getName1(), alignment.getSequence1());
		append(sb, alignment.getName2(), alignment.getSequence2());

		return sb.toString();
	}

	private static void append(StringBuffer sb, String name, char[] sequence)
	{
		sb.append('>');
		sb.append(name);
		sb.append('\n');
		// A sequence of 130 letters gives lines of 60, 60 and 10 letters; an empty sequence gives
		// only its name line.
		for (int i = 0; i < sequence.length; i += LINE_WIDTH)
		{
			sb.append(sequence, i, Math.min(LINE_WIDTH, sequence.length - i));
			sb.append('\n');
		}
	}
}
