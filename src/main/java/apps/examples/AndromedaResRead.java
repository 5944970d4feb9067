/*
 * Reads an Andromeda result file into MS/MS queries and prints each query's precursor data,
 * spectrum and peptide assignments. readQueries creates the reader, keeps it in mFileReader, and
 * returns null on MScanException, which ends the constructor early. The assignment loop then reads
 * the variable and fixed PTMs from that reader's header, so it relies on readQueries having set
 * mFileReader first.
 */
package apps.examples;

import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaResFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class AndromedaResRead {

	/**
	 * Set by readQueries and read in the assignment loop to reach the file header.
	 */
	private AndromedaResFileReader mFileReader = null;
	
	public AndromedaResRead(String filename) {
		MsMsQuery[] queries = null;
		MsMsSpectrum spec = null;
		
		System.out.println("Reading file: "+filename);
		
		if ((queries = readQueries(filename)) == null) return;
		
		for (int i = 0; i < queries.length; ++i) {
			if (queries[i] == null) continue;
			
			System.out.println("\nQuery: "+queries[i].getNr());
			
			System.out.println("Precursor ion experimental mass: "+ queries[i].getMass());
			System.out.println("Precursor ion charge state: "+queries[i].getCharge());
			System.out.println("Precursor ion experimental m/z: "+queries[i].getMz());
			System.out.println("Precursor ion RT: "+queries[i].getRt());
			System.out.println("Precursor ion peak intensity: "+queries[i].getPrecursorIntensity());
			
			spec = queries[i].getSpectrum();
			if (spec!= null)
				System.out.println(spec);
			
			List<MsMsAssignment> assignments = queries[i].getAssignmentsList();
			for (int j = 0; j < assignments.size(); ++j) {
				MsMsAssignment a = assignments.get(j);
				AminoAcidSequence seq;
				// NA assignments print only their raw sequence, with no score or protein hits.
				if (a.isNA())
					System.out.println("Assignment "+(j+1)+": "+a.getSequence());
				else {
					// Rebuilds the peptide from the sequence string and PTM string using the
					// header's PTM definitions, so the printed form includes the modifications.
					seq = new AminoAcidSequence(a.getSequence(true), a.getPTMsString(), mFileReader.getHeader().getVariablePTMsMap(), mFileReader.getHeader().getFixedPTMs());
					// Assignments are numbered from 1; for example, index 0 prints as Assignment
					// 1.
					System.out.println("Assignment "+(j+1)+": "+seq+", "+a.getScore()+", "+a.getProteinHits());
				}
			}
		}
	}
	
	private MsMsQuery[] readQueries(String filename) {
		MsMsQuery[] queries = null;
		ArrayList<String> list = null;
		
		// load config
		MsMsScanConfig loadCfg = new MsMsScanConfig();
		// The flag is set before the reader is built, because the config is passed to its
		// constructor.
		loadCfg.mOnlyFirstAssignment = true;
		
		try {
			System.out.println("Reading queries...");
			mFileReader = new AndromedaResFileReader(filename, loadCfg);
			
			mFileReader.readFile();
			queries = mFileReader.getQueries();
			System.out.println(queries.length+" queries.");
			
			if ((list = mFileReader.getErrors()) != null && list.size() > 0)
				for (int i = 0; i < list.size(); ++i)
					System.out.println(list.get(i));
			
			if ((list = mFileReader.getWarnings()) != null && list.size() > 0)
				for (int i = 0; i < list.size(); ++i)
					System.out.println(list.get(i));
		}
		catch (MScanException ex) {
			System.out.println(ex.toString());
			// Nulled so that any throw, even one after getQueries, reaches the caller as null.
			queries = null;
		}
		
		return queries;
	}

	public static void main(String[] args) {
		if (args != null && args.length > 0)
			new AndromedaResRead(args[0]);
	}
	
}
