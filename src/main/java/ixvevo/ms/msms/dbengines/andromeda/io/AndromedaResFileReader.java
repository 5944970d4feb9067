/*
 * Reads a result file and attaches its peptide assignments to the spectra of the APL file beside
 * it. readFile first loads queries through AndromedaAplFileReader, then opens this file and reads
 * the parameter section. Each '>' block is parsed into a query carrying only a label and
 * assignments, and those are merged into the APL queries by label. Parsing shares one line of
 * lookahead in mLastLine: readParameters, readQueries and parseQuery each stop on a line they do
 * not consume and leave it for the next step. PTM ids seen in assignments are numbered in mPTMsMap
 * and finally added to the header as variable PTMs.
 */
package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.AndromedaTools;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;

/**
 * @class AndromedaResFileReader
 * @brief Reader for Andromeda RES files.
 * This class is able to read and parse Andromeda RES files.
 * 
 *
 */
public final class AndromedaResFileReader extends MsMsFileReader{
	
/// ATTRIBUTES
	
	private String mLastLine;
	/**
	 * Maps each PTM id to a 1-based index in the order first met; the index is the character
	 * written into PTM strings, and insertion order sets the order in which readFile adds the ids
	 * to the header.
	 */
	private Map<Integer, Integer> mPTMsMap;
	
/// CONSTRUCTOR
	
	public AndromedaResFileReader(String filename, MsMsScanConfig config) throws MScanException{
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_ANDROMEDA_RES), filename, config);
		// Null means no line has been read yet, which readQueries tests.
		mLastLine = null;
		mPTMsMap = new LinkedHashMap<>();
	}
	public AndromedaResFileReader(InputStreamReader reader, String filename, MsMsScanConfig config) throws MScanException{
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_ANDROMEDA_RES), reader, filename, config);
		mLastLine = null;
		mPTMsMap = new LinkedHashMap<>();
	}

/// SPECIALIZED MsMsFileReader IMPLEMENTATION

	public String readLine() throws IOException{
		// Lines are trimmed before storing, so prefix and blank-line tests ignore surrounding
		// whitespace.
		if((mLastLine = super.readLine(true, 0.95))!=null) mLastLine = mLastLine.trim();
		return mLastLine;
	}
	
	public void readFile() throws MScanException{
		
		List<MsMsQuery> results = null;
		
		// update worker status
		if(mWorker!=null){
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading Andromeda RES file...", (int)mWorker.mProgress);
		}
		
		// read APL file to get queries
		mQueries = readAplFile();
		
		// read Andromeda RES file
		openFile();
		try{
			
			// read parameters
			readParameters();
			
			// read queries
			if(((results = readQueries())==null)||(results.size()==0)) throw new MScanException("Andromeda RES file error (no queries in file " + mFilename + ").");
			
			// merge queries
			mergeQueries(results);
			
			// update header
			Iterator<Integer> iPTMs = mPTMsMap.keySet().iterator();
			while(iPTMs.hasNext()) mHeader.addVariablePTM(AndromedaTools.translatePTMs(iPTMs.next()));
			
			// update queries
			updateQueries();
		}catch(MScanException msx){
			throw msx;
		}finally{closeFile();}
	}

