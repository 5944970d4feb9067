/*
 * Builds a training table of peptide features that separates peptides actually identified in MS/MS
 * experiments from peptides that could have been seen but were not. Each experiment file is read,
 * its confident proteins yield significant peptides as positive examples, and an in-silico digest
 * of those same proteins yields the remaining peptides as negative examples. The two maps are
 * shared across all files and keyed by sequence, so a sequence appears once and a positive label
 * always wins. processExperiment must run before writeFeatures, because it builds mDigestConfig,
 * whose fixed modifications (from the last experiment) feed the mass feature.
 */
package apps.proteotypic;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.io.ExpV1FileReader;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.system.MScanSystemTools;

public class ProteotypicPeptides
{
	/**
	 * Indexed by the FORMAT_* constants and used as the output file extension, e.g. FORMAT_CSV = 1
	 * selects "csv".
	 */
	public static final String[] FORMAT_STR = {"tsv","csv","arff"};
	public static final int FORMAT_TSV = 0, FORMAT_CSV = 1, FORMAT_ARFF = 2;
	
	int mOutFormat = FORMAT_TSV;
	/**
	 * Feature ids are added to the feature config in this order, which fixes the column order of
	 * both header and data rows.
	 */
	int[] mFeatures = {
			AminoAcidFeatures.MISSED_CLEAVAGES,		// 0
			AminoAcidFeatures.NET_CHARGE,		// 1
			AminoAcidFeatures.PI,		// 2
			AminoAcidFeatures.NORM_FREQ_ALPHA_HELIX,		// 3
			AminoAcidFeatures.NORM_FREQ_BETA_SHEET,		// 4
			AminoAcidFeatures.NORM_FREQ_BETA_TURN,		// 5
			AminoAcidFeatures.HYDROPHOBICITY,		// 6
			AminoAcidFeatures.MASS_MONO,		// 7
			AminoAcidFeatures.RT,		// 8
			AminoAcidFeatures.BULKINESS,		// 9
			AminoAcidFeatures.BURIED,		// 10
			AminoAcidFeatures.VAN_DER_WAALS,		// 11
			AminoAcidFeatures.LENGTH,		// 12
			AminoAcidFeatures.POLAR_NEUTRAL_COUNT,		// 13
			AminoAcidFeatures.POLAR_CHARGED_POS_COUNT,		// 14
			AminoAcidFeatures.POLAR_CHARGED_NEG_COUNT,		// 15
			201,	// 16
			};
	
	/**
	 * Rebuilt for every experiment in processExperiment and null before the first one, so
	 * checkPeptide and writeFeatures depend on that call having run.
	 */
	InSilicoDigestConfig mDigestConfig = null;
	/**
	 * Allowed pI window, set to 3.5–4.5 only for iTRAQ samples; null switches the pI filter off.
	 */
	double[] mPhRange = null;
	int mPeptideFilterMethod = DbEngineScoring.SCORE_QVALUE;
	double mPeptideFilterThreshold = 0.01;
	/**
	 * A value of zero disables the corresponding protein filter in checkProtein.
	 */
	int mProteinMinPeptides = 2;
	double mProteinMinCoverage = 5.0;

	/**
	 * Runs the whole pipeline; the output name comes from the first input file with its extension
	 * replaced by "features." plus the format extension.
	 */
	public ProteotypicPeptides(String[] fileName)
	{
		Experiment exp = null;
		HashMap p = null, n = null;
		
		try
		{
			p = new HashMap(); n = new HashMap();
			
			for (int i = 0; i < fileName.length; i++)
			{
				// A null experiment is skipped, so one unreadable result does not stop later files
				// from being added to p and n.
				if ((exp = this.readExperiment(fileName[i])) != null)
					this.processExperiment(exp,p,n);
			}
			
			this.writeFeatures(MScanSystemTools.replaceExtension(fileName[0], "features."+FORMAT_STR[mOutFormat]),p,n);
		}
		catch (MScanException e)
		{
			// A read error aborts the loop before writeFeatures, so no output file is written.
			System.out.println("ERROR: "+e.toString());
		}
	}

