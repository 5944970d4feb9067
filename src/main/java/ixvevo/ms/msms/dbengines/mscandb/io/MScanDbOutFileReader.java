/*
 * Reads a results text file laid out in sections separated by empty lines: a header of "Key:
 * value" lines, then one block per query, then a list of protein lines. readFile opens the file
 * and reads the sections in stream order: readParameters, readQueries (which calls parseQuery,
 * parseAssignment and parseSpectrum), then readProteins. The file is closed in a finally block
 * whether parsing succeeds or throws. Protein masses and names are only collected into
 * mProteinsHash while reading; they reach the protein hits when createHashes later calls
 * updateProteins, so createHashes must run after readFile. Parse errors are rethrown as
 * MScanException carrying mCurrentLine, while a bad spectrum or a missing parameter file only adds
 * to mWarnings.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.db.DB;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

//-----------------------------------------------------------------------------

public final class MScanDbOutFileReader extends MsMsFileReader
{

    //-------------------------------------------------------------------------


        private HashMap<String, String> mProteinsHash = null;
        /**
         * Set from the "Total queries:" header line and passed to setQueries with the parsed list;
         * stays 0 when the header has no such line.
         */
        private int                     mTotalQueriesCount = 0;


	//-------------------------------------------------------------------------


	public MScanDbOutFileReader(String filename, MsMsScanConfig config) throws MScanException
        {
        	// Both constructors pass the FORMAT_MSCANDB_OUT format descriptor to the base reader
        	// and differ only in whether input comes from a file name or an open reader.
        	super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MSCANDB_OUT),
                      filename, config);

                // Maps a protein id to the raw text after '=' on its protein line; readProteins
                // fills it and updateProtein reads it.
                mProteinsHash = new HashMap<String, String>();
        }

	//-------------------------------------------------------------------------

        public MScanDbOutFileReader(InputStreamReader reader, String source_id, MsMsScanConfig config) throws MScanException
        {
                super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MSCANDB_OUT),
                      reader, source_id, config);

                mProteinsHash = new HashMap<String, String>();
        }


	//-------------------------------------------------------------------------


	public String readLine() throws java.io.IOException
        {
                // Every read in this class goes through this override, so the header, query and
                // protein sections all use the same base-class read arguments.
                return super.readLine(true, 0.95);
	}

	//-------------------------------------------------------------------------


	public void readFile() throws MScanException
        {
                Vector<MsMsQuery>   queries = null;

                // The file must be open before any section is read; the finally block below
                // releases it even when a parse step throws.
                openFile();

                if(mWorker != null)
                {
                	// Progress starts at the worker's minimum value before any line is read.
                	mWorker.mProgress = mMinWorkerProgress;
                        mWorker.updateProgress("Loading MScanDb OUT file...", (int) mWorker.mProgress);
                }

      	        try
                {
                	// The order is fixed by the stream: readParameters consumes lines up to the
                	// first empty line and readQueries continues from there, so swapping the calls
                	// would parse the header as queries.
                	readParameters();

                        queries = readQueries();

                        // A file whose header is followed directly by the end or by an empty query
                        // section is rejected rather than loaded with zero queries.
                        if(queries == null || queries.size() == 0)
                        {
                        	throw new MScanException("MScanDb OUT file error (no queries in file " +
                                                          mFilename + ").");
                        }

			// The parsed queries are handed to the base class together with the header's total
			// count, which may differ from the number of query blocks actually read.
			setQueries(queries, mTotalQueriesCount);
                        updateQueries();
                        updateMerged();
                        // Protein lines come last in the file, so they are read only after the
                        // query section has been consumed.
                        readProteins();
                }
		catch(MScanException e)
                {
                	// The original exception and message are passed on unchanged; closeFile still
                	// runs in the finally block.
                	throw e;
                }
		finally
                {
                	closeFile();
                }
	}

	//-------------------------------------------------------------------------


	public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteins_hash, LinkedHashMap<String, MsMsPeptideHit> peptides_hash) throws MScanException
        {
          // The base class builds both hashes first, and the protein hits it puts in proteins_hash
          // are then given mass and name from mProteinsHash; called before readFile, the map is
          // empty and no hit is changed.
          super.createHashes(proteins_hash, peptides_hash);
          updateProteins(proteins_hash);
        }

	//-------------------------------------------------------------------------


        private void readParameters() throws MScanException
        {
          String  line = null;


          try
          {
            // These search settings are not read from the file, so they are set to fixed values
            // before parsing; later header lines cannot override them.
            mHeader.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
            mHeader.setParentMassValues("Monoisotopic");
            mHeader.setFragmentMassValues("Monoisotopic");
            mHeader.setProteinMass("Unrestricted");
            mHeader.setQuantitation("None");


            // The header ends at the first empty line; keys not matched below, such as "Version:",
            // "Taxonomy:" or "Queries:", are skipped.
            while( (line = readLine()) != null)
            {
              if(line.length() == 0)
              {
                break;
              }

              if(line.startsWith("Search title:"))
              {
                // Header values are the text after the first colon with surrounding spaces
                // trimmed. "User mail:" does not start with "User:" because its fifth character is
                // a space, so the two keys never clash.
                mHeader.setSearchTitle(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("User:"))
              {
                mHeader.setUser(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("User mail:"))
              {
                mHeader.setUserMail(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("Start time:"))
              {
                // The start time goes through MScanSystemTools.parseDate; a
                // java.text.ParseException ends up as the "Date parse" MScanException below.
                mHeader.setTimeStamp(MScanSystemTools.parseDate(line.substring(line.indexOf(":")+1).trim()));
              }

              if(line.startsWith("Data file:"))
              {
                mHeader.setMsDataFile(line.substring(line.indexOf(":")+1).trim());
              }

              if(line.startsWith("Database:"))
              {
                // Each "Database:" line adds another DB built from the scan configuration's mDb
                // with only the name replaced, so several such lines give several databases.
                DB  db = new DB(mHeader.getScanConfig().mDb);
                db.setDbName(line.substring(line.indexOf(":")+1).trim());
                mHeader.addDB(db);
              }
              else if(line.startsWith("Enzyme:"))
              {
                mHeader.setEnzymeName(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("Missed cleavages:"))
              {
                // A non-numeric count throws NumberFormatException, reported below with the
                // offending line.
                mHeader.setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":")+1).trim()));
              }
              else if(line.startsWith("Instrument:"))
              {
                MsMsFragmentation  fragmentation = new MsMsFragmentation("Default");
                fragmentation.parse(line.substring(line.indexOf(":")+1).trim());
                mHeader.setInstrument(fragmentation);
              }

              // This key is matched with its trailing space, so "Parent charges:" with nothing
              // after the colon is not recognised.
              if(line.startsWith("Parent charges: "))
              {
                mHeader.setCharges(line.substring(line.indexOf(":")+1).trim());  
              }
              else if(line.startsWith("Parent MMD:"))
              {
                mHeader.setParentMMD(Double.parseDouble(line.substring(line.indexOf(":")+1).trim()));
              }
              else if(line.startsWith("Parent MMD unit:"))
              {
                mHeader.setParentMMDUnitName(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("Fragment MMD:"))
              {
                mHeader.setFragmentMMD(Double.parseDouble(line.substring(line.indexOf(":")+1).trim()));
              }
              else if(line.startsWith("Fragment MMD unit:"))
              {
                mHeader.setFragmentMMDUnitName(line.substring(line.indexOf(":")+1).trim());
              }
              else if(line.startsWith("Fixed mods:"))
              {
                // Fixed and variable modification strings are stored untrimmed, keeping the space
                // after the colon.
                mHeader.setFixedPTMs(line.substring(line.indexOf(":")+1));
              }
              else if(line.startsWith("Variable mods:"))
              {
                mHeader.setVariablePTMs(line.substring(line.indexOf(":")+1));
              }
              else if(line.startsWith("Total queries:"))
              {
                // The count starts two characters after the colon and is not trimmed; "Total
                // queries: 120" gives 120, but a second space or trailing space makes parseInt
                // fail.
                mTotalQueriesCount = Integer.parseInt(line.substring(line.indexOf(":")+2));
              }
            }


            // reading optional parameters file

            String param_file_name = MScanSystemTools.replaceExtension(mFilename, "param.xml");
          
            // The parameter file name is the output file name with its extension replaced by
            // "param.xml", and its parameters are applied to a new DbEngineSearchConfig. Any
            // MScanException while reading it is reduced to a "not found" warning, so the load
            // continues without it.
            try
            {
              MScanXMLConfigFileReader  r = new MScanXMLConfigFileReader(param_file_name);

              r.parse();

              new DbEngineSearchConfig().setParameters(r.getParameters());
            }
            catch(MScanException e)
            {
              mWarnings.add("\nWARNING: configuration file " +
                            MScanSystemTools.getFileName(param_file_name, true) +
                            " not found");
            }
          }
          catch(java.io.IOException e)
          {
            // Low-level failures are turned into MScanException with the current line number so
            // the caller gets one exception type.
            throw new MScanException("MScanDb OUT file error (read paramters). I/O in line " + mCurrentLine + ".");
          }
          catch(NumberFormatException e)
          {
            throw new MScanException("MScanDb OUT file error (read paramters). Number format in line " + mCurrentLine + ": " +line);
          }
          catch(IndexOutOfBoundsException e)
          {
            throw new MScanException("MScanDb OUT file error (read paramters). Index out of bounds in line " + mCurrentLine + ": " +line);
          }
          catch(java.text.ParseException e)
          {
            throw new MScanException("MScanDb OUT file error (read paramters). Date parse in line " + mCurrentLine + ": " +line);
          }
        }


	//-------------------------------------------------------------------------


  private Vector<MsMsQuery> readQueries() throws MScanException
  {
    String         line = null;
    MsMsQuery      query = null;
    Vector<MsMsQuery>  queries = null;

	  try
    {
      queries = new Vector<MsMsQuery>();

	    // Query blocks continue until an empty line. Because parseQuery also consumes the empty
	    // line that ends each block, the section is closed by a second empty line, or by the end
	    // of the stream.
	    while( (line = readLine()) != null)
      {
        if(line.length() == 0)
        {
          break; // no more queries
        }
        else
        {
          // parseQuery returns null for a line that does not start with "Query:", so stray lines
          // between blocks are skipped.
          if( (query = parseQuery(line)) != null)
          {
            queries.add(query);
          }
        }
      }
	  }
    catch(java.io.IOException e)
    {
      throw new MScanException("MScanDb OUT file error (read queries). I/O in line " + mCurrentLine + ".");
    }

    queries.trimToSize();

    return queries;
  }

	//-------------------------------------------------------------------------


  private MsMsQuery parseQuery(String line) throws MScanException
  {
    MsMsQuery      query = null;
    MsMsAssignment  a = null;

	  try
    {
      if(line.startsWith("Query:"))
      {
        // The query number starts two characters after the colon, as in "Query: 7".
        query = new MsMsQuery(Integer.parseInt(line.substring(line.indexOf(":")+2)));

        // Field lines are read until the empty line that ends the block; if the stream ends first,
        // the loop exits and the partly filled query is still returned.
        while( (line = readLine()) != null)
        {
          if(line.length() == 0)
          {
            return query;
          }

          if(line.startsWith("Exp. m/z:"))
          {
            // Every field uses the same colon-plus-two offset without trimming, so "Exp. m/z:
            // 512.27" yields 512.27.
            query.setMz(Double.parseDouble(line.substring(line.indexOf(":")+2)));
          }
          else if(line.startsWith("Charge:"))
          {
            query.setCharge(Integer.parseInt(line.substring(line.indexOf(":")+2)));
          }
          else if(line.startsWith("RT:"))
          {
            query.setRt(Double.parseDouble(line.substring(line.indexOf(":")+2)));
          }
          else if(line.startsWith("Intensity:"))
          {
            query.setPrecursorIntensity(Double.parseDouble(line.substring(line.indexOf(":")+2)));
          }
          else if(line.startsWith("Candidates:"))
          {
            query.setCandidatesCount(Integer.parseInt(line.substring(line.indexOf(":")+2)));
          }
          else if(line.startsWith("MIT:"))
          {
            query.setMIT( Double.parseDouble(line.substring(line.indexOf(":")+2)) );
          }
          else if(line.startsWith("MHT:"))
          {
            query.setMHT( Double.parseDouble(line.substring(line.indexOf(":")+2)) );
          }
          else if(line.startsWith("Title:"))
          {
            // The label is the title text after the colon and one space; the same whole line is
            // also passed to parseMergedSample to set the sub-sample.
            query.setLabel(line.substring(line.indexOf(":")+2));

            query.setSubSample(parseMergedSample(line));
          }
          else if(line.startsWith("Assignment"))
          {
            // Assignments are added in file order, so their index matches their order in the
            // block; parseAssignment returns null for a line with fewer than two comma-separated
            // tokens, and that line is skipped.
            if( (a = parseAssignment(line)) != null)
            {
              query.addAssignment(a, false);
            }

            // no break here - all assignments in a query should be read
          }
          else if(line.startsWith("Spectrum:") && mHeader.getScanConfig().mReadSpectra)
          {
            // Spectra are parsed only when the scan configuration asks for them; any exception
            // here becomes a warning and the query is kept without a spectrum.
            try
            {
              query.setSpectrum(parseSpectrum(line));
            }
            catch(Exception e)
            {
              mWarnings.add("WARNING: error while prasing spectrum of query" + query.getNr() + " (" + e.getMessage() + ")");
            }
          }
        } // while(line..) - read lines of one query
      }
    }
    catch(java.io.IOException e)
    {
      throw new MScanException("MScanDb OUT file error (parse query). I/O in line " + mCurrentLine + ".");
    }
    catch(NumberFormatException e)
    {
      throw new MScanException("MScanDb OUT file error (parse query). Number format in  line " + mCurrentLine + ":\n" + line);
    }
    catch(IndexOutOfBoundsException e)
    {
      throw new MScanException("MScanDb OUT file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" +line);
    }
    catch(NoSuchElementException e)
    {
      throw new MScanException("MScanDb OUT file error (parse query). No such element in line " + mCurrentLine + ":\n" +line);
    }

    return query;
  }

	//-------------------------------------------------------------------------

  private MsMsAssignment parseAssignment(String line) throws MScanException
  {
    MsMsAssignment  a = null;
    MsMsProteinHit  p = null;
    StringTokenizer tok  = null;
    String          q_value = null;

    try
    {
      // Drops the "Assignment N: " prefix; the rest is sequence, PTM string, calculated mass,
      // score, score delta, q-value and then protein ids, all separated by commas.
      line = line.substring(line.indexOf(":")+2);
      tok = new StringTokenizer(line, ",");

      if(tok.countTokens() > 1)
      {
        a = new MsMsAssignment(tok.nextToken(), null);

        // StringTokenizer skips empty fields, so an empty PTM field such as "PEPTIDE,,799.3,..."
        // yields no token; this check keeps the mass from being read as the PTM string.
        if(line.indexOf(",,") == -1)   // non-empty ptms string
        {
          a.setPTMsString(tok.nextToken());
        }

        a.setCalcMass(Double.parseDouble(tok.nextToken()));
        a.setScore(Double.parseDouble(tok.nextToken()));
        a.setScoreDelta(Double.parseDouble(tok.nextToken()));

        q_value = tok.nextToken();

        // Either of these two text forms of a missing q-value is stored as DbEngineScoring.NA
        // instead of being parsed as a number.
        a.setQValue((q_value.equals("-1.0000e+005") ) ||
                    (q_value.equals("-")) ? DbEngineScoring.NA :
                    Double.parseDouble(q_value));

        // Every remaining token is a protein id, added as a new hit with no sequence position;
        // mass and name are filled in later by updateProtein.
        while(tok.hasMoreTokens())
        {
          p = new MsMsProteinHit(tok.nextToken());
          a.addProteinHit(p, (AminoAcidSequencePosition) null);
        }
      }
    }
    catch(NumberFormatException e)
    {
      throw new MScanException("MScanDb OUT file error (parse assignment). Number format in line " + mCurrentLine + ":\n" + line);
    }
    catch(IndexOutOfBoundsException e)
    {
      throw new MScanException("MScanDb OUT file error (parse assignment). Index out of bounds in line " + mCurrentLine + ":\n" + line);
    }
    catch(NoSuchElementException e)
    {
      throw new MScanException("MScanDb OUT file error (parse assignment). No such element in line " + mCurrentLine + ":\n" + line);
    }

    return a;
  }

	//-------------------------------------------------------------------------


        private MsMsSpectrum parseSpectrum(String line) throws NumberFormatException,
                                                               IndexOutOfBoundsException,
                                                               NoSuchElementException
        {
          MsMsSpectrum    spectrum = null;
          int             peaks_num  =  0;
          int             index      = -1;
          StringTokenizer tok = null; 
          String          str = null;

          // peaks are written as "mz:intensity" pairs separated with ","
          tok = new StringTokenizer(line.substring(line.indexOf(":")+1), ",");

          // The number of comma-separated tokens sets the spectrum size; with no tokens, null is
          // returned and the query gets no spectrum.
          if((peaks_num = tok.countTokens()) > 0)
          {
            spectrum = new MsMsSpectrum(peaks_num);

            for(int i=0; i<spectrum.getPeaksCount(); ++i)
            {
              str = tok.nextToken();
              // Each peak token is split at its first colon into an m/z double and an intensity
              // float; a token without a colon leaves that slot unset. "100.1:20,200.2:35" gives
              // two peaks.
              if((index = str.indexOf(":")) != -1)
              {
                spectrum.setPeak(i, Double.parseDouble(str.substring(0,index)), 
                                 Float.parseFloat(str.substring(index+1))); 
              }
            }
          }

          return spectrum;
        }


	//-------------------------------------------------------------------------


  private void readProteins() throws MScanException
  {
    String line = null;
    int  i = -1;
    String  str = null;

    try
    {
      // The protein section ends at an empty line or the end of the stream.
      while( (line = readLine()) != null)
      {
        if(line.length() == 0)
        {
          return; // no more proteins
        }
        
        if( (i = line.indexOf("=")) != -1)
        {
          // The id is taken between the first character and the character just before '=', both
          // dropped; for a line "P1"=..., i is 4 and the id text is P1 before parseProteinId
          // processes it. The text after '=' is stored as the value.
          str = parseProteinId(line.substring(1, i-1));
          mProteinsHash.put(str, line.substring(i+1));
        }
      }
    }
    catch(java.io.IOException e)
    {
      throw new MScanException("MScanDb OUT file error (read proteins). I/O in line " + mCurrentLine + ".");
    }
    catch(IndexOutOfBoundsException e)
    {
      throw new MScanException("MScanDb OUT file error (read proteins). Index out of bounds in line " + mCurrentLine + ":\n" +line);
    }
  }


	//-------------------------------------------------------------------------


  private void updateProteins(LinkedHashMap<String, MsMsProteinHit> proteins_hash) throws MScanException
  {
    for(Map.Entry<String, MsMsProteinHit> entry : proteins_hash.entrySet())
    {
       // Each protein hit in the map is updated in place; hits whose id has no stored protein line
       // are left as they are.
       updateProtein(entry.getValue());
    }
  }

	//-------------------------------------------------------------------------


  private void updateProtein(MsMsProteinHit hit) throws MScanException
  {
    String  str = null;
    int     i   = -1;

    if( (str = mProteinsHash.get(hit.getId())) != null)
    {
      // The stored text must contain a comma separating the mass from the name.
      if( (i = str.indexOf(",")) == -1)
      {
        throw new MScanException("MScanDb OUT file error (update proteins). Wrong format in line:\n" + str);
      }

      // The mass is the text before the first comma; the name skips the comma and the single
      // character after it and drops the last character, so "1200.5,"Name"" gives mass 1200.5 and
      // name Name.
      hit.setMass(Double.parseDouble(str.substring(0, i)));
      hit.setName(str.substring(i+2, str.length()-1));

      if(hit.getName() == null)
      {
        hit.setName("");  // avoiding NPE
      }

      // Gene and organism are reset to empty strings, and parseProteinName from the base class is
      // then applied to the hit with its new name.
      hit.setGene("");
      hit.setOrganism("");

      parseProteinName(hit);
    }
  }

  //-------------------------------------------------------------------------

}

//-----------------------------------------------------------------------------
