/*
 * Writes a vector of peptide or protein hits to one output file, either as text lines (tab- or
 * comma-separated, HTML table rows, or Sparky peak labels) through the inherited mBuffer, or as
 * rows handed to an XLS, ODS or PDF spreadsheet writer. The public write method picks the path
 * from the config's list format and output format, opens the target, writes an optional header,
 * passes each element to writeSparky, writePeptide or writeProtein, then writes an optional footer
 * and closes or saves. Paired overloads of writeHeader, writePeptide and writeProtein test the
 * same config flags in the same order, so each header cell sits above the matching cell of every
 * row. The mass calculator field is created inside write only for Sparky lists, and only the
 * Sparky path reads it.
 */
package ixvevo.ms.msms.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;

/**
    Writes a file containing a dataset of peptides or proteins in different formats.
    List formats (mFormat): 0 - peptides, 1 - Sparky labels, 2 - proteins, 3 - peptide m/z values only.
    Output formats (mPeptidesFormat): 1 - CSV, 2 - HTML, 3 - XLS, 4 - ODS, 5 - PDF.
*/
public final class PeptidesFileWriter extends MScanTextFileWriter
{
    /**
     * Settings object passed to the constructor; its list format, output format, precisions and
     * column flags decide which method runs and which cells each row gets.
     */
    private PeptidesFileWriterConfig mConfig = null;
    /** mass calculator, used when peptides list is in Sparky format */
    private MassCalc mMT = null;
    /** column separator used in text output */
    private String mSeparator = "\t";

