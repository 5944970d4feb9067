/*
 * Serializes an Experiment into a line-based text format with tag-delimited sections, version 2.1.
 * writeExperiment drives the output in this order: a header, the databases, the PTMs, the iTRAQ
 * setup, the description, then groups, samples, queries and proteins, and finally the protein
 * sequences and families. writeExperimentDatabases assigns each database a short ID and keeps the
 * mapping in mDbMap, which writeSampleHeader later reads, so databases must be written before any
 * sample. Per-query progress is reported to mWorker, if one is set. I/O failures in the protected
 * entry points are rethrown as MScanException carrying only the message.
 */
package ixvevo.ms.exp.io;

import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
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
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.system.MScanSystemTools;

public final class ExpV2FileWriter extends ExpFileWriter {
	
	/**
	 * Maps each distinct DB to the ID written in the databases section ("DB0", "DB1", …). It stays
	 * null until writeExperiment fills it, and sample headers resolve their database references
	 * through it.
	 */
	private HashMap<DB, String> mDbMap = null;
	private Formatter mScoreFormatter = null;
	
	// ************************************************************
	// ************************* public ***************************
	// ************************************************************

	public ExpV2FileWriter(String filename, String creator) throws MScanException{
		super(filename, ExpFile.FORMAT_V2);
		// Overrides the revision number the parent set up, so the format block reports 2.1 and not
		// a bare format constant.
		mConfig.mFileFormatRev = 2.1;
		mConfig.mCreator = creator;
	}
	
	// ************************************************************
	// *********************** protected **************************
	// ************************************************************
	
	protected void writeFormatInfo() throws MScanException{
		try{
			writeLine("<format>");
			writeLine("version: " + mConfig.mFileFormatRev);
			writeLine("creator: " + mConfig.mCreator);
			writeLine("rtinseconds: " + mConfig.mRtInSeconds);
			writeLine("</format>");
		}catch(IOException e){
			// Only the message survives the conversion; the original exception and its stack trace
			// are dropped.
			throw new MScanException(e.getMessage());
		}
	}
	
	protected void writeExperiment(Experiment exp) throws MScanException{
		try{
			writeLine("<experiment>");
			writeLine("<header>");
			writeLine("Name: " + exp.getName());
			writeLine("Database: " + (DbTools.getDbName(exp.getDb())));
			writeLine("Directory: " + exp.getExpDirname());
			writeLine("Groups: " + exp.getGroupsCount());
			writeLine("</header>");
			
			// Must run before writeExperimentGroups, because writeSampleHeader looks up database
			// IDs in mDbMap. If the order were swapped, mDbMap would still be null when the first
			// sample header is written.
			mDbMap = writeExperimentDatabases(exp);
			writeExperimentPTMs(exp);
			writeExperimentITraq(exp);
			writeDescription(exp.getDescription());
		
			writeExperimentGroups(exp);
			
			if(exp.hasProteinsInfo())
				writeProteinsInfo(exp.getProteinsInfo());
			
			if(exp.hasFamilies())
				MsMsProteinFamilyTools.writeFamilies(this, exp.getFamilies(), 0.0);
			
			writeLine("</experiment>");
			
			// Reached only if every section was written without an IOException, so a failed write
			// leaves the experiment's file name unchanged.
			exp.setFilename(mFilename);
		}catch(IOException e){
			throw new MScanException(e.getMessage());
		}
	}
	
	// ************************************************************
	// ************************ private ***************************
	// ************************************************************
	
	private void writeExperimentGroups(Experiment exp)  throws IOException{
		writeLine("<groups>");
		for(int i=0; i<exp.getGroupsCount();i++)
			writeGroup(exp.getGroup(i));
		
		writeLine("</groups>");
	}
	
