package ixvevo.ms.exp;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.threads.MScanWorker;

/**
 * Tools on samples: building the peptide and protein hashes from queries, merging and splitting
 * samples, and collecting proteins and peptides over several samples.
 * <br>
 * In a merged sample the queries are numbered one after the other, sample after sample, and the
 * sub-sample of each query is the index of the sample it comes from.
 */
public final class SampleTools
{
	/** Merge methods, see mergeSamples (0) and mergeSamplesByQuery (1). */
	public static final String[] MERGE_STR = { "Merge all queries", "Best query by score" };

	private SampleTools()
	{
	}

	private static void progress(MScanWorker worker, double value)
	{
		if (worker != null)
			worker.updateProgress(value);
	}

	/**
	 * Builds the peptides (keyed by sequence key) and proteins (keyed by id) of the assignments
	 * of the queries, and links them both ways. Null queries are skipped.
	 * @param queries Queries.
	 * @param peptides Map to fill.
	 * @param proteins Map to fill.
	 * @param worker Worker to report progress to, or null.
	 * @param percStart Progress at start.
	 * @param percEnd Progress at end.
	 */
	public static void createHashes(MsMsQuery[] queries, LinkedHashMap<String, MsMsPeptideHit> peptides,
		LinkedHashMap<String, MsMsProteinHit> proteins, MScanWorker worker, double percStart, double percEnd)
	{
		MsMsPeptideHit peptide = null;
		MsMsProteinHit protein = null;
		String key = null;

		if (queries == null)
			return;

		for (int i = 0; i < queries.length; i++)
		{
			if (queries[i] == null)
				continue;

			for (MsMsAssignment assignment : queries[i].getAssignmentsList())
			{
				key = assignment.getSequenceKey();

				if ((peptide = peptides.get(key)) == null)
				{
					peptide = new MsMsPeptideHit(assignment);
					peptides.put(key, peptide);
				}

				if (peptide.getQueryIndex(queries[i]) == -1)
					peptide.addQuery(queries[i]);

				for (MsMsProteinHit proteinHit : assignment.getProteinHits())
				{
					if ((protein = proteins.get(proteinHit.getId())) == null)
					{
						protein = proteinHit;
						proteins.put(protein.getId(), protein);
					}

					protein.addPeptide(peptide);
				}
			}

			if (worker != null && i % 1000 == 0)
				progress(worker, percStart + (percEnd - percStart) * i / queries.length);
		}

		progress(worker, percEnd);
	}

	/**
	 * @return Title prefix followed by the experiment, group or sample name.
	 */
	public static String getFrameTitle(String title, Experiment experiment, int group, int sample)
	{
		StringBuilder builder = new StringBuilder(title != null ? title : "");

		if (experiment != null)
		{
			if (group < 0)
				builder.append(experiment.getName());
			else if (sample < 0)
				builder.append(experiment.getGroup(group).getName());
			else
				builder.append(experiment.getGroup(group).getName()).append(" / ").append(experiment.getSample(group, sample).getName());
		}

		return builder.toString();
	}

	/**
	 * Recomputes the sample information after a change of the samples selected by group and
	 * sample index (-1 for all).
	 */
	public static void updateSamples(Experiment experiment, int group, int sample, boolean updateScore, boolean updateFamilies, boolean updateCoverage)
	{
		for (Sample s : experiment.getSamples(group, sample))
		{
			if (updateScore)
				s.setProteinScores();

			s.updateScanInfo();

			// The sample's own families are rebuilt on its proteins left, so a family removed from
			// the sample stays removed.
			if (updateFamilies && experiment.hasFamilies())
				s.setFamilies(s.getFamilies());

			if (updateCoverage && experiment.hasProteinsInfo())
				updateProteinsCoverage(s, experiment.getProteinsInfo());

			s.setModified(true);
		}

		// The experiment's map, from which undo copies and saved files rebuild the samples'
		// families, keeps only the families that some sample still holds.
		if (updateFamilies && experiment.hasFamilies())
		{
			LinkedHashMap<String, MsMsProteinFamily> held = new LinkedHashMap<String, MsMsProteinFamily>();
			experiment.getFamilies(held);
			experiment.getFamilies().keySet().retainAll(held.keySet());
		}

		experiment.setModified(true);
	}

