package ixvevo.ms.msms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * 
 * MS/MS text tools
 *
 */
public class MsMsTextTools
{
	/**
	 * List separator string
	 */
	public static String LIST_SEPARATOR_STR = "; ";

	/**
	 * Create protein ID string 
	 */
	public static int PROTEIN_ID = 0;

	/**
	 * Create protein name string 
	 */
	public static int PROTEIN_NAME = 1;

	/**
	 * Create protein gene string 
	 */
	public static int PROTEIN_GENE = 2;

	/**
	 * Create protein organism string 
	 */
	public static int PROTEIN_ORGANISM = 3;
	

	/**
	 * Constructor (private, prevent instantation)
	 */
	private MsMsTextTools()
	{
	}


	/**
	 * Create list of strings
	 * 
	 * @param strings strings
	 * @param separator separator
	 * @param sort sort or not
	 * @param uniq make uniques or not (if true, return one copy if more then one identical strings are on the original list)
	 * @return list of strings
	 */
	public static String createString(List<String> strings, String separator, boolean sort, boolean uniq)
	{
		// unique check and optimization
		if (uniq)
		{
			// With uniq set, this first pass checks whether every non-blank entry is the same
			// string, so a list like ["P1", "", "P1"] returns "P1" with no separators and skips
			// the dedup, sort and join steps.
			String tmp, last = null;
			boolean unique = true;
			
			for (Iterator<String> it = strings.iterator(); it.hasNext();)
			{
				tmp = it.next();
				// Null and blank entries are ignored here so they never make the list count as
				// having several values.
				if (tmp == null || tmp.isBlank())
					continue;
				
				// The first non-blank entry becomes the reference every later entry is compared
				// with.
				if (last == null)
					last = tmp;

				if (!last.equals(tmp))
				{
					unique = false;
					break;
				}
			}

			// check if list is to be optimized
			if (unique)
			{
				// Every entry was null or blank (or the list was empty).
				if (last == null)
					return "";
				
				return last;
			}
			else
			{
				// optimize list (remove duplicates)
				LinkedHashSet<String> set = new LinkedHashSet<String>();
				
				// LinkedHashSet keeps the first occurrence of each string in its original order;
				// null and blank entries still get in but are dropped by the join loop below.
				for (Iterator<String> it = strings.iterator(); it.hasNext();)
				{
					tmp = it.next();
					set.add(tmp);
				}
				
				// From here the method works on a new list, so sorting below does not reorder the
				// caller's list in this branch.
				strings = new ArrayList<String>(set);
			}
		}
		
		// Collections.sort sorts in place: when no dedup copy was made, the caller's list is
		// reordered and it must be mutable. Null entries (a protein with no gene or organism) sort
		// first, so the join loop below skips them before it writes any separator.
		if (sort)
			Collections.sort(strings, Comparator.nullsFirst(Comparator.naturalOrder()));
		
		StringBuilder sb = new StringBuilder();
		String string;
		int count, i;
		
		for (i = 0, count = strings.size(); i < count;)
		{
			string = strings.get(i++);
			
			if (string == null || string.isBlank())
				continue;

			sb.append(string);
			
			// A separator goes after every kept entry except the one at the last index, e.g. ["A",
			// "B"] gives "A; B".
			if (i < count)
				sb.append(separator);
		}
		
		return sb.toString();
	}

	
	/**
	 * Get proteins list string
	 * 
	 * @param proteins proteins
	 * @param sort sort or not
	 * @param uniq make uniques or not (if true, return one copy if more then one identical strings are on the original list)
	 * @param separator separator
	 * @param field field to set list (MsMsTextTools.PROTEIN_ID, MsMsTextTools.PROTEIN_NAME, MsMsTextTools.PROTEIN_GENE, MsMsTextTools.PROTEIN_ORGANISM)
	 * @return string
	 */
	public static String getProteinsString(Collection<MsMsProteinHit> proteins, boolean sort, boolean uniq, String separator, int field)
	{
		if (proteins == null)
			return "";

		// A single hit returns the field directly. PROTEIN_ORGANISM has no shortcut and falls
		// through to the list path, which gives the same text through createString.
		if (proteins.size() == 1)
		{
			MsMsProteinHit proteinHit;

			proteinHit = proteins.iterator().next();			
			
			// A lone null hit gives "" rather than failing.
			if (proteinHit == null)
				return "";

			if (field == PROTEIN_ID)
				return proteinHit.getId();
			else if (field == PROTEIN_NAME)
				return proteinHit.getName();
			else if (field == PROTEIN_GENE)
				return proteinHit.getGene();
		}
		
		// A field value other than the four constants adds nothing, so the result is "".
		List<String> strings = new ArrayList<String>(proteins.size());
		
		for (MsMsProteinHit proteinHit : proteins)
		{
			if (field == PROTEIN_ID)
				strings.add(proteinHit.getId());
			else if (field == PROTEIN_NAME)
				strings.add(proteinHit.getName());
			else if (field == PROTEIN_GENE)
				strings.add(proteinHit.getGene());
			else if (field == PROTEIN_ORGANISM)
				strings.add(proteinHit.getOrganism());
		}

		// The separator is passed in, but the sort and uniq flags follow this method's argument
		// order, not createString's.
		return createString(strings, separator, sort, uniq);
	}
	
	
	/**
	 * Get proteins list string
	 * 
	 * @param proteins proteins
	 * @param sort sort or not
	 * @param uniq make uniques or not (if true, return one copy if more then one identical strings are on the original list)
	 * @param field field to set list (MsMsTextTools.PROTEIN_ID, MsMsTextTools.PROTEIN_NAME, MsMsTextTools.PROTEIN_GENE, MsMsTextTools.PROTEIN_ORGANISM)
	 * @return string
	 */
	public static String getProteinsString(Collection<MsMsProteinHit> proteins, boolean sort, boolean uniq, int field)
	{
		return getProteinsString(proteins, sort, uniq, LIST_SEPARATOR_STR, field);
	}


