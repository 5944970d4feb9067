/*
 * Specializes a FASTA record for TAIR entries, whose description is split into '|'-separated
 * fields. Both constructors tag the record with the TAIR database constant. parseDescription fills
 * the id from the first field, the name from the third field, the gene from the text after
 * "Symbols:", and a fixed taxonomy. createDescription does nothing.
 */
package ixvevo.ms.db.tair;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * This class is used to read in and parse *.fasta sequence records of
 * The Arabidopsis Information Resource (TAIR).
 */
public final class TairFastaRecord extends FastaRecord implements Serializable {

  	private static final long serialVersionUID = -7077063664330529321L;
    public static final String TAIR_REGEXPR_ID     = ">([^\\| ]*)";
    public static final String TAIR_REGEXPR_NAME   = "Symbols:| (.*)";
    
    public TairFastaRecord(String sequence) {
        super (sequence);
        mDb = DbTools.DB_TAIR;
    }
    
    public TairFastaRecord(FastaRecord record) {
        super (record);
        mDb = DbTools.DB_TAIR;
    }

    @Override
    protected void parseDescription() {
        if(mDescription != null) {
            mId             = parseId();
            mName           = parseName();
            mSymbol         = parseGene();
            mTaxonomy       = "Arabidopsis thaliana";
        }
    }

    @Override
    protected void createDescription() {
    }

    private String parseId() {     	
        String id = null;
        int currentIndex = 0;
        if ((currentIndex = mDescription.indexOf("|")) != -1) {
            // Skips the first character of the description and trims the rest of the first field,
            // so ">X1.1 | ..." yields "X1.1". Without any '|' the id stays null.
            id = mDescription.substring(1, currentIndex).trim();
        }
        return id;
    }

    /**
     * Parses the name, which is the third '|'-separated field of the
     * description.
     * 
     * @return The name, or null if not found.
     */
    private String parseName() {
        String name = null;
        String currentString = null;
        int currentIndex = 0;

        // Each step cuts the string after the next '|' and trims it. For "a | b | c | d" this
        // gives "b | c | d", then "c | d", and finally the name "c". The third field needs a '|'
        // after it, otherwise the name stays null.
        if ((currentIndex = mDescription.indexOf("|")) != -1) {
            if ((currentIndex = (currentString = mDescription
                    .substring(currentIndex + 1).trim()).indexOf("|")) != -1) {
                if ((currentIndex = (currentString = currentString.substring(
                        currentIndex + 1).trim()).indexOf("|")) != -1) {

                    name = currentString.substring(0, currentIndex).trim();
                }
            }
        }
        return name;
    }

    private String parseGene() {
        String gene = null;
        int currentIndex = -1;

        if ((currentIndex = mDescription.indexOf("Symbols:")) != -1) {
            gene = mDescription.substring(currentIndex + "Symbols:".length());
            // Keeps only the text up to the next '|' and trims it, so "Symbols: G1 | x" yields
            // "G1". If no '|' follows, the whole untrimmed remainder is returned.
            if ((currentIndex = gene.indexOf("|")) != -1) {
                gene = gene.substring(0, currentIndex).trim();
            }
        }
        return gene;
    }
}
