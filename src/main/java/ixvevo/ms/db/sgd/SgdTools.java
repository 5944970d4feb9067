package ixvevo.ms.db.sgd;

import ixvevo.system.MScanNetTools;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class SgdTools {

    private static final String BASE_STRING = "http://www.yeastgenome.org/cgi-bin/locus.fpl?dbid=";
    private static final String DOWNLOAD_STRING = "https://downloads.yeastgenome.org/sequence/S288C_reference/orf_protein/orf_trans.fasta.gz";
    private static final String FASTA_ID = "sgd|";
    /**
     * Returned as is, so every caller shares this array and sees changes made to it.
     */
    private static final String[] MAPPING = {"SGD", "SGD_ID", "b"};

    private SgdTools() {
    }

    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }

    /**
     * Creates a new String resembling a http query for the given entry in
     * the SGD database.
     *
     * @param processName The SGD id.
     * @return The http String, or null if the id is null.
     */
    public static String getHttpQuery(String processName) {

        String httpString = null;

        if (processName != null) {

            // The id is appended exactly as given, with no encoding.
            httpString = new String(MScanNetTools.getNetAddress(BASE_STRING) + processName);
        }

        return httpString;
    }

    /**
     * Returns the download URL of the SGD protein sequence file.
     *
     * @return the SGD download URL.
     */
    public static String getDownloadQuery() {
        return MScanNetTools.getNetAddress(DOWNLOAD_STRING);
    }
}
