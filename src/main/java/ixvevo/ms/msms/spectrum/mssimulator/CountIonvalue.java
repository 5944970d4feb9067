/*
 * Sums a fixed mass for each character of a peptide string, then adds a terminal offset chosen by
 * the flag. PeakGenerate uses flag 'y' for suffix fragments, ConstructSP uses 'p' for the
 * precursor, and GetRatio uses 'b' for prefixes.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class CountIonvalue {

    public static double getIonvalue(String sequence_with_pti, char flag) {
        double residuemas = 0;
        double peptidemas = 0;
        ArrayList<Character> PTM_list = new ArrayList<Character>();
        PTM_list.clear();
        char amino;
        // Each character, marks included, is looked at once. An empty string gives just the flag's
        // offset, or 0 for an unknown flag.
        for (int i = 0; i < sequence_with_pti.length(); i++) {
            amino = sequence_with_pti.charAt(i);

            switch (amino)// leucine and isoleucine are indistinguishable to a mass spectrometer
            {
                case 'G':
                    residuemas = 57.0214637;
                    break;
                case 'A':
                    residuemas = 71.0371138;
                    break;
                case 'S':
                    residuemas = 87.0320284;
                    break;
                case 'P':
                    residuemas = 97.0527639;
                    break;
                case 'V':
                    residuemas = 99.0684139;
                    break;
                case 'T':
                    residuemas = 101.0476785;
                    break;
                case 'C':
                    residuemas = 160.0306482;
                    break;
                case 'L':
                    residuemas = 113.084064;
                    break;
                case 'I':
                    residuemas = 113.084064;
                    break;
                case 'N':
                    residuemas = 114.0429274;
                    break;
                case 'D':
                    residuemas = 115.026943;
                    break;
                case 'Q':
                    residuemas = 128.0585775;
                    break;
                case 'K':
                    residuemas = 128.094963;
                    break;
                case 'E':
                    residuemas = 129.0425931;
                    break;
                case 'M':
                    residuemas = 131.0404846;
                    break;
                case 'H':
                    residuemas = 137.0589119;
                    break;
                case 'F':
                    residuemas = 147.0684139;
                    break;
                case 'R':
                    residuemas = 156.101111;
                    break;
                case 'Y':
                    residuemas = 163.0633285;
                    break;
                case 'W':
                    residuemas = 186.079313;
                    break;

                case '#':
                    residuemas = 57.02146;
                    break;
                case '*':
                    residuemas = 15.9949;
                    break;
                case ']':
                    residuemas = 42.037;
                    break;
                // An unknown character is only reported and adds no mass.
                default:
                    residuemas = 0;
                    System.out.println(amino + "\tfound no match to animo!\n");
                    break;
            }
            peptidemas += residuemas;

        }
        // Flag 'b' adds 1.007276: for "GA" the sum 57.0214637 + 71.0371138 becomes 129.0658535.
        if (flag == 'b') {
            peptidemas += 1.007276;
        }
        if (flag == 'y') {
            // Flags 'y' and 'p' add the same 19.0178407 in total, so "GA" gives 147.0764182 with
            // either flag.
            peptidemas = peptidemas + 1.007276 + 17.0027397 + 1.007825;

        }
        if (flag == 'p') {
            peptidemas = peptidemas + 1.007276 + 17.0027397 + 1.007825;
        }
        return peptidemas;
    }
}
