/*
 * FASTA record for databases without their own format, tagged DbTools.DB_OTHER. It takes the id
 * and name from the header using caller-given regular expressions, or the defaults when these are
 * null. By default the id is the text after '>' up to the first '|' or space, and the name is
 * everything after the first space. E.g. ">abc|x desc text" yields id "abc" and name "desc text".
 */
package ixvevo.ms.db.io.fasta;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.ms.db.DbTools;

public class GenericFastaRecord extends FastaRecord implements Serializable {
   private final static long serialVersionUID = -2272156289297432393L;

	public final static String GENERIC_REGEXPR_ID=">([^\\| ]*)";
	public final static String GENERIC_REGEXPR_NAME="[^ ]* (.*)";
	
   private String mIdRegExp=null;
   private String mNameRegExp=null;

   /**
    * The expressions are stored before setDescription, because parseDescription reads them.
    */
   public GenericFastaRecord(String desc, String regExpId, String regExpName) {
      mDb=DbTools.DB_OTHER;
		mIdRegExp=regExpId;
		mNameRegExp=regExpName;
		
      setDescription(desc);
      setSequence("");
   }
   
	public GenericFastaRecord(String desc) {
		this(desc, null, null);
	}
	
   public GenericFastaRecord(FastaRecord rec) {
      mDb=DbTools.DB_OTHER;
      if (rec instanceof GenericFastaRecord) {
				mIdRegExp=((GenericFastaRecord)rec).mIdRegExp;
				mNameRegExp=((GenericFastaRecord)rec).mNameRegExp;
			}
      setDescription(rec.getDescription());
      setSequence(rec.getSequence());
   }
	
   protected void parseDescription() {
      
   	Pattern idPat=null;
   	Pattern namePat=null;
   	Matcher m=null;	
		
		if (mDescription!=null) {
			mId=null;
			mName=null;
			idPat=Pattern.compile(mIdRegExp!=null ? mIdRegExp : GENERIC_REGEXPR_ID);
			
         // search for ">[name]"
         m=idPat.matcher(mDescription);
			// Group 1 exists only if the expression has a capturing group; otherwise, or with no
			// match, the whole description becomes the id, and then no name is searched for.
			if (m.find())
				if (m.groupCount()>0)
					mId=m.group(1);
			
			// in case cannot find ">[name]", use the whole description
			if (mId==null)	mId=mDescription;
			else {
				// get name
				namePat=Pattern.compile(mNameRegExp!=null ? mNameRegExp : GENERIC_REGEXPR_NAME);
				
				m=namePat.matcher(mDescription);
				if (m.find())
					if (m.groupCount()>0)
						mName=m.group(1);
			}
		}
   }
   
   /**
    * Builds ">id|name OS=taxonomy GN=symbol" and skips empty parts; does nothing without an id.
    * E.g. id P1, name Foo, taxonomy Human gives ">P1|Foo OS=Human".
    */
   protected void createDescription() {
      StringBuffer buf=null;
      
      if (mId==null || mId.length()==0) return;
   
      buf=new StringBuffer(">");
      buf.append(mId); buf.append("|");
		if (mName!=null && mName.length()>0)
         buf.append(mName);
		if (mTaxonomy!=null && mTaxonomy.length()>0) {
			buf.append(" OS="); buf.append(mTaxonomy);
		}
		if (mSymbol!=null && mSymbol.length()>0) {
			buf.append(" GN="); buf.append(mSymbol);
		}
      
      mDescription=buf.toString();
   }
   
   public void setSequence(String s) {
      // Drops one trailing '*', so "MKV*" is stored as "MKV".
      if (s.endsWith("*"))     // remove the last stop codon
         super.setSequence(s.substring(0, s.length()-1));
      else super.setSequence(s);
   }
   
}
