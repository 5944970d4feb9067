/*
 * Abstract FASTA record on top of DbRecord. Subclasses turn a header line into fields in
 * parseDescription and rebuild the header from those fields in createDescription. setDescription
 * and setProtein call these hooks after the superclass stores the value, which keeps the header
 * and the fields in step. parseFastaRecords splits raw text into records, and writeRecord emits a
 * header followed by its sequence.
 */
package ixvevo.ms.db.io.fasta;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbRecord;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Protein;

public abstract class FastaRecord extends DbRecord implements Serializable {
   private final static long serialVersionUID = -3726971958398673019L;
   
   protected abstract void parseDescription();
   protected abstract void createDescription();
   
   public FastaRecord() {
   }
   
   public FastaRecord(String desc) {
      setDescription(desc);    // sets ID and name
      setSequence("");
   }
   
   public FastaRecord(FastaRecord rec) {
      // Copies the header text and re-parses it, so the new record's fields come from the header
      // rather than from rec's fields.
      setDescription(rec.mDescription);
      setSequence(rec.mSequence);
   } 

   public void setDescription(String desc) {
      super.setDescription(desc);

      parseDescription();
   }
   
   public void setProtein(Protein prot) {
      super.setProtein(prot);
      
      createDescription();
   }
   
   public String getGene() { return getSymbol(); }
   public String getOrganism() { return getTaxonomy(); }
   
   public void writeRecord(MScanTextFileWriter writer, int line_len) throws MScanException {
      try {
         // A record with a null or empty sequence writes nothing, not even its header.
         if (mSequence!=null && mSequence.length()!=0) {
            writer.writeLine(mDescription);
            writeSequence(writer, line_len, false);
         }
      } catch (IOException exc) {
         throw new MScanException("Error while writing FASTA record "+mId+".");
      }
   }
   
   /**
    * Returns null for null or empty input. Lines are trimmed and blank ones skipped; a '>' line
    * closes the open record and starts a new one, and other lines are appended to its sequence.
    * Text before the first header is dropped because sb is still null. E.g. ">A\nMK\nLV\n>B\nQ"
    * gives A=MKLV and B=Q.
    */
   public static Vector<FastaRecord> parseFastaRecords(String data, int db) {
      Vector recs=null;
      FastaRecord currFastaRec=null;
      StringBuffer sb=null;
      
      if (data==null || data.length()<=0) return null;
      
      recs=new Vector();
      
      String lines[]=data.split("\n");
      for (int i=0; i<lines.length; i++) {
         String s=lines[i].trim();
         if (s.length()==0) continue;
            
         if (s.indexOf(">")==0) {
            // If createFastaRecord returned null, the sequence gathered for that header is
            // discarded here.
            if (currFastaRec!=null && sb!=null) {
               currFastaRec.setSequence(sb.toString());
               recs.add(currFastaRec);
            }
            sb=new StringBuffer("");
            currFastaRec=DbTools.createFastaRecord(s, db);
         } else {
            if (sb!=null) sb.append(s);
         }
      }
      
      if (currFastaRec!=null && sb!=null) {
         currFastaRec.setSequence(sb.toString());
         recs.add(currFastaRec);
      }
      
      return recs;
   }
   
   /**
    * The summary omits the sequence and the raw header.
    */
   public String toString() {
      StringBuffer sb=null;
      
      sb=new StringBuffer("ID: "); sb.append(mId);
      sb.append("\nNAME: "); sb.append(mName);
      sb.append("\nORGANISM: "); sb.append(mTaxonomy);
      sb.append("\nGENE: "); sb.append(mSymbol);
      
      return sb.toString();
   }

}
