/*
 * Reads Mascot-specific mzIdentML parameters into the application's query, assignment and
 * file-header objects. Each parse method walks the CV or user parameters of one jmzidml element
 * and acts on the parameter name: it matches query and score terms by suffix or prefix, and header
 * terms by exact name. Any exception inside the loops, such as a value that fails to parse, is
 * rethrown as an MScanException that names the step. Header parsing then runs the generic parser
 * and sets a default fragment mass type if none was set.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.mzidentml.GenericMzIdentParamParser;
import ixvevo.ms.msms.io.mzidentml.MzIdentParamsParser;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;
import uk.ac.ebi.jmzidml.model.mzidml.UserParam;

public final class MascotMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser {

	/**
	 * Accepts any input without inspecting it.
	 */
	public boolean checkFormat() throws MScanException {
		return true;
	}
	
	public void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult sirObject) throws MScanException {
		try {
			List<CvParam> paramList = sirObject.getCvParam();
			// Branches are tested in order and the first matching name wins, so a name that fits
			// several patterns is handled only by the earliest branch; names that match none are
			// ignored.
			for (CvParam currParam : paramList) {			
				String paramName = currParam.getName();
				if (paramName.endsWith("identity threshold")) {
					query.setMIT(Double.parseDouble(currParam.getValue()));
				}
				else if (paramName.endsWith("homology threshold")) {
					query.setMHT(Double.parseDouble(currParam.getValue()));
				}
				else if (paramName.endsWith("compared to each spectrum")) {
					query.setCandidatesCount(Integer.parseInt(currParam.getValue()));
				}
				else if (paramName.endsWith("scans")) {
					query.setScan(Integer.parseInt(currParam.getValue()));
				}
				else if (paramName.endsWith("title")) {
					query.setLabel(currParam.getValue());
				}
				else if (paramName.startsWith("retention time")) {
					if (currParam.getUnitName().equals("second")) {
						query.setRtInSec(Double.parseDouble(currParam.getValue()));
						query.setRt(MathFun.toPrecision(query.getRt(), 2));
					}
					else if (currParam.getUnitName().equals("minute")) {
						query.setRtInSec(Double.parseDouble(currParam.getValue()) * 60);
					}
					else query.setRtInSec(Double.parseDouble(currParam.getValue()));
				}
			}
		} catch(Exception ex) {
			throw new MScanException("mzIdentML file error (parse Mascot query params). Exception: " + ex);
		}
	}
	
	public void parseAssignmentScore(MsMsAssignment assignment, SpectrumIdentificationItem siiObject) throws MScanException {
		try {
			List<CvParam> paramList = siiObject.getCvParam();
			for (CvParam currParam : paramList) {
				String paramName = currParam.getName();
				// Score and expectation value are matched by name suffix; the expectation value
				// goes through MathFun.toPrecision with 8 before it is stored.
				if (paramName.endsWith("score")) {
					assignment.setScore(Double.parseDouble(currParam.getValue()));
				}
				else if (paramName.endsWith("expectation value")) {
					assignment.setEValue(MathFun.toPrecision(Double.parseDouble(currParam.getValue()), 8));
				}
			}
		} catch(Exception ex) {
			throw new MScanException("mzIdentML file error (parse Mascot score assignment). Exception: " + ex);
		}
	}
	
	public void parseHeaderSearchParams(MsMsFileHeader fileHeader, SpectrumIdentificationProtocol sipObject) throws MScanException {
		MsMsFragmentation ionProps = null;
		try {
			// A protocol without additional search params gives an empty list, so only the
			// threshold loop does any work.
			List<UserParam> paramList = (sipObject.getAdditionalSearchParams() == null) ? List.of() : sipObject.getAdditionalSearchParams().getUserParam();
			for (UserParam currParam : paramList) {
				String paramName = currParam.getName();
				if (paramName.equals("Mascot User Comment")) {
					fileHeader.setSearchTitle(currParam.getValue());
				}
				else if (paramName.equals("Mascot Instrument Name")) {
					// An instrument name that has rules in MsMsFragmentationRulesMap yields a
					// fragmentation built for that name; any other name yields a default
					// MsMsFragmentation.
					ionProps = (MsMsFragmentationRulesMap.getRules(currParam.getValue()) != null) ? 
							new MsMsFragmentation(currParam.getValue()) : new MsMsFragmentation();
					fileHeader.setInstrument(ionProps);
				}
			}
			// Threshold names must match exactly; the significance threshold is parsed as a double
			// and its type is kept as text.
			List<CvParam> thresholdList = sipObject.getThreshold().getCvParam();				
			for (CvParam currParam : thresholdList) {
				String paramName = currParam.getName();
				if (paramName.equals("Mascot:SigThreshold")) {
					fileHeader.setSigThreshold(Double.parseDouble(currParam.getValue()));
				}
				if (paramName.equals("Mascot:SigThresholdType")) {
					fileHeader.setSigThresholdType(currParam.getValue());
				}
			}
		} catch(Exception ex) {
			throw new MScanException("mzIdentML file error (parse Mascot header search params). Exception: " + ex);
		}
		// The generic parser runs outside the try block, so its own MScanException passes through
		// unwrapped, and it sees a header that already holds the Mascot values.
		super.parseHeaderSearchParams(fileHeader, sipObject);
		// Monoisotopic is used only when the generic parser left the fragment mass values unset.
		if (fileHeader.getFragmentMassValues() == null) fileHeader.setFragmentMassValues("Monoisotopic"); 
	}

}
