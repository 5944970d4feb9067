/*
 * Reads a FASTA file and writes a decoy database to a new file. For each input record it emits the
 * original record, then a new record whose header is built from the original's id, accession and
 * description. The new record's sequence is the original reversed, or randomized, by
 * RandomizationTools. While looping, it adds up amino-acid counts over the original sequences,
 * then prints each symbol's relative frequency, their sum and the elapsed time. Everything runs
 * inside the constructor, and any MScanException is printed rather than rethrown.
 */
package apps.examples;

import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.RandomizationTools;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaFileWriter;
import ixvevo.ms.db.io.fasta.FastaFileWriterConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.uniprot.UniprotFastaRecord;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequenceRandomizer;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.system.MScanSystemTools;

/**
 * Create decoy FASTA database by reading an input FASTA file and
 * writing an output file with reversed or randomized sequences.
 *
 */
public class FastaReadWriteDecoy
{
    
    /**
     * @param aFileName
     */
    public FastaReadWriteDecoy(String aFileName)
    {
        
        // These locals act as fixed settings: the format version shared by the reader and writer
        // configs, whether originals are copied to the output, and reversed versus randomized
        // decoys.
        int cFileVersion = 2;
        boolean cKeepOriginal = true;
        boolean cReverse = true;
        List records = null;
        FastaFileReader ff = null;
        
        try{
            FastaFileReaderConfig ffrc = new FastaFileReaderConfig(cFileVersion);
            
            System.out.print("Reading FASTA file: " + aFileName + "...");
            ff = new FastaFileReader(aFileName, ffrc);
            // The reader stays in ff after reading because its line separator is reused for the
            // output file.
            records = ff.readRecords();
            System.out.println(" (" + ff.getRecordsCount() + " records)");
            
            long t = System.currentTimeMillis();
            
            // probs is indexed in parallel with AminoAcid.SYMBOLS; it first holds raw residue
            // counts and is later divided by the total residue count.
            double[] probs = new double[AminoAcid.SYMBOLS.length];
            double total = 0;
            
            // With no records, nothing is generated and no output file is created.
            if (records.size() > 0)
            {
                AminoAcidSequenceRandomizer rn = new AminoAcidSequenceRandomizer();
                List outRecords = new ArrayList();
                
                for(int i = 0; i < records.size(); i++)
                {
                    FastaRecord rOriginal = (FastaRecord)records.get(i);
                    // Adding the original before its decoy makes the output alternate original,
                    // decoy, original, decoy.
                    if (cKeepOriginal)
                        outRecords.add(rOriginal); //dodani originalni sekvenci                    
                    
                    //dodani decoy sekvenci
                    String id = ">sp|RS_" + rOriginal.getId() + "|RS_" + rOriginal.getAcc() + " Reversed sequence, was" +
                        rOriginal.getDescription().substring(rOriginal.getDescription().indexOf(" ") < 0 ? rOriginal.getDescription().length() : rOriginal.getDescription().indexOf(" "));
                    // The header above keeps the description from its first space onward,
                    // including that space, so "ABC_HUMAN Protein X" yields "... was Protein X"; a
                    // description with no space adds nothing after "was".
                    FastaRecord rn2 = new UniprotFastaRecord(id);
                    
                    if (cReverse)
                    {
                        // Reverse mode: the decoy keeps the original's residues in mirrored order.
                        String seq2 = RandomizationTools.getReversedSequence(rOriginal.getSequence()); //vytvorim reverzni sekvenci
                        rn2.setSequence(seq2);
                    }
                    else
                    {
                        // Random mode: the decoy sequence comes from
                        // RandomizationTools.getRandomSequence applied to the original.
                        String seq2 = RandomizationTools.getRandomSequence(rOriginal.getSequence()); //vytvorim nahodnou sekvenci
                        rn2.setSequence(seq2);
                    }
                    outRecords.add(rn2);
                    
                    // Statistics come from original sequences only, so decoys never change the
                    // frequencies.
                    total += rOriginal.getSequence().length();
                    double[] lcs = AminoAcidSequenceTools.getAminoAcidsCounts(rOriginal.getSequence(), AminoAcid.SYMBOLS);
                    for(int j = 0; j < lcs.length; j++)
                        probs[j] += lcs[j];
                }
                
                // Turns counts into fractions of all residues: sequences "AA" and "AG" give total
                // 4, A 3/4 = 0.75 and G 1/4 = 0.25; if every sequence is empty, total is 0 and
                // each value becomes NaN.
                for(int i = 0; i < probs.length; i++)
                {
                    probs[i] /= total;
                    System.out.println(AminoAcid.SYMBOLS[i] + " " + probs[i]);
                }
                    
                // Prints the sum of the frequencies as a check against the total residue count.
                System.out.println(MathFun.sum(probs));
                // The elapsed time covers decoy generation and statistics, not file reading.
                System.out.println("time: " + (System.currentTimeMillis() - t));
                
                //vypiseme nove FASTA sekvence
                String outputFastaFileName = null;
                // The output name comes from the input path, with its extension replaced according
                // to the decoy mode.
                if (cReverse)
                    outputFastaFileName = MScanSystemTools.replaceExtension(aFileName, "rev.fasta");
                else
                    outputFastaFileName = MScanSystemTools.replaceExtension(aFileName, "rnd.fasta");
                System.out.print("Writing FASTA file: " + outputFastaFileName);
                FastaFileWriterConfig ffwc = new FastaFileWriterConfig(cFileVersion);
                ffwc.setLineLength(60);
                ffwc.setLineSeparator(ff.getLineSeparator());
                FastaFileWriter fw = new FastaFileWriter(outputFastaFileName, ffwc);
                // The file must be opened before writing; the finally block closes it even when
                // writeRecords throws.
                fw.openFile();
                try
                {
                    fw.writeRecords(outRecords);
                }
                finally
                {
                    fw.closeFile();
                }
                System.out.println(" (" + fw.getRecordsCount() + " records)");
            }
        }
        catch (MScanException e)
        {
            // The error is only printed, so the constructor returns normally with possibly no
            // output written.
            System.out.println(e);
        }
        
    }
    
    /**
     * Without an argument, nothing runs.
     */
    public static void main(String[] args)
    {
        if ((args != null) && (args.length > 0))
            new FastaReadWriteDecoy(args[0]);
    }

}
