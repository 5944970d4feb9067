/*
 * Builds an Experiment object tree from a line-based file where each section sits between an
 * opening tag such as "<groups>" and a matching closing tag. Every reader method pulls lines
 * through the shared readLine() cursor until it reaches its own closing tag, so the nested calls
 * move one read position through the file from top to bottom. The <ptms> and <databases> sections
 * fill mPtmMap, mPtmSymbolsMap and mDbMap, and sample headers later look names up in them, so
 * those sections must come before <groups>. Most values are taken from two characters past the
 * first colon, so "Name: foo" yields "foo".
 */
package ixvevo.ms.exp.io;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.ElementsComposition;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.system.MScanSystemTools;

/** 
 * ExpV2FileReader - reader for version two, dynamically tagged, experiment file format.
 * 
 * @see ixvevo.ms.exp.io.ExpFileReader
 */
public final class ExpV2FileReader extends ExpFileReader {
			
	//experiment	
	private HashMap<String, DB> mDbMap;
	/**
	 * PTMs from the <ptms> section, keyed by the name of each created PTM. Sample headers look up
	 * their "Fixed PTMs:" and "Variable PTMs:" tokens here.
	 */
	private HashMap<String, PTM> mPtmMap;
	/**
	 * One symbol map that gathers every PTM's "Symbol:" entry and is handed to each header that
	 * lists variable PTMs. It is created here, so unlike the two maps above it is never null.
	 */
	private PTMSymbolsMap mPtmSymbolsMap;
	
	/**
	 * Create a new version two experiment reader for the given source file.
	 * 
	 * @param filename the name of the source file.
	 * @exception MScanException if the reader cannot be created
	 */
	public ExpV2FileReader(String filename) throws MScanException {
		super(filename, ExpFile.FORMAT_V2);
		
		//experiment
		mDbMap = null;
		// Both maps stay null until their sections are parsed. A sample header that names a
		// database or PTM before then dereferences null.
		mPtmMap = null;
		mPtmSymbolsMap = new PTMSymbolsMap();
	}
	
	/**
	 * Reads key lines up to "</format>" into the shared mConfig and ignores unknown keys. Returns
	 * true only if a "version:" line was seen. The revision read here later chooses the params
	 * separator in readParams and whether readProtein reads its score and PEP columns.
	 */
	protected boolean readFormatInfo() throws IOException, NumberFormatException {
		boolean version_set = false;
		String line = null;

		while((line=readLine())!=null && !line.startsWith("</format>")) { 
			if(line.startsWith("version:")) {
				// "version: 2.1" yields the substring "2.1", which parses to 2.1.
				mConfig.mFileFormatRev = Double.parseDouble(line.substring(line.indexOf(":")+2));
				version_set = true;
				continue;
			}
			if(line.startsWith("creator:")) {
				mConfig.mCreator = line.substring(line.indexOf(":")+2);
				continue;
			}
			if(line.startsWith("rtinseconds:")) {
				mConfig.mRtInSeconds = Boolean.parseBoolean(line.substring(line.indexOf(":")+2));
				continue;
			}
		}
		
		return version_set;
	}
	
	protected Experiment readExperiment() 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		// The name starts empty and is filled in by the "Name:" line of the header section.
		Experiment exp = new Experiment("");
		String line = null;
		
		exp.setFilename(mFilename);
		
		// Each section test uses indexOf, so a tag is found anywhere on the line, not only at its
		// start. Lines that match no tag are skipped.
		while((line=readLine())!=null && !line.startsWith("</experiment>")) {
			if(line.indexOf("<header>")!=-1) {
				readExperimentHeader(exp);
			}
			
			if(line.indexOf("<description>")!=-1) {
				exp.setDescription( readDescription() );
			}
			
			if(line.indexOf("<itraq>")!=-1) {
				readExperimentITraq(exp);
			}
						
			// The PTM map is replaced by each <ptms> section, while symbols keep building up in
			// the one mPtmSymbolsMap.
			if(line.indexOf("<ptms>")!=-1) {
				mPtmMap = readExperimentPTMs(mPtmSymbolsMap);		
			}
			
			// Must come before <groups>, because readSampleHeader resolves "Databases:" IDs
			// through mDbMap.
			if(line.indexOf("<databases>")!=-1) {
				mDbMap = readExperimentDatabases();
				continue;
			}
			
			if(line.indexOf("<groups>")!=-1) {
				readExperimentGroups(exp);
				continue;
			}
			
			if(line.indexOf("<sequences>")!=-1) {
				readExperimentSequences(exp);
				continue;
			}
			
			// The family reader is given this reader, so it reads from the same line cursor and
			// leaves it after the families section.
			if(line.indexOf("<families>")!=-1) {
				readExperimentFamilies(exp);
				continue;
			}
		} // experiment
		
