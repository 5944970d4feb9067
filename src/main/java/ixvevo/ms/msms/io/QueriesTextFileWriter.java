package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Represents a text queries file writer.
 */
public class QueriesTextFileWriter extends QueriesFileWriter {

    /**
     * Constructs a queries file writer for a given file and writer configuration options.
     * 
     * @param filename the complete or relative file name (including the path)
     * @param config the file writer configuration options
     * @throws MScanException in case of error
     */
    public QueriesTextFileWriter(String filename, QueriesFileWriterConfig config)
            throws MScanException {

        // initialize
        super(filename, config);
    }

    /**
     * Writes the file header according to the writer configuration.
     * 
     * @throws MScanException in case of writing error
     */
    @Override
    public void writeHeader(MsMsSample sample) throws MScanException {

        // invoke the unique header writing method
        writeHeader(sample.getQueriesCount(true));
    }

    /**
     * Writes the file header according to the writer configuration.
     * 
     * @throws MScanException in case of writing error
     */
    @Override
    public void writeHeader(MsMsSample[] samples) throws MScanException {

        // invoke the unique header writing method
        writeHeader(SampleTools.getQueriesCount(samples, true));
    }

    /**
     * Writes the file header containing the number of queries.
     * 
     * @throws MScanException in case of writing error
     */
    public void writeHeader(int hits) throws MScanException {

        // variables
        StringBuffer buffer = null;

        // init variables
        buffer = null;

        // write header comment
        buffer = new StringBuffer("Queries: ");
        // A single line such as 'Queries: 42', where the count is whatever the calling overload
        // computed.
        buffer.append(hits);

        // write to file
        try {
            writeLine(buffer.toString());
        } catch (IOException e) {
            throw new MScanException("Error while writing header of file:\n" + mFilename);
        }
    }

