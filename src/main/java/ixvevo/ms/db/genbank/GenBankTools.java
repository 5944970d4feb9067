package ixvevo.ms.db.genbank;

import ixvevo.system.MScanNetTools;

import java.util.Vector;

/**
 * Class provides methods to build GenBank query strings.
 */
public final class GenBankTools
{

   /**
    * Holds only static helpers, so it cannot be instantiated.
    */
   private GenBankTools()
   {
   }

   private static final String TEXT_STRING = "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=protein&rettype=gp&retmode=txt&id=";
   private static final String FASTA_STRING = "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=protein&rettype=fasta&retmode=txt&id=";
   private static final String HTTP_STRING = "https://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=protein&val=";
   private static final String DOWNLOAD_STRING = "ftp://ftp.ncbi.nlm.nih.gov/blast/db/FASTA/nr.gz";

   private static final String FASTA_ID = "gi|";
   /**
    * Exposed through getFastaFetchBlock. getFastaQuery itself puts no limit on how many ids go
    * into one query.
    */
   private static final int FASTA_FETCH_BLOCK = 20;
   private static final String[] MAPPING =
         { "GI number", "P_GI", "b" };

   public static String getFastaId()
   {
      return FASTA_ID;
   }

   public static int getFastaFetchBlock()
   {
      return FASTA_FETCH_BLOCK;
   }

   public static String[] getMappingInfo()
   {
      return MAPPING;
   }

   /**
    * Creates a query string for GenBank fasta database
    * @param ids list of GenBank gis
    * @return format compatible with GenBank query
    */
   public static String getFastaQuery( Vector<String> ids )
   {
      StringBuffer buff = null;
      String query = null;
      String id = null;
      int idsLen = -1;
      if ( ids != null && ( idsLen = ids.size() ) > 0 )
      {
         buff = new StringBuffer("");
         for ( int i = 0; i < idsLen; i++ )
         {
            id = ids.get( i );
            // Ids must contain "gi|" and be longer than it; others are skipped silently. The
            // prefix is checked anywhere in the id, but removed by position. For example, "gi|123"
            // contributes "123".
            if ( id != null && id.length() > FASTA_ID.length()
                  && id.indexOf( FASTA_ID ) != -1 )
            {
               if( buff.length() != 0 )
                  buff.append( "," );
               buff.append( id.substring( FASTA_ID.length() ) );
            }
         }
         // Returns null when no id qualified, as it does for null or empty input. Ids are
         // comma-joined, for example "123,456".
         if( buff.length() != 0 )
            query = new String( MScanNetTools.getNetAddress( FASTA_STRING ) + buff.toString() );
      }
      return query;
   }

   /**
    * Creates a query string for GenBank text database
    * @param id protein acc
    * @return format compatible with GenBank query
    */
   public static String getTextQuery( String id )
   {
      String query = null;
      if ( id != null )
      {
         // The "gi|" prefix is optional, and a bare number is used as given. A null id gives a
         // null query.
         if ( id.startsWith( FASTA_ID ) )
         {
            id = id.substring( FASTA_ID.length() );
         }
         query = new String( MScanNetTools.getNetAddress( TEXT_STRING ) + id );
      }
      return query;
   }

   /**
    * Creates a query string for GenBank http database
    * @param id protein acc
    * @return format compatible with GenBank query
    */
   public static String getHttpQuery( String id )
   {
      String query = null;
      if ( id != null )
      {
         if ( id.startsWith( FASTA_ID ) )
         {
            id = id.substring( FASTA_ID.length() );
         }
         query = new String( MScanNetTools.getNetAddress( HTTP_STRING ) + id );
      }
      return query;
   }

   public static String getDownloadQuery()
   {
      return MScanNetTools.getNetAddress( DOWNLOAD_STRING );
   }
}