	private void processExperiment(Experiment exp, HashMap<String, MsMsPeptideHit> p, HashMap<String, MsMsPeptideHit> n)
	{
		MsMsPeptideHit pep = null, pep2 = null;
		MsMsProteinHit prt = null;
		Vector v = null;
		Vector digested = null;
		int i = 0;
		Sample sam = null;
		Protein org = null;
		boolean peptide_found = false;
		HashMap peptMap = null;
		
		// Multiple samples are merged so that one protein list and one header drive the digest
		// settings.
		if (exp.getSamplesCount() > 1)
			sam = SampleTools.mergeSamples("merged sample", exp.getSamples(), null, 0.0, 0.0);
		else sam = exp.getSample(0);
		
		// Digest settings mirror the search: peptides of length 6–60, any mass, charges 2 and 3,
		// the sample's m/z range, and the header's enzyme, missed cleavages and fixed
		// modifications.
		mDigestConfig = new InSilicoDigestConfig();
		mDigestConfig.mLengthRange = new int[]{6,60};
		mDigestConfig.mMassRange = new double[]{0,Double.POSITIVE_INFINITY};
		mDigestConfig.setCharges(new int[]{2,3});
		mDigestConfig.mMzRange = sam.getExpMzRange(true);
		mDigestConfig.setEnzyme(EnzymeMap.getEnzyme(sam.getHeader().getEnzymeName()));
		mDigestConfig.mMissedCleavages = sam.getHeader().getMissedCleavages();
		mDigestConfig.mFixedPTMs = sam.getHeader().getFixedPTMs();
		if (sam.getHeader().isITraq())
			mPhRange = new double[]{3.5,4.5};
		else mPhRange = null;
		
		v = sam.getProteinsList();
		peptMap = new HashMap();
		
		// Prepare positive examples
		for (i = 0; i < v.size(); i++)
		{
			prt = (MsMsProteinHit)v.get(i);
			peptide_found = false;
			org = exp.getProteinInfo(prt.getId());
			if (this.checkProtein(prt,org))
			{
				Iterator ite = prt.getPeptidesIterator();
				while (ite.hasNext())
				{
					pep = (MsMsPeptideHit)((Map.Entry) ite.next()).getValue();
					if (this.checkPeptide(pep, org,true))
					{
						// A fresh hit carries only the sequence and this protein, so the first
						// protein written later for a positive is the one that passed
						// checkProtein.
						pep2 = new MsMsPeptideHit(pep.getSequence(true));
						pep2.addProtein(prt);
						p.put(pep2.getSequenceKey(), pep2);
						// A sequence stored as negative from an earlier experiment is dropped once
						// it is observed, so no sequence ends up in both maps.
						n.remove(pep2.getSequenceKey());
						peptide_found = true;
					}
				}
				// Only proteins contributing at least one positive are digested for negatives,
				// which keeps negatives drawn from proteins known to be detectable.
				if (peptide_found)
					peptMap.put(prt.getId(), prt);
			}
		}
		// Prints the number of protein hits and how many of them yielded positives.
		System.out.println(v.size()+" "+peptMap.size());
		// Prepare negative examples
		for (i = 0; i < v.size(); i++)
		{
			prt = (MsMsProteinHit)v.get(i);
			org = exp.getProteinInfo(prt.getId());
			if (this.checkProtein(prt,org) && peptMap.get(prt.getId()) != null)
			{
				digested = this.digestProtein(org);
				for (int j = 0; j < digested.size(); j++)
				{
					pep = new MsMsPeptideHit((MsMsPeptideHit)digested.get(j));
					pep.addProtein(prt);
					// Negatives face only the pI test and must not already be positive; a repeated
					// sequence key overwrites the earlier entry.
					if (this.checkPeptide(pep,org,false) && p.get(pep.getSequenceKey()) == null)
						n.put(pep.getSequenceKey(), pep);
				}
			}
		}
	}
	
