package ixvevo.ms.db.harvester;

import ixvevo.system.MScanNetTools;

/**
 * Define some static constants and methods useful to interact with the Harvester
 * database.
 */
public final class HarvesterTools {
	
	// HARVESTER DATABASES
	public static final String HARVESTER_BASE = "http://harvester.kit.edu/harvester/";
	/**
	 * Order matters: each position must match the HARVESTER_TAXONOMY_* constant below, because
	 * getHttpQuery indexes this array directly.
	 */
	public static final String[] HARVESTER_TAXONOMY = { "human","mouse","rat","zebrafish","arabidopsis" };
	
	public static final int HARVESTER_TAXONOMY_HUMAN = 0;
	public static final int HARVESTER_TAXONOMY_MOUSE = 1;
	public static final int HARVESTER_TAXONOMY_RAT = 2;
	public static final int HARVESTER_TAXONOMY_ZEBRAFISH = 3;
    public static final int HARVESTER_TAXONOMY_ARABIDOPSIS = 4;
 
    // to avoid instantiation
    private HarvesterTools() {
        // nothing to do
    }

    /**
     * Create a valid Harvester database query URL.
     * 
     * @param ac accession; must be longer than 8 characters
     * @param organism index into HARVESTER_TAXONOMY
     * @return the query URL, or null if the accession is too short
     */
    public static String getHttpQuery(String ac, int organism) {
        String query = null;
        // A null accession or one of 8 or fewer characters gives null. The first 8 characters form
        // a directory level, e.g. "ABCDEFGHIJ" with organism 0 gives
        // ".../human/ABCDEFGH/ABCDEFGHIJ.html". An organism outside 0..4, including -1 from
        // getTaxonomy, throws ArrayIndexOutOfBoundsException.
        if(ac != null && ac.length() > 8)
            query = new String(MScanNetTools.getNetAddress(HARVESTER_BASE) + HARVESTER_TAXONOMY[organism] + "/" + ac.substring(0, 8) + "/" + ac + ".html");
        return query;
    }
    
    /**
     * Identify the Harvester "taxonomy" of the specified organism.
     * 
     * @param organism organism name
     * @return taxonomy index, or -1 if not supported
     */
    public static int getTaxonomy(String organism) {
        int tax = -1;
        // This is a case-insensitive substring match, and the first match in this order wins. A
        // null organism throws NullPointerException.
        if(organism.toLowerCase().contains("homo sapiens")) tax = HARVESTER_TAXONOMY_HUMAN;
        else if(organism.toLowerCase().contains("mus musculus")) tax = HARVESTER_TAXONOMY_MOUSE;        
        else if(organism.toLowerCase().contains("rattus norvegicus")) tax = HARVESTER_TAXONOMY_RAT;
        else if(organism.toLowerCase().contains("danio")) tax = HARVESTER_TAXONOMY_ZEBRAFISH;
        else if(organism.toLowerCase().contains("arabidopsis thaliana")) tax = HARVESTER_TAXONOMY_ARABIDOPSIS;
        return tax;
    }

}
