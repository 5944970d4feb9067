package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;

import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.common.MScanParameters;
import ixvevo.ms.quantitation.QuantitationConfig;

/**
 * Configuration of isobaric mass tags-based quantitation (iTRAQ, TMT, etc.).
 */
@ConfigRoot(name = "isobaric_quantitation")
public class IsobaricConfig extends QuantitationConfig{

	private static final long serialVersionUID = 4672957688603888424L;
	
	/** Ratio methods. */
	public static final String[] RATIO_STR = {"Geometric mean", "Median", "Weighted mean"};
	/**
	 * Each RATIO_ value is an index into RATIO_STR, and toString reads RATIO_STR[mRatioMethod], so
	 * mRatioMethod may hold only 0 to 2.
	 */
	public static final int RATIO_GMEAN = 0;
	public static final int RATIO_MEDIAN = 1;
	public static final int RATIO_WEIGHTED = 2;
	
	/** Normalization methods. */
	public static final String[] NORM_STR = {"None", "Median"};
	/**
	 * NORM_ values follow the same rule for NORM_STR, so mNormMethod may hold only 0 or 1.
	 */
	public static final int NORM_NONE = 0;
	public static final int NORM_MEDIAN = 1;
	
	/** Method of mass tag labeling. */
	private IsobaricMethod mMethod = null;
	
	/** Layout of mass tags in groups. */
	private ArrayList<IsobaricTagsGroup> mTagGroups = null;
	
	/** Index of reference mass tag group. */
	private int mTagGroupRef = 0;
	
	/** Whether to apply impurity correction factors on peak intensities measured. */
	@ConfigParam(name = "correct_imputiry", def = "true")
	private boolean mCorrectImputiry = true;
	
	/** Minimal intensity of a tag reported ion peak. */
	@ConfigParam(name = "min_peak_height", def = "-inf")
	private double mPeakThreshold = Double.NEGATIVE_INFINITY;
	
	/** Type of method of ratio averaging. */
	@ConfigParam(name = "ratio", def = "0")
	private int mRatioMethod = RATIO_GMEAN;
	
	/** Minimal number of spectra of a protein for its quantitation to include into calculation of normalization factors. */
	@ConfigParam(name = "min_spectra", def = "1", min = "1")
	private int mMinQueriesCount = 1;
	
	/** Whether to compute inf/NaN for proteins without quantitation in one of the experimental groups. */
	@ConfigParam(name = "compute_inf", def = "false")
	private boolean mComputeInf = false;
	
	/** Normalization method of final protein fold changes (none or median). */
	@ConfigParam(name = "norm", def = "0")
	private int mNormMethod = NORM_NONE;
	
	
	/**
	 * Creates a new isobaric quantitation configuration with default tag groups of the given method.
	 * @param method isobaric labeling method
	 */
	public IsobaricConfig(IsobaricMethod method){
		// mMethod must be set, and non-null, before the default layout is built, because building
		// it reads the method's tag count and names.
		super();
		mMethod = method;
		setTagGroups();
	}
	
	/**
	 * Creates a copy of an isobaric quantitation configuration.
	 * @param config source configuration to copy
	 */
	public IsobaricConfig(IsobaricConfig config){
		super(config);
		mMethod = config.mMethod;
		// This goes through setTagGroups, so the list is copied into a new ArrayList and the
		// reference index is clamped again; the group objects themselves are shared with the
		// source. A null source list yields the default layout.
		setTagGroups(config.mTagGroups, config.mTagGroupRef);
		mCorrectImputiry = config.mCorrectImputiry;
		mPeakThreshold = config.mPeakThreshold;
		mRatioMethod = config.mRatioMethod;
		mMinQueriesCount = config.mMinQueriesCount;
		mComputeInf = config.mComputeInf;
		mNormMethod = config.mNormMethod;
	}
	
	