	private void writeExperimentITraq(Experiment exp)  throws IOException{
		
		iTraqConfig iconf = exp.getITraqConfig();
		
		// The iTRAQ config is read unconditionally but used only here, so a non-iTRAQ experiment
		// writes no itraq section at all.
		if(exp.isITraq()){
			
			writeLine("<itraq>");
				writeLine("Channels: " + iconf.mChannelsCount);
				writeLine("Classes: " + iconf.mClassesCount);
				writeLine("Reference class: " + iconf.mReferenceClass);
				
				// Each class writes its name, its size (the length of its channel array) and its
				// channels separated by spaces, with a trailing space. For example, channels {114,
				// 116} produce "Channels: 114 116 ".
				for(int i=0; i < iconf.mClassesCount; i++){
					writeLine("<class>");
					writeLine("Name: " + iconf.mClassNames.get(i));
					writeLine("Size: " + iconf.mClasses.get(i).length);
					
					StringBuilder sb = new StringBuilder("Channels: ");
					for(int j=0; j < iconf.mClasses.get(i).length; j++){
						sb.append(iconf.mClasses.get(i)[j]);
						sb.append(" ");
					}
					
					writeLine(sb.toString());
					writeLine("</class>");
				}
			writeLine("</itraq>");
		}
	}
	
	private void writeExperimentPTMs(Experiment exp)  throws IOException{
		
		Sample smps[] = null;
		PTMSymbolsMap ptmMap = null;
		
		smps = exp.getSamples();
		ptmMap = PTMTools.getPtmSymbolsMap(smps);
		
		writeLine("<ptms>");
		
		// Starts from the variable PTMs known to the symbol map. Duplicate removal depends on
		// PTM's equals and hashCode, and output order follows HashSet iteration rather than sample
		// order.
		HashSet<PTM> varPtms = new HashSet(ptmMap.getPTMsList());
		// add the fixed PTMs of all samples, marked as fixed
		for(Sample smp:smps)
			for(PTM ptm : smp.getHeader().getFixedPTMs()){
				// Marks a copy as fixed rather than the sample header's own PTM object, so the
				// header's PTMs are left as they are.
				PTM fptm = new PTM(ptm);
				fptm.setFixed(true);
				varPtms.add(fptm);
			}
		
		for(PTM ptm:varPtms)
			writePTM(ptm, ptmMap);
		
		writeLine("</ptms>");
	}
	
	private void writePTM(PTM ptm, PTMSymbolsMap ptmMaps)  throws IOException{
		
		writeLine("<ptm>");
			writeLine("Name: " + ptm.getName());
			writeLine("Fixed: " + (ptm.isFixed() ? "1":"0"));
			writeLine("Error tolerant: " + (ptm.isErrorTolerant() ? "1":"0"));
			// Only non-fixed PTMs receive a symbol line, since symbols are looked up in the
			// variable-PTM map.
			if(!ptm.isFixed())
				writeLine("Symbol: " + ptmMaps.getSymbol(ptm));
			
			if(ptm.getFullName() != null)
				writeLine("Full Name: " + ptm.getFullName());
			
			if(ptm.getShortName() != null)
				writeLine("Short Name: " + ptm.getShortName());
			
			StringBuilder sb = new StringBuilder("Sites: ");
			// Commas go only between sites. Three sites S, T and Y give "Sites: S,T,Y", and zero
			// sites give "Sites: ".
			for(int i=0; i<ptm.getSitesCount(); i++){
				sb.append(ptm.getSite(i));
				if(i < ptm.getSitesCount()-1)
					sb.append(",");
			}
			
			writeLine(sb.toString());
			
			writeLine("Mono mass: " + ptm.getMonoMass());
			writeLine("Avg mass: " + ptm.getAvgMass());
			
			if(ptm.getComposition() != null)
				writeLine("Composition: " + ptm.getComposition());
			
			// A null list suppresses the line, but a non-null empty list still writes "Neutral
			// losses: " with nothing after it.
			if(ptm.getNeutralLosses() != null){
				sb = new StringBuilder("Neutral losses: ");
	
				for(int i=0; i<ptm.getNeutralLossesCount(); i++){
					sb.append(ptm.getNeutralLoss(i));
					if(i < ptm.getNeutralLossesCount()-1)
						sb.append(",");
				}
				
				writeLine(sb.toString());
			}
			
			// The accession is written only when it is positive, so 0 or a negative value means no
			// ACC line.
			if(ptm.getUnimodAcc() > 0)
				writeLine("ACC: " + ptm.getUnimodAcc());
		
			
		writeLine("</ptm>");
	}
	
