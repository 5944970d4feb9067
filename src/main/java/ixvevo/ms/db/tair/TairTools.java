package ixvevo.ms.db.tair;

import ixvevo.system.MScanNetTools;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class TairTools {

    private static final String BASE_STRING = "http://www.arabidopsis.org/";
    private static final String HTTP_STRING = "http://www.arabidopsis.org//servlets/TairObject?type=locus&name=";
    private static final String DOWNLOAD_STRING = "ftp://ftp.arabidopsis.org/home/tair/Sequences/blast_datasets/TAIR10_blastsets/TAIR10_pep_20101214_updated";
    private static final String FASTA_ID = "tair|";
    /**
     * Returned as is, so every caller shares this array.
     */
    private static final String[] MAPPING = {"TAIR", "TAIR_ID", "b"};

    private TairTools() {
    }

    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }    
 
    /**
     * Creates a new String resembling a http query for the locus of the
     * given entry in the TAIR database.
     *
     * @param processName The TAIR id.
     * @return The http String, or null if the id is null.
     */
    public static String getHttpQuery(String processName) {

        String httpString = null;
        int indexOfPoint = -1;

        if (processName != null) {
            // Cut off everything from the first '.' on
            if ((indexOfPoint = processName.indexOf(".")) != -1) {
                // For example, "AT1G01010.1" becomes "AT1G01010", so the query names the locus.
                processName = processName.substring(0, indexOfPoint);
            }
            httpString = new String(MScanNetTools.getNetAddress(HTTP_STRING) + processName);
        }

        return httpString;
    }

    /**
     * Returns the download URL of the TAIR protein sequence file.
     *
     * @return the TAIR download URL.
     */
    public static String getDownloadQuery() {
        return MScanNetTools.getNetAddress(DOWNLOAD_STRING);
    }
}
