/*
 * Static helpers for post-translational modifications (PTMs) on peptides and proteins. A peptide's
 * modifications come in two encodings. One is a per-residue string as long as the sequence, where
 * '0' marks a bare residue and any other character is a symbol resolved through a PTMSymbolsMap.
 * The other is a descriptive text such as "SEQ + 2 Phospho; Oxidation", which is parsed by name.
 * Formatters and parsers convert between these forms, site helpers project residue modifications
 * onto protein positions and coverage arrays, and correction methods rewrite stored strings when
 * samples use different symbol maps. Variant builders enumerate PTM placements on
 * AminoAcidSequence objects or on per-residue strings, with each rule working on the list left by
 * the previous rule.
 */
package ixvevo.ms.mass;

import com.google.common.collect.RangeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.math.combination.Combination;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanGuiTools;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

public class PTMTools {
	
	/**
	 * Looks the name up in the PTMMap registry first; only an unknown name produces a new PTM
	 * carrying the given mono mass, so monoMass is ignored whenever the registry already knows the
	 * name.
	 */
	public static PTM getPTM(String ptmName, double monoMass) {
		
		PTM ptm = null;
		
		// Assignment inside the condition keeps the registry instance when found, so the fallback
		// branch runs only on a miss.
		if ( (ptm = PTMMap.getPTM(ptmName)) == null) {
			ptm = new PTM(ptmName);
			ptm.setMonoMass(monoMass);
		}
		
		return ptm;
	}
	
	/**
	 * Unknown names get a new PTM with mass 0.0, because this delegates with that default.
	 */
	public static PTM getPTM(String ptmName) {
	    
	    return getPTM(ptmName, 0.0);
	}
	
	/**
	 * Returns null rather than an empty array for null or empty input; otherwise each slot holds
	 * the result of the registry-or-new lookup for the matching name.
	 */
	public static PTM[] getPTMs(String[] ptmNames) {
		
		PTM[] ptms = null;
		
		if (ptmNames != null && ptmNames.length > 0) {
			ptms = new PTM[ptmNames.length];
			for (int ptmIx = 0; ptmIx < ptmNames.length; ptmIx++)
				ptms[ptmIx] = PTMTools.getPTM(ptmNames[ptmIx]);
		}
		
		return ptms;
	}

	/**
	 * Mirror of getPTMs: null for null or empty input, else one name per PTM in the same order.
	 */
	public static String[] getPTMNames(PTM[] ptms) {
		String[] ptmNames = null;
		if (ptms != null && ptms.length > 0) {
			ptmNames = new String[ptms.length];
			for (int ptmIx = 0; ptmIx < ptms.length; ptmIx++)
				ptmNames[ptmIx] = ptms[ptmIx].getName();
		}
		return ptmNames;
	}
	
	/**
	 * Site names are appended with no separator between them, so "Phospho" with sites [S, T] gives
	 * "Phospho (ST)".
	 */
	public static String createPtmFullName(String ptmName, List<String> siteNames) {
    	StringBuffer ptmFullName = new StringBuffer(ptmName);
    	ptmFullName.append(" (");
    	for (int sneIx=0; sneIx<siteNames.size(); sneIx++) {
    		ptmFullName.append(siteNames.get(sneIx));
    	}
    	ptmFullName.append(")");
    	return ptmFullName.toString();
    }
	
	/**
	 * Single-site form of the full name, e.g. "Oxidation" and "M" give "Oxidation (M)".
	 */
	public static String createPtmFullName(String ptmName, String siteName) {
    	StringBuffer ptmFullName = new StringBuffer(ptmName);
    	ptmFullName.append(" (");
    	ptmFullName.append(siteName);
    	ptmFullName.append(")");
    	return ptmFullName.toString();
    }
	
	/**
	 * Joins names with the separator placed only between entries, so three PTMs with ", " give "A,
	 * B, C"; a null array gives an empty string. When sorted is true the order follows PTM's
	 * natural ordering.
	 */
	public static String createPTMNamesString(PTM[] ptms, String separator, boolean sorted) {
		
		PTM[] ptmsCopy = null;
		
		StringBuffer str = new StringBuffer("");
		if (ptms != null) {
			if (sorted) {
				ptmsCopy = ptms;
				Arrays.sort(ptmsCopy);
			} else {
				ptmsCopy = ptms;
			}
			// The loop bound comes from the input length; the separator test stops it being
			// appended after the last name.
			for (int ptmIx=0; ptmIx<ptms.length; ptmIx++) {
				str.append(ptmsCopy[ptmIx].getName());
				if (ptmIx < ptmsCopy.length-1)
					str.append(separator);
			}
		}
		
		return str.toString();
	}
	
	/**
	 * Convenience form: comma-space separator, input order kept.
	 */
	public static String createPTMNamesString(PTM[] ptms) {
		return createPTMNamesString(ptms, ", ", false);
	}
	
	/**
	 * Vector variant of the joiner; with sorted set it sorts a new Vector, so the caller's Vector
	 * keeps its order.
	 */
	public static String createPTMNamesString(Vector<PTM> ptms, String separator, boolean sorted) {

		Vector<PTM> ptmsCopy = null;
		
		StringBuffer str = new StringBuffer("");
		if (ptms != null) {
			if (sorted) {
				ptmsCopy = new Vector<PTM>(ptms);
				Collections.sort(ptmsCopy);
			} else {
				ptmsCopy = ptms;
			}
			for (int ptmIx=0; ptmIx<ptms.size(); ptmIx++) {
				str.append(ptmsCopy.get(ptmIx).getName());
				if (ptmIx < ptmsCopy.size()-1)
					str.append(separator);
			}
		}
		
		return str.toString();
	}
	
	/**
	 * Convenience form: comma-space separator, input order kept.
	 */
	public static String createPTMNamesString(Vector<PTM> ptms) {
		return createPTMNamesString(ptms, ", ", false);
	}
	
	/**
	 * Parses a separated list of PTM names into PTM objects, resolving each through getPTM so
	 * known names come from the registry. StringTokenizer treats every character of the separator
	 * as a delimiter. Tokens are trimmed and blank ones dropped, so " Phospho , ,Oxidation" yields
	 * two PTMs. Null input or a string with no tokens returns null, not an empty Vector.
	 */
	public static Vector<PTM> splitPTMNamesString(String ptmsListString, String separator) {
		
		Vector<PTM> ptms = null;
		StringTokenizer st = null;
		int idx = -1;
		
		if (ptmsListString != null) {
			st = new StringTokenizer(ptmsListString, separator);
			// countTokens is taken up front so the loop calls nextToken exactly that many times.
			int tokensCount = st.countTokens();
			if (tokensCount > 0) {
				ptms = new Vector<PTM>(tokensCount);
			
				for (idx=0; idx<tokensCount; idx++) {
					String ptmName = st.nextToken().trim();
					if (ptmName.length() > 0)
						ptms.add( PTMTools.getPTM(ptmName));
				}
			}
		}
		
		return ptms;
	}
	
	/**
	 * Default separator is a comma.
	 */
	public static Vector<PTM> splitPTMNamesString(String ptmsListString) {
		return splitPTMNamesString(ptmsListString, ",");
	}
	
	/**
	 * Same tokenising rules as the name splitter but keeps the trimmed site strings as they are;
	 * null or token-free input returns null.
	 */
	public static Vector<String> splitPTMSitesString(String ptmSitesListString, String separator) {
		
		Vector<String> ptmSites = null;
		StringTokenizer st = null;
		int idx = -1;
		
		if (ptmSitesListString != null) {
			st = new StringTokenizer(ptmSitesListString, separator);
			int tokensCount = st.countTokens();
			if (tokensCount > 0) {
				ptmSites = new Vector<String>(tokensCount);
			
				for (idx=0; idx<tokensCount; idx++) {
					String ptmSite = st.nextToken().trim();
					if (ptmSite.length() > 0)
						ptmSites.add(ptmSite);
				}
			}
		}
		return ptmSites;
	}
	
	/**
	 * Default separator is a single space, so "S T Y" gives [S, T, Y].
	 */
	public static Vector<String> splitPTMSitesString(String ptmSitesListString) {
		return splitPTMSitesString(ptmSitesListString, " ");
	}
	
	/**
	 * Builds one HTML label for a PTM list, wrapping everything in a single html/nobr envelope and
	 * each name in its own colour from psm. The inner calls pass htmlEnvelope=false so the tags
	 * are not nested. A null Vector returns an empty string with no envelope.
	 */
	public static String createPTMNamesHtmlString(Vector<PTM> ptms, String separator, boolean sorted, PTMSymbolsMap psm) {
		
		Vector<PTM> ptmsCopy = null;
		StringBuffer str = new StringBuffer("");
		
		if (ptms != null) {
			str.append("<html><nobr>");
			if (sorted) {
				ptmsCopy = new Vector<PTM>(ptms);
				Collections.sort(ptmsCopy);
			} else
				ptmsCopy = ptms;
			for (int ptmIx=0; ptmIx<ptms.size(); ptmIx++) {
				str.append(createPTMNameHtmlString(ptmsCopy.get(ptmIx), psm, false));
				if (ptmIx < ptmsCopy.size()-1)
					str.append(separator);
			}
			str.append("</nobr></html>");
		}
		
		return str.toString();
	}
	
