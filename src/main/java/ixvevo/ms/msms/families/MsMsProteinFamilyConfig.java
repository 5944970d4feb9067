/*
 * Stores the two choices used when families are tidied up: what to do with single-protein families
 * and how to rename families, each as an index into a label array.
 */
package ixvevo.ms.msms.families;

public final class MsMsProteinFamilyConfig
{
	public static final String SINGLETONES_STR[] =
		{
			"Remove",
			"Join",
			"Separate"
		};
	
	public static final int SINGLETONES_DELETE		= 0;
	public static final int SINGLETONES_JOIN		= 1;
	public static final int SINGLETONES_SEPARATE	= 2;
	
	
	public static final String RENAME_STR[] =
	{
		"Auto",
		"From first protein",
		"From all proteins"
	};
	
	public static final int RENAME_NONE 	= 0;
	public static final int RENAME_FIRST	= 1;
	public static final int RENAME_ALL		= 2;
	
	
	/**
	 * Must stay within 0..2, because toString indexes SINGLETONES_STR with it; the same holds for
	 * mRename and RENAME_STR.
	 */
	public int mSingletones;
	public int mRename;
	
	public MsMsProteinFamilyConfig()
	{
		mSingletones = SINGLETONES_SEPARATE;
		
		mRename = RENAME_ALL;
	}
	
	public MsMsProteinFamilyConfig(MsMsProteinFamilyConfig mmpfi)
	{
		this.mSingletones = mmpfi.mSingletones;
		this.mRename = mmpfi.mRename;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("");
		
		sb.append("\nSingletones: ");
		sb.append(SINGLETONES_STR[mSingletones]);
		
		sb.append("\nName & ID: ");
		sb.append(RENAME_STR[mRename]);

		return sb.toString();
	}
}
