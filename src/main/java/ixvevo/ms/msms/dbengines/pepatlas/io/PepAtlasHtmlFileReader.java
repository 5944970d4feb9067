/*
 * Reads an HTML results table by running the Swing HTML parser with a Callback that fills a query
 * vector. Non-empty results are passed to setQueries, then updateQueries, then updateMerged, in
 * that order. Any failure is printed and rethrown as a single MScanException.
 */
package ixvevo.ms.msms.dbengines.pepatlas.io;

import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.text.html.parser.ParserDelegator;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

public class PepAtlasHtmlFileReader extends MsMsFileReader {

    public PepAtlasHtmlFileReader(String fileName, MsMsScanConfig cfg) throws MScanException {
        super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_PEPTIDEATLAS_HTML), fileName, cfg);
    }

    @Override
    public void readFile() throws MScanException {
        try {
            // The vector starts with room for 300 queries and grows by 100.
            Vector queries = new Vector(300, 100);

            Callback mcb = new Callback(queries, mFilename);
            try (FileReader in = new FileReader(mFilename)) {
                // The try-with-resources closes the reader even when parsing throws; false means
                // the document's charset declaration is not ignored.
                new ParserDelegator().parse(in, mcb, false);
            }

            // An empty table leaves the reader's queries unset and raises no error.
            if (queries != null && queries.size() != 0) {
                setQueries(queries);
                updateQueries();
                updateMerged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MScanException("Peptide atlas error");
        }
    }

    @Override
    public String readLine() throws IOException {
        // All data comes through readFile, so this only prints a message and returns null.
        System.out.println("PeptideAtlasHtmlReader - readLine() - not implemented");
        return null;
    }
}
