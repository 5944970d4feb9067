/*
 * Scores the quality of one MS/MS spectrum with a trained neural network and turns a target
 * sensitivity into a quality threshold. The constructor loads three classpath resources that share
 * one base name: the network (.net), the normalization coefficients (.norm) and a sensitivity
 * table (.se). Only then does it pick the threshold, because setSeThreshold reads that table.
 * getQuality builds a feature vector from peak intensities, peak m/z values and the precursor
 * value through getParameters and its Get* helpers, normalizes it and returns the network's first
 * output. Static helpers convert between weight-file base names and display names and list the
 * .net resources on the classpath.
 */
package ixvevo.ms.msms.spectrum.quality;

import fastnn.DataGaussNormalizer;
import fastnn.MLPConfig;
import fastnn.MLPNetwork;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;

public class MsMsSpectrumQuality
{
    /**
     * Classpath prefix shared by loadNetwork, the MathIO loads and list(); it ends with a slash
     * because base names and extensions are appended to it directly.
     */
    public static final String WEIGHTS_HOME="ixvevo/ms/msms/spectrum/quality/weights/";
    
    /**
     * Base names of weight sets, without extension. getFullName turns "qtof.itraq.20.15" into
     * "Q-TOF iTRAQ (ANN 20:15:1)".
     */
    public static final String DEFAULT_FTICR_WEIGHTS="fticr.20.10";
    public static final String DEFAULT_QTOF_WEIGHTS="qtof.itraq.20.15";
    public static final String DEFAULT_ORBITRAP_WEIGHTS="orbitrap.itraq.20.15";
    public static final String DEFAULT_WEIGHTS="orbitrap.itraq.20.15";
    public static final double DEFAULT_SE_THRESHOLD=0.999;
    
    /**
     * Twenty mass differences that GetParyOddaloneMasyAmino tests each peak pair against. The
     * value 113.0841 appears twice, so a pair matching it adds its weight twice and is recorded as
     * an edge twice.
     */
    private final double[] AMINOACID_MASS = new double[]{71.0371,160.0306,115.0269,129.0426,147.0684,57.0215,113.0841,113.0841,131.0405,114.0429,97.0528,128.0586,87.0320,101.0477,99.0684,186.0793,163.0633,128.0950,137.0589,156.1011};
    /**
     * GetParyOddalone_CO_H20_NH3 uses index 2 (28, the largest entry) plus 1 as its search window,
     * so the largest value must stay last.
     */
    private final double[] LOST_MASS = new double[]{17,18,28}; // NH3 H2O CO
    
    private String mName="";
    /**
     * Loaded from the .se resource. Column 0 is a quality threshold, column 1 the sensitivity and
     * column 2 is read by getROC. A one-row table is handled as a special case by setSeThreshold
     * and getROC.
     */
    private double[][] mSensitivity=null; // table sensitivity vs. threshold of quality
    private double mSensitivityThreshold=DEFAULT_SE_THRESHOLD; // if threshold of quality is determined based on sensitivity, it is set here
    /**
     * Starts at 0.0, but every constructor ends by calling setSeThreshold, which overwrites it.
     * getThreshold returns it.
     */
    private double mThreshold=0.0;  // threshold of quality
    
    /**
     * Both are filled by the constructor and used together by getQuality: the normalizer scales
     * the features and the network scores them.
     */
    private MLPNetwork mNet=null;
    private DataGaussNormalizer mNormalizer=null;
    
    
    /**
     * The loads must run before setSeThreshold, because it dereferences mSensitivity. If any
     * resource cannot be loaded, an MScanException is thrown and no instance is created.
     */
    public MsMsSpectrumQuality(String name, double seThreshold) throws MScanException
    {
        mName=name;
        loadNetwork();
        loadNormCoeffs();
        loadSensitivity();
        setSeThreshold(seThreshold);
    }

    public MsMsSpectrumQuality() throws MScanException
    {
        // Uses the orbitrap iTRAQ weights and a sensitivity target of 0.999.
        this(DEFAULT_WEIGHTS, DEFAULT_SE_THRESHOLD);
    }
    
    public MsMsSpectrumQuality(String name) throws MScanException
    {
        this(name, DEFAULT_SE_THRESHOLD);
    }

    public String getName()
    {
        return mName;
    }
    
    public double getThreshold()
    {
        return mThreshold;
    }
    
    /**
     * With a one-row table the argument is ignored: 0.95 is stored and that row's threshold is
     * used. Otherwise a target outside [0,1] falls back to 0.95.
     */
    public void setSeThreshold(double seThreshold)
    {
        int cnt=0;
        
        if (mSensitivity.length==1)
        {
            mSensitivityThreshold=0.95;
            mThreshold=mSensitivity[0][0];
        }
        else
        {
            mSensitivityThreshold=(seThreshold<0 || seThreshold>1)?0.95:seThreshold;
            // Finds the first row whose sensitivity (column 1) is at or below the target. This
            // assumes the table is ordered with sensitivity falling as the quality threshold
            // (column 0) rises. If no row qualifies, the search stops at the last row.
            for (cnt=0; cnt<mSensitivity.length-1; cnt++)
            {
                if (mSensitivity[cnt][1]<=mSensitivityThreshold)
                {
                    break;
                }
            }

            // The first row already at or below the target, an exact match, or a last row still
            // above the target takes that row's threshold directly. The exact-match case also
            // keeps the interpolation below from dividing by zero.
            if (cnt==0 || mSensitivity[cnt][1]>=mSensitivityThreshold)
            {
                mThreshold=mSensitivity[cnt][0];
            }
            else
            {
                // interpolation between neighbouring rows of the sensitivity table
                mThreshold=
                        (
                            (mSensitivity[cnt-1][0]/(mSensitivity[cnt-1][1]-mSensitivityThreshold))+
                            (mSensitivity[cnt][0]/(mSensitivityThreshold-mSensitivity[cnt][1]))
                        )/
                        (
                            (1.0/(mSensitivity[cnt-1][1]-mSensitivityThreshold))+
                            (1.0/(mSensitivityThreshold-mSensitivity[cnt][1]))
                        );
            }
        }
    }
    
