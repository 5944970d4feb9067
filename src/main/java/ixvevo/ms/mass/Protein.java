package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * A protein holds information that uniquely identifies it.
 * <br><br>
 * The hashCode() and equals() methods compare and hash based only on
 * the Identifier of the protein object. It is advised that no instances representing
 * the same <code>Protein</code> with different mId are handled together in collections
 * or arrays.
 *
 */
public final class Protein implements Serializable, Comparable<Protein> {
	
	/**
	 * The serial version UID of this class, used for serialization.
	 */
	private static final long serialVersionUID = 2372020412743943112L;
	/**
	 * The number of the database from which the identifier derives.
	 */
	private int mDb;
	/**
	 * The Identifier of the protein object. Must be unique.
	 */
	private String mId;
	/**
	 * The long name of the protein object.
	 */
	private String mName;
	/**
	 * The short name of the protein object.
	 */
	private String mShortName;
	/**
	 * The organism of origin of the protein (if known). Actually a short description of the organism
	 */
	private String mOrganism;
	/**
	 * The gene of origin of the protein (if known). Actually a short description of the gene
	 */
	private String mGene;
	/**
	 * The sequence of the protein (if known).
	 */
	private String mSequence;
	/**
	 * The theoretical mass of the mProtein (if known).
	 */
	private double mMass;

	/**
	 * Constructor.
	 */
	public Protein() {

		// A protein built without arguments is assigned database 1.
		mDb = 1;
		mId = new String("");
		mName = new String("");
		mShortName = new String("");
		mMass = 0D;
		mOrganism = new String("");
		mGene = new String("");
		mSequence = new String("");
	}

	/**
	 * Constructor. Instantiates a Protein object transforming the given
	 * string into Identifier.
	 * 
	 * @param ID The value to be used for the Identifier of the object.
	 * @param db The number of DB from which the mId derives.
	 */
	public Protein(String ID, int db) {

		mId = new String("");
		mName = new String("");
		mShortName = new String("");
		mMass = 0D;
		mOrganism = new String("");
		mGene = new String("");
		mSequence = new String("");
		mDb = db;
		if (ID != null) mId = new String(ID);
	}

	/**
	 * Copy constructor. Copies all the fields of the given protein.
	 * 
	 * @param a Protein object to be copied.
	 */
	public Protein(Protein a) {

		// Each field is taken over only when it is non-null in the source. A null field in the
		// source leaves this copy's field unassigned.
		if (a.mId != null) mId = new String(a.mId);
		if (a.mName != null) mName = new String(a.mName);
		if (a.mShortName != null) mShortName = new String(a.mShortName);
		mMass = a.mMass;
		if (a.mOrganism != null) mOrganism = new String(a.mOrganism);
		if (a.mGene != null) mGene = new String(a.mGene);
		if (a.mSequence != null) mSequence = new String(a.mSequence);
		mDb = a.mDb;
	}

	/**
	 * Returns the number of the database from which the identifier of this protein derives.
	 * 
	 * @return The database number of this protein.
	 */
	public int getDb() {

		return mDb;
	}

	/**
	 * Returns the mName of this protein.
	 * 
	 * @return The Name of this protein.
	 */
	public String getName() {

		return mName;
	}

	/**
	 * Returns the short mName of this protein.
	 * 
	 * @return The short mName of this protein.
	 */
	public String getShortName() {

		return mShortName;
	}

	/**
	 * Returns the Identifier of the protein object.
	 * 
	 * @return The Identifier of the protein object.
	 */
	public String getId() {

		return mId;
	}

	/**
	 * Returns the theoretical mass of the mProtein (if set).
	 * 
	 * @return The theoretical mass of the mProtein (if set).
	 */
	public double getMass() {

		return mMass;
	}

	/**
	 * Returns the organism of this protein (if set).
	 * 
	 * @return The organism of this protein (if set).
	 */
	public String getOrganism() {

		return mOrganism;
	}

	/**
	 * Returns the gene name of this protein (if set).
	 * 
	 * @return The gene name of this protein (if set).
	 */
	public String getGene() {

		return mGene;
	}

	/**
	 * Returns the sequence of the mProtein (if set).
	 * 
	 * @return The sequence of the mProtein (if set).
	 */
	public String getSequence() {

		return mSequence;
	}

	/**
	 * Returns true if this protein has a non-empty sequence.
	 * 
	 * @return True if this protein has a non-empty sequence.
	 */
	public boolean hasSequence() {

		// A protein whose sequence is empty or null reports that it has no sequence.
		return mSequence != null && mSequence.length() > 0;
	}
	
	/**
	 * Sets the number of the database from which the identifier derives.
	 * 
	 * @param db The database number of the protein object.
	 */
	public void setDb(int db) {

		mDb = db;
	}

	/**
	 * Sets the mName of the protein object.
	 * 
	 * @param name The mName of the protein object.
	 */
	public void setName(String name) {

		// A null argument is ignored and the earlier value is kept. The same applies to every
		// String setter in this class.
		if (name != null) mName = new String(name);
	}

	/**
	 * Sets the short mName of the protein object.
	 * 
	 * @param name The short mName of the protein object.
	 */
	public void setShortName(String name) {

		if (name != null) mShortName = new String(name);
	}

	/**
	 * Sets the Identifier of the protein object.
	 * 
	 * @param id The Identifier of the protein object.
	 */
	public void setId(String id) {

		if (id != null) mId = new String(id);
	}

	/**
	 * Sets the organism description of the mProtein.
	 * 
	 * @param organism The organism description of the mProtein.
	 */
	public void setOrganism(String organism) {

		if (organism != null) mOrganism = new String(organism);
	}

	/**
	 * Sets the gene description of the mProtein.
	 * 
	 * @param gene The gene description of the mProtein.
	 */
	public void setGene(String gene) {

		if (gene != null) mGene = new String(gene);
	}

	/**
	 * Sets the theoretical mass of the mProtein.
	 * 
	 * @param mass The theoretical mass of the mProtein.
	 */
	public void setMass(double mass) {

		mMass = mass;
	}

	/**
	 * Sets the sequence of the mProtein.
	 * 
	 * @param seq The sequence of the mProtein.
	 */
	public void setSequence(String seq) {

		if (seq != null) mSequence = new String(seq);
	}

	/**
	 * Returns the hash-code value for this Protein object.
	 * 
	 * @return The hash-code value for this Protein object.
	 */
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		// Only the identifier takes part in the hash, consistent with equals. Changing the
		// identifier with setId on an instance held in a HashSet or as a HashMap key changes its
		// hash, so the entry can no longer be found.
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}

	/**
	 * Compares this Protein object with the given one for equality.
	 * 
	 * @param obj The reference Protein object with which to compare.
	 * @return True if the two objects have the same mId.
	 */
	public boolean equals(Object obj) {
		
		if (this == obj) return true;
		if (obj == null) return false;
		if (this.getClass() != obj.getClass()) return false;
		
		Protein other = (Protein)obj;
		if (mId == null) {
			if (other.mId != null) return false;
		} else if (!mId.equals(other.mId)) return false;
		
		return true;
	}
	
	/**
	 * Compares this Protein with the specified Protein for order, by identifier.
	 * Returns a negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object
	 * 
	 * @param protein the Protein to be compared for order with this one.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object
	 */
	public int compareTo(Protein protein) {
		
	    if (this == protein) return 0;
	    if (protein == null) return 1;

	    // Ordering is by identifier alone, so it agrees with equals. A null argument sorts before
	    // every instance.
	    return this.getId().compareTo(protein.getId());
	}
	
}
