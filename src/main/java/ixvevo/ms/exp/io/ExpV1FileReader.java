/*
 * Parses a line-oriented experiment text file into an Experiment holding sample groups, samples,
 * protein hits, peptide hits and MS/MS queries, followed by protein family and protein detail
 * sections. readExperiment drives the descent through readGroup, readSample, readProtein,
 * readPeptide and readQuery; each reads its own "Key: value" lines through readLine and keeps one
 * already-read line in hand, so optional keys can be skipped, while a missing required key raises
 * IOException. Within a sample, peptides are shared across proteins through one map keyed by
 * sequence key, and queries through an array indexed by query number; the sample links them back
 * together after its proteins are read. The iTRAQ configuration and the old-PTM-name flag are
 * instance state written during nested reads and applied to the experiment at the end.
 */
package ixvevo.ms.exp.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

public final class ExpV1FileReader extends ExpFileReader
{
	/**
	 * Quantitation layout used by the protein, peptide and query readers of this instance. It is
	 * set by the experiment "iTRAQ:" line or by a sample's iTRAQ quantitation mode; otherwise it
	 * is created on demand as iTraqConfig(4) the first time iTRAQ values appear. It is handed to
	 * the experiment at the end of readExperiment.
	 */
	private iTraqConfig mITraqConfig = null;
	/**
	 * Each sample overwrites this flag twice, first from its fixed mods and then from its variable
	 * mods, so readExperiment acts on the value left by the last sample's variable mods line.
	 */
	private boolean mOldPTMNames = false;
	/**
	 * Never reassigned in this class, so it serves both as the experiment's fallback database
	 * index and as the index given to every sample's DB entry.
	 */
	private int mDb = DbTools.DB_UNIPROT;
	private int mDbEngine = DbEngineScoring.DB_ENGINE_MASCOT;
	
	public ExpV1FileReader(String filename) throws MScanException
	{
		super(filename, ExpFile.FORMAT_V1);
	}
	
