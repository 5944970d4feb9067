/*
 * Turns a Mascot search result file into a tab-separated table of Percolator features, one row per
 * query, based on that query's first assignment. The constructor does all the work in order: it
 * loads queries and the search header, derives the enabled fragment-ion rules, assigns q-values,
 * then writes a header line and one feature row per query. For each row, writeQuery filters the
 * spectrum to its strongest peaks per 100-unit bin, builds theoretical ion series and matches them
 * against those peaks with getMatchedIntensity. Fragment statistics come from getPercentile and
 * getSeriesLength.
 */
package apps.percolator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;

/**
 * Reads a Mascot queries file, computes Percolator features for the top assignment of each query
 * and writes them to a tab-separated file.
 */
public class PercolatorFeaturesGenerator{

	/**
	 * Stays null until openOutFile succeeds; writeLine and closeOutFile check for null, so they
	 * can be called before the file is opened.
	 */
	private BufferedWriter mOutBuffer;		// Buffer for the output file.
	
	/**
	 * Filled by readQueries through the reader's createHashes, and only read for the counts
	 * printed after loading.
	 */
	private LinkedHashMap<String, MsMsPeptideHit>  mPeptidesHash; 		// Hash of loaded peptides.
	private LinkedHashMap<String, MsMsProteinHit> mProteinsHash; 		// Hash of loaded proteins.
	
	/**
	 * Taken from the instrument in the search header; the constructor reads it only after
	 * readQueries has set mHeader.
	 */
	private MsMsFragmentationRules mRules;
	private MsMsFileHeader mHeader; 	// Contains e.g. instrument and fragment tolerance used in the Mascot search
	/**
	 * Set from the header's fragment tolerance and passed unchanged to getMatchedIntensity for
	 * every ion series of every query.
	 */
	private double  mTolerance;		    // Fragment tolerance
	/**
	 * True when the rules flag DOUBLY_CHARGED_IF_2 is set; charge-2 fragment series are then
	 * generated as well.
	 */
	private boolean doublyCharged;
	/**
	 * Holds indices into the rules flag array, not the flags themselves; FragmentationTools tests
	 * membership in it.
	 */
	private int[] fragmentationRules;			// Fragmentation rules array.
    /**
     * Kept in a field so that writeQuery can look up another query's spectrum by index for decoy
     * rows.
     */
    private MsMsQuery[] queries;
    
    /**
     * Runs the whole pipeline when the class is built; main only constructs it. An MScanException
     * at any stage is printed, the output file is closed, and nothing is rethrown, so the caller
     * gets no signal of failure.
     */
    public PercolatorFeaturesGenerator(String fileName){
    	mOutBuffer=null;
		mPeptidesHash=null; mProteinsHash=null;
		mRules=null; mHeader=null;
        mTolerance = 0.0;
        doublyCharged = false;
        fragmentationRules = null;
        
        try{
        	// Both maps must be loaded first, because writeQuery later looks up "Trypsin" and the
        	// header supplies fragmentation rules.
        	EnzymeMap.initMap();
    		MsMsFragmentationRulesMap.initMap();
        	
    		System.out.println("Reading file: "+fileName);
        	// Also sets mHeader as a side effect; a null result skips every later step and writes
        	// no file.
        	queries = readQueries(fileName);

        	if (queries != null) {
	    		mRules = mHeader.getInstrument().getFragmentationRules();
	    		mTolerance = mHeader.getFragmentMMD();
	    		int rulesN=0;
	    		
	    		if (mRules.getRules()[MsMsFragmentationRules.DOUBLY_CHARGED_IF_2]) doublyCharged = true;
	    			    		
	    		// Flags below index 4 are not collected. From 4 on, each enabled flag is counted
	    		// here and its index is stored by the next loop, so flags set at 4 and 7 give {4,
	    		// 7}.
	    		for (int i=4; i<mRules.getRules().length; i++)
	            	if (mRules.getRules()[i]) rulesN++;
	    			    		
	    		// Sized exactly by the count from the first pass, so the second pass fills every
	    		// slot.
	    		fragmentationRules = new int[rulesN];
	    		
	    		
	    		int j=0;
	    		for (int i=4; i<mRules.getRules().length; i++)
	    			if (mRules.getRules()[i])  {
	    				fragmentationRules[j++] = i; 
	    			}
	    		
		        System.out.println("Updating queries...");
		        updateQueries(queries);

    			System.out.println("Computing q-values...");
    	        // All three settings are 0; the q-values computed with them are stored on the
    	        // queries before any row is written.
    	        FdrConfig  config=new FdrConfig();
                config.setDatabase(0);
                config.setScoreMethod(0);
                config.setBothDbMethod(0);

                // Assign q-values to queries
                double[][] qValues=FdrTools.computeQValues(queries, config, null, 0.0);
                FdrTools.setQValues(queries , qValues, config);
        		        		
		        // The output path is the input path plus a fixed suffix, and FileWriter replaces
		        // any existing file with that name.
		        String outFile = fileName+"_my_features_C.txt";
		        System.out.println("Writing queries...");   
		        openOutFile(outFile);
		        writeHeader();
		        // Rows follow the order in which the reader returned the queries; queries that
		        // writeQuery skips leave no row.
		        for (int i=0; i<queries.length; i++){
		        	writeQuery(queries[i]);
		        }
		        // Flushed explicitly so that a write error surfaces as an MScanException before
		        // the quiet close.
		        try{ mOutBuffer.flush(); } catch(IOException e){throw new MScanException("Error while writing queries to file\n");}
		        closeOutFile();
		        
		        System.out.println("Results saved in file: "+outFile);
        	}
    	} 
        catch(MScanException e) {
        	System.out.println("ERROR: "+e.toString());
        	closeOutFile();
        }
    }
    