	@Override
	public void setParameters(MScanParameters parameters) {
		// Keys are prefixed with the @ConfigRoot name of the runtime class, e.g.
		// "isobaric_quantitation.layout.groups", so a subclass needs this annotation too.
		String confId = getClass().getAnnotation(ConfigRoot.class).name();
		
		// set tag groups
		int nGroups = parameters.getIntValue(confId + ".layout.groups", 0);
		// A missing, zero or negative count leaves the current layout and reference unchanged. So
		// does a count above the tag count, e.g. 5 groups for a 4-plex method.
		if(nGroups <= 0 || nGroups > mMethod.getTagCount())
			return;
		ArrayList<IsobaricTagsGroup> groups = new ArrayList<IsobaricTagsGroup>();
		// Group keys are numbered from 1, group1 to groupN.
		for(int i = 1; i <= nGroups; i++){
			String baseStr = confId + ".layout.group" + i;
			String grStr = parameters.getValue(baseStr + ".name");
			// An unnamed group gets a positional name, e.g. "group3".
			if(grStr == null || grStr.isEmpty())
				grStr = "group" + i;
			int[] tagIdx = parameters.getIntArray(baseStr + ".tags");
			// A group without tags is dropped, so later groups move down one index. ref_group
			// therefore refers to positions in the resulting list, not to the key numbers.
			if(tagIdx.length <= 0)
				continue;
			groups.add(new IsobaricTagsGroup(grStr, tagIdx));
		}
		
		// set reference tag group
		int ref = parameters.getIntValue(confId + ".layout.ref_group", 0);
		// An absent or out-of-range ref_group falls back to 0.
		setTagGroups(groups, ref);
	}

	@Override
	public void getParameters(MScanParameters parameters) {
	}
	
	@Override
	public void checkParameters(MScanParameters parameters) {
		// no isobaric quantitation-specific checks
	}
	
	
	/**
	 * Returns isobaric labeling scheme.
	 */
	public IsobaricMethod getMethod(){
		return mMethod;
	}
	
	/**
	 * Returns number of used isobaric mass tags.
	 */
	public int getTagCount(){
		return mMethod.getTagCount();
	}
	
	/**
	 * Returns impurity correction factors for mass tags used.
	 */
	public double[][] getPurityTable(){
		return mMethod.getPurityTable();
	}
	
	/**
	 * Return number of mass tag groups (experimental groups).
	 */
	public int getTagGroupsCount(){
		// mTagGroups is never null after construction, because both constructors assign it through
		// setTagGroups.
		return mTagGroups.size();
	}
	
	/**
	 * Returns layout of mass tags in groups.
	 */
	public ArrayList<IsobaricTagsGroup> getTagGroups(){
		// Returns the live list, so changes made through it alter this configuration.
		return mTagGroups;
	}
	
	/**
	 * Returns a specific mass tags group.
	 * @param i group index
	 * @return mass tags group
	 */
	public IsobaricTagsGroup getTagGroup(int i){
		// An out-of-range index yields null rather than an exception, so with an empty layout
		// getRefTagGroup also returns null.
		if(i < 0 || i >= mTagGroups.size())
			return null;
		return mTagGroups.get(i);
	}
	
	/**
	 * Returns index of reference mass tag group.
	 */
	public int getRefTagGroupIndex(){
		return mTagGroupRef;
	}
	
	/**
	 * Returns reference mass tag group.
	 */
	public IsobaricTagsGroup getRefTagGroup(){
		return getTagGroup(mTagGroupRef);
	}
	
	/**
	 * Tag impurity correction switch.
	 * @return true to apply correction, false otherwise
	 */
	public boolean getCorrectImputiry(){
		return mCorrectImputiry;
	}
	
	/**
	 * Returns minimal intensity of a reported ion peak that is included in quantitation. Lower-intensity peaks are skipped.
	 */
	public double getPeakThreshold(){
		return mPeakThreshold;
	}
	
	/**
	 * Returns type of algorithm of protein tagRatio estimation from protein-level tagRatio data.
	 */
	public int getRatioMethod(){
		return mRatioMethod;
	}
	
	/**
	 * Returns minimal number of peptide spectra for protein quantitation to be included in protein quantitation.
	 * All proteins with lower number of quantitations are not included in protein-level quantitation and exluded from normalization.
	 */
	public int getMinQueriesCount(){
		return mMinQueriesCount;
	}
	
	/**
	 * Returns whether to compute infinity tagRatio values for proteins with quantitation in only one experimental group.
	 * Inf - true, NaN - false.
	 * @return switch
	 */
	public boolean isComputeInf(){
		return mComputeInf;
	}
	
