package ixvevo.ms.msms.dbengines.mascot;

import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * Values of the Mascot search parameters, as Mascot writes them in its result and MGF files
 * and as the search parameter panels offer them.
 */
public final class MascotSearchParams
{
	/** Peptide mass fingerprint, MS/MS ions search and sequence query. */
	public static final String[] TYPE_OF_SEARCH_VALUES = {"PMF", "MIS", "SQ"};
	
	public static final String[] MASS_VALUES = {"Monoisotopic", "Average"};
	
	public static final String[] CHARGE_VALUES = {
		"1+", "2+", "3+", "4+", "5+", "6+", "7+", "8+",
		"1+, 2+ and 3+", "2+ and 3+", "2+, 3+ and 4+", "3+ and 4+"
	};
	
	/** The empty entry stands for an unset value. */
	public static final String[] MISSED_CLEAVAGES_VALUES = {
		"", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
	};
	
	public static final String[] QUANTITATION_VALUES = iTraqConfig.ITRAQ_STR;
	
	private MascotSearchParams()
	{
	}
}
