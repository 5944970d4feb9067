/*
 * Declares the engine-specific hooks an mzIdentML reader calls, each given the matching jmzidml
 * model object together with the target to fill, and each allowed to fail with MScanException.
 */
package ixvevo.ms.msms.io.mzidentml;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

/**
 * Reads the search engine specific parameters of an mzIdentML file: one implementation per
 * engine, chosen by MzIdentFileReader.
 */
public interface MzIdentParamsParser
{
	boolean checkFormat() throws MScanException;
	
	/**
	 * Fills the query from one SpectrumIdentificationResult.
	 */
	void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult result)
			throws MScanException;
	
	/**
	 * Sets the assignment's score from one SpectrumIdentificationItem.
	 */
	void parseAssignmentScore(MsMsAssignment assignment, SpectrumIdentificationItem item)
			throws MScanException;
	
	/**
	 * Fills the header's search parameters from the protocol.
	 */
	void parseHeaderSearchParams(MsMsFileHeader header, SpectrumIdentificationProtocol protocol)
			throws MScanException;
}