	/**
	 * Produces the name of one PTM, optionally inside html/nobr tags. When psm is given, the name
	 * is wrapped in a font tag whose colour is psm's colour for that PTM, converted to hex by
	 * MScanGuiTools. A null PTM returns an empty string.
	 */
	public static String createPTMNameHtmlString(PTM ptm, PTMSymbolsMap psm, boolean htmlEnvelope) {
		
		StringBuffer str = new StringBuffer("");
		
		if (ptm != null) {
			if (htmlEnvelope)
				str.append("<html><nobr>");
			if (psm != null) {
				str.append("<font color=\"");
				str.append(MScanGuiTools.colorToHex(psm.getColor(ptm)));
				str.append("\">");
			}
			str.append(ptm.getName());
			if (psm != null)
				str.append("</font>");
			if (htmlEnvelope)
				str.append("</nobr></html>");
		}
		
		return str.toString();
	}
	
	/**
	 * Builds the unmodified per-residue PTM string: one '0' per residue, so "PEPTIDE" gives
	 * "0000000".
	 */
	public static String createPeptidePTMSting(String seq) {
		char[] ptms = new char[seq.length()];
		for (int ptmIx=0; ptmIx<ptms.length; ptmIx++)
			ptms[ptmIx] = '0';
		return new String(ptms);
	}
	
	/**
	 * True as soon as any character differs from '0'; null, empty or all-'0' strings are
	 * unmodified.
	 */
	public static boolean isPeptideModified(String ptms) {
		
		boolean isModified = false;
		
		if (ptms != null && ptms.length() > 0) {
			for (int ptmIx=0; ptmIx<ptms.length(); ptmIx++) {
				if (ptms.charAt(ptmIx) != '0') {
					isModified = true;
					break;
				}
			}
		}
		
		return isModified;
	}
	
	/**
	 * True if the given symbol occurs anywhere in the per-residue string; null or empty strings
	 * give false.
	 */
	public static boolean isPeptideModified(String ptms, char ptmSymbol) {
		
		boolean isModified = false;
		
		if (ptms != null && ptms.length() > 0) {
			for (int ptmIx=0; ptmIx<ptms.length(); ptmIx++) {
				if (ptms.charAt(ptmIx) == ptmSymbol) {
					isModified = true;
					break;
				}
			}
		}
		
		return isModified;
	}
	
	/**
	 * True if any of the symbols occurs in the string; a null symbol array gives false.
	 */
	public static boolean isPeptideModified(String ptmsString, char[] ptmSymbols) {
		
		boolean isModified = false;
		
		if (ptmSymbols != null) {
			for (int sIdx=0; sIdx<ptmSymbols.length; sIdx++) {
				if ( isPeptideModified(ptmsString, ptmSymbols[sIdx])) {
					isModified = true;
					break;
				}
			}
		}
		
		return isModified;
	}
	
	/**
	 * Here seq is parsed as the descriptive "SEQ + n Name; ..." text, so the check is by PTM name.
	 * A string without " + " makes getPeptidePTMNames return null and the result false.
	 */
	public static boolean isPeptideModified(String seq, PTM ptm) {
		
		boolean isModified = false;
		LinkedHashMap<String, Integer> ptmNames = null;
		
		if (seq != null && ptm != null) {
			ptmNames = PTMTools.getPeptidePTMNames(seq);
			if (ptmNames != null)
				isModified = (ptmNames.get(ptm.getName()) != null);
		}
		
		return isModified;
	}
	
	/**
	 * Name-based check against several PTMs; stops at the first PTM whose name appears in the
	 * parsed " + " suffix.
	 */
	public static boolean isPeptideModified(String seq, PTM[] ptms) {
		
		boolean isModified = false;
		LinkedHashMap<String, Integer> ptmNames = null;
		
		if (seq != null && ptms != null) {
			ptmNames = PTMTools.getPeptidePTMNames(seq);
			if (ptmNames != null) {
				for (int ptmIx=0; ptmIx<ptms.length; ptmIx++) {
					if (ptmNames.get(ptms[ptmIx].getName()) != null) {
						isModified = true;
						break;
					}
				}
			}
		}
		
		return isModified;
	}
	
	/**
	 * Sums occurrences of each listed symbol, e.g. "0ab0a" with ['a','b'] gives 3. With a null
	 * symbol array it counts every non-'0' residue instead; a null string gives 0.
	 */
	public static int getPeptidePTMsCount(String ptmsString, char[] ptmSymbols) {
		
		int ptmsCount = 0;
		
		if (ptmsString != null) {
			if (ptmSymbols != null) {
				for (int sIdx=0; sIdx<ptmSymbols.length; sIdx++) {
					ptmsCount += getPeptidePTMsCount(ptmsString, ptmSymbols[sIdx]);
				}
			} else 
				ptmsCount = getPeptidePTMsCount(ptmsString);
		}
		
		return ptmsCount;
	}
	
	/**
	 * Counts positions holding exactly this symbol; "0a0a" with 'a' gives 2.
	 */
	public static int getPeptidePTMsCount(String ptms, char ptmSymbol) {
		
		int ptmsCount = 0;
		
		if (ptms != null) {
			for (int sIdx=0; sIdx<ptms.length(); sIdx++) {
				if (ptms.charAt(sIdx) == ptmSymbol)
					ptmsCount++;
			}
		}
		
		return ptmsCount;
	}
	
	/**
	 * Counts all modified positions, whatever the symbol; "0a0b" gives 2.
	 */
	public static int getPeptidePTMsCount(String ptms) {
		
		int ptmsCount = 0;
		
		if (ptms != null) {
			for (int sIdx=0; sIdx<ptms.length(); sIdx++) {
				if (ptms.charAt(sIdx) != '0')
					ptmsCount++;
			}
		}
		
		return ptmsCount;
	}
	
	/**
	 * Counts the candidate positions for a PTM in a plain residue sequence. Each N- or C-terminal
	 * site adds exactly one, and each residue site adds the count of its first character in seq.
	 * For "STSY" with sites S and T the result is 2 + 1 = 3. Null arguments give 0.
	 */
	public static int getPeptidePTMSitesCount(String seq, PTM ptm) {
		
		int siteCount = 0;
		
		if (seq != null && ptm != null) {
			for (int ptmSiteIx=0; ptmSiteIx<ptm.getSitesCount(); ptmSiteIx++) {
				if (ptm.isCTermSite(ptmSiteIx) || ptm.isNTermSite(ptmSiteIx))
					siteCount++;
				else
					siteCount += AminoAcidSequenceTools.getAminoAcidCount(seq, ptm.getSite(ptmSiteIx).charAt(0));
			}
		}
		
		return siteCount;
	}
	
	/**
	 * Lists candidate positions for the PTM in seq, in site order. A C-terminal site adds
	 * seq.length() and an N-terminal site adds -1, so both lie just outside the residue indices.
	 * Residue sites add every position reported by AminoAcidSequenceTools. The same position can
	 * appear twice if two sites match it. Null arguments give null.
	 */
	public static Vector<Integer> getPeptidePTMSites(String seq, PTM ptm) {
		Vector<Integer> ptmSites = null;
		Vector<Integer> aaSites = null;
		if (seq != null && ptm != null) {
			ptmSites = new Vector<Integer>();
			for (int ptmSiteIx=0; ptmSiteIx<ptm.getSitesCount(); ptmSiteIx++) {
				if (ptm.isCTermSite(ptmSiteIx))
					ptmSites.add(new Integer(seq.length()));
				else if (ptm.isNTermSite(ptmSiteIx))
					ptmSites.add(new Integer(-1));
				else {
					aaSites = AminoAcidSequenceTools.getAminoAcidPositions(seq, ptm.getSite(ptmSiteIx).charAt(0));
					if (aaSites != null) {
						for (int aIx=0; aIx<aaSites.size(); aIx++)
							ptmSites.add(aaSites.get(aIx));
					}
				}
			}
		}
		return ptmSites;
	}
	
	/**
	 * Number of distinct symbols in the per-residue string; "0a0ba" gives 2, and null gives 0.
	 */
	public static int getPeptidePTMTypesCount(String ptms) {
		
		int ptmTypesCount = 0;
		LinkedHashMap<Character, Integer> ptmsMap = getPeptidePMTs(ptms);
		
		if (ptmsMap != null)
			ptmTypesCount = ptmsMap.size();
		
		return ptmTypesCount;
	}
	