    public double getSeThreshold()
    {
        return mSensitivityThreshold;
    }

    /**
     * Reads only the first two lines of <name>.net and builds the network from them. If the
     * resource is missing, the Scanner constructor throws. Every exception, that one included, is
     * rethrown as MScanException with the original message.
     */
    private void loadNetwork() throws MScanException
    {
        Scanner input=null;
        
        try
        {
            input=new Scanner(MsMsSpectrumQuality.class.getClassLoader().getResourceAsStream(WEIGHTS_HOME+mName+".net"));
            String line1=input.nextLine();
            String line2=input.nextLine();
            MLPConfig config=new MLPConfig(line1, line2);
            mNet=new MLPNetwork(config);
        }
        catch (Exception e)
        {
            throw new MScanException("Error while loading network: "+e.getMessage());
        }
        finally
        {
            // input is still null if the Scanner constructor threw, so the close is guarded.
            if (input!=null)
            {
                input.close();
            }
        }
    }
    
    /**
     * The coefficient matrix comes from <name>.norm in WEIGHTS_HOME. Only MIOException is
     * converted to MScanException.
     */
    private void loadNormCoeffs() throws MScanException
    {
        mNormalizer=new DataGaussNormalizer();
        try
        {
            mNormalizer.setNormalizationCoefficients(MathIO.loadData(mName+".norm", WEIGHTS_HOME));
        }
        catch (MIOException e)
        {
            throw new MScanException("Error while loading normalization coefficients: "+e.getMessage());
        }
    }
    
    /**
     * This table drives both setSeThreshold and getROC.
     */
    private void loadSensitivity() throws MScanException
    {
        try
        {
            mSensitivity=MathIO.loadData(mName+".se", WEIGHTS_HOME);
        }
        catch (MIOException e)
        {
            throw new MScanException("Error while loading specifity table: "+e.getMessage());
        }
    }

    /**
     * Computes the features, normalizes them and returns element 0 of the network output. A
     * one-element feature array is the length-mismatch marker from getParameters and yields NaN
     * without touching the network.
     */
    public final double getQuality(double[] intensity, double[] mz, double pe)
    {
        double[] parameters=null, normPar=null;
        double ret=Double.NaN;
       
        parameters=getParameters(intensity, mz, pe);
        if (parameters.length==1)
        {
            return Double.NaN;
        }
        
        normPar=mNormalizer.makeNormalization(parameters);
        ret=mNet.countOutput(normPar)[0];
        
        return ret;
    }
    
    /**
     * Widens each float intensity to double and delegates, so both overloads score identically.
     */
    public final double getQuality(float[] intensity, double[] mz, double pe)
    {
        double[] dIntensity=null;
        
        if (intensity!=null)
        {
            dIntensity=new double[intensity.length];
            for (int cnt=0; cnt<intensity.length; cnt++)
            {
                dIntensity[cnt]=(double)intensity[cnt];
            }
        }
        
        return getQuality(dIntensity, mz, pe);
    }
    
