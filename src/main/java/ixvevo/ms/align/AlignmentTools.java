/*
 * Static helpers that turn protein collections into sequences and build pairwise distance or
 * similarity matrices, either by pairwise alignment or by shared k-mer counts. Sequences come in
 * as strings or as integer codes produced by char2letter, and the alignment paths delegate to
 * SmithWatermanGotoh for local and NeedlemanWunsch for global alignment. The matrix builders fill
 * only the lower triangle (j < i) and skip null entries. The k-mer builders allocate two count
 * buffers once, and kmerDist3 and kmerDist4 zero them after every comparison so the same buffers
 * serve all pairs.
 */
package ixvevo.ms.align;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

public final class AlignmentTools
{
	/**
	 * Selectors for the type argument of the matrix builders: IDENTITY scores by identical aligned
	 * positions, SIMILARITY by positions the alignment counts as similar.
	 */
	public static final int IDENTITY = 0;
	public static final int SIMILARITY = 1;
	/**
	 * 20 to the power 1 to 4, one slot per possible k-mer over the 20 codes of char2letter: N3 =
	 * 8000 and N4 = 160000.
	 */
	public static final int N1 = 20;
	public static final int N2 = 20*20;
	public static final int N3 = 20*20*20;
	public static final int N4 = 20*20*20*20;

	/**
	 * Indexed by k, so N[k] sizes the k-mer count buffers; N[0] = 1 keeps the indices aligned with
	 * k.
	 */
	public static final int N[] = {1, N1, N2, N3, N4};
	
	/**
	 * The vector is treated as all Protein objects if its first element is a Protein; otherwise
	 * every element is cast to MsMsProteinHit and resolved through proteinMap by hit id. Entries
	 * whose protein is null or not found become null, which the matrix builders skip.
	 */
	public static int[][] getIntSequences(Vector proteinSet, HashMap<String, Protein> proteinMap)
	{
		int intSequences[][] = null;
		MsMsProteinHit hit;
		Protein protein;
		boolean holdsHits = true;
		
		if(proteinSet == null || proteinSet.size() == 0)
			return null;
		
		intSequences = new int[proteinSet.size()][];
		
		if(proteinSet.get(0) instanceof Protein)
			holdsHits = false;
		
		for(int i = 0; i < intSequences.length; i++)
		{
			if(holdsHits)
			{
				hit = (MsMsProteinHit)proteinSet.get(i);
				protein = proteinMap.get(hit.getId());
			}
			else
				protein = (Protein)proteinSet.get(i);
			intSequences[i] =(protein != null)? 
				sequence2letters(protein.getSequence()) : null;
		}
		return intSequences;
	}

	/**
	 * Same dispatch as getIntSequences, but keeps the raw sequence strings, the input form of the
	 * alignment-based builders.
	 */
	public static String[] getStringSequences(Vector proteinSet, HashMap<String, Protein> proteinMap)
	{
		String sequences[] = null;
		MsMsProteinHit hit;
		Protein protein;
		boolean holdsHits = true;
		
		if(proteinSet == null || proteinSet.size() == 0)
			return null;
		
		sequences = new String[proteinSet.size()];
		
		if(proteinSet.get(0) instanceof Protein)
			holdsHits = false;
		
		for(int i = 0; i < sequences.length; i++)
		{
			if(holdsHits)
			{
				hit = (MsMsProteinHit)proteinSet.get(i);
				protein = proteinMap.get(hit.getId());
			}
			else
				protein = (Protein)proteinSet.get(i);
			
			sequences[i] = (protein != null) ? protein.getSequence() : null; 
		}
		return sequences;
	}

	public static Alignment alignLocal(Sequence seq1, Sequence seq2, SubstitutionMatrix matrix, float open,	float extend)
	{
		return SmithWatermanGotoh.align(seq1, seq2, matrix, open, extend);
	}

	public static Alignment alignGlobal(Sequence seq1, Sequence seq2, SubstitutionMatrix matrix, float open,	float extend)
	{
		return NeedlemanWunsch.align(seq1, seq2, matrix, open, extend);
	}
	
	
	/**
	 * Wraps both strings in Sequence objects with the given ids and type, then picks
	 * Smith-Waterman-Gotoh when local is true and Needleman-Wunsch otherwise.
	 */
	public static Alignment align(String aa1, String id1, String aa2, String id2, SubstitutionMatrix matrix, float open, float extend, 
			boolean local, boolean isProtein)
	{
		Sequence seq1 = null, seq2 = null;
		seq1 = new Sequence(aa1);
		seq1.setId(id1);
		seq1.setType((isProtein) ? Sequence.PROTEIN : Sequence.NUCLEIC);
		seq2 = new Sequence(aa2);
		seq2.setId(id2);
		seq2.setType((isProtein) ? Sequence.PROTEIN : Sequence.NUCLEIC);
		return (local) ? 
				SmithWatermanGotoh.align(seq1, seq2, matrix, open, extend):
				NeedlemanWunsch.align(seq1, seq2, matrix, open, extend);
	}
	