	/**
	 * Sets the sequence coverage of the proteins of the sample that have a sequence in the given
	 * information.
	 */
	public static void updateProteinsCoverage(Sample sample, Map<String, Protein> proteinsInfo)
	{
		Protein info = null;

		if (sample == null || proteinsInfo == null || sample.getProteins() == null)
			return;

		for (MsMsProteinHit protein : sample.getProteins().values())
		{
			if ((info = proteinsInfo.get(protein.getId())) != null && info.hasSequence())
				protein.setCoverage(AminoAcidSequenceTools.getCoveragePercent(info.getSequence(), protein.getPeptides()));
		}
	}

	public static void updateProteinsCoverage(Sample[] samples, Map<String, Protein> proteinsInfo)
	{
		for (Sample sample : samples)
			updateProteinsCoverage(sample, proteinsInfo);
	}

	/**
	 * Sets the RT range of the sample from its queries (unchanged without queries).
	 */
	public static void updateRtRange(Sample sample)
	{
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;

		if (sample.getQueries() == null)
			return;

		for (MsMsQuery query : sample.getQueries())
		{
			if (query == null || query.getRt() < 0)
				continue;
			min = Math.min(min, query.getRt());
			max = Math.max(max, query.getRt());
		}

		if (min <= max)
			sample.setRtRange(new double[] { min, max });
	}

	public static int getQueriesCount(MsMsSample[] samples, boolean nonNullOnly)
	{
		int count = 0;

		for (MsMsSample sample : samples)
			if (sample != null)
				count += sample.getQueriesCount(nonNullOnly);

		return count;
	}

	/**
	 * @return The proteins of all samples (the first object of each id).
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getProteins(Sample[] samples)
	{
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();

		for (Sample sample : samples)
			sample.getProteins(proteins);

		return proteins;
	}

	/**
	 * @return The peptides of all samples (the first object of each sequence key).
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getPeptides(Sample[] samples)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();

		for (Sample sample : samples)
			sample.getPeptides(peptides, (MsMsProteinHit) null);

		return peptides;
	}

	/**
	 * @return The peptides of the protein in all samples.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getProteinPeptides(MsMsProteinHit protein, Sample[] samples)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();

		for (Sample sample : samples)
			sample.getPeptides(peptides, protein);

		return peptides;
	}

	public static Vector<MsMsPeptideHit> getProteinPeptidesList(MsMsProteinHit protein, Sample[] samples)
	{
		return new Vector<MsMsPeptideHit>(getProteinPeptides(protein, samples).values());
	}

	/**
	 * @return For each sample its object of the protein, or null.
	 */
	public static MsMsProteinHit[] getProteinInSamples(MsMsProteinHit protein, Sample[] samples)
	{
		MsMsProteinHit[] proteins = new MsMsProteinHit[samples.length];

		for (int i = 0; i < samples.length; i++)
			proteins[i] = samples[i].getProtein(protein);

		return proteins;
	}

	/**
	 * Fragmentation settings for the spectra of a sample: the defaults, with the instrument of
	 * the search when known.
	 */
	public static MsMsFragmentationConfig initFragmentationConfig(MsMsSample sample)
	{
		MsMsFragmentationConfig config = MsMsFragmentationConfig.getDefaultConfig();

		if (sample != null && sample.getHeader() != null && sample.getHeader().getInstrument() != null)
			config.setInstrument(sample.getHeader().getInstrument());

		return config;
	}

	/**
	 * Spectrum processing settings for a sample: the defaults, with the fragment tolerance of the
	 * search when known.
	 */
	public static MsMsSpectrumProcessingConfig initProcessingConfig(MsMsSample sample)
	{
		MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();

		if (sample != null && sample.getHeader() != null && sample.getHeader().getFragmentMMD() > 0)
		{
			config.setFragmentMMD(sample.getHeader().getFragmentMMD());
			config.setFragmentMMDUnit(sample.getHeader().getFragmentMMDUnit());
		}

		return config;
	}

	private static Sample createMergedSample(String name, Sample[] samples)
	{
		Sample merged = new Sample(name);

		merged.setHeader(MsMsFileHeader.getMergedHeader(samples));
		merged.getHeader().setMergedList(Arrays.asList(samples), MsMsFileHeader.MERGE_MSCAN);

		return merged;
	}