    /**
     * Builds exactly 19 values in a fixed order: 1 local density, 1 fraction, 1 gap ratio, 1
     * density, mean, variance, 2 amino-pair values, 1 neutral-loss value, 1 pair score, sum, peak
     * count, 2 m/z gap statistics, 2 logs, 2 range widths and 1 ratio. The normalizer and the
     * network read inputs by position, so any change to this order or count changes what they see.
     */
    public final double[] getParameters(double[] intensity, double[] mz, double pe)
    {
        double[] ret=null;
        Vector<Double> params=new Vector<Double>();
        
        // Returns a zeroed one-element array, which getQuality recognizes as failure.
        if (intensity.length!=mz.length)
        {
            return new double[1];
        }
        
        int count=intensity.length;
        double[] normalized=new double[count];
        double maxIntensity=MathFun.max(intensity);
        double minMZ=MathFun.min(mz);
        double maxMZ=MathFun.max(mz);
        
        // Obliczanie parametrów wejściowych
        // normowanie A
        for (int i=0;i<count;i++)
        {
            // Scales every intensity so that the strongest peak becomes 1.0.
            normalized[i]=intensity[i]/maxIntensity;
        }
        
        // lokalna gęstość A
        int[] leftRangeMasterOpt={50};
        double lGestoscMet;
        
        for (int iter=0;iter<leftRangeMasterOpt.length;iter++)
        {
            lGestoscMet=GetLokalGestosc(mz, leftRangeMasterOpt[iter]);
            params.add(new Double(lGestoscMet));
        }
      
        // % wysokich intensywnosci  A
        double[] frakcje=GetFrakcje(normalized);
        for (int i=0;i<frakcje.length;i++)
        {
            params.add(new Double(frakcje[i]));
        }
        
        // ile discarded A
        //najmniejsza roznica od wartosci najwyzszej
        double minInt=maxIntensity;
        // Finds the distance from the maximum to the nearest different intensity. Example:
        // intensities 10, 8 and 3 give minInt 2 and the feature 0.2. If every intensity equals the
        // maximum, minInt stays at maxIntensity and the feature is 1.
        for (int i=0;i<count;i++)
        {
            //pomijanie intensywnosci maksymalnej
            if (intensity[i]!=maxIntensity)
            {
                if (((maxIntensity-intensity[i])<minInt))
                {
                    minInt=maxIntensity-intensity[i];
                }
            }
        }
        
        params.add(new Double(minInt/maxIntensity));
        
        
        // gestosc (gestosc a gestosc lokalna) A
        double masaPrekursora=count/(maxMZ-minMZ);
        params.add(new Double(masaPrekursora));
        
        // srednia A
        double srednia=MathFun.mean(normalized);
        params.add(new Double(srednia));
        
        // wariancja A
        double wariancja=MathFun.var(normalized, true);
        params.add(new Double(wariancja));
        
        // Paryrozne od mas aminokwasow
        double[] paryodlglMasyAmin=GetParyOddaloneMasyAmino(intensity,mz,pe);
        for (int i=0;i<paryodlglMasyAmin.length;i++)
        {
            params.add(new Double(paryodlglMasyAmin[i]));
        }
        
        // Paryrozne od CO,H20,NH3
        double paryodlCO_H20_NH3=GetParyOddalone_CO_H20_NH3(intensity,mz);
        params.add(new Double(paryodlCO_H20_NH3));
        
        // parametr y, b scores
        double parowy=GetPary_Y_B(intensity,mz,pe);
        params.add(new Double(parowy));
        
        // sumaryczna wysokosc intensywnosci
        double sumIntensity=MathFun.sum(normalized);
        params.add(new Double(sumIntensity));
        
        // ilosc mas
        params.add(new Double(count));
        
        //  delty mz
        double[] deltyMZ=GetDeltasMz(mz);
        for (int i=0;i<deltyMZ.length;i++)
        {
            params.add(new Double(deltyMZ[i]));
        }
        
        // The log1p-style transform compresses the precursor value. Example: pe 999 gives ln 1000
        // ≈ 6.91.
        params.add(new Double(Math.log(pe+1)));
        
        // On normalized data this counts peaks at or above 10% of the strongest peak.
        double liczbaIntSign=GetNumberSignificant(normalized);
        params.add(new Double(Math.log(liczbaIntSign+1)));     
        
        // najmniejszy przedzial od mz zawierajacy intensity * wspol
        double[] param=new double[]{0.95,0.5};
        for (int i=0;i<param.length;i++)
        {
            double ret1=GetSmallestMzRange(intensity,mz,param[i]);
            params.add(new Double(ret1));
        }
        
        // Example: pary 0.3 and paryMod 0.9 give 0.3/1.2 = 0.25. If either value is 0, the feature
        // stays 0.
        double pary=GetPary_Y_B(intensity,mz,pe);
        double paryMod=GetPary_Y_B_modif(intensity,mz,pe);
        double paryIloraz=0;
        if ((pary>0)&&(paryMod>0))
        {
            paryIloraz=pary/(paryMod+pary);
        }
        params.add(new Double(paryIloraz));
        
        ret=new double[params.size()];
        for (int i=0;i<params.size();i++)
        {
            ret[i]=params.get(i).doubleValue();
        }
        
        return ret;
    }
    
    
    /**
     * Returns the smallest m/z width between a left and a right sorted index whose summed
     * intensity (right index excluded, per sum) drops to wspol times the total. A single peak or
     * none returns 0.
     */
    public final double GetSmallestMzRange(double[] intensity, double[] mz, double wspol)
    {
        double result=0.0;
        
        int count=intensity.length;
        if (count<=1)
        {
            return result;
        }

        int leftIndex=0,rightIndex=count-1;
        double sumIntensity=MathFun.sum(intensity);
        double frag=sumIntensity*wspol;
        
        int[] indexMZ=new int[count];
        double[] sortedMZ=new double[count];
        double[] sortedIntensity=new double[count];
        
        for (int i=0;i<count;i++)
        {
            sortedMZ[i]=mz[i]; indexMZ[i]=i;
        }
        //sortowanie mz
        IndexedHSort.sort(sortedMZ,indexMZ,1,1);
        // odpowiadajace intensities
        for (int i=0;i<count;i++)
        {
            sortedIntensity[i]=intensity[indexMZ[i]];
        }

        // tutaj wszystkie piki
        while (sumIntensity>frag)
        {
            leftIndex++;
            sumIntensity=sum(sortedIntensity,leftIndex,rightIndex);
        }
        
        // tutaj najmniejszy przedzial - najpierw explore prawej strony
        result=sortedMZ[rightIndex]-sortedMZ[leftIndex];
        // Second pass: the left edge steps back one index at a time, and the right edge is pulled
        // in until the sum fits again. The smallest width seen is kept, in two-pointer fashion.
        leftIndex--;  
        while (leftIndex>=0)
        {
            sumIntensity=sum(sortedIntensity,leftIndex,rightIndex);
            
            // naspierw trzeba wyrzucic jakas prawa wartosci
            while (sumIntensity>frag)
            {
                rightIndex--;
                sumIntensity=sum(sortedIntensity,leftIndex,rightIndex);
            }
        
            if (result>(sortedMZ[rightIndex]-sortedMZ[leftIndex]))
            {
                result=sortedMZ[rightIndex]-sortedMZ[leftIndex];
            } 
            
            leftIndex--;
        }
            
        return result;   
    }
    
