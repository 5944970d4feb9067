package ixvevo.ms.db.ipi;

/**
 * Static helpers for the IPI database; the private constructor prevents instances.
 */
public final class IpiTools {

    /** Start of the id in IPI FASTA description lines (see IpiFastaRecord). */
    private static final String FASTA_ID = "IPI:";
    /**
     * Database name, id mapping code and mapping direction, as for the other databases.
     * Returned as is, so every caller shares this array.
     */
    private static final String[] MAPPING = {"IPI", "P_IPI", "b"};

    private IpiTools() {
    }

    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }
}