	/**
	 * Each unordered pair is aligned once, and the two Sequence objects are reused by resetting
	 * their text. The distance is 1 minus the count over the length of the first aligned row, e.g.
	 * 8 identical positions in a 10-column alignment give 1 - 8/10 = 0.2. A type other than
	 * IDENTITY or SIMILARITY writes nothing.
	 */
	public static DistanceMatrix alignDistanceMatrix(String[] aa, SubstitutionMatrix matrix, float open, float extend,
			boolean local, int type)
	{
		Alignment alignment = null;

		DistanceMatrix mat = null;
		
		Sequence seq1 = null, seq2 = null;

		seq1 = new Sequence();
		seq2 = new Sequence();
		
		mat = new DistanceMatrix(aa.length, 2.0f, 0.0f);
	
		for (int i = 0; i < aa.length; i++)
		{
			// Null slots keep the initial value given to the DistanceMatrix constructor.
			if (aa[i] == null)
				continue;

			seq1.setSequence(aa[i]);
			
			for (int j = 0; j < i; j++)
			{
				if (aa[j] == null)
					continue;
				seq2.setSequence(aa[j]);
				
				alignment = (local) ? 
						SmithWatermanGotoh.align(seq1, seq2, matrix, open, extend):
						NeedlemanWunsch.align(seq1, seq2, matrix, open, extend);

				switch (type)
				{
					case IDENTITY:
						mat.setAt(i, j, 1 - (float) alignment.getIdentity() /
								(alignment.getSequence1().length));
						break;
					case SIMILARITY:
						mat.setAt(i, j, 1 - (float) alignment.getSimilarity() /
							(alignment.getSequence1().length));
						break;
				}
			}
		}
		return mat;
	}

	/**
	 * Resolves the substitution matrix by name and reports a load failure as MScanException before
	 * delegating.
	 */
	public static DistanceMatrix alignDistanceMatrix(String[] aa, String matrix, float open, float extend, boolean local,
			int type) throws MScanException
	{
		SubstitutionMatrix mat = null;
		try
		{
			mat = SubstitutionMatrixLoader.load(matrix);
		}
		catch (SubstitutionMatrixLoaderException e)
		{
			throw new MScanException("An error occured when computing alignment");
		}

		return alignDistanceMatrix(aa, mat, open, extend, local, type);
	}
	
	public static DistanceMatrix kmerDistanceMatrix(int[][] aa, int k)
	{
		int s[], s2[];			
		DistanceMatrix mat = null;		
		long time = System.currentTimeMillis();
		
		// k is clamped to 3 or 4, e.g. 2 becomes 3 and 7 becomes 4, since only kmerDist3 and
		// kmerDist4 exist.
		k = Math.min(Math.max(k, 3), 4);
		// Allocated once for all pairs; this reuse relies on the kmerDist methods zeroing both
		// buffers after each pair.
		s = new int[N[k]];
		s2 = new int[N[k]];
		mat = new DistanceMatrix(aa.length, 2.0f, 0.0f);
	
		for (int i = 0; i < aa.length; i++)
		{
			if (aa[i] == null)
				continue;
			for (int j = 0; j < i; j++)
			{
				if (aa[j] == null)
					continue;
				// The kmerDist methods return the shared-k-mer fraction, so 1 minus it is a
				// distance: identical profiles give 0.
				if(k == 3)
					mat.setAt(i, j, 1 - kmerDist3(aa[i], aa[j], s, s2));
				else
					mat.setAt(i, j, 1 - kmerDist4(aa[i], aa[j], s, s2));
			}
		}
		time = System.currentTimeMillis() - time;
		System.out.println(time);
		return mat;
	}

