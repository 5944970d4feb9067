/*
 * Stand-in for the jmzIdentML library (uk.ac.ebi.jmzidml), which Maven Central does not serve:
 * the mzIdentML 1.1 elements this project reads, with their paths and model classes.
 */
package uk.ac.ebi.jmzidml;

import java.util.function.Function;

import org.w3c.dom.Element;

import uk.ac.ebi.jmzidml.model.mzidml.AnalysisProtocolCollection;
import uk.ac.ebi.jmzidml.model.mzidml.AuditCollection;
import uk.ac.ebi.jmzidml.model.mzidml.DBSequence;
import uk.ac.ebi.jmzidml.model.mzidml.DataCollection;
import uk.ac.ebi.jmzidml.model.mzidml.Peptide;
import uk.ac.ebi.jmzidml.model.mzidml.PeptideEvidence;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;

/**
 * Only seven elements are listed, so getType gives null for any other model class, unlike
 * jmzIdentML, whose enum covers each mzIdentML element.
 */
public enum MzIdentMLElement
{
	AuditCollection("/MzIdentML/AuditCollection", AuditCollection.class, AuditCollection::new),
	AnalysisProtocolCollection("/MzIdentML/AnalysisProtocolCollection",
			AnalysisProtocolCollection.class, AnalysisProtocolCollection::new),
	DataCollection("/MzIdentML/DataCollection", DataCollection.class, DataCollection::new),
	DBSequence("/MzIdentML/SequenceCollection/DBSequence", DBSequence.class, DBSequence::new),
	Peptide("/MzIdentML/SequenceCollection/Peptide", Peptide.class, Peptide::new),
	PeptideEvidence("/MzIdentML/SequenceCollection/PeptideEvidence", PeptideEvidence.class,
			PeptideEvidence::new),
	SpectrumIdentificationResult(
			"/MzIdentML/DataCollection/AnalysisData/SpectrumIdentificationList/SpectrumIdentificationResult",
			SpectrumIdentificationResult.class, SpectrumIdentificationResult::new);

	private final String mXpath;
	private final Class<?> mClass;
	private final Function<Element, ?> mMaker;

	MzIdentMLElement(String xpath, Class<?> cls, Function<Element, ?> maker)
	{
		mXpath = xpath;
		mClass = cls;
		mMaker = maker;
	}

	public String getXpath()
	{
		return mXpath;
	}

	public Class<?> getClazz()
	{
		return mClass;
	}

	public Object make(Element element)
	{
		return mMaker.apply(element);
	}

	public static MzIdentMLElement getType(Class<?> cls)
	{
		for (MzIdentMLElement e : values())
			if (e.mClass.equals(cls))
				return e;
		return null;
	}
}
