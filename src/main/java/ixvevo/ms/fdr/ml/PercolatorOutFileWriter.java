package ixvevo.ms.fdr.ml;

import java.io.IOException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * PercolatorOutFileWriter writes the assignments of a sample
 * in the Percolator output file format.
 *
 */
public class PercolatorOutFileWriter extends MScanTextFileWriter
{
	/**
	 * Nothing in this class changes this flag, so NA assignments and unassigned queries are always
	 * written.
	 */
	private boolean mWriteNA = true;
	
	/**
	 * PercolatorOutFileWriter construtor -- the Percolator output file is set 
	 * to write on.
	 * 
	 * @param filename	the name of the Percolator output file.
	 * @throws MScanException
	 */
	public PercolatorOutFileWriter(String filename) throws MScanException
	{
		super(filename);
	}
	
	/**
	 * Writes data from a Sample object to the Percolator output file.
	 * 
	 * @param sample	the Sample object to write.
	 * @throws MScanException
	 */
	public void writeSample(Sample sample) throws MScanException
	{
		try
		{
			openFile(false);
			
			// Write the header line
			String line = "PSMId\tscore\tq-value\tposterior_error_prob\tpeptide\tproteinIds\tT_D";
			// The column order matters: PercolatorOutFileReader skips this header and reads
			// columns by position.
			writeLine(line);
			
			// For each query of the sample, create a line with the assignment data,
			// and write it to the file
			for (MsMsQuery query : sample.getQueries())
			{
				if (query != null)
				{
					// Negative query numbers are written as positive, for example -7 becomes
					// "q7...", so the reader's parse sees only digits after 'q'.
					int qNr = (query.getNr() > 0) ? query.getNr() : -1 * (query.getNr());		
					
					// Check if it has assignments
					
					if (query.getAssignmentsCount() > 0)
					{					
						for (int i = 0; i < query.getAssignmentsCount(); i++) 
						{
							MsMsAssignment assignment = query.getAssignment(i);
							
							// NA assignments are written only if mWriteNA is set
							if (!assignment.isNA() || (this.mWriteNA))
							{								
								StringBuilder sb = new StringBuilder("");
								// The PSMId is "q<query>a<assignment index>", for example "q7a2".
								// The reader splits it at the first 'a'.
								sb.append("q" + qNr + "a" + i);
								sb.append("\t");
								// -100001.0 marks a missing value and is written as "-". The same
								// applies to the q-value and PEP below.
								sb.append((assignment.getScore() == DbEngineScoring.NA)? "-" : assignment.getScore());
								sb.append("\t");
								sb.append((assignment.getQValue() == DbEngineScoring.NA)? "-" : assignment.getQValue());
								sb.append("\t");
								sb.append((assignment.getPEP() == DbEngineScoring.NA)? "-" : assignment.getPEP());
								sb.append("\t");
								sb.append(assignment.getSequence());
								// PTM names are appended only when the sequence carries no "+"
								// yet, so modifications are never listed twice.
								if((!assignment.getPTMsString().isEmpty()) && 
								   (assignment.getSequence().indexOf("+") == -1))
								{
									sb.append(" + " + PTMTools.createPeptidePTMNamesString(assignment.getPTMsString(), sample.getHeader().getVariablePTMsMap()));
								}
								sb.append("\t");
								
								// Proteins
								int nProts = 0;
								for (MsMsProteinHit protHit : assignment.getProteinHits())
								{
									sb.append(protHit.getId());
									nProts++;
									// A separator goes only between ids, never after the last one.
									// This relies on getProteinHitsCount() matching the number of
									// hits iterated.
									if (nProts < assignment.getProteinHitsCount())
									{
										sb.append(";");
									}
								}
								sb.append("\t");
								
								// Target/decoy
								if(assignment.isDecoy() == FdrTools.IS_DECOY)
								{
									sb.append("D");
								}
								else if (assignment.isDecoy() == FdrTools.IS_TARGET)
								{
									sb.append("T");
								}
								else if (assignment.getDecoy() == FdrTools.IS_BOTH)
								{
									sb.append("T/D");
								}
								else
								{
									sb.append("-");
								}
								
								writeLine(sb.toString());
							}
						}
					}
					else if (this.mWriteNA)
					{
						// A query without assignments gets one placeholder row with index a0, "-"
						// for all values and N/A as protein.
						StringBuilder sb = new StringBuilder("");
						sb.append("q" + qNr + "a" + "0");
						sb.append("\t-\t-\t-");
						sb.append("\t" + MsMsAssignment.getNotAssignedName(query.getMz(), query.getCharge(), query.getRt()));
						sb.append("\t" + "N/A");
						sb.append("\t" + "-");
						
						writeLine(sb.toString());
					}
				}
			}
		}
		catch (MScanException e)
		{
			// MScanException is rethrown as is, so it is not wrapped again by the IOException
			// branch.
			throw e;
		}
		catch (IOException e)
		{
			throw new MScanException(e.getMessage());
		}
		finally
		{
			closeFile();
		}
	}
}
