/*
 * Wraps a FastaRecord whose description line is split into fields by fixed text markers. The
 * constructors tag the record with DbTools.DB_IPI, and parseDescription fills the id, name,
 * taxonomy and gene symbol from mDescription.
 */
package ixvevo.ms.db.ipi;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

public class IpiFastaRecord extends FastaRecord implements Serializable {

  private static final long serialVersionUID = -6631262076597396506L;

  /**
   * Standard regular expression to extract the IPI id from the description
   * line of IPI FASTA entries.
   */
  public static final String IPI_REGEXPR_ID = "IPI:([^\\| .]*)";
  
  /**
   * Standard regular expression to extract the gene name from the description
   * line of IPI entries.
   */
  public static final String IPI_REGEXPR_NAME = "[^ ]* (.*)";

  public IpiFastaRecord(String desc) {
    super(desc);
    mDb = DbTools.DB_IPI;
  }
  
  public IpiFastaRecord(FastaRecord rec) {
    super(rec);
    mDb = DbTools.DB_IPI;
  }

  @Override
  protected void parseDescription() {
    // Each parser reads mDescription directly, so this guard must come before all four calls.
    if(mDescription != null) {
      mId = parseId();
      mName = parseName();
      mTaxonomy = parseTaxonomy();
      mSymbol = parseGene();
    }
  }

  @Override
  protected void createDescription() {
  }

  private String parseId() {
    String tmp = null;
    
    int startIndex = 0;
    if((startIndex = mDescription.indexOf("IPI:")) != -1) {
      // Takes the text between "IPI:" and the next "|", e.g. "IPI:IPI0001.2|x" gives "IPI0001.2";
      // without the marker the result is null.
      tmp = mDescription.substring(startIndex + 4, mDescription.indexOf("|", (startIndex + 4)));
    }
    
    return tmp;
  }
  
  private String parseName() {
    String tmp = null;
    
    int startIndex = 0;
    if((startIndex = mDescription.indexOf("Gene_Symbol=")) != -1) {
      // Name is everything after the space that ends the symbol token, trimmed; "Gene_Symbol=ABC
      // some name" gives "some name".
      tmp = mDescription.substring(mDescription.indexOf(" ", startIndex)).trim();
    }
    
    return tmp;
  }
  
  private String parseGene() {
    String tmp = null;
    
    int startIndex = 0;
    if((startIndex = mDescription.indexOf("Gene_Symbol=")) != -1) {
      // Skips the 12-character "Gene_Symbol=" marker up to the next space, so "Gene_Symbol=ABC x"
      // gives "ABC".
      tmp = mDescription.substring((startIndex + 12), mDescription.indexOf(" ", startIndex)).trim();
    }
    
    if("-".equals(tmp)) {
      tmp = "";
    }
    return tmp;
  }
  
  private String parseTaxonomy() {
    String tmp = null;
    
    int startIndex = 0;
    if((startIndex = mDescription.indexOf("Tax_Id=")) != -1) {
      // Skips the 7-character "Tax_Id=" marker up to the next space, so "Tax_Id=9606 x" gives
      // "9606".
      tmp = mDescription.substring((startIndex + 7), mDescription.indexOf(" ", startIndex)).trim();
    }
    if("-".equals(tmp)) {
      tmp = "";
    }
    
    return tmp;
  }
}
