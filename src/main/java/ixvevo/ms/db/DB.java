/*
 * Holds the descriptive settings of one sequence database and renders them as a plain line, short
 * legends and an HTML table. The settings are name, version, type code and type name, file path
 * and format, ID and name regular expressions, taxonomy, sequence and residue counts, target/decoy
 * mode and decoy ID. Instances start from defaults in the type constructor and are then filled
 * either by setters or in one step by setParameters from MScanParameters keys. The type name is
 * derived from the type code through DbTools.getDbName whenever the code is set, so code and name
 * stay in step unless setDbTypeName overrides the name afterwards. equals and hashCode use the
 * same set of fields, which leaves out the three count fields.
 */
package ixvevo.ms.db;

import java.io.Serializable;

import ixvevo.common.MScanParameters;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.system.MScanSystemTools;

public class DB implements Serializable {


    private static final long serialVersionUID = 8665990146453505159L;
	/**
	 * Starts at -1 from the type constructor; compared in equals and mixed into hashCode.
	 */
	private int mDbId;
    private String mDbName, mDbFilename, mDbFileFormat, mTaxonomy, mIdRegExp,
      mNameRegExp, mDbVersion, mDecoyId;
    private int mDbType;
    /**
     * All three counts default to -1; getDbString and getTaxonomyString show a count only when it
     * is above zero, toHtmlString prints them unchanged, and none of them affects equals or
     * hashCode.
     */
    private long mSequencesCount, mResiduesCount, mTaxonomyId, mTaxonomySequencesCount;
    /**
     * Display name of mDbType, recomputed by the constructor and by setDbType; it also takes part
     * in equality, so two records with equal codes but a name changed through setDbTypeName are
     * not equal.
     */
    private String mDbTypeName;
    /** Target/decoy mode: -1 target, -2 decoy, 0 target-decoy */
    private int mTargetDecoy, mRandomization;

    /**
     * Fills every field with a default, then applies the given type code; the other constructors
     * build on these defaults.
     */
    public DB(int dbType){
        mDbId=-1;
        mDbName="";
        mDbType=DbTools.DB_OTHER;
        mDbTypeName=DbTools.getDbName(mDbType);
        mDbVersion="";
        mDbFilename="";
        // FASTA is the only format this class assigns itself; any other value comes from
        // setDbFileFormat or the copy constructor.
        mDbFileFormat="FASTA";
        mIdRegExp = null;
        mNameRegExp = null;
        mTaxonomy=null;
        mTaxonomyId=-1;
        mSequencesCount=-1l;
        mResiduesCount=-1l;
        mTaxonomySequencesCount=-1l;
        // The default mode is the combined target-decoy one, the same value setParameters picks
        // when db.decoy is neither d nor t.
        mTargetDecoy=FdrTools.DB_JOYNED;
        mRandomization=0;
        mDecoyId="";

        // Overwrites the DB_OTHER placeholder set above and recomputes the type name, so the name
        // matches the passed code rather than DB_OTHER.
        mDbType=dbType;
        mDbTypeName = DbTools.getDbName(mDbType);
    }


    public DB(int dbType, String name, String version){
        // Runs the type constructor first so every other field gets its default before name and
        // version are replaced.
        this(dbType);
        mDbName=name;
        mDbVersion=version;

    }

    /**
     * Clone
     */
    public DB(DB db){
        // Field-by-field copy, including mRandomization, which has no setter; every field is a
        // primitive or an immutable String, so the copy shares no mutable state with its source.
        mDbId=db.mDbId;
        mDbName=db.mDbName;
        mDbVersion=db.mDbVersion;
        mDbType=db.mDbType;
        mDbTypeName=db.mDbTypeName;
        mDbFilename=db.mDbFilename;
        mDbFileFormat=db.mDbFileFormat;
        mIdRegExp = db.mIdRegExp;
        mNameRegExp = db.mNameRegExp;
        mTaxonomy=db.mTaxonomy;
        mTaxonomyId=db.mTaxonomyId;
        mSequencesCount=db.mSequencesCount;
        mResiduesCount=db.mResiduesCount;
        mTaxonomySequencesCount=db.mTaxonomySequencesCount;
        mTargetDecoy=db.mTargetDecoy;
        mRandomization=db.mRandomization;
        mDecoyId=db.mDecoyId;
    }

