/*
 * Writes queries in the same sectioned text layout that MScanDbOutFileReader parses.
 * writeHeader(MsMsSample) writes one "Key: value" line per field and ends with an empty line, so
 * it must run before any writeQuery call. The array overload of writeHeader writes nothing. Each
 * writeQuery call writes one block of field lines, an optional spectrum line and one
 * comma-separated line per assignment, closed by an empty line, with numbers rounded to the
 * precisions in mConfig. An IOException from any write becomes an MScanException naming the file.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

//-----------------------------------------------------------------------------

public final class MScanDbOutFileWriter extends QueriesFileWriter
{

	//-------------------------------------------------------------------------


	public MScanDbOutFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException
        {
        	// The filename and config go to QueriesFileWriter; mConfig supplies the mass and RT
        	// precisions used in writeQuery.
        	super(filename, config);
        }

	//-------------------------------------------------------------------------


	// header is common for all queries

	public void writeHeader(MsMsSample sample) throws MScanException
	{ 	
          MsMsFileHeader  header = null;
          StringBuffer    buf = null;

          try
          {
            // The key strings below are the ones readParameters matches; "Version:", "Taxonomy:"
            // and "Queries:" are written but skipped by the reader.
            header = sample.getHeader();

            buf = new StringBuffer("Version: "); buf.append(header.getAppString());
            writeLine(buf.toString());

            buf = new StringBuffer("Search title: "); buf.append(header.getSearchTitle());
            writeLine(buf.toString());

            buf = new StringBuffer("User: ");   buf.append(header.getUser());
            writeLine(buf.toString());

            buf = new StringBuffer("User mail: ");   buf.append(header.getUserMail());
            writeLine(buf.toString());

            // The timestamp is written with formatDate, and the reader turns it back into a date
            // with parseDate.
            buf = new StringBuffer("Start time: ");   buf.append(MScanSystemTools.formatDate(header.getTimeStamp()));
            writeLine(buf.toString());


            buf = new StringBuffer("Data file: "); buf.append(sample.getMsDataFile());
            writeLine(buf.toString());

            // Only the header's single DB name is written, although the reader accepts several
            // "Database:" lines.
            buf = new StringBuffer("Database: "); buf.append(header.getDB().getDbName());
            writeLine(buf.toString());

            buf = new StringBuffer("Taxonomy: ");
            writeLine(buf.toString());

            buf = new StringBuffer("Enzyme: "); buf.append(header.getEnzymeName());
            writeLine(buf.toString());

            buf = new StringBuffer("Missed cleavages: "); buf.append(header.getMissedCleavages());
            writeLine(buf.toString());

            buf = new StringBuffer("Fixed mods: "); buf.append(header.getFixedPTMsString());
            writeLine(buf.toString());

            buf = new StringBuffer("Variable mods: "); buf.append(header.getVariablePTMsString());
            writeLine(buf.toString());

            buf = new StringBuffer("Instrument: "); buf.append(header.getInstrument());
            writeLine(buf.toString());

            buf = new StringBuffer("Parent MMD: "); buf.append(header.getParentMMD());
            writeLine(buf.toString());

            // The reader recognises this key only with the space after the colon, which this
            // prefix includes.
            buf = new StringBuffer("Parent charges: "); buf.append(header.getCharges());
            writeLine(buf.toString());

            buf = new StringBuffer("Parent MMD unit: "); buf.append(header.getParentMMDUnitName());
            writeLine(buf.toString());

            buf = new StringBuffer("Fragment MMD: "); buf.append(header.getFragmentMMD());
            writeLine(buf.toString());

            buf = new StringBuffer("Fragment MMD unit: "); buf.append(header.getFragmentMMDUnitName());
            writeLine(buf.toString());

            // The reader loads the "Total queries:" value into its total count.
            buf = new StringBuffer("Total queries: "); buf.append(sample.getQueriesCount(false));
            writeLine(buf.toString());

            buf = new StringBuffer("Queries: "); buf.append(sample.getQueriesCount(true));
            writeLine(buf.toString());

            // The empty line ends the header; readParameters stops reading at it.
            writeLine("");
          }
	  catch(IOException e)
          {
            throw new MScanException("Error while writing header of file:\n" + mFilename);
          }
	}
 
	//-------------------------------------------------------------------------


	public void writeHeader(MsMsSample[] samples) throws MScanException
	{
        }

	//-------------------------------------------------------------------------


	public int writeQuery(MsMsQuery query) throws MScanException
        {
                MsMsAssignment  a = null;
                MsMsProteinHit  p = null;
                MsMsSpectrum    spectrum = null;
                StringBuffer    buf      = null;
          	Iterator<MsMsProteinHit> it  = null;
		int  written = 0;

                // A null query writes nothing and returns 0; every written query returns 1.
                if(query != null)
                {
		  try
                  {
                    buf = new StringBuffer("Query: ");
                    // A negative query number is written as its absolute value, so -15 becomes 15
                    // and 0 stays 0.
                    buf.append( (query.getNr() > 0 ? query.getNr() : -1 * query.getNr()) );
                    writeLine(buf.toString());

                    buf = new StringBuffer("Title: ");
                    // A null label gives "Title: " with nothing after it, which the reader turns
                    // into an empty label.
                    buf.append( (query.getLabel() != null ? query.getLabel() : ""));
                    writeLine(buf.toString());

                    buf = new StringBuffer("Exp. m/z: ");
                    // m/z and RT use the configured precisions and intensity is rounded to 3
                    // places, so reading the file back does not restore full precision.
                    buf.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
                    writeLine(buf.toString());

                    buf = new StringBuffer("Charge: ");
                    buf.append(query.getCharge());
                    writeLine(buf.toString());

                    buf = new StringBuffer("RT: ");
                    buf.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
                    writeLine(buf.toString());

                    buf = new StringBuffer("Intensity: ");
                    buf.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
                    writeLine(buf.toString());

                    buf = new StringBuffer("Candidates: ");
                    buf.append(query.getCandidatesCount());
                    writeLine(buf.toString());

                    buf = new StringBuffer("MIT: ");
                    buf.append(query.getMIT());
                    writeLine(buf.toString());

                    buf = new StringBuffer("MHT: ");
                    buf.append(query.getMHT());
                    writeLine(buf.toString());

                    // An empty or missing spectrum writes no line, so the reader leaves that query
                    // without a spectrum.
                    if( (spectrum = query.getSpectrum()) != null &&
                         spectrum.getPeaksCount() != 0)
                    {
                      writeLine(spectrum.toString(mConfig.mMassPrecision));
                    }

                    if(query.getAssignmentsCount() > 0)
                    {
                      for(int ai=0; ai<query.getAssignmentsCount(); ++ai)
                      {
                        a = query.getAssignment(ai);
                        // Assignments are numbered from 1; the reader ignores the number and keeps
                        // assignments in the order they appear.
                        buf = new StringBuffer("Assignment ");
                        buf.append(ai+1);
                        buf.append(": ");

                        // An N/A assignment writes "N/A" and no separate PTM field, while other
                        // assignments write sequence and PTM string.
                        if(a.isNA())
                        {
                          buf.append("N/A");
                        }
                        else
                        {              
                          buf.append(a.getSequence());
                          buf.append(",");
                          // An empty PTM string produces ",," in the line, which the reader
                          // detects to avoid reading the mass as the PTM field.
                          buf.append(a.getPTMsString());
                        }

                        buf.append(",");
                        buf.append(MathFun.toPrecision(a.getCalcMass(), mConfig.mMassPrecision));
                        buf.append(",");
                        buf.append(a.getScore());
                        buf.append(",");
                        buf.append(a.getScoreDelta());
                        buf.append(",");

                        // -100001.0 marks a missing q-value
                        buf.append((a.getQValue() == DbEngineScoring.NA ? "-"
                                      : String.valueOf(a.getQValue())));

                        // Protein ids come last on the line, in the assignment's iterator order;
                        // the reader turns each remaining token into a protein hit.
                        it = a.getProteinHitsIterator();
                        while(it.hasNext())
                        {
                          p = it.next();
                          buf.append(",");
                          buf.append(p.getId());
                        }
                        writeLine(buf.toString());
                      }
                    }
                    // The empty line ends the query block; parseQuery returns the query when it
                    // reaches this line.
                    mBuffer.newLine();
                    written = 1;
                  }
		  catch(IOException e)
                  {
      		    throw new MScanException("Error while writing queries to file:\n" + mFilename);
                  }
                }
		return written;
	}
	
	//-------------------------------------------------------------------------

}


//-----------------------------------------------------------------------------
