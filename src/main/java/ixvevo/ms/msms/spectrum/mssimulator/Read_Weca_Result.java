/*
 * Parses a text file of model weights into fixed-size tables that GetRatio reads directly. The
 * file is a run of blocks, each opened by a "log_ratio =" line and tagged Y or B with a block
 * number. Each block fills two adjust values, an intercept, an N-terminal weight, then
 * residue-by-position weights up to the next header. Parse errors are printed, and the tables keep
 * whatever was read, with zeros elsewhere.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Read_Weca_Result {

    /**
     * Every table is indexed first by block number, so block numbers must stay below 10 for the
     * arrays sized 10.
     */
    double[][] adjust_factor_YY = new double[10][2];
    double[][] adjust_factor_BY = new double[10][2];
    /**
     * Residue weights are indexed by block, letter value and position. Letter values come from
     * Character.getNumericValue (10 to 35 for 'A' to 'Z'), and positions must stay below 200.
     */
    double[][][] factors_AA_YY = new double[20][100][200];
    double[][][] factors_AA_BY = new double[20][100][200];
    double[][] factor_K_Cterm_YY = new double[20][200];
    double[][] factor_R_Cterm_YY = new double[20][200];
    double[][] factor_K_Cterm_BY = new double[20][200];
    double[][] factor_R_Cterm_BY = new double[20][200];
    double[] factor_b_YY = new double[10];
    double[] factor_Nterm_YY = new double[10];
    double[] factor_b_BY = new double[10];
    double[] factor_Nterm_BY = new double[10];
    
    Read_Weca_Result(String weca_result) throws FileNotFoundException {
        this(new FileInputStream(weca_result));
            
    }
    Read_Weca_Result(InputStream weca_result) {


        String line = "";
        int col_k, pos;
        double a, b, value;
        try (InputStream in = weca_result) {

            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            line = bf.readLine();
            // every block starts with a "log_ratio =" header line
            while (line!=null && line.contains("log_ratio =")) {
                // The two lines after the header become the block's adjust values a and b.
                a=Double.parseDouble(bf.readLine());

                b=Double.parseDouble(bf.readLine());

                line=bf.readLine();
                // trim_ leaves a space after every word, so the tag must sit right before '='.
                // "Y=3" yields tag "Y" and block 3, whereas "Y = 3" yields "Y " and matches
                // neither branch.
                line = trim_(line);
                String[] linechar = line.split("=");
                col_k = Integer.parseInt(linechar[1].trim());
                if (linechar[0].equals("Y")){
                    
                    adjust_factor_YY[col_k][0]=a;
                    adjust_factor_YY[col_k][1]=b;

                    line=bf.readLine();
                    factor_b_YY[col_k] = Double.parseDouble(trim_(line)); //factor_b_YY

                    line = bf.readLine(); // factor_Nterm_YY
                    String[] fields = line.trim().split(" ");
                    factor_Nterm_YY[col_k] = Double.parseDouble(fields[0]);

                    line = bf.readLine();
                    // Weight lines run until a line that equals "log_ratio =" exactly, and the
                    // outer loop then treats that line as the next header. Each weight line holds
                    // the value, an ignored field, then name_position.
                    while (line!=null && !line.equals("log_ratio =")) {
                        line = trim_(line);
                        fields = line.split(" ");
                        value = Double.parseDouble(fields[0]);
                        fields = fields[2].split("_");
                        pos = Integer.parseInt(fields[1]);
                        char c=fields[0].charAt(0);
                        // 'J' and 'Z' entries fill every position from pos to the end, so a later
                        // entry with a higher pos overrides only the tail. J_5 = 0.3 followed by
                        // J_8 = 0.6 leaves 0.3 at positions 5 to 7 and 0.6 from 8 on.
                        if ( c=='J'){   // K_Cterm
                            for(int j=pos;j<factor_K_Cterm_YY[col_k].length;j++)
                                factor_K_Cterm_YY[col_k][j] = value;
                        } else if (c=='Z') { // R_Cterm
                            for(int j=pos;j<factor_R_Cterm_YY[col_k].length;j++)
                                factor_R_Cterm_YY[col_k][j] = value;
                        } else{
                            int i=Character.getNumericValue(c);
                            factors_AA_YY[col_k][i][pos] = value;
                        }
                        line = bf.readLine();
                    }


                }

                // The B branch mirrors the Y branch but writes the BY tables.
                if (linechar[0].equals("B")){
                    adjust_factor_BY[col_k][0]=a;
                    adjust_factor_BY[col_k][1]=b;
                    line=bf.readLine();
                    factor_b_BY[col_k] = Double.parseDouble(trim_(line)); //factor_b_BY

                    line = bf.readLine(); // factor_Nterm_BY
                    String[] fields = line.trim().split(" ");
                    factor_Nterm_BY[col_k] = Double.parseDouble(fields[0]);

                    line = bf.readLine();

                    while (line!=null && !line.equals("log_ratio =")) {

                        line = trim_(line);
                        fields = line.split(" ");
                        value = Double.parseDouble(fields[0]);
                        fields = fields[2].split("_");
                        char c=fields[0].charAt(0);
                        pos = Integer.parseInt(fields[1]);
                        
                        if ( c=='J') {   // K_Cterm
                            for(int j=pos;j<factor_K_Cterm_BY[col_k].length;j++)
                                factor_K_Cterm_BY[col_k][j] = value;
                        } else if (c=='Z') { // R_Cterm
                            for(int j=pos;j<factor_R_Cterm_BY[col_k].length;j++)
                                factor_R_Cterm_BY[col_k][j] = value;
                        } else{
                            int i=Character.getNumericValue(c);
                            factors_AA_BY[col_k][i][pos] = value;
                        }
                        line = bf.readLine();
                    }
                }
                
            }
            
            bf.close();

        } catch (Exception e) {
            System.out.println("Sorry, the type of file  isn't correct");
            e.printStackTrace();
        }

        for(int i = 4; i < Math.min(5,factors_AA_YY.length); ++i) {
            for(int j = 1; j < factors_AA_YY[0].length; ++j) {
                for(int k = 0; k < factors_AA_YY[0][0].length; ++k) {
                }
            }
        }

    }

    /**
     * Collapses runs of spaces and appends one space after each word, so "  1.5   x " becomes "1.5
     * x ". Double.parseDouble accepts that trailing space, but integer fields are trimmed again
     * before parsing.
     */
    String trim_(String str) {
        String result,au=str.trim();
        StringBuffer sb=new StringBuffer();
        String[] linechar=au.split(" ");
        for(int i=0;i<linechar.length;i++)
            if (!linechar[i].equals("")) sb.append(linechar[i]+" ");
        result=sb.toString();
        return result;
    }
    
}
