/*
 * Builds MsMsQuery objects from pepXML SAX events into the shared vector passed in by the reader.
 * A spectrum_query starts a new query, each later search_hit adds an assignment to it, and
 * search_score elements set that assignment's scores, so the element order in the file decides
 * which objects receive the data. When a run summary points to an existing mzXML file, each
 * query's peaks are also loaded from it by scan number. All of the work happens in startElement.
 */
package ixvevo.ms.msms.io.pepxml;

import java.io.File;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.systemsbiology.jrap.stax.MSXMLParser;
import org.systemsbiology.jrap.stax.Scan;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for pepXML peak list files.
 */
class PepXMLParser extends MScanXMLFileReaderSAX
{
	private PepXMLFileReader mReader = null;
	private Vector<MsMsQuery> queries = null;
	private MsMsQuery currentQuery = null;
	private MsMsAssignment currentAssignment = null;
	private MSXMLParser mzXMLParser = null;

	/**
	 * Constructor.
	 * @param pReader the corresponding reader
	 * @param pQueries a vector to store all parsed queries
	 */
	public PepXMLParser(PepXMLFileReader pReader, Vector<MsMsQuery> pQueries)
	{
		super(pReader.getPath(), false);
		mReader = pReader;
		queries = pQueries;
	}


	@Override
	public void startElement(String pNamespaceURI, String pSimpleName, String pQualifiedName, Attributes pAttributes)
			throws SAXException
	{
		String val = null;
		mCurrentValue = "";
		if (pQualifiedName.equals("msms_run_summary"))
		{
			// Reset for every run summary, so a run whose raw file is absent never reuses the
			// previous run's mzXML parser.
			mzXMLParser = null;
			String baseName = pAttributes.getValue("base_name");
			if (baseName != null)
			{
				String rawData = pAttributes.getValue("raw_data");
				if (rawData != null)
				{
					// The path is base_name and raw_data joined directly, so a base of run1 with
					// raw_data .mzXML gives run1.mzXML; the peaks are skipped when that file does
					// not exist.
					File mzXMLFile = new File(baseName + rawData);
					if (mzXMLFile.exists())
						mzXMLParser = new MSXMLParser(baseName + rawData);
				}
			}
		}
		else if (pQualifiedName.equals("spectrum_query"))
		{
			// Queries are numbered by position from 1, so the third spectrum_query in the file
			// becomes query 3.
			currentQuery = new MsMsQuery(queries.size() + 1);
			queries.add(currentQuery);
			val = pAttributes.getValue("assumed_charge");
			if (val != null)
				currentQuery.setCharge(Integer.parseInt(val));
			val = pAttributes.getValue("precursor_neutral_mass");
			if (val != null)
				currentQuery.setMz(MassTools.getMz(Double.parseDouble(val), currentQuery.getCharge()));
			val = pAttributes.getValue("retention_time_sec");
			if (val != null)
				currentQuery.setRtInSec((float)Double.parseDouble(val));
			if (mzXMLParser != null)
			{
				val = pAttributes.getValue("start_scan");
				if (val != null)
				{
					int start = Integer.parseInt(val);
					Scan scan = mzXMLParser.rap(start);
					// Row 0 of the mass-intensity list holds the m/z values and row 1 the
					// intensities, which are cast to float to match setPeaks.
					double[] mz = scan.getMassIntensityList()[0];
					float[] int_ = new float[mz.length];
					for (int i = 0; i < int_.length; i++)
						int_[i] = (float)scan.getMassIntensityList()[1][i];
					MsMsSpectrum spec = new MsMsSpectrum();
					spec.setPeaks(mz, int_);
					currentQuery.setSpectrum(spec);
				}
			}
		}
		else if (pQualifiedName.equals("search_hit"))
		{
			//create instance of Assignment and add to the query
			currentAssignment = new MsMsAssignment("", "");
			// The hit is attached to the most recent spectrum_query, so a search_hit must follow
			// its query in the file.
			currentQuery.addAssignment(currentAssignment, true);

			val = pAttributes.getValue("peptide");
			if (val != null)
				currentAssignment.setSequence(val);

			val = pAttributes.getValue("protein");
			if (val != null)
			{
				// Only the first DECOY in the protein name is replaced, so DECOY_P1 becomes RS_P1.
				if (val.contains("DECOY"))
					val = val.replaceFirst("DECOY", "RS");
				MsMsProteinHit protHit = new MsMsProteinHit(val);
				currentAssignment.addProteinHit(protHit, null, null);
			}
		}
		else if (pQualifiedName.equals("search_score"))
		{
			val = pAttributes.getValue("name");
			if (val != null)
			{
				// Only xcorr and deltacn are kept, as score and score delta; all other score names
				// are ignored.
				if (val.equals("xcorr"))
					currentAssignment.setScore(Double.parseDouble(pAttributes.getValue("value")));
				else if (val.equals("deltacn"))
					currentAssignment.setScoreDelta(Double.parseDouble(pAttributes.getValue("value")));
			}
		}
	}


	@Override
	public void endElement(String pNamespaceURI, String pSimpleName, String pQualifiedName) throws SAXException
	{
		//not used
	}
}
