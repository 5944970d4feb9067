/*
 * Computes relative fragment intensities for a peptide with a fixed-parameter model. For each
 * cleavage position, teoretical_y multiplies four terms: a bond-breaking term from peptide length
 * and prefix mass fraction, a four-residue context factor from the AA0 to AA3 tables, an
 * N/C-terminal share term, and a cutoff term on the suffix mass fraction. It then scales the
 * results so the largest equals 1. It builds cumulative prefix and suffix masses from AminoAcidMap
 * monoisotopic masses, and AminoCode indexes the residue tables. The model constants are public,
 * static and not final, so any change to them affects every later call.
 */
package ixvevo.ms.msms.spectrum.mscore;

import ixvevo.ms.mass.AminoAcidMap;

/* ------------------------------------------------------------------------
 * Class MScore
 * ---------------------------------------------------------
 * Class that calculates theoretical fragment spectrum m/z
 * and intensity for sequence
 * -----------------------------------------------------------------------*/

public class MScore {
        
    /**
     * Shape constants read by the three Fun_ helper methods.
     */
    public static double PARa = -0.23;
    public static double PARb = -15.5;
    public static double PARc = 8.;
    public static double PARd = 1.2;
    public static double PARf1 = 491.8;
    public static double PARf2 = 17.;

    public static double[] AAn = { 0.0917, 0.0581, 0.0663, 0.0909, 0.1034,
        0.0271, 0.1741, 0.1378, 0.1069, 0.0538, 0.0115, 0.1016, 0.0508,
        0.0699, 0.1639, 0.1263, 0.1136 };

    //amino acid matrix
    public static double[] AAc = new double[]{-0.0093, 0.0122,
        -0.0087, -0.0147, 0.0081, 0.0177, -0.0132, -0.0116, -0.0067, -0.0024,
        0.1836, -0.0235, 0.0123, 0., -0.0151, 0.0177, 0.0135, 0.0094, 0.0094,
        0.0094};
    
    /**
     * Each table has 20 entries indexed by AminoCode minus 1; for a cleavage after residue y, AA0
     * weights residue y-1, AA1 residue y, AA2 residue y+1 and AA3 residue y+2.
     */
    public static double[] AA0 = new double[]{0.3145, 0.2234, 0.2141, 0.2371,
        0.3281, 0.3079, 0.3646, 0.3961, 0.3281, 0.2776, 0.1892, 0.2681, 0.2851,
        0.3221, 0.3412, 0.3444, 0.3228, 0.2234, 0.2234, 0.2234};
    public static double[] AA1 = new double[]{0.1845, 0.1098, 0.1100, 0.1599,
        0.2005, 0.0606, 0.4125, 0.2895, 0.2234, 0.0878, 0.0336, 0.1813, 0.1025,
        0.1348, 0.3861, 0.2414, 0.2143, 0.2234, 0.2234, 0.2234};
    public static double[] AA2 = new double[]{0.1704, 0.1934, 0.1347, 0.1328,
        0.2234, 0.2660, 0.1647, 0.1550, 0.1818, 0.1469, 1, 0.1285, 0.2150,
        0.1839, 0.1601, 0.2718, 0.2408, 0.2234, 0.2234, 0.2234};
    public static double[] AA3 = new double[]{0.2049, 0.2234, 0.1891, 0.2085,
        0.2183, 0.2252, 0.2062, 0.1988, 0.2223, 0.1919, 0.3736, 0.2122, 0.2097,
        0.2069, 0.2044, 0.2183, 0.2068, 0.1008, 0.2234, 0.0947};
    
    private MScore() {
        //empty constructor
    }
    
    /**
     * Maps the 20 uppercase one-letter codes to 1..20; any other character, lowercase included,
     * gives -2, which teoretical_y turns into index -3 and so an ArrayIndexOutOfBoundsException.
     */
    public static int AminoCode(char A){
        int a= -2;
        if(A=='A') a=1;
        if(A=='R') a=20;
        if(A=='N') a=10;
        if(A=='D') a=3;
        if(A=='C') a=2;
        if(A=='Q') a=12;
        if(A=='E') a=4;
        if(A=='G') a=6;
        if(A=='H') a=19;
        if(A=='I') a=7;
        if(A=='L') a=8;
        if(A=='K') a=18;
        if(A=='M') a=9;
        if(A=='F') a=5;
        if(A=='P') a=11;
        if(A=='S') a=13;
        if(A=='T') a=14;
        if(A=='W') a=16;
        if(A=='Y') a=17;
        if(A=='V') a=15;
        return a;
    }
    
    /**
     * Computes exp(PARa*L)*exp(PARb/L) with L = len*(1-j), so a fraction j near 1 shrinks L and
     * the PARb/L term pulls the value toward 0; at j = 1, L is 0 and the result is exactly 0
     * because PARb is negative.
     */
    public static double Fun_Charakt_pstwa_zerw_wiazania_OPT(double j, long len){
        double scaledLen = len * (1 - j);
        return Math.exp(PARa * scaledLen) * Math.exp(PARb / scaledLen);
    }
    
    /**
     * Returns 10^(PARc*io - PARd); teoretical_y treats it as a ratio r and keeps the share
     * r/(r+1), for example io = 0.15 gives 10^0 = 1 and a share of one half.
     */
    public static double Fun_Obliczenie_proporcji_Nterm_Cterm_OPT(double io) {
        return Math.pow(10, (PARc*io - PARd));
    }
    