	/**
	 * Counts each non-'0' symbol, keeping the order in which symbols first appear. "0a0ba" gives
	 * {a=2, b=1}, null gives null, and an unmodified string gives an empty map.
	 */
	public static LinkedHashMap<Character, Integer> getPeptidePMTs(String ptms) {
		
		LinkedHashMap<Character, Integer> ptmsMap = null;
		Character ptm = null;
		Integer ptmCount = null;
		
		if (ptms != null) {
			ptmsMap = new LinkedHashMap<Character, Integer>();
			for (int ptmIx=0; ptmIx<ptms.length(); ptmIx++) {
				if (ptms.charAt(ptmIx) != '0') {
					ptm = new Character(ptms.charAt(ptmIx));
					// A missing entry starts at 1; otherwise a new Integer one higher replaces the
					// old count.
					if ( (ptmCount = ptmsMap.get(ptm)) == null)
						ptmCount = new Integer(1);
					else
						ptmCount = new Integer(ptmCount.intValue()+1);
					ptmsMap.put(ptm, ptmCount);
				}
			}
		}
		
		return ptmsMap;
	}
	
	/**
	 * Same tally as getPeptidePMTs, but each symbol is resolved to its PTM through psm, so two
	 * symbols that map to equal PTMs share one count. A symbol psm cannot resolve is tallied under
	 * whatever getPTM returns for it.
	 */
	public static LinkedHashMap<PTM, Integer> getPeptidePTMs(String ptms, PTMSymbolsMap psm) {
		
		LinkedHashMap<PTM, Integer> ptmsMap = null;
		PTM ptm = null;
		Integer ptmCount = null;
		
		if (ptms != null) {
			ptmsMap = new LinkedHashMap<PTM, Integer>();
			for (int ptmIx=0; ptmIx<ptms.length(); ptmIx++) {
				if (ptms.charAt(ptmIx) != '0') {
					ptm = psm.getPTM(ptms.charAt(ptmIx));
					if ( (ptmCount = ptmsMap.get(ptm)) == null)
						ptmCount = new Integer(1);
					else
						ptmCount = new Integer(ptmCount.intValue()+1);
					ptmsMap.put(ptm, ptmCount);
				}
			}
		}
		
		return ptmsMap;
	}
	
	/**
	 * Parses the descriptive form "SEQ + 2 Phospho; Oxidation" into {Phospho=2, Oxidation=1},
	 * resolving names through getPTM. Text without " + " returns null. A token counts as "count
	 * name" only when it starts with a digit and contains a space; otherwise the whole token is a
	 * name with count 1. A repeated name keeps its last count.
	 */
	public static LinkedHashMap<PTM, Integer> getPeptidePTMs(String ptmsStr) {
		LinkedHashMap<PTM, Integer> ptmsMap = null;
		StringTokenizer st = null;
		int idx = -1;
		
		if ( (idx = ptmsStr.indexOf(" + ")) != -1) {
			// idx+3 skips the three characters of " + " so tokenising starts at the first PTM
			// entry.
			st = new StringTokenizer(ptmsStr.substring(idx+3), ";");
			String ptmStr = null;
			PTM ptm = null;
			ptmsMap = new LinkedHashMap<PTM, Integer>();
			while (st.hasMoreTokens()) {
				ptmStr = st.nextToken().trim();
				if (Character.isDigit(ptmStr.charAt(0)) && (idx=ptmStr.indexOf(" ")) != -1) {
					ptm = PTMTools.getPTM(ptmStr.substring(idx+1));
					// The digits before the first space become the count; Integer parsing throws
					// if that prefix is not purely numeric.
					ptmsMap.put(ptm, new Integer(ptmStr.substring(0, idx)));
				} else {
					ptm = PTMTools.getPTM(ptmStr);
					ptmsMap.put(ptm, new Integer(1));
				}
				
			}
		}
		
		return ptmsMap;
	}
	
	/**
	 * Name-only twin of getPeptidePTMs(String): same " + " and ";" grammar, but the keys stay
	 * strings and are not resolved to PTM objects.
	 */
	public static LinkedHashMap<String, Integer> getPeptidePTMNames(String ptmsStr) {
		
		LinkedHashMap<String, Integer> ptmsMap = null;
		StringTokenizer st = null;
		int idx = -1;
		
		if ( (idx = ptmsStr.indexOf(" + ")) != -1) {
			st = new StringTokenizer(ptmsStr.substring(idx+3), ";");
			String ptmStr = null;
			ptmsMap = new LinkedHashMap<String, Integer>();
			while (st.hasMoreTokens()) {
				ptmStr = st.nextToken().trim();
				if (Character.isDigit(ptmStr.charAt(0)) && (idx=ptmStr.indexOf(" ")) != -1) {
					ptmsMap.put(ptmStr.substring(idx+1), new Integer(ptmStr.substring(0, idx)));
				} else
					ptmsMap.put(ptmStr, new Integer(1));
			}
		}
		return ptmsMap;
	}
	
	/**
	 * Strips the " + ..." PTM suffix from a descriptive string, returning the input unchanged when
	 * there is no suffix.
	 */
	public static String removePeptidePTMs(String ptmsStr) {
		int idx = -1;
		String result = ptmsStr;
		
		if ( (idx = ptmsStr.indexOf(" + ")) != -1) 
			result = ptmsStr.substring(0, idx);
		
		return result;
	}
	
	/**
	 * Formats a per-residue string as "2 Phospho; Oxidation", putting the count before a name only
	 * when it exceeds 1. The map from getPeptidePTMs fixes the order, so names follow the residue
	 * order in which they first occur. A null ptmsStr gives an empty buffer.
	 */
	public static StringBuffer createPeptidePTMNamesString(String ptmsStr, PTMSymbolsMap psm) {
		StringBuffer ptmString = new StringBuffer("");
		HashMap<PTM, Integer> ptmsMap = null;
		Iterator ptmsIter = null;
		Map.Entry pentry = null;
		int count = 0;
		
		if ( (ptmsMap = getPeptidePTMs(ptmsStr, psm)) != null) {
			
			ptmsIter = ptmsMap.entrySet().iterator();
			
			while (ptmsIter.hasNext()) {
				pentry = (Map.Entry)ptmsIter.next();
				count = ((Integer)pentry.getValue()).intValue();
				if (count > 1) {
					ptmString.append(count);
					ptmString.append(" ");
				}
				ptmString.append(((PTM)pentry.getKey()).getName());
				// Checking the iterator for another entry places "; " only between entries.
				if (ptmsIter.hasNext())
					ptmString.append("; ");
			}
		}

		return ptmString;
	}
	
	/**
	 * HTML form of createPeptidePTMNamesString: each "count name" entry is wrapped in a font tag
	 * coloured by psm. The colour is looked up with a fresh PTM built from the name alone.
	 */
	public static StringBuffer createPeptidePTMNamesHTMLString(String ptmsStr, PTMSymbolsMap psm) {
		StringBuffer ptmString = new StringBuffer("");
		HashMap<PTM, Integer> ptmsMap = null;
		Iterator ptmsIter = null;
		Map.Entry pentry = null;
		String name = null;
		int count = 0;
		
		if ( (ptmsMap = getPeptidePTMs(ptmsStr, psm)) != null) {
			
			ptmsIter = ptmsMap.entrySet().iterator();
			
			while (ptmsIter.hasNext()) {
				pentry = (Map.Entry)ptmsIter.next();
				count = ((Integer)pentry.getValue()).intValue();
				name = ((PTM)pentry.getKey()).getName();
				if (psm != null) {
					ptmString.append("<font color=\"");
					ptmString.append(MScanGuiTools.colorToHex(psm.getColor(new PTM(name))));
					ptmString.append("\">");
				}
				if (count > 1) {
					ptmString.append(count);
					ptmString.append(" ");
				}
				ptmString.append(name);
				if (psm != null)
					ptmString.append("</font>");
				if (ptmsIter.hasNext())
					ptmString.append("; ");
			}
		}

		return ptmString;
	}
	