    /**
     * Builds a spectrum-quality object and a retention-time predictor. If either constructor
     * fails, the error is printed and not rethrown.
     */
    private void updateQueries(MsMsQuery[] queries) throws MScanException{
		MsMsSpectrumQuality  qc=null;		// For calculating fragment ion intensity statistics.
		RTPredictor  chromPred=null; 		// Retention time predictions
    		    	
        try{
            qc = new MsMsSpectrumQuality();
            chromPred=new RTPredictor(1);
        } catch(MScanException e){System.out.println("ERROR: "+e.toString());}
    }
                        
    /**
     * Writes header information into output file.
     * @throws MScanException
     * @return 1 when the header has been written.
     */
    private int writeHeader() throws MScanException {
        // The column order here must match the order in which writeQuery appends values. It has
        // one fracIons/relIntMatched pair per ion series that FragmentationTools.getIonsMz
        // returns.
        int n=0;
        try {
        	String  s="id\tlabel\tmScore\tdeltaScore\tmrCalc\tcharge1\tcharge2\tcharge3\tcharge4plus\tdM\tdMppm\tabsDM\tabsDMppm\tisoDM\tisoDMppm\tmc\tvarMods\ttotInt\tintMatchedTot\trelIntMatchedTot\tfragDeltaM_median\tfragDeltaM_iqr\tfragDeltaMPPM_median\tfragDeltaMPPM_iqr\tlongestIonseries\tfracIons_series_8\trelIntMatched_series_8\tfracIons_series_9\trelIntMatched_series_9\tfracIons_series_10\trelIntMatched_series_10\tfracIons_series_13\trelIntMatched_series_13\tfracIons_series_14\trelIntMatched_series_14\tfracIons_series_15\trelIntMatched_series_15\tfracIons_2+series_8\trelIntMatched_2+series_8\tfracIons_2+series_9\trelIntMatched_2+series_9\tfracIons_2+series_10\trelIntMatched_2+series_10\tfracIons_2+series_13\trelIntMatched_2+series_13\tfracIons_2+series_14\trelIntMatched_2+series_14\tfracIons_2+series_15\trelIntMatched_2+series_15\tpeptide\tproteins";
        	writeLine(s);
            n=1;
        } catch(IOException e){throw new MScanException("Error while writing queries to file\n");}
        
        return n;
    }
    