	/**
	 * Gives the assignments of copied queries proteins of their own, one per id and without
	 * peptides: the copied assignments hold the source sample's proteins, whose peptides point at
	 * the source's queries, and the hashes of the new sample are built from them.
	 */
	private static void copyProteinHits(MsMsQuery[] queries)
	{
		LinkedHashMap<String, MsMsProteinHit> hits = new LinkedHashMap<String, MsMsProteinHit>();

		for (MsMsQuery query : queries)
			if (query != null)
				for (MsMsAssignment assignment : query.getAssignmentsList())
					for (MsMsProteinHit hit : assignment.getProteinHits())
					{
						hits.putIfAbsent(hit.getId(), new MsMsProteinHit(hit, true));
						assignment.getPositionsMap().put(hits.get(hit.getId()), assignment.getPositionsMap().remove(hit));
					}
	}

	private static Sample finishMergedSample(Sample merged, MsMsQuery[] queries, Sample[] samples)
	{
		double[] phRange = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };

		for (MsMsQuery query : queries)
			if (query != null)
				query.setSample(merged);

		copyProteinHits(queries);
		merged.setQueries(queries, true);
		updateRtRange(merged);

		for (Sample sample : samples)
		{
			phRange[0] = Math.min(phRange[0], sample.getPhRange(0));
			phRange[1] = Math.max(phRange[1], sample.getPhRange(1));
		}

		if (samples.length > 0)
			merged.setPhRange(phRange);

