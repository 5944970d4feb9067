package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;

/**
 * @class AndromedaAplFileWriter
 * @brief Writer for Andromeda APL files.
 * The instancies of this class are able to export queries (spectra)
 * to a file in the Andromeda APL format.
 * 
 *
 */
public final class AndromedaAplFileWriter extends QueriesFileWriter{

/// CONSTRUCTOR

	public AndromedaAplFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException{super(filename, config);}

/// SPECIALIZED QueriesFileWriter IMPLEMENTATION
	
	public void writeHeader(MsMsSample sample) throws MScanException{}
	public void writeHeader(MsMsSample[] samples) throws MScanException{}
	public void writeHeader(MsMsFileHeader header) throws MScanException{}
	
	/**
	 * Returns 1 for a written block. It returns 0 and writes nothing for a null query, a missing
	 * spectrum or a spectrum without peaks.
	 */
	public int writeQuery(MsMsQuery query) throws MScanException{
		
		int nWritten = 0;
		MsMsSpectrum spectrum;
		MsMsSpectrum sortSpectrum;
		
		// validate spectrum
		if((query==null)||((spectrum = query.getSpectrum())==null)||(spectrum.getPeaksCount()==0)) return nWritten;
		
		// start writing
		sortSpectrum = new MsMsSpectrum(spectrum);
		// Sorting works on sortSpectrum, not on the query's own spectrum object.
		MsMsSpectrumProcessing.sortSpectrumMz(sortSpectrum);
		try{
			
			// write peaklist begin marker
			writeLine(new StringBuffer("peaklist start").toString());
			
			// write query m/z
			writeLine(new StringBuffer().append("mz=").append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision)).toString());

			// write fragmentation method
			writeLine(new StringBuffer().append("fragmentation=").append(mConfig.mFragmentation).toString());
			
			// write query charge
			writeLine(new StringBuffer().append("charge=").append(query.getCharge()).toString());
			
			// write scan number and rt in header marker
			StringBuffer buffy = new StringBuffer("header=");
			// This text becomes the query label when the APL reader runs with mGetMerge, and RES
			// results are merged by exact label match. Short form example: scan 1200 at rt 35.44
			// with no file list gives "Scan 1200 (rt=35.4) [-]".
			if(mConfig.mWriteFullLabel) buffy.append(query.getLabel());
			else{
				buffy = new StringBuffer("header=");
				buffy.append("Scan ").append(query.getScan()).append(" (rt=").append(MathFun.toPrecision(query.getRt(), 1)).append(") [");
				// A null file list or a subsample index past its end writes "-".
				if(mFiles!=null&&query.getSubSample()<mFiles.length) buffy.append(mFiles[query.getSubSample()]);
				else buffy.append("-");
				buffy.append("]");
			}
			writeLine(buffy.toString());
			
			// write peaks
			for(int iPeak = 0; iPeak<sortSpectrum.getPeaksCount(); iPeak++){
				buffy = new StringBuffer("");
				// m/z is rounded to mMassPrecision and intensity is written as is. The reader
				// splits on whitespace, so the tab separates the two values.
				buffy.append(MathFun.toPrecision(sortSpectrum.getPeakMz(iPeak), mConfig.mMassPrecision)).append("\t").append(sortSpectrum.getPeakIntensity(iPeak));
				writeLine(buffy.toString());
			}
			
			// write peaklist end marker
			writeLine(new StringBuffer("peaklist end").toString());
			
			// A blank line between blocks is skipped by the reader while it looks for the next
			// begin mark.
			mBuffer.newLine();
			
			// update write number
			nWritten = 1;
			
		}catch(IOException iox){throw new MScanException("Error while writing queries to file:\n" + mFilename);}
		
		return nWritten;
	}
	
}