	/**
	 * Get families list string
	 * 
	 * @param families families
	 * @param separator separator
	 * @return string
	 */
	public static String getFamilesString(List<MsMsProteinFamily> families, String separator)
	{
		if (families == null)
			return "";

		// A single family returns its ID directly; a null entry here gives "".
		if (families.size() == 1)
			return (families.get(0) == null) ? "" : families.get(0).getId();
		
		List<String> strings = new ArrayList<String>(families.size());
		
		for (int i = 0; i < families.size(); i++)
			strings.add(families.get(i).getId());
		
		// Family IDs are always sorted and never deduplicated.
		return createString(strings, separator, true, false);
	}


	/**
	 * Get families list string
	 * 
	 * @param families families
	 * @return string
	 */
	public static String getFamilesString(List<MsMsProteinFamily> families)
	{
		return getFamilesString(families, LIST_SEPARATOR_STR);
	}

	
	/**
	 * Get family coverage string
	 * 
	 * @param family protein family
	 * @param separator separator
	 * @return string
	 */
	public static String getFamilyCoverageString(MsMsProteinFamily family, String separator)
	{
		int count, i;
		// -10 marks "no reference yet", so a real coverage of -10 would be read as unset. A family
		// with no proteins keeps same == true and returns "-10.0".
		float sc = 0, ref_sc = -10;
		
		boolean same = true;
		for (MsMsProteinHit proteinHit :  family.getProteins().values())
		{
			sc = proteinHit.getCoverage();

			if (ref_sc == -10)
				ref_sc = sc;

			// Exact float comparison: values differing only by rounding count as different and
			// produce the full list.
			if (ref_sc != sc)
			{
				same = false;
				break;
			}
		}

		// If all proteins share one coverage, a single value is returned instead of a repeated
		// list.
		if (same)
			return String.valueOf(ref_sc);
		
		StringBuilder sb = new StringBuilder();

		count = family.getProteins().size();
		i = 0;
		for (MsMsProteinHit proteinHit : family.getProteins().values())
		{
			sc = proteinHit.getCoverage();
			
			sb.append(String.valueOf(sc));
						
			// count is the number of proteins, so the separator goes between values only.
			if (++i < count)
				sb.append(separator);
		}
		
		return sb.toString();
	}