	/**
	 * Returns normalization method.
	 */
	public int getNormMethod(){
		return mNormMethod;
	}
	
	
	/**
	 * Sets isobaric labeling method and resets tag groups to the default layout.
	 * @param method isobaric labeling method
	 */
	public void setMethod(IsobaricMethod method){
		mMethod = method;
		setTagGroups();
	}
	
	/**
	 * Sets tag groups layout and tag groups reference.
	 * @param groups new tag groups
	 * @param ref reference tag group index
	 */
	public void setTagGroups(ArrayList<IsobaricTagsGroup> groups, int ref){
		if(groups == null){
			setTagGroups();
			return;
		}
		// The copy keeps later changes to the caller's list out of this layout. The reference is
		// clamped afterwards because its range check uses the new size.
		mTagGroups = new ArrayList<IsobaricTagsGroup>(groups);
		setTagReference(ref);
	}
	
	/**
	 * Sets tag groups layout to default (each tag in a separate group, reference group index 0).
	 * E.g. groups: 114, 115, 116, 117 for 4-plex iTRAQ.
	 */
	public void setTagGroups(){
		// Builds one single-tag group per tag, named after that tag and holding tag index i. Any
		// custom layout is discarded.
		mTagGroups = new ArrayList<IsobaricTagsGroup>(mMethod.getTagCount());
		for(int i = 0; i < mMethod.getTagCount(); i++)
			mTagGroups.add(new IsobaricTagsGroup(mMethod.getTagNames()[i], new int[] {i}));
		mTagGroupRef = 0;
	}
	
	/**
	 * Sets index of a reference tag group.
	 * @param ref index in the tag groups layout
	 */
	public void setTagReference(int ref){
		// Any out-of-range index resets the reference to 0, and so does any index on an empty
		// layout.
		mTagGroupRef = (ref < 0 || ref >= mTagGroups.size()) ? 0 : ref;
	}
	
	/**
	 * Turns on/off impurity correction for reported ion peaks used in quantitation.
	 * @param ic switch; true - apply correction, false - no correction
	 */
	public void setCorrectImputiry(boolean ic){
		mCorrectImputiry = ic;
	}
	
	/**
	 * Sets minimal intensity of a reported ion peak that is included in quantitation (all lower-intensity peaks are skipped).
	 * @param in treshold of intensity
	 */
	public void setPeakThreshold(double in){
		mPeakThreshold = in;
	}
	
	/**
	 * Switch between algorithms of protein tagRatio estimation from protein-level tagRatio data.
	 */
	public void setRatioMethod(int rt){
		mRatioMethod = rt;
	}
	
	/**
	 * Sets minimal number of peptide spectra for protein quantitation to be included in protein quantitation.
	 * All proteins with lower number of quantitations are not included in protein-level quantitation and exluded from normalization.
	 * @param mn number of spectra (>=1)
	 */
	public void setMinQueriesCount(int mn){
		mMinQueriesCount = mn;
	}
	
	/**
	 * Sets whether to compute infinity tagRatio values for proteins with quantitation in only one experimental group.
	 * @param computeInf true is tagRatio should be Inf, false - NaN
	 */
	public void setComputeInf(boolean computeInf){
		mComputeInf = computeInf;
	}
	
	/**
	 * Sets normalization method of protein quantitation values.
	 * @param nt normalization type
	 */
	public void setNormMethod(int nt){
		mNormMethod = nt;
	}
	
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("\nQuantitation (isobaric)");
		sb.append("\nMethod: ");
		sb.append(mMethod.getName());
		sb.append("\nGroups: ");
		for(IsobaricTagsGroup gr : mTagGroups){
			sb.append(gr);
			sb.append("; ");
		}
		sb.append("\nRef. group: ");
		// Requires at least one group; setTagReference keeps the reference index within range.
		sb.append(mTagGroups.get(mTagGroupRef).getName());
		sb.append("\nRatio method: ");
		sb.append(RATIO_STR[mRatioMethod]);
		sb.append("\nNormalization method: ");
		sb.append(NORM_STR[mNormMethod]);
		sb.append("\nMin. spectra: ");
		sb.append(mMinQueriesCount);
		sb.append("\nImpurity correction: ");
		sb.append(mCorrectImputiry);
		sb.append("\nPeak threshold: ");
		sb.append(mPeakThreshold);
		sb.append("\nCompute inf: ");
		sb.append(mComputeInf);
		return sb.toString();
	}
	
}
