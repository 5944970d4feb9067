package ixvevo.ms.quantitation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Builds a small sample for the tests the way a search result does: queries with one assignment
 * each, the sample making its peptides and proteins from them.
 */
public final class SampleBuilder
{
	private final LinkedHashMap<String, MsMsProteinHit> mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	private final List<MsMsQuery> mQueries = new ArrayList<MsMsQuery>();

	public SampleBuilder protein(String id, String sequence, double mass)
	{
		MsMsProteinHit protein = new MsMsProteinHit(id);
		protein.setSequence(sequence);
		protein.setMass(mass);
		protein.setScore(100);
		mProteins.put(id, protein);
		return this;
	}

	/**
	 * Adds a query (charge 2, score 50) assigned to the peptide of the given proteins.
	 */
	public MsMsQuery psm(String peptide, String... proteinIds)
	{
		MsMsQuery query = new MsMsQuery(mQueries.size() + 1);
		MsMsAssignment assignment = new MsMsAssignment(peptide, "");

		query.setCharge(2);
		query.setMz(500.0 + mQueries.size());
		assignment.setScore(50);
		for (String id : proteinIds)
			assignment.setProteinHit(mProteins.get(id), new Vector<AminoAcidSequencePosition>());
		query.addAssignment(assignment, false);
		mQueries.add(query);
		return query;
	}

	public Sample build(String name)
	{
		Sample sample = new Sample(name);
		sample.setQueries(mQueries.toArray(new MsMsQuery[mQueries.size()]), true);
		return sample;
	}
}
