/*
 * Holds the mass tolerances and scoring choice for a database search, together with the
 * spectrum-processing and fragmentation sub-configurations it owns. Values come from field
 * defaults, a copy constructor that builds new sub-configurations from the source's, individual
 * setters, or setParameters, which reads keys from MScanParameters and forwards the same
 * parameters to both sub-configurations. The fragment-tolerance setters also push the value into
 * the processing config, so that object sees the tolerance set through this class. equals and
 * hashCode cover all eight instance fields, and toString prints a readable summary that includes
 * both sub-configurations.
 */
package ixvevo.ms.msms.dbengines;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class DbEngineScoringConfig implements Serializable {

	private static final long serialVersionUID = 251753222618013388L;
	
	/**
	 * Field defaults (5.0 ppm parent, 0.4 Da fragment) apply only until setParameters runs. When
	 * its keys are absent, setParameters uses different defaults: 10.0 ppm and 0.02 Da.
	 */
	private double mParentMMD = 5.0;
	private int mParentMMDUnit = MassTools.MMD_UNIT_PPM; // Default MMD unit
	private double mFragmentMMD = .4;
	private int mFragmentMMDUnit = MassTools.MMD_UNIT_DA; // Default MMD unit
	private MsMsSpectrumProcessingConfig mProcessingConfig = null;
	private MsMsFragmentationConfig mFragmentationConfig = null;
	/**
	 * Only the codes 1 and 4 are assigned by setParameters. toString turns the code into a name
	 * through DbEngineScoring.getDbEngineName.
	 */
	private int mScoring = 1; // X!Tandem scoring
	/**
	 * Printed by toString only when the scoring code is 4.
	 */
	private int mMinIonsCount = 0;
	
	/**
	 * Default constructor.
	 */
	public DbEngineScoringConfig() {
		// Initialize all as default
		mProcessingConfig = new MsMsSpectrumProcessingConfig();
		mFragmentationConfig = new MsMsFragmentationConfig();
	}

	/**
	 * Constructs a scoring config from another one, so changes on the former does not affect
	 * the later.
	 * 
	 * @param scoringConfig the instance to be copied
	 */
	public DbEngineScoringConfig(DbEngineScoringConfig scoringConfig) {
		// Primitive fields are copied by value. The two sub-configurations are rebuilt through
		// their own copy constructors, so the new object does not share them with the source.
		mParentMMD = scoringConfig.mParentMMD;
		mParentMMDUnit = scoringConfig.mParentMMDUnit;
		mFragmentMMD = scoringConfig.mFragmentMMD;
		mFragmentMMDUnit = scoringConfig.mFragmentMMDUnit;
		mScoring = scoringConfig.mScoring;
		mMinIonsCount = scoringConfig.mMinIonsCount;
		mProcessingConfig = new MsMsSpectrumProcessingConfig(scoringConfig.mProcessingConfig);
		mFragmentationConfig = new MsMsFragmentationConfig(scoringConfig.mFragmentationConfig);
	}
	
	public double getParentMMD() {
		return mParentMMD;
	}
	
	public int getParentMMDUnit() {
		return mParentMMDUnit;
	}
	
	public double getFragmentMMD() {
		return mFragmentMMD;
	}
	
	public int getFragmentMMDUnit() {
		return mFragmentMMDUnit;
	}
	
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		return mProcessingConfig;
	}
	
	public MsMsFragmentationConfig getFragmentationConfig() {
		return mFragmentationConfig;
	}
	
	public int getScoring() {
		return mScoring;
	}
	
	public int getMinIonsCount() {
		return mMinIonsCount;
	}
	
	public void setParentMMD(double parentMMD) {
		mParentMMD = parentMMD;
	}
	
	public void setParentMMDUnit(int parentMMDUnit) {
		mParentMMDUnit = parentMMDUnit;
	}
	
	/**
	 * MassTools.getMMDUnit signals an unrecognised name with -1, which falls back to ppm. For
	 * example, an unknown unit name leaves mParentMMDUnit equal to MassTools.MMD_UNIT_PPM.
	 */
	public void setParentMMDUnit(String parentMMDUnitName) {
		int parentMMDUnit;
		
		parentMMDUnit = MassTools.getMMDUnit(parentMMDUnitName);
		if (parentMMDUnit != -1) mParentMMDUnit = parentMMDUnit;
		else mParentMMDUnit = MassTools.MMD_UNIT_PPM; // Default MMD unit
	}
	
	/**
	 * The tolerance is also forwarded to the current processing config. A processing config set
	 * later through setProcessingConfig does not receive this value.
	 */
	public void setFragmentMMD(double fragmentMMD) {
		mFragmentMMD = fragmentMMD;
		mProcessingConfig.setFragmentMMD(mFragmentMMD);
	}
	
	public void setFragmentMMDUnit(int fragmentMMDUnit) {
		mFragmentMMDUnit = fragmentMMDUnit;
		mProcessingConfig.setFragmentMMDUnit(mFragmentMMDUnit);
	}
	
	/**
	 * An unrecognised name (getMMDUnit returns -1) falls back to Da. The chosen unit is then
	 * forwarded to the processing config.
	 */
	public void setFragmentMMDUnit(String fragmentMMDUnitName) {
		int fragmentMMDUnit;
		
		fragmentMMDUnit = MassTools.getMMDUnit(fragmentMMDUnitName);
		if (fragmentMMDUnit != -1) mFragmentMMDUnit = fragmentMMDUnit;
		else mFragmentMMDUnit = MassTools.MMD_UNIT_DA; // Default MMD unit
		mProcessingConfig.setFragmentMMDUnit(mFragmentMMDUnit);
	}
	
	/**
	 * Passing null installs a fresh default processing config, so the field is never left null.
	 * The fragment tolerance and unit held here are not pushed into the new object.
	 */
	public void setProcessingConfig(MsMsSpectrumProcessingConfig processingConfig) {
		if (processingConfig != null) mProcessingConfig = processingConfig;
		else mProcessingConfig = new MsMsSpectrumProcessingConfig();
	}
	
	public void setFragmentationConfig(MsMsFragmentationConfig fragmentationConfig) {
		if (fragmentationConfig != null) mFragmentationConfig = fragmentationConfig;
		else mFragmentationConfig = new MsMsFragmentationConfig();
	}
	
	public void setMinIonsCount(int minIonsCount) {
		mMinIonsCount = minIonsCount;
	}
	
	/**
	 * The tolerances are set first, and their setters push the fragment values into the processing
	 * config. The processing config then reads its own parameters from the same set.
	 */
	public void setParameters(MScanParameters scanParameters) {
		setParentMMD(scanParameters.getDoubleValue("mass.parent", 10.0));
		setParentMMDUnit(scanParameters.getValue("mass.parent_unit", MassTools.getMMDUnitName(MassTools.MMD_UNIT_PPM)));
		setFragmentMMD(scanParameters.getDoubleValue("mass.fragment", 0.02));
		setFragmentMMDUnit(scanParameters.getValue("mass.fragment_unit", MassTools.getMMDUnitName(MassTools.MMD_UNIT_DA)));
		mProcessingConfig.setParameters(scanParameters);
		mFragmentationConfig.setParameters(scanParameters);
		// Any scoring name other than X!Tandem selects scoring function 4
		if (scanParameters.getValue("score.name", "xtandem").equals("xtandem")) mScoring = 1;
		else mScoring = 4;
		// A missing key gives 0.
		setMinIonsCount(scanParameters.getIntValue("mscandb.min_ion_count", 0));
	}
	
	@Override
	public String toString() {
		StringBuffer s;
		
		s = new StringBuffer();
		s.append("Parent MMD: ");
		s.append(mParentMMD);
		s.append(" [");
		s.append(MassTools.getMMDUnitName(mParentMMDUnit));
		s.append("]");
		s.append("\nFragment MMD: ");
		s.append(mFragmentMMD);
		s.append(" [");
		s.append(MassTools.getMMDUnitName(mFragmentMMDUnit));
		s.append("]");
		s.append("\nScoring function: ");
		s.append(DbEngineScoring.getDbEngineName(mScoring));
		// The minimum matched-ion count is listed only for scoring code 4, the value setParameters
		// picks for any name other than xtandem.
		if (mScoring == 4) {
			s.append("\nMin. matched ions: ");
			s.append(mMinIonsCount);
		}
		s.append("\n\nFragmentation config\n");
		s.append(mFragmentationConfig);
		s.append("\n\nProcessing config\n");
		s.append(mProcessingConfig);
		return(s.toString());
	}
	
	/**
	 * Each double is folded from its 64-bit pattern by XOR-ing the high and low halves, the same
	 * way Double.hashCode does. Null sub-configurations hash to 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mFragmentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mFragmentMMDUnit;
		result = prime
				* result
				+ ((mFragmentationConfig == null) ? 0 : mFragmentationConfig
						.hashCode());
		result = prime * result + mMinIonsCount;
		temp = Double.doubleToLongBits(mParentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mParentMMDUnit;
		result = prime
				* result
				+ ((mProcessingConfig == null) ? 0 : mProcessingConfig
						.hashCode());
		result = prime * result + mScoring;
		return result;
	}

	/**
	 * Doubles are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0. This
	 * matches the bits used in hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DbEngineScoringConfig other = (DbEngineScoringConfig) obj;
		if (Double.doubleToLongBits(mFragmentMMD) != Double
				.doubleToLongBits(other.mFragmentMMD))
			return false;
		if (mFragmentMMDUnit != other.mFragmentMMDUnit)
			return false;
		if (mFragmentationConfig == null) {
			if (other.mFragmentationConfig != null)
				return false;
		} else if (!mFragmentationConfig.equals(other.mFragmentationConfig))
			return false;
		if (mMinIonsCount != other.mMinIonsCount)
			return false;
		if (Double.doubleToLongBits(mParentMMD) != Double
				.doubleToLongBits(other.mParentMMD))
			return false;
		if (mParentMMDUnit != other.mParentMMDUnit)
			return false;
		if (mProcessingConfig == null) {
			if (other.mProcessingConfig != null)
				return false;
		} else if (!mProcessingConfig.equals(other.mProcessingConfig))
			return false;
		if (mScoring != other.mScoring)
			return false;
		return true;
	}
	
	/**
	 * Default serialization writes every non-static field. Both sub-configuration objects must
	 * therefore be Serializable, or writing throws NotSerializableException.
	 */
	private void readObject(ObjectInputStream  aInputStream) throws ClassNotFoundException, IOException {
		aInputStream.defaultReadObject();
	}
	
	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
	    aOutputStream.defaultWriteObject();
	}
	
}