    public int getDbId(){return mDbId;}
    public int getDbType(){return mDbType;}
    public String getDbTypeName(){return mDbTypeName;}
    public String getDbName(){return mDbName;}
    public String getDbVersion(){return mDbVersion;}
    public String getDbFilename(){return mDbFilename;}
    public String getDbFileFormat(){return mDbFileFormat;}
    /** Return database ID regular expression. */
    public String getIdRegExp(){return mIdRegExp;}
    /** Return database name regular expression. */
    public String getNameRegExp(){return mNameRegExp;}
    public String getTaxonomy(){return mTaxonomy;}
    public long getTaxonomyId(){return mTaxonomyId;}
    public long getSequencesCount(){return mSequencesCount;}
    public long getResiduesCount(){return mResiduesCount;}
    public long getTaxonomySequencesCount(){return mTaxonomySequencesCount;}
    public int getTargetDecoy(){return mTargetDecoy;}
    public String getDecoyId(){return mDecoyId;}

    /**
     * Get a short descriptive legend for this DB.
     */
    public String getDbString(){
        StringBuffer sb=null;
        // A null name shows as Unknown, and the bracket part is added only when at least one count
        // is positive, e.g. name Mydb with 1200 sequences and 450000 residues gives Mydb [1200
        // seq. 450000 res.], while with both counts at -1 it gives just Mydb.
        sb=new StringBuffer((mDbName!=null?mDbName:"Unknown"));
        if(mSequencesCount>0l ||mResiduesCount>0l){
            sb.append(" [");
            if(mSequencesCount>0l){
                sb.append(mSequencesCount);
                sb.append(" seq."); //$NON-NLS-1$
            }
            if(mResiduesCount>0l){
                sb.append(" ");
                sb.append(mResiduesCount);
                sb.append(" res."); //$NON-NLS-1$
            }
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * Get a short descriptive legend for this taxonomy.
     */
    public String getTaxonomyString(){
        StringBuffer sb=null;
        sb=new StringBuffer("");
        // Returns an empty string when no taxonomy is set; e.g. Mus musculus with 17000 taxonomy
        // sequences gives Mus musculus [17000 seq.], and with a count of 0 or -1 only the taxonomy
        // text.
        if(mTaxonomy!=null){
            sb.append(mTaxonomy);
            if(mTaxonomySequencesCount>0l){
                sb.append(" [");
                sb.append(mTaxonomySequencesCount);
                sb.append(" seq."); //$NON-NLS-1$
                sb.append("]");
            }
        }

        return sb.toString();
    }


    public void setDbId(int dbId){mDbId=dbId;}
    public void setDbType(int dbType){
        // Setting the code always recomputes mDbTypeName, discarding any name given earlier
        // through setDbTypeName.
        mDbType=dbType;
        mDbTypeName=DbTools.getDbName(mDbType);
    }
    public void setDbTypeName(String name){mDbTypeName=name;}
    public void setDbName(String name){mDbName=name;}
    public void setDbVersion(String version){mDbVersion=version;}
    public void setDbFilename(String filename){mDbFilename=filename;}
    public void setDbFileFormat(String fileFormat){mDbFileFormat=fileFormat;}
    /** Set database ID regular expression. */
    public void setIdRegExp(String exp){mIdRegExp=exp;}
    /** Set database name regular expression. */
    public void setNameRegExp(String exp){mNameRegExp=exp;}
    public void setTaxonomy(String taxonomy){mTaxonomy=taxonomy;}
    public void setTaxonomyId(long taxonomyId){mTaxonomyId=taxonomyId;}
    public void setSequencesCount(long sequencesCount){mSequencesCount=sequencesCount;}
    public void setResiduesCount(long residuesCount){mResiduesCount=residuesCount;}
    public void setTaxonomySequencesCount(long taxonomySequencesCount){mTaxonomySequencesCount=taxonomySequencesCount;}
    public void setTargetDecoy(int targetDecoy){mTargetDecoy=targetDecoy;}
    public void setDecoyId(String decoyId){mDecoyId=decoyId;}

    public void setParameters(MScanParameters parameters){
        // The file path goes through MScanSystemTools.expandPath before it is stored; name and
        // version fall back to N/A when their keys are absent, while path, type and regular
        // expressions are read without a fallback.
        setDbFilename(MScanSystemTools.expandPath(parameters.getValue("db.file")));
        // Going through setDbType keeps the type name in step with the code that
        // DbTools.getDbIndex resolves from the text.
        setDbType(DbTools.getDbIndex(parameters.getValue("db.type")));
        setDbName(parameters.getValue("db.name", "N/A"));
        setDbVersion(parameters.getValue("db.version", "N/A"));
        setIdRegExp(parameters.getValue("db.regexp_id"));
        setNameRegExp(parameters.getValue("db.regexp_name"));
        // Only the exact values d and t select decoy-only or target-only; the default td and any
        // other text select the combined mode.
        switch(parameters.getValue("db.decoy", "td")){
            case "d":
                setTargetDecoy(FdrTools.DB_DECOY_ONLY);
                break;
            case "t":
                setTargetDecoy(FdrTools.DB_TARGET_ONLY);
                break;
            default:
                setTargetDecoy(FdrTools.DB_JOYNED);
                break;
        }
        setDecoyId(parameters.getValue("db.decoy_id"));
    }


    /**
     * Human-readable database description.
     */
    public String toString(){

        // String.valueOf makes a null name print as null; the result reads like Mydb ver.2 (type:
        // X, file: /data/mydb.fasta), where X is the stored type name.
        StringBuffer sb=new StringBuffer(String.valueOf(mDbName));
        sb.append(" ver.");
        sb.append(mDbVersion);
        sb.append(" (type: ");
        sb.append(mDbTypeName);
        sb.append(", file: ");
        sb.append(mDbFilename);
        sb.append(")");

        return sb.toString();
    }


    /**
     * HTML-formatted database description.
     */
    public String toHtmlString(){
        StringBuffer sb=null;
        sb=new StringBuffer("<html><table><tr><td><b><font color=#ff0000 size=2>");
        sb.append(mDbName);
        sb.append("</font></b></td></tr></table>");

        sb.append("<hr><table>");
        // The type row appears only for a non-negative code, and it looks the name up again from
        // mDbType, so a name set through setDbTypeName is not shown here.
        if(mDbType>=0){
            sb.append("<tr><td><b><font color=#505050 size=2><b>Type:</font></b></td> <td><font size=2>");
            sb.append(DbTools.getDbName(mDbType));
            sb.append("</font></td></tr>");
        }
        // File and format rows are written together, and only when a non-empty filename is set.
        if(mDbFilename!=null && mDbFilename.length()>0){
            sb.append("<tr><td><b><font color=#505050 size=2><b>File:</font></b></td> <td><font size=2>");
            sb.append(mDbFilename);
            sb.append("</font></td></tr>");
            sb.append("<tr><td><b><font color=#505050 size=2><b>Format:</font></b></td> <td><font size=2>");
            sb.append(mDbFileFormat);
            sb.append("</font></td></tr>");
        }
        if(mDbVersion!=null && mDbVersion.length()>0){
            sb.append("<tr><td><b><font color=#505050 size=2><b>Revision:</font></b></td> <td><font size=2>");
            sb.append(mDbVersion);
            sb.append("</font></td></tr>");
        }
        if(mTaxonomy!=null && mTaxonomy.length()>0){
            sb.append("<tr><td><b><font color=#505050 size=2><b>Taxonomy:</font></b></td> <td><font size=2>");
            sb.append(mTaxonomy);
            if(mTaxonomyId>0l){
                sb.append(" [");
                sb.append(mTaxonomyId);
                sb.append("]");
            }
            sb.append("</font></td></tr>");
        }
        // Sequence and residue rows are always written, so unset counts appear literally, e.g. -1
        // (-1 in taxonomy).
        sb.append("<tr><td><b><font color=#505050 size=2><b>Sequences:</font></b></td> <td><font size=2>");
        sb.append(mSequencesCount);
        sb.append(" (");
        sb.append(mTaxonomySequencesCount);
        sb.append(" in taxonomy)");
        sb.append("</font></td></tr>");
        sb.append("<tr><td><b><font color=#505050 size=2><b>Residues:</font></b></td> <td><font size=2>");
        sb.append(mResiduesCount);
        sb.append("</font></td></tr>");

        sb.append("</table>");

        sb.append("</html>");

        return sb.toString();
    }



	@Override
	public int hashCode() {
		// Folds the same fields that equals compares, each String adding 0 when null, with the
		// usual multiply-by-31 scheme; the counts are left out so they cannot make equal objects
		// hash differently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDbFileFormat == null) ? 0 : mDbFileFormat.hashCode());
		result = prime * result + ((mDbFilename == null) ? 0 : mDbFilename.hashCode());
		result = prime * result + mDbId;
		result = prime * result + ((mDbName == null) ? 0 : mDbName.hashCode());
		result = prime * result + mDbType;
		result = prime * result + ((mDbTypeName == null) ? 0 : mDbTypeName.hashCode());
		result = prime * result + ((mDbVersion == null) ? 0 : mDbVersion.hashCode());
		result = prime * result + ((mDecoyId == null) ? 0 : mDecoyId.hashCode());
		result = prime * result + ((mIdRegExp == null) ? 0 : mIdRegExp.hashCode());
		result = prime * result + ((mNameRegExp == null) ? 0 : mNameRegExp.hashCode());
		result = prime * result + mRandomization;
		result = prime * result + mTargetDecoy;
		result = prime * result + ((mTaxonomy == null) ? 0 : mTaxonomy.hashCode());
		// Mixes the high 32 bits of the long ID into the low ones before the int cast, as
		// Long.hashCode does.
		result = prime * result + (int) (mTaxonomyId ^ (mTaxonomyId >>> 32));
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a plain DB
		// even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		DB other = (DB) obj;
		// Each String field is compared null-safely: two nulls match, while a null and a non-null
		// do not.
		if (mDbFileFormat == null) {
			if (other.mDbFileFormat != null)
				return false;
		} else if (!mDbFileFormat.equals(other.mDbFileFormat))
			return false;
		if (mDbFilename == null) {
			if (other.mDbFilename != null)
				return false;
		} else if (!mDbFilename.equals(other.mDbFilename))
			return false;
		if (mDbId != other.mDbId)
			return false;
		if (mDbName == null) {
			if (other.mDbName != null)
				return false;
		} else if (!mDbName.equals(other.mDbName))
			return false;
		if (mDbType != other.mDbType)
			return false;
		if (mDbTypeName == null) {
			if (other.mDbTypeName != null)
				return false;
		} else if (!mDbTypeName.equals(other.mDbTypeName))
			return false;
		if (mDbVersion == null) {
			if (other.mDbVersion != null)
				return false;
		} else if (!mDbVersion.equals(other.mDbVersion))
			return false;
		if (mDecoyId == null) {
			if (other.mDecoyId != null)
				return false;
		} else if (!mDecoyId.equals(other.mDecoyId))
			return false;
		if (mIdRegExp == null) {
			if (other.mIdRegExp != null)
				return false;
		} else if (!mIdRegExp.equals(other.mIdRegExp))
			return false;
		if (mNameRegExp == null) {
			if (other.mNameRegExp != null)
				return false;
		} else if (!mNameRegExp.equals(other.mNameRegExp))
			return false;
		if (mRandomization != other.mRandomization)
			return false;
		if (mTargetDecoy != other.mTargetDecoy)
			return false;
		if (mTaxonomy == null) {
			if (other.mTaxonomy != null)
				return false;
		} else if (!mTaxonomy.equals(other.mTaxonomy))
			return false;
		if (mTaxonomyId != other.mTaxonomyId)
			return false;
		return true;
	}

    
}/* end class DB */
