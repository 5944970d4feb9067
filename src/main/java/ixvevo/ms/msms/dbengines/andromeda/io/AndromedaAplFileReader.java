/*
 * Parses an APL peak-list file into numbered queries. readFile opens the file and reports progress
 * to an optional worker. It then calls readParameters, whose body is empty, and unless the scan
 * config asks for the header only, has readQueries collect one query per block through parseQuery
 * before passing the list to the base class. The file is closed in a finally block on success or
 * failure. Each block runs up to a "peaklist end" line and yields m/z, charge, an optional label
 * with sub-sample, and a peak list, with lines matched by prefix regardless of case.
 */
package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * @class AndromedaAplFileReader
 * @brief Reader for Andromeda APL files.
 * This class is able to read and parse Andromeda APL files.
 *
 */
public final class AndromedaAplFileReader extends MsMsFileReader{

/// CONSTRUCTOR

	public AndromedaAplFileReader(String filename, MsMsScanConfig config) throws MScanException{super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_ANDROMEDA_APL), filename, config);}
	public AndromedaAplFileReader(InputStreamReader reader, String filename, MsMsScanConfig config) throws MScanException{super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_ANDROMEDA_APL), reader, filename, config);}

/// SPECIALIZED MsMsFileReader IMPLEMENTATION

	public String readLine() throws IOException{return super.readLine(true, 0.95);}
	
	public void readFile() throws MScanException{
		
		Vector<MsMsQuery> queries = null;
		
		// update worker status
		openFile();
		if(mWorker!=null){
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading APL file...", (int)mWorker.mProgress);
		}
		
		// read APL file
		try{
			
			// read parameters
			readParameters();
			
			// With mOnlyHeader set, no queries are read, so the "no queries" error cannot be
			// raised.
			if(!mHeader.getScanConfig().mOnlyHeader){
			
				// read queries
				if(((queries = readQueries())==null)||(queries.size()==0)) throw new MScanException("Andromeda APL file error (no queries in file " + mFilename + ").");
				
				// update queries resources
				setQueries(queries);
				updateQueries();
				updateMerged();
			}
		}catch(MScanException msx){
			throw msx;
		}finally{closeFile();}
	}
	
	/**
	 * Builds nothing; the maps passed in are left as they are.
	 */
	public void createHashes(LinkedHashMap<String,MsMsProteinHit> proteinHits, LinkedHashMap<String,MsMsPeptideHit> peptideHits) throws MScanException{}
	
/// WORKING METHODS
	
	private void readParameters() throws MScanException{}
	
	private Vector<MsMsQuery> readQueries() throws MScanException{
		
		Vector<MsMsQuery> queries;
		MsMsQuery query;
		String line = null;
		// Starts at 1; it both marks the first pass of the loop below and supplies the next query
		// number.
		int nQueries = 1;
		
		try{
			
			// the first query's begin mark is assumed without reading it
			queries = new Vector<MsMsQuery>();
			// On the first pass the start marker is supplied as a literal, so no line is consumed
			// before parseQuery runs; if the file does begin with the marker, parseQuery reads it,
			// matches none of its branches and ignores it. On later passes, lines that are not a
			// start marker are skipped.
			while((line = (nQueries==1 ? "peaklist start" : readLine()))!=null) if(line.trim().toUpperCase().startsWith("PEAKLIST START")&&(query = parseQuery())!=null){
				query.setNr(nQueries++);
				queries.add(query);
			}
		}catch(IOException iox){throw new MScanException("Andromeda APL file error (read queries). I/O in line " + mCurrentLine + ".");}
		
		queries.trimToSize();
		return queries;
	}
	
	private MsMsQuery parseQuery() throws MScanException{
		
		MsMsQuery query = null;
		Vector<MsPeak> peaks = null;
		String line = null;
		String origLine = null;
		String aux = null;
		int index = -1;
		MsMsSpectrum spectrum = null;
		
		// Number 0 is replaced by readQueries once the block has been parsed.
		query = new MsMsQuery(0);
		peaks = new Vector<MsPeak>();
		try{while((line = readLine())!=null){
			origLine = line;
			// The upper-cased copy is only for matching; origLine keeps the original case for the
			// label.
			line = line.toUpperCase().trim();
			if(line.startsWith("PEAKLIST END")) break;
			else if(line.startsWith("MZ")) query.setMz(Double.parseDouble(new StringTokenizer(line.substring(line.indexOf("=")+1)).nextToken()));
			else if(line.startsWith("CHARGE")){
				// Strips one plus sign, so "+2" and "2+" both become "2"; an empty value makes
				// charAt throw, reported as an index error.
				aux = line.substring(line.indexOf("=")+1).trim();
				if(aux.charAt(0)=='+') aux = aux.substring(1);
				else if((index = aux.indexOf("+"))!=-1) aux = aux.substring(0, index);
				// Values outside the byte range raise NumberFormatException, reported as a
				// number-format error.
				query.setCharge(Byte.parseByte(aux));
			}else if(mHeader.getScanConfig().mGetMerge&&line.startsWith("HEADER")){
				query.setLabel(origLine.substring(line.indexOf("=")+1));
				query.setSubSample(parseMergedSample(origLine));
			}else if(Character.isDigit(line.charAt(0))){
				// Any line starting with a digit is a peak whose first two whitespace-separated
				// tokens are m/z and intensity, e.g. "445.2 1200" gives a peak at 445.2 with
				// intensity 1200. A single token raises NoSuchElementException, and an empty line
				// fails earlier at charAt.
				StringTokenizer tokenizer = new StringTokenizer(line);
				peaks.add(new MsPeak(Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken())));
			}
		}if(peaks.size()>0){
			// A spectrum is attached only when at least one peak was read; a block without peaks
			// returns a query with no spectrum.
			spectrum = new MsMsSpectrum();
			spectrum.setPeaks(peaks);
			query.setSpectrum(spectrum);
		}
		
	}catch(IOException iox){throw new MScanException("Mascot MGF file error (parse query). I/O in line " + mCurrentLine + ".");}
	 catch(NumberFormatException nfx){throw new MScanException("Mascot MGF file error (parse query). Number format in line:\n" + line);}
	 catch(IndexOutOfBoundsException aiobx){throw new MScanException("Mascot MGF file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" + line);}
	 catch(NoSuchElementException nsex){throw new MScanException("Mascot MGF file error (parse query). No such element in line " + mCurrentLine + ":\n" + line);}
		
		// Never null: a block cut off at end of file still returns the query built so far.
		return query;
	}

}