    /**
     * The stop index is exclusive. Example: sum(arr,0,3) adds arr[0], arr[1] and arr[2].
     */
    public double sum(double[] arr, int start, int stop)
    {
        double ret=0.0;
        for (int cnt=start; cnt<stop; cnt++)
        {
            ret+=arr[cnt];
        }
        return ret;
    }
    
    
    
    /**
     * Counts entries at or above 0.1 and returns the count as a double.
     */
    public final double GetNumberSignificant(double[] volume)
    {
        double liczba=0;
        double intensityCutoff=0.1;
        for (double vol : volume)
        {
            if (vol>=intensityCutoff)
            {
                liczba++;
            }
        }
        return liczba;
    }
    
    
    /**
     * Sorts the m/z values, takes consecutive gaps and returns ln(mean+1) and ln(variance+1).
     * Example: m/z 100, 101 and 103 give gaps 1 and 2, a mean of 1.5 and ln 2.5 ≈ 0.916.
     */
    public final double[] GetDeltasMz(double[] mz)
    {
        // 0-srednia ln 1- wariancja ln
        double[] ret=new double[2];
        int count=mz.length;
        int[] indexMZ=new int[count];
        double[] sortedMZ=new double[count];
        double[] deltaMz=new double[count-1];
        
        for (int i=0;i<count;i++)
        {
            sortedMZ[i]=mz[i]; indexMZ[i]=i;
        }
        //sortowanie mz
        IndexedHSort.sort(sortedMZ,indexMZ,1,1);
      
        // delty
        for (int i=1;i<count;i++)
        {
            deltaMz[i-1]=sortedMZ[i]-sortedMZ[i-1];
        }
        double srednia=MathFun.mean(deltaMz);
        double wariancja=MathFun.var(deltaMz, true);
        
        double srLN=Math.log(srednia+1);
        double wariancjaLN=Math.log(wariancja+1);
        ret[0]=srLN;
        ret[1]=wariancjaLN;
        
        return ret;
    }
    
    
    
    /**
     * Histograms m/z into count bins and divides the fullest bin by span/count. The result is a
     * peak density per m/z unit in the densest region. Example: a span of 1000 and 50 bins give
     * konst 20, so 8 peaks in the fullest bin give 0.4.
     */
    public final double GetLokalGestosc(double[] mz, int count)
    {
        double result=0,min,max,konst;
        
        min=MathFun.min(mz);
        max=MathFun.max(mz);
        konst=(max-min)/count;
        
        int l=mz.length;
        int leftCount=count;
        int[] lGestMz=new int[count];
        int[] indMz=new int[count];
        // Stretching the range by 5% keeps the maximum m/z below bin index count, which would
        // otherwise fall one past the last bin.
        double length=max+0.05*(max-min)-min;
        for (int k=0;k<leftCount;k++)
        {
            lGestMz[k]=0;
            indMz[k]=k;
        }
        
        for (int k=0;k<l;k++)
        {
            lGestMz[(int)Math.floor((double)leftCount*(mz[k]-min)/length)]++;
        }
        
        //sortowanie
        IndexedHSort.sort(lGestMz, indMz, 1, 1);
              
        result=MathFun.max(lGestMz)/konst;
            
        return result;
    }
    
    
    /**
     * Same histogram as GetLokalGestosc, but the number of bins is derived from a requested width.
     * Example: a span of 100 and konst 10 give a length of 105 and ceil(10.5) = 11 bins, each
     * about 9.55 wide, while the result is still divided by 10.
     */
    public final double GetLokalGestoscConstMZ(double[] mz, double konst)
    {
        double result=0,min,max;

        min=MathFun.min(mz);
        max=MathFun.max(mz);
     
        double length=max+0.05*(max-min)-min;
        int leftCount=(int)Math.ceil(length/konst);
        
        int l=mz.length;
        
        int[] lGestMz=new int[leftCount];
        int[] indMz=new int[leftCount];
        
        for (int k=0;k<leftCount;k++)
        {
            lGestMz[k]=0;
            indMz[k]=k;
        }
        
        for (int k=0;k<l;k++)
        {
            lGestMz[(int)Math.floor((double)leftCount*(mz[k]-min)/length)]++;
        }
        
        //sortowanie
        IndexedHSort.sort(lGestMz, indMz, 1, 1);
              
        result=MathFun.max(lGestMz)/konst;
            
        return result;
    }
    
    
    
    /**
     * For each N in marmt, sums the N entries at the end of the sorted intensities and divides by
     * N−1. When N is at least the peak count, all intensities are summed and divided by count−1.
     */
    public final double[] GetNajintenPiki(double[] intensity)
    {
        int[] marmt={50, 80, 100, 120, 150, 200, 250};
        
        double[] ret=new double[marmt.length];
        
        int count=intensity.length;
        int[] indexInt=new int[count];
        double[] sortedInt=new double[count];
      
        // sortowanie 
        for (int i=0;i<count;i++)
        {
            sortedInt[i]=intensity[i]; indexInt[i]=i;
        }
            //sortowanie intensities
        IndexedHSort.sort(sortedInt,indexInt,1,1);

        // Sredni intensity - marmt[cnt] najwyzszych pikow
        for (int cnt=0;cnt<marmt.length;cnt++)
        {
            ret[cnt]=0;
            if (marmt[cnt]>=count)
            {
                ret[cnt]=MathFun.sum(sortedInt);
                ret[cnt]/=(double)(count-1);
            }
            else
            {
                for (int j=count-marmt[cnt];j<count;j++)
                {
                    ret[cnt]+=sortedInt[j];
                }
             
                ret[cnt]/=(double)(marmt[cnt]-1);
            }
        }
        return ret;
    }
            
    
    