	/**
	 * Mirror of alignDistanceMatrix that stores the fraction itself, so higher means closer: 8 of
	 * 10 identical columns stores 0.8.
	 */
	public static DistanceMatrix alignSimilarityMatrix(String[] aa, SubstitutionMatrix matrix, float open, float extend,
			boolean local, int type)
	{
		Alignment alignment = null;

		DistanceMatrix mat = null;
		
		Sequence seq1 = null, seq2 = null;

		seq1 = new Sequence();
		seq2 = new Sequence();
		
		mat = new DistanceMatrix(aa.length, -1.0f, 1.0f);
	
		for (int i = 0; i < aa.length; i++)
		{
			if (aa[i] == null)
				continue;

			seq1.setSequence(aa[i]);
			
			for (int j = 0; j < i; j++)
			{
				if (aa[j] == null)
					continue;
				seq2.setSequence(aa[j]);
				
				alignment = (local) ? 
						SmithWatermanGotoh.align(seq1, seq2, matrix, open, extend):
						NeedlemanWunsch.align(seq1, seq2, matrix, open, extend);

				switch (type)
				{
					case IDENTITY:
						mat.setAt(i, j, (float) alignment.getIdentity() /
								(alignment.getSequence1().length));
						break;
					case SIMILARITY:
						mat.setAt(i, j, (float) alignment.getSimilarity() /
							(alignment.getSequence1().length));
						break;
				}
			}
		}
		return mat;
	}

	public static DistanceMatrix alignSimilarityMatrix(String[] aa, String matrix, float open, float extend, boolean local,
			int type) throws MScanException
	{
		SubstitutionMatrix mat = null;
		try
		{
			mat = SubstitutionMatrixLoader.load(matrix);
		}
		catch (SubstitutionMatrixLoaderException e)
		{
			throw new MScanException("An error occured when computing alignment");
		}

		return alignSimilarityMatrix(aa, mat, open, extend, local, type);
	}

	/**
	 * Like kmerDistanceMatrix but stores the shared-k-mer fraction directly rather than 1 minus
	 * it.
	 */
	public static DistanceMatrix kmerSimilarityMatrix(int[][] aa, int k)
	{
		int s[], s2[];			
		DistanceMatrix mat = null;		
		long time = System.currentTimeMillis();
		
		k = Math.min(Math.max(k, 3), 4);
		s = new int[N[k]];
		s2 = new int[N[k]];
		mat = new DistanceMatrix(aa.length, -1.0f, 1.0f);
	
		for (int i = 0; i < aa.length; i++)
		{
			if (aa[i] == null)
				continue;
			for (int j = 0; j < i; j++)
			{
				if (aa[j] == null)
					continue;
				if(k == 3)
					mat.setAt(i, j, kmerDist3(aa[i], aa[j], s, s2));
				else
					mat.setAt(i, j, kmerDist4(aa[i], aa[j], s, s2));
			}
		}
		time = System.currentTimeMillis() - time;
		System.out.println(time);
		return mat;

	}


	/**
	 * Encodes both strings with sequence2letters, then compares their k-mer profiles.
	 */
	public static float kmerDist(String aa1, String aa2, int k)
	{
		int[] s1 = null;
		int[] s2 = null;
		s1 = sequence2letters(aa1);
		s2 = sequence2letters(aa2);
		return kmerDist(s1, s2, k);
	}

	/**
	 * Fresh buffers of 8000 or 160000 ints are allocated on every call.
	 */
	public static float kmerDist(int[] s1, int[] s2, int k)
	{
		float dist = 0;
		int[] s, s_ = null;

		k = Math.min(Math.max(k, 3), 4);
		s = new int[N[k]];
		s_ = new int[N[k]];

		dist = (k == 3) ? kmerDist3(s1, s2, s, s_) : kmerDist4(s1, s2, s, s_);

		return dist;
	}

	/**
	 * Each 3-mer maps to the base-20 index c0*400 + c1*20 + c2, in 0..7999. The score is the
	 * multiset intersection of both profiles over the smaller 3-mer count: codes [0,1,2] and
	 * [0,1,2,3] give profiles {22} and {22, 443}, intersection 1, divided by min(1, 2) = 1, so
	 * 1.0. s and s_ must hold at least N3 zeroed slots and are returned zeroed.
	 */
	public static float kmerDist3(int[] s1, int[] s2, int[] s, int[] s_)
	{
		int i;
		float dist = 0;

		i = 0;

		// distribution of kmers of size 3
		for (; i < s1.length - 2; i++)
			s[s1[i] * 400 + s1[i + 1] * 20 + s1[i + 2]]++;

		// distribution of kmers of size 3
		for (i = 0; i < s2.length - 2; i++)
			s_[s2[i] * 400 + s2[i + 1] * 20 + s2[i + 2]]++;
		
		// loop computes the size of the intersection of both kmer distributions and clears the buffers
		for(i = 0; i < N3; i++)
		{
			dist += Math.min(s[i], s_[i]);
			s[i] = 0;
			s_[i] = 0;
		}
		

		// division of intersection by minimal number of kmers for given strings
		dist /= Math.min(s1.length - 2, s2.length - 2);

		return dist;
	}

