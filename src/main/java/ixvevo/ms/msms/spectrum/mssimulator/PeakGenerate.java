/*
 * Produces the peaks for one cleavage index of a peptide. The suffix starting at that index is
 * weighed with CountIonvalue flag 'y'. Its intensity is 1000 divided by the product of GetRatio's
 * first ratios at all earlier sites. PepString maps the index into the marked string, so
 * modification marks stay with the suffix.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

import ixvevo.ms.msms.spectrum.mssimulator.countIso.Skeleton;

public class PeakGenerate {
    
    String pepStr;
    
    PepString pep;
    GetRatio fetchRatio;
    String peptide;
    
    double Yn_Intens = 1000; 
    
    public PeakGenerate(String pepStr) 
    {
       this.pepStr = pepStr;
       pep = new PepString(pepStr);
       peptide = pep.getPeptide();
       fetchRatio = new GetRatio(peptide);
    }
    
    public ArrayList<double[]> getPeak (int n_term, boolean isotopes) {
        
        ArrayList<double[]> p_group = new ArrayList<double[]> ();
        double[] t_p = new double[2];
        double ratio = 1;
        for(int i = 1; i < n_term; ++i) {
            ratio *= fetchRatio.getRatio_insite(i)[0];
        }
        // A product at or below zero falls back to 1, giving intensity 1000. Ratios 2 and 0.5 also
        // give 1000, while ratios 2 and 2 give 250.
        if(ratio <=0) ratio = 1;
        double Ii_intens = Yn_Intens/ratio;
        String t_frag = pepStr.substring(pep.siteMap(n_term));
        double mass = CountIonvalue.getIonvalue(t_frag, 'y');
        double[] iso_ratio = (new Skeleton()).get_iso_ratio(t_frag);
        
        // Index 1 gets a fixed intensity of 100, and the last index gets a single peak with no
        // isotopes.
        if(n_term == 1) {
            t_p[0] = mass; t_p[1] = 100;
            p_group.add(t_p);
        } else if(n_term == peptide.length()-1) {
            t_p[0] = mass; t_p[1] = Ii_intens;
            p_group.add(t_p);
        } else {
            t_p[0] = mass; t_p[1] = Ii_intens;
            p_group.add(t_p); 
            if(isotopes)
            {
                // Isotope peaks sit 1 and 2 above the mass, scaled by iso_ratio[1] or iso_ratio[2]
                // over iso_ratio[0].
                if(iso_ratio[1] > 0) {
                    double[] iso_p1 = new double[2];
                    iso_p1[0] = mass+1.0; 
                    iso_p1[1] = Ii_intens*iso_ratio[1]/iso_ratio[0];
                    p_group.add(iso_p1);
                }
                if(iso_ratio[2] > 0) {
                    double[] iso_p2 = new double[2];
                    iso_p2[0] = mass+2.0; 
                    iso_p2[1] = Ii_intens*iso_ratio[2]/iso_ratio[0];
                    p_group.add(iso_p2);
                }
            }
            
        }
        return p_group;
    }
}
