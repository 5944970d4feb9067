/*
 * Reads a list of peptides and builds a ConstructSP spectrum for each. It either returns the peaks
 * as arrays or writes one text file per peptide. loadPep must run before generateSp, which
 * iterates the list loadPep fills. getYPeaks is static and only needs the GetRatio parameters to
 * be loaded.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class MsMsSimulator 
{

    ArrayList<String> pep_list;
    
    public MsMsSimulator()
    {
        pep_list = new ArrayList<String>();
    }
    
    /**
     * Keeps the first whitespace-separated token of each line, so "PEPTIDE 2 0.9" adds "PEPTIDE".
     * Read errors are printed, and the peptides read so far stay in the list.
     */
    public void loadPep(String source_file)
    {
        BufferedReader breader = null;
        try
        {
            breader = new BufferedReader(new FileReader(source_file));
            String line;
            String t_s = new String();
            String[] tmp;
            while ((line = breader.readLine()) != null)
            {
                tmp = line.split("\\s+");
                pep_list.add(tmp[0].trim());
            }
            breader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try { if (breader != null) breader.close(); } catch (Exception e) { }
        }
    }

    /**
     * Transposes the sorted peaks into two rows, m/z in row 0 and intensity in row 1, with no
     * isotope peaks. Returns null when no peaks are produced.
     */
    public static double[][] getYPeaks(String pep_str)
    {
        double[][] y_peaks = null;
        ConstructSP cs = null;
        cs = new ConstructSP(pep_str, false);
        if(cs.getPeakGroup().length > 0) 
        {
            y_peaks =  new double[2][cs.getPeakGroup().length];
            double[][] peak_group = cs.getPeakGroup();
            for(int i = 0; i < peak_group.length; ++i) {
                y_peaks[0][i] = peak_group[i][0];
                y_peaks[1][i] = peak_group[i][1];
            }
        }
        return y_peaks;
    }
    
    public void generateSp(String out_file, int charge, boolean isotopes)
    {
        ConstructSP cs = null;
        for(String pep_str : pep_list)
        {
            // Peptides carrying a '#' or '*' mark are skipped and get no file.
            if(pep_str.contains("#") || pep_str.contains("*")) continue;
            cs = new ConstructSP(pep_str, isotopes);
            if(cs.getPeakGroup().length > 0) {
                // The precursor value is truncated, not rounded, to three decimals, so 500.1239
                // becomes 500.123. The charge is written beside it but is not applied to the mass.
                double precursor_mz = (int)(cs.getPrecursorMZ()*1000)/1000.0;
                int pre_charge = charge;
                String sp_name = out_file + "/" + pep_str + "." + pre_charge + ".dta";
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(sp_name));
                    bw.write(precursor_mz+"\t"+pre_charge);
                    bw.newLine();
                    for(double[] peak : cs.getPeakGroup()) {
                        bw.write(peak[0]+"\t"+peak[1]);
                        bw.newLine();
                    }
                    bw.flush();
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { if (bw != null) bw.close(); } catch (Exception e) { }
                }      
            }         
        }
    } 
}