		return merged;
	}

	/**
	 * Merges all queries of the samples into a new sample. The queries are copied, numbered one
	 * after the other and their sub-sample is set to the index of their sample.
	 */
	public static Sample mergeSamples(String name, Sample[] samples, MScanWorker worker, double percStart, double percEnd)
	{
		Sample merged = createMergedSample(name, samples);
		MsMsQuery[] queries = null, sampleQueries = null;
		MsMsQuery query = null;
		int count = 0, offset = 0;

		for (Sample sample : samples)
			count += sample.getQueriesCount(false);

		queries = new MsMsQuery[count];

		for (int k = 0; k < samples.length; k++)
		{
			if ((sampleQueries = samples[k].getQueries()) == null)
				continue;

			for (int i = 0; i < sampleQueries.length; i++)
			{
				if (sampleQueries[i] == null)
					continue;

				query = new MsMsQuery(sampleQueries[i]);
				query.setNr(offset + i + 1);
				query.setSubSample(k);
				queries[offset + i] = query;
			}

			offset += sampleQueries.length;
			progress(worker, percStart + (percEnd - percStart) * (k + 1) / samples.length / 2);
		}

		finishMergedSample(merged, queries, samples);
		progress(worker, percEnd);

		return merged;
	}

	public static Sample mergeSamples(String name, Collection<Sample> samples, MScanWorker worker, double percStart, double percEnd)
	{
		return mergeSamples(name, samples.toArray(new Sample[samples.size()]), worker, percStart, percEnd);
	}

	/**
	 * Merges samples of the same spectra (same query numbers): for each query number the query
	 * whose first assignment has the best score of the given kind is kept.
	 * @param scoreIndex Score index of DbEngineScoring.
	 */
	public static Sample mergeSamplesByQuery(String name, Collection<Sample> samplesList, int scoreIndex, MScanWorker worker, double percStart, double percEnd)
	{
		Sample[] samples = samplesList.toArray(new Sample[samplesList.size()]);
		Sample merged = createMergedSample(name, samples);
		MsMsQuery[] queries = null;
		MsMsQuery query = null, best = null;
		double score = 0, bestScore = 0;
		int count = 0, bestSample = -1;

		for (Sample sample : samples)
			count = Math.max(count, sample.getQueriesCount(false));

		queries = new MsMsQuery[count];

		for (int i = 0; i < count; i++)
		{
			best = null;

			for (int k = 0; k < samples.length; k++)
			{
				if ((query = samples[k].getQuery(i)) == null || query.getAssignment() == null)
					continue;

				score = DbEngineScoring.getScore(query, query.getAssignment(), scoreIndex);

				if (score == DbEngineScoring.NA)
					continue;

				if (best == null || (DbEngineScoring.isStatScore(scoreIndex) ? score < bestScore : score > bestScore))
				{
					best = query;
					bestScore = score;
					bestSample = k;
				}
			}

			if (best != null)
			{
				queries[i] = new MsMsQuery(best);
				queries[i].setNr(i + 1);
				queries[i].setSubSample(bestSample);
			}

			if (i % 1000 == 0)
				progress(worker, percStart + (percEnd - percStart) * i / count / 2);
		}

		finishMergedSample(merged, queries, samples);
		progress(worker, percEnd);

		return merged;
	}

	/**
	 * @return For each sample of a merged sample, the number of query slots before its queries.
	 */
	public static int[] getIndices(Sample sample)
	{
		Vector<Sample> list = sample.getMergedList();
		int[] indices = null;

		if (list == null || list.size() == 0)
			return new int[] { 0 };

		indices = new int[list.size()];

		for (int k = 1; k < indices.length; k++)
			indices[k] = indices[k - 1] + list.get(k - 1).getQueriesCount();

		return indices;
	}

	/**
	 * @return Number of the query in the sample it was merged from.
	 */
	public static int getOriginalQueryNr(MsMsQuery query, Sample sample, int[] indices)
	{
		int subSample = query.getSubSample();
		Vector<Sample> list = sample.getMergedList();

		// Only queries laid out sample after sample are offset; a best query merge keeps the numbers.
		if (indices != null && sample.isMerged() && subSample >= 0 && subSample < indices.length
			&& (list == null || list.isEmpty() || list.size() != indices.length
				|| sample.getQueriesCount() == indices[indices.length - 1] + list.lastElement().getQueriesCount()))
			return query.getNr() - indices[subSample];

		return query.getNr();
	}

	/**
	 * Splits a merged sample into one sample per merged sample, using the sub-sample of the
	 * queries. The queries are copied and numbered anew. A sample that is not merged is returned
	 * alone (copied into a Sample if it is not one).
	 * @param createHashes If true, the peptides and proteins of the new samples are built.
	 */
	public static Sample[] splitSample(MsMsSample sample, boolean createHashes, MScanWorker worker, double percStart, double percEnd)
	{
		Sample[] samples = null;
		Vector<Vector<MsMsQuery>> parts = new Vector<Vector<MsMsQuery>>();
		Vector<?> mergedList = sample.isMerged() ? sample.getMergedList() : null;
		MsMsQuery[] allQueries = sample.getQueries() != null ? sample.getQueries() : new MsMsQuery[0];
		MsMsQuery[] queries = null;
		MsMsQuery copy = null;
		Object part = null;
		int count = (mergedList != null && mergedList.size() > 0) ? mergedList.size() : 1;

		if (count == 1 && sample instanceof Sample)
			return new Sample[] { (Sample) sample };

		for (int k = 0; k < count; k++)
			parts.add(new Vector<MsMsQuery>());

		for (MsMsQuery query : allQueries)
			if (query != null && (count == 1 || (query.getSubSample() >= 0 && query.getSubSample() < count)))
				parts.get(count == 1 ? 0 : query.getSubSample()).add(query);

		samples = new Sample[count];

		for (int k = 0; k < count; k++)
		{
			part = count == 1 ? null : mergedList.get(k);
			samples[k] = new Sample(part instanceof Sample ? ((Sample) part).getName() : part != null ? part.toString() : sample.getName());
			samples[k].setHeader(part instanceof Sample ? ((Sample) part).getHeader() : sample.getHeader());
			samples[k].getHeader().setMerged(false, MsMsFileHeader.MERGE_NONE);

			queries = new MsMsQuery[parts.get(k).size()];

			for (int i = 0; i < queries.length; i++)
			{
				copy = new MsMsQuery(parts.get(k).get(i));
				copy.setNr(i + 1);
				copy.setSubSample(0);
				copy.setSample(samples[k]);
				queries[i] = copy;
			}

			copyProteinHits(queries);

			samples[k].setQueries(queries, createHashes);

			if (!createHashes)
				samples[k].setQueriesCount(queries.length);

			updateRtRange(samples[k]);
			progress(worker, percStart + (percEnd - percStart) * (k + 1) / count);
		}

		return samples;
	}

	public static Sample[] splitSample(Sample sample, MScanWorker worker, double percStart, double percEnd)
	{
		return splitSample(sample, true, worker, percStart, percEnd);
	}

	/**
	 * Splits each of the samples, see splitSample.
	 */
	public static Sample[] splitSamples(MsMsSample[] samples, boolean createHashes, MScanWorker worker, double percStart, double percEnd)
	{
		Vector<Sample> result = new Vector<Sample>();

		for (int i = 0; i < samples.length; i++)
			result.addAll(Arrays.asList(splitSample(samples[i], createHashes, null, 0, 0)));

		progress(worker, percEnd);

		return result.toArray(new Sample[result.size()]);
	}
}
