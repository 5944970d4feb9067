/*
 * Collects the settings a FASTA reader needs: the source database code, the id and name patterns
 * passed on to record creation, and optional filters that must all accept a record for it to be
 * kept. Filters build up through addFilter or setOrganism and are dropped together by
 * clearFilters.
 */
package ixvevo.ms.db.io.fasta;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;
import ixvevo.ms.db.io.fasta.filters.FastaOrganismFilter;

/**
 * FastaFileReader configuration class; includes information
 * on source database type and selected filters.
 */
public class FastaFileReaderConfig {
	 
    public int mDb = DbTools.DB_OTHER;
    /**
     * Group 1 takes the text after '>' up to the first '|' or space; for ">sp|P12345 Name" that is
     * "sp".
     */
    private String mIdRegExp = ">([^\\| ]*)";
    /**
     * Group 1 takes everything after the first space, for example "Name" from the line above.
     */
    private String mNameRegExp = "[^ ]* (.*)";
    private String mOrganismRegExp = null;
    
    public List<FastaFilter> mFilters = null;
    
    public FastaFileReaderConfig() {
        
    }
    
    public FastaFileReaderConfig(int db) {
        mDb = db;
    }

    public int getDb() { return mDb; }

    public String getIdRegExp() { return mIdRegExp; }

    public String getNameRegExp() { return mNameRegExp; }

    public String getOrganismRegExp() { return mOrganismRegExp; }

    public List<FastaFilter> getFilters() { return mFilters; }

    public void setDb(int db) { mDb = db; }

    public void setIdRegExp(String idRegExp) { mIdRegExp = idRegExp; }

    public void setNameRegExp(String nameRegExp) { mNameRegExp = nameRegExp; }
    
    public void setOrganismRegExp(String organismRegExp) { mOrganismRegExp = organismRegExp; }
    
    public void setOrganism(String organism) {
        addFilter(new FastaOrganismFilter(organism));
    }

    public void setFilters(List<FastaFilter> filters) { mFilters = filters; }
    
    public void addFilter(FastaFilter filter) {
        if(filter != null) {
            // Created on first use, so a config with no filters keeps a null list and readers skip
            // filtering; null filters are ignored.
            if(mFilters == null) mFilters = new ArrayList<FastaFilter>();
            mFilters.add(filter);
        }
    }
    
    public void clearFilters() {
        mFilters = null;
    }
    
}
