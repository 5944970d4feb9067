package ixvevo.ms.rt;

import fastnn.DataNormalizer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Will do normalization of amino acid sequences.
 */
public final class RTSequenceNormalizer implements DataNormalizer {
 
    /**
     * Row 0 holds the per-feature minimum and row 1 the maximum. Columns 0-19 are amino acid
     * counts in the order used by analyseSequence, and column 20 is sequence length. The array
     * stays null until coefficients are counted or set.
     */
    double[][] aminsNormCoeffs;
    
    /**
     * Creates new RTSequenceNormalizer object 
     */
    public RTSequenceNormalizer() {
    }

    /**
     * Will calculate all the parameters needed to allow one to perform normalization.
     * Used mainly in cases when the big and yet unnormalized data-set is given and
     * some normalization coefficients need to be established.
     * @param dataSet DataSet to be normalized.
     */
    public void countNormalizationCoefficients(Object[] dataSet) {
        
        // The array must really be a String[]; an Object[] that only holds strings throws
        // ClassCastException. An empty data set throws at index 0.
        aminsNormCoeffs = new double[2][21];
        String[] tmpDataSet = (String[])dataSet;
        // Min for each AS
        // Max for each AS
        int[] temp;
                
        // Min and max are seeded from the first sequence, not zero, so a residue present in every
        // sequence gets a true non-zero minimum.
        temp = analyseSequence(tmpDataSet[0]);
        for(int i=0; i<20; i++){
             aminsNormCoeffs[0][i] = temp[i];
             aminsNormCoeffs[1][i] = temp[i];             
        }    
        aminsNormCoeffs[0][20] = tmpDataSet[0].length();
        aminsNormCoeffs[1][20] = tmpDataSet[0].length();
              
        for(int i=1; i<tmpDataSet.length; i++){
             temp = analyseSequence(tmpDataSet[i]);                          
             for(int j=0; j<20; j++){
                 if(aminsNormCoeffs[0][j] > temp[j]) aminsNormCoeffs[0][j] = temp[j];
                 if(aminsNormCoeffs[1][j] < temp[j]) aminsNormCoeffs[1][j] = temp[j];
             }
             if(aminsNormCoeffs[0][20] > tmpDataSet[i].length()) aminsNormCoeffs[0][20] = tmpDataSet[i].length();
             if(aminsNormCoeffs[1][20] < tmpDataSet[i].length()) aminsNormCoeffs[1][20] = tmpDataSet[i].length();
        }
    }
    
    /**
     * Returns normalization coefficients used for data normalization
     * @return Normalization coefficients
     */
    public double[][] getNormalizationCoefficients () {
        // Returns the live array, not a copy, so edits by the caller change later normalization.
        return aminsNormCoeffs;
    }
     
    /**
     * Will make a normalization of one data point, described as a string - sequence 
     * of amino acids. The normalization coefficients should be 
     * already established and stored with this object of the class, or set explicitly 
     * by the user.
     * @param inputSeq Data-point to be normalized
     * @return 24 values: 20 normalized amino acid counts, normalized length and 3 N-terminal values
     */
    @Override
    public double[] makeNormalization (Object inputSeq) {
        
        // Sequences need at least 3 characters, because NEndAnalysis reads the first three.
        String data = (String)inputSeq;
        
        int[] counts = analyseSequence(data);
        double result[] = new double[21];
        for(int i=0; i<20; i++){
            // When min equals max the feature is set to 0, avoiding a 0/0 that would give NaN.
            if (aminsNormCoeffs[1][i] == aminsNormCoeffs[0][i]) result[i] = 0;
            else result[i] = (counts[i]-aminsNormCoeffs[0][i])/(aminsNormCoeffs[1][i]-aminsNormCoeffs[0][i])*0.9;
        }
        // Length maps to 0.1..1.0, unlike the counts. Example: min 7, max 25, length 16 gives
        // 9/18*0.9+0.1 = 0.55.
        if (aminsNormCoeffs[1][20] == aminsNormCoeffs[0][20]) result[20] = 0.1;
        else result[20] = (data.length()-aminsNormCoeffs[0][20])/(aminsNormCoeffs[1][20]-aminsNormCoeffs[0][20])*0.9+0.1;
        
        double[] arr = NEndAnalysis(data);
        // Layout is 0-19 counts, 20 length, 21-23 the first three residues, which fixes the input
        // size at 24.
        double[] finres = new double[24];
        for(int i=0; i<21; i++){
            finres[i] = result[i];
        }
        finres[21] = arr[0];
        finres[22] = arr[1];
        finres[23] = arr[2];
        
        return finres;
    }
    