    /**
     * Replaces the input with 0.125 divided by it and multiplies two saturating factors; once that
     * value passes 0.908 the second factor turns negative and Math.max clamps the result to 0, so
     * inputs below about 0.138 give 0.
     */
    public static double Fun_Pulapka_jonowa_OPT(double ion) {
        ion = 0.125 / ion;
        double f1 = PARf1;
        double f2 = PARf2;
        return Math.max((1 - Math.exp(-f1*Math.pow(ion, 3))) *
                (1 - Math.exp(-f2*Math.pow(0.908 - ion, 3))), 0);
    }
    
    /**
     * Returns pep.length()-1 entries, entry i for the cleavage after residue i; they stay zero
     * unless ionType is 2, the last residue is K or R and no earlier residue is; only entries 1 to
     * length-3 are scored, so the first and last entries stay 0.
     */
    public static double[] teoretical_y(String pep, int ionType) {
        
        double[] Fragment_y = new double[pep.length() - 1];
        
        //for ion type 2 the peptide must end with K or R
        boolean notK = true;
        if(ionType == 2 && (pep.charAt(pep.length()-1) == 'R' ||
                pep.charAt(pep.length()-1) == 'K')) {
            notK = false;
        }
        
        //peptides with an internal K or R are skipped
        for(int y=0;y<pep.length()-1;y++)
            if(pep.charAt(y)=='R' || pep.charAt(y)=='K'){
                // Overrides the ionType check, so a K or R anywhere before the last position
                // yields all zeros.
                notK = true;
                break;
            }
        
        if(notK == true){ return Fragment_y; }
        
        int k = 2;
        
        //table declarations
        long pep_len = pep.length();
        double[] pep_proc_n = new double[pep.length() - 1];
        double[] pep_proc_c = new double[pep.length() - 1];
        double pep_sum;
        double pep_all;
        
        //sequence tables construction
        double pep_cSum = 19;
        double pep_nSum = 1;
        // Walks inward from both ends at once: pep_proc_c[i] ends as 19 plus the masses of
        // residues i+1 to the end, and pep_proc_n[i] as 1 plus the masses of residues 0 to i; for
        // "AGK", pep_proc_n[0] is 1 plus A, and pep_proc_c[0] is 19 plus G and K.
        for(int y=pep.length()-1;y>0;y--){
            pep_cSum += AminoAcidMap.getAminoAcid(pep.charAt(y)).getMonoMass();
            pep_proc_c[y-1] = pep_cSum;
            pep_nSum += AminoAcidMap.getAminoAcid(
                    pep.charAt(pep.length()-1-y)).getMonoMass();
            pep_proc_n[pep.length() - y - 1] = pep_nSum;
        }
        
        //sequencing
        pep_sum = pep_proc_c[0] + AminoAcidMap.getAminoAcid(
                pep.charAt(0)).getMonoMass();
        for(int y=0;y<pep_proc_n.length;y++)
            pep_proc_n[y] /= pep_sum;
        
        pep_all = pep_sum;
        
        //fragment intensity calculation
        for(int y=k-1;y<Fragment_y.length-1;y++){  //przejscie po peptydzie
            
            Fragment_y[y] =
                    Fun_Charakt_pstwa_zerw_wiazania_OPT(pep_proc_n[y], pep_len);
            
            //sequencing all parameters
            int ix = AminoCode(pep.charAt(y-1)) - 1;
            int iy = AminoCode(pep.charAt(y)) - 1;
            int iz = AminoCode(pep.charAt(y+1)) - 1;
            int iv = AminoCode(pep.charAt(y+2)) - 1;
            double qq = AA0[ix]*AA1[iy]*AA2[iz]*AA3[iv];
            Fragment_y[y] *= qq;
            double q = Fragment_y[y];
            
            double q1 = Fun_Obliczenie_proporcji_Nterm_Cterm_OPT(pep_proc_n[y]);
            Fragment_y[y] = q * q1/(q1+1);
            // The cutoff term receives the suffix mass as a fraction of the whole, so short
            // suffixes push it to 0.
            Fragment_y[y] *= Fun_Pulapka_jonowa_OPT(pep_proc_c[y]/pep_all);
        }
        
        //max scoring
        double max = 0.;
        for(int i = 0; i < pep_proc_n.length; i++) {
            if(Fragment_y[i]>max) max = Fragment_y[i];
        }
        
        //normalization
        for(int i = 0; i < pep_proc_n.length; i++) {
            // If no entry scored above zero, max stays 0 and every entry is left at zero. This happens
            // for a passing peptide of length 2 or 3, where the scoring loop does not run.
            if(max > 0.) Fragment_y[i] /= max;
        }
        
        return Fragment_y;
    }
    
    public static double[][] getYPeaks(String s) {
        
        double[] mErrors = null;
        double[] regression = null;
        double[][] peaks = null;
        
        //generate theoretical spectrum
        double[] massTab = teoretical_y(s, 2);
        
        if(mErrors == null || massTab == null || 
                mErrors.length != massTab.length) { return peaks; }
        
        peaks = new double[2][mErrors.length];
        for(int i = 0; i < mErrors.length; i++) {
            peaks[0][i] = mErrors[mErrors.length - i - 1];
            peaks[1][i] = massTab[mErrors.length - i - 1];
        }
        
        return peaks;
    }
    
}
