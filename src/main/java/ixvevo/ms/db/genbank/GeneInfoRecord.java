/*
 * Parses a plain-text gene summary into the inherited symbol, name, taxonomy and id fields, plus a
 * chromosome id and start and end positions. The constructor stores the text and runs setString on
 * it at once. The static check methods scan such text line by line for replacement,
 * discontinuation or error notices, independently of any instance.
 */
package ixvevo.ms.db.genbank;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbRecord;

public final class GeneInfoRecord extends DbRecord
{
   /**
    * The empty id and the -1 positions remain when no Annotation line with a recognized prefix and
    * a parenthesized range is parsed.
    */
   private String mChromosomeId = "";
   private int mChromosomeStart = -1;
   private int mChromosomeEnd = -1; 
   
   public GeneInfoRecord(String fullText)
   {
      super();
      mFullText = fullText;
      setString(mFullText);
   }
   
   public String getChromosomeId()
   {
      return mChromosomeId;
   }
   
   public void setChromosomeId(String id)
   {
      mChromosomeId = id;
   }
   
   public int getChromosomeStart()
   {
      return mChromosomeStart;
   }

   public void setChromosomeStart(int i)
   {
      mChromosomeStart = i;
   }
   
   public int getChromosomeEnd()
   {
      return mChromosomeEnd;
   }

   public void setChromosomeEnd(int i)
   {
      mChromosomeEnd = i;
   }
   
   public void writeRecord(MScanTextFileWriter out, int lineLength) throws MScanException 
   {
   }
   
   public static String checkRepalced(String txt)
   {
      String id = null;
      String str = null;
      String[] s = null;
      int i;
      int j;
      
      // Returns the trimmed text after the first colon of the first line that begins with the
      // replacement notice, or null when no line does. For example, This record was replaced with
      // GeneID: 12345 gives 12345.
      s = txt.split("\n");
      for (i=0; i<s.length; i++)
      {
         if (s[i].startsWith("This record was replaced with GeneID:"))
         {
            j = s[i].indexOf(":");
            str = s[i].substring(j+1);
            id = str.trim();
            break;
         }
      }
      return (id);
   }
   
   public static boolean checkDiscontinued(String txt)
   {
      boolean val = false;
      String[] s = null;
      int i;
      
      s = txt.split("\n");
      for (i=0; i<s.length; i++)
      {
         // The phrase may appear anywhere in a line, not only at its start.
         if (s[i].indexOf("This record was discontinued") != -1)
         {
            val = true;
            break;
         }
      }
      return (val);
   }
   
   public static boolean checkError(String txt)
   {
      boolean val = false;
      String[] s = null;
      int i;
      
      s = txt.split("\n");
      for (i=0; i<s.length; i++)
      {
         if (s[i].indexOf("Error occurred") != -1)
         {
            val = true;
            break;
         }
      }
      return (val);
   }
   
   public void setString(String str)
   {
      String[] s = null;
      int i;
      int i1;
      int j;
      int k;
      String l = null;
      String t = null;
      
      s = str.split("\n"); //split string into separate lines

      // Lines are tested in a fixed order: symbol line, any line containing '[', Annotation:, then
      // ID:. A line matching an earlier test never reaches a later one, and a later matching line
      // overwrites fields set by an earlier one.
      for (i=0; i<s.length; i++)
      {
         if (s[i].toLowerCase().startsWith("official symbol:") || s[i].toLowerCase().startsWith("interim symbol:"))
         {
            j = s[i].indexOf(":");
            t = s[i].substring(j+1).trim();
            //official symbol is start of string until space
            j = t.indexOf(" ");
            // When no space follows the symbol, nothing is set, not even the symbol. Example:
            // Official Symbol: ABC1 and Name: some protein [Xyz species] gives symbol ABC1, name
            // some protein and taxonomy Xyz species.
            if (j != -1)
            {
               mSymbol = t.substring(0, j).trim();
               //next is name, beginning with "name"
               t = t.substring(j).trim();
               k= t.toLowerCase().indexOf("name:");
               if (k != -1)
               {
                  t = t.substring(k+"name:".length()).trim();
                  k = t.indexOf("[");
                  if (k != -1)
                  {
                     mName = t.substring(0, k).trim();
                     l = t.substring(k+1).trim();
                     k = l.indexOf("]");
                     if (k != -1)
                     {
                        mTaxonomy = l.substring(0, k);
                     }
                  }
                  else mName = t;
               }
            }
         }
         else if ( (i1 = s[i].indexOf("[")) != -1)
         {
            mName = s[i].substring(0, i1).trim();
            l = s[i].substring(i1+1).trim();
            i1 = l.indexOf("]");
            if (i1 != -1) mTaxonomy = l.substring(0, i1);
         }
         else if (s[i].startsWith("Annotation:"))
         {
            // A chromosome accession is located by trying NC_, NT_, NM_, XM_, NW_ and AC_ in that
            // order. The first prefix present anywhere wins, even when another listed prefix
            // appears earlier in the line.
            t = s[i].substring("Annotation:".length());
            //multichromosome ids
            if ( (i1 = t.indexOf("NC_")) == -1)
               if ( (i1 = t.indexOf("NT_")) == -1)
                  if ( (i1 = t.indexOf("NM_")) == -1)
                     if ( (i1 = t.indexOf("XM_")) == -1)
                        if ( (i1 = t.indexOf("NW_")) == -1)
                           if ( (i1 = t.indexOf("NW_")) == -1)
                           //chromosome ids in AC format
                              i1 = t.indexOf("AC_");
            if (i1 != -1)
            {
               t = t.substring(i1).trim();
               //chromosome position may be absent
               if ( (i1 = t.indexOf("(")) != -1)
               {
                  // Example: text Chromosome 1, NC_000001.11 (1000..2000, complement) gives id
                  // NC_000001.11, start 1000 and end 2000. A non-numeric bound makes
                  // Integer.parseInt throw NumberFormatException out of setString and the
                  // constructor.
                  mChromosomeId = t.substring(0, i1).trim();
                  t = t.substring(i1+1).trim();
                  if ( (i1 = t.indexOf("..")) != -1)
                  {
                     mChromosomeStart = Integer.parseInt(t.substring(0, i1));
                     t = t.substring(i1 + 2).trim();
                     //end position is terminated by ',' or ')'
                     i1 = t.indexOf(",");
                     if (i1 == -1) i1 = t.indexOf(")");
                     if (i1 !=-1) mChromosomeEnd = Integer.parseInt(t.substring(0, i1));
                  }
               }
            }
         }
         else if (s[i].startsWith("ID:"))
         {
            mId = s[i].substring("ID:".length()).trim();
         }
      }
   }
}
