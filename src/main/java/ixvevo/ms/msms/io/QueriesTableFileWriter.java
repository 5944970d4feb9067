package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * Represents a table-format queries file writer that allows specifying the 
 * fields to be written to file.
 */
public class QueriesTableFileWriter extends QueriesFileWriter {

    // internal parameters
    private String mSeparator = "\t"; // field separator

    /**
     * Constructs a table-format queries file writer for a given file and
     * file writer configuration options.
     * 
     * @param filename the complete or relative file name (including the path)
     * @param config the file writer configuration options
     * @throws MScanException in case of error
     */
    public QueriesTableFileWriter(String filename, QueriesFileWriterConfig config)
            throws MScanException {

        // initialize
        super(filename, config);

        // set the field separator depending on the current file format
        if (mConfig.mFormat == QueriesFileWriterConfig.FORMAT_TABLE &&
            mConfig.mTableFormat == MScanSpreadsheetFileWriter.FORMAT_CSV) {
            // Only format 0 combined with table format 1 switches to commas; every other
            // combination keeps the tab default. The separator is fixed for the writer's lifetime,
            // so the header and all rows share it.
            mSeparator = ",";
        }
    }

    /**
     * Writes the file header according to the writer configuration.
     * 
     * @throws MScanException in case of writing error
     */
    @Override
    public void writeHeader(MsMsSample sample) throws MScanException {

        // invoke the unique header writing method
        writeHeader();
    }

    /**
     * Writes the file header according to the writer configuration.
     * 
     * @throws MScanException in case of writing error
     */
    @Override
    public void writeHeader(MsMsSample[] samples) throws MScanException {

        // invoke the unique header writing method
        writeHeader();
    }

