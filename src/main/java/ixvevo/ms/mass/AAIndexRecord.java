/*
 * Holds one amino acid index entry: an id, a description and an array of per-residue values, each
 * filled in through its setter. getValues hands out the stored array itself, so callers can write
 * values straight into the record.
 */
package ixvevo.ms.mass;

/**
 * Class representing a single record of the aminoacid indexes.
 */
public class AAIndexRecord {

	// **** Attributes *************************************************************************************************
	
	private String mId = null;
	/**
	 * Starts empty rather than null, so toString prints an empty description when none was set.
	 */
	private String mDescription = "";
	/**
	 * Stays null until setValues is called.
	 */
	private double[] mValues = null;

	
	// **** Constructors ***********************************************************************************************

	/**
	 * Empty constructor.
	 */
	public AAIndexRecord() {
	}
	
	
	// **** Class methods **********************************************************************************************

	@SuppressWarnings("javadoc")
	public String getId() {
		return mId;
	}

	@SuppressWarnings("javadoc")	
	public String getDescription() {
		return mDescription;
	}

	@SuppressWarnings("javadoc")
	public double[] getValues() {
		// Returns the stored array, not a copy, so writes into it change this record.
		return mValues;
	}

	@SuppressWarnings("javadoc")
	public void setId(String id) {
		mId = id;
	}		

	@SuppressWarnings("javadoc")
	public void setDescription(String description) {
		mDescription = description;
	}
	
	@SuppressWarnings("javadoc")
	public void setValues(double[] values) {
		// Keeps the caller's array reference; later changes to that array show up here.
		mValues = values;
	}
	
	/**
	 * @return	default string representation (ID + description)
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ID: ");
		sb.append(mId);
		sb.append(", description: ");
		sb.append(mDescription);
		return sb.toString();
	}

}