    /**
     * Prints the given query to the output file.
     * @param  query Query to be written.
     * @return 1 when the query has been written, 0 otherwise.
     * @throws  MScanException Thrown on error.
     */
    private int writeQuery(MsMsQuery query) throws MScanException {
    	// Returns 0 and writes nothing for a null query, a query with no assignments, or one whose
    	// first assignment is NA.
    	MsMsAssignment assign; 
    	Iterator<MsMsProteinHit> it; 
    	StringBuffer buf;
        int  n=0;
        Format fmt=new Format("%.4e");
    	double[][] ionsMz; 
    	double[][] matchedPeaksIds;
    	MatchingResults matchingResults;
    	byte charge;
    	MsMsSpectrum spec;
		int peaksN, topPeaksN=0;
		double[]  peaksMz, topPeaksMz;
		float[]   peaksIntens, topPeaksIntens;			// Parallel peak arrays.
		double totSignalIntensity=0;
		double deltaM, deltaMPPM, absDM, absDMPPM;
		
    	if(query!=null && query.getAssignmentsCount()>0 && !query.getAssignment(0).isNA()){
            
	    	try {
    			// The id column joins the number and the rank with no separator, so query 12 gives
    			// "query:12rank:1".
    			buf=new StringBuffer("query:");
	        	buf.append(query.getNr());
	        	buf.append("rank:1\t");
	        	
	        	assign=query.getAssignment(0);
	            
	            // Percolator label: -1 for a decoy top assignment, 1 for a target.
	            if (assign.isDecoy()==FdrTools.IS_DECOY) buf.append("-1\t"); else buf.append("1\t");
	            buf.append(assign.getScore());
	            buf.append("\t");
	            // deltaScore is the gap to the second assignment, so scores 45 and 30 give 15.
	            // With a single assignment the score itself is written.
	            buf.append(query.getAssignmentsCount()>1?assign.getScore()-query.getAssignment(1).getScore():assign.getScore());
	            buf.append("\t");
	            buf.append(assign.getCalcMass());
	            buf.append("\t");
	            
	            charge = query.getCharge();
	            // Charge is one-hot encoded over four columns, and every charge above 3 (or 0)
	            // falls into the 4plus column; charge 5 gives 0.0 0.0 0.0 1.0.
	            switch(charge) {
	            	case 1 : buf.append("1.0\t0.0\t0.0\t0.0\t"); break;
	            	case 2 : buf.append("0.0\t1.0\t0.0\t0.0\t"); break;
	            	case 3 : buf.append("0.0\t0.0\t1.0\t0.0\t"); break;
	            	default :buf.append("0.0\t0.0\t0.0\t1.0\t");
	            }
	            
	            // Both deltas compare the measured precursor mass with the assignment's calculated
	            // mass; absDM and absDMPPM are their magnitudes.
	            deltaM = MassTools.getDelta(query.getMass(),assign.getCalcMass());
	            absDM = Math.abs(MassTools.getDelta(query.getMass(),assign.getCalcMass()));
	            deltaMPPM = MassTools.getDeltaPPM(query.getMass(),assign.getCalcMass());
	            absDMPPM =  Math.abs(deltaMPPM);
	            buf.append(deltaM);
	            buf.append("\t");
	            buf.append(deltaMPPM);
	            buf.append("\t");
	            buf.append(absDM);
	            buf.append("\t");
	            buf.append(absDMPPM);
	            buf.append("\t");
	            
	            // Smallest mass difference allowing for a shift of one or two isotopes
	            double deltaMH1 = Math.abs(1.00335-absDM);
	            double deltaMH2 = Math.abs(2.0067-absDM);
	            double isoDM = deltaMH1<deltaMH2?deltaMH1:deltaMH2;
	            // The plain difference wins when it is already smallest. absDM 0.99 gives isoDM
	            // 0.01335, while absDM 0.02 keeps 0.02.
	            isoDM = isoDM<absDM?isoDM:absDM;
	            buf.append(isoDM);
	            buf.append("\t");
	            // isoDM in ppm of the calculated mass: 0.01335 for a mass of 1000 gives 13.35.
	            buf.append(isoDM*1000000/assign.getCalcMass());
	            buf.append("\t");
	            
	            // Nr missed cleavages of the tryptic peptide
	            buf.append(assign.getMissedCleavagesCount(EnzymeMap.getEnzyme("Trypsin")));
	            buf.append("\t");
	            buf.append(assign.getPTMsCount());
	            buf.append("\t");
	            
		        spec =  query.getSpectrum();
	            // Only a doubled decoy search has decoy twins in the second half; they carry no
	            // spectrum of their own, so each takes its target's.
	            if (mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType()==2 && query.getNr()>queries.length/2) spec = queries[query.getNr()-1-queries.length/2].getSpectrum();
	        	
        		peaksN = spec.getPeaksCount();
        		// Copies are taken so that the in-place sorts below leave the spectrum object's
        		// own arrays untouched.
        		peaksMz = Arrays.copyOf(spec.getMzValues(),peaksN); // A copy of the spectrum peak M/Zs, sorted ascending.
				peaksIntens = Arrays.copyOf(spec.getIntensityValues(),peaksN);
				topPeaksMz = new double[peaksMz.length];
				topPeaksIntens= new float[peaksIntens.length];
				
				int peakBinSize = 100;		// Bin size in Da to split the spectrum in
				int[]  xs=MathFun.setRange(0, peaksN);
				// xs records the sort permutation so that intensities can be put into the same m/z
				// order.
				IndexedHSort.sort(peaksMz, xs);
				peaksIntens=MathFun.reorder(peaksIntens, xs, false);
				
				int mzLow=0;
				float[]  binPeaksInt = null;
				double[]  binPeaksMz = null;
				int counter=0;
				
				// Bins span from 0 up to the mass derived from the maximum m/z and the precursor
				// charge, in 100-unit steps. A mass of 1550 gives 16 bins, and peaks beyond the
				// last bin are never kept.
				int binN = (int) Math.ceil(MassTools.getMass(spec.getMzMax(), charge)/peakBinSize); // Number of bins
				
				// Starts at 0.1 rather than 0, so the log and the ratios below stay finite for a
				// spectrum with no kept peaks; such a spectrum writes log(0.1).
				totSignalIntensity=0.1; // filtered spectrum intensity
				
				int k=0;
				// For each spectrum bin...
				for (int i=0; i<binN; i++) {
					// Because the peaks are sorted by m/z, each bin is a contiguous run from mzLow
					// up to k, and k carries over to the next bin.
					mzLow=k;
					// Add the peaks that fall in bin i, add them to binPeaks arrays (mz + int)
					while (k<peaksMz.length && peaksMz[k]>=i*peakBinSize && peaksMz[k]<(i+1)*peakBinSize) k++;
					binPeaksInt = Arrays.copyOfRange(peaksIntens, mzLow,k);
					// Only if bin peaks have length > 0...
					if (binPeaksInt.length!=0){
						binPeaksMz = Arrays.copyOfRange(peaksMz, mzLow, k);
						xs=MathFun.setRange(0, binPeaksInt.length);
						// Sorts the bin by intensity, ascending, so the strongest peaks sit at the
						// end; m/z values follow through the permutation.
						IndexedHSort.sort(binPeaksInt, xs);
						binPeaksMz=MathFun.reorder(binPeaksMz, xs, false);
						int topN = binPeaksInt.length; // take all if the bin has at most 20 peaks
						// At most 20 peaks per bin are kept. A bin of 35 peaks keeps its 20
						// strongest, and its other 15 add nothing to totSignalIntensity.
						if (binPeaksInt.length>20) topN=20;
						
						// Take the topN peaks with highest intensities from bin i peaks
						for (int j = binPeaksInt.length-1; j >= (binPeaksInt.length-topN); --j){
							// add the intensity of top peaks to totSignalIntensity
							totSignalIntensity += binPeaksInt[j];
							topPeaksMz[counter]=binPeaksMz[j];
							topPeaksIntens[counter]=binPeaksInt[j];
							counter++;
						}
					}
				}
				
				// counter never exceeds peaksN, because each original peak lands in at most one
				// bin.
				topPeaksN=counter;
				double[]  tmpTopPeaksMz = new double[topPeaksN];
        		float[]   tmpTopPeaksIntens = new float[topPeaksN];
        		 
        		for (int ii=0; ii<topPeaksN;ii++){
        			tmpTopPeaksMz[ii]=topPeaksMz[ii];
        			tmpTopPeaksIntens[ii]=topPeaksIntens[ii];
        		}
				 
				// The kept peaks were gathered bin by bin in falling intensity, so they are sorted
				// by m/z again, which getMatchedIntensity requires.
				xs=MathFun.setRange(0, topPeaksN);
				IndexedHSort.sort(tmpTopPeaksMz, xs);
				topPeaksMz = tmpTopPeaksMz;
				topPeaksIntens=MathFun.reorder(tmpTopPeaksIntens, xs, false);
				
				buf.append(Math.log(totSignalIntensity));
				buf.append("\t");
				
				// mass error measurements
	            HashMap<Double, Double> recordedPeaks = new HashMap<Double, Double>();
	            // Starts at 0.1 for the same reason as totSignalIntensity; with no match and no
	            // kept peaks the ratio written below is 1.
	            double totMatchedIntensity=0.1;
	            double[] ionsMatchedIntensity;
	            ArrayList<Double> massErrors = new ArrayList<Double>(); 
	            ArrayList<Double> massErrorsPPM = new ArrayList<Double>();
	            
	        	// Each row of ionsMz is one ion series; an empty row gives a series with no
	        	// matches.
	        	ionsMz=FragmentationTools.getIonsMz(assign,fragmentationRules,doublyCharged);
	        	matchedPeaksIds = new double[ionsMz.length][];
	        	ionsMatchedIntensity = new double[ionsMz.length];
	        		            	
	            for (int i=0; i<ionsMz.length; i++){
	            	matchingResults = getMatchedIntensity(topPeaksMz,topPeaksIntens, ionsMz[i],mTolerance, false, recordedPeaks);
					totMatchedIntensity+=matchingResults.getIntensity();
					ionsMatchedIntensity[i]=matchingResults.getIntensity();
					massErrors.addAll(matchingResults.getMassError());
					massErrorsPPM.addAll(matchingResults.getMassErrorPPM());
	            	matchedPeaksIds[i] = new double[matchingResults.getMatchedPeaks().size()];
	            	// Stores indices into the sorted theoretical ion array, which getSeriesLength
	            	// treats as positions along the series.
	            	for (int j=0; j<matchingResults.getMatchedPeaks().size(); j++) matchedPeaksIds[i][j] = matchingResults.getMatchedPeaks().get(j).intValue();
	            }
	            
	            buf.append(Math.log(totMatchedIntensity));
	            buf.append("\t");
	            buf.append(totMatchedIntensity/totSignalIntensity);
	            buf.append("\t");
	            
	            Collections.sort(massErrors);
	            // Mass errors pool all series. The lists must be sorted before getPercentile, and
	            // an empty list gives 0 for both the median and the interquartile range.
	            buf.append(getPercentile(massErrors,50));
	            buf.append("\t");
	            buf.append(getPercentile(massErrors,75)-getPercentile(massErrors,25));
	            buf.append("\t");
	            
	            Collections.sort(massErrorsPPM);
	            buf.append(getPercentile(massErrorsPPM,50));
	            buf.append("\t");
	            buf.append(getPercentile(massErrorsPPM,75)-getPercentile(massErrorsPPM,25));
	            buf.append("\t");
	            
	            // Stays -1 when no series matched any peak, and -1 is then the value written.
	            int maxSeqLength=-1;
	            for (int i=0; i<matchedPeaksIds.length; i++) 
	            	if (matchedPeaksIds[i].length>0){
	            		maxSeqLength = Math.max(getSeriesLength(matchedPeaksIds[i]), maxSeqLength);
	            	}
	            buf.append(maxSeqLength);
	            buf.append("\t");	            
	            
	            for (int i=0; i<matchedPeaksIds.length; i++) {
	            	if (matchedPeaksIds[i].length>0){
	            		// Percentages are rounded to whole numbers: 5 matched of 10 ions gives 50,
	            		// and 200 of 1000 filtered intensity gives 20.
	            		buf.append(Math.round(matchedPeaksIds[i].length*100.0/ionsMz[i].length));
	            		buf.append("\t");
	            		buf.append(Math.round(ionsMatchedIntensity[i]*100/totSignalIntensity));
	            		buf.append("\t");
	            	} else buf.append("0\t0\t");
	           }
	            
	            buf.append( "X." + assign.getSequence() + ".X"     );
		        buf.append("\t");
		        // Add all protein hits (DB ids) where the assignment matches to the buffer.
		        it=assign.getProteinHitsIterator();
		        while(it.hasNext()){
		        	buf.append(it.next().getId());
		            buf.append("\t");
		        }
	            // Write the buffer to file.
		        writeLine(buf.toString());

	            n=1;
	        } catch(IOException e){throw new MScanException("Error while writing queries to file\n");}
    	}
        
        return n;
	}
    
    
    