    /**
     * Writes the file header according to the configuration options.
     * 
     * @throws MScanException in case of writing error
     */
    public void writeHeader() throws MScanException {

        // variables
        StringBuffer buffer = null; // header string
        boolean first = true; // first column flag

        // init variables
        buffer = new StringBuffer("");
        // The flag suppresses the separator before the first enabled column, so no line starts
        // with a separator. If every column flag is off, an empty header line is still written.
        first = true;

        // append the header fields according to the writer configuration
        // sample
        if (mConfig.mTableSample) {
            // Column order and the flag tested for each name must stay in step with writeQuery, or
            // header names shift against the data columns.
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append("SAMPLE");
            first = false;
        }
        // subsample (querie file)
        if (mConfig.mTableFile) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append("FILE");
            first = false;
        }
        // query number
        if (mConfig.mTableNr) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append("NR");
            first = false;
        }
        // experimental m/z
        if (mConfig.mTableExpMz) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("EXP.MZ");
            first = false;
        }
        // charge
        if (mConfig.mTableCharge) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("CHARGE");
            first = false;
        }
        // experimental mass
        if (mConfig.mTableExpMass) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("EXP.MASS");
            first = false;
        }
        // retention time
        if (mConfig.mTableRt) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("EXP.RT");
            first = false;
        }
        // isoelectric point
        if (mConfig.mTablePi) {
            // EXP.PI here and CALC.PI further down are both driven by mTablePi, so enabling it
            // always adds two columns, while CALC.RT has its own flag.
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("EXP.PI");
            first = false;
        }
        // precursor intensity
        if (mConfig.mTableIntensity) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("MS.INTENSITY");
            first = false;
        }
        // spectrum quality
        if (mConfig.mTableQuality) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("MSMS.QUALITY");
            first = false;
        }
        // identity threshold
        if (mConfig.mTableMIT) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("MIT");
            first = false;
        }
        // homology threshold
        if (mConfig.mTableMHT) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("MHT");
            first = false;
        }
        // iTRAQ quantification
        if (mConfig.mTableITraq) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("iTRAQ");
            first = false;
        }
        // peptide sequence (assigned queries)
        if (mConfig.mTableSequence) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("SEQUENCE");
            first = false;
        }
        // calculated m/z
        if (mConfig.mTableMz) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("CALC.MZ");
            first = false;
        }
        // calculated mass
        if (mConfig.mTableMass) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("CALC.MASS");
            first = false;
        }
        // predicted retention time
        if (mConfig.mTableRtPred) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("CALC.RT");
            first = false;
        }
        // predicted isoelectric point
        if (mConfig.mTablePi) {
            // Second column of the mTablePi pair; writeQuery emits the predicted pI at this same
            // position.
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("CALC.PI");
            first = false;
        }
        // assignment score
        if (mConfig.mTableScore) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("SCORE");
            first = false;
        }
        // score delta
        if (mConfig.mTableScoreDelta) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("SCORE.DELTA");
            first = false;
        }
        // FDR q-value
        if (mConfig.mTableQValue) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("QVALUE");
            first = false;
        }
        // protein identifiers
        if (mConfig.mTableProteinId) {
            if (!first) {
                buffer.append(mSeparator);    
            }
            buffer.append("PROTEINS");
            first = false;
        }

        // write to file
        try {
            // The line is written even when no column is enabled; an IOException surfaces as
            // MScanException naming the file.
            writeLine(buffer.toString());
        } catch (IOException e) {
            throw new MScanException("Error while writing header of file:\n" + mFilename);
        }
    }

    /**
     * Writes a query to file.
     * 
     * @param query the query
     * @return 1 if the query was written to file (not filtered out), or 
     * 0 otherwise
     * @throws MScanException in case of writing error
     */
    @Override
    public int writeQuery(MsMsQuery query) throws MScanException {

        // variables
        StringBuffer buffer = null;
        boolean first = false;
        int n = 0;
        boolean assigned = false; // queries with assignments
        MsMsAssignment assignment; // peptide-spectrum-match (PSM)
        Iterator it; // protein hits iterator
        int i = 0; // field counter
        int first_assignment = 0, last_assignment = 0; // >=, < assignment index range to write

        // init variables
        assignment = null;
        buffer = null;
        first = true;
        n = 0;
        first_assignment = 0;
        // The assignment range is half-open, [first_assignment, last_assignment). Starting at -1
        // means every per-assignment loop below runs zero times for a query without assignments,
        // so those columns become empty fields between separators.
        last_assignment = -1;

        // check query
        if (query == null) {
            // A null query writes nothing and counts as 0.
            return n;
        }

        // get first/last assignment index (all or only the first)
        if (query.getAssignmentsCount() > 0) {
            assignment = query.getAssignment(0);
            // With mFirstAssignmentOnly the range is index 0 alone; otherwise it covers every
            // assignment, e.g. 3 assignments give indices 0 to 2.
            last_assignment = mConfig.mFirstAssignmentOnly ? 1 : query.getAssignmentsCount();
        }
        // Only the first assignment decides whether the query counts as assigned: it must exist
        // and not be NA. Later assignments are not inspected.
        assigned = assignment != null && assignment.isNA() == false;

        // skip non-assigned queries (if the assigned flag is set to true)
        if (mConfig.mAssignedOnly && !assigned) {
            // Filtered queries return 0 and leave no line, so the caller's count matches the rows
            // actually written.
            return n;
        }

        // init the buffer
        buffer = new StringBuffer("");

        // write columns according to the queries map writer configuration
        // sample
        if (mConfig.mTableSample) {
            if (!first) {
                buffer.append(mSeparator);
            }
            if (mSampleName != null) {
                buffer.append(mSampleName);
            } else {
                buffer.append("-");
            }
            first = false;
        }
        // file if available
        if (mConfig.mTableFile) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // Falls back to '-' when no file names are set or the subsample index is not below the
            // array length.
            if (mFiles != null && query.getSubSample() < mFiles.length) {
                buffer.append(mFiles[query.getSubSample()]);
            } else {
                buffer.append("-");
            }
            first = false;
        }
        // query number
        if (mConfig.mTableNr) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(query.getNr());
            first = false;
        }
        // experimental m/z
        if (mConfig.mTableExpMz) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
            first = false;
        }
        // experimental charge
        if (mConfig.mTableCharge) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(query.getCharge());
            first = false;
        }
        // experimental mass
        if (mConfig.mTableExpMass) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision));
            first = false;
        }
        // experimental retention time
        if (mConfig.mTableRt) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
            first = false;
        }
        // experimental isoelectric point (if available)
        if (mConfig.mTablePi) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // The experimental pI is taken from the subsample's entry in mPhRanges, not from the
            // query; 'NaN' marks it as unavailable.
            if (mPhRanges != null && query.getSubSample() < mPhRanges.length) {
                buffer.append(MathFun.toPrecision(mPhRanges[query.getSubSample()], mConfig.mPiPrecision));
            } else {
                buffer.append("NaN");
            }
            first = false;
        }
        // precursor intensity
        if (mConfig.mTableIntensity) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // Intensity and spectrum quality use fixed precisions of 3 and 4 rather than a
            // configured one.
            buffer.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
            first = false;
        }
        // spectrum quality (if available)
        if (mConfig.mTableQuality) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(MathFun.toPrecision(query.getSpectrumQuality(), 4));
            first = false;
        }
        // minimum identity threshold
        if (mConfig.mTableMIT) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // MIT and MHT are written as returned, without the N/A mapping the text writer applies
            // to -1.0.
            buffer.append(query.getMIT());
            first = false;
        }
        // minimum homology threshold
        if (mConfig.mTableMHT) {
            if (!first) {
                buffer.append(mSeparator);
            }
            buffer.append(query.getMHT());
            first = false;
        }
        // iTRAQ quantification
        if (mConfig.mTableITraq) {
            if (!first) {
                buffer.append(mSeparator);
            }
            double[] itraq;
            // Channel values are joined by ';' so they stay within one column and are written
            // unrounded; a null array gives '-' and an empty one an empty field.
            if ((itraq = query.getITraq()) != null) {
                for (i = 0; i < itraq.length; i++) {
                    buffer.append(itraq[i]);
                    if (i < itraq.length - 1) {
                        buffer.append(";");
                    }
                }
            } else {
                buffer.append("-");
            }
            first = false;
        }
        // assigned peptide sequence(s)
        if (mConfig.mTableSequence) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // if there is more than one assignment, separate sequences
            // by a '|' symbol
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(query.getAssignment(i).getSequenceText(mConfig.mModsPosition, null));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // calculated m/z(s)
        if (mConfig.mTableMz) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                // The calculated m/z combines the assignment's calculated mass with the query's
                // experimental charge.
                buffer.append(MathFun.toPrecision(
                        MassTools.getMz(query.getAssignment(i).getCalcMass(), query.getCharge()), 
                        mConfig.mMassPrecision));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // calculated mass(es)
        if (mConfig.mTableMass) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(MathFun.toPrecision(query.getAssignment(i).getCalcMass(), 
                        mConfig.mMassPrecision));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // predicted retention time(s)
        if (mConfig.mTableRtPred) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(MathFun.toPrecision(query.getAssignment(i).getCalcRt(), 
                        mConfig.mRtPrecision));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // predicted pI(s)
        if (mConfig.mTablePi) {
            if (!first) {
                buffer.append(mSeparator);
            }
            // Predicted-pI half of the mTablePi pair, matching CALC.PI in the header.
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(MathFun.toPrecision(query.getAssignment(i).getCalcPi(), 
                        mConfig.mPiPrecision));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // assignment score(s)
        if (mConfig.mTableScore) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(query.getAssignment(i).getScore());
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // assignment score delta(s)
        if (mConfig.mTableScoreDelta) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                buffer.append(query.getAssignment(i).getScoreDelta());
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // assignment q-value(s)
        if (mConfig.mTableQValue) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                // Q-values go through the configured formatter, unlike the other numeric columns.
                buffer.append(mConfig.mFormatter.format(query.getAssignment(i).getQValue()));
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }
        // protein identifier(s)
        if (mConfig.mTableProteinId) {
            if (!first) {
                buffer.append(mSeparator);
            }
            for (i = first_assignment; i < last_assignment; i++) {
                assignment = query.getAssignment(i);
                // n is borrowed as a per-assignment protein counter; it is set to 1 only after a
                // successful write, so this reuse does not reach the return value.
                n = 0;
                for (it = assignment.getProteinHitsIterator(); it.hasNext(); ) {
                    buffer.append(((MsMsProteinHit) it.next()).getId());
                    // The ';' is skipped after the last hit, relying on the iterator yielding
                    // exactly getProteinHitsCount() hits. Example: hits A, B, C give 'A;B;C', and
                    // a second assignment with hit D appends '|D'.
                    if (n++ < assignment.getProteinHitsCount() - 1) {
                        buffer.append(";");
                    }
                }
                if (i < last_assignment - 1) {
                    buffer.append("|");
                }
            }
            first = false;
        }

        // write to file
        try {
            writeLine(buffer.toString());
            // 1 is returned only after the line is written; a write failure throws instead of
            // returning 0.
            n = 1;
        } catch (IOException e) {
            throw new MScanException("Error while writing queries to file:\n" + mFilename);
        }

        // return the number of written queries
        return n;
    }
}