    /**
     * Fraction of peaks whose normalized intensity is at least 0.085. Example: 5 of 20 peaks at or
     * above it give 0.25.
     */
    public final double[] GetFrakcje(double[] normalized)
    {
        double[] parry={0.085};
        double[] frakcje=new double[parry.length];
        int count=normalized.length;
        for (int i=0;i<parry.length;i++)
        {
            frakcje[i]=0;
        }
        
        for (int i=0;i<count;i++)
        {
            for (int j=0;j<parry.length;j++)
            {
                if (normalized[i]>=parry[j])
                {
                    frakcje[j]++;
                }
            }
        }
        for (int i=0;i<parry.length;i++)
        {
            frakcje[i]/=(double)count;
        }
        
        return frakcje;
    }
    
    
    /**
     * Over m/z-sorted peaks, looks for pairs whose spacing matches an entry of AMINOACID_MASS
     * within 0.0004×m/z, which is 0.2 at m/z 500. Each match adds sqrt(Ii·Ij). ret[0] divides that
     * total by the same sum over all pairs. Matching pairs where either peak reaches 5% of the
     * maximum become edges for FindLongestPath, whose result is ret[1].
     */
    public final double[] GetParyOddaloneMasyAmino(double[] intensity, double[] mz, double pe)
    {
        double constRange=187.0,constProcent=0.05;
        
        double[] ret=new double[2];
        double result1=0,result2=0, temp=0;
        int count=intensity.length;    
        
        int[] indexInt=new int[count];
        double[] sortedInt=new double[count];
        double[] sortedMZ=new double[count];
        int l=AMINOACID_MASS.length;

        
        //najwyzsza intensywnosc
        double num=MathFun.max(intensity);

        Vector<Integer> parfrom=new Vector<Integer>();
        Vector<Integer> parto=new Vector<Integer>();
        
         // sortowanie 
        for (int i=0;i<count;i++)
        {
            sortedMZ[i]=mz[i]; indexInt[i]=i;
        }
            //sortowanie mz
        IndexedHSort.sort(sortedMZ,indexInt,1,1);     
        for (int i=0;i<count;i++)
        {
            sortedInt[i]=intensity[indexInt[i]];
        }


        int stopIndex=0;
        // Moves stopIndex to the first peak at least 187 above the lowest m/z. The loop below only
        // ever moves it forward, since i increases.
        while ((sortedMZ[0]+constRange>sortedMZ[stopIndex])&&(stopIndex<sortedMZ.length-1))
        {
            stopIndex++;
        }
        
        
        for (int i=0;i<sortedMZ.length-1;i++)
        {
            while ((sortedMZ[i]+constRange>sortedMZ[stopIndex])&&(stopIndex<sortedMZ.length-1))
            {
                stopIndex++;
            }
                  
            
            // Only j greater than i is paired, so every edge points to a higher sorted index. This
            // keeps the graph acyclic, and FindLongestPath relies on that.
            for (int j=i+1;j<stopIndex;j++)  
            {
                for (int m=0;m<l;m++)
                {
                    if (Math.abs(Math.abs(sortedMZ[i]-sortedMZ[j])-AMINOACID_MASS[m])<(0.4/1000.0)*sortedMZ[i])
                    {
                        temp=Math.sqrt((sortedInt[i]*sortedInt[j]));            
                        result1+=temp;

                        if ((sortedInt[i]>=constProcent*num)||(sortedInt[j]>=constProcent*num))
                        {
                            parfrom.add(new Integer(i));
                            parto.add(new Integer(j));
                        }                         
                    }
                }
            }
        }
        // tutaj result1 podzielone przez iloc wszystkich 
        temp=0;
        // Denominator: the sum of sqrt(Ii·Ij) over every unordered pair of peaks.
        for (int i=0;i<sortedMZ.length-1;i++)
        {
            for (int j=i+1;j<sortedMZ.length;j++)
            {
                temp+=Math.sqrt(sortedInt[i]*sortedInt[j]);
            }
        }
        
        result1/=temp;
        ret[0]=result1;

        // tutaj liczenie longest path
        result2=FindLongestPath(parfrom,parto, sortedMZ,sortedInt, pe);
        ret[1]=result2;
        
        return ret;
    }  
    
    
    /**
     * Weighted mean of index i with weight count[i], skipping index 0 and empty entries. Example:
     * count = [0,3,1] gives (3·1+1·2)/4 = 1.25. It returns 0 when nothing qualifies.
     */
    public final double MeanPathLength(int[] count)
    {
        int l=count.length;
        
        double liczba=0;
        double result=0;
        
        int i=0;
        double value=0;
        for (i=0;i<l;i++)
        {
            value=count[i]*i;
            if (value>0)
            {
                result+=value;
                liczba+=count[i];
            }
        }
        
        if (liczba>0)
        {
            result/=liczba;
        }
        
        return result;
    }
    
    
    /**
     * Treats the pairs as directed edges, parfrom[k] to parto[k]. Every walk is started from a
     * node that is a source but never a target. Each step greedily moves to the successor with the
     * most outgoing edges. The out-degrees met at each depth are added into count, and the result
     * is MeanPathLength(count). An empty edge list gives 0.
     */
    public final double FindLongestPath(Vector<Integer> parfrom, Vector<Integer> parto, double[] mz, double[] intensity, double pe)
    {
        double result=0.0;
        
        if (parfrom.size()==0)
        {
            return result;
        }
        
        
        int l=intensity.length;
        int[] poziom=new int[l];
        int[] w_from=new int[l];
        int[] count=new int[l];
        
        for (int i=0;i<l;i++)
        {
            poziom[i]=0;
            w_from[i]=0;
            count[i]=0;
        }
        
        int newpar=1;
        
        for (int i=0;i<parfrom.size();i++)
        {
            // poziom[v] becomes the out-degree of node v.
            poziom[parfrom.get(i).intValue()]++;
        }
        
        // Each row is as wide as the largest out-degree. Unused slots stay 0.
        int[][] poziom2=new int[l][MathFun.max(poziom)];
  
        int index=0;
        // Edges with the same source are assumed to be contiguous in parfrom, which holds because
        // GetParyOddaloneMasyAmino adds them grouped by i. Each group is copied into that source's
        // row.
        for (int i=0;i<parfrom.size();)
        {
            index=0;
            index=parfrom.get(i).intValue();
            for (int j=0;j<poziom[index];j++)
            {
                poziom2[index][j]=parto.get(i).intValue();
                i++;
            }
        }
        
        //mozliwe poczatki
        for (int i=0;i<parfrom.size();i++)
        {
            w_from[parfrom.get(i).intValue()]=1;
        }
        
        //wierzcholki ale nei poczatki
        for (int i=0;i<parfrom.size();i++)
        {
            // Any node that is also a target is cleared, so only roots remain as walk starts.
            w_from[parto.get(i).intValue()]=0;
        }
        
        double mc=0;
        
        for (int i=0;i<l;i++)
        {
            if (w_from[i]==1)
            {               
                int start=i;
                int longestIndex=start;
                newpar=1;
                int wentLevel=1;
                
                //tutaj najdlusze odrazu
                int beginIndex=0;
                int maxLeft=0;
                int maxCur=0;
                while (newpar==1)
                {
                     maxLeft=0;
                     maxCur=0;
                     beginIndex=-1;
                     // Ties on out-degree are broken by the successor whose row holds the larger
                     // target index. A successor with no outgoing edges can still be chosen,
                     // because 0 ≥ 0 passes the tie test.
                     for (int j=0;j<poziom[longestIndex];j++)
                     {
                         if (poziom[poziom2[longestIndex][j]]>maxLeft)
                         {
                             beginIndex=poziom2[longestIndex][j];
                             maxLeft=poziom[beginIndex];
                             maxCur=MathFun.max(poziom2[poziom2[longestIndex][j]]);
                         }
                         else
                         {
                             if (poziom[poziom2[longestIndex][j]]==maxLeft)
                             {
                                 if (MathFun.max(poziom2[poziom2[longestIndex][j]])>=maxCur)
                                 {
                                     beginIndex=poziom2[longestIndex][j];
                                     maxLeft=poziom[beginIndex];
                                     maxCur=MathFun.max(poziom2[poziom2[longestIndex][j]]);
                                 }   
                             }
                         }
                     }
                    
                     
                    // The walk ends at a node with no outgoing edges. Walks always end, because
                    // every edge leads to a higher index.
                    if (beginIndex==-1)
                    {
                        newpar=0;
                        // nie ma dalszych peaks w display level
                         mc+=mz[longestIndex]-mz[start];
                        
                        if (mz[longestIndex]-mz[start]>result)
                        {
                            result=mz[longestIndex]-mz[start];
                        }
                        
                        
                    }
                    else
                    {
                        // Example: a start with out-degree 2 adds 2 to count[1]. Its chosen
                        // successor, with out-degree 1, adds 1 to count[2]. The mean depth is then
                        // (2·1+1·2)/3 ≈ 1.33. Because depth grows with strictly increasing
                        // indices, wentLevel stays below the array length.
                        count[wentLevel]+=poziom[longestIndex];
                        wentLevel++;
                    }
                    
                    // iteracja
                    longestIndex=beginIndex;
                }
            }
        }

        result=MeanPathLength(count);
        return result;
    }
    
    
    /**
     * Sums sqrt(Ii·Ij) for peak pairs whose m/z difference matches 17, 18 or 28 within 0.0004×m/z,
     * then divides by the same sum over all pairs. A matching pair can be counted from each of its
     * two peaks.
     */
    public final double GetParyOddalone_CO_H20_NH3(double[] intensity, double[] mz)
    {
        int l=LOST_MASS.length;
        int count=intensity.length;
        int[] indexInt=new int[count];
        int[] tempPositions=new int[count];
        double[] sortedInt=new double[count];
        double[] sortedMZ=new double[count];
        double result1=0, temp=0;
        
        for (int i=0;i<count;i++)
        {
            sortedInt[i]=intensity[i];
            sortedMZ[i]=mz[i];
            tempPositions[i]=0;
            indexInt[i]=i;
        }
        
        //sortowanie mz wzgledem indexow
        IndexedHSort.sort(sortedMZ,indexInt,1,1);
        //startindex
        int index=0;
        // stopindex
        int lastIndex=0;
        int cur=0;
        // Advances lastIndex past every peak within 29 (the largest lost mass plus 1) of the
        // lowest m/z, stopping at the last index.
        while ((sortedMZ[index]+LOST_MASS[2]+1)>sortedMZ[lastIndex])
        {               
            if (lastIndex!=sortedMZ.length-1)
            {lastIndex++;} 
            else {break;}  
        }
        
        for (int i=0;i<sortedMZ.length;i++)
        {      
            // cur becomes the first sorted peak no more than 29 below peak i, the lower edge of
            // the search window.
            while ((sortedMZ[cur]+LOST_MASS[2]+1)<sortedMZ[i]) {cur++;}
            index=cur;
            if (tempPositions[i]==1)
            {
               index=1; 
            }
            while ((sortedMZ[i]+LOST_MASS[2]+1)>sortedMZ[lastIndex])
            {               
                if (lastIndex!=sortedMZ.length-1)
                {lastIndex++;} 
                else {break;}  
            }
            
            for (int j=index;j<lastIndex;j++)  
            {
                for (int m=0;m<l;m++)
                {
                    if (Math.abs(Math.abs(sortedMZ[i]-sortedMZ[j])-LOST_MASS[m])<(0.4/1000.0)*sortedMZ[i])
                    {
                        // sortedInt stays in original order, and indexInt maps a sorted position
                        // back to its original index, so this reads the intensities of sorted
                        // peaks i and j.
                        temp=Math.sqrt((sortedInt[indexInt[i]]*sortedInt[indexInt[j]]));
                        result1+=temp;
                    }
                }
            }
        }
    
        temp=0;
        // Pair order does not matter for this sum, so the unsorted sortedInt can be used directly.
        for (int i=0;i<sortedMZ.length-1;i++)
        {
            for (int j=i+1;j<sortedMZ.length;j++)
            {
                temp+=Math.sqrt(sortedInt[i]*sortedInt[j]);
            }
        }
        result1/=temp;

        return result1;
    }
    
    
    /**
     * For each peak not yet marked, its target is pe + 2.0067 − m/z. Example: pe 1000 and m/z 400
     * give 602.0067 with a tolerance of about 0.24. The peak's intensity is added once per
     * matching peak, and each match is marked. A marked peak adds its own intensity without
     * searching. The total is divided by the summed intensity.
     */
    public final double GetPary_Y_B(double[] intensity, double[] mz, double pe)
    {
        int wsp=1;
        double result=0;
        double pyT=2.0067;
        int count=intensity.length;
        int[] pParMask=new int[count];
        
        for (int i=0;i<count;i++)
        {
            pParMask[i]=0;
        }
        
        for (int i=0;i<count;i++)
        {
            if (pParMask[i]==0)
            {
                double index=pe+wsp*pyT-mz[i];

                for (int j=0;j<count;j++)
                {
                    if (Math.abs(mz[j]-index)<(0.4/1000.0)*index)
                    {
                        result+=intensity[i];
                        pParMask[j]=1;
                    }
                }
            }
            else
            {
                result+=intensity[i];
            }
        }
        
        result/=MathFun.sum(intensity);
        
        return result;
    }
    
    
    /**
     * Repeats the GetPary_Y_B search ten times with the target shifted by ±10 to ±50, clearing the
     * marks before each shift. All ten sums are added before dividing by the total intensity.
     */
    public final double GetPary_Y_B_modif(double[] intensity, double[] mz, double pe)
    {
        double result=0;
        double pyT=2.0067;
        int count=intensity.length;
        int[] pParMask=new int[count];
        
        double[] marmt={10.0,20.0,30,40,50,-10,-20,-30,-40,-50};
        
        for (int m=0;m<marmt.length;m++)
        {
            for (int i=0;i<count;i++)
            {
                pParMask[i]=0;
            }

            for (int i=0;i<count;i++)
            {
                if (pParMask[i]==0)
                {
                    double index=pe+pyT-mz[i]+marmt[m];    
                    for (int j=0;j<count;j++)
                    {
                        if (Math.abs(mz[j]-index)<(0.4/1000.0)*index)
                        {
                            result+=intensity[i];
                            pParMask[j]=1;
                        }
                    }
                }
                else
                {
                    result+=intensity[i];
                }
            }
        }
        
        result/=MathFun.sum(intensity);
        return result;
    }
    
    
    /**
     * Returns two rows: row 0 holds column 2 of the sensitivity table and row 1 holds the
     * sensitivity column. A one-row table yields the single point (0, 0).
     */
    public double[][] getROC()
    {
        double[][] ret=null;
        
        ret=new double[2][mSensitivity.length];
        if (mSensitivity.length==1)
        {
            ret[0][0]=0;
            ret[1][0]=0;
        }
        else
        {
            for (int cnt=0; cnt<mSensitivity.length; cnt++)
            {
                ret[0][cnt]=mSensitivity[cnt][2];
                ret[1][cnt]=mSensitivity[cnt][1];
            }
        }
        
        return ret;
    }
    
