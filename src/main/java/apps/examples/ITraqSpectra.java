/*
 * Reads the queries of a Mascot .dat file with spectra and four-channel iTRAQ reporters, then
 * sends a per-query dump to out_spectra.txt. Each query's block gives its number, m/z and charge,
 * every (m/z, intensity) peak, the four reporter values, and each peptide assignment with its
 * sequence, modifications, score and protein ids. System.out is swapped to the file for the dump,
 * then closed and restored so the final messages reach the console.
 */
package apps.examples;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

public class ITraqSpectra
{
    
    /**
     * @param aFileName
     */
    public ITraqSpectra(String aFileName)
    {
        System.out.println("File: " + aFileName);
        
        MsMsQuery[] queries = null;
        PrintStream out = null;
        
        if ((queries = readQueries(aFileName)) != null)
        {
            // The console stream is saved so it can be restored after the dump.
            out = System.out;
            
            // PrintStream on a File truncates an existing out_spectra.txt in the working
            // directory; if it cannot be opened, the exception is swallowed and the dump goes to
            // the console.
            try{System.setOut(new PrintStream(new File("out_spectra.txt")));}
            catch (Exception e){}
            
            for(int i = 0; i < queries.length; i++)
                printQuery(queries[i]);
            // Closes only a redirected stream, so the saved console stream is never closed.
            if (System.out != out)
                System.out.close();
            // Restoring before "Done" sends that message to the console rather than the file.
            System.setOut(out);
            
            System.out.println("Done");
        }
    }
    
    /**
     * @param aQuery
     */
    private void printQuery(MsMsQuery aQuery)
    {
        MsMsSpectrum spectrum = null;
        double[] mzs = null;
        float[] ints = null;
        double[] itraq = null;
        MsMsAssignment assignment = null;
        
        if (aQuery != null)
        {
            System.out.println("\nQuery " + aQuery.getNr() + ": " + MathFun.toPrecision(aQuery.getMz(), 5) + " (+" + aQuery.getCharge() + ")");
            // A query without a spectrum skips the peak list.
            if((spectrum = aQuery.getSpectrum()) != null)
            {
                System.out.print("\tSpectrum: ");
                mzs = spectrum.getMzValues();
                ints = spectrum.getIntensityValues();
                // Peaks are paired by index, so mzs and ints are expected to have the same length.
                for(int i = 0; i < mzs.length; i++)
                    System.out.print("(" + mzs[i] + "," + ints[i] + ") ");
                System.out.print("\n");
            }
            
            if((itraq = aQuery.getITraq()) != null)
            {
                System.out.print("\tiTraq: ");
                // Four values are printed, matching the iTraqConfig(4) set in readQueries; a
                // shorter array would throw ArrayIndexOutOfBoundsException.
                for(int i = 0; i < 4; i++)
                    System.out.print(MathFun.toPrecision(itraq[i], 4) + " ");
                System.out.print("\n");
            }
            
            for(int i = 0; i < aQuery.getAssignmentsCount(); i++)
            {
                assignment = aQuery.getAssignment(i);
                // Assignments are numbered from 1 in the output, although getAssignment is indexed
                // from 0.
                System.out.print("\t\tAssignment " + (i+1) + ": " + assignment.getSequence() + ", ");
                if (assignment.isModified())
                    System.out.print(assignment.getPTMsString() + ", ");
                System.out.print(assignment.getScore() + ",");
                // Each protein hit is printed by id only, after the score.
                List proteins = assignment.getProteinHits();
                for(int j = 0; j < proteins.size(); j++)
                    System.out.print(" " + ((MsMsProteinHit)proteins.get(j)).getId());
                System.out.print("\n");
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
        
        // Spectra must be read here, or every query skips the peak list in printQuery.
        MsMsScanConfig cfg = new MsMsScanConfig();
        cfg.mReadSpectra = true;
        cfg.mGetITraq = true;
        cfg.mITraqConfig = new iTraqConfig(4);
        
        try{
            System.out.print("Reading queries... ");
            mascotdat = new MascotDatFileReader(aFileName, cfg);
            mascotdat.readFile();
            resultQueries = mascotdat.getQueries();
            // Unlike the protein example, this reader does not call createHashes, so queries are
            // used exactly as readFile left them.
            System.out.println(resultQueries.length + " queries.");
            
            if (((messages = mascotdat.getErrors()) != null) && (messages.size() > 0))
                for(int i = 0; i < messages.size(); i++)
                    System.out.println((String)messages.get(i));
            
            if (((messages = mascotdat.getWarnings()) != null) && (messages.size() > 0))
                for(int i = 0; i < messages.size(); i++)
                    System.out.println((String)messages.get(i));
            
        }
        catch(MScanException e){System.out.println(e.toString());}
        // Returns null if reading failed before getQueries returned; the constructor then prints
        // nothing more.
        return resultQueries;
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // Without an argument, nothing runs.
        if ((args != null) && (args.length > 0))
            new ITraqSpectra(args[0]);
    }
    
}