	/**
	 * Reads format info.
	 * @return true or throws exception if error occured
	 */
	protected boolean readFormatInfo() throws IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		// Consumes no input and always reports success, so no line is read here before
		// readExperiment.
		return true;		
	}
	
	/**
	 * Reads experiment.
	 * @return experiment object
	 */
	protected Experiment readExperiment() throws IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException, ParseException
	{
  	// A value is the text two characters past the first colon, so "Type: MS2" gives "MS2".
  	// Optional keys advance the reader only when they match, which keeps line or line2 holding the
  	// next unexamined line for the following check.
  	String value = null, description = null, expDirName = null; 
		String line, line2;
		// -1 means no valid group count. It stays -1 when the "Groups count:" line is missing and
		// is reset to -1 for zero or negative counts; both cases end in the IOException below.
		int groupsCount = -1;
  	Experiment exp = null;

  	//read experiment name
 		line = readLine();
  	if (line.indexOf("Experiment:") != -1)
  	{
  		exp = new Experiment(line.substring(line.indexOf(":") + 2)); 	
  	}
  	else
  	{
  		throw new IOException();
  	}

 		line = readLine();
 		if (line.indexOf("Type:") != -1)
 		{
 			// This value is not kept, because value is overwritten by the next key that matches.
 			value = line.substring(line.indexOf(":") + 2);
 		}
 		else
 		{
 			throw new IOException();
 		}
 		line2 = readLine();
 		if (line2.indexOf("Database:") != -1)
 		{
 			value = line2.substring(line2.indexOf(":") + 2).trim();
 			exp.setDb(DbTools.getDbIndex(value));
 			line2 = readLine();
 		}
 		// An experiment whose database index is still -1 here, whether the Database line was
 		// absent or its name mapped to -1, falls back to mDb.
 		exp.setDb(exp.getDb() == -1 ? mDb : exp.getDb());

 		if (line2.indexOf("Search engine:") != -1)
 		{
 			value = line2.substring(line2.indexOf(":") + 2).trim();
 			mDbEngine = DbEngineScoring.getDbEngineIndex(value);
 			line2 = readLine();
 		}
 		
 		if (line2.indexOf("Experiment directory:") != -1)
 		{
 			expDirName = line2.substring(line2.indexOf(":") + 2);
 			exp.setExpDirName(expDirName);
 		}
 		else
 		{
 			throw new IOException();
 		}

 		//skip FASTA file line
 		readLine();
 		
 		line2 = readLine();
 		// The families file line is optional; when it is present it is skipped and the description
 		// must follow it.
 		if (line2.indexOf("Experiment Families file:") != -1)
 		{
 			line2 = readLine();
 		}
    	
   	if (line2.indexOf("Description:") != -1)
 		{
 			description = line2.substring(line2.indexOf(":") + 2);
 			exp.setDescription(description);
 		}
 		else
 		{
 			throw new IOException();
 		}

   	line = readLine();
   	// The relative RT scale line is optional and skipped without being parsed.
   	if (line.indexOf("Rel RT scale:") != -1)
 		{
   		line=readLine();
 		}
   	
   	if (line.indexOf("iTRAQ:") != -1)
 		{
   		value = line.substring(line.indexOf(":") + 2).trim();
   		// An empty value leaves mITraqConfig null, so a sample quantitation line or later iTRAQ
   		// data can still set it.
   		if (value != null && value.length() > 0)
   		{
   			mITraqConfig =new iTraqConfig(value); 
   		}
    	line = readLine();
 		}
		    	
  	if (line.indexOf("Groups count:") != -1)
 		{
 			// parseInt accepts only a bare integer; trailing text or spaces after the colon throw
 			// NumberFormatException.
 			groupsCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
  		if (groupsCount > 0)
  		{
  			// One line is consumed unchecked before the first group and one between consecutive
  			// groups, while readGroup reads its own "Group:" line. For a count of 3 that makes
  			// three unchecked lines, with none after the last group.
  			line = readLine();
  			for (int i = 0; i < groupsCount; i++)
  			{
  				SamplesGroup it = this.readGroup();
  				if (it != null)
  				{
  					exp.addGroup(it);
  				}
  				else
  				{
  					throw new IOException();
  				}
  				if (i < groupsCount - 1) line = readLine();
  			}
  			// Families and the protein details are read only after all groups, and only when the
  			// count is positive. readFamilies reads mBuffer directly rather than going through
  			// readLine.
  			exp.setFamilies(readFamilies(mBuffer, mWorker, 0, 0));
  			readProteinsInfo(exp.getProteinsInfo());
  		}
  		else
  		{
  			//invalid number of groups
  			groupsCount = -1;
  		}
 		}
  	if (groupsCount == -1)
  	{
  		throw new IOException();
  	}
  	
 		if (exp != null)
 		{
 			exp.setFilename(mFilename);
 			exp.setPtmSymbolsMap();
 			// Renaming runs once over all samples after every peptide exists, because it needs
 			// each sample's variable PTM map and its peptide list.
 			if (mOldPTMNames)
 			{
 				this.toNewNames(exp.getSamples());
 			}
 			// At this point the config may have come from the experiment line, from a sample
 			// header, or from on-demand creation during protein, peptide or query parsing.
 			if (mITraqConfig != null)
 			{
 				exp.setITraqConfig(mITraqConfig);
 			}
 		}
  	return exp;
	}
		
	/**
	 * Reads samples group data.
	 * @return samples group object
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 */
	private SamplesGroup readGroup() throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException
	{
		// A group block is a "Group:" line, an optional "pH range:" line, a required
		// "Description:" line and a "Samples count:" line. That count of samples follows, with one
		// unchecked line before the first sample and one between samples.
		String value = null, description = null, line = null;
		int samplesCount = 0;
  	SamplesGroup it = null;
  	
  	//read samples group name
 		line = readLine();
 		if (line.indexOf("Group:") != -1)
 		{
 			it = new SamplesGroup(line.substring(line.indexOf(":") + 2));
 		}
 		else
 		{
 			throw new IOException();
 		} 
 		
 		//read pH range
 		line = readLine();
 		if (line.indexOf("pH range:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
 			StringTokenizer st = new StringTokenizer(value);
 			// Needs at least two tokens: "3 10" sets the bounds 3.0 and 10.0, and an optional
 			// third integer token such as the 1 in "3 10 1" sets the gradient.
 			if (st.countTokens() >= 2)
 			{
 				it.setPhRange(0, Double.parseDouble(st.nextToken()));
 				it.setPhRange(1, Double.parseDouble(st.nextToken()));
 				if (st.hasMoreTokens()) it.setPhGradient(Integer.parseInt(st.nextToken()));
 			}
 			line = readLine();
 		}
 		
 		//read group description
 		if (line.indexOf("Description:") != -1)
 		{
 			description = new String (line.substring(line.indexOf(":") + 2));
 			it.setDescription(description);
 		}
 		else
 		{
  		throw new IOException();
 		}

 		line = readLine();
  	if (line.indexOf("Samples count:") != -1)
 		{
 			samplesCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
  		// Zero or negative counts are accepted and give a group with no samples.
  		if (samplesCount > 0)
  		{
  			line = readLine();
  			for (int i = 0; i < samplesCount; i++)
  			{
  				Sample sample = readSample();
  				if (sample != null)
  				{
  					it.addSample(sample);
  				}
  				else
  				{
  					throw new IOException();
   				}
  				if (i < samplesCount - 1) line = readLine();
  			}
  		}
 		}
 		else
 		{
  		throw new IOException();
 		}
 		// value is assigned only by the pH line, so a group without that line, or with fewer than
 		// two tokens there, ends with a null pH range.
 		if (value == null || new StringTokenizer(value).countTokens() < 2) it.setPhRange(null);
  	return it;	
	}
	
	/**
	 * Reads sample data.
	 * @return sample object
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 */
	private Sample readSample() throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException
	{
		//data members
		String value = null, description = null, line = null, mergedList = null;
		// queriesCount sizes the query array that readPeptide later fills by query number.
		int proteinsCount = 0, queriesCount = 0;
  	Sample sample = null;
  	
  	//read sample name
 		line = readLine();
 		if (line.indexOf("Sample:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
 			sample = new Sample(value);
 		}
 		else
 		{
 			throw new IOException();
 		}
    
 		MsMsFileHeader header = sample.getHeader();
  	
 		//read file name
 		line = readLine();
 		if (line.indexOf("Mascot file:") != -1)
 		{
 			String fileName = line.substring(line.indexOf(":") + 2);
 			int pos = -1;
 			// Text from the first "|" on is dropped, so "a.dat|x" stores "a.dat".
 			if ((pos = fileName.indexOf("|")) != -1)
 			{
 				header.setFileName(fileName.substring(0, pos));	
 			}
 			else
 			{
 				header.setFileName(fileName);
 			}
 			line = readLine();
 		}
 		else
 		{
 			throw new IOException();
 		}
  	    	
 		//read msms file format
 		if (line.indexOf("Mascot file format:") != -1)
 		{
 			header.setFileFormat(MsMsFileTools.getFileFormat(line.substring(line.indexOf(":") + 2)));
 			line = readLine();
 		}
 		String fileName = null;
 		// Without a format line, the format is derived from the file name's extension, but only if
 		// the name is non-empty and MScanSystemTools reports an extension.
 		if (header.getFileFormat() == null && (fileName = header.getFileName()) != null && fileName.length() > 0 && MScanSystemTools.getExtension(fileName) != null)
 		{
 			header.setFileFormat(MsMsFileTools.getFileFormat(0, MScanSystemTools.getExtension(fileName)));
 		}
  	
 		//read msms data filename
 		if (line.indexOf("Data file:") != -1 || line.indexOf("MS file:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
 		}
 		else
 		{
 			throw new IOException();
 		}		  	
 		
 		//read msms search file name
 		line = readLine();
 		if (line.indexOf("MS/MS file:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
 		}
 		else
 		{
 			throw new IOException();
 		}
 		
 		line = readLine();
 		// The Pkl file line is optional and skipped.
 		if (line.indexOf("Pkl file:") != -1)
 		{
 			line = readLine();
 		}
  	  	
 		//check timerel / DAT file line
 		if (line.indexOf("Timerel file:") != -1 || line.indexOf("Mascot DAT file:") != -1) 
 		{
 			if (line.indexOf("Mascot DAT file:") != -1)
 			{
 				value = line.substring(line.indexOf(":") + 2);
 			}
 		}
 		else
 		{
  		throw new IOException();
 		}
 		line = readLine();
		if (line.indexOf("Number of queries:") != -1)
		{
			// Tokens after the colon are, in order, the query count, protein score threshold,
			// peptide score threshold and significance threshold, as in "250 30 20 0.05". Each
			// token after the first is optional.
			StringTokenizer st = new StringTokenizer(line.substring(line.indexOf(":") + 2));
			if (st.hasMoreTokens())
			{
				if ((queriesCount = Integer.parseInt(st.nextToken())) > 0)
				{
					// Later query numbers are used as 1-based indices into this array, so a number
					// above queriesCount throws ArrayIndexOutOfBoundsException in readPeptide. A
					// count of 0 sets no array here.
					sample.setQueries(new MsMsQuery[queriesCount], false);
				}
			}
			//read scan config
			if (st.hasMoreTokens()) sample.getHeader().getScanConfig().mProteinScoreThreshold = Float.parseFloat(st.nextToken());
			if (st.hasMoreTokens())	sample.getHeader().getScanConfig().mPeptideScoreThreshold = Float.parseFloat(st.nextToken());
			if (st.hasMoreTokens()) sample.getHeader().setSigThreshold(Double.parseDouble(st.nextToken()));
		}
		else
		{
			throw new IOException();
		}		  	
  	    	
  	//read search title
 		line = readLine();
 		if (line.indexOf("Search title:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
 			header.setSearchTitle(value);
			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
    	
 		//read search data file name
 		if (line.indexOf("MS data file:") != -1 || line.indexOf("Mascot data file:") != -1)
 		{
 			header.setMsDataFile(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}

 		//read samples included in this one
 		if (line.indexOf("Merged samples:") != -1)
 		{
 			mergedList = line.substring(line.indexOf(":") + 2).trim();
 			line = readLine();
 		}
 		
 		//read intermediate file name
 		if (line.indexOf("Mascot intermediate file:") != -1)
 		{
 			header.setIntermediateFile(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		} 

 		//read instrument name
 		if (line.indexOf("Instrument:") != -1)
 		{
 			header.setInstrument(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
 			throw new IOException();
 		}
  	  	    	
  	//read type of search
 		if (line.indexOf("Type of search:") != -1)
 		{
 			header.setTypeOfSearch(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
  	//read database name
 		if (line.indexOf("Database:") != -1)
 		{
 			// The DB entry takes its index from mDb, not from the experiment-level Database line;
 			// only its name comes from this line.
 			DB db= new DB(mDb);
 			db.setDbName(line.substring(line.indexOf(":") + 2));
 			header.addDB(db);
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
  	//read taxonomy name
 		if (line.indexOf("Taxonomy:") != -1)
 		{
 			String name = line.substring(line.indexOf(":") + 2);
 			// Taxonomy is written to the DB entry added just above, so the Database line must come
 			// first.
 			header.getDB().setTaxonomy(name);
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
  	//read user name
 		if (line.indexOf("User:") != -1)
 		{
 			header.setUser(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}

 		//read user mail
  	if (line.indexOf("User mail:") != -1)
 		{
 			// The user mail line is optional; its value is trimmed.
 			sample.getHeader().setUserMail(line.substring(line.indexOf(":") + 2).trim());
 			line = readLine();
 		}
  	
 		//read time stamp
 		if (line.indexOf("Time stamp:") != -1)
 		{
 			header.setTimeStamp(MScanSystemTools.parseDate(line.substring(line.indexOf(":") + 2)));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
  	//read quantitation info (quantitation mode)
 		if (line.indexOf("Quantitation:") != -1)
 		{
 			header.setQuantitation(line.substring(line.indexOf(":") + 2));
  		// An iTRAQ sample supplies the config only when none exists yet, so the first source to
  		// set it decides it for the whole experiment.
  		if (header.isITraq() && mITraqConfig == null)
  		{
  			mITraqConfig = new iTraqConfig(header.getITraqType());
  		}
			line = readLine();
 		}
  	  	    	
 		//read mass values
 		if (line.indexOf("Mass values:") != -1)
 		{
 			header.setMassValues(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read protein mass
 		if (line.indexOf("Protein mass:") != -1)
 		{
 			header.setProteinMass(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read peptide mass tolerance
 		if (line.indexOf("Peptide mass tol.:") != -1)
 		{
 			header.setParentMMD(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read fragment mass tolerance
 		if (line.indexOf("Fragment mass tol.:") != -1)
 		{
 			header.setFragmentMMD(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read enzyme
 		if (line.indexOf("Enzyme:") != -1)
 		{
 			header.setEnzymeName(line.substring(line.indexOf(":") + 2));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read max. missed cleavages
 		if (line.indexOf("Max. missed cleavages:") != -1)
 		{
 			sample.getHeader().setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":") + 2)));
 			line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  
 		//read charge info
 		if (line.indexOf("Charge:") != -1)
 		{
 			sample.getHeader().setCharges(line.substring(line.indexOf(":") + 2).trim());
 			line = readLine();
 		}
 		
  	//read fixed PTMs info
    if (line.indexOf("Fixed mods.:") != -1)
    {
  		// Semicolons become commas before the list is stored. If every fixed PTM looks like an old
  		// upper-case name, the list is replaced by its renamed copy.
  		header.setFixedPTMs(line.substring(line.indexOf(":") + 2).replace(';', ','));
  		mOldPTMNames = checkOldNames(sample.getHeader().getFixedPTMsList()); 
  		if (mOldPTMNames) 
  		{
  			sample.getHeader().setFixedPTMs(toNewNames(sample.getHeader().getFixedPTMsList()));
  		}
  		line = readLine();
    }
    else
    {
  		throw new IOException();
    }
  	
 		//read variable PTMs info
    if (line.indexOf("Variable mods.:") != -1)
    {
   		header.setVariablePTMs(line.substring(line.indexOf(":") + 2).replace(';', ','));
  		// This overwrites the flag set from the fixed mods. An empty variable list also yields
  		// true, because checkOldNames finds nothing to reject.
  		mOldPTMNames = checkOldNames(sample.getHeader().getVariablePTMsList());
  		if (mOldPTMNames) 
  		{
  			sample.getHeader().setVariablePTMs(toNewNames(sample.getHeader().getVariablePTMsList()));  			
  		}
    	line = readLine();
    }
    else
    {
  		throw new IOException();
    }

 		//read variable PTMs symbols map
    if (line.indexOf("Variable mods. map:") != -1)
    {
  		// The format of the map string is described at splitMapString; a null result from empty
  		// text leaves the header's map untouched.
  		PTMSymbolsMap symbl = splitMapString(line.substring(line.indexOf(":") + 2));
  		if (symbl != null)
  		{
   			sample.getHeader().setVariablePTMsMap(symbl);    		
  		}
    	line = readLine();
    }

 		//read RT range
    if (line.indexOf("Rt range:") != -1)
    {
  		value = line.substring(line.indexOf(":") + 2);
  		StringTokenizer st = new StringTokenizer(value);
  		// Fewer than two tokens leaves the RT range unset.
  		if (st.countTokens() >= 2)
  		{
  			sample.setRtRange(0, Double.parseDouble(st.nextToken()));
  			sample.setRtRange(1, Double.parseDouble(st.nextToken()));
  		}
  		// The merged list is parsed here, after all header fields above are filled, because
  		// setMergedList attaches this header to each merged sample it creates.
  		if (mergedList != null && mergedList.length() != 0) setMergedList(header, mergedList);
 	    line = readLine();
    }
    else
    {
  		throw new IOException();
    }
  	
 		//regression coeffients (not obligatory)
    if (line.indexOf("Reg. coeffs.:") != -1)
    {
    	line = readLine();
    }
  	    	
 		//read pH range
    if (line.indexOf("pH range:") != -1)
    {
  		value = line.substring(line.indexOf(":") + 2);
  		StringTokenizer st = new StringTokenizer(value);
  		if (st.countTokens() >= 2)
  		{
  			// The bounds are clamped into 0..14, so "-1 15" gives 0.0 and 14.0.
  			sample.setPhRange(0, Math.max(Double.parseDouble(st.nextToken()), 0.0));
  			sample.setPhRange(1, Math.min(Double.parseDouble(st.nextToken()), 14.0));
  		}
    	line = readLine();
    }
  	
 		//intensity (not obligatory)
    if (line.indexOf("Intensity:") != -1)
    {
    	line = readLine();
    }
    
 		//read error tolerant search flag
    if (line.indexOf("Error tolerant:") != -1)
    {
  		// Only the exact text "1" enables error-tolerant mode; "1 " or "true" do not.
  		header.setErrorTolerant(line.substring(line.indexOf(":") + 2).equals("1"));
    	line = readLine();
    }
    
 		//read decoy type
    if (line.indexOf("Decoy:") != -1)
    {
  		header.setDbDecoyType(Integer.parseInt(line.substring(line.indexOf(":") + 2)));
    	line = readLine();
    }
  	  	    	
  	//read sample description
 		if (line.indexOf("Description:") != -1)
 		{
 			description = new String (line.substring(line.indexOf(":") + 2));
 			sample.setDescription(description);
 		}
 		else
 		{
  		throw new IOException();
 		}
    	
  	//read protein & peptide
 		line = readLine();
  	if (line.indexOf("Proteins count:") != -1)
 		{
  		proteinsCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
  		// The protein loop and all of the linking below run only for a positive count. With zero
  		// proteins the sample gets no peptide map and no "N/A" entry.
  		if (proteinsCount > 0)
  		{
  			line = readLine();
  			MsMsQuery[] queries = sample.getQueries();
  			MsMsProteinHit protein = null;
  			// This map is shared by all proteins of the sample and keyed by sequence key, so a
  			// peptide listed under several proteins becomes one object linked to each of them.
  			LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();
  			for (int i = 0; i < proteinsCount; i++)
  			{
  				protein = readProtein(peptides, queries);
  				if (protein != null)
  				{
   					sample.getProteins().put(protein.getId(), protein);
  				}
  				else
  				{
  					throw new IOException();
   				}
  				// As with groups, one line is consumed unchecked between consecutive proteins, and
  				// none after the last.
  				if (i < proteinsCount - 1) 
  				{
  					line = readLine();
  				}
  			}
  			
  			//add dummy protein for non-assigned queries
  			protein = new MsMsProteinHit("N/A");
  			// A protein with id "N/A" is added only when the file did not already contain one.
  			if (sample.getProtein(protein) == null)
  			{
  				sample.getProteins().put(protein.getId(), protein);
  			}
  			
  			//PROTEIN-RELATED UPDATES
   			//set peptides
    		sample.setPeptides(peptides);
         		
    		//queries -> sample
     		for (int i = 0; i < queries.length; i++)
     		{
      		// A slot stays null when no peptide referenced that query number.
      		if (queries[i] != null)
     		{
     			queries[i].setSample(sample);
     		}	    			
     		}
    			
     		//assignments -> proteins
     		for (MsMsPeptideHit peptide : peptides.values())
     		{
     			for (int i = 0; i < peptide.getQueriesCount(); i++)
     			{
     				MsMsQuery qu = peptide.getQuery(i);
     				for (int g = 0; g < qu.getAssignmentsCount(); g++)
     				{
     					MsMsAssignment ass = qu.getAssignment(g);
     					// Only assignments whose sequence key matches this peptide receive its
     					// proteins, so a query carrying assignments for several peptides links
     					// each assignment to its own proteins. Positions are left as (null, null).
     					if (ass.getSequenceKey().equals(peptide.getSequenceKey()))
     					{
     						for (MsMsProteinHit item : peptide.getProteins().values())
     						{
     							ass.addProteinHit(item, new AminoAcidSequencePosition(null, null));
     						}
     					}
     				}
     			}
     		}
  			
     		// Scan info and protein scores are computed last, once queries, peptides and protein
     		// links are all in place.
     		sample.updateScanInfo();
     		sample.setProteinScores();

  		}
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
 		return sample;
	}
	
	public void setMergedList(MsMsFileHeader header, String mergedList)
	{
		String filename = null;
		StringTokenizer st = null;
		int mergedCount, tokensCount;
		Sample s = null;
		int pos, pos2, com;
		
		// The text is "|"-separated: the merged count, a value passed to setMerged, then for each
		// merged sample a file path, a query count, and optionally an MS data file and a pH range
		// "a-b". Parsing needs tokensCount/2 - 1 > 1 in integer arithmetic, that is at least 6
		// tokens: 6 gives 2 and passes, 5 gives 1 and is skipped.
		mergedCount = tokensCount = -1;
		st = new StringTokenizer(mergedList, "|");
		tokensCount = st.countTokens();
		if ((tokensCount/2 - 1) > 1) 
		{
			//merged
			mergedCount = Integer.parseInt(st.nextToken());
			header.setMerged(true, Integer.parseInt(st.nextToken()));
			
			//read merged samples info
			for (int i = 0; i < mergedCount; i++)
			{
				s = new Sample("");
				filename = st.nextToken();
				
				//set sample name
				if ((pos = filename.lastIndexOf("\\")) != -1 && (pos2 = filename.lastIndexOf(".")) != -1 && pos < pos2)
				{
					s.setName(filename.substring(pos + 1, pos2));					
				}
				else
				{
					s.setName(filename);					
				}

				s.setHeader(header);
				s.getHeader().setMsDataFile(filename);
				s.getHeader().setFileName("");
			
				//set merged sample queries count 
				com = Integer.parseInt(st.nextToken());
				s.setQueriesCount(com);
				
				// Fields per merged sample are inferred as (tokensCount - 2)/mergedCount. With 2
				// samples and 10 tokens this is 4, so both the data file and the pH range are
				// read; with 6 tokens it is 2 and neither is.
				if ((tokensCount - 2)/mergedCount >= 3)
				{
					s.getHeader().setMsDataFile(st.nextToken());
				}

				//set merged sample pH range
				if ((tokensCount - 2)/mergedCount >= 4)
				{
					filename = st.nextToken();
					// The pH text splits at the first hyphen, so "3.5-10" gives 3.5 and 10.0. Text
					// without a hyphen leaves the range unset.
					if ((pos = filename.indexOf("-")) != -1)
					{
						s.setPhRange(0, Double.parseDouble(filename.substring(0, pos)));
						s.setPhRange(1, Double.parseDouble(filename.substring(pos + 1)));
					}
				}
				
				//add merged sample to the list
				header.getMergedList().add(s);
			}
		}			
	}
	
	/**
	 * Reads protein information.
	 * @return protein object
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 */
	private MsMsProteinHit readProtein(LinkedHashMap<String, MsMsPeptideHit> peptides, MsMsQuery[] queries) throws IOException, NumberFormatException, IndexOutOfBoundsException
	{
		String value, line, name; 
		double molecularMass;
		int peptidesCount;
		float coverage;
		MsMsProteinHit it;
		MsMsPeptideHit peptid;
		MsMsPeptideHit known;
		String str = null;
		// A protein block is required "Protein:" and "ID:" lines, optional organism and gene
		// lines, a required "Mass:" line, optional coverage, emPAI, SC and iTRAQ lines, then
		// "Peptides count:" followed by that many peptides.
		it = null;
		
	 	//name
 		line = readLine();
 		if (line.indexOf("Protein:") != -1)
 		{
 			name = line.substring(line.indexOf(":") + 2);
 			if (name == null) name = "";
 		}
 		else
 		{
  		throw new IOException();
 		}	 

 	 	//id
 		line = readLine();
 		if (line.indexOf("ID:") != -1)
 		{
 			value = line.substring(line.indexOf(":") + 2);
			it = new MsMsProteinHit(value);
			it.setName(name);
 		}
 		else
 		{
  		throw new IOException();
 		}	 
    	
 	  //organism
    line = readLine();
 		if (line.indexOf("Organism:") != -1)
 		{
 		value = line.substring(line.indexOf(":") + 2);
 		it.setOrganism(value);
 		if (it.getOrganism() == null) it.setOrganism("");
 		line = readLine();
 		}

  	//gene
  	if (line.indexOf("Gene:") != -1)
 		{
    value = line.substring(line.indexOf(":") + 2);
    it.setGene(value);
    if (it.getGene() == null) it.setGene("");
 		line = readLine();
 		}

 		//molecular mass
 		if (line.indexOf("Mass:") != -1)
 		{
  		molecularMass = Double.parseDouble(line.substring(line.indexOf(":") + 2));
  		it.setMass(molecularMass);
  		line = readLine();
 		}
 		else
 		{
  		throw new IOException();
 		}

 		//coverage
 		if (line.indexOf("Coverage:") != -1)
 		{
  		coverage = Float.parseFloat(line.substring(line.indexOf(":") + 2));
  		it.setCoverage(coverage);
  		line = readLine();
 		}

    	//empai
    	if (line.indexOf("emPAI:") != -1)
  		{
    		double empai = Double.parseDouble(line.substring(line.indexOf(":") + 2));
    		it.setSpectralCount(new EmPaiResult(empai));
     		line = readLine();
  		}
    	
    	//sc
    	if (line.indexOf("SC:") != -1)
  		{
    		SpectralCountResult scRes = null;
    		if ((scRes = SpectralCountResult.parseResultString(line.substring(line.indexOf(":") + 2))) != null)
    		{
    			// An SC line that parses replaces any emPAI result set just above, because both go
    			// through setSpectralCount.
    			it.setSpectralCount(scRes);
    		}
     		line = readLine();
  		}
    	
  		//read iTRAQ
     	if (line.indexOf("iTraq:") != -1)
    	{
 	  		value = line.substring(line.indexOf(":") + 2);
 	  		StringTokenizer st2 = new StringTokenizer(value);
 	  		int tokensCount;
 	  		// The line is ignored with at most one token. Otherwise it must hold four values per
 	  		// non-reference class, in the order ratio, SD, N and p-value, so 12 tokens are
 	  		// expected when mClassesCount is 4; any other count throws IOException.
 	  		if ((tokensCount = st2.countTokens()) > 1)
 	  		{
 	  			if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);
 	  			if (tokensCount != (mITraqConfig.mClassesCount - 1) * 4) throw new IOException();
 	  			iTraqResult ires = new iTraqResult(mITraqConfig.mClassesCount);
 	  			it.setITraq(ires);
 	  			for (int i = 0; i < mITraqConfig.mClassesCount - 1; i++)
 	  			{
 	  				ires.getRatios()[i] = Double.parseDouble(st2.nextToken());
 	  				ires.getSDs()[i] = Double.parseDouble(st2.nextToken());
 	  				ires.getNs()[i] = Integer.parseInt(st2.nextToken());
 	  				ires.getPValues()[i] = Double.parseDouble(st2.nextToken());
 	  			}
 	  		}
	  		line = readLine();
	  	}

     	//peptides
 		if (line.indexOf("Peptides count:") != -1)
 		{
  		peptidesCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
  		if (peptidesCount > 0)
  		{
  			// One line is consumed unchecked before the first peptide. After that, peptides follow
  			// each other directly, each reading its own "Peptide:" line and its query lines.
  			line = readLine();
  			for (int i = 0; i < peptidesCount; i++)
  			{
  				peptid = readPeptide(queries);
  				if (peptid != null)
  				{
  					str = peptid.getSequenceKey();
  					// The first peptide with a given sequence key is stored. Later duplicates are
  					// dropped in favour of the stored object, although readPeptide has already
  					// merged their query lines into the shared queries array.
  					if ((known = peptides.get(str)) == null)
  					{
  						known = peptid;
  						peptides.put(str, known);
  					}
  					// The protein and the stored peptide are linked in both directions.
  					it.addPeptide(known);
  					known.addProtein(it);
  				}
  				else
  				{
  					throw new IOException();
   				}
  			}
  		}
 		}
 		else
 		{
  		throw new IOException();
 		}		  	
  	  	    	
 		return it;
	}		

	/**
	 * Reads peptide info.
	 * @return peptide hit object
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 */
	private MsMsPeptideHit readPeptide(MsMsQuery[] queries) throws IOException, NumberFormatException, IndexOutOfBoundsException
	{
		String value = null, line; 
		MsMsQuery peptQuery = null;
		int queriesCount = 0, scoresCount = 0;
		MsMsPeptideHit peptid = null;
		String str = null;

		//peptide sequence
		line = readLine();
		if (line.indexOf("Peptide:") != -1)
		{
			value = line.substring(line.indexOf(":") + 2);
			// Tab-separated fields: sequence, calculated mass, query count, score count and that
			// many scores, error-tolerant flag, pI, a skipped field, PTM string, calculated RT,
			// then iTRAQ ratios or "N". Any trailing part may be missing.
			StringTokenizer st2= new StringTokenizer(value, "\t");
		
			if (st2.hasMoreTokens())
			{
				peptid = new MsMsPeptideHit(st2.nextToken());

				//calculated mass
				if (st2.hasMoreTokens())
				{
					peptid.setCalcMass(Double.parseDouble(st2.nextToken()));

					//number of queries/assignments
					if (st2.hasMoreTokens()) 
					{
						queriesCount = Integer.parseInt(st2.nextToken());
					}
					if (st2.hasMoreTokens()) 
					{
						// One score is consumed per count, so the fields after them line up;
						// scores missing at the end of the line are tolerated.
						scoresCount = Integer.parseInt(st2.nextToken());
						//queries scores
						if (scoresCount != 0) 
						{
							double[] doubles = new  double[scoresCount];
							for (int i = 0; i < scoresCount; i++)
							{
								if (st2.hasMoreTokens()) doubles[i] = Double.parseDouble(st2.nextToken());
							}
						}
						//error-tolerant
						if (st2.hasMoreTokens()) peptid.setErrorTolerant(Integer.parseInt(st2.nextToken()) == 1);
				
						//calculated pI, skipped field, PTMs string and calculated rt
						if (st2.hasMoreTokens()) peptid.setCalcPi(Double.parseDouble(st2.nextToken()));
						if (st2.hasMoreTokens()) str = st2.nextToken();
						if (st2.hasMoreTokens())
						{
							String ptmsString = st2.nextToken();
							// "0" marks an unmodified peptide; any other text is decoded through
							// PTMTools.
							if (!ptmsString.equals("0"))
							{
								peptid.setPTMsString(PTMTools.decodePeptidePTMsString(ptmsString));
							}
						}
						if (st2.hasMoreTokens()) peptid.setCalcRt(Double.parseDouble(st2.nextToken()));
						
						if (st2.hasMoreTokens() && !(str = st2.nextToken()).equals("N"))
						{
							if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);
							// After the first ratio, exactly mClassesCount - 2 tokens must remain.
							// With 4 classes that is 2, giving a ratio array of length 3.
							if (st2.countTokens() != mITraqConfig.mClassesCount - 2) throw new IOException();
							peptid.mITraqRatio = new double[mITraqConfig.mClassesCount - 1];
							peptid.mITraqRatio[0] = Double.parseDouble(str);
							for (int i = 1; i < peptid.mITraqRatio.length; i++)
							{
								peptid.mITraqRatio[i] = Double.parseDouble(st2.nextToken());
							}
						}
					}
				}
				// Exactly queriesCount query lines follow the Peptide line; when the count field
				// is absent, none are read.
				for (int i = 0; i < queriesCount; i++)
				{
					peptQuery = readQuery(peptid);
					if (peptQuery.getNr() != 0)
					{
						// Query number n occupies slot n-1. The first peptide to reference it
						// stores its query object, and later ones only append their assignment, so
						// one query can carry assignments from several peptides.
						if (queries[peptQuery.getNr() - 1] == null)
						{
							queries[peptQuery.getNr() - 1] = peptQuery;
						}
						else
						{
							queries[peptQuery.getNr() - 1].addAssignment(peptQuery.getAssignment(), false);
						}					
						// Keeps the same query from being listed twice when a peptide block
						// repeats a query number.
						if (peptid.getQueriesList().indexOf(queries[peptQuery.getNr() - 1]) == -1)
						{
							peptid.addQuery(queries[peptQuery.getNr() - 1]);
						}
					}
					else
					{
						// Query number 0 has no slot, so it is reported on standard output and
						// skipped.
						System.out.println("ERROR: query 0 in peptide " + peptid.getSequence());					
					}
				}				
			}
			else
			{
				throw new IOException();
			}
		}
		else
		{
			throw new IOException();
		}		  	
		return peptid;
	}
	
	/**
	 * Reads assignment for specified peptide.
	 * @param peptid - peptide hit related to the query to read
	 * @return query with assignment
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 */
	private MsMsQuery readQuery(MsMsPeptideHit peptid) throws IOException, NumberFormatException, IndexOutOfBoundsException
	{
		int numberOfFields = -1;
		MsMsQuery peptQuery = null;
		String str = null;

		//read line
		String line = readLine(); 
		// Needs at least nine tab-separated fields in fixed order: number, mass, m/z, charge, RT,
		// score, MHT, MIT and a skipped field. The optional fields after them follow in the order
		// read below. Fewer than nine fields throws IOException.
		StringTokenizer st = new StringTokenizer(line, "\t");
		
		//read query data if line is valid
		if ((numberOfFields = st.countTokens()) >= 9)
		{
			peptQuery = new MsMsQuery();
			// The query starts with one assignment built from the peptide's sequence, PTM string
			// and calculated mass. readPeptide passes this query's getAssignment() on when merging
			// into an existing query.
			MsMsAssignment ass = new MsMsAssignment(peptid.getSequence(), peptid.getPTMsString());
			ass.setCalcMass(peptid.getCalcMass());
			peptQuery.addAssignment(ass, false);
				
			//number
			peptQuery.setNr(Integer.parseInt(st.nextToken()));

			//mass
			peptQuery.setMass(Double.parseDouble(st.nextToken()));

			//mz
			peptQuery.setMz(Double.parseDouble(st.nextToken()));

			//charge
			peptQuery.setCharge(Byte.parseByte(st.nextToken()));

			//rt
			peptQuery.setRt(Math.round(100 * Double.parseDouble(st.nextToken())) / 100.0);
			
			//score
			peptQuery.setScore(Double.parseDouble(st.nextToken()));
			// The RT set above is rounded to two decimals, so 12.3456 becomes round(1234.56)/100 =
			// 12.35. Scores of -1 or less become NA.
			if (peptQuery.getScore() <= -1) peptQuery.setScore(DbEngineScoring.NA);
				
			//MHT
			peptQuery.setMHT(Double.parseDouble(st.nextToken()));

			//MIT
			peptQuery.setMIT(Double.parseDouble(st.nextToken()));

			//skipped field
			st.nextToken();
				
			//intensity
			if (st.hasMoreTokens()) 	
			{
				// The first optional field is consumed and discarded; the field after it is the
				// precursor intensity.
				st.nextToken();
				if (st.hasMoreTokens()) 
				{
					peptQuery.setPrecursorIntensity(Double.parseDouble(st.nextToken()));
					// A value other than "N" here makes the config exist and consumes two more
					// tokens; none of these three values is stored.
					if (st.hasMoreTokens()  && !(str = st.nextToken()).equals("N"))
					{
						if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);					
						for (int i = 0; i < 2; i++)
						{
							st.nextToken();
						}					
					}
				}
			}
				
			//sub sample
			if (st.hasMoreTokens()) peptQuery.setSubSample(Integer.parseInt(st.nextToken()));
				
			//Q-value
			if (st.hasMoreTokens())
			{
				peptQuery.setQValue(Double.parseDouble(st.nextToken()));
				// Negative Q-values become NA.
				if (peptQuery.getQValue() < 0) peptQuery.setQValue(DbEngineScoring.NA);
			}

			//iTRAQ
			if (st.hasMoreTokens() && !(str = st.nextToken()).equals("N"))
			{
				if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);
				// The array length comes from the config's channel count. The marker token is the
				// first value, and channels missing at the end of the line stay 0.0.
				double[] doubles = new double[mITraqConfig.mChannelsCount];
				doubles[0] = Double.parseDouble(str);
				for (int i = 1; i < doubles.length; i++)
				{
					if (st.hasMoreTokens()) doubles[i] = Double.parseDouble(st.nextToken());
				}
				peptQuery.setITraq(doubles);
			}
			
			//PEP
			if (st.hasMoreTokens())
			{
				peptQuery.setPEP(Double.parseDouble(st.nextToken()));
				if (peptQuery.getPEP() < 0) peptQuery.setPEP(DbEngineScoring.NA);
			}

			//decoy
			if (st.hasMoreTokens()) setDecoy(peptQuery, Integer.parseInt(st.nextToken()));

			//score delta
			if (st.hasMoreTokens()) peptQuery.setScoreDelta(Double.parseDouble(st.nextToken()));

			//E-value
			if (st.hasMoreTokens()) peptQuery.setEValue(Double.parseDouble(st.nextToken()));
		}
		else
		{
			throw new IOException();
		}		  	
			
		return peptQuery;
	}
	
	private void setDecoy(MsMsQuery query, int decoy)
	{
		// The decoy flag goes on the query's assignment; a query without an assignment keeps no
		// flag.
		if (query.getAssignment() != null) query.getAssignment().setDecoy(decoy);
	}	
		
	private void readProteinsInfo(HashMap<String, Protein> container) throws IOException
	{
		String line;
		Protein protein = null;
		boolean read = false;
		
		// Reads until "Proteins end" or a null line. "Protein:" lines count only after "Proteins
		// start", and each Name, Gene and Organism line applies to the most recent protein.
		// Entries are keyed by id, so a repeated id replaces the earlier entry.
		while ((line = readLine()) != null && !line.startsWith("Proteins end"))
		{
			if (line.startsWith("Proteins start"))
			{
				read = true;
			}
			else if (line.startsWith("Protein:") && read)
			{
				protein = new Protein();
				protein.setId(line.substring(line.indexOf(":") + 2));
				container.put(protein.getId(), protein);
			}
			else if (line.startsWith("Name:") && protein != null)
			{
				protein.setName(line.substring(line.indexOf(":") + 2));				
			}
			else if (line.startsWith("Gene:") && protein != null)
			{
				protein.setGene(line.substring(line.indexOf(":") + 2));								
			}
			else if (line.startsWith("Organism:") && protein != null)
			{
				protein.setOrganism(line.substring(line.indexOf(":") + 2));												
			}
			else if (line.startsWith("Sequence:") && protein != null)
			{
				StringBuffer sb = new StringBuffer("");
				// Sequence lines are joined until "//" or "Proteins end", so "ABC" and "DEF" give
				// "ABCDEF"; an empty body leaves the sequence unset.
				while ((line = readLine()) != null && !line.startsWith("//") && !line.startsWith("Proteins end"))
				{
					sb.append(line);
				}
				if (sb.length() > 0) 
				{
					protein.setSequence(sb.toString());
				}
			}
		}
	}	
	
	@Deprecated
	public static PTMSymbolsMap splitMapString(String description)
	{
		// Entries are separated by "#" and fields by "!": PTM name, symbol, then an optional mass
		// difference and an optional error-tolerant flag. Null or empty text returns null.
		PTMSymbolsMap res = null;
		PTM tmpedit = null;
		double massDiff = 0;

		//no PTMs
		if (description == null || description.length() == 0) return res;
		
		//extract single modification data from array
		StringTokenizer st = new StringTokenizer(description, "#");
		if (st.countTokens() > 0)
		{
			StringTokenizer st2 = null;
			res = new PTMSymbolsMap();
			while (st.hasMoreTokens())
			{			
				st2 = new StringTokenizer(st.nextToken(), "!");

				//name
				tmpedit = PTMTools.getPTM(st2.nextToken());

				//symbol
				String symbl = st2.nextToken();
				// A symbol starting with "(" is decoded by PTMTools; otherwise its first character
				// is used.
				if (symbl.charAt(0) == '(')
				{
					res.put(tmpedit, PTMTools.decodePTMSymbol(symbl));
				}
				else
				{
					res.put(tmpedit, new Character(symbl.charAt(0)));
				}
				
				//optional mass diff and error tolerant flag
				if (st2.hasMoreTokens())
				{
					//mass diff
					massDiff = Double.parseDouble(st2.nextToken());
					// The mass difference fills only a PTM whose mono mass is 0, so a known mass
					// is kept.
					if (tmpedit.getMonoMass() == 0) tmpedit.setMonoMass(massDiff); 

					//error tolerant flag
					if (st2.hasMoreTokens()) tmpedit.setErrorTolerant(st2.nextToken().equals("1"));
				}
			}
		}
		return res;	
	}

	@Deprecated
	public static void toNewNames(Sample[] samples)
	{
		StringBuffer sb = null; 
		PTMSymbolsMap map = null;
		Iterator it = null;
		MsMsPeptideHit item = null;

		for (int g = 0; g < samples.length; g++)
		{
			// Only samples with both a variable PTM map and a peptide iterator are processed. Each
			// modified peptide's sequence becomes getSequence(true), then " + ", then the PTM
			// names built from that map.
			if ((map = samples[g].getHeader().getVariablePTMsMap()) != null && (it = samples[g].getPeptidesIterator()) != null)
			{
				while (it.hasNext())
				{
					item = (MsMsPeptideHit)((Map.Entry)it.next()).getValue();
					if (item.isModified())
					{
						sb = new StringBuffer(item.getSequence(true));
						sb.append(" + ");
						sb.append(PTMTools.createPeptidePTMNamesString(item.getPTMsString(), map));
						item.setSequence(sb.toString());
					}
				}
			}
		}
	}

	@Deprecated
	public static Vector<PTM> toNewNames(Vector<PTM> fixed)
	{
		// Returns a new vector of the same size and order. An entry is swapped only when it looks
		// old and its converted name resolves in PTMMap; otherwise the original PTM is kept.
		Vector<PTM> res = new Vector<PTM>(fixed.size());
		PTM edit = null;
		
		for (int i = 0; i < fixed.size(); i++)
		{
			if (checkOldName(fixed.get(i)) && (edit = PTMMap.getPTM(getNewName(fixed.get(i).getName()))) != null)
			{
				res.add(edit);
			}
			else
			{
				res.add(fixed.get(i));
			}
		}
		return res;
	}
	
	@Deprecated
	public static boolean checkOldNames(Vector<PTM> fixed)
	{
		// True only if every PTM passes checkOldName, so an empty list returns true.
		boolean res = true;
		
		for (int i = 0; i < fixed.size(); i++)
		{
			if (!checkOldName(fixed.get(i)))
			{
				res = false;
				break;
			}
		}		
		return res;
	}

	@Deprecated
	public static boolean checkOldName(PTM editInfo)
	{
		// A name that PTMMap already resolves is current and gives false. The seven listed names
		// are listed because their digits or hyphens would fail the upper-case test. Otherwise,
		// characters from index 1 up to the first space must all be upper case: "OXIDATION (M)"
		// gives true, while "Oxidation (M)" stops at 'x' and gives false.
		boolean res = true;
		String name = null;
		
		name = editInfo.getName();
		if (PTMMap.getPTM(name) != null)
		{
			res = false;
			return res;
		}
		if (name.equals("ITRAQ4PLEX (Y)") || name.equals("ITRAQ4PLEX (K)") || name.equals("ITRAQ4PLEX (N-TERM)") || name.equals("ITRAQ8PLEX (Y)") || name.equals("ITRAQ8PLEX (K)") || name.equals("ITRAQ8PLEX (N-TERM)") || name.equals("GLYGLY (K)"))
		{
			res = true;
			return res;
		}
		for (int i = 1; i < name.length(); i++)
		{
			if (name.charAt(i) == ' ') break;
			if (!Character.isUpperCase(name.charAt(i)))
			{
				res = false;
				break;
			}
		}

		return res;
	}

	@Deprecated
	public static String getNewName(String oldName)
	{
		// Listed names map to fixed mixed-case forms. Any other name keeps its first character,
		// lower-cases the rest up to the first "(", and copies from "(" on unchanged, so
		// "OXIDATION (M)" becomes "Oxidation (M)".
		StringBuffer sb = new StringBuffer("");

		if (oldName.equals("ITRAQ4PLEX (K)"))
		{
			sb.append("iTRAQ4plex (K)");			
		}
		else if (oldName.equals("ITRAQ4PLEX (N-TERM)"))
		{
			sb.append("iTRAQ4plex (N-term)");			
		}
		else if (oldName.equals("ITRAQ4PLEX (Y)"))
		{
			sb.append("iTRAQ4plex (Y)");			
		}		
		else if (oldName.equals("ITRAQ8PLEX (K)"))
		{
			sb.append("iTRAQ8plex (K)");			
		}
		else if (oldName.equals("ITRAQ8PLEX (N-TERM)"))
		{
			sb.append("iTRAQ8plex (N-term)");			
		}
		else if (oldName.equals("ITRAQ8PLEX (Y)"))
		{
			sb.append("iTRAQ8plex (Y)");			
		}
		else if (oldName.equals("GLYGLY (K)"))
		{
			sb.append("GlyGly (K)");			
		}
		else
		{
			sb.append(oldName.charAt(0)); 
			for (int i = 1; i < oldName.length(); i++)
			{
				if (oldName.charAt(i) == '(') 
				{
					sb.append(oldName.substring(i));
					break;
				}
				sb.append(Character.toLowerCase(oldName.charAt(i)));
			}
		}		
		return sb.toString();
	}

	/**
	 * Reads protein families.
	 * @return complete list of protein families in samples
	 */
	@Deprecated public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(BufferedReader buffer, MScanWorker worker, double progressBeginning, double progressEnd) throws IOException
	{
		// Reads straight from the given reader until "Families end" or a null line, bypassing this
		// class's readLine. Returns null when no "Families start" line is seen.
		String line = null;
		LinkedHashMap<String, MsMsProteinFamily> refFamilies = null;
		MsMsProteinFamily it = null;
		StringTokenizer st = null;
		MsMsProteinHit item = null;
		
		if (worker != null)
		{
			// Progress is set to progressBeginning before reading and to progressEnd afterwards,
			// with nothing in between; readExperiment passes 0 for both.
			worker.mProgress = progressBeginning;
			worker.updateProgress();
		}

		while ((line = buffer.readLine()) != null && !line.startsWith("Families end"))
		{
			if (line.startsWith("Families start"))
			{
				refFamilies = new LinkedHashMap<String, MsMsProteinFamily>();
			}
			else if (line.startsWith("Family:") && refFamilies != null)
			{
				it = new MsMsProteinFamily();
				// substring(8) drops the 8-character prefix "Family: ", leaving "id|name" to split
				// on "|".
				st = new StringTokenizer(line.substring(8), "|");
				if (st.hasMoreTokens()) it.setId(st.nextToken());
				if (st.hasMoreTokens()) it.setName(st.nextToken());
				// A repeated id replaces the earlier family in the map.
				refFamilies.put(it.getId(), it);
			}
			else if (it != null)
			{
				// Any other line after the first family header becomes a protein of the current
				// family, built from the whole line and given an empty name.
				item = new MsMsProteinHit(line);
				item.setName("");
				it.addProtein(item);
			}
		}		

		if (worker != null)
		{
			worker.mProgress = progressEnd;
			worker.updateProgress();
		}
	
		return refFamilies;
	}
}
