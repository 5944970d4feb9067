/*
 * Reads MS-GF+ scores from mzIdentML spectrum identification items into assignments.
 * parseAssignmentScore walks the item's CV params. A param whose name ends in "MS-GF:RawScore"
 * sets the score, and one ending in "MS-GF:EValue" sets the E-value after MathFun.toPrecision with
 * 8. Format checking and query parsing add nothing, and header parsing is passed straight to the
 * generic parser.
 */
package ixvevo.ms.msms.dbengines.msgf.io;

import java.util.List;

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

public final class MSGFMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser {

    public MSGFMzIdentParamsParser() {
    }

    @Override
    public boolean checkFormat() throws MScanException {
        // Every file is accepted; no content is checked here.
        return true;
    }

    /**
     * Nothing is read at query level for this engine.
     */
    @Override
    public void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult spectRes) throws MScanException {
    }

    @Override
    public void parseAssignmentScore(MsMsAssignment assmt, SpectrumIdentificationItem spectIdentItem) throws MScanException {
        try {
            List<CvParam> list = spectIdentItem.getCvParam();
            String PARAM_NAME;
            // Names are matched by suffix. If a param appears more than once, the last value read
            // overwrites the earlier ones.
            for (CvParam param : list) {
                PARAM_NAME = param.getName();
                if (PARAM_NAME.endsWith("MS-GF:RawScore")) {
                    assmt.setScore(Double.parseDouble(param.getValue()));
                } else if (PARAM_NAME.endsWith("MS-GF:EValue")) {
                    assmt.setEValue(MathFun.toPrecision(Double.parseDouble(param.getValue()), 8));
                }
            }
        } catch (Exception ex) {
            // Any failure is wrapped with the original exception's text, such as a non-numeric
            // value or a param with no name.
            throw new MScanException("mzIdentML file error (parse MSGF+ score assignment). Exception: " + ex);
        }
    }

    @Override
    public void parseHeaderSearchParams(MsMsFileHeader fileHeader, SpectrumIdentificationProtocol proto) throws MScanException {
        // Header search params come entirely from the generic mzIdentML parser.
        super.parseHeaderSearchParams(fileHeader, proto);
    }
}