	/**
	 * Positives must be significant at the q-value threshold, unmodified, enzyme-specific within
	 * the protein sequence, and within the allowed missed cleavages; both kinds then face the
	 * optional pI window, e.g. a pI of 5.0 fails in an iTRAQ sample.
	 */
	private boolean checkPeptide(MsMsPeptideHit pep, Protein org, boolean as_positive_example)
	{
		if (as_positive_example)
		{
			if (!pep.isSignificant(mPeptideFilterMethod, mPeptideFilterThreshold))
				return false;
			if (pep.isModified())
				return false;
			if (!pep.isSpecific(mDigestConfig.getEnzyme(), org.getSequence()))
				return false;
			if (pep.getMissedCleavagesCount(mDigestConfig.getEnzyme()) > mDigestConfig.mMissedCleavages)
				return false;
			
		}
		if (mPhRange != null)
		{
			double phi = AminoAcidFeatures.getPi(pep.getSequence(), null);
			if (phi < mPhRange[0] || phi > mPhRange[1])
				return false;
		}
		return true;
	}
	
	private boolean checkProtein(MsMsProteinHit prt, Protein org)
	{
		if (prt.isNA())
			return false;
		if (org == null || !org.hasSequence())
			return false;
		if (mProteinMinPeptides != 0 && prt.getPeptidesCount() < mProteinMinPeptides)
			return false;
		// Coverage is the percentage of the protein sequence covered by its identified peptides,
		// so below 5.0 the protein is rejected.
		if (mProteinMinCoverage != 0 && AminoAcidSequenceTools.getCoveragePercent(org.getSequence(),prt.getPeptides()) < mProteinMinCoverage)
			return false;
		return true;
	}
	
	/**
	 * Wraps the database protein in a bare hit holding only its sequence, so the digest is
	 * independent of what was identified, and returns null when the digest returns null.
	 */
	private Vector<MsMsPeptideHit> digestProtein(Protein prot)
	{
		MsMsProteinHit ph = null;
		HashMap pmap = null;
		
		ph = new MsMsProteinHit(prot.getId());
		ph.setSequence(prot.getSequence());
		pmap = InSilicoDigest.digestProtein(ph, mDigestConfig);
		if (pmap != null)
			return new Vector<MsMsPeptideHit>(pmap.values());
		return null;
	}
	