	/**
	 * Same HTML formatting as the string-based overload, but it starts from a ready PTM-to-count
	 * map. The order of the HashMap decides the order of entries, and a null map gives an empty
	 * buffer.
	 */
	public static StringBuffer createPeptidePTMNamesHTMLString(HashMap<PTM, Integer> ptmsMap, PTMSymbolsMap psm) {
		StringBuffer ptmString = new StringBuffer("");
		Iterator ptmsIter = null;
		Map.Entry pentry = null;
		String name = null;
		int count = 0;
		
		if (ptmsMap != null) {
			ptmsIter = ptmsMap.entrySet().iterator();
			
			while (ptmsIter.hasNext()) {
				pentry = (Map.Entry)ptmsIter.next();
				count = ((Integer)pentry.getValue()).intValue();
				name = ((PTM)pentry.getKey()).getName();
				if (psm != null) {
					ptmString.append("<font color=\"");
					ptmString.append(MScanGuiTools.colorToHex(psm.getColor(new PTM(name))));
					ptmString.append("\">");
				}
				if (count > 1) {
					ptmString.append(count);
					ptmString.append(" ");
				}
				ptmString.append(name);
				if (psm != null)
					ptmString.append("</font>");
				if (ptmsIter.hasNext())
					ptmString.append("; ");
			}
		}

		return ptmString;
	}
	
	/**
	 * Characters above '~' (code 126) become their decimal code in parentheses, so char 200
	 * becomes "(200)"; printable ASCII passes through unchanged.
	 */
	public static String encodePTMSymbol(char ptmSymbol) {
		
		StringBuffer str = new StringBuffer("");
		
		if (ptmSymbol > '~') {
			str.append("(");
			str.append((int)ptmSymbol);
			str.append(")");
		} else
			str.append(ptmSymbol);
		
		return str.toString();
	}
	
	/**
	 * Inverse of encodePTMSymbol for a single "(n)" token: the digits between the parentheses
	 * become a char. Any string that is not at least three characters wrapped in parentheses gives
	 * char 0. Non-numeric content throws from Integer.parseInt.
	 */
	public static char decodePTMSymbol(String ptmSymbolStr) {
		
		char ptmSymbol = 0;
		
		if (ptmSymbolStr != null && ptmSymbolStr.length() >= 3  && ptmSymbolStr.startsWith("(") && ptmSymbolStr.endsWith(")")) {
			int intPtmSymbol = Integer.parseInt(ptmSymbolStr.substring(1, ptmSymbolStr.length()-1));
			ptmSymbol = (new Character((char)intPtmSymbol)).charValue();
		}
		
		return ptmSymbol;
	}
	
	/**
	 * Applies the per-symbol encoding across a whole per-residue string, e.g. '0', char 200, '0'
	 * becomes "0(200)0". Null gives an empty string.
	 */
	public static String encodePeptidePTMsString(String ptmsString) {
		
		StringBuffer str = new StringBuffer("");
		
		if (ptmsString != null) {
			for (int ptmSymbolIx = 0; ptmSymbolIx<ptmsString.length(); ptmSymbolIx++) {
				if (ptmsString.charAt(ptmSymbolIx) <= '~')
					str.append(ptmsString.charAt(ptmSymbolIx));
				else {
					str.append("(");
					str.append((int)ptmsString.charAt(ptmSymbolIx));
					str.append(")");
				}
			}
		}
		return str.toString();
	}
	
	/**
	 * Reverses encodePeptidePTMsString. Plain characters are copied, and each '(' starts a group
	 * that runs to the next ')' and decodes to one char. "0(200)0" becomes '0', char 200, '0'.
	 */
	public static String decodePeptidePTMsString(String ptmsStringEncoded) {
		
		StringBuffer str = new StringBuffer("");
		int ptmSymbolEnd = -1;
		
		if (ptmsStringEncoded != null) {
			for (int ptmSymbolIx = 0; ptmSymbolIx<ptmsStringEncoded.length(); ptmSymbolIx++) {
				if (ptmsStringEncoded.charAt(ptmSymbolIx) != '(')
					str.append(ptmsStringEncoded.charAt(ptmSymbolIx));
				else {
					ptmSymbolEnd = ptmsStringEncoded.indexOf(")", ptmSymbolIx);
					str.append(PTMTools.decodePTMSymbol(ptmsStringEncoded.substring(ptmSymbolIx, ptmSymbolEnd+1)));
					// Moving the index to the ')' lets the loop's own increment resume just after
					// the group.
					ptmSymbolIx = ptmSymbolEnd;
				}
			}
		}
		
		return str.toString();
	}
	
	/**
	 * Collects one PTMSite per modified protein position for a single protein. Every modified
	 * peptide is located in the protein sequence, possibly more than once, and each non-'0'
	 * residue maps to start + offset. A peptide starting at 10 with string "00P0" therefore lands
	 * on position 12. Each site records a copy of the peptide under the PTM resolved from the
	 * symbol by psm. The result is sorted in PTMSite's natural order and is empty, not null, when
	 * nothing matches.
	 */
	public static Vector<PTMSite> getProteinPTMSites(String proteinAccessionNumber, String proteinSequence, HashMap<String, MsMsPeptideHit> peptides, PTMSymbolsMap psm) {
		
		Vector<PTMSite> ptmsites = null;
		MsMsPeptideHit peptide = null;
		String ptms = null;
		Vector<int[]> peptidePosition = null;
		String peptideSequence = null;
		int ptmPosition = -1;
		Integer ptmKey = null;
		PTMSite ptmsite = null;
		HashMap<Integer, PTMSite> ptmsitesMap = null;
		MsMsProteinHit protein = null;
		
		ptmsitesMap = new HashMap<Integer, PTMSite>();
		
		// The null checks guard only the accession and sequence; peptides is dereferenced for its
		// size.
		if (proteinAccessionNumber != null && proteinSequence != null && peptides.size() > 0) {
			
			// One protein hit is shared by all sites made in this call.
			protein = new MsMsProteinHit(proteinAccessionNumber);
			
			Iterator<Map.Entry<String, MsMsPeptideHit>> iter = peptides.entrySet().iterator();
			Map.Entry<String, MsMsPeptideHit> mapEntry;
			while (iter.hasNext()) {
				mapEntry = iter.next();
				
				peptide = mapEntry.getValue();
				
				if (peptide.isModified() && (ptms = peptide.getPTMsString()) != null && ptms.length() != 0) {
					if ((peptidePosition = AminoAcidSequenceTools.getPeptidePosition(peptide.getSequence(), proteinSequence)) != null) {
						peptideSequence = peptide.getSequence();
						for (int pIdx=0; pIdx<peptidePosition.size(); pIdx++) {
							// The per-residue string is walked by offset, so it must be the same
							// length as the peptide sequence used for positioning.
							for (int aaIx=0; aaIx<ptms.length(); aaIx++) {
								if (ptms.charAt(aaIx) != '0') {
									ptmPosition = peptidePosition.get(pIdx)[0]+aaIx;
									ptmKey = new Integer(ptmPosition);
									// The HashMap keyed by protein position merges residues hit by
									// several peptides or several occurrences into one site.
									if ( (ptmsite = ptmsitesMap.get(ptmKey)) == null) {
										ptmsite = new PTMSite(protein, peptideSequence.charAt(aaIx), ptmKey);
										ptmsitesMap.put(ptmKey, ptmsite);
									} 
									ptmsite.addPeptide(new MsMsPeptideHit(peptide, true), psm.getPTM(ptms.charAt(aaIx)));
								}
							}
						}
					}
				}
			}
		}
		
		ptmsites = new Vector<PTMSite>(ptmsitesMap.values());
		Collections.sort(ptmsites);
		
		return ptmsites;
	}
	
	/**
	 * Builds sites for every protein that has a FASTA sequence, then merges them across proteins.
	 * Two sites merge when their residue and position match and one site's protein set contains
	 * the other's. The first site found then absorbs every peptide of the newer site under each of
	 * its PTMs. Proteins without a FASTA entry or sequence are skipped.
	 */
	public static Vector<PTMSite> getProteinsPTMSites(Collection<MsMsProteinHit> proteinList, HashMap<String, Protein> fastaEntries, Sample[] samples, PTMSymbolsMap psm) {

		Vector<PTMSite> ptmsites = null;
		MsMsProteinHit protein = null;
		Protein fastaEntry = null;
		Vector<PTMSite> proteinPtmsites = null;
		boolean newSite = true;
		
		ptmsites = new Vector<PTMSite>();
		
		Iterator<MsMsProteinHit> iter = proteinList.iterator();
		while(iter.hasNext()) {
			protein = iter.next();
			fastaEntry = fastaEntries.get(protein.getId());
			if (fastaEntry != null && fastaEntry.getSequence() != null) {
				
				proteinPtmsites = PTMTools.getProteinPTMSites(protein.getId(), fastaEntry.getSequence(), SampleTools.getProteinPeptides(protein, samples), psm);
				// This must follow getProteinPTMSites, because it enriches the peptide copies held
				// by those freshly built sites.
				PTMTools.updateProteinPTMSites(protein.getId(), proteinPtmsites, samples);
				
				for (int pnsIx=0; pnsIx<proteinPtmsites.size(); pnsIx++) {
					PTMSite site = proteinPtmsites.get(pnsIx);
					newSite = true;
					// Linear scan over the sites gathered so far; a site that matches none of them
					// is appended as new.
					for (int psIx=0; psIx<ptmsites.size(); psIx++) {
						if (ptmsites.get(psIx).getAminoAcid() == site.getAminoAcid() && ptmsites.get(psIx).getPosition() == site.getPosition() && 
							(ptmsites.get(psIx).getProteins().keySet().containsAll(site.getProteins().keySet()) || 
							 site.getProteins().keySet().containsAll(ptmsites.get(psIx).getProteins().keySet()))) {
							
							Iterator<PTM> ptmsIter = site.getPTMs().iterator();
							PTM ptm = null;
						    while (ptmsIter.hasNext()) {
						    	ptm = ptmsIter.next();
								Iterator<MsMsPeptideHit> peptsIter = site.getPeptides(ptm).values().iterator();
								while (peptsIter.hasNext()) 
									ptmsites.get(psIx).addPeptide(peptsIter.next(), ptm);
						    }
							newSite = false;
							break;
						}
					}
					if (newSite) {
						ptmsites.add(site);
					}
				}
			}
		}
		return ptmsites;
	}

