/*
 * Gathers what one database search needs: application name and version, user, mail and title,
 * start and end times, input and output paths, execution flags, the list of DBs, and the digest,
 * scoring, FDR and output-writer sub-configurations, plus the parameter set it was filled from.
 * The parent- and fragment-tolerance accessors and the processing-config accessors delegate to the
 * scoring config, which owns those values. setParameters appends a DB, reads identity and
 * execution keys, and forwards the same parameters to each sub-configuration. The copy constructor
 * rebuilds the sub-configurations and times but shares the DB objects. toString produces a
 * multi-section report of the whole search.
 */
package ixvevo.ms.msms.dbengines;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import ixvevo.common.MScanParameters;
import ixvevo.ms.db.DB;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public class DbEngineSearchConfig implements Serializable {

	private static final long serialVersionUID = -7626349029701575562L;

	// Data.
	private String mAppName = ""; // App name and version.
	private String mAppVersion = "";
	@SuppressWarnings("unused")
	private File mConfigFile = null;
	/**
	 * setParameters appends to this list rather than replacing it, so two calls leave two DBs.
	 */
	private ArrayList<DB> mDBs = null;
	private String mTaxonomy = "All entries";
	private String mUser = ""; // User and search title.
	private String mUserMail = "";
	private String mSearchTitle = "";
	private Date mStartTime = null; // Search start time.
	private Date mEndTime = null; // Search end time.
	private String mInputFilename = null; // Input and output file paths.
	private String mOutputFilename = null;
	/**
	 * setParameters stores the caller's object itself, not a copy. getParameter and toString read
	 * from it afterwards.
	 */
	private MScanParameters mXmlParameters = null;
	// Execution configuration considered in a search.
	private boolean mTwoPassSearch = false;
	private boolean mSmp = true;
	/**
	 * Stays 0 until setSmpThreads runs, which clamps it to between 1 and the CPU count, assuming
	 * that count is at least 1.
	 */
	private int mSmpThreads = 0;
	private boolean mEmbedded = false;
	private boolean mVerbose = true;
	private boolean mSaveCandidates = true;
	// Scoring configuration considered in a search.
	private DbEngineScoringConfig mScoringConfig = null;
	private InSilicoDigestConfig mDigestConfig = null;
	private FdrConfig mFdrConfig = null;
	private MScanDbOutFileWriterConfig mWriterConfig = null;

	/**
	 * Default constructor.
	 */
	public DbEngineSearchConfig() {
		// The user comes from the system, and the start time is the construction moment. The
		// default title combines the two, e.g. "Search" followed by the user name and the date's
		// toString text.
		mDBs = new ArrayList<DB>();
		mUser = MScanSystemTools.getUserName();
		mStartTime = new Date();
		mSearchTitle = "Search " + mUser + " " + mStartTime.toString();
		// Instantiate everything with default values
		mDigestConfig = new InSilicoDigestConfig();
		mScoringConfig = new DbEngineScoringConfig();
		mWriterConfig = new MScanDbOutFileWriterConfig();
		// The FDR config starts with database 0 selected.
		mFdrConfig = new FdrConfig();
		mFdrConfig.setDatabase(0);
		mXmlParameters = new MScanParameters();
	}

	/**
	 * Constructs a search config from another one, so changes on the former
	 * does not affect the later.
	 * 
	 * @param searchConfig the instance to be copied
	 */
	public DbEngineSearchConfig(DbEngineSearchConfig searchConfig) {
		// The source must have a non-null start time,
		// since it is dereferenced; only the end time is checked. The DB list is a new list
		// holding the same DB objects, so editing a DB affects both configs.
		mAppName = searchConfig.mAppName;
		mAppVersion = searchConfig.mAppVersion;
		mDBs = new ArrayList<DB>(searchConfig.mDBs);
		// new String throws on null, so the source's taxonomy and search title must also be
		// non-null.
		mTaxonomy = new String(searchConfig.mTaxonomy);
		mUser = searchConfig.mUser;
		mUserMail = searchConfig.mUserMail;
		mSearchTitle = new String(searchConfig.mSearchTitle);
		mStartTime = new Date(searchConfig.mStartTime.getTime());
		if (searchConfig.mEndTime != null) mEndTime = new Date(searchConfig.mEndTime.getTime());
		mInputFilename = searchConfig.mInputFilename;
		mOutputFilename = searchConfig.mOutputFilename;
		mTwoPassSearch = searchConfig.mTwoPassSearch;
		mSmp = searchConfig.mSmp;
		mSmpThreads = searchConfig.mSmpThreads;
		mEmbedded = searchConfig.mEmbedded;
		mVerbose = searchConfig.mVerbose;
		mSaveCandidates = searchConfig.mSaveCandidates;
		// Copy the sub-configurations
		mDigestConfig = new InSilicoDigestConfig(searchConfig.mDigestConfig);
		mScoringConfig = new DbEngineScoringConfig(searchConfig.mScoringConfig);
		mFdrConfig = new FdrConfig(searchConfig.mFdrConfig);
		mWriterConfig = new MScanDbOutFileWriterConfig(searchConfig.mWriterConfig);
		mXmlParameters = new MScanParameters(searchConfig.mXmlParameters);
	}

	public InSilicoDigestConfig getDigestConfig() {
		return mDigestConfig;
	}

	public DbEngineScoringConfig getScoringConfig() {
		return mScoringConfig;
	}

	/**
	 * Returns the processing config owned by the current scoring config. After setScoringConfig,
	 * this reflects the new scoring config.
	 */
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		return (mScoringConfig.getProcessingConfig());
	}

	public FdrConfig getFdrConfig() {
		return mFdrConfig;
	}

	public MScanDbOutFileWriterConfig getWriterConfig() {
		return mWriterConfig;
	}

	public double getParentMMD() {
		return (mScoringConfig.getParentMMD());
	}

	public int getParentMMDUnit() {
		return (mScoringConfig.getParentMMDUnit());
	}

	public double getFragmentMMD() {
		return (mScoringConfig.getFragmentMMD());
	}

	public int getFragmentMMDUnit() {
		return (mScoringConfig.getFragmentMMDUnit());
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public DB getDB(int index) {
		if (index >= 0 && index < mDBs.size()) return mDBs.get(index);
		else return (null);
	}

	/**
	 * Returns the live list, so changes made by callers alter this configuration.
	 */
	public ArrayList<DB> getDBs() {
		return mDBs;
	}

	public String getTaxonomy() {
		return (mTaxonomy);
	}

	public String getInputFilename() {
		return (mInputFilename);
	}

	public String getOutputFilename() {
		return (mOutputFilename);
	}

	public boolean isTwoPassSearch() {
		return (mTwoPassSearch);
	}

	public boolean isSmp() {
		return (mSmp);
	}

	public boolean isEmbedded() {
		return (mEmbedded);
	}

	public boolean isSaveCandidates() {
		return (mSaveCandidates);
	}

	public boolean isVerbose() {
		return (mVerbose);
	}

	public int getSmpThreads() {
		return (mSmpThreads);
	}

	public String getUser() {
		return (mUser);
	}

	public String getUserMail() {
		return (mUserMail);
	}

	public String getSearchTitle() {
		return (mSearchTitle);
	}

	public Date getStartTime() {
		return mStartTime;
	}

	public Date getEndTime() {
		return mEndTime;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setDigestConfig(InSilicoDigestConfig digestConfig) {
		if (digestConfig != null) mDigestConfig = digestConfig;
		else mDigestConfig = new InSilicoDigestConfig();
	}

	/**
	 * Passing null installs a default scoring config. Replacing it also changes the tolerances and
	 * processing config returned by the delegating accessors.
	 */
	public void setScoringConfig(DbEngineScoringConfig scoringConfig) {
		if (scoringConfig != null) mScoringConfig = scoringConfig;
		else mScoringConfig = new DbEngineScoringConfig();
	}

	/**
	 * Delegates to the scoring config, which substitutes a default processing config for null.
	 */
	public void setProcessingConfig(MsMsSpectrumProcessingConfig processingConfig) {
		mScoringConfig.setProcessingConfig(processingConfig);
	}

	public void setFdrConfig(FdrConfig fdrConfig) {
		if (fdrConfig != null) mFdrConfig = fdrConfig;
		else mFdrConfig = new FdrConfig();
	}

	public void setParentMMD(double parentMMD) {
		mScoringConfig.setParentMMD(parentMMD);
	}

	public void setParentMMDUnit(int parentMMDUnit) {
		mScoringConfig.setParentMMDUnit(parentMMDUnit);
	}

	public void setFragmentMMD(double fragmentMMD) {
		mScoringConfig.setFragmentMMD(fragmentMMD);
	}

	public void setFragmentMMDUnit(int fragmentMMDUnit) {
		mScoringConfig.setFragmentMMDUnit(fragmentMMDUnit);
	}

	public void addDB(DB db) {
		mDBs.add(db);
	}

	public void setTaxonomy(String taxonomy) {
		mTaxonomy = taxonomy;
	}

	public void setInputFilename(String inputFilename) {
		mInputFilename = inputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		mOutputFilename = outputFilename;
	}

	public void setTwoPassSearch(boolean twoPassSearch) {
		mTwoPassSearch = twoPassSearch;
	}

	public void setSmp(boolean smp) {
		mSmp = smp;
	}

	/**
	 * Zero or negative requests use every CPU; positive requests are capped at the CPU count. With
	 * 8 CPUs: 0 → 8, -3 → 8, 4 → 4, 16 → 8.
	 */
	public void setSmpThreads(int smpThreads) {
		if (smpThreads <= 0) mSmpThreads = MScanSystemTools.getCpuCount();
		else mSmpThreads = Math.min(smpThreads, MScanSystemTools.getCpuCount());
	}

	public void setEmbedded(boolean embedded) {
		mEmbedded = embedded;
	}

	public void setSaveCandidates(boolean saveCandidates) {
		mSaveCandidates = saveCandidates;
	}

	public void setVerbose(boolean verbose) {
		mVerbose = verbose;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public void setAppVersion(String appVersion) {
		mAppVersion = appVersion;
	}

	/**
	 * The configuration DB is appended before the other keys are read. setSearchTitle and setUser
	 * ignore null or empty values, so the constructor's title and user survive when those keys are
	 * absent. Missing boolean keys give false here, although the fields for multiprocessing,
	 * verbose and save-candidates start as true. A missing thread count resolves to the CPU count.
	 */
	public void setParameters(MScanParameters scanParameters) {
		DB db; // DB to search in.

		mXmlParameters = scanParameters;
		// Add the configuration defined DB to search in.
		db = new DB(2);
		db.setParameters(scanParameters);
		mDBs.add(db);
		setSearchTitle(scanParameters.getValue("id.name"));
		setUser(scanParameters.getValue("id.username"));
		setUserMail(scanParameters.getValue("id.usermail"));
		mTwoPassSearch = scanParameters.getBooleanValue("search.two_pass", false);
		mSmp = scanParameters.getBooleanValue("search.smp", false);
		setSmpThreads(scanParameters.getIntValue("search.smp_threads", MScanSystemTools.getCpuCount()));
		mEmbedded = scanParameters.getBooleanValue("search.embedded", false);
		mVerbose = scanParameters.getBooleanValue("search.verbose", false);
		mSaveCandidates = scanParameters.getBooleanValue("search.save_candidates", false);
		// Pass the rest of the parameters.
		mDigestConfig.setParameters(scanParameters);
		// The scoring config's setParameters also feeds the processing and fragmentation
		// sub-configurations.
		mScoringConfig.setParameters(scanParameters);
		mFdrConfig.setParameters(scanParameters);
		// Score methods above 4 fall back to method 0.
		if (mFdrConfig.getScoreMethod() > 4) mFdrConfig.setScoreMethod(0);
		mWriterConfig.setParameters(scanParameters);
	}

	public MScanParameters getParameters() {
		return mXmlParameters;
	}

	public String getParameter(String param) {
		return mXmlParameters.getValue(param);
	}

	/**
	 * Null or empty input is ignored, keeping the system user name set by the constructor.
	 */
	public void setUser(String user) {
		if (user != null && user.length() > 0) mUser = user;
	}

	public void setUserMail(String userMail) {
		mUserMail = userMail;
	}

	/**
	 * Null or empty input is ignored, keeping the generated default title.
	 */
	public void setSearchTitle(String searchTitle) {
		if (searchTitle != null && searchTitle.length() > 0) mSearchTitle = searchTitle;
	}

	public void setStartTime(Date startTime) {
		mStartTime = startTime;
	}

	public void setEndTime(Date endTime) {
		mEndTime = endTime;
	}

	/**
	 * Covers DBs, digest and scoring configs, times, file names, title, user, mail, the
	 * multiprocessing flag and thread count, and the two-pass flag. Application name and version,
	 * taxonomy, the embedded, verbose and save-candidates flags, and the FDR and writer configs
	 * are left out, matching equals. The constants 1231 and 1237 are Boolean.hashCode's values for
	 * true and false.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDBs == null) ? 0 : mDBs.hashCode());
		result = prime * result + ((mDigestConfig == null) ? 0 : mDigestConfig.hashCode());
		result = prime * result + ((mEndTime == null) ? 0 : mEndTime.hashCode());
		result = prime * result + ((mInputFilename == null) ? 0 : mInputFilename.hashCode());
		result = prime * result + ((mOutputFilename == null) ? 0 : mOutputFilename.hashCode());
		result = prime * result + ((mScoringConfig == null) ? 0 : mScoringConfig.hashCode());
		result = prime * result + ((mSearchTitle == null) ? 0 : mSearchTitle.hashCode());
		result = prime * result + (mSmp ? 1231 : 1237);
		result = prime * result + mSmpThreads;
		result = prime * result + ((mStartTime == null) ? 0 : mStartTime.hashCode());
		result = prime * result + (mTwoPassSearch ? 1231 : 1237);
		result = prime * result + ((mUser == null) ? 0 : mUser.hashCode());
		result = prime * result + ((mUserMail == null) ? 0 : mUserMail.hashCode());
		return result;
	}

	/**
	 * Compares exactly the fields hashed in hashCode, so equal objects always produce equal hash
	 * codes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DbEngineSearchConfig other = (DbEngineSearchConfig) obj;
		if (mDBs == null) {
			if (other.mDBs != null) return false;
		}
		else if (!mDBs.equals(other.mDBs)) return false;
		if (mDigestConfig == null) {
			if (other.mDigestConfig != null) return false;
		}
		else if (!mDigestConfig.equals(other.mDigestConfig)) return false;
		if (mEndTime == null) {
			if (other.mEndTime != null) return false;
		}
		else if (!mEndTime.equals(other.mEndTime)) return false;
		if (mInputFilename == null) {
			if (other.mInputFilename != null) return false;
		}
		else if (!mInputFilename.equals(other.mInputFilename)) return false;
		if (mOutputFilename == null) {
			if (other.mOutputFilename != null) return false;
		}
		else if (!mOutputFilename.equals(other.mOutputFilename)) return false;
		if (mScoringConfig == null) {
			if (other.mScoringConfig != null) return false;
		}
		else if (!mScoringConfig.equals(other.mScoringConfig)) return false;
		if (mSearchTitle == null) {
			if (other.mSearchTitle != null) return false;
		}
		else if (!mSearchTitle.equals(other.mSearchTitle)) return false;
		if (mSmp != other.mSmp) return false;
		if (mSmpThreads != other.mSmpThreads) return false;
		if (mStartTime == null) {
			if (other.mStartTime != null) return false;
		}
		else if (!mStartTime.equals(other.mStartTime)) return false;
		if (mTwoPassSearch != other.mTwoPassSearch) return false;
		if (mUser == null) {
			if (other.mUser != null) return false;
		}
		else if (!mUser.equals(other.mUser)) return false;
		if (mUserMail == null) {
			if (other.mUserMail != null) return false;
		}
		else if (!mUserMail.equals(other.mUserMail)) return false;
		return true;
	}

	/**
	 * Dereferences the start time and the stored parameters, so both must be non-null.
	 */
	@Override
	public String toString() {
		StringBuilder output;
		
		output = new StringBuilder();
		output.append(mAppName);
		output.append(" ");
		output.append(mAppVersion);
		output.append("\n\nSearch");
		output.append("\nName: ");
		output.append(mSearchTitle);
		output.append("\nUser: ");
		output.append(mUser);
		// The mail is appended directly after the user name, with no space before the parenthesis.
		if (mUserMail != null && mUserMail.length() > 0) output.append("(" + mUserMail + ")");
		output.append("\nStart time: ");
		output.append(mStartTime.toString());
		// When spark.mode is true, the execution section (two-pass, multiprocessing and memory) is
		// omitted.
		if (!getParameters().getBooleanValue("spark.mode", false)) {
			output.append("\n\nGeneral config");
			output.append("\nTwo pass search: ");
			output.append(mTwoPassSearch);
			output.append("\nMultiprocessing: ");
			output.append(mSmp);
			if (mSmp) {
				output.append(" (");
				output.append(mSmpThreads);
				output.append(" threads)");
			}
			output.append("\nMax. memory: ");
			// Bytes divided by 1048576 (1024 × 1024) give whole megabytes, rounded down. For
			// example, 2147483648 bytes prints as 2048MB.
			output.append(Runtime.getRuntime().maxMemory() / 1048576);
			output.append("MB");
		}
		output.append("\n\nDatabases\n");
		// Each DB's own toString is appended in list order with no separator added between
		// entries.
		for (DB db: mDBs) {
			output.append(db);
		}
		output.append("\n\nScoring config\n");
		output.append(mScoringConfig);
		output.append("\n\nDigest config\n");
		output.append(mDigestConfig);
		output.append("\n\nFDR config");
		output.append(mFdrConfig);
		output.append("\n\nOutput file config");
		output.append(mWriterConfig);
		return(output.toString());
	}

}
