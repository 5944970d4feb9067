/*
 * Turns the text of an HTML results table into queries, one per table row, as an HTML parser
 * callback. Each text chunk is split into tokens. Once a chunk starts with "1", every token counts
 * as the next cell of a 14-cell row, tracked by elementIndex. The spectrum-name cell names an
 * mzXML file and scan number in the HTML file's directory, and that scan supplies the spectrum and
 * precursor values. The score, delta, protein and sequence cells fill one assignment, and the
 * sequence cell adds the finished query to the caller's vector.
 */
package ixvevo.ms.msms.dbengines.pepatlas.io;

import java.io.File;
import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.systemsbiology.jrap.stax.MSXMLParser;
import org.systemsbiology.jrap.stax.Scan;
import org.systemsbiology.jrap.stax.ScanHeader;

class Callback extends HTMLEditorKit.ParserCallback {

    /**
     * Cell position within the current row, from 0 to 13; it wraps to 0 after 14 tokens.
     */
    private int elementIndex = 0;
    /**
     * Stays false until the first chunk whose first token is "1", so table headings and other text
     * before the first row are ignored.
     */
    private boolean started = false;
    private Vector<MsMsQuery> queries;
    private MsMsQuery currentQuery;
    private MsMsAssignment currentAssignment;
    /**
     * Absolute directory of the input file, ending with a separator; mzXML file names are resolved
     * against it.
     */
    private String fileDir;

    public Callback(Vector<MsMsQuery> queryVector, String inFile) {
        super();
        queries = queryVector;
        File f = new File(inFile);
        fileDir = f.getAbsoluteFile().getParent() + File.separator;
    }

    @Override
    public void handleText(char[] data, int pos) {
        String text = new String(data).trim();
        String[] tokens = text.split("[ \t]+");

        // Whitespace-only chunks trim to "", which splits to a single empty token, so they are
        // skipped without moving elementIndex.
        if (tokens.length == 0 || (tokens.length == 1 && tokens[0].equals(""))) {
            return;
        }

        if (tokens[0].equals("1")) {
            started = true;
        }

        if (started) {
            // Each token advances elementIndex by one, so the cell mapping holds only while each
            // table cell produces exactly one token.
            for (int i = 0; i < tokens.length; i++) {
                switch (elementIndex) {
                    case 0: // query number
                        // A non-numeric first cell throws NumberFormatException from the callback.
                        currentQuery = new MsMsQuery(Integer.parseInt(tokens[i]));
                        break;
                    case 1: { // spectrum name
                        File f = new File(tokens[i]);
                        String fileName = f.getName();
                        // For a name like "run1.1234.1234.2.dta", tt[0] is "run1" and tt[1] is
                        // "1234", which gives run1.mzXML and scan 1234.
                        String tt[] = fileName.split("\\.");

                        String mzXmlFile = tt[0] + ".mzXML";
                        String scanNumberStr = tt[1];

                        // A fresh assignment is made for each row, and cells 4, 5, 9 and 11 fill
                        // it.
                        currentAssignment = new MsMsAssignment("", ""); // inicializacja
                        MSXMLParser parser = null;
                        Scan scan = null;
                        String mzXmlPath = fileDir + mzXmlFile;
                        parser = new MSXMLParser(mzXmlPath);
                        scan = parser.rap(Integer.parseInt(scanNumberStr));

                        ScanHeader header = scan.getHeader();
                        MsMsSpectrum spectrum = new MsMsSpectrum();
                        // Row 0 of the scan's mass-intensity list becomes the double array and row
                        // 1 is narrowed to float; both lengths are taken from row 0.
                        double[] intensityListD = scan.getMassIntensityList()[0];
                        float[] intensityListF = new float[intensityListD.length];
                        for (int p = 0; p < intensityListF.length; p++) {
                            intensityListF[p] = (float) scan.getMassIntensityList()[1][p];
                        }
                        spectrum.setPeaks(intensityListD, intensityListF);
                        currentQuery.setSpectrum(spectrum);
                        // Charge, precursor intensity, retention time (narrowed to float) and
                        // precursor m/z come from the scan header.
                        currentQuery.setCharge(header.getPrecursorCharge());
                        currentQuery.setPrecursorIntensity(header.getPrecursorIntensity());
                        currentQuery.setRtInSec((float) header.getDoubleRetentionTime());
                        currentQuery.setMz(header.getPrecursorMz());
                    }
                    break;
                    case 4: // xcorr
                        // Cells 2, 3, 6, 7, 8, 10, 12 and 13 have no case and are passed over.
                        currentAssignment.setScore(Double.parseDouble(tokens[i]));
                        break;
                    case 5: // delta_cn
                        currentAssignment.setScoreDelta(Double.parseDouble(tokens[i]));
                        break;
                    case 9: {// protein name

                        String pAccession = tokens[i];
                        // Only the first "DECOY" is replaced, so "DECOY_P1" becomes "RS_P1"; the
                        // Sequest readers apply the same rewrite.
                        if (pAccession.contains("DECOY")) {
                            pAccession = pAccession.replaceFirst("DECOY", "RS");
                        }


                        MsMsProteinHit pHit = new MsMsProteinHit(pAccession);
                        pHit.setName("");
                        currentAssignment.addProteinHit(pHit, null, null);
                    }
                    break;
                    case 11:// sequence
                        currentAssignment.setSequence(tokens[i]);
                        // The sequence cell closes the row. A row that ends before cell 11 adds no
                        // query.
                        currentQuery.addAssignment(currentAssignment, true);
                        queries.add(currentQuery);
                        break;
                }
                elementIndex++;
                // Wrapping at 14 makes the next token the query number of the following row.
                if (elementIndex == 14) {
                    elementIndex = 0;
                }
            }
        }
    }
}
