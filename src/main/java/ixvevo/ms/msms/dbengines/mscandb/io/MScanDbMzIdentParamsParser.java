/*
 * Parses mzIdentML for results of the application's own database engine: it leaves query and
 * assignment parameters untouched, and only the generic parser reads the header search parameters.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.mzidentml.GenericMzIdentParamParser;
import ixvevo.ms.msms.io.mzidentml.MzIdentParamsParser;

import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

public  class MScanDbMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser {

	/**
	 * Accepts any input without inspecting it.
	 */
	public boolean checkFormat() throws MScanException {
		return true;
	}

	/**
	 * Does nothing, so the query keeps whatever values it held before the call.
	 */
	@Override
	public void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult sir)
			throws MScanException {
		
	}

	@Override
	public void parseAssignmentScore(MsMsAssignment assignment, SpectrumIdentificationItem sii) throws MScanException {
		
	}

	@Override
	public void parseHeaderSearchParams(MsMsFileHeader header, SpectrumIdentificationProtocol sip) throws MScanException {
		super.parseHeaderSearchParams(header, sip);
	}

}