	/**
	 * Same scheme with 4-mers indexed c0*8000 + c1*400 + c2*20 + c3, in 0..159999, so s and s_
	 * need N4 zeroed slots and are returned zeroed.
	 */
	public static float kmerDist4(int[] s1, int[] s2, int[] s, int[] s_)
	{
		int i, idx;
		float dist = 0;

		// first kmer
		idx = s1[0] * 8000 + s1[1] * 400 + s1[2] * 20 + s1[3];

		// distribution of kmers of size 4
		for (i = 0; i < s1.length - 3; i++)
			s[s1[i] * 8000 + s1[i + 1] * 400 + s1[i + 2] * 20 + s1[i + 3]]++;

		// distribution of kmers of size 4
		for (i = 0; i < s2.length - 3; i++)
			s_[s2[i] * 8000 + s2[i + 1] * 400 + s2[i + 2] * 20 + s2[i + 3]]++;
		
		i = 0;
		// loop computes the size of the intersection of both kmer distributions and clears the buffers
		for(; i < N4; i++)
		{
			dist += Math.min(s[i], s_[i]);
			s[i] = 0;
			s_[i] = 0;
		}

		// division of intersection by minimal number of kmers for given strings
		dist /= Math.min(s1.length - 3, s2.length - 3);

		return dist;
	}

	/**
	 * Returns null instead of throwing when the named matrix cannot be loaded.
	 */
	public static SubstitutionMatrix loadMatrix(String matrix)
	{
		SubstitutionMatrix mat = null;
		try
		{
			mat = SubstitutionMatrixLoader.load(matrix);
		}
		catch (SubstitutionMatrixLoaderException e)
		{
			return null;
		}

		return mat;
	}

	/**
	 * Collects matrix names from the loader; on a loader failure the error is printed and a
	 * one-element array holding null is returned.
	 */
	public static String[] getMatrices(boolean load)
	{
		String[] s = new String[1];
		try
		{
			s = SubstitutionMatrixLoader.list(false, load).toArray(s);
		}
		catch (SubstitutionMatrixLoaderException e)
		{
			System.out.println(e);
		}
		return s;
	}

	/**
	 * Returns null for null or empty input, otherwise one code per character via char2letter.
	 */
	public static int[] sequence2letters(String aa)
	{
		int letters[] = null;
		if ((aa == null) || (aa.length() == 0))
			return null;
		letters = new int[aa.length()];
		for (int i = 0; i < letters.length; i++)
		{
			letters[i] = char2letter(aa.charAt(i));
		}
		return letters;
	}

	/**
	 * Maps the 20 standard residues to 0..19 in a fixed order; B shares D's code 10, Z shares E's
	 * code 5, and any other character, lowercase included, falls back to 0, the same code as L.
	 */
	public static int char2letter(char aa)
	{
		int l;
		if (aa == 'L')
			l = 0;
		else if (aa == 'A')
			l = 1;
		else if (aa == 'G')
			l = 2;
		else if (aa == 'S')
			l = 3;
		else if (aa == 'V')
			l = 4;
		else if (aa == 'E')
			l = 5;
		else if (aa == 'K')
			l = 6;
		else if (aa == 'I')
			l = 7;
		else if (aa == 'T')
			l = 8;
		else if (aa == 'R')
			l = 9;
		else if (aa == 'D')
			l = 10;
		else if (aa == 'P')
			l = 11;
		else if (aa == 'N')
			l = 12;
		else if (aa == 'F')
			l = 13;
		else if (aa == 'Q')
			l = 14;
		else if (aa == 'Y')
			l = 15;
		else if (aa == 'M')
			l = 16;
		else if (aa == 'H')
			l = 17;
		else if (aa == 'C')
			l = 18;
		else if (aa == 'W')
			l = 19;
		else if (aa == 'B')
			l = 10;
		else if (aa == 'Z')
			l = 5;
		else
			l = 0;
		return l;
	}
}
