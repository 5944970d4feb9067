/*
 * Reads a Sequest pepXML fixture through the format factory and checks the single query's charge,
 * m/z, two ranked assignments with score and delta, the decoy-prefixed protein id of the second
 * match and the peaks of the attached spectrum.
 */
package ixvevo.ms.msms.io.pepxml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class PepXMLFileReaderTest
{
	@Test
	void readsHitsWithSpectraFromTheMzXmlRun() throws Exception
	{
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_PEPXML,
				"src/test/resources/ixvevo/ms/msms/io/small.pep.xml", new MsMsScanConfig());
		reader.readFile();
		MsMsQuery query = reader.getQueries()[0];

		assertEquals(1, reader.getQueries().length);
		assertEquals(2, query.getCharge());
		assertEquals(582.319, query.getMz(), 1e-3);
		assertEquals(2, query.getAssignmentsCount());
		assertEquals("LVNELTEFAK", query.getAssignment(0).getSequence());
		assertEquals(2.912, query.getAssignment(0).getScore(), 1e-9);
		assertEquals(0.215, query.getAssignment(0).getScoreDelta(), 1e-9);
		assertEquals("RS_sp|P12345|X", query.getAssignment(1).getProteinHits().get(0).getId());
		// the spectrum is scan 2 of run1.mzXML
		assertEquals(3, query.getSpectrum().getPeaksCount());
		// getPeak counts from 0, so this is the second peak.
		assertEquals(1000.0, query.getSpectrum().getPeak(1).getIntensity(), 1e-3);
	}
}
