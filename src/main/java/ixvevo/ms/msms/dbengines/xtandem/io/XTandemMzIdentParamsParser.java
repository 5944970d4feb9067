/*
 * Copies X!Tandem results from mzIdentML into this program's objects. The format check always
 * passes and query-level params are ignored. Header search params go to the generic parent parser.
 * Only assignment scores are read, from each identification item's CV params.
 */
package ixvevo.ms.msms.dbengines.xtandem.io;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.mzidentml.GenericMzIdentParamParser;
import ixvevo.ms.msms.io.mzidentml.MzIdentParamsParser;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

public final class XTandemMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser {
	
	/* **** parent class methods overriding **** */
	
	@Override
	public boolean checkFormat() throws MScanException {
		// no format check for this parser
		return true;
	}
	
	@Override
	public void parseQueryParams(MsMsQuery query,
			SpectrumIdentificationResult specIdResult) throws MScanException {
		// no query parameters for this parser, do nothing
	}
	
	@Override
	public void parseAssignmentScore(MsMsAssignment assignment,
			SpectrumIdentificationItem specIdItem) throws MScanException {
		// parse and set the assignment's score
		try {
			// Each param is tested in list order, so if several names end in "score", the last one
			// sets the score.
			for (CvParam thisParam : specIdItem.getCvParam()) {
				// The CV param's name, not its accession, is matched by suffix, and params with
				// other endings are skipped.
				String accession = thisParam.getName();	
				
				if (accession.endsWith("score")) {
					assignment.setScore(Double.parseDouble(thisParam.getValue()));
				}
				else if (accession.endsWith("expect")) {
					// expect value (expectation value)
					// later E value
					assignment.setEValue(MathFun.toPrecision(Double.parseDouble(thisParam.getValue()), 8));
				}
			}
		}
		catch (Exception ex) {
			// Any failure, such as Double.parseDouble rejecting a non-numeric value, becomes an
			// MScanException carrying the exception text.
			throw new MScanException(
					"mzIdentML file error (parse X!Tandem assignment score). Exception: " + ex);
		}
	}
	
	@Override
	public void parseHeaderSearchParams(MsMsFileHeader fileHeader,
			SpectrumIdentificationProtocol specIdProtocol) throws MScanException {
		// use the generic header parsing
		super.parseHeaderSearchParams(fileHeader, specIdProtocol);
		
	}
}