    /**
     * The instrument name is compared case-insensitively. ESI-TRAP maps to the fticr weights,
     * ESI-FTICR to DEFAULT_WEIGHTS, and ESI-QUAD or ESI-QUAD-TOF to the qtof weights. Any other
     * name gets DEFAULT_WEIGHTS.
     */
    public static String getDefWeights(String instrument)
    {
        if (instrument.toUpperCase().equals("ESI-TRAP")) return DEFAULT_FTICR_WEIGHTS;
        if (instrument.toUpperCase().equals("ESI-FTICR")) return DEFAULT_WEIGHTS;
        if (instrument.toUpperCase().equals("ESI-QUAD") || instrument.toUpperCase().equals("ESI-QUAD-TOF")) return DEFAULT_QTOF_WEIGHTS;
        return DEFAULT_WEIGHTS;
    }
    
    public static String getDefWeightsFullName(String instrument)
    {
        return getFullName(getDefWeights(instrument));
    }
    
    /**
     * Cuts the name at the first ".net" and splits the rest on dots. Example: "fticr.20.10.net"
     * gives "FT-ICR (ANN 20:10:1)" and "orbitrap.itraq.20.15" gives "ORBITRAP iTRAQ (ANN
     * 20:15:1)". A name with one token or none returns "". Otherwise at least three tokens are
     * needed, or four when itraq is present.
     */
    public static String getFullName(String name)
    {
        int temp=-1;
        String node=null;
        StringBuffer buffer=new StringBuffer("");
        StringTokenizer tokenizer=null;
                
        if ((temp=name.indexOf(".net"))!=-1) name=name.substring(0, temp);
        
        tokenizer=new StringTokenizer(name, ".");
        if ((temp=tokenizer.countTokens())>1)
        {
            node=tokenizer.nextToken();
            if (node.equals("fticr")) buffer.append("FT-ICR");
            else if (node.equals("qtof")) buffer.append("Q-TOF");
            else buffer.append(node.toUpperCase());
            
            node=tokenizer.nextToken();
            if (node.equals("itraq"))
            {
                buffer.append(" iTRAQ");
                node=tokenizer.nextToken();
            }
            
            buffer.append(" (ANN ");
            buffer.append(node);
            buffer.append(":");
            buffer.append(tokenizer.nextToken());
            buffer.append(":1)");
        }
        
        return buffer.toString();
    }
    
