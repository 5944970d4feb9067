/*
 * Strips '*' and '#' marks from a peptide string and records where each mark sat in the stripped
 * sequence. siteMap converts a stripped index back into an index of the marked string.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class PepString {
    
    private String pepStr;
    private String peptide;
    private ArrayList<Integer> site_list;
    
    public PepString (String pep) {
        this.pepStr = pep;
        
        pepFilt();
    }
    
    private void pepFilt() {
        this.peptide = new String();
        site_list = new ArrayList<Integer>();
        char[] tmp = pepStr.toCharArray();
        int pos = 0;
        for( char c : tmp ) {
            if( c == '*' || c == '#') {
               site_list.add(pos);
            } else {
                peptide += c;
                ++pos;
            }
        }
    }
    
    public String getPeptide() {
        return peptide;
    }
    
    public int siteMap(int i) {
        int site = i;
        if(site_list.size() > 0) {
            int ct = 0;
            for( int s : site_list) {
                // For "AC#DE", site_list is [2], so siteMap(2) returns 3 (pointing at 'D') while
                // siteMap(1) stays 1.
                if(s <= i) ++ct;
            }
            site += ct;
        }
        return site;
    }
    
}