	/**
	 * Get family coverage string
	 * 
	 * @param family protein family
	 * @return string
	 */
	public static String getFamilyCoverageString(MsMsProteinFamily family)
	{
		return getFamilyCoverageString(family, LIST_SEPARATOR_STR);
	}

	
	/**
	 * Get family spectral count string
	 * 
	 * @param family protein family
	 * @param separator separator
	 * @return string
	 */
	public static String getFamilyScString(MsMsProteinFamily family, String separator)
	{
		int count, i;
		double sc = 0, ref_sc = -10;
		SpectralCountResult scr = null;
		
		boolean same = true;
		for (MsMsProteinHit proteinHit :  family.getProteins().values())
		{
			scr = proteinHit.getSpectralCount();
			// A protein without a spectral count contributes NaN to the comparison and to the
			// output.
			sc = (scr != null) ? scr.getValue() : Double.NaN;
			
			// -10 marks "no reference yet", as in getFamilyCoverageString.
			if (ref_sc == -10)
				ref_sc = sc;

			if (!MathFun.equals(ref_sc, sc))
			{
				same = false;
				break;
			}
		}

		if (same)
			return String.valueOf(MathFun.toPrecision(ref_sc, 5));
		
		StringBuilder sb = new StringBuilder();

		count = family.getProteins().size();
		i = 0;
		for (MsMsProteinHit proteinHit : family.getProteins().values())
		{
			scr = proteinHit.getSpectralCount();
			sc = (scr != null) ? scr.getValue() : Double.NaN;
			
			sb.append(String.valueOf(MathFun.toPrecision(sc, 5)));
						
			if (++i < count)
				sb.append(separator);
		}
		
		return sb.toString();
	}


	/**
	 * Get family spectral count string
	 * 
	 * @param family protein family
	 * @return string
	 */
	public static String getFamilyScString(MsMsProteinFamily family)
	{
		return getFamilyScString(family, LIST_SEPARATOR_STR);
	}
	
	
	/**
	 * Convert charge to string 
	 * 
	 * @param charge charge
	 * @return string
	 */
	public static String charge2str(int charge)
	{
		StringBuilder sb = new StringBuilder("");
		
		// Zero gives "". A positive charge gets an explicit "+", e.g. 2 gives "+2"; a negative one
		// keeps the "-" from String.valueOf, e.g. -3 gives "-3".
		if (charge != 0)
		{
			sb.append((charge > 0) ? "+" : "");
			sb.append(String.valueOf(charge));
		}
		
		return sb.toString();
	}


	/**
	 * Convert string to charge 
	 * 
	 * 
	 * @param string string
	 * @return charge (Integer.MIN_VALUE for error)
	 */
	public static int str2charge(String string)
	{
		int charge = Integer.MIN_VALUE, i = -1;
		
		// The first '+' is looked for before any '-', and that sign with the text after it is
		// parsed, e.g. "+2" gives 2 and "-3" gives -3. A string with no sign, or with nothing
		// numeric after it such as "2+", gives Integer.MIN_VALUE.
		if (string != null && ((i = string.indexOf('+')) != -1 || (i = string.indexOf('-')) != -1))
		{
			try 
			{
				charge = Integer.parseInt(string.substring(i));
			}
			catch (NumberFormatException nfe)
			{
				charge = Integer.MIN_VALUE;
			}
		}
		
		return charge;
	}


	/**
	 * Create charges string
	 * 
	 * @param charges charges
	 * @return charges string
	 */
	public static String createChargesString(int[] charges)
	{
		return createChargesString(charges, LIST_SEPARATOR_STR);
	}


	/**
	 * Create charges string
	 * 
	 * @param charges charges
	 * @param separator separator
	 * @return charges string
	 */
	public static String createChargesString(int[] charges, String separator)
	{
		StringBuilder sb = new StringBuilder("");

		// A null or empty array is shown as "-", never as "".
		if (charges == null || charges.length == 0)
			sb.append("-");
		else
		{
			for (int i = 0; i < charges.length; i++)
			{
				// Each charge goes through charge2str, e.g. {2, 3} gives "+2; +3"; a zero charge
				// leaves an empty field between separators.
				sb.append(charge2str(charges[i]));
				
				if (i < charges.length - 1)
					sb.append(separator);
			}
		}
		
		return sb.toString();
	}
}