	private void writeFeatures(String fname, HashMap<String, MsMsPeptideHit> pos, HashMap<String, MsMsPeptideHit> neg)
	{
		AminoAcidFeaturesConfig cf = null;
		BufferedWriter out = null;
		String[] fnames;

		System.out.println("Writing out file: "+fname+" ("+pos.size()+" positive peptides, "+neg.size()+" negative peptides)");
		cf = new AminoAcidFeaturesConfig();
		cf.setMean(true);
		for (int i = 0; i < mFeatures.length; i++)
		{
			// MASS_MONO needs a mass calculator aware of the fixed modifications
			if (mFeatures[i] == AminoAcidFeatures.MASS_MONO)
			{
				MassCalc mc = new MassCalc();
				// The mass calculator takes the fixed modifications left by the last processed
				// experiment.
				mc.setFixedMods(mDigestConfig.mFixedPTMs);
				cf.addFeature(AminoAcidFeatures.MASS_MONO, mc);
			}
			else cf.addFeature(mFeatures[i]);
		}
		
		try
		{
			out = new BufferedWriter(new FileWriter(fname));
			
			// Feature names come from the same config passed to getProperties, so header columns
			// and value columns line up.
			fnames = cf.getFeatureNames();
			if (mOutFormat != FORMAT_ARFF)
				this.writeTextHeader(out,fnames,mOutFormat);
			else this.writeArffHeader(out,fnames);
				
			Iterator ite = pos.entrySet().iterator();
			while (ite.hasNext())
			{
				MsMsPeptideHit pep = (MsMsPeptideHit)((Map.Entry) ite.next()).getValue();
				double[] v = AminoAcidFeatures.getProperties(pep.getSequence(), cf);
				if (mOutFormat != FORMAT_ARFF)
					this.writeTextData(out,pep.getSequence()+"\t"+pep.getProteinsList().get(0).getId(),v,true,mOutFormat);
				else 
					this.writeArffData(out, pep.getSequence(), v, true);
			}
			ite = neg.entrySet().iterator();
			while (ite.hasNext())
			{
				MsMsPeptideHit pep = (MsMsPeptideHit)((Map.Entry) ite.next()).getValue();
				double[] v = AminoAcidFeatures.getProperties(pep.getSequence(), cf);
				if (mOutFormat != FORMAT_ARFF)
					this.writeTextData(out,pep.getSequence()+"\t"+pep.getProteinsList().get(0).getId(), v, false, mOutFormat);
				else
					this.writeArffData(out, pep.getSequence(), v, false);
			}
			// On an IOException the writer is still closed and close errors are ignored, so a
			// partial file can remain; "Done." is printed in both cases.
			out.close();
		}
		catch (IOException e)
		{
			System.out.println("Error while writing file.");
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e2)
				{
				}
			}
		}
		System.out.println("Done.");
	}
	
	/**
	 * Declares every feature as a quoted numeric attribute, followed by a nominal class attribute
	 * with the values POS and NEG, which matches the last column written by writeArffData.
	 */
	private void writeArffHeader(BufferedWriter out, String[] names) throws IOException
	{
		StringBuffer line = null;
		
		out.write(new StringBuffer("@RELATION Proteotypic").toString());
		out.newLine();
		out.newLine();
		for (int i = 0; i < names.length; i++)
		{
			line = new StringBuffer("@ATTRIBUTE \"");
			line.append(names[i]);
			line.append("\" NUMERIC");
			out.write(line.toString());
			out.newLine();
		}
		out.write(new StringBuffer("@ATTRIBUTE \"class\" {'POS','NEG'}").toString());
		out.newLine();
		out.newLine();
	}
	
	/**
	 * Values are rounded by MathFun.toPrecision with a precision of 5, and the quoted class label
	 * goes last.
	 */
	private void writeArffData(BufferedWriter out, String seq, double[] b, boolean posneg) throws IOException
	{
		StringBuffer line = null;
		
		line = new StringBuffer("");
		for (int i = 0; i < b.length; i++)
		{
			if (i != 0)
				line.append(",");
			line.append(MathFun.toPrecision(b[i],5));
		}
		line.append(",");
		line.append(posneg ? "'POS'" : "'NEG'");
		out.write(line.toString());
		out.newLine();
	}
	
	private void writeTextHeader(BufferedWriter out, String[] names, int format) throws IOException
	{
		StringBuffer line = null;
		char sep;
		
		sep = (format == FORMAT_CSV) ? ',' : '\t';
		line = new StringBuffer("Sequence\tProtein");
		line.append(sep);
		line.append("POS_NEG");
		for (int i = 0; i < names.length; i++)
		{
			line.append(sep);
			line.append(names[i]);
		}
		out.write(line.toString());
		out.newLine();
	}
	
	private void writeTextData(BufferedWriter out, String seq, double[] b, boolean posneg, int format) throws IOException
	{
		StringBuffer line = null;
		char sep;
		
		sep = (format == FORMAT_CSV) ? ',' : '\t';
		line = new StringBuffer(seq);
		line.append(sep);
		// In the text formats the label is 1 for positive and 0 for negative, placed before the
		// feature values.
		line.append(posneg ? "1" : "0");
		for (int i = 0; i < b.length; i++)
		{
			line.append(sep);
			line.append(MathFun.toPrecision(b[i],5));
		}
		out.write(line.toString());
		out.newLine();
	}
	
	/**
	 * Reader exceptions propagate to the constructor, which reports them and stops.
	 */
	private Experiment readExperiment(String fname) throws MScanException
	{
		ExpV1FileReader reader = null;
		
		System.out.println("Reading experiment file: "+fname);
		reader = new ExpV1FileReader(fname);
		reader.readFile();
		
		return reader.getExperiment();
	}
	
	/**
	 * Every argument is taken as an experiment file path; with no arguments nothing runs.
	 */
	public static void main(String[] args)
	{
		if (args != null && args.length > 0)
			new ProteotypicPeptides(args);
	}
}