    /**
     * Gives one 24-value row per sequence, in input order; needs a real String[].
     */
    public double [][] makeNormalization (Object[] dataSet) {
        String[] dsCopy = (String[])dataSet;
        double[][] normData = new double[dsCopy.length][];
        for(int i=0; i<dsCopy.length; i++){
            normData[i] = makeNormalization(dsCopy[i]);
        }
        
        return normData;
    }
    
    public double [] makeNormalizationInPlace (double [] data) {
        return null;
    }
    
    public double [][] makeNormalizationInPlace (double [][] dataSet) {
        return null;
    }
        
    public double [] restoreData (double [] data) {
        return null;
    }
    
    public double [][] restoreData (double [][] dataSet) {
        return null;
    }
    
    public double [] restoreDataInPlace (double [] data) {
        return null;
    }
    
    public double [][] restoreDataInPlace (double [][] dataSet) {
        return null;
    }
    
         
    /**
     * Will set normalization coefficients.
     * Used to set previously stored normalization coefficients.
     * Coeffs should have all coefficients necessary.
     * @param coeffs All the normalization necessary to normalize the data.
     */
    @Override
    public void setNormalizationCoefficients (double[][] coeffs) {
        // Every row is sized from coeffs[0]; all rows must be equally long. Normalization later
        // needs 2 rows of at least 21 values. Values are copied, so later edits to coeffs have no
        // effect here.
        aminsNormCoeffs = new double[coeffs.length][coeffs[0].length];
        for(int i=0; i<coeffs.length; i++){
            for(int j=0; j<coeffs[i].length; j++){
                aminsNormCoeffs[i][j] = coeffs[i][j];
            }
        }        
    }
    
    /**
     * Stores normalization coefficients to the specified text file
     * @param fileName File, where to store normalization coefficients
     * @throws IOException if some I/O error occurs during file writing
     */
    public void saveNormCoeffs (String fileName) throws IOException{
        File tmpFile = new File(fileName);
        // FileWriter truncates an existing file anyway. Each row is written on its own line as
        // space-separated numbers with a trailing space.
        tmpFile.createNewFile();
        FileWriter outStream = new FileWriter(tmpFile);
        
        for(int i=0; i<aminsNormCoeffs.length; i++){
            for(int j=0; j<aminsNormCoeffs[i].length; j++){
                outStream.write(aminsNormCoeffs[i][j]+" ");
            }
            outStream.write("\n");
        }
        outStream.close();
    }
 
    /**
     * Returns counts of 20 amino acids for the given sequence
     * @param sequence Input sequence
     * @return 20 values representing counts of 20 amino acids
     */     
    private int[] analyseSequence(String sequence) {
        // Only the 20 uppercase one-letter codes are counted; other characters are skipped but
        // still add to the length feature.
        int[] counts = new int[20];
        for(int i=0; i<sequence.length(); i++){
            switch(sequence.charAt(i)){
                case 'A' : counts[0]++;
                    break;
                case 'R' : counts[1]++;
                    break;
                case 'N' : counts[2]++;
                    break;
                case 'D' : counts[3]++;
                    break;
                case 'C' : counts[4]++;
                    break;
                case 'Q' : counts[5]++;
                    break;
                case 'E' : counts[6]++;
                    break;
                case 'G' : counts[7]++;
                    break;
                case 'H' : counts[8]++;
                    break;
                case 'I' : counts[9]++;
                    break;
                case 'L' : counts[10]++;
                    break;
                case 'K' : counts[11]++;
                    break;
                case 'M' : counts[12]++;
                    break;
                case 'F' : counts[13]++;
                    break;
                case 'P' : counts[14]++;
                    break;
                case 'S' : counts[15]++;
                    break;
                case 'T' : counts[16]++;
                    break;
                case 'W' : counts[17]++;
                    break;
                case 'Y' : counts[18]++;
                    break;
                case 'V' : counts[19]++;
                    break;
            }
                            
        }
                        
        return counts;
    }
    
