package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbRecord;

/**
 * Database record with a feature table. Features keep insertion order and are emitted just before
 * the ORIGIN section.
 */
public class GenBankRecord extends DbRecord
{
   protected Vector<GenPeptFeature> mFeatures = null;
   
   public GenBankRecord()
   {
      super();
      mFeatures = new Vector<GenPeptFeature>();
   }
   
   /**
    * Adds annotation to the vector of GenPeptFeature. Ignores if
    * annotation exist in the vector.
    * 
    * @param type feature key (the feature's basic category - sic!)
    * @param loc feature's location
    * @param q qualifiers (if any)
    */

   public void addFeature( String type, String loc, String[] q )
   {
      addFeature( type, loc, q, true );
   }
   
   /**
    * Adds annotation to the vector of GenPeptFeature.
    * 
    * @param type feature key (the feature's basic category - sic!)
    * @param loc feature's location
    * @param q qualifiers (if any)
    * @param noDuplicates - if false then duplicates are added (not recommended)
    */
   public void addFeature( String type, String loc, String[] q, boolean noDuplicates )
   {
      GenPeptFeature f = new GenPeptFeature( type, loc );
      f.setQualifier( q );
      addFeature( f, noDuplicates );
   }
   
   /**
    * Adds annotation to the vector of GenPeptFeature. Ignores if
    * annotation exist in the vector.
    * 
    * @param f GenPeptFeature to add
    * @param noDuplicates - if false then duplicates are added (not recommended)
    */
   public void addFeature( GenPeptFeature f, boolean noDuplicates )
   {
      // Null features are ignored. Duplicates are detected with GenPeptFeature.equals (type,
      // location and qualifiers) by a linear search.
      if( f != null )
         if( !noDuplicates || ( noDuplicates && !mFeatures.contains( f ) ) )
            mFeatures.add( f );
   }
   
   public void removeFeature( int i )
   {
      if( i >= 0 && i < mFeatures.size() )
         mFeatures.remove(i);
   }
   
   public void removeFeatures()
   {
      mFeatures = new Vector<GenPeptFeature>();
   }
   
   public void setFullText( String fullText )
   {
      int i = -1;
      super.setFullText( fullText );
      if ( fullText != null && 
            ( i = fullText.indexOf( "ORIGIN" ) ) != -1 )
      {
         // i + 6 skips the six characters of "ORIGIN". Everything after it, line numbering and
         // spacing included, is passed to setSequence.
         setSequence( fullText.substring( i + 6 ), true); //sequence follows the ORIGIN keyword
      }
   }
   
   /**
    * Returns full text of the record. If features are requested,
    * they are inserted before the ORIGIN section, followed by the sequence.
    * 
    * @param addFeatures - if true then features will be added
    * 
    * @return full text with features
    */
   public String getFullText( boolean addFeatures )
   {
      int idx = -1;
      String s = null;
      StringBuffer buff = new StringBuffer("");
      // If features are requested and present but mFullText has no "ORIGIN", the result is an
      // empty string.
      if ( addFeatures && mFeatures.size() > 0 )
      {
         if ( ( idx = mFullText.indexOf( "ORIGIN" ) ) != -1 )
         {
            buff.append(mFullText.substring(0, idx));
            if( mFeatures != null && mFeatures.size() != 0 )
            {
               for( int i = 0; i < mFeatures.size(); i++)
               {
                  buff.append(mFeatures.get(i).getText());
               }
            }
            buff.append("ORIGIN\n");
            // The sequence is re-emitted in lines of 60 residues, and the record is closed with
            // "//".
            buff.append(getSequenceText( 60, true));
            buff.append("//");
         }
      }
      else
         buff.append( super.getFullText() ); 
      s = buff.toString();
      return s;
   }

   /**
    * Writes NCBI record section by section.
    * 
    * @param recWriter record writer
    */
   public void writeRecord( MScanTextFileWriter recWriter, int lineLength ) throws MScanException
   {
      int idx = -1;
            
      try
      {
         // Nothing is written when mFullText has no "ORIGIN". Otherwise the header text up to
         // ORIGIN is reused verbatim, with features placed between it and the sequence.
         if ( ( idx = mFullText.indexOf( "ORIGIN" ) ) != -1 )
         {
            recWriter.writeLine(mFullText.substring(0, idx));
            if( mFeatures != null && mFeatures.size() != 0 )
            {
               for( int i = 0; i < mFeatures.size(); i++)
               {
                  mFeatures.get(i).write( recWriter );
               }
            }
            recWriter.writeLine("ORIGIN");
            writeSequence( recWriter, lineLength, true);
            recWriter.writeLine("//");
         }
         
      }catch(IOException e)
      {
         // Only the message reaches the caller, because the IOException is not attached as the
         // cause.
         throw new MScanException("Error while writing record");
      }
   }
}
