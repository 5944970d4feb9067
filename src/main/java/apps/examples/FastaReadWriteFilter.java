/*
 * Reads a FASTA file through FastaFileReader2, with filters registered on its reader config, and
 * writes the accepted records to a new file. One anonymous filter rejects records whose id starts
 * with "RS_", the prefix the decoy example gives its decoys. An organism filter is added unless
 * the organism setting is "all". The output name is derived from the input path and the organism.
 * It writes with 60-character lines and the input's line separator.
 */
package apps.examples;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader2;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaFileWriter;
import ixvevo.ms.db.io.fasta.FastaFileWriterConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.io.fasta.filters.FastaFilter;
import ixvevo.ms.db.io.fasta.filters.FastaOrganismFilter;
import ixvevo.system.MScanSystemTools;
import ixvevo.text.MScanTextTools;

/**
 * Read input FASTA file using filters (based on taxonomy field) and
 * write sequences which passed the filters criteria to output FASTA file.
 *
 */
public class FastaReadWriteFilter
{
    
    /**
     * @param aFileName
     */
    public FastaReadWriteFilter(String aFileName)
    {
        // Fixed settings: the format version, the organism text for the filter and the output
        // name, and the cNot flag passed to the organism filter.
        int cFileVersion = 2;
        
        String cOrganism = "Homo sapiens";
        boolean cNot = false;
            
        List records = null;
        FastaFileReader2 ff = null;
        
        try{
            FastaFileReaderConfig ffrc = new FastaFileReaderConfig(cFileVersion);
            
            //nepustil bych reversni sekvence...
            ffrc.addFilter(new FastaFilter()
            {
                // Returning false drops the record during reading, so "RS_" decoys never reach the
                // output.
                public boolean accept(FastaRecord aRecord)
                {
                    return !aRecord.getId().startsWith("RS_");
                }
            });
            // The literal "all" skips the organism filter, leaving only the decoy filter.
            if (!cOrganism.equals("all"))
                ffrc.addFilter(new FastaOrganismFilter(cOrganism, cNot));
            
            System.out.print("Reading FASTA file: " + aFileName + "...");
            ff = new FastaFileReader2(aFileName, ffrc);
            records = ff.readRecords();
            // Prints the reader's record count alongside the size of the accepted list returned by
            // readRecords.
            System.out.println(" (" + ff.getRecordsCount() + " records, " + records.size() + " accepted)");
            
            if (records.size() > 0)
            {
                // Slashes are stripped from the organism before removeWhiteSpaces is applied with
                // "_", and cNot adds a "no_" prefix to the new extension.
                String outputFastaFileName = MScanSystemTools.replaceExtension(aFileName,
                    ((cNot)?"no_":"") + MScanTextTools.removeWhiteSpaces(cOrganism.replace("/",""), "_") + ".fasta");
                
                System.out.print("Writing FASTA file: " + outputFastaFileName);
                FastaFileWriterConfig ffwc = new FastaFileWriterConfig(cFileVersion);
                ffwc.setLineLength(60);
                ffwc.setLineSeparator(ff.getLineSeparator());
                FastaFileWriter fw = new FastaFileWriter(outputFastaFileName, ffwc);
                fw.openFile();
                // The finally block closes the writer even if writeRecords throws.
                try
                {
                    fw.writeRecords(records);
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
            System.out.println(e);
        }
    }
    
    /**
     * Without an argument, nothing runs.
     */
    public static void main(String[] args)
    {
        if ((args != null) && (args.length > 0))
            new FastaReadWriteFilter(args[0]);
    }

}