	/**
	 * Write databases to a file
	 * @param exp
	 * @return mapping between DB object and its id in a report file (DB0, DB1 ..)
	 * @throws IOException
	 */
	private HashMap<DB, String> writeExperimentDatabases(Experiment exp)  throws IOException{
		
		String dbstr=null;
		HashMap<DB, String> ret = new HashMap();
		Sample smps[] = null;
		int dbc = 0;
		
		smps = exp.getSamples();
		writeLine("<databases>");
		// Collect all unique databases across all samples
		for(int i=0; i < smps.length; i++){
	
			for(DB cdb : smps[i].getHeader().getDBs()){
				
				// IDs are handed out in first-seen order across samples. If sample 0 uses A and B
				// and sample 1 uses B and C, then A=DB0, B=DB1 and C=DB2, and B's block is written
				// only once.
				if(ret.containsKey(cdb) == false){
					dbstr = "DB"+dbc;
					ret.put(cdb, dbstr);
					dbc++;
					
					writeLine("<db>");
					writeLine("ID: " + dbstr);
					writeLine("Name: " + cdb.getDbName());
					writeLine("Type: " + DbTools.getDbName(cdb.getDbType()));
					// Each optional string field is skipped when null or empty, and each numeric
					// field below is skipped unless it is positive.
					if(cdb.getDbVersion() != null && cdb.getDbVersion().length() > 0)
						writeLine("Version: " + cdb.getDbVersion());
					if(cdb.getDbFilename() != null && cdb.getDbFilename().length() > 0)
						writeLine("File: " + cdb.getDbFilename());
					if(cdb.getDbFileFormat() != null && cdb.getDbFileFormat().length() > 0)
						writeLine("Format: " + cdb.getDbFileFormat());
					
					if(cdb.getSequencesCount() > 0)
						writeLine("Sequences: " + cdb.getSequencesCount());
					
					if(cdb.getResiduesCount() > 0)
						writeLine("Residues: " + cdb.getResiduesCount());
					if(cdb.getTaxonomy() != null && cdb.getTaxonomy().length() > 0)
						writeLine("Taxonomy: " + cdb.getTaxonomy());
					if(cdb.getTaxonomyId() > 0)
						writeLine("Taxonomy ID: " + cdb.getTaxonomyId());
					if(cdb.getTaxonomySequencesCount() > 0)
						writeLine("Taxonomy sequences: " + cdb.getTaxonomySequencesCount());
					
					writeLine("Target/Decoy: " + cdb.getTargetDecoy());
					// The decoy accession line is omitted only when the target/decoy mode equals
					// FdrTools.DB_JOYNED.
					if(cdb.getTargetDecoy() != FdrTools.DB_JOYNED){
						writeLine("Decoy ACC: " + cdb.getDecoyId());
					}
					
					if(cdb.getIdRegExp() != null && cdb.getIdRegExp().length() > 0)
						writeLine("ACC regexp: " + cdb.getIdRegExp());
					if(cdb.getNameRegExp() != null && cdb.getNameRegExp().length() > 0)
						writeLine("Name regexp: " + cdb.getNameRegExp());
					
					writeLine("</db>");
				}
			}
		}
		writeLine("</databases>");

		return ret;
	}

	private void writeGroup(SamplesGroup group)  throws IOException{
		
		writeLine("<group>");
			writeLine("<header>");
				writeLine("Name: " + group.getName());
				// Both pH bounds go on one line, separated by a space.
				writeLine("pH range: " + group.getPhRange(0) + " " + group.getPhRange(1));
				writeLine("pH gradient: " + group.getPhGradient());
				writeLine("Samples: " + group.getSamplesCount());
			writeLine("</header>");
		
			writeDescription(group.getDescription());
			
			writeLine("<samples>");
			for(int i=0; i<group.getSamplesCount(); i++)
				writeSample(group.getSample(i));
			writeLine("</samples>");

		writeLine("</group>");
	}

