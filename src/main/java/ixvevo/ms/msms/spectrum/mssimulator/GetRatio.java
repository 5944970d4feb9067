/*
 * Scores each cleavage site of a peptide with two ratios from a linear model. The weights live in
 * a static Read_Weca_Result shared by all instances, so initParameter must run before
 * getRatio_insite. Each ratio is the exponential of a sum of residue, C-terminal and prefix-mass
 * weights.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.InputStream;

public class GetRatio {

    String pep_string;
    static Read_Weca_Result wr;

    public GetRatio(String s) {
        pep_string = s;
        
    }

    public static void initParameter(String path) {
        try {
            wr = new Read_Weca_Result(path);}
        catch (Exception ex) {
            throw new IllegalStateException("Cannot read parameter file: " + path, ex);
        }
    }
    
    public static void initParameter(InputStream path) {
            wr = new Read_Weca_Result(path);
    }

    public double[] getRatio_insite(int site) {
        double[] ratio = new double[2];
        // Sites above 7 reuse the weights of block 7, so sites 7, 8 and 12 all read the same
        // tables. Element 0 comes from the Y tables and element 1 from the B tables.
        int new_ion_type = site>7?7:site;
        ratio[0] = get_ln_ratio(pep_string, site, wr.adjust_factor_YY[new_ion_type], wr.factors_AA_YY[new_ion_type], wr.factor_b_YY[new_ion_type], wr.factor_Nterm_YY[new_ion_type], wr.factor_K_Cterm_YY[new_ion_type], wr.factor_R_Cterm_YY[new_ion_type]);
        ratio[1] = get_ln_ratio(pep_string, site, wr.adjust_factor_BY[new_ion_type], wr.factors_AA_BY[new_ion_type], wr.factor_b_BY[new_ion_type], wr.factor_Nterm_BY[new_ion_type], wr.factor_K_Cterm_BY[new_ion_type], wr.factor_R_Cterm_BY[new_ion_type]);
        ratio[0] = Math.exp(ratio[0]);
        ratio[1] = Math.exp(ratio[1]);
        return ratio;
    }

    private double get_ln_ratio(String pep_string, int site, double[] adjust_factor, double[][] factor_AA, double factor_b, double factor_Nterm, double[] factor_K_Cterm, double[] factor_R_Cterm) {
        double ratio = factor_b;
        String pstr = pep_string;
        char[] pep = pep_string.toCharArray();
        int aa, pos;
        for (int i = 0; i < pep.length - 1; i++) {
            // Character.getNumericValue maps the letters 'A' to 'Z' onto 10 to 35, so each residue
            // letter picks one row of factor_AA.
            aa = Character.getNumericValue(pep[i]);
            // Positions are taken relative to the site and shifted by Paras.zero_pos. Anything
            // left of index 0 is clamped to column 0.
            pos = i - site + Paras.zero_pos;
            pos = pos<0?0:pos;
            ratio += factor_AA[aa][pos];
            // Once a K or R meets a zero weight the sum becomes NaN, and every later addition
            // keeps it NaN.
            if((pep[i]=='K'||pep[i]=='R')&& factor_AA[aa][pos]==0){
                ratio=Double.NaN;
            }
        }
        pos = pep.length - 1 - site + Paras.zero_pos;
        if (pep[pep_string.length() - 1] == 'R') {
            ratio += factor_R_Cterm[pos];
        }else if (pep[pep_string.length() - 1] == 'K') {
            ratio += factor_K_Cterm[pos];
        } else {
            ratio += factor_AA[Character.getNumericValue(pep[pep.length - 1])][pos];
        }
        // The N-terminal weight multiplies the 'b' mass of the first site characters of the stored
        // string.
        ratio += (factor_Nterm * CountIonvalue.getIonvalue(pstr.substring(0, site), 'b'));
        return ratio;
    }
    
    public static void main(String[] args){
        initParameter("c:/pa/weca.result");
        GetRatio gr=new GetRatio("PAAAKPAAASK");
    }
}