		return exp;
	}
	
	/**
	 * Reads the experiment's name, database and directory until "</header>". The database string
	 * is turned into an index by DbTools.getDbIndex.
	 */
	private void readExperimentHeader(Experiment exp) 
	throws IOException, NumberFormatException {
		String line = null;
		
		int samp_cnt = -1;
		
		while((line=readLine())!=null && !line.startsWith("</header>")) {
			if(line.startsWith("Name:")) {
				exp.setName(line.substring(line.indexOf(":")+2));
				continue;
			}
						
			if(line.startsWith("Database:")) {
				exp.setDb(DbTools.getDbIndex(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Directory:")) {
				exp.setExpDirName(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Groups:")) {
				samp_cnt = Integer.parseInt(line.substring(line.indexOf(":")+2));
				continue;
			}
		}
	}
	
	/**
	 * "Channels:" must come first, because it creates the iTraqConfig that the later keys write
	 * into. "Classes:" must come before any "<class>" block, because it creates the vectors that
	 * readITraqClass appends to.
	 */
	private void readExperimentITraq(Experiment exp) 
	throws IOException, NumberFormatException {
		String line = null;
		iTraqConfig exp_itraq = null;
		
		while((line=readLine())!=null && !line.startsWith("</itraq>")) {
			if(line.startsWith("Channels:")) {
				exp_itraq = 
					new iTraqConfig( Integer.parseInt(line.substring(line.indexOf(":")+2)) );
				exp.setITraqConfig(exp_itraq);
				continue;
			}
			
			if(line.startsWith("Classes:")) {
				exp_itraq.mClassesCount = 
					Integer.parseInt(line.substring(line.indexOf(":")+2));
				// The class count only sets the initial capacity. The actual size comes from how
				// many <class> blocks are added.
				exp_itraq.mClasses = new Vector<int[]>( exp_itraq.mClassesCount );
				exp_itraq.mClassNames = new Vector<String>( exp_itraq.mClassesCount );
				continue;
			}

			if(line.startsWith("Reference class:")) {
				exp_itraq.mReferenceClass = 
					Integer.parseInt(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("<class>")) {
				readITraqClass(exp_itraq);
			}
		} // experiment itraq
				
	}
	
	/**
	 * "Size:" allocates the channel array and adds it to mClasses at once. "Channels:" then fills
	 * that same array in place, so the stored entry sees the values. Size must come before
	 * Channels: "Size: 2" followed by "Channels: 114 115" gives {114, 115}. Extra tokens are
	 * ignored, and too few throw NoSuchElementException.
	 */
	private void readITraqClass(iTraqConfig exp_itraq) 
	throws IOException, NumberFormatException {
		String line = null;
		
		int[] class_channels = null;
		
		while((line=readLine())!=null && !line.startsWith("</class>")) {
			if(line.startsWith("Name:")) {
				exp_itraq.mClassNames.add( line.substring(line.indexOf(":")+2) );
			}
			
			if(line.startsWith("Size:")) {
				class_channels = new int[ 
					Integer.parseInt(line.substring(line.indexOf(":")+2)) ];
				exp_itraq.mClasses.add( class_channels );
			}
			
			if(line.startsWith("Channels:")) {
				StringTokenizer tokenizer = 
					new StringTokenizer(line.substring(line.indexOf(":")+2));
				for(int i = 0; i<class_channels.length; i++) 
					class_channels[i] = Integer.parseInt(tokenizer.nextToken());
			}
		} // class		
	}
	
	/**
	 * Gathers every <db> block into a map keyed by its "ID:" string. Sample headers later resolve
	 * their space-separated database IDs against this map.
	 */
	private HashMap<String, DB> readExperimentDatabases() throws IOException, NumberFormatException {
		String line = null;
		
		HashMap<String, DB> db_map = new HashMap<String, DB>();
		
		while((line=readLine())!=null && !line.startsWith("</databases>")) {
			if(line.startsWith("<db>")) {
				readDatabase(db_map);
			}
		}
		
		return db_map;
	}
	
	/**
	 * Each DB starts as type DB_OTHER until a "Type:" line sets it. Keys are matched by prefix
	 * including the colon, so "Taxonomy:" does not catch "Taxonomy ID:" lines and "Name:" does not
	 * catch "Name regexp:".
	 */
	private void readDatabase(HashMap<String, DB> db_map) 
	throws IOException, NumberFormatException {
		DB db = new DB(DbTools.DB_OTHER);
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</db>")) {
			//ID
			if(line.startsWith("ID:")) {
				// The DB goes into the map as soon as its ID is read. Fields that follow still
				// show through the map entry, because the same object is changed afterward.
				db_map.put(line.substring(line.indexOf(":")+2),  db);
			}
			
			if(line.startsWith("Type:")) {
				db.setDbType(DbTools.getDbIndex(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Name:")) {
				db.setDbName(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Version:")) {
				db.setDbVersion(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("File:")) {
				db.setDbFilename(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Format:")) {
				db.setDbFileFormat(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Sequences:")) {
				db.setSequencesCount(Long.parseLong(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Residues:")) {
				db.setResiduesCount(Long.parseLong(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Taxonomy:")) {
				db.setTaxonomy(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Taxonomy ID:")) {
				db.setTaxonomyId(Long.parseLong(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Taxonomy sequences:")) {
				db.setTaxonomySequencesCount(Long.parseLong(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Target/Decoy:")) {
				db.setTargetDecoy(Integer.parseInt(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(line.startsWith("Decoy ACC:")) {
				db.setDecoyId(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("ACC regexp:")) {
				db.setIdRegExp(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(line.startsWith("Name regexp:")) {
				db.setNameRegExp(line.substring(line.indexOf(":")+2));
				continue;
			}
		}
	}
	
	/**
	 * Collects each <ptm> block into a fresh map and records symbols in the given shared symbols
	 * map.
	 */
	private HashMap<String, PTM> readExperimentPTMs(PTMSymbolsMap symbols_map) 
	throws IOException, NumberFormatException {
		String line = null;
		HashMap<String, PTM> ptm_map = new HashMap<String, PTM>();
		
		while((line=readLine())!=null && !line.startsWith("</ptms>")) {
			if(line.indexOf("<ptm>")!=-1) {
				readPTM(ptm_map, symbols_map);			
			}
		}
		
		return ptm_map;
	}
	
	/**
	 * "Name:" must be the first key, because every other key writes to the PTM it creates. If
	 * PTMMap knows the name, a copy of the standard PTM is used and the custom-definition keys
	 * below are ignored. Otherwise a new custom PTM is defined from those keys.
	 */
	private void readPTM(
			HashMap<String, PTM> ptm_map,  PTMSymbolsMap symbols_map
	) throws IOException, NumberFormatException {
		PTM ptm = null; String line = null;
		
		boolean ptm_custom = false;
		
		while((line=readLine())!=null && !line.startsWith("</ptm>")) {
			if(line.startsWith("Name:")) {
				String ptm_name = line.substring(line.indexOf(":")+2);
				PTM std_ptm = null;
				if((std_ptm=PTMMap.getPTM(ptm_name))!=null) 
					ptm = new PTM(std_ptm);
				else {
					ptm = new PTM(ptm_name);
					ptm_custom = true;
				}
				// The PTM is stored before its other fields are read. Later changes to the same
				// object still show in the map.
				ptm_map.put(ptm.getName(), ptm);
				continue;
			}
			
			if(line.startsWith("Fixed:")) {
				// Only the value 1 means fixed; any other integer gives false.
				ptm.setFixed(Integer.parseInt(line.substring(line.indexOf(":")+2))==1);
				continue;
			}
			
			if(line.startsWith("Error tolerant:")) {
				ptm.setErrorTolerant(Integer.parseInt(line.substring(line.indexOf(":")+2))==1);
				continue;
			}
			
			if(line.startsWith("Symbol:")) {
				// Only the first character of the value is kept as the symbol.
				symbols_map.put(ptm, line.substring(line.indexOf(":")+2).charAt(0));
				continue;
			}
			
			//custom		
			if(ptm_custom && line.startsWith("Full Name:")) {
				ptm.setFullName(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			if(ptm_custom && line.startsWith("Short Name:")) {
				ptm.setShortName(line.substring(line.indexOf(":")+2));
				continue;
			}
			
			// Sites are comma-separated, and each one is added with the flag true.
			if(ptm_custom && line.startsWith("Sites:")) {
				StringTokenizer tokenizer = new StringTokenizer(line.substring(line.indexOf(":")+2), ",");
				while(tokenizer.hasMoreTokens()) ptm.addSite(tokenizer.nextToken(), true);
				continue;
			}
			
			if(ptm_custom && line.startsWith("Mono mass:")) {
				ptm.setMonoMass(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(ptm_custom && line.startsWith("Avg mass:")) {
				ptm.setAvgMass(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			if(ptm_custom && line.startsWith("Composition:")) {
				ptm.setComposition(
						ElementsComposition.parseComposition(
								line.substring(line.indexOf(":")+2)));
				continue;
			}
			
			// Neutral losses are comma-separated, and each token is parsed on its own.
			if(ptm_custom && line.startsWith("Neutral losses:")) {
				StringTokenizer tokenizer = 
					new StringTokenizer(line.substring(line.indexOf(":")+2), ",");
				while(tokenizer.hasMoreTokens()) 
					ptm.addNeutralLoss(NeutralLoss.parseNeutralLoss(tokenizer.nextToken()));
				continue;
			}
			
			if(ptm_custom && line.startsWith("ACC:")) {
				ptm.setUnimodAcc(Integer.parseInt(line.substring(line.indexOf(":")+2)));
			}
		}
	}
	
	private void readExperimentGroups(Experiment exp) 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</groups>")) {
			if(line.indexOf("<group>")!=-1) {
				exp.addGroup(readGroup());			
			}
		}
	}
	
	/**
	 * The line right after "<sequence>" is the protein ID. Every line up to "</sequence>" is
	 * appended with no separator, so a wrapped sequence joins into one string. An empty body
	 * leaves the sequence unset. A repeated ID replaces the earlier entry, and the finished map
	 * replaces the experiment's proteins info as a whole.
	 */
	private void readExperimentSequences(Experiment exp) throws IOException {
		String line = null;
		Protein prot = null;
		StringBuilder sequence = null;
		HashMap<String, Protein> proteins_info = 
			new HashMap<String, Protein>();
		
		while((line=readLine())!=null && !line.startsWith("</sequences>")) {
			// The second readLine in this condition consumes the ID line, so the inner loop starts
			// on the sequence body.
			if(line.startsWith("<sequence>") && (line=readLine())!=null) {
				prot = new Protein();
				prot.setId(line);
				proteins_info.put(prot.getId(), prot);
				
				sequence = new StringBuilder("");
				while((line=readLine())!=null && !line.startsWith("</sequence>"))
					sequence.append(line);
				
				if(sequence.length()>0) prot.setSequence(sequence.toString());
				
			}
		}
		
		exp.setProteinsInfo(proteins_info);
	}
	
	private void readExperimentFamilies(Experiment exp) throws IOException {
		exp.setFamilies(MsMsProteinFamilyTools.readFamilies(this, 0.0));
	}
	
	/**
	 * Each group starts with an empty name, which its header later fills in. The description and
	 * sample sections are read only when their tags start the line.
	 */
	private SamplesGroup readGroup() 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		SamplesGroup group = new SamplesGroup("");
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</group>")) {
			if(line.startsWith("<header>")) {
				readGroupHeader(group);
			}
			if(line.startsWith("<description>")) {
				group.setDescription(readDescription());
			}
			if(line.startsWith("<samples>")) {
				readGroupSamples(group);
			}
		}
		
		return group;
	}
	
	/**
	 * "pH range:" is applied only when it has exactly two whitespace-separated values, for example
	 * "pH range: 3.0 10.0". Any other count leaves the range untouched.
	 */
	private void readGroupHeader(SamplesGroup group) throws IOException, NumberFormatException {
		String line = null;
		StringTokenizer tokenizer = null;
		int samp_cnt = -1;
		
		while((line=readLine())!=null && !line.startsWith("</header>")) {
			if(line.startsWith("Name:")) {
				group.setName(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("pH range:")) {
				tokenizer = new StringTokenizer(line.substring(line.indexOf(":")+2));
				if(tokenizer.countTokens()==2) {
					group.setPhRange(0, Double.parseDouble(tokenizer.nextToken()));
					group.setPhRange(1, Double.parseDouble(tokenizer.nextToken()));
				}
				continue;
			}
			if(line.startsWith("pH gradient:")) {
				group.setPhGradient(Integer.parseInt(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("Samples:")) {
				samp_cnt = Integer.parseInt(line.substring(line.indexOf(":")+2));
				continue;
			}
		}
	}
	
	private void readGroupSamples(SamplesGroup group) 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</samples>")) {
			if(line.startsWith("<sample>")) {
				group.addSample(readSample());
			}
		}
	}
	
	/**
	 * "<header>" must come before "<queries>", because the header's "Queries:" line allocates the
	 * array that readSampleQueries fills.
	 */
	private Sample readSample() 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		Sample sample = new Sample("");
		String line = null;
		MsMsProteinHit prot_info = null;
		
		while((line=readLine())!=null && !line.startsWith("</sample>")) {
			if(line.startsWith("<header>")) {
				readSampleHeader(sample, false);
			}
			if(line.startsWith("<description>")) {
				sample.setDescription(readDescription());
			}
			if(line.startsWith("<instrument>")) {
				// An <instrument> block sets the header's fragmentation from its Name, Rules and
				// mass limits, replacing any instrument given by a header "Instrument:" line.
				sample.getHeader().setInstrument(readInstrument());
				continue;
			}
			if(line.startsWith("<subsamples>")) {
				readSampleSubsamples(sample);
				continue;
			}
			if(line.startsWith("<queries>")) {
				readSampleQueries(sample);
				continue;
			}
			if(line.startsWith("<proteins>")) {
				readSampleProteins(sample);	
				
				// After the proteins are read, a hit with ID "N/A" is added to the sample's
				// protein map if a lookup for it finds nothing.
				prot_info = new MsMsProteinHit("N/A");
				if(sample.getProtein(prot_info)==null) 
					sample.getProteins().put(prot_info.getId(), prot_info);
			}
		} // sample
		
		return sample;
	}
	
	/**
	 * Used for both samples and subsamples, which is why it stops at either "</header>" or
	 * "</subsample>". With subsample true, "Queries:" records only a count and allocates no array.
	 * "File format:" and "Data file:" do not start with "File:", so the else-if chain keeps the
	 * three keys apart.
	 */
	private void readSampleHeader(Sample sample, boolean subsample) 
	throws IOException, NumberFormatException, ParseException {
		String line = null;
		StringTokenizer tokenizer = null;
		int queries_no = 0;
		MsMsFileHeader header = sample.getHeader();
		
		while((line=readLine())!=null && !line.startsWith("</header>") && !line.startsWith("</subsample>")) {
			//name
			if(line.startsWith("Name:")) {
				sample.setName(line.substring(line.indexOf(":")+2));
			}
			// file info
			else if(line.startsWith("File:")) {
				header.setFileName(line.substring(line.indexOf(":")+2));
			}
			else if(line.startsWith("File format:")) {
				header.setFileFormat(MsMsFileTools.getFileFormat(line.substring(line.indexOf(":")+2)));
			}
			else if(line.startsWith("Data file:")) {
				header.setMsDataFile((line.substring(line.indexOf(":")+2)));
			}
			if(line.startsWith("Error tolerant:")) {
				header.setErrorTolerant(line.substring(line.indexOf(":")+2).equals("1"));
			}
			if(line.startsWith("Decoy:")) {
				header.setDbDecoyType(Integer.parseInt(line.substring(line.indexOf(":")+2)));
			}
			if(line.startsWith("Percolator:")) {
				header.setPercolated(line.substring(line.indexOf(":")+2).equals("1"));
				continue;
			}
			//search info
			if(line.startsWith("Search title:")) {
				header.setSearchTitle(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Intermediate file:")) {
				header.setIntermediateFile(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Instrument:")) {
				header.setInstrument(new MsMsFragmentation(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("Type of search:")) {
				header.setTypeOfSearch(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Databases:")) {
				tokenizer = new StringTokenizer(line.substring(line.indexOf(":")+2));
				while(tokenizer.hasMoreTokens()) {
					// The IDs are space-separated and looked up in mDbMap. An ID missing from the
					// map passes null to addDB.
					header.addDB(mDbMap.get(tokenizer.nextToken()));
				}
				continue;
			}
			if(line.startsWith("User:")) {
				header.setUser(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("User mail:")) {
				header.setUserMail(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Time stamp:")) {
				header.setTimeStamp(MScanSystemTools.parseDate(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("Quantitation:")) {
				header.setQuantitation(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Fragment mass values:")) {
				header.setFragmentMassValues(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Parent mass values:")) {
				header.setParentMassValues(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Protein mass:")) {
				header.setProteinMass(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Parent MMD:")) {
				header.setParentMMD(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Fragment MMD")) {
				header.setFragmentMMD(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Enzyme:")) {
				header.setEnzymeName(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Missed cleavages:")) {
				header.setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("Charges:")) {
				header.setCharges(line.substring(line.indexOf(":")+2));
				continue;
			}
			// Names are split only at commas, so a space after a comma stays in the token. "A,B"
			// looks up "A" and "B", while "A, B" looks up " B".
			if(line.startsWith("Fixed PTMs:")) {
				line = line.substring(line.indexOf(":")+2);
				tokenizer = new StringTokenizer(line, ",");
				while(tokenizer.hasMoreTokens()) header.addFixedPTM(mPtmMap.get(tokenizer.nextToken()));
				continue;
			}
			if(line.startsWith("Variable PTMs:")) {
				line = line.substring(line.indexOf(":")+2);
				tokenizer = new StringTokenizer(line, ",");
				while(tokenizer.hasMoreTokens()) header.addVariablePTM(mPtmMap.get(tokenizer.nextToken()));
				// The header gets the shared symbol map holding every symbol read from the <ptms>
				// section.
				header.setVariablePTMsMap(mPtmSymbolsMap);
				continue;
			}
			if(line.startsWith("Rt range:")) {
				line = line.substring(line.indexOf(":")+2);
				tokenizer = new StringTokenizer(line);
				// At least two values are needed, and any beyond the first two are ignored.
				if(tokenizer.countTokens()>=2) {
					sample.setRtRange(0, Double.parseDouble(tokenizer.nextToken()));
					sample.setRtRange(1, Double.parseDouble(tokenizer.nextToken()));
				}
				continue;
			}
			if(line.startsWith("pH range:")) {
				line = line.substring(line.indexOf(":")+2);
				tokenizer = new StringTokenizer(line);
				// The pH bounds are clamped to the range 0 to 14, so "-1 15" is stored as 0.0 and
				// 14.0.
				if(tokenizer.countTokens()>=2) {
					sample.setPhRange(0, Math.max(Double.parseDouble(tokenizer.nextToken()), 0.0));
					sample.setPhRange(1, Math.min(Double.parseDouble(tokenizer.nextToken()), 14.0));
				}
				continue;
			}
			if(line.startsWith("AP-MS bait:")) {
				sample.setApMsBait(line.substring(line.indexOf(":")+2));
				continue;
			}
			if(line.startsWith("Score threshold:")) {
				header.setSigThreshold(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("Significance level:")) {
				header.setSigLevel(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("<params>")) {
				header.setParams(readParams());
				continue;
			}
			// A positive count sizes the sample's query array, and queries are later stored at
			// index number minus one, so query numbers must run from 1 to this count. A zero or
			// negative count changes nothing.
			if(line.startsWith("Queries:")) {
				queries_no = Integer.parseInt(line.substring(line.indexOf(":")+2));
				if(queries_no>0) {
					if(!subsample) sample.setQueries(new MsMsQuery[queries_no], false);
					else sample.setQueriesCount(queries_no);
				}
				continue;
			}
			
		} // header
	}
	
	/**
	 * Each subsample is built from the parent sample, and its header is read in subsample mode
	 * until "</subsample>". The merge threshold stays -1 when no "Merge:" line appears. The list
	 * is stored even when it is empty.
	 */
	private void readSampleSubsamples(Sample sample) 
	throws IOException, NumberFormatException, IndexOutOfBoundsException, ParseException {
		// reads the merge setting and the headers of the subsamples
		String line = null;
		int merge_threshold = -1;
		Vector<Sample> merged_list = new Vector<Sample>();
		
		while((line=readLine())!=null && !line.startsWith("</subsamples>")) {
			if(line.startsWith("Merge:")) 
				merge_threshold = Integer.parseInt(line.substring(line.indexOf(":")+2));
			if(line.startsWith("<subsample>")) {
				Sample subsample = new Sample(sample);
				readSampleHeader(subsample, true);
				merged_list.add(subsample);
			}
		}
		
		sample.getHeader().setMergedList(merged_list, merge_threshold);
	}
	
	/**
	 * Query number n goes into slot n-1 of the array allocated by the header. A number of 0, or
	 * one above the header's count, throws ArrayIndexOutOfBoundsException.
	 */
	private void readSampleQueries(Sample sample) 
	throws IOException ,NumberFormatException, IndexOutOfBoundsException {
		String line = null;
		MsMsQuery query = null;
		MsMsQuery[] queries = sample.getQueries();
		
		while((line=readLine())!=null && !line.startsWith("</queries>")) {
			if(line.startsWith("<query>")) {
				query = readQuery();
				if(query!=null) {
					query.setSample(sample);
					queries[query.getNr()-1] = query; 
				}
			}
		}
		
		sample.setQueries(queries, true);
	}
	
	/**
	 * The first line after "<query>" holds twelve tab-separated fields in a fixed order, ending
	 * with an integer that is parsed but not stored. A "-" for MHT or MIT is stored as -1.0. The
	 * lines that follow, up to "</query>", each carry a whole <psm>, <itraq> or <spectrum> element
	 * on one line.
	 */
	private MsMsQuery readQuery() 
	throws IOException, NumberFormatException, IndexOutOfBoundsException {
		MsMsQuery query = null;
		String line = null; 
		StringTokenizer tokenizer = null;
		String token = null;
		MsMsAssignment assignment = null;
				
		if((line=readLine())!=null) {
			query = new MsMsQuery();
			//properties
			tokenizer = new StringTokenizer(line, "\t");
			query.setNr(Integer.parseInt(tokenizer.nextToken()));
			query.setSubSample(Integer.parseInt(tokenizer.nextToken()));
			query.setMass(Double.parseDouble(tokenizer.nextToken()));
			query.setMz(Double.parseDouble(tokenizer.nextToken()));
			query.setCharge(Byte.parseByte(tokenizer.nextToken()));
			// The retention time is rounded to two decimals: 12.3456 becomes round(1234.56) =
			// 1235, divided by 100, giving 12.35.
			query.setRt(Math.round(100.0*Double.parseDouble(tokenizer.nextToken()))/100.0);
			query.setScan(Integer.parseInt(tokenizer.nextToken()));
			query.setCandidatesCount(Integer.parseInt(tokenizer.nextToken()));
			token = tokenizer.nextToken();
			query.setMHT(token.equals("-") ? -1.0 : Double.parseDouble(token));
			token = tokenizer.nextToken();
			query.setMIT(token.equals("-") ? -1.0 : Double.parseDouble(token));
			query.setPrecursorIntensity(Double.parseDouble(tokenizer.nextToken()));
			Integer.parseInt(tokenizer.nextToken());
		}
		while((line=readLine())!=null && !line.startsWith("</query>")) {
			if(line.startsWith("<psm>")) {
				if((assignment=readQueryAssignment(line))!=null) {
					query.addAssignment(assignment, false);
				}
			}
			else if(line.startsWith("<itraq>")) {
				readQueryITraq(line, query);
			}
			if(line.startsWith("<spectrum>")) {
				readQuerySpectrum(line, query);
			}
		}
				
		return query;
	}
	
	/**
	 * The substring strips "<psm>" (5 characters) and "</psm>" (6 characters). The rest is
	 * tab-separated: peptide, PTM token, error-tolerant flag, calculated mass, retention time and
	 * pI, five score columns, decoy flag and protein list. A one-character PTM token means no
	 * PTMs. Otherwise its first and last characters are dropped before decoding.
	 */
	private MsMsAssignment readQueryAssignment(String line) 
	throws IOException, NumberFormatException {
		MsMsAssignment psm = null;
		StringTokenizer tokenizer = null;
		String token = null;
		
		tokenizer = new StringTokenizer(line.substring(5, line.length()-6), "\t");
		
		String peptide = tokenizer.nextToken();
		token = tokenizer.nextToken();
		psm = new MsMsAssignment(peptide, 
				token.length()==1 ? null : 
					PTMTools.decodePeptidePTMsString(token.substring(1, token.length()-1)));
		psm.setErrorTolerant(Integer.parseInt(tokenizer.nextToken())==1);
		psm.setCalcMass(Double.parseDouble(tokenizer.nextToken()));
		token = tokenizer.nextToken();
		// A missing calculated retention time or pI is stored as -1.0, unlike the score columns
		// below.
		psm.setCalcRt(token.equals("-") ? -1.0 : Double.parseDouble(token));
		token = tokenizer.nextToken();
		psm.setCalcPi(token.equals("-") ? -1.0 : Double.parseDouble(token));
		// a missing score ("-") is stored as -100001.0
		token = tokenizer.nextToken();
		psm.setScore(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = tokenizer.nextToken();
		psm.setScoreDelta(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));				
		token = tokenizer.nextToken();
		psm.setEValue(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = tokenizer.nextToken();
		psm.setQValue(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));				
		token = tokenizer.nextToken();
		psm.setPEP(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		psm.setDecoy(Integer.parseInt(tokenizer.nextToken()));
		
		readAssignmentProteins(tokenizer.nextToken(), psm);
		
		return psm;
	}
	
	/**
	 * Proteins are separated by commas, and each entry is separated by colons: the protein ID,
	 * then positions. "ID:-" gives a vector holding one null position, and two position tokens
	 * give two parsed entries. An N/A hit is added with a null position through addProteinHit
	 * instead of setProteinHit.
	 */
	private void readAssignmentProteins(String s, MsMsAssignment psm) {
		StringTokenizer tokenizer = null;
		StringTokenizer protein_tokens = null;
		MsMsProteinHit prot_info = null;
		String token = null;
		Vector<AminoAcidSequencePosition> pos = null;
				
		tokenizer = new StringTokenizer(s, ",");
		while(tokenizer.hasMoreTokens()) {
			protein_tokens = new StringTokenizer(tokenizer.nextToken(), ":");
			prot_info = new MsMsProteinHit(protein_tokens.nextToken());
			if(prot_info.isNA()) psm.addProteinHit(prot_info, (AminoAcidSequencePosition)null);
			else {
				pos = new Vector<AminoAcidSequencePosition>(protein_tokens.countTokens());
				while(protein_tokens.hasMoreTokens()) {
					token = protein_tokens.nextToken();
					pos.add(token.equals("-") ? null : AminoAcidSequencePosition.parsePosition(token));
				}
				psm.setProteinHit(prot_info, pos);
			}
		}
		
	}
	
	/**
	 * The substring strips "<itraq>" (7 characters) and "</itraq>" (8 characters) and parses each
	 * tab-separated value as a double. An empty element leaves the query's iTraq values unset.
	 */
	private void readQueryITraq(String line, MsMsQuery query) 
	throws IOException, NumberFormatException, IndexOutOfBoundsException {
		StringTokenizer tokenizer = null;
		int n = -1;
		double[] mi = null;
		
		tokenizer = new StringTokenizer(line.substring(7, line.length()-8), "\t");
		if((n=tokenizer.countTokens())>0) {
			mi = new double[n];
			for(int i = 0; i<n; i++) mi[i] = Double.parseDouble(tokenizer.nextToken());
			query.setITraq(mi);
		}
	}
	
	/**
	 * The substring strips "<spectrum>" (10 characters) and "</spectrum>" (11 characters). Peaks
	 * are comma-separated "mz:intensity" pairs, so "100.1:5,200.2:7" gives m/z {100.1, 200.2} and
	 * intensities {5, 7}. A token with no colon leaves 0 at its index.
	 */
	private void readQuerySpectrum(String line, MsMsQuery query) 
	throws IOException, NumberFormatException, IndexOutOfBoundsException {
		StringTokenizer tokenizer = null;
		String token = null;
		int i = -1;
		int n = -1, j = -1;
		double[] mz = null;
		float[] mi = null;
		
		tokenizer = new StringTokenizer(line.substring(10, line.length()-11), ",");
		if((n=tokenizer.countTokens())>0) {
			mz = new double[n];
			mi = new float[n];
			for(i = 0; i<n; i++) {
				token = tokenizer.nextToken();
				if((j=token.indexOf(":"))!=-1) {
					mz[i] = Double.parseDouble(token.substring(0, j));
					mi[i] = Float.parseFloat(token.substring(j+1));
				}
			}
			
			query.setSpectrum(new MsMsSpectrum(mz, mi));
		}
	}
	
	/**
	 * Writes into the sample's own protein map. readProtein only updates hits already stored under
	 * their ID and never adds new ones.
	 */
	private void readSampleProteins(Sample sample) throws IOException, NumberFormatException {
		String line = null;
		LinkedHashMap<String, MsMsProteinHit> proteins = sample.getProteins();
		
		while((line=readLine())!=null && !line.startsWith("</proteins>")) {
			if(line.startsWith("<protein>")) {
				readProtein(proteins,sample);
			}
		} // proteins
	}
	
	/**
	 * The first line holds tab-separated fields: ID, name, organism, gene, mass and coverage. A
	 * "-" in a text field becomes "". For the ID "N/A", the body is not read here, so the caller's
	 * loop passes over those lines until it meets the next "<protein>" or "</proteins>".
	 */
	private MsMsProteinHit readProtein(LinkedHashMap<String, MsMsProteinHit> proteins, Sample sample) 
	throws IOException, NumberFormatException {
		MsMsProteinHit prot_info = null;
		String line = null;
		StringTokenizer tokenizer = null;
		SpectralCountResult sc = null;
		iTraqResult itraq = null;
		String token = null;
		
		if((line=readLine())!=null) {
			tokenizer = new StringTokenizer(line, "\t");
			token = tokenizer.nextToken();
			if(!token.equals("N/A")) {
				if((prot_info = proteins.get(token))!=null) {
					prot_info.setName((token=tokenizer.nextToken()).equals("-") ? "" : token);
					prot_info.setOrganism((token=tokenizer.nextToken()).equals("-") ? "" : token);
					prot_info.setGene((token=tokenizer.nextToken()).equals("-") ? "" : token);
					prot_info.setMass(Double.parseDouble(tokenizer.nextToken()));
					prot_info.setCoverage(Float.parseFloat(tokenizer.nextToken()));
					
					// Revision 2.1 or later may add score and PEP columns, each read only if
					// present. Revision 2.0 lines stop after coverage.
					if(mConfig.mFileFormatRev>=2.1) { 
						if(tokenizer.hasMoreTokens()) {
							token = tokenizer.nextToken();
							prot_info.setScore(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
						}
						if(tokenizer.hasMoreTokens()) {
							token = tokenizer.nextToken();
							prot_info.setPEP(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
						}
					}
				}
				else mWarnings.add("WARNING: missing protein "+token+" in sample "+sample.getName()+")");
				
				while((line=readLine())!=null && !line.startsWith("</protein>")) 
					if(line.startsWith("<sc>")) {
						if(prot_info!=null) {
							// The substring strips "<sc>" (4 characters) and "</sc>" (5
							// characters). A null parse result leaves the existing spectral count
							// as it was.
							sc = SpectralCountResult.parseResultString(line.substring(4, line.length()-5));
							if(sc!=null) prot_info.setSpectralCount(sc);
						}
					}
					else if(line.startsWith("<itraq>")) {
						if(prot_info!=null) {
							itraq = iTraqResult.parseResultString(line.substring(7, line.length()-8));
							if(itraq!=null) prot_info.setITraq(itraq);
						}
					}				
			}
		} // protein
				
		return prot_info;
	}
	
	/**
	 * Carriage returns and newlines are removed from each line, and the lines are joined with
	 * "\n". An empty block returns "".
	 */
	private String readDescription() throws IOException {
		StringBuilder description = new StringBuilder("");
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</description>")) {
			description.append(line.replace("\r", "").replace("\n", ""));
			description.append("\n");
		}
		// drop the trailing newline
		if(description.length()>0) description.setLength(description.length()-1);
		
		return description.toString();
	}
	
	private Map<String, String> readParams() throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String line = null;
		StringTokenizer tokenizer = null;
		
		while((line=readLine())!=null && !line.startsWith("</params>")) {
			// The separator is ":" only when the revision is exactly 2.0, and "=" otherwise.
			// StringTokenizer merges runs of separators and drops a leading one, so "=v" becomes
			// key "v" with value "".
			String separator = mConfig.mFileFormatRev==2.0 ? ":" : "=";
			tokenizer = new StringTokenizer(line, separator);
			if(tokenizer.countTokens()==0) continue;
			// A bare key gets "". With more than two tokens the value is everything after the
			// first separator, so "a=b=c" gives key "a" and value "b=c".
			if(tokenizer.countTokens()==1) params.put(tokenizer.nextToken(), "");
			else if(tokenizer.countTokens()==2)
				params.put(tokenizer.nextToken(), tokenizer.nextToken());
			else params.put(tokenizer.nextToken(), line.substring(line.indexOf(separator)+1));
		}
		
		return params;
	}
	
	/**
	 * "Name:" must come first, because it creates the fragmentation object whose rules the later
	 * keys change in place. The name is trimmed. Without a Name line the method returns null.
	 */
	private MsMsFragmentation readInstrument() 
	throws IOException, NumberFormatException {
		MsMsFragmentation frag_info = null;
		MsMsFragmentationRules frag_rules = null;
		String line = null;
		
		while((line=readLine())!=null && !line.startsWith("</instrument>")) {
			if(line.startsWith("Name:")) {
				frag_info = new MsMsFragmentation(line.substring(line.indexOf(":")+2).trim());
				frag_rules = frag_info.getFragmentationRules();
				continue;
			}
			if(line.startsWith("Rules:")) {
				line = line.substring(line.indexOf(":")+2);
				frag_rules.setRules(line);
				continue;
			}
			if(line.startsWith("MinInternalMass:")) {
				frag_rules.setMinInternalMass(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
			if(line.startsWith("MaxInternalMass:")) {
				frag_rules.setMaxInternalMass(Double.parseDouble(line.substring(line.indexOf(":")+2)));
				continue;
			}
		}
		
		return frag_info;
	}
	
}