	/**
	 * Writes the sample header, description, instrument and optional subsamples, then every query,
	 * then every protein hit. Progress advances once per query slot.
	 */
	private void writeSample(Sample smp)  throws IOException{
		
		MsMsProteinHit hit = null;
		MsMsQuery sp[] = null;

		Iterator<Entry<String, MsMsProteinHit>>  it=null;
		double progressInc = 0, qProgress = 0;
	    
		writeLine("<sample>");
		
			writeSampleHeader(smp, false);
			writeDescription(smp.getDescription());
			writeInstrument(smp.getHeader().getInstrument());
			
			// Subsample headers come after the instrument block and before the queries.
			if(smp.isMerged())
				writeSampleSubsamples(smp);
			
			// after writing header write all queries
			if(mWorker != null)
				progressInc = (double)(mWorker.getMaxProgress() - mWorker.getMinProgress()) / mExperiment.getSamplesCount();
			else
				progressInc =  ((double)100) / mExperiment.getSamplesCount();
	
			// progress for a single query inside a sample (samplesCount -> sampleQueriesCount) 
			qProgress = progressInc / smp.getQueriesCount(); 
			
			// The progress share per sample is the worker's range divided by the experiment-wide
			// sample count, then split across this sample's queries. For example, a range of 0–100
			// with 4 samples gives 25 per sample, and a sample with 50 queries adds 0.5 per query.
			writeLine("<queries>");
			sp = smp.getQueries();
			if(sp!=null){
				for(int i=0; i<sp.length;i++){
					writeQuery(sp[i]);
					
					// Progress is incremented even for null query entries, which writeQuery skips,
					// so each sample still adds its full share.
					if(mWorker != null)
						mWorker.incrementProgress(qProgress);
				}
			}
			writeLine("</queries>");
			
			writeLine("<proteins>");
			// Hits are written in iterator order. NA hits produce no output because writeProtein
			// returns early for them.
			it = smp.getProteinsIterator();
			while(it.hasNext()){
				hit = it.next().getValue();
				writeProtein(hit);
			}
			writeLine("</proteins>");
		
		writeLine("</sample>");
	}
	
	private void writeSampleSubsamples(Sample smp) throws IOException{
		
		writeLine("<subsamples>");
		writeLine("Merge: " + smp.getHeader().getMergeType());
		writeLine("Subsamples: " + smp.getHeader().getMergedCount());
		for(Sample msmp : smp.getHeader().getMergedList())
			writeSampleHeader(msmp, true);
		
		writeLine("</subsamples>");
	}
	
	/**
	 * Serves both the main sample header and each merged subsample entry; the flag picks
	 * "<header>" or "<subsample>" as the enclosing tag. Null strings become empty values, so every
	 * key line is always present.
	 */
	private void writeSampleHeader(Sample smp, boolean subsample)  throws IOException{

		MsMsFileHeader sh = smp.getHeader();
		StringBuilder sb = null;
		
		writeLine((!subsample) ? "<header>" : "<subsample>");
	
		writeLine("Name: " + ((smp.getName() != null) ? smp.getName() : ""));
		writeLine("File: " + ((sh.getFileName() != null) ? sh.getFileName() : ""));
		writeLine("Search engine: " + (DbEngineScoring.getDbEngineName(sh.getDbEngine())));
		writeLine("File format: " + sh.getFileFormatName());
		writeLine("Data file: " + ((sh.getMsDataFile() != null) ? sh.getMsDataFile() : ""));
		writeLine("Intermediate file: " + ((sh.getIntermediateFile() != null) ? sh.getIntermediateFile() : ""));
		writeLine("Search title: " + ((sh.getSearchTitle() != null) ? sh.getSearchTitle() : ""));
		writeLine("Type of search: " + ((sh.getTypeOfSearch() != null) ? sh.getTypeOfSearch() : ""));
		writeLine("Error tolerant: " + (sh.isErrorTolerant() ? "1":"0"));
		writeLine("Decoy: " + (sh.getDbDecoyType()));
		writeLine("Percolator: " + (sh.isPercolated() ? "1":"0"));
		
		writeLine("User: " + ((sh.getUser()!=null) ? sh.getUser() : ""));
		writeLine("User mail: " + ((sh.getUserMail()!=null) ? sh.getUserMail() : ""));
		writeLine("Time stamp: " + MScanSystemTools.formatDate(sh.getTimeStamp()));
		writeLine("Quantitation: " + ((sh.getQuantitation()!=null) ? sh.getQuantitation() : ""));
		
		// Lists the sample's databases by the IDs assigned in writeExperimentDatabases,
		// space-separated with a trailing space.
		sb = new StringBuilder("Databases: ");
		for(DB dtb:sh.getDBs())
			sb.append(mDbMap.get(dtb) + " ");
		
		writeLine(sb.toString());
		writeLine("Parent mass values: " + ((sh.getParentMassValues()!=null) ? sh.getParentMassValues() : ""));
		writeLine("Fragment mass values: " + ((sh.getFragmentMassValues()!=null) ? sh.getFragmentMassValues() : ""));
		writeLine("Protein mass: " + ((sh.getProteinMass()!=null) ? sh.getProteinMass() : ""));
		writeLine("Parent MMD: " + (sh.getParentMMDString()));
		writeLine("Fragment MMD: " + (sh.getFragmentMMDString()));
		writeLine("Enzyme: " + ((sh.getEnzymeName()!=null) ? sh.getEnzymeName() : ""));
		// A missed-cleavage value of -1 is written as "0".
		writeLine("Missed cleavages: " + ((sh.getMissedCleavages() != -1) ? sh.getMissedCleavages() : "0"));
		writeLine("Charges: " + ((sh.getCharges()!=null) ? sh.getCharges() : ""));
		writeLine("Fixed PTMs: " + (sh.getFixedPTMsString()));
		writeLine("Variable PTMs: " + (sh.getVariablePTMsString()));
		
		writeLine("Rt range: " + smp.getRtRange(0) + " " + smp.getRtRange(1));
		writeLine("pH range: " + smp.getPhRange(0) + " " + smp.getPhRange(1));
		writeLine("AP-MS bait: " + (smp.getApMsBait()));
		
		writeLine("Score threshold: " + (sh.getSigThreshold()));
		writeLine("Significance level: " + (sh.getSigLevel()));
		
		// just statistics
		writeLine("Queries: " + smp.getQueriesCount());
		writeLine("Peptides: " + smp.getPeptidesCount());
		writeLine("Proteins: " + smp.getProteinsCount());
		
		writeParams(sh.getParams());

		writeLine((!subsample) ? "</header>" : "</subsample>");
	}
	