	/**
	 * For every sample that has the accession, each peptide on each site is matched by sequence
	 * key to the sample protein's peptide. Every protein hit of that peptide not yet on the site's
	 * peptide is then attached, so the site knows all proteins sharing the peptide. Samples
	 * lacking the protein and peptides the protein lacks are skipped.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private static void updateProteinPTMSites(String accesionNumber, Vector<PTMSite> ptmSites, Sample[] samples) {
		
		MsMsProteinHit sampleProtein = null;
		MsMsPeptideHit peptide = null;

		for (int sIdx=0; sIdx<samples.length; sIdx++) {
			if ((sampleProtein = samples[sIdx].getProtein(accesionNumber)) != null) {
				LinkedHashMap proteinPeptides = sampleProtein.getPeptides();
				for (int ptmsIdx=0; ptmsIdx<ptmSites.size(); ptmsIdx++) {
					Iterator peptidesIter = ptmSites.get(ptmsIdx).getPeptides().entrySet().iterator();
					while (peptidesIter.hasNext()) {
						Map.Entry pentry = (Map.Entry)peptidesIter.next();
						peptide = (MsMsPeptideHit)pentry.getValue();
						MsMsPeptideHit proteinPeptide = (MsMsPeptideHit)proteinPeptides.get(peptide.getSequenceKey());
						if (proteinPeptide != null) {
							Iterator protIter = proteinPeptide.getProteinsIterator();
							while (protIter.hasNext()) {
								Map.Entry protEntry = (Map.Entry)protIter.next();
								MsMsProteinHit protHit = (MsMsProteinHit)protEntry.getValue();
								if (peptide.getProtein(protHit.getId()) == null)
									peptide.addProtein(protHit);
							}
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Marks modified residues on a protein. The array has one byte per residue and is set to 1
	 * where a modified residue of any non-NA modified peptide lands. Each occurrence of the
	 * peptide is found with indexOf, and the search resumes after the whole peptide, so
	 * overlapping occurrences are skipped. For protein "AKAK" and peptide "AK" with string "0X"
	 * the result is [0,1,0,1]. A null or empty protein gives null, and no peptides give an
	 * all-zero array.
	 */
	public static byte[] getProteinPTMsCoverage(String proteinSequence, Vector<MsMsPeptideHit> peptides) {
		
		byte[] coverage = null;
		MsMsPeptideHit peptide = null;
		String ptmString = null;
		String peptideSequence = null;
		int aaPos = 0;
		
		if (proteinSequence != null && proteinSequence.length() != 0) {
			coverage = new byte[proteinSequence.length()];
			if (peptides != null) {
				for (int pIdx=0; pIdx<peptides.size(); pIdx++) {
					peptide = peptides.get(pIdx);
					if (!peptide.isNA() && peptide.isModified()) {
						ptmString = peptide.getPTMsString();
						if (ptmString != null && ptmString.length() != 0) {
							// getSequence(true) is the form matched against the protein; the PTM
							// string offsets are applied from the match start.
							peptideSequence = peptide.getSequence(true);
							aaPos = 0;
							while((aaPos = proteinSequence.indexOf(peptideSequence, aaPos)) != -1) {
								for (int aIx=0; aIx<ptmString.length(); aIx++) {
									if (ptmString.charAt(aIx) != '0')
										coverage[aaPos+aIx] = 1;
								}
								aaPos += peptideSequence.length();
							}
						}
					}
				}
			}
		}
		
		return coverage;
	}
	
	/**
	 * Map form of the coverage calculation: a null or empty map returns null rather than an
	 * all-zero array.
	 */
	public static byte[] getProteinPTMsCoverage(String proteinSequence, HashMap<String, MsMsPeptideHit> peptides) {
		
		byte[] coverage = null;
		
		if (peptides != null && peptides.size() != 0)  {
			coverage = getProteinPTMsCoverage(proteinSequence, new Vector<MsMsPeptideHit>(peptides.values()));
		}
		
		return coverage;
	}
	
	/**
	 * Returns the variable-PTM symbol map of the first non-null sample whose header has one, or
	 * null if none has.
	 */
	public static PTMSymbolsMap getPtmSymbolsMap(Sample[] samples) {
		PTMSymbolsMap psm = null;
		if (samples != null) {
			for (int sIdx=0; sIdx<samples.length; sIdx++) {
				if (samples[sIdx] != null && (psm = samples[sIdx].getHeader().getVariablePTMsMap()) != null)
					break;
			}
		}
		return psm; 
	}
	
	/**
	 * Builds a fresh symbol map by feeding each sample header's variable PTMs to updateMap in
	 * sample order. A sample with no variable PTMs is skipped, and without samples the map stays
	 * empty.
	 */
	public static PTMSymbolsMap createPtmSymbolsMap(Sample[] samples) {
		
		PTM[] variatePTMs = null;
		PTMSymbolsMap psm = new PTMSymbolsMap();
		
		if (samples != null) {
			for (int sIdx=0; sIdx<samples.length; sIdx++) {
				if (samples[sIdx] != null) {
					variatePTMs = samples[sIdx].getHeader().getVariablePTMs();
					if (variatePTMs != null) {
						psm.updateMap(variatePTMs);
					}
				}
			}
		}
		
		return psm;
	}
	
	/**
	 * Applies the single-sample correction to each sample in turn.
	 */
	public static void correctPtmStrings(Sample[] samples, PTMSymbolsMap psm) {
		for (int sIdx=0; sIdx<samples.length; sIdx++)
			correctPtmStrings(samples[sIdx], psm);
	}
	
	/**
	 * Rewrites a scanned sample's PTM strings from its own symbol map to psm, so symbols agree
	 * across samples. Both the query assignments and the sample's peptides are rewritten. The
	 * header map is switched to psm at the end, so the equality guard skips a second pass.
	 * Unscanned samples, samples with no header map, and samples whose map already equals psm are
	 * left untouched.
	 */
	public static void correctPtmStrings(Sample sample, PTMSymbolsMap psm) {
		
		PTMSymbolsMap ptmSymbolsMap = null;
		char[] ptms = null;
		Vector<MsMsAssignment> assignments = null;
		Vector<MsMsProteinHit> proteins = null;
		MsMsQuery query = null;
		MsMsPeptideHit peptide = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIter = null;
		LinkedHashMap<String, MsMsPeptideHit> newPeptidesMap = null; 
		Map.Entry<String, MsMsPeptideHit> mapEntry = null;
		
		if (sample.isScanned() && (ptmSymbolsMap = sample.getHeader().getVariablePTMsMap()) != null && !ptmSymbolsMap.equals(psm)) {
			
			Iterator<MsMsQuery> queryIter = sample.getQueriesList().iterator();
			while (queryIter.hasNext()) {
				query = queryIter.next();
				if (query != null) {
					assignments = query.getAssignmentsList();
					for (int assIx = 0; assIx < assignments.size(); assIx++) {
						// Only assignments with a non-empty string are rewritten; the char array
						// is edited in place and written back.
						if (assignments.get(assIx).getPTMsString() != null && assignments.get(assIx).getPTMsString().length() > 0) {
							ptms = assignments.get(assIx).getPTMsString().toCharArray();
							correctPtmString(ptms, ptmSymbolsMap, psm);
							assignments.get(assIx).setPTMsString(new String(ptms));
						}
					}
				}
			}
			
			newPeptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
			peptidesIter = sample.getPeptidesIterator();
			
			while(peptidesIter.hasNext()) {
				mapEntry = peptidesIter.next();
				peptide = mapEntry.getValue();
				if (peptide.getPTMsString() != null && peptide.getPTMsString().length() > 0) {
					proteins = peptide.getProteinsList();
					// The peptide is taken off each of its proteins before its string changes and
					// added back afterwards, so each protein holds it under the rewritten state.
					for (int pIx=0; pIx<proteins.size(); pIx++) {
						proteins.get(pIx).removePeptide(peptide);
					}
					ptms = peptide.getPTMsString().toCharArray();
					correctPtmString(ptms, ptmSymbolsMap, psm);
					peptide.setPTMsString(new String(ptms));
					for (int pIx=0; pIx<proteins.size(); pIx++) {
						proteins.get(pIx).addPeptide(peptide);
					}
				}
				// The peptide map is rebuilt rather than edited, because getSequenceKey is read
				// after the rewrite and the key may change.
				newPeptidesMap.put(peptide.getSequenceKey(), peptide);
			}
			sample.setPeptides(newPeptidesMap);
			sample.getHeader().setVariablePTMsMap(psm);
		}
	}
	
