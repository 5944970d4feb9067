/*
 * Copies generic mzIdentML controlled-vocabulary values onto score assignments and file headers.
 * Query-level params are ignored. Assignment scores come from any cvParam whose name contains
 * "score". Header fields come from the protocol's search type, its additional search params and
 * its threshold. Any exception while parsing is rethrown as an MScanException that names the
 * section that failed.
 */
package ixvevo.ms.msms.io.mzidentml;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

import uk.ac.ebi.jmzidml.model.mzidml.AbstractParam;
import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

public class GenericMzIdentParamParser implements MzIdentParamsParser
{
	public boolean checkFormat() throws MScanException
	{
		// Accepts every file unconditionally, without inspecting any content.
		return true;
	}
	
	public void parseQueryParams(MsMsQuery queryResult,
			SpectrumIdentificationResult spectrumIdentResult)
			throws MScanException
	{
		//Nothing to do.
	}
	
	public void parseAssignmentScore(MsMsAssignment assignment,
			SpectrumIdentificationItem item) throws MScanException
	{
		try
		{
			List<CvParam> cvParams = item.getCvParam();
			for(CvParam cvp : cvParams)
			{
				String name = cvp.getName();
				// The match is case-sensitive, and if several names contain "score" each one
				// overwrites the last, so the final match in list order wins.
				if(name.contains("score"))
				{
					// A non-numeric value throws NumberFormatException, which the catch below
					// wraps.
					double score = Double.parseDouble(cvp.getValue());
					assignment.setScore(score);
				}
			}
		}
		catch (Exception ex)
		{
			throw new MScanException("mzIdentML file error"
					+ " (parse assignment score)."
					+ " Exception: " + ex);
		}
	}
	
	public void parseHeaderSearchParams(MsMsFileHeader header,
			SpectrumIdentificationProtocol sisp) throws MScanException
	{
		try
		{				
			// A missing search type or missing cvParam throws here and is wrapped below.
			String typeOfSearch = sisp.getSearchType().getCvParam().getName();
			if(typeOfSearch.equals("ms-ms search"))
			{
				// Any other search type leaves the header's type of search unchanged.
				header.setTypeOfSearch("MIS");
			}
			//PROTEIN MASS: no sequence/no mass restriction
			header.setProteinMass("Unrestricted");
			
			//INSTRUMENT
			MsMsFragmentation instrument = header.getInstrument();
			if(instrument == null)
			{
				instrument = new MsMsFragmentation();
			}
			
			// The additional search params element is optional; without it there are no params to read.
			List<AbstractParam> params = (sisp.getAdditionalSearchParams() == null) ? List.of() : sisp.getAdditionalSearchParams().getParamGroup();
			for(AbstractParam param : params)
			{
				String name = param.getName();
				
				if(name.equals("parent mass type mono"))
				{
					header.setParentMassValues("Monoisotopic");
				}
				else if (name.equals("parent mass type average"))
				{
					header.setParentMassValues("Average");
				}
				
				// This chain is evaluated independently of the parent-mass checks, so a name that
				// matches neither fragment type falls through to the instrument branch.
				if(name.equals("fragment mass type mono"))
				{
					header.setFragmentMassValues("Monoisotopic");
				}
				else if (name.equals("fragment mass type average"))
				{
					header.setFragmentMassValues("Average");
				}
				else if(instrument.getName().equals("Unknown") &&
						name.contains("ion"))
				{	
					//no activation method mapping is applied
				}
			}

			//SIGNIFICANCE THRESHOLD TYPE
			List<CvParam> cvparams = sisp.getThreshold().getCvParam();
			for(CvParam param : cvparams)
			{
				String name = param.getName();
				// Only "no threshold" is recorded, so any other threshold type leaves the header
				// field unset.
				if(name.equals("no threshold"))
				{
					header.setSigThresholdType(name);
				}
			}
		}
		catch (Exception ex)
		{
			throw new MScanException("mzIdentML file error"
					+ " (parse header search params)."
					+ " Exception: " + ex);
		}
	}
}