    /**
     * Writes a query to file.
     * 
     * @param query the query
     * @return 1 if the query was written to file, or 
     * 0 otherwise
     * @throws MScanException in case of writing error
     */
    @Override
    public int writeQuery(MsMsQuery query) throws MScanException {

        // variables
        int n = 0;
        StringBuffer buffer = null;
        MsMsAssignment assignment = null; // peptide-spectrum-match
        Iterator it = null; // protein hits iterator
        MsMsProteinHit hit = null; // protein hit
        double[] itraq; // iTRAQ quantification
        MsMsSpectrum spectrum; // query spectrum

        // init variables
        buffer = null;

        // check query
        if (query == null) {
            return n;
        }

        // Each query becomes a block of 'Label: value' lines followed by a blank line. No query is
        // filtered out and every assignment is written, as mAssignedOnly and mFirstAssignmentOnly
        // are not consulted here. A write failure midway leaves a partial block in the file before
        // the exception.
        try {

            // query number
            buffer = new StringBuffer("Query: ");
            buffer.append(query.getNr());
            writeLine(buffer.toString());

            // file
            buffer = new StringBuffer("File: ");
            if (mFiles != null && query.getSubSample() < mFiles.length) {
                buffer.append(mFiles[query.getSubSample()]);
            } else {
                buffer.append("-");
            }
            writeLine(buffer.toString());

            // experimental mass
            buffer = new StringBuffer("Exp. mass: ");
            buffer.append(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision));
            writeLine(buffer.toString());

            // experimental m/z
            buffer = new StringBuffer("Exp. m/z: ");
            buffer.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
            writeLine(buffer.toString());

            // experimental charge
            buffer = new StringBuffer("Charge: ");
            buffer.append(query.getCharge());
            writeLine(buffer.toString());

            // experimental retention time
            buffer = new StringBuffer("RT: ");
            buffer.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
            writeLine(buffer.toString());

            // experimental isoelectric point, if taken into account
            buffer = new StringBuffer("pI: ");
            if (mPhRanges != null && query.getSubSample() < mPhRanges.length) {
                buffer.append(MathFun.toPrecision(mPhRanges[query.getSubSample()], mConfig.mPiPrecision));
            } else {
                // A missing pI is written as 'N/A' here, where the table writer uses 'NaN'.
                buffer.append("N/A");
            }
            writeLine(buffer.toString());

            // precursor intensity
            buffer = new StringBuffer("Intensity: ");
            buffer.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
            writeLine(buffer.toString());

            // spectrum quality (if available)
            buffer = new StringBuffer("Spectrum quality: ");
            buffer.append(MathFun.toPrecision(query.getSpectrumQuality(), 4));
            writeLine(buffer.toString());

            // minimum identity threshold
            buffer = new StringBuffer("Identity: ");
            // -1.0 is printed as N/A; any other value is printed as is.
            buffer.append(query.getMIT() == -1.0 ? "N/A" : String.valueOf(query.getMIT()));
            writeLine(buffer.toString());

            // minimum homology threshold
            buffer = new StringBuffer("Homology: ");
            buffer.append(query.getMHT() == -1.0 ? "N/A" : String.valueOf(query.getMHT()));
            writeLine(buffer.toString());

            // iTRAQ quantification
            buffer = new StringBuffer("iTRAQ: ");
            if ((itraq = query.getITraq()) != null) {
                for (int i = 0; i < itraq.length; i++) {
                    // iTRAQ values are comma-separated at fixed precision 6, and 'N' marks a
                    // missing array.
                    buffer.append(MathFun.toPrecision(itraq[i], 6));
                    if (i < itraq.length - 1) {
                        buffer.append(",");
                    }
                }
            } else {
                buffer.append("N");
            }
            writeLine(buffer.toString());

            // spectrum, if available
            if ((spectrum = query.getSpectrum()) != null && spectrum.getPeaksCount() != 0) {
                writeLine(spectrum.toString(mConfig.mMassPrecision));
            }

            // assignments, if available
            if (query.getAssignmentsCount() > 0) {
                for (int i = 0; i < query.getAssignmentsCount(); i++) {
                    assignment = query.getAssignment(i);
                    buffer = new StringBuffer("Assignment ");
                    // Assignments are numbered from 1.
                    buffer.append(i + 1);
                    buffer.append(": ");
                    // An NA assignment writes a single 'N/A' in place of the sequence and PTM
                    // fields, so its line has one comma field fewer than a regular one.
                    if (assignment.isNA()) {
                        buffer.append("N/A");
                    } else {
                        buffer.append(assignment.getSequence());
                        buffer.append(",");
                        buffer.append(assignment.getPTMsString());
                    }
                    buffer.append(",");
                    buffer.append(MathFun.toPrecision(assignment.getCalcMass(), 
                            mConfig.mMassPrecision));
                    buffer.append(",");
                    buffer.append(MathFun.toPrecision(assignment.getCalcRt(),
                            mConfig.mRtPrecision));
                    buffer.append(",");
                    buffer.append(MathFun.toPrecision(assignment.getCalcPi(), 
                            mConfig.mPiPrecision));
                    buffer.append(",");
                    buffer.append(assignment.getScore());
                    buffer.append(",");
                    buffer.append(assignment.getScoreDelta());
                    buffer.append(",");
                    buffer.append(mConfig.mFormatter.format(assignment.getQValue()));
                    it = assignment.getProteinHitsIterator();
                    // Each protein ID is preceded by a comma, so an assignment with no hits ends
                    // at the q-value.
                    while (it.hasNext()) {
                        hit = (MsMsProteinHit) it.next();
                        buffer.append(",");
                        buffer.append(hit.getId());
                    }
                    writeLine(buffer.toString());
                }
            }
            // Written directly to mBuffer to leave a blank line between query blocks.
            mBuffer.newLine();

            // return 1 (written to file)
            n = 1;
        } catch (IOException e) {
            throw new MScanException("Error while writing queries to file:\n" + mFilename);
        }

        // return the number of written queries
        return n;
    }
}
