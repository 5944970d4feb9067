package ixvevo.ms.db.pdbfinder;

import ixvevo.system.MScanNetTools;

public class PdbTools {
  
  /**
   * Strings composing the http query to retrieve 3D model infomation from EBI/RCSB website.
   */
  private static final String EBI_BASE_STRING =
      "http://www.ebi.ac.uk/pdbe-srv/view/entry/";
  private static final String RCSB_BASE_STRING =
      "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
  
  private static final String MAPPING[] = {"PDB","PDB_ID","b"};
  
  public static String[] getMappingInfo() {
    // This returns the shared static array itself, so any change a caller makes is seen by every
    // later caller.
    return MAPPING;
  }
  
  /**
   * Builds the query URL for the given entry id.
   * 
   * @param ipiStr entry id appended to the base URL
   * @param server 0 for EBI, any other value for RCSB
   * @return the query URL, or null if ipiStr is null
   */
  public static String getHttpQuery(String ipiStr,  int server) {
    String httpString = null;
    
    // The id is appended unencoded. For example, getHttpQuery("1ABC", 1) yields the RCSB base
    // followed by "1ABC".
    if (ipiStr != null) {
      httpString = new String( MScanNetTools.getNetAddress((server == 0)?(EBI_BASE_STRING):
                                             (RCSB_BASE_STRING))
                               + ipiStr);
    }
    
    return httpString;
  }
  
}