	/**
	 * Writes one tab-separated line of twelve fields: number, subsample, mass, m/z, charge, RT,
	 * scan, candidates, MHT, MIT, precursor intensity and assignment count. It then writes the
	 * optional iTRAQ line, the optional spectrum and one psm line per assignment. A null query
	 * writes nothing.
	 */
	private void writeQuery(MsMsQuery query)  throws IOException{
		StringBuilder sb = null;
		double mit = -1, mht = -1;
		
		if(query==null)
			return;
		
		writeLine("<query>");
			sb = new StringBuilder("");
			sb.append(query.getNr()); sb.append("\t");
			sb.append(query.getSubSample()); sb.append("\t");
			sb.append(query.getMass()); sb.append("\t");
			sb.append(query.getMz()); sb.append("\t");
			sb.append(query.getCharge()); sb.append("\t");
			sb.append(query.getRt()); sb.append("\t");
			sb.append(query.getScan()); sb.append("\t");
			sb.append(query.getCandidatesCount()); sb.append("\t");
			
			mht = query.getMHT();
			// Uses -1 as the "no value" sentinel and writes it as "-"; the same rule applies to
			// MIT.
			sb.append((mht == -1) ? "-" : mht); sb.append("\t");
			
			mit = query.getMIT();
			sb.append((mit == -1) ? "-" : mit); sb.append("\t");
			sb.append(query.getPrecursorIntensity()); sb.append("\t");
			sb.append(query.getAssignmentsCount());
			
			writeLine(sb.toString());
			// write itraq
			writeQueryITraq(query);
			
			writeQuerySpectrum(query);
			
			for(MsMsAssignment assig:query.getAssignmentsList()){
				writeQueryAssignment(assig);
			}
		
		writeLine("</query>");
	}
	
	private void writeQueryITraq(MsMsQuery query)  throws IOException{
		
		double itraq[] = null, val;
		StringBuilder sb = null;
		
		if((itraq = query.getITraq()) != null && itraq.length != 0){
			sb = new StringBuilder("<itraq>");
			for(int i=0; i<itraq.length; i++){
				val = itraq[i];
				// Rounds to three decimals: 1.23456 × 1000 = 1234.56, rint gives 1235.0, and
				// dividing gives 1.235. Math.rint rounds exact halves to the even neighbour.
				sb.append((Math.rint(val * 1000)) / 1000);
				if(i<itraq.length-1)
					sb.append("\t");
			}
			sb.append("</itraq>");
			writeLine(sb.toString());
		}
	}
	