    /**
    * Returns values for the 3 N-terminal amino acids of the given sequence
    * @param s Input sequence
    * @return 3 values, one for each of the three first amino acids
    */     
    private double[] NEndAnalysis(String s) {
        // The same score table is repeated for all three positions and must be kept identical. A
        // character outside the 20 codes leaves its position at 0.0.
        double[] temp = new double[3];
        
        // Throws StringIndexOutOfBoundsException for sequences shorter than 3.
        switch(s.charAt(0)){
            case 'A' : temp[0] = 0.650;
                break;
            case 'R' : temp[0] = 0.050;
                break;
            case 'N' : temp[0] = 0.250;
                break;
            case 'D' : temp[0] = 0.100;
                break;
            case 'C' : temp[0] = 0.750;
                break;
            case 'Q' : temp[0] = 0.300;
                break;
            case 'E' : temp[0] = 0.200;
                break;
            case 'G' : temp[0] = 0.550;
                break;
            case 'H' : temp[0] = 0.350;
                break;
            case 'I' : temp[0] = 0.900;
                break;
            case 'L' : temp[0] = 0.850;
                break;
            case 'K' : temp[0] = 0.150;
                break;
            case 'M' : temp[0] = 0.950;
                break;
            case 'F' : temp[0] = 1.000;
                break;
            case 'P' : temp[0] = 0.450;
                break;
            case 'S' : temp[0] = 0.500;
                break;
            case 'T' : temp[0] = 0.600;
                break;
            case 'W' : temp[0] = 0.700;
                break;
            case 'Y' : temp[0] = 0.400;
                break;
            case 'V' : temp[0] = 0.800;
                break;
        }
        
        switch(s.charAt(1)){
            case 'A' : temp[1] = 0.650;
                break;
            case 'R' : temp[1] = 0.050;
                break;
            case 'N' : temp[1] = 0.250;
                break;
            case 'D' : temp[1] = 0.100;
                break;
            case 'C' : temp[1] = 0.750;
                break;
            case 'Q' : temp[1] = 0.300;
                break;
            case 'E' : temp[1] = 0.200;
                break;
            case 'G' : temp[1] = 0.550;
                break;
            case 'H' : temp[1] = 0.350;
                break;
            case 'I' : temp[1] = 0.900;
                break;
            case 'L' : temp[1] = 0.850;
                break;
            case 'K' : temp[1] = 0.150;
                break;
            case 'M' : temp[1] = 0.950;
                break;
            case 'F' : temp[1] = 1.000;
                break;
            case 'P' : temp[1] = 0.450;
                break;
            case 'S' : temp[1] = 0.500;
                break;
            case 'T' : temp[1] = 0.600;
                break;
            case 'W' : temp[1] = 0.700;
                break;
            case 'Y' : temp[1] = 0.400;
                break;
            case 'V' : temp[1] = 0.800;
                break;        
        }
         
        switch(s.charAt(2)){
            case 'A' : temp[2] = 0.650;
                break;
            case 'R' : temp[2] = 0.050;
                break;
            case 'N' : temp[2] = 0.250;
                break;
            case 'D' : temp[2] = 0.100;
                break;
            case 'C' : temp[2] = 0.750;
                break;
            case 'Q' : temp[2] = 0.300;
                break;
            case 'E' : temp[2] = 0.200;
                break;
            case 'G' : temp[2] = 0.550;
                break;
            case 'H' : temp[2] = 0.350;
                break;
            case 'I' : temp[2] = 0.900;
                break;
            case 'L' : temp[2] = 0.850;
                break;
            case 'K' : temp[2] = 0.150;
                break;
            case 'M' : temp[2] = 0.950;
                break;
            case 'F' : temp[2] = 1.000;
                break;
            case 'P' : temp[2] = 0.450;
                break;
            case 'S' : temp[2] = 0.500;
                break;
            case 'T' : temp[2] = 0.600;
                break;
            case 'W' : temp[2] = 0.700;
                break;
            case 'Y' : temp[2] = 0.400;
                break;
            case 'V' : temp[2] = 0.800;
                break;
        }
               
        return temp;
    }

}