/// WORKING METHODS
	
	/**
	 * @method readAplFile
	 * @return MsMsQuery[] -- Queries from APL file
	 * @throws MScanException
	 * @brief This method gets the queries from APL file (holding spectra).
	 */
	private MsMsQuery[] readAplFile() throws MScanException{
		
		MsMsQuery[] queries = null;
		// The companion path is this file's name passed through removeExtension with ".apl"
		// appended, read with the same scan config.
		String aplFilename = MScanSystemTools.removeExtension(mFilename) + ".apl";
		AndromedaAplFileReader reader = null;
		// Any APL failure is rethrown with a generic message, so the underlying message text is
		// not passed on.
		try{reader = new AndromedaAplFileReader(aplFilename, mHeader.getScanConfig()); reader.readFile(); queries = reader.getQueries();}
		catch(MScanException msx){throw new MScanException("Andromeda RES file error (read APL file).");}
		
		return queries;
	}
	
	/**
	 * @method mergeQueries
	 * @param results -- Results to merge
	 * @brief This method merges the results to spectra in APL file.
	 */
	private void mergeQueries(List<MsMsQuery> results){
		
		// A single cursor over mQueries resumes after the last match and wraps around once, so
		// results in APL order merge in one pass. A result whose label is absent leaves the
		// cursor where it was, and later results are still merged.
		int i = 0;
		for(int iQuery = 0; iQuery<results.size(); iQuery++){
			MsMsQuery query = results.get(iQuery);
			// Example: with APL labels A, B, C and results C then A, C matches at i=2, leaving the
			// cursor at 0, where A matches at once. With no APL queries the inner loop never runs.
			for(int n = 0; n<mQueries.length; n++, i = (i + 1) % mQueries.length) if(mQueries[i].getLabel().equals(query.getLabel())){
				// The whole assignment list is replaced; APL queries with no matching result keep
				// whatever assignments they had.
				mQueries[i].setAssignments(query.getAssignmentsList());
				i = (i + 1) % mQueries.length;
				break;
			}
		}
	}
	
	private void readParameters() throws MScanException{
		
		String line = null;
		
		try{

			// set default values
			mHeader.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
			mHeader.setParentMassValues("Monoisotopic");
			mHeader.setProteinMass("Unrestricted");
			mHeader.setQuantitation("None");
						
			// Stops at end of file, at a blank line, or at the first '>' line; in the last case
			// that line stays in mLastLine as the first query header.
			while((line = readLine())!=null&&line.length()!=0){
				
				// detect blocks and parameters
				if(line.startsWith("FixedMods")){
					// "FixedMods=1,5" yields tokens 1 and 5, each translated and added as a fixed
					// PTM; a non-numeric token is reported as a number-format error.
					line = line.substring(line.indexOf('=')+1).trim();
					StringTokenizer tokenizer = new StringTokenizer(line, ",");
					while(tokenizer.hasMoreTokens()){
						int ptm = Integer.parseInt(tokenizer.nextToken());
						mHeader.addFixedPTM(AndromedaTools.translatePTMs(ptm));
					}
				}else if(line.startsWith("AllIonFrag")){ // not implemented yet
					
				}else if(line.startsWith(">")) return;
			}
			
		}catch(IOException iox){throw new MScanException("Andromeda RES file error (read paramters). I/O in line " + mCurrentLine + ".");
		}catch(NumberFormatException nfx){throw new MScanException("Andromeda RES file error (read paramters). Number format in line " + mCurrentLine + ": " + line);
		}catch(IndexOutOfBoundsException aiobx){throw new MScanException("Andromeda RES file error (read paramters). Index out of bounds in line " + mCurrentLine + ": " + line);}
	}
	
	private List<MsMsQuery> readQueries() throws MScanException{
		
		ArrayList<MsMsQuery> queries = null;
		MsMsQuery query = null;
		String line = null;
		int nQueries = 1;
		
		try{
			
			queries = new ArrayList<>();
			// Skipping runs only when nothing has been read. If the parameter section ended on a
			// blank line, mLastLine is empty and the loop below collects no queries, so readFile
			// reports the file as having none.
			if(mLastLine==null) while((line = readLine())!=null&&line.length()!=0&&!line.startsWith(">"));
			while(mLastLine!=null&&mLastLine.length()!=0) if((query = parseQuery(mLastLine))!=null) queries.add(query);
			
		}catch(IOException iox){throw new MScanException("Andromeda RES file error (read queries). I/O in line " + mCurrentLine + ".");}
			
		queries.trimToSize();
		return queries;
	}
	
	private MsMsQuery parseQuery(String line) throws MScanException{
		
		MsMsQuery query = null;
		MsMsAssignment assignment = null;
		
		// Only a '>' line opens a query, with the rest of the line as its label, which must equal
		// the APL label for merging. Lines are then read until a blank line, end of file or the
		// next '>' line, which is left in mLastLine. An assignment is added only if there is no
		// first assignment yet or its score is at least the first one's: with a first score of 50,
		// a 40 is dropped while 50 or 60 is added.
		try{if(line.startsWith(">")){
				query = new MsMsQuery();
				query.setLabel(line.substring(1).trim());
				while((line = readLine())!=null&&line.length()!=0&&!line.startsWith(">")) if((assignment = parseAssignment(line))!=null) if(query.getAssignment(0)==null||!(query.getAssignment(0).getScore()>assignment.getScore())) query.addAssignment(assignment, false);
			} 
		}catch(IOException iox){throw new MScanException("Andromeda RES file error (parse query). I/O in line " + mCurrentLine + ".");
		}catch(IndexOutOfBoundsException aiobx){throw new MScanException("Andromeda RES file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" + line + "");}
		
		return query;
	}
	
	/**
	 * Expects seven whitespace-separated columns: sequence, score, calculated mass, one ignored,
	 * PTM list, protein list and one more ignored. A line with a single token gives null; two to
	 * six tokens raise NoSuchElementException, reported as an MScanException.
	 */
	private MsMsAssignment parseAssignment(String line) throws MScanException{
		
		MsMsAssignment assignment = null;
		StringTokenizer tokenizer;
		
		try{tokenizer = new StringTokenizer(line);
			if(tokenizer.countTokens()>1){
				assignment = new MsMsAssignment(tokenizer.nextToken(), null);
				assignment.setScore(Double.parseDouble(tokenizer.nextToken()));
				assignment.setCalcMass(Double.parseDouble(tokenizer.nextToken()));
				tokenizer.nextToken(); // skip column
				assignment.setPTMsString(parsePTMs(tokenizer.nextToken()));
				// A non-empty PTM string whose length differs from the sequence length only prints
				// both to standard output; the assignment is still kept.
				if(!assignment.getPTMsString().isEmpty() && assignment.getPTMsString().length()!=assignment.getSequenceLength()) {
					System.out.println(assignment.getSequence());
					System.out.println(assignment.getPTMsString());
				}
				parseProteins(assignment, tokenizer.nextToken());
				tokenizer.nextToken(); // skip last column
			}
		}catch(NumberFormatException nfx){throw new MScanException("Andromeda RES file error (parse assignment). Number format in line " + mCurrentLine + ":\n" + line + "");
		}catch(NoSuchElementException ne){throw new MScanException("Andromeda RES file error (parse assignment). No such element in line " + mCurrentLine + ":\n" + line + "");}

		return assignment;
	}
	
	// PTMs have to be mapped to one digit number
	private String parsePTMs(String ptmsStr) throws NumberFormatException{
		
		StringBuilder ptmsBuilder = new StringBuilder("");
		StringTokenizer tokenizer = new StringTokenizer(ptmsStr, ",");
		boolean emptyPTMs = true;
		
		// The first and last comma-separated fields are never read as positions; with one or two
		// fields nothing is appended and null is returned.
		tokenizer.nextToken();
		int nTokens = tokenizer.countTokens();
		// Example: "a,b,21,c,d" drops "a" and "d", then maps b to "0", 21 to its index (1 if first
		// seen) and c to "0", giving "010".
		for(int iToken = 0; iToken<nTokens-1; iToken++){
			String token = tokenizer.nextToken();
			if(Character.isDigit(token.charAt(0))){
				emptyPTMs = false;
				
				Integer ptmID = Integer.parseInt(token);
				Integer ptmIndex = mPTMsMap.get(ptmID);
				if(ptmIndex == null){
					// Indices stay single characters only while fewer than ten distinct ids have
					// been seen.
					ptmIndex = mPTMsMap.size() + 1;
					mPTMsMap.put(ptmID, ptmIndex);
				}
				ptmsBuilder.append(ptmIndex);
			}
			else ptmsBuilder.append("0");
		}
		
		// Null, not an empty string, when no field starts with a digit.
		return (emptyPTMs ? null : ptmsBuilder.toString());
	}
	
	private void parseProteins(MsMsAssignment assignment, String protsStr){
		
		StringTokenizer tokenizer = new StringTokenizer(protsStr, ";");
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			// Each ';'-separated entry yields a hit named by the characters from index 1 up to the
			// first ':', e.g. "xAB12:3" gives "AB12". An entry without ':' makes substring throw,
			// which parseQuery reports as an index error.
			assignment.addProteinHit(new MsMsProteinHit(token.substring(1, token.indexOf(':'))), (AminoAcidSequencePosition)null);
		}
		
	}
	
}
