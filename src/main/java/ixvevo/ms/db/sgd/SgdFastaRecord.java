/*
 * Specializes a FASTA record for yeast entries from SGD. Both constructors tag the record with the
 * SGD database constant. parseDescription fills the id, the name, the gene symbol and a fixed
 * taxonomy from the description text. setSequence removes a trailing '*' before storing the
 * sequence, and createDescription does nothing.
 */
package ixvevo.ms.db.sgd;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

public class SgdFastaRecord extends FastaRecord implements Serializable {

    private static final long serialVersionUID = -6528329758273288356L;
    public static final String SGD_REGEXPR_ID = "SGDID:([^,]*)";
    public static final String SGD_REGEXPR_NAME = ", (.*)";

    public SgdFastaRecord(String str) {
        super(str);
        mDb = DbTools.DB_SGD;
    }

    public SgdFastaRecord(FastaRecord record) {
        super(record);
        mDb = DbTools.DB_SGD;
    }

    @Override
    protected void parseDescription() {
        if (mDescription != null) {
            // Takes the text between "SGDID:" and the next comma, so "A B SGDID:S1, C" yields
            // "S1". A comma must follow the id, because otherwise the end index is -1 and
            // substring throws.
            mId = parseId();
            // The name is the text between the first two double quotes, or null if there is no
            // quote.
            mName = parseName();
            // The gene is the trimmed text between the first and second space, so "A B SGDID:S1"
            // yields "B". A second space is required, otherwise substring gets -1 and throws.
            mSymbol = parseGene();
            mTaxonomy = "Saccharomyces cerevisiae";
        }
    }

    @Override
    protected void createDescription() {
    }

    @Override
    public void setSequence(String sequence) {
        /*
         * SGD sequences may end with a '*' end-of-protein sign. If present,
         * this last character gets cut off, leaving the pure sequence.
         */
        if (sequence.endsWith("*")) {
            super.setSequence(sequence.substring(0, sequence.length() - 1));
        } else {
            super.setSequence(sequence);
        }
    }

    private String parseId() {
        String id = null;
        int currentIndex = 0;

        if ((currentIndex = mDescription.indexOf("SGDID:")) != -1) {
            id = mDescription.substring(currentIndex + "SGDID:".length(),
                    mDescription.indexOf(",", currentIndex + "SGDID:".length()));
        }
        return id;
    }

    private String parseName() {
        String name = null;
        int currentIndex = 0;

        if ((currentIndex = mDescription.indexOf("\"")) != -1) {
            name = mDescription.substring(currentIndex + 1,
                    mDescription.indexOf("\"", currentIndex + 1));
        }
        return name;
    }

    private String parseGene() {
        String gene = null;
        int currentIndex = 0;

        if ((currentIndex = mDescription.indexOf(" ")) != -1) {
            gene = mDescription.substring(currentIndex,
                    mDescription.indexOf(" ", currentIndex + 1)).trim();
        }

        return gene;
    }
}