	/**
	 * Translates each symbol in place: old symbol to PTM through oldMap, then PTM to symbol
	 * through newMap. With 'a' meaning Phospho in oldMap and Phospho being 'b' in newMap, "0a0"
	 * becomes "0b0". A symbol unknown to either map is left unchanged.
	 */
	public static void correctPtmString(char[] ptms, PTMSymbolsMap oldMap, PTMSymbolsMap newMap) {
		
		PTM ptm = null;
		Character newSymbol = null;
		
		for (int ptmIx=0; ptmIx<ptms.length; ptmIx++) {
			if (ptms[ptmIx] != '0') {
				if ( (ptm = oldMap.getPTM(ptms[ptmIx])) != null) {
					if ( (newSymbol = newMap.getSymbol(ptm)) != null)
						ptms[ptmIx] = newSymbol.charValue();
				}
			}
		}
	}
	
	/**
	 * Largest getPTMsCount among all peptides of all non-null samples; 0 when there are no
	 * peptides.
	 */
	public static int getMaxPTMsCount(Sample[] samples) {
		
		int maxPTMsCount = 0;
		int ptmsCount = 0;
		MsMsPeptideHit peptide = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> pepIter = null;
		Map.Entry<String, MsMsPeptideHit> pentry = null;
		
		for (int sIdx=0; sIdx<samples.length; sIdx++) {
			if (samples[sIdx] != null && (pepIter = samples[sIdx].getPeptidesIterator()) != null) {
				while (pepIter.hasNext()) {
					pentry = pepIter.next();
					peptide = pentry.getValue();
					if ((ptmsCount = peptide.getPTMsCount()) > maxPTMsCount)
						maxPTMsCount = ptmsCount;
				}
			}
		}
		return maxPTMsCount;
	}
	
	/**
	 * Estimates the number of modification variants. Each site string is counted by how many PTMs
	 * share it, and the product over sites of (PTMs at site + 1) raised to the number of such
	 * residues in the sequence is taken. Two PTMs on "S" and three S residues give 3^3 = 27. Null
	 * arguments give 0 and an empty PTM array gives 1. The double from Math.pow is narrowed back
	 * into the long by the compound assignment.
	 */
	public static long getModifiedVariantsCount(AminoAcidSequence sequence, PTM[] modifications) {
	    long result = 0l;
	    
	    if (sequence != null && modifications != null) {
	        Map<String, Integer> ptmSites = new HashMap<>();
	        for (PTM modification: modifications) {
	            for (String site: modification.getSites()) {
	                Integer ptmCount = ptmSites.get(site);
	                if (ptmCount == null)
	                    ptmCount = 0;
	                ptmSites.put(site, ptmCount + 1);
	            }
	        }
	        
	        result = 1l;
	        for (Entry<String, Integer> modSite: ptmSites.entrySet()) {
	            int sites = sequence.getAminoAcidCount(modSite.getKey());
	            result *= Math.pow(modSite.getValue() + 1, sites);
	        }
	    }
	    
	    return result;
	}