    /**
        Constructor.
        Initializes attributes.
        @param filename output file name
        @param config the peptides list configuration
    */
    public PeptidesFileWriter(String filename, PeptidesFileWriterConfig config)
        throws MScanException
    {
        super(filename);

        // The config must be stored before the separator check below reads it. Only peptide or
        // protein lists with CSV output switch to commas; a Sparky list with CSV output keeps
        // tabs, and HTML output keeps the tab but never writes it because addTableElement wraps
        // cells in td tags instead.
        mConfig = config;

        //comma separated values for CSV output of peptide and protein lists
        if((mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_SPARKY) && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_MASS) &&
            (mConfig.mPeptidesFormat == MScanSpreadsheetFileWriter.FORMAT_CSV))
            mSeparator = ",";
    }

    /**
        Writes peptide queries using Sparky format.
        @param peptideHit peptide hit
        @throws MScanException
    */
    private void writeSparky(MsMsPeptideHit peptideHit) throws MScanException
    {
        //for each query:
        //      label line with the precursor peak
        //      one line for each secondary isotopic peak

        StringBuffer text = null;
        StringBuffer rtAndMassString = null;
        String peptideSequence = null;
        double mass = 0.0;
        double rt = 0.0;
        double mz = 0.0;
        IsotopicDistribution isoDistrib = null;
        boolean averagine = false;
        int precPeakIndex = 0;

        // Any IOException from mBuffer in this method is turned into an MScanException that names
        // the file.
        try
        {
            // Whitespace is removed before the prefix test, so a sequence written as "Not
            // assigned" with a space still matches "Notassigned".
            peptideSequence = removeWhiteSpaces(peptideHit.getSequence());

            // Unassigned hits are labelled "NA" and get an averagine distribution built from the
            // calculated mass rather than one built from the sequence.
            if(peptideSequence.startsWith("Notassigned"))
            {
                peptideSequence = "NA";
                averagine = true;
            }
            else
            {
                averagine = false;
            }

            // RT is taken from the first query only and reused for every charge state's label and
            // peak lines, already rounded to mRtPrecision.
            rt = MathFun.toPrecision(peptideHit.getQuery(0).getRt(), mConfig.mRtPrecision);
            // The distribution is computed once per hit, before the charge loop, and shared by
            // every charge state; only the m/z conversion changes with the charge.
            isoDistrib = getIsoDistrib(peptideHit.getSequence(), peptideHit.getCalcMass(), averagine);

            // Each query produces one label line followed by its secondary peak lines.
            for(int charges=0; charges<peptideHit.getQueriesCount(); charges++)
            {
                MsMsQuery query = peptideHit.getQuery(charges);

                // The mass comes from the hit, not the query, so it is the same for every charge
                // state.
                mass = peptideHit.getCalcMass();
                isoDistrib.correctMasses(mass);

                text = new StringBuffer("");

                // The protein prefix uses only the first protein, and only when the hit has at
                // least one.
                if(mConfig.mMSparkyLabelProtein && (peptideHit.getProteinsCount() != 0))
                {
                    text.append(peptideHit.getProtein(0).getId());
                    text.append(":");
                }

                // With protein, charge and RT flags all on, protein P1, sequence PEPTIDE, charge 2
                // and RT 12.3, the label so far reads "P1:PEPTIDE(+2);12.3;".
                text.append(peptideSequence);

                //label - peptide charge
                if(mConfig.mMSparkyLabelCharge)
                {
                    text.append("(+");
                    text.append(String.valueOf(query.getCharge()));
                    text.append(")");
                }

                //label - peptide RT
                if (mConfig.mMSparkyLabelRt)
                {
                    text.append(";");
                    // The RT inside the label is rounded to two decimals regardless of
                    // mRtPrecision.
                    text.append(String.valueOf(MathFun.toPrecision(rt, 2)));
                    text.append(";");
                }

                // After the label come two fields, each prefixed by " -": the RT and the
                // calculated m/z for this query's charge, the latter rounded to mMassPrecision.
                text.append(" -");
                text.append(String.valueOf(MathFun.toPrecision(rt, mConfig.mRtPrecision)));
                text.append(" -");
                text.append(String.valueOf(MathFun.toPrecision(MassTools.getMz(mass, query.getCharge()), mConfig.mMassPrecision)));

                //label - details
                text.append(" sequence=");
                text.append(peptideSequence);
                // The detail fields follow as key=value pairs joined by underscores, so the whole
                // detail block contains no spaces as long as the sequence and protein ids contain
                // none.
                text.append("_cmass=");
                text.append(String.valueOf(MathFun.toPrecision(mass, mConfig.mMassPrecision)));
                text.append("_emass=");
                // emass is the query's experimental mass, while cmass and mmass both print the
                // hit's calculated mass.
                text.append(String.valueOf(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision)));
                text.append("_mmass=");
                text.append(String.valueOf(MathFun.toPrecision(mass, mConfig.mMassPrecision)));
                text.append("_mrt=");
                text.append(String.valueOf(rt));
                text.append("_charge=");
                text.append(String.valueOf(query.getCharge()));
                text.append("_isodistrib=");

                // With a distribution, each relative probability is rounded to two decimals and
                // the values are comma-joined in peak order; without one, a single "1" is written,
                // and the same fallback is used for the isomass list below.
                if(isoDistrib != null)
                {
                    for(precPeakIndex=0; precPeakIndex<isoDistrib.mLength; precPeakIndex++)
                    {
                        text.append(String.valueOf(MathFun.toPrecision(isoDistrib.getProb(precPeakIndex), 2)));

                        if(precPeakIndex < isoDistrib.mLength-1)
                            text.append(",");
                    }
                }
                else
                {
                    text.append("1");
                }

                text.append("_isomass=");
                if(isoDistrib != null)
                {
                    for(precPeakIndex=0; precPeakIndex<isoDistrib.mLength; precPeakIndex++)
                    {
                        // Peak masses are listed in the same order as the probabilities above, so
                        // the n-th mass pairs with the n-th probability.
                        text.append(String.valueOf(MathFun.toPrecision(isoDistrib.getMass(precPeakIndex), mConfig.mMassPrecision)));

                        if(precPeakIndex < isoDistrib.mLength-1)
                            text.append(",");
                    }
                }
                else
                {
                    text.append("1");
                }

                text.append("_proteins=");
                // Protein ids are comma-joined; the comma test relies on the iterator yielding
                // getProteinsCount entries so the last id gets no trailing comma.
                Iterator proteinsIt = peptideHit.getProteinsIterator();
                int protIndex = 0;

                while(proteinsIt.hasNext())
                {
                    text.append(((MsMsProteinHit) ((Map.Entry) proteinsIt.next()).getValue()).getId());

                    if(protIndex < peptideHit.getProteinsCount()-1)
                        text.append(",");

                    protIndex++;
                }

                text.append("_score=");

                // The query score is printed without rounding.
                text.append(String.valueOf(query.getScore()));

                // The label line is written before its secondary peaks, so each query's peak lines
                // always follow its own label.
                mBuffer.write(text.toString());
                mBuffer.newLine();

                //secondary peaks, beyond the computed distribution spaced by 1.00336 Da
                for(int peaksCount=1; peaksCount<((mConfig.mMSparkyAutoPeaksCount) ? isoDistrib.mLength : mConfig.mMSparkyPeaksCount); peaksCount++)
                {
                    // The loop starts at 1 because peak 0 is the label line: in auto mode it
                    // writes mLength minus one extra lines, otherwise mMSparkyPeaksCount minus
                    // one, and a count of one or less writes none. Each line starts with "?-?" in
                    // place of a label, then the RT and the peak m/z.
                    rtAndMassString = new StringBuffer("?-?");
                    rtAndMassString.append(" -");
                    rtAndMassString.append(String.valueOf(rt));
                    rtAndMassString.append(" -");

                    // Peaks within the computed distribution use its masses. Beyond it, the mass
                    // is extrapolated from the first peak by 1.00336 Da per step. Example: a
                    // first-peak mass of 1000.0 at step 5 gives 1005.0168 before conversion to
                    // m/z for the query charge.
                    if(peaksCount < isoDistrib.mLength)
                    {
                        // Inside the distribution the stored peak mass is converted to m/z for
                        // this query's charge.
                        mz = MassTools.getMz(isoDistrib.getMass(peaksCount), query.getCharge());
                        rtAndMassString.append(String.valueOf(MathFun.toPrecision(mz, mConfig.mMassPrecision)));
                    }
                    else
                    {
                        mz = MassTools.getMz(isoDistrib.getMass(0) + peaksCount*1.00336, query.getCharge());

                        rtAndMassString.append(String.valueOf(MathFun.toPrecision(mz, mConfig.mMassPrecision)));
                    }

                    mBuffer.write(rtAndMassString.toString());
                    mBuffer.newLine();
                }
            }        
        }
        catch(IOException se)
        {
            // The original IOException is not kept; only the file name is reported.
            throw new MScanException("Error while writing Sparky labels file: " + mFilename);
        }        
    }

    /**
        Writes a single peptide hit as spreadsheet rows.
        @param writer spreadsheet writer
        @param peptideHit peptide hit to be written
        @throws IOException
    */
    private void writePeptide(MScanSpreadsheetFileWriter writer, MsMsPeptideHit peptideHit)
        throws IOException
    {
        // Top-level peptide rows get no leading blank cell; writeProtein calls the three-argument
        // form with true to indent peptides under their protein.
        writePeptide(writer, peptideHit, false);
    }

    /**
        Writes a single peptide hit as spreadsheet rows, one row per query.
        @param writer spreadsheet writer
        @param peptideHit peptide hit to be written
        @param blankCell if true, adds a blank cell.
        All other parameters are taken from the constructor.
        @throws IOException
    */
    private void writePeptide(MScanSpreadsheetFileWriter writer, MsMsPeptideHit peptideHit, boolean blankCell)
        throws IOException
    {
        StringBuffer text = null;
        String mergedCharges = null;
        double peptMass = 0.0;
        int charges = 0;

        double qValue = 0.0;
        // One formatter with the "%.5e" pattern is built per call and reused for every query's
        // q-value.
        Format qValueFormat = new Format("%.5e");

        // By default one row is written per query, that is per charge state of the hit.
        int maxCharges = peptideHit.getQueriesCount();
        if (mConfig.mPeptideMergeCharges)
        {
            // With merging, all charge states collapse into one row: the charge cell holds the
            // string built by createChargesString with ";" as separator, and every other cell
            // comes from the first query.
            mergedCharges = MsMsTextTools.createChargesString(peptideHit.getCharges(), ";");
            maxCharges = 1;
        }

        for(charges=0; charges<maxCharges; charges++)
        {
            Vector values = new Vector();
            // The leading blank cell shifts all of this peptide's cells one column right, under
            // the protein row written above.
            if (blankCell)
                values.add(" ");

            MsMsQuery peptideQuery = peptideHit.getQuery(charges);
            // The calculated mass belongs to the hit, so it is the same on every row of this hit.
            peptMass = peptideHit.getCalcMass();

            //m/z only list
            if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MASS)
            {
                // An m/z-only row holds just the query's experimental m/z; continue skips all
                // other columns, leaving the optional blank cell as the only other cell.
                values.add(String.valueOf(MathFun.toPrecision(peptideQuery.getMz(), mConfig.mMassPrecision)));
                writer.addRow(values);
                continue;
            }

            // Cells must be added in the same order and under the same conditions as in
            // writeHeader(writer), otherwise values shift under the wrong headings.
            if(mConfig.mPeptideSequence)
                values.add(peptideHit.getSequenceHTML(null, true, false, false, null, null, null));
            if(mConfig.mPeptideMass)
                values.add(String.valueOf(MathFun.toPrecision(peptMass, mConfig.mMassPrecision)));
            if(mConfig.mPeptideExpMass)
                values.add(String.valueOf(MathFun.toPrecision(peptideQuery.getMass(), mConfig.mMassPrecision)));
            // The calculated m/z is derived from the hit's calculated mass and this query's
            // charge.
            if(mConfig.mPeptideMz)
                values.add(String.valueOf(MathFun.toPrecision(MassTools.getMz(peptMass, peptideQuery.getCharge()), mConfig.mMassPrecision)));
            if(mConfig.mPeptideExpMz)
                values.add(String.valueOf(MathFun.toPrecision(peptideQuery.getMz(), mConfig.mMassPrecision)));
            // The charge cell appears whenever either m/z column is shown or charges are merged,
            // the same condition the header uses; for charge 2 without merging it reads "+2".
            if (mConfig.mPeptideExpMz || mConfig.mPeptideMz || mConfig.mPeptideMergeCharges)
                values.add((mergedCharges == null) ? "+" + String.valueOf(peptideQuery.getCharge()) : mergedCharges);
            if(mConfig.mPeptideRt)
                values.add(String.valueOf(MathFun.toPrecision(peptideQuery.getRt(), mConfig.mRtPrecision)));
            if (mConfig.mPeptideRtPred)
                values.add(String.valueOf(MathFun.toPrecision(peptideHit.getCalcRt(), mConfig.mRtPrecision)));
            // The pI value is rounded with the RT precision setting.
            if (mConfig.mPeptideIp)
                values.add(String.valueOf(MathFun.toPrecision(peptideHit.getCalcPi(), mConfig.mRtPrecision)));

            if(mConfig.mPeptideScore)
                values.add(String.valueOf(MathFun.toPrecision(peptideQuery.getScore(), 2)));
            if(mConfig.mPeptideQValue)
            {
                qValue = peptideQuery.getQValue();
                // A negative q-value is written as "1"; any other value uses the %.5e pattern.
                values.add((qValue < 0) ? "1" : qValueFormat.format(qValue));
            }
           
            // Protein id and name cells are left out in protein list format, where these peptides
            // already sit under their protein row.
            if(mConfig.mPeptideProteinId && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_PROTEINS))
            {
                text = new StringBuffer("");

                Iterator proteinsIt = peptideHit.getProteinsIterator();

                //protein ids separated with commas
                int protIndex = 0;
                
                while(proteinsIt.hasNext())
                {
                    // Ids are comma-joined with no trailing comma, relying on the iterator
                    // yielding getProteinsCount entries.
                    text.append(((MsMsProteinHit) ((Map.Entry) proteinsIt.next()).getValue()).getId());

                    if(protIndex < peptideHit.getProteinsCount()-1)
                        text.append(",");

                    protIndex++;
                }

                values.add(text.toString());
            }

            if(mConfig.mPeptideProteinName && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_PROTEINS))
            {
                 text = new StringBuffer("");

                Iterator proteinsIt = peptideHit.getProteinsIterator();

                //protein names separated with commas
                int protIndex = 0;
                
                while(proteinsIt.hasNext())
                {
                    // Names are joined the same way as the ids above.
                    text.append(((MsMsProteinHit) ((Map.Entry) proteinsIt.next()).getValue()).getName());

                    if(protIndex < peptideHit.getProteinsCount()-1)
                        text.append(",");

                    protIndex++;
                }

                values.add(text.toString());
            }

            // One addRow per query, or exactly one per hit when charges are merged.
            writer.addRow(values);
        }
    }

    private void writePeptide(MsMsPeptideHit peptideHit)
        throws MScanException
    {
        // Text-mode counterpart of the two-argument spreadsheet overload: no leading blank cell.
        writePeptide(peptideHit, false);
    }

    /**
        Writes a single peptide hit as text lines (separated values or HTML table rows), one line per query.
        @param peptideHit peptide hit to be written
        @param blankCell if true, adds a blank cell.
        All other parameters are taken from the constructor.
        @throws MScanException
    */
    private void writePeptide(MsMsPeptideHit peptideHit, boolean blankCell)
        throws MScanException
    {
        StringBuffer text = null;
        StringBuffer innerText = null;
        String mergedCharges = null;
        MsMsQuery peptideQuery = null;
        int charges = 0;

        double qValue = 0.0;
        Format qValueFormat = new Format("%.5e");

        // Decided once per call; any output other than HTML is written as separated text using
        // mSeparator.
        boolean html = (mConfig.mPeptidesFormat == MScanSpreadsheetFileWriter.FORMAT_HTML);

        try
        {
            int maxCharges = peptideHit.getQueriesCount();

            if (mConfig.mPeptideMergeCharges)
            {
                // Merging works as in the spreadsheet overload: one line whose charge cell lists
                // every charge and whose other cells come from the first query.
                mergedCharges = MsMsTextTools.createChargesString(peptideHit.getCharges(), ";");
                maxCharges = 1;
            }

            for(charges=0; charges<maxCharges; charges++)
            {
                peptideQuery = peptideHit.getQuery(charges);
                
                // Reset for every line so the first cell of each line gets no leading separator.
                boolean firstCh = true;

                //m/z only list
                if(mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MASS)
                {
                    // m/z-only lines carry just the number, with no tr tags and no blank cell,
                    // even for HTML output.
                    text = new StringBuffer(String.valueOf(MathFun.toPrecision(peptideQuery.getMz(), mConfig.mMassPrecision)));
                }
                else
                {
                    text = new StringBuffer("");
                    // Each HTML line is one table row; addTableElement supplies the td tags around
                    // each cell.
                    if (html)
                        text.append("<tr>");

                    if (blankCell)
                        firstCh = addTableElement(text, " ", firstCh, html);

                    // HTML output uses the sequence's HTML form, while separated text uses
                    // getSequenceText.
                    if(mConfig.mPeptideSequence)
                    {
                        if (html)
                            firstCh = addTableElement(text, peptideHit.getSequenceHTML(null, false, false, false, null, null, null), firstCh, html);
                        else
                            firstCh = addTableElement(text, peptideHit.getSequenceText(true, null), firstCh, html);
                    }
                    if(mConfig.mPeptideMass)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideHit.getCalcMass(), mConfig.mMassPrecision)), firstCh, html);
                    if(mConfig.mPeptideExpMass)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideQuery.getMass(), mConfig.mMassPrecision)), firstCh, html);
                    if(mConfig.mPeptideMz)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(MassTools.getMz(peptideHit.getCalcMass(), peptideQuery.getCharge()), mConfig.mMassPrecision)), firstCh, html);
                    if(mConfig.mPeptideExpMz)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideQuery.getMz(), mConfig.mMassPrecision)), firstCh, html);
                    // Same condition as the CHARGE heading in writeHeader, so the charge cell
                    // always lines up.
                    if (mConfig.mPeptideExpMz || mConfig.mPeptideMz || mConfig.mPeptideMergeCharges)
                    {
                        StringBuffer chargeText = (mergedCharges == null)
                                ? new StringBuffer("+").append(peptideQuery.getCharge())
                                : new StringBuffer(mergedCharges);
                        firstCh = addTableElement(text, chargeText.toString(), firstCh, html);
                    }
                    if(mConfig.mPeptideRt)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideQuery.getRt(), mConfig.mRtPrecision)), firstCh, html);
                    if (mConfig.mPeptideRtPred)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideHit.getCalcRt(), mConfig.mRtPrecision)), firstCh, html);
                    if (mConfig.mPeptideIp)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideHit.getCalcPi(), mConfig.mRtPrecision)), firstCh, html);
                    
                    if(mConfig.mPeptideScore)
                        firstCh = addTableElement(text, String.valueOf(MathFun.toPrecision(peptideQuery.getScore(), 2)), firstCh, html);
                    if(mConfig.mPeptideQValue)
                    {
                        qValue = peptideQuery.getQValue();
                        // A negative q-value is written as "1".
                        firstCh = addTableElement(text, (qValue < 0) ? "1" : qValueFormat.format(qValue), firstCh, html);
                    }
                    // Fills the PEP column of writeHeader; a missing PEP is written as "1", like a missing q-value.
                    if(mConfig.mPeptidePEP)
                        firstCh = addTableElement(text, (peptideQuery.getPEP() < 0) ? "1" : qValueFormat.format(peptideQuery.getPEP()), firstCh, html);

                    // Skipped in protein list format, where the peptide is printed under its
                    // protein row.
                    if(mConfig.mPeptideProteinId && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_PROTEINS))
                    {
                        innerText = new StringBuffer("");

                        Iterator proteinsIt = peptideHit.getProteinsIterator();

                        //protein ids separated with commas, or with semicolons in CSV
                        int protIndex = 0;

                        while(proteinsIt.hasNext())
                        {
                            // Inside a CSV line a semicolon joins the ids so that the comma
                            // separator still splits cells correctly.
                            innerText.append(((MsMsProteinHit) ((Map.Entry) proteinsIt.next()).getValue()).getId());

                            if(protIndex < peptideHit.getProteinsCount()-1)
                                innerText.append(mSeparator.equals(",") ? ";" : ",");

                            protIndex++;
                        }

                        firstCh = addTableElement(text, innerText.toString(), firstCh, html);
                    }

                    if (mConfig.mPeptideProteinName && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_PROTEINS))
                    {
                        innerText = new StringBuffer("");

                        //protein names separated with commas, or with semicolons in CSV
                        int protIndex = 0;

                        for (Iterator it = peptideHit.getProteinsIterator(); it.hasNext();)
                        {
                            innerText.append(((MsMsProteinHit) ((Map.Entry) it.next()).getValue()).getName());

                            if (protIndex < peptideHit.getProteinsCount()-1)
                                innerText.append(mSeparator.equals(",") ? ";" : ",");

                            protIndex++;
                        }

                        firstCh = addTableElement(text, innerText.toString(), firstCh, html);
                    }

                    // The row is closed only after all cells, including the optional protein
                    // cells, have been added.
                    if (html)
                        text.append("</tr>");
                }

                //we write line by line
                mBuffer.write(text.toString());
                // One line per query, or one per hit when charges are merged.
                mBuffer.newLine();
            }
        }
        catch(IOException se)
        {
            // The IOException is replaced by an MScanException naming the file.
            throw new MScanException("Error while writing peptides list file: " + mFilename);
        }
    }

    /**
        Writes single protein hit.
    */
    private void writeProtein(MScanSpreadsheetFileWriter writer, MsMsProteinHit proteinHit)
        throws IOException
    {
        StringBuffer innerText = null;
        String[] ids = null;
        String[] names = null;
        String[] scoreMassCoverageArray = null;
        String[] genes = null;
        String[] organisms = null;

        int j = 0;
        boolean sameValues = false;

        // One protein hit can stand for several proteins: ids are joined by "*", names by "***",
        // genes and organisms by "*", and the sequence field holds score:mass:peptides:coverage
        // per protein joined by "*". Example: id "P1*P2" with sequence
        // "50:1000.5:3:20*45:2000.1:2:10" gives two ids and eight score fields.
        ids = splitId(proteinHit.getId());
        names = splitName(proteinHit.getName(), ids.length, "***");
        scoreMassCoverageArray = splitScoreMassCoverage(proteinHit.getSequence());
        genes = splitName(proteinHit.getGene(), ids.length, "*");
        organisms = splitName(proteinHit.getOrganism(), ids.length, "*");

        // Each parsed array must exist and the score array must hold exactly four fields per id;
        // an empty name, gene or organism makes splitName return null, so such a hit is rejected
        // here and the IOException reaches write.
        if((ids == null) || (names == null) || (scoreMassCoverageArray == null) ||
            (scoreMassCoverageArray.length != (ids.length*4)) ||
            (genes == null) || (organisms == null))
            throw new IOException();

        //build protein row
        Vector line = new Vector();

        // Cells follow the order of the protein branch of writeHeader(writer), so each value sits
        // under its heading.
        if(mConfig.mProteinId)
        {
            innerText = new StringBuffer("");
            // All ids are written, joined by ";", for example "P1;P2".
            for(j=0; j<ids.length; j++)
            {
                innerText.append(ids[j]);
                if(j<ids.length-1)
                    innerText.append(";");
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinName)
        {
            innerText = new StringBuffer("");
            for(j=0; j<ids.length; j++)
            {
                innerText.append(names[j]);
                if(j<ids.length-1)
                    innerText.append(";");
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinOrganism)
        {
            // The flag is set as soon as any neighbouring pair of organisms differs; then every
            // organism is listed, otherwise only the first one. Example: human and human give
            // "human", human and mouse give "human;mouse".
            sameValues = false;

            //check if all organisms are the same
            if(ids.length > 1)
            {
                for(j=1; j<ids.length; j++)
                {
                    if(!organisms[j].equals(organisms[j-1]))
                    {
                        sameValues = true;
                        break;
                    }
                }
            }

            innerText = new StringBuffer("");
            if(sameValues)
            {
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(organisms[j]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }
            }
            else
            {
                innerText.append(organisms[0]);
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinGene)
        {
            innerText = new StringBuffer("");
            for(j=0; j<ids.length; j++)
            {
                innerText.append(genes[j]);
                if(j<ids.length-1)
                    innerText.append(";");
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinMass)
        {
            innerText = new StringBuffer("");
            for(j=0; j<ids.length; j++)
            {
                // The mass is field 1 of each four-field group, and every protein's mass is
                // listed.
                innerText.append(scoreMassCoverageArray[4*j+1]);
                if(j<ids.length-1)
                    innerText.append(";");
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinScore)
        {
            innerText = new StringBuffer("");

            // Scores (field 0 of each group) collapse like organisms: 50 and 50 give "50", while
            // 50 and 45 give "50;45".
            sameValues = false;

            //check if all scores are the same
            if(ids.length > 1)
            {
                for(j=1; j<ids.length; j++)
                {
                    if(!scoreMassCoverageArray[4*j].equals(scoreMassCoverageArray[4*(j-1)]))
                    {
                        sameValues = true;
                        break;
                    }
                }
            }

            if(sameValues)
            {
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(scoreMassCoverageArray[4*j]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }
            }
            else
            {
                innerText.append(scoreMassCoverageArray[0]);
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinPeptidesCount)
        {
            innerText = new StringBuffer("");

            // Peptide counts (field 2 of each group) collapse the same way as scores.
            sameValues = false;

            //check if all peptide counts are the same
            if(ids.length > 1)
            {
                for(j=1; j<ids.length; j++)
                {
                    if(!scoreMassCoverageArray[4*j+2].equals(scoreMassCoverageArray[4*(j-1)+2]))
                    {
                        sameValues = true;
                        break;
                    }
                }
            }

            if(sameValues)
            {
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(scoreMassCoverageArray[4*j+2]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }
            }
            else
            {
                innerText.append(scoreMassCoverageArray[2]);
            }

            line.add(innerText.toString());
        }

        if(mConfig.mProteinCoverage)
        {
            innerText = new StringBuffer("");
            for(j=0; j<ids.length; j++)
            {
                // Coverage is field 3 of each group, and every protein's value is listed.
                innerText.append(scoreMassCoverageArray[4*j+3]);
                if(j<ids.length-1)
                    innerText.append(";");
            }

            line.add(innerText.toString());
        }

        // The protein row is added before its peptides so they appear beneath it.
        writer.addRow(line);

        //list the protein's peptides below it
        if(mConfig.mProteinPeptidesList)
        {
            // The peptide block is framed by empty rows and each peptide is indented by a blank
            // cell; write adds no header row in this mode.
            Iterator peptidesIt = null;

            //empty line
            writer.addRow(new Vector());

            peptidesIt = proteinHit.getPeptidesIterator();
            while(peptidesIt.hasNext())
                writePeptide(writer, (MsMsPeptideHit) ((Map.Entry) peptidesIt.next()).getValue(), true);

            //empty line
            writer.addRow(new Vector());
        }
    }

    /**
        Writes single protein hit.
    */
    private void writeProtein(MsMsProteinHit proteinHit)
        throws MScanException
    {
        StringBuffer innerText = null;
        StringBuffer text = null;
        String[] ids = null;
        String[] names = null;
        String[] scoreMassCoverageArray = null;
        String[] genes = null;
        String[] organisms = null;

        int j = 0;
        boolean firstCh = true;
        boolean sameValues = false;

        // Decided once per call; anything other than HTML is written as separated text.
        boolean html = (mConfig.mPeptidesFormat == MScanSpreadsheetFileWriter.FORMAT_HTML);

        try
        {
            // Parsing and validation match the spreadsheet overload, including the rule of four
            // score fields per id.
            ids = splitId(proteinHit.getId());
            names = splitName(proteinHit.getName(), ids.length, "***");
            scoreMassCoverageArray = splitScoreMassCoverage(proteinHit.getSequence());
            genes = splitName(proteinHit.getGene(), ids.length, "*");
            organisms = splitName(proteinHit.getOrganism(), ids.length, "*");

            // The IOException thrown here is caught below and reported as an MScanException.
            if((ids == null) || (names == null) || (scoreMassCoverageArray == null) ||
                (scoreMassCoverageArray.length != (ids.length*4)) ||
                (genes == null) || (organisms == null))
                throw new IOException();

            //build protein row
            text = new StringBuffer("");
            // The whole protein is one HTML table row; cells come from addTableElement.
            if (html)
                text.append("<tr>");

            // Column order matches the protein branch of the text writeHeader.
            if(mConfig.mProteinId)
            {
                innerText = new StringBuffer("");
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(ids[j]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinName)
            {
                innerText = new StringBuffer("");
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(names[j]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinOrganism)
            {
                // Set when any neighbouring pair of organisms differs; then all organisms are
                // listed, otherwise only the first one.
                sameValues = false;

                //check if all organisms are the same
                if(ids.length > 1)
                {
                    for(j=1; j<ids.length; j++)
                    {
                        if(!organisms[j].equals(organisms[j-1]))
                        {
                            sameValues = true;
                            break;
                        }
                    }
                }

                innerText = new StringBuffer("");
                if(sameValues)
                {
                    for(j=0; j<ids.length; j++)
                    {
                        innerText.append(organisms[j]);
                        if(j<ids.length-1)
                            innerText.append(";");
                    }
                }
                else
                {
                    innerText.append(organisms[0]);
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinGene)
            {
                innerText = new StringBuffer("");
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(genes[j]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }
    
            if(mConfig.mProteinMass)
            {
                innerText = new StringBuffer("");
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(scoreMassCoverageArray[4*j+1]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinScore)
            {
                innerText = new StringBuffer("");

                // Scores collapse to the first value unless a neighbouring pair differs, as for
                // organisms.
                sameValues = false;

                //check if all scores are the same
                if(ids.length > 1)
                {
                    for(j=1; j<ids.length; j++)
                    {
                        if(!scoreMassCoverageArray[4*j].equals(scoreMassCoverageArray[4*(j-1)]))
                        {
                            sameValues = true;
                            break;
                        }
                    }
                }

                if(sameValues)
                {
                    for(j=0; j<ids.length; j++)
                    {
                        innerText.append(scoreMassCoverageArray[4*j]);
                        if(j<ids.length-1)
                            innerText.append(";");
                    }
                }
                else
                {
                    innerText.append(scoreMassCoverageArray[0]);
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinPeptidesCount)
            {
                innerText = new StringBuffer("");

                // Peptide counts collapse the same way as scores.
                sameValues = false;

                //check if all peptide counts are the same
                if(ids.length > 1)
                {
                    for(j=1; j<ids.length; j++)
                    {
                        if(!scoreMassCoverageArray[4*j+2].equals(scoreMassCoverageArray[4*(j-1)+2]))
                        {
                            sameValues = true;
                            break;
                        }
                    }
                }

                if(sameValues)
                {
                    for(j=0; j<ids.length; j++)
                    {
                        innerText.append(scoreMassCoverageArray[4*j+2]);
                        if(j<ids.length-1)
                            innerText.append(";");
                    }
                }
                else
                {
                    innerText.append(scoreMassCoverageArray[2]);
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }

            if(mConfig.mProteinCoverage)
            {
                innerText = new StringBuffer("");
                for(j=0; j<ids.length; j++)
                {
                    innerText.append(scoreMassCoverageArray[4*j+3]);
                    if(j<ids.length-1)
                        innerText.append(";");
                }

                firstCh = addTableElement(text, innerText.toString(), firstCh, html);
            }
            if (html)
                text.append("</tr>");

            // The protein line is written before its peptide lines.
            mBuffer.write(text.toString());
            mBuffer.newLine();

            //list the protein's peptides below it
            if(mConfig.mProteinPeptidesList)
            {
                //empty line
                mBuffer.newLine();

                // Each peptide goes through the text writePeptide with a leading blank cell; in
                // HTML output the surrounding empty lines are bare line breaks, not table rows.
                Iterator peptidesIt = proteinHit.getPeptidesIterator();

                while(peptidesIt.hasNext())
                    writePeptide((MsMsPeptideHit) ((Map.Entry) peptidesIt.next()).getValue(), true);

                //empty line
                mBuffer.newLine();
            }
        }
        catch(IOException se)
        {
            // Reached for both write errors and rejected protein fields.
            throw new MScanException("Error while writing peptides list file: " + mFilename);
        }
    }

    /**
        Splits protein ID.
        @param proteinId string describing protein ID
        @return an array containing IDs
    */
    private String[] splitId(String proteinId)
    {
        String[] ids = null;
        StringTokenizer stringTok = null;
        int count = 0;
        int i = 0;

        // A null or empty id returns null rather than an empty array.
        if((proteinId != null) && (proteinId.length() > 0))
        {
            // StringTokenizer drops empty pieces, so "P1**P2" yields two ids and "P1" yields one.
            stringTok = new StringTokenizer(proteinId, "*");
            count = stringTok.countTokens();

            ids = new String[count];

            for(i=0; i<count; i++)
                ids[i] =  stringTok.nextToken();
        }

        return ids;
    }

    /**
        Splits protein name.
        Although splitId() may be used instead this method uses different delimiter.
        @param proteinName string describing protein name
        @param idsAmount number of parts to split into
        @param markerName delimiter between parts
        @return an array containing names, or null if there are too few delimiters
    */
    private String[] splitName(String proteinName, int idsAmount, String markerName)
    {
        String[] names = null;
        int pos = 0;
        int i = 0;

        // A null or empty name returns null, which makes writeProtein reject the hit.
        if((proteinName != null) && (proteinName.length() > 0))
        {
            names = new String[idsAmount];
            pos = 0;
            // Cuts idsAmount minus one pieces, each at the first marker; the remainder becomes the
            // last piece even if it still holds markers. Example: "A***B***C" with 2 parts gives
            // "A" and "B***C", with 3 gives "A", "B", "C", while "A" with 2 parts returns null.
            for(i=0; i<idsAmount-1; i++)
            {
                pos = proteinName.indexOf(markerName);

                if(pos == -1)
                {
                    return null;
                }

                names[i] = proteinName.substring(0, pos);
                // Unlike StringTokenizer, this keeps empty pieces: "*x" split on "*" into 2 parts
                // gives "" and "x".
                proteinName = proteinName.substring(pos + markerName.length());
            }

            names[idsAmount-1] = proteinName;
        }

        return names;
    }

    /**
        Splits protein score, mass, number of peptides and coverage.
        @param smcString string describing score, mass, peptides count and coverage of each protein
        @return an array containing four strings per protein, in proper order; missing values are "0".
    */
    private String[] splitScoreMassCoverage(String smcString)
    {
        String[] smcArray = null;
        StringTokenizer stringTok = null;
        StringTokenizer smcTok = null;
        int count = 0;
        int i = 0;
        int j = 0;
        int inSmcCount = 0;

        if((smcString != null) && (smcString.length() > 0))
        {
            // Empty groups between "*" are dropped by the tokenizer, so the group count can be
            // lower than the number of ids and then fail writeProtein's length check.
            stringTok = new StringTokenizer(smcString, "*");
            count = stringTok.countTokens();

            smcArray = new String[count*4];

            for(i=0; i<count; i++)
            {
                //split each smc string
                smcTok = new StringTokenizer(stringTok.nextToken(), ":");
                // Each group is split on ":"; missing fields are padded with "0" and fields past
                // the fourth are ignored. Example: "50:1000.5*45" gives 50, 1000.5, 0, 0, 45, 0,
                // 0, 0.
                inSmcCount = smcTok.countTokens();
                for(j=0; j<4; j++)
                    smcArray[i*4+j] = (j < inSmcCount) ? smcTok.nextToken() : "0";
            }
        }

        return smcArray;
    }

    /**
        Adds an element to a spreadsheet row. If the value is not first append
        a separator, separator depends on saving format
        @param text to add its content
        @param value content of new cell
        @param first indicates if the value is first in the row
        @param html indicates if we save HTML file
        @return false that its not the first value
    */
    private boolean addTableElement(StringBuffer text, String value, boolean first, boolean html)
    {
        // In HTML every cell is wrapped in td tags and the first flag is ignored; in text the
        // separator goes before every cell but the first. Example: cells "SEQ" and "1000" become
        // "SEQ", then a tab, then "1000".
        if (html)
            text.append("<td>");
        else if (!first)
            text.append(mSeparator);

        text.append(value);

        if (html)
           text.append("</td>");

        // Always false, so once a caller stores the result, every later cell in the row gets a
        // separator.
        return false;
    }

    /**
        Returns relative isotopic distribution.
        @param peptSequence peptide sequence
        @param mass monoisotopic mass
        @param isNA if true, averagine composition of given mass is used instead of the sequence
        @return relative isotopic distribution
    */
    private IsotopicDistribution getIsoDistrib(String peptSequence, double mass, boolean isNA)
    {
        // mMT must already be set, which write does only for Sparky lists, the only path that
        // calls this method.
        IsotopicDistribution distrib = null;

        //get peptide chemical formula
        if(isNA)
        {
            //use averagine
            distrib = mMT.getIsotopicDistribution(mMT.getAveragineComposition(mass), 1e-29, 1e-29, false);
            // For averagine the distribution's masses are corrected against the given mass; the
            // sequence branch leaves them as computed.
            distrib.correctMasses(mass);
        }
        else
        {
            // The sequence passed here is the hit's original one, so it can still contain
            // whitespace.
            distrib = mMT.getIsotopicDistribution(peptSequence, 1e-29, 1e-29, false);
        }

        //get relative, forcing max to 1
        return mMT.getRelativeIsotopicDistribution(distrib, 0.01, IsotopicDistribution.RELATIVE_MAX_PEAK);
    }

    /**
        Removes white spaces from sequence.
    */
    private String removeWhiteSpaces(String sequence)
    {
        StringBuffer cutStr = null;
        char ch = 0;

        cutStr = new StringBuffer("");
        // Every character that Character.isWhitespace accepts is dropped, including tabs and line
        // breaks, so "PEP TIDE" becomes "PEPTIDE".
        for(int i=0; i<sequence.length(); i++)
        {
            ch = sequence.charAt(i);
            if(!Character.isWhitespace(ch))
                cutStr.append(ch);
        }

        return cutStr.toString();
    }

    /**
        Writes the header row.
    */
    private void writeHeader(MScanSpreadsheetFileWriter writer) throws IOException
    {
        Vector values = new Vector();

        // Protein lists get protein headings; every other list format gets peptide headings in the
        // same order as writePeptide(writer, ...).
        if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS)
        {
            if(mConfig.mProteinId)
                values.add("ID");
            if(mConfig.mProteinName)
                values.add("NAME");
            if(mConfig.mProteinOrganism)
                values.add("ORGANISM");
            if(mConfig.mProteinGene)
                values.add("GENE");
            if(mConfig.mProteinMass)
                values.add("MASS");
            if(mConfig.mProteinScore)
                values.add("SCORE");
            if(mConfig.mProteinPeptidesCount)
                values.add("PEPT.#");
            if(mConfig.mProteinCoverage)
                values.add("COVERAGE");
        }
        else
        {
            if(mConfig.mPeptideSequence)
                values.add("SEQUENCE");
            // There is no PEP heading here, matching the spreadsheet writePeptide, which writes no
            // PEP cell.
            if(mConfig.mPeptideMass)
                values.add("MASS");
            if(mConfig.mPeptideExpMass)
                values.add("EXP.MASS");
            if(mConfig.mPeptideMz)
                values.add("MZ");
            if(mConfig.mPeptideExpMz)
                values.add("EXP.MZ");
            // The CHARGE heading uses the same three-way condition as the charge cell in the rows.
            if (mConfig.mPeptideExpMz || mConfig.mPeptideMz || mConfig.mPeptideMergeCharges)
                values.add("CHARGE");
            if(mConfig.mPeptideRt)
                values.add("RT");
            if (mConfig.mPeptideRtPred)
                values.add("PRED. RT");
            if (mConfig.mPeptideIp)
                values.add("IP");
            if(mConfig.mPeptideScore)
                values.add("SCORE");
            if(mConfig.mPeptideQValue)
                values.add("Q-VALUE");
            if(mConfig.mPeptideProteinId)
                values.add("PROTEIN ID");
            if(mConfig.mPeptideProteinName)
                values.add("PROTEIN NAME");
        }

        // The header goes to the spreadsheet writer as a separate header row, not through addRow.
        writer.addHeader(values);
    }

    /**
        Writes the header row.
    */
    private void writeHeader() throws MScanException
    {
        StringBuffer text = null;
        boolean firstCh = true;

        // Decided once per call; every other output is written as separated text.
        boolean html = (mConfig.mPeptidesFormat == MScanSpreadsheetFileWriter.FORMAT_HTML);

        try
        {
            text = new StringBuffer("");
            if (html)
            {
                // The HTML opening is written even when the header row is skipped, so every later
                // row lands inside the table that writeFooter closes.
                mBuffer.write("<html><body>" +
                              "<table border=1 cellspacing=0 cellpadding=5>"); mBuffer.newLine();
                text.append("<tr>");
            }

            // A protein report with peptide lists mixes protein and peptide rows, so no single
            // header row is written for it.
            if((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS) && mConfig.mProteinPeptidesList)
            {
                //protein report with peptide lists has no header row
            }
            else
            {
                if(mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS)
                {
                    if(mConfig.mProteinId)
                        firstCh = addTableElement(text, "ID", firstCh, html);
                    if(mConfig.mProteinName)
                        firstCh = addTableElement(text, "NAME", firstCh, html);
                    if(mConfig.mProteinOrganism)
                        firstCh = addTableElement(text, "ORGANISM", firstCh, html);
                    if(mConfig.mProteinGene)
                        firstCh = addTableElement(text, "GENE", firstCh, html);
                    if(mConfig.mProteinMass)
                        firstCh = addTableElement(text, "MASS", firstCh, html);
                    if(mConfig.mProteinScore)
                        firstCh = addTableElement(text, "SCORE", firstCh, html);
                    if(mConfig.mProteinPeptidesCount)
                        firstCh = addTableElement(text, "PEPT.NR", firstCh, html);
                    if(mConfig.mProteinCoverage)
                        firstCh = addTableElement(text, "COVERAGE", firstCh, html);
                }
                else
                {
                    if(mConfig.mPeptideSequence)
                        firstCh = addTableElement(text, "SEQUENCE", firstCh, html);
                    if(mConfig.mPeptideMass)
                        firstCh = addTableElement(text, "MASS", firstCh, html);
                    if(mConfig.mPeptideExpMass)
                        firstCh = addTableElement(text, "EXP.MASS", firstCh, html);
                    if(mConfig.mPeptideMz)
                        firstCh = addTableElement(text, "MZ", firstCh, html);
                    if(mConfig.mPeptideExpMz)
                        firstCh = addTableElement(text, "EXP.MZ", firstCh, html);
                    // Same condition as the charge cell in the text rows.
                    if (mConfig.mPeptideExpMz || mConfig.mPeptideMz || mConfig.mPeptideMergeCharges)
                        firstCh = addTableElement(text, "CHARGE", firstCh, html);
                    if(mConfig.mPeptideRt)
                        firstCh = addTableElement(text, "RT", firstCh, html);
                    if(mConfig.mPeptideRtPred)
                        firstCh = addTableElement(text, "PRED.RT", firstCh, html);
                    if(mConfig.mPeptideIp)
                        firstCh = addTableElement(text, "PI", firstCh, html);

                    if(mConfig.mPeptideScore)
                        firstCh = addTableElement(text, "SCORE", firstCh, html);
                    if(mConfig.mPeptideQValue)
                        firstCh = addTableElement(text, "Q-VALUE", firstCh, html);

                    // PEP appears here because the text writePeptide writes a PEP cell under the
                    // same flag.
                    if(mConfig.mPeptidePEP)
                        firstCh = addTableElement(text, "PEP", firstCh, html);

                    if(mConfig.mPeptideProteinId)
                        firstCh = addTableElement(text, "PROTEIN ID", firstCh, html);
                    if(mConfig.mPeptideProteinName)
                        firstCh = addTableElement(text, "PROTEIN NAME", firstCh, html);
                }
                // html stuff goes last
                if (html)
                    text.append("</tr>");

                //we write line by line
                mBuffer.write(text.toString());
                // The header row is written before write sends any data row.
                mBuffer.newLine();
            }
        }
        catch(IOException se)
        {
            throw new MScanException("Error while writing peptides list file: " + mFilename);
        }
    }

    /**
        Writes the footer closing the HTML table.
    */
    private void writeFooter() throws MScanException
    {
        // Only HTML output gets a footer; other formats end with their last data line.
        boolean html = (mConfig.mPeptidesFormat == MScanSpreadsheetFileWriter.FORMAT_HTML);
        try
        {
            if (html)
            {
               // Closes the table and document opened by writeHeader.
               mBuffer.write("</table></body></html>");
               mBuffer.newLine();
            }
        }
        catch(IOException se)
        {
            throw new MScanException("Error while writing peptides list file: " + mFilename);
        }
    }

    /**
     * The vector must hold MsMsProteinHit elements for protein lists and MsMsPeptideHit elements
     * for every other list format, since each element is cast to match.
     */
    public void write(Vector peptidesVector) throws MScanException
    {
        int peptidesCount = -1;
        int i = -1;
        MScanSpreadsheetFileWriter writer = null;

        // With a null vector nothing is written and no file is opened or created.
        if(peptidesVector != null)
        {
            //mass calculator is needed only for Sparky labels
            if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_SPARKY)
            {
                // Fixed modifications are set on the calculator before any isotopic distribution
                // is computed from it.
                mMT = new MassCalc();
                mMT.setFixedMods(mConfig.mFixedMods);
            }

            // Progress starts at the minimum and each element adds a share of the range below.
            if(mWorker != null)
                mWorker.updateProgress("Writing list...", mMinWorkerProgress);

            //text output unless Sparky list is not requested as XLS, ODS or PDF
            if ((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_SPARKY) ||
                (mConfig.mPeptidesFormat != MScanSpreadsheetFileWriter.FORMAT_ODS) &&
                (mConfig.mPeptidesFormat != MScanSpreadsheetFileWriter.FORMAT_XLS) &&
                (mConfig.mPeptidesFormat != MScanSpreadsheetFileWriter.FORMAT_PDF))
            {
                // Reached for Sparky lists in any output format and for any other list whose
                // output is not XLS, ODS or PDF, meaning CSV or HTML.
                try
                {
                    // With mAppend set, new lines are added after the existing content instead of
                    // replacing it.
                    mBuffer = new BufferedWriter(new FileWriter(new File(mFilename), mConfig.mAppend));
                }        
                catch(IOException se)
                {
                    throw new MScanException("Error while opening file: " + mFilename);
                }

                try
                {
                    // The header is written only for peptide and protein lists and only when not
                    // appending; an appended CSV peptide list, for example, gets no second header.
                    if(!(((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MASS) || (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_SPARKY)) || mConfig.mAppend))
                        writeHeader();

                    peptidesCount = peptidesVector.size();
                    for(i=0; i<peptidesCount; i++)
                    {
                        // List formats other than the four handled here write nothing for the
                        // element but still advance progress.
                        if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS)
                            writeProtein((MsMsProteinHit) peptidesVector.get(i));
                         else if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_SPARKY)
                            writeSparky((MsMsPeptideHit) peptidesVector.get(i));
                         else if ((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PEPTIDES) || (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MASS))
                            writePeptide((MsMsPeptideHit) peptidesVector.get(i));

                        if(mWorker != null)
                        {
                            // Each element adds an equal share of the range: with a range of 0 to
                            // 100 and 50 elements, each adds 2.
                            mWorker.mProgress += (mMaxWorkerProgress - mMinWorkerProgress)/peptidesCount;
                            mWorker.updateProgress();
                        }
                    }

                    // Sparky files, m/z-only lists and appended files get no footer. writeFooter writes
                    // anything only for HTML output.
                    if((mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_SPARKY) && (mConfig.mFormat != PeptidesFileWriterConfig.FORMAT_MASS) && !mConfig.mAppend)
                        writeFooter();
                }
                catch(MScanException me)
                {
                    // The buffer is closed before the exception is rethrown, and a failure while
                    // closing is ignored so the original error is the one reported.
                    try
                    {
                        mBuffer.close();
                    }
                    catch(IOException ioe)
                    {
                    }
                    throw me;
                }

                try
                {
                    // Closing flushes the buffered text to the file.
                    mBuffer.close();
                }        
                catch(IOException se)
                {
                    throw new MScanException("Error while closing Sparky labels file: " + mFilename);
                }
            }
            else
            {
                // This branch is entered only for XLS, ODS or PDF output, so one of the three
                // cases always creates the writer.
                switch (mConfig.mPeptidesFormat)
                {
                case MScanSpreadsheetFileWriter.FORMAT_XLS:
                    writer = new MScanSpreadsheetXLSFileWriter(mFilename, true);
                    break;
                case MScanSpreadsheetFileWriter.FORMAT_ODS:
                    writer = new MScanSpreadsheetODSFileWriter(mFilename, true);
                    break;
                case MScanSpreadsheetFileWriter.FORMAT_PDF:
                    writer = new MScanSpreadsheetPDFFileWriter(mFilename, true);
                    break;
                }

                try
                {
                    // The document is initialized before any header or row is added. The header is
                    // then written for peptide lists and for protein lists without peptide lists,
                    // and never when appending; m/z-only lists get none.
                    writer.initializeDocument();

                    //no header for protein report with peptide lists or when appending
                    if (((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PEPTIDES) ||
                        (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS) && !mConfig.mProteinPeptidesList) &&
                        !mConfig.mAppend)
                        writeHeader(writer);

                    peptidesCount = peptidesVector.size();
                    for(i=0; i<peptidesCount; i++)
                    {
                        // List formats 0 and 3 are written as peptide rows; every other list format
                        // reaches writeProtein and is cast to MsMsProteinHit.
                        if ((mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PEPTIDES) || (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MASS))
                            writePeptide(writer, (MsMsPeptideHit) peptidesVector.get(i));
                        else
                            writeProtein(writer, (MsMsProteinHit) peptidesVector.get(i));

                        if (mWorker != null)
                        {
                            // Only 0.8 of the range is added over the loop: with a range of 0 to
                            // 100 and 50 elements, each adds 1.6, for 80 in total.
                            mWorker.mProgress += 0.8 * (mMaxWorkerProgress - mMinWorkerProgress)/peptidesCount;
                            mWorker.updateProgress();
                        }
                    }

                    // Rows collected by addRow and addHeader are placed as a table and the
                    // document is saved only after every element has been added.
                    writer.appendTable();
                    writer.saveDocument();
                }
                catch (IOException ioe)
                {
                    // This also reports proteins rejected by writeProtein's field check, since it
                    // throws IOException.
                    throw new MScanException("Error while writing file " + mFilename);
                }
            }
        }
    }
}