	private void writeQuerySpectrum(MsMsQuery query)  throws IOException{
			
		MsMsSpectrum sp = null;
		StringBuilder sb = null;
		
		// Written only when a spectrum exists and has at least one peak.
		if((sp = query.getSpectrum()) != null && sp.getPeaksCount() != 0){
			sb = new StringBuilder("<spectrum>");
			sb.append(sp.getPeaksStr(-1));
			sb.append("</spectrum>");
			writeLine(sb.toString());
		}
	}
	
	private void writeQueryAssignment(MsMsAssignment assig)  throws IOException{
		
		StringBuilder sb = null;
		Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>> entry = null;
		Iterator<Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>>> it=null;
		Vector<AminoAcidSequencePosition> posv = null;
		AminoAcidSequencePosition pos = null;
		MsMsProteinHit hit = null;
		int p = 0, posc=0, hitsc=0;
		double val = 0.0;
		String ptmsEnc=null;
		
		// Builds one line: sequence, PTMs, error-tolerant flag, calculated mass, RT, pI, score,
		// score delta, E-value, q-value, PEP, decoy and protein hits, all tab-separated inside the
		// psm tags.
		sb = new StringBuilder("<psm>");
		sb.append(assig.getSequence()); sb.append("\t");
		
		// encoded PTMs of a modified peptide are wrapped in "0" markers, "-" if unmodified
		if(assig.isModified()){
			sb.append("0");
			ptmsEnc = assig.getPTMsString();
			ptmsEnc = PTMTools.encodePeptidePTMsString(ptmsEnc);
			sb.append(ptmsEnc);
			sb.append("0");
			
		}else{
			sb.append("-");
		}
		sb.append("\t");
		
		sb.append(assig.isErrorTolerant() ? "1":"0");
		sb.append("\t");
		
			sb.append(assig.getCalcMass()); sb.append("\t");
			val = assig.getCalcRt();
			// RT and pI use -1 as their missing-value sentinel, while the score fields below use
			// DbEngineScoring.NA; either sentinel is written as "-".
			sb.append((val == -1) ? "-" : val); sb.append("\t");
			val = assig.getCalcPi();
			sb.append((val == -1) ? "-" : val); sb.append("\t");
			val = assig.getScore();
			sb.append((val == DbEngineScoring.NA) ? "-" : val); sb.append("\t");
			val = assig.getScoreDelta();
			sb.append((val == DbEngineScoring.NA) ? "-" : val); sb.append("\t");
			
			val = assig.getEValue();
			sb.append((val == DbEngineScoring.NA) ? "-" : val); sb.append("\t");
			val = assig.getQValue();
			sb.append((val == DbEngineScoring.NA) ? "-" : val); sb.append("\t");
			val = assig.getPEP();
			sb.append((val == DbEngineScoring.NA) ? "-" : val); sb.append("\t");
			sb.append(assig.getDecoy()); 
	
		sb.append("\t");	
			hitsc = assig.getProteinHitsCount();
			// Each hit is written as its ID, followed for non-NA hits by its positions joined with
			// colons; hits are joined with commas. For example, hit P1 at positions x and y plus
			// an NA hit P2 give "P1:x:y,P2".
			it = assig.getPositionsMap().entrySet().iterator();
			// iterate all hits
			while(it.hasNext()){
				entry = it.next();
				hit = entry.getKey();
				posv = entry.getValue();
				
				sb.append(hit.getId());
				if(!hit.isNA()){
					sb.append(":");
					
					posc = 0;
					// and hits positions
					for(int i=0, size=posv.size(); i < size; i++){
						pos = posv.get(i);
						// A null position is written as "-" so the colon count still matches the
						// number of positions.
						sb.append((pos != null) ? pos : "-");
						
						if(posc++ < size-1)
							 sb.append(":");
					}
				}
				// Comma placement counts against getProteinHitsCount, so it relies on that count
				// equalling the number of entries in the positions map.
				if(p++ < hitsc-1)
					sb.append(",");
			}
		
		sb.append("</psm>");
		
		writeLine(sb.toString());
	}
	
