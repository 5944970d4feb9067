package ixvevo.ms.db.genbank;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * Class provides method to parse Gene Bank FASTA record description.
*/
public final class GenBankFastaRecord extends FastaRecord implements Serializable
{
   private static final long serialVersionUID = 4997908421002674867L;
   
   /**
    * GenBank id parsing regular expression
    */
   public final static String GENEBANK_REGEXPR_ID = "(gi\\|[0-9]*)";
   /**
    * GenBank full name parsing regular expression
    */
   public final static String GENEBANK_REGEXPR_NAME = "[^ ]* (.*)";

   /**
    * Initializes object with full description
    * @param description full description
    */
   public GenBankFastaRecord( String description )
   {
      super( description );
      // Assigned after super(...) returns, so this is the value the record keeps, whatever the
      // superclass constructor set.
      mDb = DbTools.DB_NCBI;
   }

   /**
    * Initializes object with given fasta record
    * @param fastaRecord record to copy
    */
   public GenBankFastaRecord( FastaRecord fastaRecord )
   {
      super( fastaRecord );
      // Assigned after the copy, so it overrides whatever mDb the source record carried.
      mDb = DbTools.DB_NCBI;
   }

   /*
    * (non-Javadoc)
    * @see ixvevo.ms.db.io.fasta.FastaRecord#parseDescription()
    */
   protected void parseDescription()
   {
      // A null description leaves id, name and taxonomy unchanged.
      if (mDescription != null)
      {
         mId = parseId();
         mName = parseName();
         mTaxonomy = parseTaxonomy();
      }
   }

   /*
    * (non-Javadoc)
    * @see ixvevo.ms.db.io.fasta.FastaRecord#createDescription()
    */
   protected void createDescription()
   {
   }

   /**
    * Tries to parse the protein ACC
    * @return protein acc or null if the ACC not present
    */
   private String parseId()
   {
      String id = null;
      String tmpString = null;
      int beginIndex = 0;
      int endIndex;
      // The description needs at least two '|' characters. The id is the text between the first
      // and second one, always prefixed with "gi|" whatever the first token is. For example,
      // "gi|12345|ref|X|" gives "gi|12345".
      int pos = mDescription.indexOf("|");
      if (pos != -1 && mDescription.lastIndexOf("|") > pos)
      {
         tmpString = mDescription.substring(pos + 1);
         // This cannot be -1, because the lastIndexOf check guarantees another '|' after pos.
         endIndex = tmpString.indexOf("|");
         tmpString = tmpString.substring( beginIndex, endIndex );
         id = "gi|" + tmpString;
      }
      return id;
   }

   /**
    * Tries to parse the name of protein.
    * Method tries to parse the full name of protein.
    * If the full name was not succesful
    * parsed then the shorted name is searched.
    * If  the shorted name was not succesful then the
    * the name is set to entire description part followed by ACC.
    * @return parsed protein name
    */
   private String parseName()
   {
      String name = null;
      int pos = 0;
      // Fallback order is full name, then short name, then the text after the last '|'.
      if( (name = getFullName()) == null &&
          (name = getShortName()) == null )
      {
         //last sensibile parsing, get all after ACC...
         pos = mDescription.lastIndexOf("|");
         // When the last '|' is the final character, name stays null.
         if(pos != -1 && pos < mDescription.length() - 1 )
         {
            name = mDescription.substring(pos + 1).trim();
            // A trailing " [organism]" is cut off. For example, "gi|5|ref|NP_1| actin [Homo
            // sapiens]" gives "actin".
            if(name.endsWith("]"))
            {
               pos = name.lastIndexOf(" [");
               if(pos != -1)
                  name = name.substring(0, pos);
            }
         }
      }
      return name;
   }

   /**
    * Gets full name from description.
    * @return full name of protein
    */
   private String getFullName()
   {
      String name = null;
      int pos = -1;
      String tmpString = null;

      // Only text after the first "RecName:" is searched. The value runs up to the next ';'.
      if ((pos = mDescription.indexOf("RecName:")) != -1)
      {
         tmpString = mDescription.substring( pos + "RecName:".length() );
         if ((pos = tmpString.indexOf( "Full=" )) != -1)
         {
            tmpString = tmpString.substring( pos + "Full=".length() );
            if ((pos = tmpString.indexOf( ";" )) != -1)
            {
               name = tmpString.substring( 0, pos ).trim();
            }
            else
               name = tmpString;
         }
      }
      return name;
   }

   /**
    * Gets short name from description.
    * @return short name of protein
    */
   private String getShortName()
   {
      String name = null;
      int pos = -1;
      String tmpString = null;

      if ((pos = mDescription.indexOf("RecName:")) != -1)
      {
         tmpString = mDescription.substring( pos + "RecName:".length() );
         if ((pos = tmpString.indexOf( "Short=" )) != -1)
         {
            tmpString = tmpString.substring( pos + "Short=".length() );
            if ((pos = tmpString.indexOf( ";" )) != -1)
            {
               name = tmpString.substring( 0, pos ).trim();
            }
            else
               name = tmpString;
         }
      }
      return name;
   }

   /**
    * Parse taxonomy from description,
    * assumes that taxonomy is in [] bracket
    * and it starts after name of protein
    * @return taxonomy string
    */
   private String parseTaxonomy()
   {
      int beginIndex = 0;
      String taxonomy = null;
      if(mDescription.endsWith("]"))
      {
         // +2 skips the space and '[', and the -1 drops the closing ']'. For example, "... actin
         // [Homo sapiens]" gives "Homo sapiens".
         beginIndex = mDescription.lastIndexOf(" [");
         if(beginIndex != -1)
         {
            taxonomy = mDescription.substring(beginIndex + 2, mDescription.length() - 1);
         }
      }
      return taxonomy;
   }
}
