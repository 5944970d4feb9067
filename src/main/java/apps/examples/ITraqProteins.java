/*
 * Reads the queries of a Mascot .dat file through readQueries, with spectra and four-channel iTRAQ
 * reporter reading turned on. SampleTools.createHashes then fills insertion-ordered peptide and
 * protein maps from those queries. printProtein is called for each protein in turn. For every
 * peptide it prints the sequence, modifications and the ids of all proteins holding it. It then
 * prints each significant query's m/z, charge, score and four reporter intensities.
 */
package apps.examples;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * Read all psms from Mascot .dat file and display all protein identifications together
 * with their PSMs including related iTRAQ reporter ion intensities. 
 *
 */
public class ITraqProteins
{
    
    /**
     * Read file and display all found proteins.
     * @param aFileName
     */
    public ITraqProteins(String aFileName)
    {
        System.out.println("File: " + aFileName);
        
        MsMsQuery[] queries = null;
        PrintStream out = null;
        
        // readQueries returns null when the reader fails before getQueries returns; in that case
        // only "Done" is printed.
        if ((queries = readQueries(aFileName)) != null)
        {
            out = System.out;
            
            LinkedHashMap peptides = new LinkedHashMap(), proteins = new LinkedHashMap();
            // The two maps are filled in place, and LinkedHashMap keeps proteins in the order they
            // were inserted.
            SampleTools.createHashes(queries, peptides, proteins, null, 0, 0);
            Iterator iter = proteins.values().iterator();
            while (iter.hasNext())
                printProtein((MsMsProteinHit)iter.next());
            
            System.setOut(out);
        }
        System.out.println("Done");
    }
    
    /**
     * @param aProtein
     */
    private void printProtein(MsMsProteinHit aProtein)
    {
        // A null protein prints nothing.
        if(aProtein != null)
        {
            System.out.println("\nProtein: " + aProtein.getId() + " " + aProtein.getName());
            Iterator iter = aProtein.getPeptides().values().iterator();
            while (iter.hasNext())
            {
                MsMsPeptideHit peptide = (MsMsPeptideHit)iter.next();
                System.out.print("\tPeptide: " + peptide.getSequence());
                if (peptide.isModified())
                    System.out.print(", " + peptide.getPTMsString());
                // Prints the id of every protein in the peptide's own protein map, so a peptide
                // shared by several proteins lists each of them.
                Iterator iter2 = peptide.getProteins().values().iterator();
                while (iter2.hasNext())
                    System.out.print(", " + ((MsMsProteinHit)iter2.next()).getId());
                System.out.println();
                List queries = peptide.getQueriesList();
                for(int i = 0; i < queries.size(); i++)
                {
                    MsMsQuery query = (MsMsQuery)queries.get(i);
                    // Queries that are not significant are skipped without any output.
                    if (query.isSignificant())
                    {
                        // The m/z is rounded to 5 places by MathFun.toPrecision; charge and score
                        // are printed as stored.
                        System.out.print("\t\tQuery " + query.getNr() + ": " + MathFun.toPrecision(query.getMz(), 5) + " (+" + query.getCharge() + "), " + query.getScore());
                        double[] itraq = query.getITraq();
                        if (itraq != null)
                        {
                            System.out.print(" [ iTraq: ");
                            // The fixed bound of 4 matches the iTraqConfig(4) set in readQueries;
                            // an array shorter than 4 would throw ArrayIndexOutOfBoundsException.
                            for(int j = 0; j < 4; j++)
                                System.out.print(MathFun.toPrecision(itraq[j], 4) + " ");
                            System.out.print("]");
                         }
                         System.out.println();
                    }
                }
            }
        }
    }
    
    /**
     * @param aFileName
     * @return MsMsQuery[]
     */
    private MsMsQuery[] readQueries(String aFileName)
    {
        MsMsQuery[] resultQueries = null;
        MascotDatFileReader mascotdat = null;
        ArrayList messages = null;
        
        // The config must be complete before the reader is built, because it is handed to the
        // MascotDatFileReader constructor.
        MsMsScanConfig cfg = new MsMsScanConfig();
        cfg.mReadSpectra = true;
        cfg.mGetITraq = true;
        cfg.mITraqConfig = new iTraqConfig(4);
        
        try{
            System.out.print("Reading... ");
            mascotdat = new MascotDatFileReader(aFileName, cfg);
            // readFile has to run before getQueries, which returns the parsed queries.
            mascotdat.readFile();
            resultQueries = mascotdat.getQueries();
            // The reader's own createHashes names the proteins that the queries hold (and gives
            // their masses) from the file's proteins section.
            mascotdat.createHashes(new LinkedHashMap(), new LinkedHashMap());
            System.out.println(resultQueries.length + " queries.");
            
            // Errors are printed first, then warnings, one message per line; null or empty lists
            // print nothing.
            if (((messages = mascotdat.getErrors()) != null) && (messages.size() > 0))
                for(int i = 0; i < messages.size(); i++)
                    System.out.println((String)messages.get(i));
            
            if (((messages = mascotdat.getWarnings()) != null) && (messages.size() > 0))
                for(int i = 0; i < messages.size(); i++)
                    System.out.println((String)messages.get(i));
            
        }
        catch(MScanException e){System.out.println(e.toString());}
        // If the exception is raised after getQueries has returned, for example in createHashes,
        // the queries already read are still returned; if it comes earlier, the result is null.
        return resultQueries;
    }

    /**
     * @param args - input file path
     */
    public static void main(String[] args)
    {
        // Without an argument, nothing runs.
        if ((args != null) && (args.length > 0))
            new ITraqProteins(args[0]);
    }
    
}