    /**
     * Checks if there are more PTMs in the specified amino acid sequence
     * than it is allowed for anyone PTM sites.
     */
    public static boolean hasModifiedVariants(AminoAcidSequence sequence, Map<PTM, Integer> maxPtmCounts) {
        boolean result = false;
        
        for (Entry<PTM, Integer> entry: maxPtmCounts.entrySet()) {
            if (sequence.getPTMSitesCount(entry.getKey()) > entry.getValue()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     *  Checks if there are more PTMs in the specified peptide sequence
     *  than it is allowed for anyone PTM sites.
     */
    public static boolean hasModifiedVariants(String sequence, Map<PTM, Integer> maxPtmCounts) {
        boolean result = false;
        
        for (Entry<PTM, Integer> entry: maxPtmCounts.entrySet()) {
            if (getPeptidePTMSitesCount(sequence, entry.getKey()) > entry.getValue()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
	
	/**
	 * Builds every PTM combination of up to maxMods modifications. Each PTM appears in a pool up
	 * to min(maxPTMsite, its site count) times, with maxPTMsite 0 meaning maxMods, and every
	 * non-empty subset of that pool is one candidate. With includeNonModified false each candidate
	 * expands into all positional placements; with it true each yields one variant on the first
	 * free sites. The bare sequence itself is never added.
	 */
	public static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM[] ptms, int maxMods, int maxPTMsite, boolean includeNonModified) {
	    
	    List<AminoAcidSequence> result = null;
	    List<PTM> modifications = null;
	    Iterator<ICombinatoricsVector<PTM>> iterator = null;   
	    ICombinatoricsVector<PTM> mods = null;
	    LinkedHashMap<PTM, Integer> subsetPTMCounts = null;
	    
	    if (maxPTMsite == 0)
	        maxPTMsite = maxMods;
	    
	    result = new ArrayList<AminoAcidSequence>();
	    
	    if (sequence != null && ptms != null && maxMods > 0) {
	        
	        modifications = new Vector<PTM>();
	        for (int ptmIdx = 0; ptmIdx < ptms.length; ptmIdx++) {
	            int ptmSites = Math.min(maxPTMsite, sequence.getPTMSitesCount(ptms[ptmIdx]));
	            for (int counter = 0; counter < ptmSites; counter++)
	                modifications.add(ptms[ptmIdx]);
	        }
	        
	        if (modifications.size() > 0) {
	            
    	        ICombinatoricsVector<PTM> initialVector = Factory.createVector(modifications);
    	        Generator<PTM> generator = Factory.createSubSetGenerator(initialVector);
    	        iterator = generator.iterator();
    	        
    	        while (iterator.hasNext()) {
    	            
    	            mods = iterator.next();
    	            // The empty subset is dropped here, and larger subsets are dropped when they
    	            // exceed maxMods.
    	            if (mods.getSize() != 0 && mods.getSize() <= maxMods) {
    	            
    	                if (mods.getSize() == 1) {
        	                if (! includeNonModified)
        	                    result.addAll(createModifiedVariants(sequence, mods.getValue(0), 1));
        	                else {
        	                    subsetPTMCounts = new LinkedHashMap<PTM, Integer>();
        	                    subsetPTMCounts.put(mods.getValue(0), 1);
        	                    result.add(createModifiedVariant(sequence, subsetPTMCounts));
        	                }
    	                } else {
            	            // Counts per PTM; a null result means one PTM exceeds maxPTMsite, and
            	            // that subset is skipped.
            	            subsetPTMCounts = subset2Counts(mods, maxPTMsite);
                            if (subsetPTMCounts != null) {
                                if (! includeNonModified)
                                    result.addAll(createModifiedVariants(sequence, subsetPTMCounts));
                                else
                                    result.add(createModifiedVariant(sequence, subsetPTMCounts));
                            }
    	                }
    	            }
    	        }
	        }
	    }
	    
	    return result;
	}
	
	/**
	 * Same enumeration as the overload without masses, with one more filter. A subset is kept only
	 * if the sequence mono mass plus the summed PTM masses falls inside some range of masses,
	 * using Guava's rangeContaining, which returns null outside every range. A null masses accepts
	 * every subset.
	 */
	public static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM[] ptms, int maxMods, int maxPTMsite, boolean includeNonModified, RangeSet<Double> masses) {
        
        List<AminoAcidSequence> result = null;
        List<PTM> modifications = null;
        Iterator<ICombinatoricsVector<PTM>> iterator = null;   
        ICombinatoricsVector<PTM> mods = null;
        
        if (maxPTMsite == 0)
            maxPTMsite = maxMods;
        
        result = new ArrayList<AminoAcidSequence>();
        
        if (sequence != null && ptms != null && maxMods > 0) {
            
            modifications = new Vector<PTM>();
            for (int ptmIdx = 0; ptmIdx < ptms.length; ptmIdx++) {
                int ptmSites = Math.min(maxPTMsite, sequence.getPTMSitesCount(ptms[ptmIdx]));
                for (int counter = 0; counter < ptmSites; counter++)
                    modifications.add(ptms[ptmIdx]);
            }
            
            if (modifications.size() > 0) {
                
                ICombinatoricsVector<PTM> initialVector = Factory.createVector(modifications);
                Generator<PTM> generator = Factory.createSubSetGenerator(initialVector);
                iterator = generator.iterator();
                
                while (iterator.hasNext()) {
                    
                    mods = iterator.next();
                    if (mods.getSize() != 0 && mods.getSize() <= maxMods &&
                            (masses == null || 
                            (masses != null && masses.rangeContaining(sequence.getMonoMass() + subset2Mass(mods)) != null) ) ) {
                    
                        if (mods.getSize() == 1) {
                            if (! includeNonModified)
                                result.addAll(createModifiedVariants(sequence, mods.getValue(0), 1));
                            else {
                                LinkedHashMap<PTM, Integer> subsetPTMCounts = new LinkedHashMap<>();
                                subsetPTMCounts.put(mods.getValue(0), 1);
                                result.add(createModifiedVariant(sequence, subsetPTMCounts));
                            }
                        } else {
                            LinkedHashMap<PTM, Integer> subsetPTMCounts = subset2Counts(mods, maxPTMsite);
                            if (subsetPTMCounts != null) {
                                if (! includeNonModified)
                                    result.addAll(createModifiedVariants(sequence, subsetPTMCounts));
                                else
                                    result.add(createModifiedVariant(sequence, subsetPTMCounts));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
	
	/**
	 * Sums the mono masses of the subset's elements, so a duplicated PTM counts once per copy.
	 */
	private static double subset2Mass(ICombinatoricsVector<PTM> mods) {
	    double mass = 0;
	    for (int idx = 0; idx < mods.getSize(); idx++) {
	        mass += mods.getValue(idx).getMonoMass();
	    }
	    return mass;
	}
	
	/**
	 * Turns a subset into PTM-to-count form in first-seen order. For [P, P, Q] with maxPTMsite 2
	 * the result is {P=2, Q=1}; with maxPTMsite 1 it is null, because P reaches 2.
	 */
	private static LinkedHashMap<PTM, Integer> subset2Counts(ICombinatoricsVector<PTM> mods, int maxPTMsite) {
	    
	    LinkedHashMap<PTM, Integer> ptmCounts = null;
        Integer ptmCount = null;
        boolean pass = true;
        
        ptmCounts = new LinkedHashMap<PTM, Integer>();
        
        for (int idx = 0; idx < mods.getSize(); idx++) {
            if ( (ptmCount = ptmCounts.get(mods.getValue(idx))) == null)
                ptmCount = 1;
            else
                ptmCount++;
            
            if (ptmCount > maxPTMsite) {
                pass = false;
                break;
            } else 
                ptmCounts.put(mods.getValue(idx), ptmCount);
        }
        
        if (!pass) 
            ptmCounts = null;
        
        return ptmCounts;
	}
	
	/**
	 * Applies rules in map order. The first rule that yields any variant from the bare sequence
	 * seeds the list, and each later rule expands every existing variant through the list
	 * overload. If no rule yields a variant the result is empty, and rules after the seeding rule
	 * never see the bare sequence.
	 */
	public static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, Map<PTM, Integer> modificationRules) {
		
		List<AminoAcidSequence> variants = null;
		Iterator<Map.Entry<PTM, Integer>> modRulesIterator = null;
		Map.Entry<PTM, Integer> mentry = null;
		
		variants = new ArrayList<AminoAcidSequence>();
		
		if (sequence != null && modificationRules != null && modificationRules.size() > 0) {
			modRulesIterator = modificationRules.entrySet().iterator();
			while (variants.size() == 0 && modRulesIterator.hasNext()) {
				mentry = modRulesIterator.next();
				variants = createModifiedVariants(sequence, mentry.getKey(), mentry.getValue());
			}
			while (modRulesIterator.hasNext()) {
				mentry = modRulesIterator.next();
				variants = createModifiedVariants(variants, mentry.getKey(), mentry.getValue());
			}
		}

		return variants;
	}

	/**
	 * Enumerates placements of one PTM on a copy of the sequence, with up to maxMods sites chosen
	 * among those getPTMSites reports. Each index array from the Combination picks positions from
	 * that list. Null arguments or maxMods <= 0 give an empty list.
	 */
	public static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM ptm, int maxMods) {
		
		List<AminoAcidSequence> variants = null;
		AminoAcidSequence sequenceCopy = null;
		List<Integer> modifiableAminoAcids = null;
		
		
		variants = new ArrayList<AminoAcidSequence>();
		
		if (sequence != null && ptm != null && maxMods > 0) {
			sequenceCopy = new AminoAcidSequence(sequence, true);
			if ( (modifiableAminoAcids = sequenceCopy.getPTMSites(ptm, true)) != null) {
				Combination comb = new Combination(modifiableAminoAcids.size(), Math.min(maxMods, modifiableAminoAcids.size())); 
				variants = createModifiedVariants(sequenceCopy, ptm, comb, modifiableAminoAcids);
			}
		}

		return variants;
	}
	
	/**
	 * Expands each existing variant with another PTM. Candidate sites are computed once from the
	 * first variant, so all variants are assumed to share residue positions. The input list is
	 * consumed from the end, so it is empty afterwards, and the output order follows that reverse
	 * walk.
	 */
	public static List<AminoAcidSequence> createModifiedVariants(List<AminoAcidSequence> variants, PTM ptm, int maxMods) {
		
		List<AminoAcidSequence> newVariants = null;
		List<Integer> modifiableAminoAcids = null;
		AminoAcidSequence sequenceCopy = null;
		
		newVariants = new ArrayList<AminoAcidSequence>();
		
		if (ptm != null && maxMods > 0 && variants != null && variants.size() > 0 && variants.get(0) != null) {
			sequenceCopy = new AminoAcidSequence(variants.get(0), true);
			if ( (modifiableAminoAcids = sequenceCopy.getPTMSites(ptm, true)) != null) {
				Combination comb = new Combination(modifiableAminoAcids.size(), Math.min(maxMods, modifiableAminoAcids.size())); 
				for (int i=variants.size()-1; i>=0; i--) {
					sequenceCopy = variants.get(i);
					newVariants.addAll(createModifiedVariants(sequenceCopy, ptm, comb, modifiableAminoAcids));
					variants.remove(i);
				}
			}
		}

		return newVariants;
	}
	
	/**
	 * For each index array from the Combination, a placement is rejected if any chosen position
	 * already holds a PTM. Otherwise a copy receives the PTM at every chosen position. Positions
	 * are indices into modifiableAminoAcids, not raw residue positions.
	 */
	private static List<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM ptm, Combination comb, List<Integer> modifiableAminoAcids) {
		
		List<AminoAcidSequence> variants = new ArrayList<AminoAcidSequence>();
		Iterator<int[]> combIter = comb.iterator();
		int[] mapping = null;
		boolean modifiable = false;
		AminoAcidSequence variatedPeptide = null;
		
		while (combIter.hasNext()) {
			mapping = combIter.next();
			modifiable = true;
			for (int aminoAcidIx = 0; aminoAcidIx < mapping.length; aminoAcidIx++) {
				if (sequence.getPTM(modifiableAminoAcids.get(mapping[aminoAcidIx])) != null) {
					modifiable = false;
					break;
				}
			}
			if (modifiable) {
				variatedPeptide = new AminoAcidSequence(sequence);
				for (int aminoAcidIx = 0; aminoAcidIx < mapping.length; aminoAcidIx++) {
					 variatedPeptide.setPTM(ptm, modifiableAminoAcids.get(mapping[aminoAcidIx]));
				 }
				 variants.add(variatedPeptide);
			}
		 }
		
		return variants;
	}
	
	/**
	 * Places each PTM of the map on successive first free sites of a copy, up to its count. A PTM
	 * stops early when getPTMFirstSite reports no free site (a negative index). The returned
	 * object is always the copy, and it is unchanged when the map is null or empty.
	 */
	public static AminoAcidSequence createModifiedVariant(AminoAcidSequence sequence, Map<PTM, Integer> modifications) {
		AminoAcidSequence variatedPeptide = new AminoAcidSequence(sequence);
		
		if (sequence != null && modifications != null && modifications.size() > 0) {
			for (Entry<PTM, Integer> entry: modifications.entrySet()) {
				int ptmFirstSite = -1;
			
				// The loop re-queries the first free site after each setPTM, so the sites fill
				// left to right.
				for (int i = 0; i < entry.getValue() && (ptmFirstSite = variatedPeptide.getPTMFirstSite(entry.getKey(), true)) >= 0; i++) {
					variatedPeptide.setPTM(entry.getKey(), ptmFirstSite);
				}
			}
		}
		
		return variatedPeptide;
	}
	
	/**
	 * Single-PTM form of createModifiedVariant: up to siteCount leftmost free sites receive the
	 * PTM, stopping early when none are free.
	 */
	public static AminoAcidSequence createModifiedVariant(AminoAcidSequence sequence, PTM ptm, int siteCount) {
	    
	    int ptmFirstSite = -1;
	    AminoAcidSequence variatedPeptide = new AminoAcidSequence(sequence);
	    
	    if (sequence != null && ptm != null && siteCount > 0) {
	        for (int i = 0; i < siteCount && (ptmFirstSite = variatedPeptide.getPTMFirstSite(ptm, true)) >= 0; i++) {
                variatedPeptide.setPTM(ptm, ptmFirstSite);
            }
	    }
	    
	    return variatedPeptide;
	}
	
	/**
	 * String twin of the rule-based enumerator, working on per-residue strings instead of sequence
	 * objects. It starts from the all-'0' string, seeds the list from the first rule that yields
	 * anything, and expands it with each later rule. Each PTM's symbol comes from ptmSymbolsMap,
	 * which must know every PTM in the rules.
	 */
	public static List<String> createModifiedVariantsStr(String unmodifiedPeptideStr, Map<PTM, Integer> modificationRules, PTMSymbolsMap ptmSymbolsMap) {
		
		List<String> variants = null;
		Iterator<Map.Entry<PTM, Integer>> modRulesIterator = null;
		Map.Entry<PTM, Integer> mentry = null;
		
		variants = new ArrayList<String>();
		
		if (unmodifiedPeptideStr != null && modificationRules != null && modificationRules.size() > 0) {
			String peptideStr = createPeptidePTMSting(unmodifiedPeptideStr);
			modRulesIterator = modificationRules.entrySet().iterator();
			while (variants.size() == 0 && modRulesIterator.hasNext()) {
				mentry = modRulesIterator.next();
				variants = createModifiedVariantsStr(unmodifiedPeptideStr, peptideStr, mentry.getKey(), ptmSymbolsMap.getSymbol(mentry.getKey()).charValue(), mentry.getValue());
			}
			while (modRulesIterator.hasNext()) {
				mentry = modRulesIterator.next();
				variants = createModifiedVariantsStr(unmodifiedPeptideStr, variants, mentry.getKey(), ptmSymbolsMap.getSymbol(mentry.getKey()).charValue(), mentry.getValue());
			}
		}
		
		return variants;
	}
	
	/**
	 * Enumerates placements of one symbol into ptmStr over the candidate positions that
	 * getPeptidePTMSites finds in peptideStr. The two strings must align residue for residue.
	 */
	public static List<String> createModifiedVariantsStr(String peptideStr, String ptmStr, PTM ptm, char ptmSymbol, int maxMods) {
		
		List<String> variants = null;
		List<Integer> modifiableAminoAcids = null;
		
		variants = new ArrayList<String>();
		
		if (peptideStr != null && ptm != null && maxMods > 0 && (modifiableAminoAcids = PTMTools.getPeptidePTMSites(peptideStr, ptm)) != null) {
			Combination comb = new Combination(modifiableAminoAcids.size(), Math.min(maxMods, modifiableAminoAcids.size())); 
			variants = createModifiedVariantsStr(ptmStr, comb, modifiableAminoAcids, ptmSymbol);
		}

		return variants;
	}

	/**
	 * Expands every per-residue variant with another symbol, computing the candidate positions
	 * once from peptideStr. Like the sequence-object version, it empties the input list from the
	 * end.
	 */
	public static List<String> createModifiedVariantsStr(String peptideStr, List<String> ptmsVariants, PTM ptm, char ptmSymbol, int maxMods) {
		
		List<String> newPtmsVariants = null;
		List<Integer> modifiableAminoAcids = null;
		Combination comb = null;
		
		newPtmsVariants = new ArrayList<String>();
		
		if (ptm != null && maxMods > 0 && ptmsVariants != null && ptmsVariants.size() > 0 && ptmsVariants.get(0) != null && 
			(modifiableAminoAcids = PTMTools.getPeptidePTMSites(peptideStr, ptm)) != null) {
			comb = new Combination(modifiableAminoAcids.size(), Math.min(maxMods, modifiableAminoAcids.size())); 
			for (int ptmsIx=ptmsVariants.size()-1; ptmsIx>=0; ptmsIx--) {
				newPtmsVariants.addAll(createModifiedVariantsStr(ptmsVariants.get(ptmsIx), comb, modifiableAminoAcids, ptmSymbol));
				ptmsVariants.remove(ptmsIx);
			}
		}
		
		return newPtmsVariants;
	}
	
	/**
	 * Writes the symbol into a copy of ptmsStr at the positions picked by each index array,
	 * skipping arrays that touch an already modified residue. For "0000" with candidate positions
	 * [1,2] and index array [0,1], symbol 'p' gives "0pp0".
	 */
	private static List<String> createModifiedVariantsStr(String ptmsStr, Combination comb, List<Integer> modifiableAminoAcids, char ptmSymbol) {
		
		List<String> ptmsVariants = new ArrayList<String>();
		Iterator<int[]> combIter = comb.iterator();
		int[] mapping = null;
		boolean modifiable = false;
		char[] varPtms = null;
		
		while (combIter.hasNext()) {
		    mapping = combIter.next();
			modifiable = true;
			for (int aminoAcidIx = 0; aminoAcidIx < mapping.length; aminoAcidIx++) {
				if (ptmsStr.charAt(modifiableAminoAcids.get(mapping[aminoAcidIx])) != '0') {
					modifiable = false;
					break;
				}
			}
			if (modifiable) {
				varPtms = ptmsStr.toCharArray();
				for (int aminoAcidIx = 0; aminoAcidIx < mapping.length; aminoAcidIx++) {
					varPtms[modifiableAminoAcids.get(mapping[aminoAcidIx])] = ptmSymbol;
				}
				ptmsVariants.add(new String(varPtms));
			}
		 }
		
		return ptmsVariants;
	}
	
	/**
	 * Maps each PTM to its closest library entry within the tolerance and with an identical site
	 * set; a PTM with no such entry is kept as it is. Output order and length match the input.
	 */
	public static Vector<PTM> translatePTMs(Vector<PTM> ptms, Vector<PTM> ptmLibrary, double massTolerance) {
		
		PTM ptm = null;
		Vector<PTM> translation = new Vector<PTM>();
		
		for (int ptmIdx=0; ptmIdx<ptms.size(); ptmIdx++) {
			if ( (ptm = translatePTM(ptms.get(ptmIdx), ptmLibrary, massTolerance)) != null)
				translation.add(ptm);
			else
				translation.add(ptms.get(ptmIdx));
		}
		
		return translation;
	}
	
	/**
	 * Uses the PTMMap registry list as the library.
	 */
	public static Vector<PTM> translatePTMs(Vector<PTM> ptms, double massTolerance) {
		
		return translatePTMs(ptms, PTMMap.getPTMsList(true), massTolerance);
	} 
	
	/**
	 * Scans the library for the smallest mass difference strictly below massTolerance among
	 * entries with matching sites. With tolerance 0.01 and differences 0.005 then 0.002 the second
	 * entry wins. Returns null when nothing qualifies.
	 */
	public static PTM translatePTM(PTM ptm, Vector<PTM> ptmLibrary, double massTolerance) {
		
		PTM translation = null;
		double massDiff = -1;
		double minMassDiff = massTolerance;
		
		for (int ptmLibIdx=0; ptmLibIdx<ptmLibrary.size(); ptmLibIdx++) {
			if ( (massDiff = Math.abs(ptm.getMonoMass()-ptmLibrary.get(ptmLibIdx).getMonoMass())) < minMassDiff) {
				if (checkSites(ptm.getSites(), ptmLibrary.get(ptmLibIdx).getSites())) {
					translation = ptmLibrary.get(ptmLibIdx);
					minMassDiff = massDiff;
				}
			}
		}
		return translation;
	} 
	
	/**
	 * Two site lists match only with equal size and equal strings after both are sorted, so [T, S]
	 * matches [S, T].
	 */
	private static boolean checkSites(Vector<String> sitesI, Vector<String> sitesJ) {
		
		boolean result = false;
		
		if (sitesI.size() == sitesJ.size()) {
			result = true;
			Collections.sort(sitesI);
			Collections.sort(sitesJ);
			for (int siteIx=0; siteIx<sitesI.size(); siteIx++) {
				if (!sitesI.get(siteIx).equals(sitesJ.get(siteIx))) {
					result = false;
					break;
				}
			}
		}
			
		return result;
	}
}