    /**
     * Reverses getFullName by splitting on whitespace. "ORBITRAP iTRAQ (ANN 20:15:1)" gives
     * "orbitrap.itraq.20.15", and "FT-ICR (ANN 20:10:1)" gives "fticr.20.10". The second token is
     * consumed by the iTRAQ test in either case, which skips "(ANN" when iTRAQ is absent.
     */
    public static String getShortName(String fullName)
    {
        int temp=-1;
        String tok=null;
        StringBuffer buffer=new StringBuffer("");
        StringTokenizer tokenizer=null;
                
        tokenizer=new StringTokenizer(fullName);
        if ((temp=tokenizer.countTokens())>1)
        {
            tok=tokenizer.nextToken();
            if (tok.equals("FT-ICR")) buffer.append("fticr");
            else if (tok.equals("Q-TOF")) buffer.append("qtof");
            else buffer.append(tok.toLowerCase());
            
            if (tokenizer.nextToken().equals("iTRAQ"))
            {
                buffer.append(".itraq");
                tokenizer.nextToken();
            }
            buffer.append(".");

            tok=tokenizer.nextToken();
            tokenizer=new StringTokenizer(tok, ":");
            buffer.append(tokenizer.nextToken());
            buffer.append(".");
            buffer.append(tokenizer.nextToken());
        }
        
        return buffer.toString();
    }
    
