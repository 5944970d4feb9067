/* Stand-in for jmzIdentML (see MzIdentMLObject): a SpectrumIdentificationItem element (one peptide match). */
package uk.ac.ebi.jmzidml.model.mzidml;

import java.util.List;

import org.w3c.dom.Element;

public class SpectrumIdentificationItem extends MzIdentMLObject
{
	public SpectrumIdentificationItem(Element element)
	{
		super(element);
	}

	public double getExperimentalMassToCharge()
	{
		return attrDouble("experimentalMassToCharge");
	}

	public Double getCalculatedMassToCharge()
	{
		return attrDouble("calculatedMassToCharge");
	}

	public int getChargeState()
	{
		return attrInt("chargeState");
	}

	public String getPeptideRef()
	{
		return attr("peptide_ref");
	}

	public List<PeptideEvidenceRef> getPeptideEvidenceRef()
	{
		return children("PeptideEvidenceRef", PeptideEvidenceRef::new);
	}
}
