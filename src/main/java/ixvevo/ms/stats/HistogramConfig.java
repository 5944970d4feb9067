package ixvevo.ms.stats;

/**
 * Settings of HistogramWorker. The histogram type is the offset of its group plus the index in
 * the group's names: PSM MS values 0, LC 100, database search 200, IEF 300, peptide sequence 400,
 * protein database search 500.
 */
public class HistogramConfig extends StatsConfig
{
	public static final String[]	PEPTIDE_MS_HIST_STR		= { "Mass", "m/z", "m/z error [ppm]", "m/z error [Da]", "Charge",
			"Precursor intensity", "Spectrum quality" };
	public static final String[]	PEPTIDE_LC_HIST_STR		= { "RT", "RT error [%]", "RT error" };
	public static final String[]	PEPTIDE_DB_HIST_STR		= { "Score", "Score MIT", "Score MHT", "Score MMT", "Score \u0394",
			"E-value", "q-value", "PEP", "Threshold MIT", "Threshold MHT", "Threshold MMT", "Candidates count" };
	public static final String[]	PEPTIDE_IEF_HIST_STR	= { "pI" };
	public static final String[]	PEPTIDE_SEQ_HIST_STR	= { "Peptide length", "Queries count", "Proteins count" };
	public static final String[]	PROTEIN_DB_HIST_STR		= { "Protein score", "Peptides count", "Queries count", "Protein mass" };

	public int						mHistogramType			= 0;
	/**
	 * Collects the not assigned queries too, for the types that need no assignment.
	 */
	public boolean					mIncludeNA				= false;
}