    /**
     * Returns display names (getFullName) for every .net resource under WEIGHTS_HOME. The
     * classpath may be a jar or a plain directory.
     */
    public static Vector list() throws MScanException
    {
        Vector<String> ret=null;
        JarFile jar=null;
        Enumeration<JarEntry> entries=null;
        JarEntry jarEntry=null;
        URL url=null;
        String path=null;
        String name=null, temp=null;
        File file=null;
        String[] entries2=null;
        
        ret=new Vector<String>(1);
        url=MsMsSpectrumQuality.class.getClassLoader().getResource(WEIGHTS_HOME);
        // A "!" in the URL file part marks a location inside a jar, so the jar's entries are
        // scanned instead of a directory.
        if (url.getFile().toString().indexOf("!")!=-1)
        {
            try
            {
                jar=((JarURLConnection)url.openConnection()).getJarFile();
            }
            catch (Exception e)
            {
                throw new MScanException("Error while opening connection to jar: "+e.getMessage());
            }

            for (entries=jar.entries(); entries.hasMoreElements();)
            {
                jarEntry=entries.nextElement();
                if (!jarEntry.isDirectory())
                {
                    name=jarEntry.getName();
                    if (name.startsWith(WEIGHTS_HOME))
                    {
                        temp=name.substring(WEIGHTS_HOME.length());
                        if (temp.endsWith(".net"))
                        {
                            ret.add(getFullName(temp));
                        }
                    }
                }
            }
        }
        else
        {
            try
            {
                // Going through a URI decodes escaped characters such as %20 before the path is
                // used as a File.
                path=url.toURI().getPath();
            }
            catch (Exception e)
            {
                throw new MScanException("Error while reading weights directory: "+e.getMessage());
            }
            file=new File(path);

            entries2=file.list();
            for (int cnt=0; cnt<entries2.length; cnt++)
            {
                if (entries2[cnt].endsWith(".net"))
                {
                    file=new File(path+entries2[cnt]);
                    // Only readable regular files are listed, so directories or unreadable entries
                    // that happen to end in .net are skipped.
                    if (file.isFile() && file.canRead())
                    {
                        ret.add(getFullName(file.getName()));
                    }
                }
            }
        }
        
        return ret;
    }
}