	/**
	 * Writes a tab-separated line of ID, name, organism, gene, mass, coverage, score and PEP. Null
	 * or empty strings become "-", and NA scores become "-". Optional spectral-count and iTRAQ
	 * lines follow, using each object's toString.
	 */
	private void writeProtein(MsMsProteinHit hit)  throws IOException{
		 
		String name=null, gene=null, organism=null;
		StringBuilder sb = null;
		
		// NA hits are left out of the protein list, although psm lines still name them by ID.
		if(hit.isNA())
			return; // skip NA hits
		
		writeLine("<protein>");
			sb = new StringBuilder("");
			sb.append(hit.getId());	sb.append("\t");
			name = hit.getName();
			sb.append((name != null && name.length() != 0 ) ? name : "-"); sb.append("\t");
			organism = hit.getOrganism();
			sb.append((organism != null && organism.length() != 0 ) ? organism : "-"); sb.append("\t");
			gene = hit.getGene();
			sb.append((gene != null && gene.length() != 0 ) ? gene : "-"); sb.append("\t");
			sb.append(hit.getMass()); sb.append("\t");
			sb.append(hit.getCoverage()); sb.append("\t");

			sb.append((hit.getScore()==DbEngineScoring.NA) ? "-" : hit.getScore()); 
			sb.append("\t");
			sb.append((hit.getPEP()==DbEngineScoring.NA) ? "-" : hit.getPEP()); 
			
			writeLine(sb.toString());
			
			if(hit.getSpectralCount() != null){
				sb = new StringBuilder("<sc>");
				sb.append(hit.getSpectralCount().toString());
				sb.append("</sc>");
				writeLine(sb.toString());
			}
			
			if(hit.getITraq() != null){
				sb = new StringBuilder("<itraq>");
				sb.append(hit.getITraq().toString());
				sb.append("</itraq>");
				writeLine(sb.toString());
			}
			
		writeLine("</protein>");
	}
	
	/**
	 * Each sequence block holds the protein ID on one line and the sequence, passed through
	 * AminoAcidSequenceTools.formatSequence, on the next. The map key itself is not written; the
	 * ID comes from the Protein.
	 */
	private void writeProteinsInfo(HashMap<String,Protein> proteinsInfo) throws IOException{
		
		Protein protein = null;
		Iterator<Map.Entry<String,Protein>> it=null;
		Map.Entry<String,Protein> e=null;
		String row;
		
		writeLine("<sequences>");
		it = proteinsInfo.entrySet().iterator();
		// iterate all proteins
		while(it.hasNext()){
			e = it.next();
			
		
			writeLine("<sequence>");

			protein = e.getValue();
			
			writeLine(protein.getId());
			row = AminoAcidSequenceTools.formatSequence(protein.getSequence(),100,false);
			writeLine(row);
			
			writeLine("</sequence>");
		}
		
		writeLine("</sequences>");
	}

	private void writeInstrument(MsMsFragmentation instr)  throws IOException{
		
		MsMsFragmentationRules rules = null;
		
		// The instrument block is written only when an instrument is set, and it expects that
		// instrument to return fragmentation rules.
		if(instr != null){
			rules = instr.getFragmentationRules();
			writeLine("<instrument>");
				writeLine("Name: " + instr.getName());
				writeLine("Rules: " + rules.getRulesStr());
				writeLine("MinInternalMass: " + rules.getMinInternalMass());
				writeLine("MaxInternalMass: " + rules.getMaxInternalMass());
			writeLine("</instrument>");
		}
	}
	private void writeDescription(String description) throws IOException{
		// Descriptions that are blank after trimming are skipped, but non-blank text is written as
		// is, untrimmed.
		if( (description != null) && description.trim().length() > 0){ // any notes
			writeLine("<description>");
				writeLine(description);
			writeLine("</description>");
		}
	}

	private void writeParams(Map<String, String> params) throws IOException{
		
		StringBuilder sb = null;
		String key = null, val = null;

		// Writes one key=value line per parameter, in the map's iteration order. A null or empty
		// map writes no params section.
		if( (params != null) && params.size() > 0){
			writeLine("<params>");
			// write params if exist
			
			for (Map.Entry<String, String> param : params.entrySet()){
				key = param.getKey();
				val = param.getValue();
				
				sb = new StringBuilder(key);
				sb.append("=");
				sb.append(val);
				writeLine(sb.toString());
			}
			writeLine("</params>");
		}
	}
}
