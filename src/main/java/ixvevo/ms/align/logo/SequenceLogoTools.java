package ixvevo.ms.align.logo;

import ixvevo.math.MathFun;

/**
 <p><b>Class for generating logos</b></p>
**/
public class SequenceLogoTools
{
    /**
     Encoding of amoniacids
    **/
    public static final int AMINOACIDS = 0;
    /**
     Encoding of nucleotides
    **/
    public static final int NUCLEOTIDES = 1;
    
    /**
     Information content algorithm based on entropy
     
     @see ixvevo.math.MathFun
    **/
    public static final int IC_ENTROPY = 0;
    /**
     Information content algorithm based on Kullback-Leiber distance
     
     @see ixvevo.math.MathFun
    **/
    public static final int IC_KL  = 1;
    
    /**
     No letter weighting
    **/
    public static final int WEIGHT_FREQ = 0;
    /**
     Letter weighting using relative frequencies
    **/
    public static final int WEIGHT_REL_FREQ = 1;
    /**
     Letter weighting using relative inverse logarithmic frequencies
    **/
    public static final int WEIGHT_REL_LOG_FREQ = 2;
    /**
     Letter weighting using relative inverse frequencies
    **/
    public static final int WEIGHT_REL_INV_FREQ = 3;

    /**
     Top and bottom margin in pixels
    **/    
    public static final int MARGIN_X = 35;
    /**
     Left and right margin in pixels
    **/  
    public static final int MARGIN_Y = 20;
    
    /**
     <p><b>Returns transformed logo data</b></p>
     <p>An array with the same size as the input array is created and the individual
        values E<sub>i,j</sub> will contain the relative sizes of letters depending on the
        selected weighting method. The last column of such an array is used to store 
        the information content of each position and could be used to calculated the relative
        heights of letter stacks in sequence logos.</p>
     
     @param freqs frequencies of letters at individual positions
     @param frequencies background frequences of letters  
     @param spectra  number of spectra over which the statistics was calculated
     @param alphabet alphabet type: <i>aminoacids</i> or <i>nucleotides</i> (they consists of slightly different
                     number of symbols)
     @param ic information content algorithm
              <ul>
                  <li><i>IC_ENTROPY</i> - entropy-based calculation of information content</li>
                  <li><i>IC_KL</i> - Kullback-Leiber distance-based calculation of information content. <i>NB: this method
                      does not respect the alphabet parameter</i></li> 
              </ul>
     @param weighting
              <ul>
                  <li><i>WEIGHT_FREQ</i> - no weighting</li>
                  <li><i>WEIGHT_REL_FREQ</i> - relative frequencies are used as weights</li>
                  <li><i>WEIGHT_REL_LOG_FREQ</i> - relative logarithmic frequencies are used as weights</li>
                  <li><i>WEIGHT_REL_INV_FREQ</i> - inverted relative frequencies are used as weights</li>
              </ul> 
    **/
    public static double[][] getLogoData(double[][] freqs, double[] frequencies, 
                                         int spectra, int alphabet, int ic, int weighting)
    {
        double[][] data = null;
        double max = -1;
        double[] insertion = null;
        double entropy = -1, entropyBG = -1, entropyCor = -1;
        double KLDistance = -1;
        
        // One row per position and one extra column. Index freqs[0].length holds that position's
        // information content, and the columns before it hold letter values. freqs needs at least
        // one row, and every row is read only as far as the width of row 0.
        data = new double[freqs.length][freqs[0].length+1];
        
        /* information content*/
        for (int i = 0; i < freqs.length; i++)
        {
            /* entropy based information content*/            
            if (ic == IC_ENTROPY)
            {
                entropy = MathFun.entropy(freqs[i]);
                // Small-sample correction (s - 1) / (2 ln2 · n), with s the alphabet size and n
                // the number of spectra. For amino acids and 10 spectra it is 19 / (2 · 0.693 ·
                // 10) ≈ 1.37.
                entropyCor = (double)((alphabet == AMINOACIDS ? 20 : 4) - 1) / (2d * Math.log(2d) * spectra);
         
                // The maximum is log2 of the alphabet size, 4.32 for 20 amino acids or 2 for 4
                // nucleotides. The observed entropy and its correction are subtracted from it.
                data[i][freqs[0].length] = ( MathFun.log2(alphabet == AMINOACIDS ? 20 : 4)) - (entropy + entropyCor);
            }
            /* Kullback-Leiber distance-based information content*/
            else
                data[i][freqs[0].length] = MathFun.kullbackLeiber(freqs[i], frequencies);            
        }
        
        // Raw frequencies are copied next to the information content, so WEIGHT_FREQ returns them
        // unchanged.
        for (int i = 0; i < freqs.length; i++)
            for (int j = 0; j < freqs[0].length; j++)
            data[i][j] = freqs[i][j];
        
        /* no weighting - returns absolute values*/
        if (weighting == WEIGHT_FREQ) return data;
        
        /* letter weighting*/
        for (int i = 0; i < freqs.length; i++)
        {
            // frequencies must have at least as many entries as a row of freqs. A zero background
            // gives that letter 0 instead of dividing by zero.
            for (int j = 0; j < freqs[0].length; j++)
                if (frequencies[j] != 0)
                {
                   // Ratio to background, e.g. 0.2 / 0.05 = 4, which becomes 2 under the log
                   // weighting. A zero ratio stays 0 rather than taking log2(0).
                   data[i][j] /= frequencies[j];
                   
                   /* weighting - log of relative frequencies*/
                   if (weighting == WEIGHT_REL_LOG_FREQ)  
                     data[i][j] = (data[i][j] == 0) ? 
                            0 
                          : MathFun.log2(data[i][j]);
                   else
                       
                   /* weighting - inverse of relative frequencies*/
                   if (weighting == WEIGHT_REL_INV_FREQ)
                        data[i][j] = (data[i][j] < 1) ? (-1 / data[i][j]) : data[i][j];
                }
                /* data[i][j] == 0 (frequencies[j] == 0)*/
                else data[i][j] = 0;
            // Dividing by the sum of absolute values makes the magnitudes add up to 1 while
            // keeping the sign of letters below background. For example 2, -1, 1 becomes 0.5,
            // -0.25, 0.25. The information content column is not changed.
            double sum = 0;
            for (int j = 0; j < freqs[0].length; j++)
                sum += Math.abs(data[i][j]);
                
            if (sum != 0)
                for (int j = 0; j < freqs[0].length; j++)
                    data[i][j] /= sum;  
        }  
        
         return data;         
    }
}
