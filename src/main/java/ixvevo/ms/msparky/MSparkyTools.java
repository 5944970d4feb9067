/*
 * Turns MSparky sequence text into forms the readers use. The text is a peptide, optionally
 * followed by '+' with PTM counts and names. It produces a spaced-out text that PTMTools can
 * parse, the set of PTMs under their new names, and a pair of peptide and per-residue PTM symbol
 * strings. getFullSequence is the shared first step of the other two methods.
 */
package ixvevo.ms.msparky;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.io.ExpV1FileReader;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;

public final class MSparkyTools 
{
	public static Vector<PTM> getPTMs(String text)
	{
		Vector<PTM> ptms = null;
		String sequence = null;
		
		// Without a '+' there are no PTMs, and null is returned rather than an empty vector.
		if (text.indexOf("+") != -1)
		{
			sequence = getFullSequence(text);
			ptms = ExpV1FileReader.toNewNames(
				new Vector<PTM>(PTMTools.getPeptidePTMs(sequence).keySet()));
		}
		
		return ptms;
	}
	
	/**
	 * Inserts spaces so PTMTools can split the tokens: the plus gets spaces on both sides, a digit
	 * a trailing space and '(' a leading one, e.g. "PEPTIDE+2Phospho(S)" becomes "PEPTIDE + 2
	 * Phospho (S)".
	 */
	public static String getFullSequence(String text)
	{
		StringBuffer buf = null;
		String sequence = null;
		
		buf = new StringBuffer("");
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '+')
			{
				buf.append(" + ");
			}
			else if (Character.isDigit(text.charAt(i)))
			{
				buf.append(text.charAt(i));
				buf.append(" ");
			}
			else if (text.charAt(i) == ';')
			{
				buf.append("; ");
			}
			else if (text.charAt(i) == '(')
			{
				buf.append(" (");
			}
			else
			{
				buf.append(text.charAt(i));
			}
		}
		sequence = buf.toString();
		
		return sequence;
	}
	
	/**
	 * Converts MSparky sequence text into peptide sequence and PTM symbols string
	 * @param text - sequence text
	 * @param ptmsMap - map of PTM symbols
	 * @return array with peptide sequence and PTM symbols string
	 */
	public static String[] text2sequence(String text, PTMSymbolsMap ptmsMap)
	{
		String sequence = null;
		String seq = null;
		char[] peptideSequence = null;
		Vector ptmSites = null;
		int numOfPTMs = -1;
		int numOfAssignedPTMs = 0;
		Map.Entry entry = null;
		Iterator iterator = null;
		
		if (text.startsWith("NA"))
		{
			sequence = "";
			seq = text;
		}
		else if (text.indexOf("+") != -1)
		{
			sequence = getFullSequence(text);
			seq = sequence.substring(0, text.indexOf("+"));
			
			// One slot per residue; '0' marks a residue that has no PTM symbol yet.
			peptideSequence = new char[seq.length()];
			for (int i = 0; i < peptideSequence.length; i++)
			{
				peptideSequence[i] = '0';
			}
			
			iterator = PTMTools.getPeptidePTMs(sequence).entrySet().iterator();
			while (iterator.hasNext())
			{
				entry = (Map.Entry) iterator.next();
				
				PTM ptm = null;
				if (ExpV1FileReader.checkOldName((PTM)entry.getKey()))
				{
					ptm = PTMTools.getPTM(ExpV1FileReader.getNewName(((PTM) entry.getKey()).getName()));
				}
				else
				{
					ptm = PTMTools.getPTM(((PTM) entry.getKey()).getName());
				}
				
				numOfPTMs = (Integer) entry.getValue();
				ptmSites = PTMTools.getPeptidePTMSites(seq, ptm);
				numOfAssignedPTMs = 0;
				
				// Fills the first free sites in order until the PTM's count is placed. A site
				// already taken by an earlier PTM is skipped, and extra candidate sites stay '0'.
				for (int j = 0; j < ptmSites.size(); j++)
				{
					if (peptideSequence[((Integer)ptmSites.get(j)).intValue()] == '0')
					{
						peptideSequence[((Integer)ptmSites.get(j)).intValue()] = ptmsMap.getSymbol(ptm);
						numOfAssignedPTMs++;
					}
					if (numOfAssignedPTMs == numOfPTMs)
					{
						break;
					}
				}
			}
			
			sequence = new String(peptideSequence);
		}
		else
		{
			sequence = "";
			seq = text;
		}
		
		return new String[] {seq, sequence};
	}
}
