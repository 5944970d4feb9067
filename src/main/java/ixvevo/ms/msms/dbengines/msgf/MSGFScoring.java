/*
 * Static helpers that score a protein by how many peptides it has, taken either from a protein
 * hit's peptide count or from the size of a peptide map.
 */
package ixvevo.ms.msms.dbengines.msgf;

import java.util.HashMap;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class MSGFScoring {

    /**
     * The private constructor means the class can't be instantiated; it is used only through its
     * static methods.
     */
    private MSGFScoring() {
    }

    public static double computeProteinScore(MsMsProteinHit pHit) {
        return (double) pHit.getPeptidesCount();
    }

    public static double computeProteinScore(HashMap<String, MsMsPeptideHit> protPepHits) {
        return (double) protPepHits.size();
    }
}