    /**
     * Returns 12 arrays that start out empty. Slots 0-2 hold b, b-NH3 and b-H2O and slots 3-5 hold
     * the matching y series, all at charge 1. When doublyCharged is set, slots 6-8 and 9-11 hold
     * their charge-2 forms. Series whose rule is absent stay empty.
     */
    public static double[][] getIonsMz(MsMsAssignment assign, int[] fragmentationRules, boolean doublyCharged) {
	    String sequence = assign.getSequence();
	    int n;
	    int y=0;
	    double[][] result = new double[12][]; // each ion-type is an array
	    for (int i=0; i<result.length; i++) result[i] = new double[0];
	    
	    if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.B_SERIES)) {
    		result[0] = FragmentationTools.getBIonsMz(sequence,0);
	    	
	    	// Text from " +" onward is cut off. The b variant then drops the last residue and the
	    	// y variant drops the first, and the residue checks below look only at what remains.
	    	n=sequence.indexOf(" +"); if (n==-1) n=sequence.length();
	    	String treatedSequence = sequence.substring(0,n-1);
	    	
	    	if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.B_NH3_SERIES)){
	    		// An NH3-loss series is computed only if the residues include R, K, N or Q;
	    		// otherwise its slot stays empty.
	    		if (treatedSequence.indexOf('R')!=-1 || treatedSequence.indexOf('K')!=-1 || treatedSequence.indexOf('N')!=-1 ||  treatedSequence.indexOf('Q')!=-1){
	    			result[1] = FragmentationTools.getBIonsNH3Mass(treatedSequence,result[0]);
	    		}
	    	}
	    	
	    	if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.B_H2O_SERIES)) {
	    		if (treatedSequence.indexOf('S')!=-1 || treatedSequence.indexOf('T')!=-1 || treatedSequence.indexOf('E')!=-1 ||  treatedSequence.indexOf('D')!=-1){
	    			result[2] = FragmentationTools.getBIonsH2OMass(treatedSequence,result[0]);
	    		}
	    	}
	    	// add mz of doubly charged ions
	    	y=6;
	    	// The charge-2 arrays must be built before the next loop overwrites slots 0-2 with
	    	// their charge-1 values, because both start from the same base arrays.
	    	if (doublyCharged) for (int i=0; i<3; i++) {
	    		result[y++] = FragmentationTools.getChargedIons((byte)2,result[i]);
	    	}
	    	for (int i=0; i<3; i++) result[i] = FragmentationTools.getChargedIons((byte)1,result[i]);
	    }

	    if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.Y_SERIES)) {
	    	result[3] = FragmentationTools.getYIonsMz(sequence,0);
	    	
	    	n=sequence.indexOf(" +"); if (n==-1) n=sequence.length();
	    	String treatedSequence = sequence.substring(1,n);
	    	
	    	if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.Y_NH3_SERIES)){
	    		if (treatedSequence.indexOf('R')!=-1 || treatedSequence.indexOf('K')!=-1 || treatedSequence.indexOf('N')!=-1 ||  treatedSequence.indexOf('Q')!=-1){
	    			result[4] = FragmentationTools.getYIonsNH3Mass(treatedSequence,result[3]);
	    		}
	    	}
	    	
	    	if (FragmentationTools.rulesContains(fragmentationRules, MsMsFragmentationRules.Y_H2O_SERIES)) {
	    		if (treatedSequence.indexOf('S')!=-1 || treatedSequence.indexOf('T')!=-1 || treatedSequence.indexOf('E')!=-1 ||  treatedSequence.indexOf('D')!=-1){
	    			result[5] = FragmentationTools.getYIonsH2OMass(treatedSequence,result[3]);
	    		}
	    	}
	    	// add mz of doubly charged ions
	    	y=9;
	    	// Same order rule as for b ions: charge 2 is taken from slots 3-5 before they are
	    	// converted to charge 1.
	    	if (doublyCharged) for (int i=3; i<6; i++) {
	    		result[y++] = FragmentationTools.getChargedIons((byte)2,result[i]);
	    	}
	    	for (int i=3; i<6; i++) result[i] = FragmentationTools.getChargedIons((byte)1,result[i]);
	    }
	    
	    return result;
	}
    
    /**
     * Sorts ids in place and returns the longest run of consecutive integers, so {2, 3, 4, 7}
     * gives 3. A repeated id ends the current run and starts a new one at 1, and an empty array
     * gives 0.
     */
    private int getSeriesLength(double[] ids){
    	int currentSize = 0, maxSize = 0, prev=-1;
    	
    	Arrays.sort(ids);
    	
    	for (int i=0; i<ids.length;i++){
    		
    		// prev starts at -1, so a leading id of 0 counts as continuing a run and sets
    		// currentSize to 1.
    		if(prev+1 == ids[i]) currentSize++;
    		else{
    			if(currentSize>maxSize) maxSize=currentSize;
    			currentSize=1;
    		}
    		prev=(int)ids[i];
    	}
    	if(currentSize>maxSize) maxSize=currentSize;
    	return maxSize;
    }

    
    /**
     * Expects x sorted ascending. The rank is p*(n+1)/100, and the value is interpolated between
     * its neighbours. For n=4 and p=25 the rank is 1.25, giving x[0]+0.25*(x[1]-x[0]). Ranks below
     * 1 or equal to n are clamped to the end elements. The callers pass only 25, 50 and 75.
     */
    private double getPercentile(ArrayList<Double> x, double p){
    	
    	int xint = 0; double feed = 0.0;
    	
    	if (x.size()==0) return 0;
    	
     	feed = (p*(x.size() + 1)/100) ;
     	xint = (int) feed; feed = feed - xint;
     	if(xint == 0) return x.get(0);
      	else if(xint == x.size()) return x.get(xint - 1);
      	else return x.get(xint-1) + feed*(x.get(xint)-x.get(xint-1));
      }
    
    /**
     * Sorts possibleIonsMz in place, which also reorders the caller's array. Ions and peaks are
     * then walked as one linear merge with a single forward peak pointer.
     */
    private MatchingResults getMatchedIntensity(double[] peaksMz, float[] peaksIntensities, double[] possibleIonsMz, double fragmentTolerance, boolean printing, HashMap<Double,Double> recordedPeaks){
    	// Returns the intensity of the given theoretical fragment ions, which are
    	// matched in the given spectrum peaks. Peaksmz and peaksIntensities must be sorted by mz
    	double diffLast, diffNext;
    	int i = 0;
    	MatchingResults result = new MatchingResults();
    		
    	Arrays.sort(possibleIonsMz);
    	
        for (int k=0; k<possibleIonsMz.length;k++){    	
		 
	    	 // Because the ions are sorted too, i never needs to move backwards between ions.
	    	 while ((i<peaksMz.length) && (peaksMz[i] < possibleIonsMz[k])) {
	    		 i++;
	    	 }
	    	 
		// peaksMz[i] is the first peak greater than or equal to the ion mz
		
	    	 if ((i>0) && (i<=peaksMz.length)) {
		    	    diffLast = Math.abs(peaksMz[i-1] - possibleIonsMz[k]);
		    		if(diffLast <= fragmentTolerance) {    
		    			if(printing)System.out.println(peaksMz[i-1]+"\t"+possibleIonsMz[k]+"\t"+peaksIntensities[i-1]);
		    			if(!recordedPeaks.containsKey(peaksMz[i-1])){
		    				result.addIntensity(peaksIntensities[i-1]);
		    				recordedPeaks.put(peaksMz[i-1], (double)peaksIntensities[i-1]);
		    			}
		    			double deltaAux = (peaksMz[i-1] - possibleIonsMz[k]);
		    			result.addMatchedPeak(k);
		    			result.addMassError(deltaAux);
						// Errors are observed minus theoretical, and the ppm value is relative to
						// the peak's m/z rather than the ion's.
						result.addMassErrorPPM(deltaAux*1000000/peaksMz[i-1]);
		    		}
		    	}
	    	 	    	 
	    	 // Also checks the first peak at or above the ion. With tolerance 0.5, ion 500.2 and
	    	 // peaks 499.9 and 500.6, both sides match, so index k is added twice and two mass
	    	 // errors are stored.
	    	 if ((i<peaksMz.length) && (peaksMz[i] <= possibleIonsMz[k]+fragmentTolerance)) {
		    	    diffNext = Math.abs(peaksMz[i] - possibleIonsMz[k]);
		    	    if (diffNext <=fragmentTolerance) {  		
		    	    	if(printing)System.out.println(peaksMz[i]+"\t"+possibleIonsMz[k]+"\t"+peaksIntensities[i]);
		    	    	if(!recordedPeaks.containsKey(peaksMz[i])){
		    				result.addIntensity(peaksIntensities[i]);
		    				recordedPeaks.put(peaksMz[i], (double)peaksIntensities[i]);
		    			}
		    	    	double deltaAux = (peaksMz[i] - possibleIonsMz[k]);
		    	    	result.addMatchedPeak(k);
		    	    	result.addMassError(deltaAux);
						result.addMassErrorPPM(deltaAux*1000000/peaksMz[i]);                   
		    	    }
	    	 } 
    	}
        
		return result;
    }

    /**
     * Opens output file.
     * @throws MScanException  Thrown on error.
     */
    private void openOutFile(String fileName) throws MScanException {
    	// Creates the file or replaces an existing one; a failure becomes an MScanException naming
    	// the file.
    	try{ mOutBuffer=new BufferedWriter(new FileWriter(fileName)); 
    	} catch(IOException e){throw new MScanException("Error while opening file:\n "+fileName);}
    }
    
    /**
     * Closes output file.
     */
    private void closeOutFile(){
    	// Close errors are swallowed so that the constructor's error path can always call this,
    	// even when no file was opened.
    	try{ if(mOutBuffer!=null) mOutBuffer.close(); } catch(IOException e){}
    }

    /**
     * Writes a line to output file.
     * @param  s  Line to be written.
     * @return String  The same string received.
     * @throws IOException  On error while writing to file.
     */
    private String writeLine(String s) throws IOException {
       // When no file is open the line is dropped silently. newLine uses the platform line
       // separator.
       if(mOutBuffer!=null){mOutBuffer.write(s); mOutBuffer.newLine(); }
       return s;
   }
    
    /**
     * Reads the queries DB.
     * @param  fileName  Queries file name.
     * @return MsMsQuery[]  Queries in file, or null on error.
     */
    private MsMsQuery[] readQueries(String fileName){
        MascotDatFileReader  reader=null;
        MsMsQuery[]  queries=null;
        MsMsScanConfig  config=new MsMsScanConfig();
        
    	// All assignments are read because writeQuery needs the second one for deltaScore, and
    	// spectra because the features are computed from peaks.
    	config.mOnlyFirstAssignment=false;  	// Reading all assignments for each query
        config.mReadProteins=true;				// Reading full protein hit objects
        config.mReadSpectra=true;

        try{
        	System.out.println("Reading queries...");
    		reader=new MascotDatFileReader(fileName,config);
        	reader.readFile();
        	// Sets mHeader, which the constructor reads next for fragmentation rules and tolerance
        	// and which writeQuery reads for the decoy settings.
        	mHeader=reader.getHeader();
        	queries=reader.getQueries();
        	System.out.println("Creating hashes...");
    		// Initializing hashes
			mProteinsHash=new LinkedHashMap<String, MsMsProteinHit>(500,100f);    		
			mPeptidesHash=new LinkedHashMap<String, MsMsPeptideHit>(1000,500f);
        	// Fills both maps from the loaded results; they are used only for the counts printed
        	// below.
        	reader.createHashes(mProteinsHash,mPeptidesHash);        	
	    	System.out.println(queries.length+" queries,  "+DbEngineScoring.getAssignmentsCount(queries)+" assignments, "+
        			mPeptidesHash.size()+" peptides, "+mProteinsHash.size()+" proteins");
        } catch(MScanException e){System.out.println(e.toString()); queries=null;}
        
        return queries;
    }
    
	/*
	 * @param args[0] Queries.dat file
	 */
    public static void main(String[] args) {
    	String queriesFile;
    	
    	// Missing arguments make the program return without output; only args[0] is used.
    	if(args==null || args.length<=0) return;
    	queriesFile=args[0];
        new PercolatorFeaturesGenerator(queriesFile);
    }
}
