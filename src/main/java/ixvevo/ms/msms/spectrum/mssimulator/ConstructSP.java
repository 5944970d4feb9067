/*
 * Builds one simulated fragment spectrum for a peptide string. It gathers the peaks PeakGenerate
 * yields for each cleavage index, sorts them by m/z and rescales them in place. It also keeps the
 * 'p' mass from CountIonvalue as the precursor value.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class ConstructSP {
    
    ArrayList<double[]> peak_list;
    double[][] final_peak_group;
    double precursor_MZ;
    double STANDER = 1000;
    public ConstructSP(String t_a, boolean isotopes) 
    {
        precursor_MZ = CountIonvalue.getIonvalue(t_a, 'p');
        peak_list = new ArrayList<double[]>();
        PeakGenerate pg = new PeakGenerate(t_a);
        for(int i = 1; i <t_a.length(); ++i)
            peak_list.addAll(pg.getPeak(i, isotopes));
        // Sort.increase removes every entry from peak_list while sorting, so afterwards only
        // final_peak_group holds the peaks.
        final_peak_group =  Sort.increase(peak_list);
        normalize(final_peak_group);
    }
    
    private void normalize(double[][] p) {
        double max_int = 0;
        for(double[] pg : p)
        {
            if(pg[1] > max_int)
                max_int = pg[1];
        }
        
        for(double[] pg : p)
        {
            // The largest intensity becomes 1000, so intensities 500 and 250 become 1000.0 and
            // 500.0. Both values keep three decimals.
            pg[1] = Math.round(pg[1]*STANDER/max_int*1000)/1000.0;
            pg[0] = Math.round(pg[0]*1000)/1000.0;
        }
    }
    
    
    public double[][] getPeakGroup() 
    {
        return final_peak_group;
    }
    
    public double getPrecursorMZ()
    {
        return precursor_MZ;
    }
}
