/*
 * Fills assignment scores from Sequest CV params in mzIdentML items. A param name containing
 * "xcorr" sets the score, and one containing "deltacn" sets the score delta. Format checking and
 * query parsing add nothing, and header parsing is inherited unchanged.
 */
package ixvevo.ms.msms.dbengines.sequest.io;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.mzidentml.GenericMzIdentParamParser;
import ixvevo.ms.msms.io.mzidentml.MzIdentParamsParser;

import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

public class SequestMzIdentParamsParser extends GenericMzIdentParamParser implements MzIdentParamsParser {

    @Override
    public boolean checkFormat() {
        // we already knows file is o.k.
        return true;
    }

    @Override
    public void parseQueryParams(MsMsQuery query, SpectrumIdentificationResult spectRes) {
    }

    @Override
    public void parseAssignmentScore(MsMsAssignment assmt, SpectrumIdentificationItem spectIdentItem) throws MScanException {

        try {
            // Sequest specyfic parser
            List<CvParam> list = spectIdentItem.getCvParam();

            String name;
            // The match is a case-sensitive substring test with "xcorr" checked first, so a name
            // holding both strings sets the score; repeated params overwrite earlier values.
            for (CvParam param : list) {
                name = param.getName();
                if (name.contains("xcorr")) { // possible input from Sequest search or generated
                    assmt.setScore(Double.parseDouble(param.getValue()));
                } else if (name.contains("deltacn")) {
                    assmt.setScoreDelta(Double.parseDouble(param.getValue()));
                }
            }
        } catch (Exception ex) {
            // Number-format and other errors are wrapped together with the original exception's
            // text.
            throw new MScanException("mzIdentML file error (parse Sequest assignment score). Exception: " + ex);
        }
    }

    @Override
    public void parseHeaderSearchParams(MsMsFileHeader fileHeader, SpectrumIdentificationProtocol proto) throws MScanException {
        super.parseHeaderSearchParams(fileHeader, proto);
    }
}
