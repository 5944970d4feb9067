/*
 * Digests one fixed protein sequence in silico with trypsin and prints each resulting peptide with
 * its monoisotopic mass.
 */
package apps.examples;

import java.util.Iterator;
import java.util.Set;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

public class ProteinDigest
{

    public ProteinDigest()
    {
        String protStr = "MAFSAZBVLKEYDRRRRMEALLLSLYYPNDRKLLDYKEWSPPRVQVECPKAPVEW"+
                "NNPPSEKGLIVGHFSGIKYKGEKAQASEVDVNKMCCWVSKFKDAMRRYQGIQTCKI"+
                "PGKVLSDLDAKIKAYZZTVZGVZGFVRYSRVTKQHVAAFLKELRHSKQYENVNLIH"+
                "YILTDKRVDIQHLEKDLVKDFKALVESAHRMRQGHMINVKYILYQLLKKHGHGPDG"+
                "PDILTVKTGSKGVLYDDSFRKIYTDLGWKFTPL";
        InSilicoDigestConfig cfg = new InSilicoDigestConfig();
        cfg.setEnzyme(EnzymeMap.getEnzyme("Trypsin"));
        // With no missed cleavages only fully cleaved peptides are produced; they must also be 6
        // to 50 residues long and fall within m/z 300 to 2000, while mass is left unbounded.
        cfg.mMissedCleavages = 0;
        cfg.mLengthRange = new int[] { 6, 50 };
        cfg.mMassRange = new double[] { 0, Double.POSITIVE_INFINITY };
        cfg.mMzRange = new double[] { 300, 2000 };
        // Carbamidomethyl is a fixed modification, while oxidation and phosphorylation are
        // optional variable ones.
        cfg.setFixedPTMs(new PTM[] 
        {
            PTMMap.getPTM("Carbamidomethyl (C)")
        });
        cfg.setVariablePTMs(new PTM[] 
        {
            PTMMap.getPTM("Oxidation (M)"),
            PTMMap.getPTM("Phospho (ST)")
        });
        // At most two copies of any single variable PTM, and at most two variable PTMs in total
        // per peptide.
        cfg.mMaxSingleVarPTM = 2;
        cfg.mMaxTotalVarPTMs = 2;
        cfg.mSingleVariantVarPTM = false;
        cfg.mBxzSequences = 1;
        cfg.mBxzSequencesMaxBZ = 3;
        cfg.mBxzSequencesMaxX = 1;
        cfg.mBxzSequencesWithOU = false;

        // The result is a Set, so peptides equal under AminoAcidSequence equality appear only
        // once.
        Set<AminoAcidSequence> peps = InSilicoDigest.digestSequence(protStr,cfg);
        Iterator it = peps.iterator();
        AminoAcidSequence aaseq;
        while (it.hasNext())
        {
            aaseq = (AminoAcidSequence)it.next();
            System.out.println(aaseq+" "+aaseq.getMonoMass());
        }
    }    
    
    /**
     * Application entry point.
     */
    public static void main(String args[]) 
    {
        new ProteinDigest();
    }

}
