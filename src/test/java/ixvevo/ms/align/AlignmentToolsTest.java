package ixvevo.ms.align;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;

/**
 * Alignment scores with BLOSUM62, gap open 10 and extend 0.5 (a gap of n costs 10 + 0.5 (n - 1)).
 */
class AlignmentToolsTest
{
	private static final String S1 = "WWWWAAAACCCC";
	private static final String S2 = "AAAAKKCCCC";

	@Test
	void globalAlignmentScore() throws Exception
	{
		SubstitutionMatrix matrix = SubstitutionMatrixLoader.load("BLOSUM62");
		Alignment aln = AlignmentTools.align(S1, "1", S2, "2", matrix, 10f, 0.5f, false, true);

		// free end gap for WWWW, then AAAA (16), a gap of 2 (-10.5), CCCC (36)
		assertEquals(41.5f, aln.getScore(), 1e-6);
		assertEquals("WWWWAAAA--CCCC", new String(aln.getSequence1()));
		assertEquals("----AAAAKKCCCC", new String(aln.getSequence2()));
	}

	@Test
	void localAlignmentScore() throws Exception
	{
		SubstitutionMatrix matrix = SubstitutionMatrixLoader.load("BLOSUM62");
		Alignment aln = AlignmentTools.align(S1, "1", S2, "2", matrix, 10f, 0.5f, true, true);

		// AAAACCCC against AAKKCCCC: 8 - 2 + 36, better than with the gap (41.5)
		assertEquals(42f, aln.getScore(), 1e-6);
		assertEquals("AAAACCCC", new String(aln.getSequence1()));
		assertEquals("AAKKCCCC", new String(aln.getSequence2()));
		assertEquals(4, aln.getStart1());
		assertEquals(2, aln.getStart2());
		assertEquals(6, aln.getIdentity());

		// a gap inside the local alignment: 62 matched minus a gap of 3 (11)
		aln = AlignmentTools.align("ACDEFGHIKLMNPQ", "1", "ACDEFKLMNPQ", "2", matrix, 10f, 0.5f, true, true);
		assertEquals(51f, aln.getScore(), 1e-6);
		assertEquals("ACDEF---KLMNPQ", new String(aln.getSequence2()));
		assertEquals(3, aln.getGaps());
	}
}
