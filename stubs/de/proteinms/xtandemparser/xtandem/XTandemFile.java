/*
 * Stand-in for the XTandem Parser library (de.proteinms.xtandemparser), which Maven Central does
 * not serve: reads an X!Tandem output XML file (bioml) with a DOM parser into the spectra,
 * peptides, proteins, modifications, support data and input parameters this project calls.
 */
package de.proteinms.xtandemparser.xtandem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XTandemFile
{
	private final ArrayList<Spectrum> mSpectra = new ArrayList<Spectrum>();
	private final PeptideMap mPeptideMap = new PeptideMap();
	private final ProteinMap mProteinMap = new ProteinMap();
	private final ModificationMap mModificationMap = new ModificationMap();
	private final HashMap<Integer, SupportData> mSupportData = new HashMap<Integer, SupportData>();
	private final InputParams mInputParams = new InputParams();

	public XTandemFile(String filename) throws SAXException, ParserConfigurationException
	{
		Element root = null;
		HashSet<String> fixed = new HashSet<String>();
		ArrayList<Element> models = new ArrayList<Element>();

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new File(filename)).getDocumentElement();
		}
		catch (IOException e)
		{
			throw new SAXException("Cannot read " + filename + ": " + e);
		}
		for (Element group : children(root, "group"))
		{
			if ("model".equals(group.getAttribute("type")))
				models.add(group);
			else if ("input parameters".equals(group.getAttribute("label")))
				for (Element note : children(group, "note"))
					mInputParams.mNotes.put(note.getAttribute("label"), note.getTextContent());
		}
		// fixed modifications, for example "57.021464@C,15.994915@M"
		if (mInputParams.getResidueModificationMass() != null)
			for (String mod : mInputParams.getResidueModificationMass().split(","))
				if (mod.trim().indexOf('@') > 0)
				{
					String name = mod.trim();
					fixed.add(key(Double.parseDouble(name.substring(0, name.indexOf('@'))),
							name.substring(name.indexOf('@') + 1)));
					mModificationMap.mFixed.add(ModificationMap.create(name,
							Double.parseDouble(name.substring(0, name.indexOf('@'))), null));
				}
		for (Element model : models)
			readModel(model, fixed);
		mSpectra.sort(Comparator.comparingInt(Spectrum::getSpectrumId));
	}

	private void readModel(Element model, HashSet<String> fixed)
	{
		Spectrum spectrum = new Spectrum();
		ArrayList<Peptide> peptides = new ArrayList<Peptide>();
		int proteinIndex = 0;

		spectrum.mNumber = mSpectra.size() + 1;
		spectrum.mId = Integer.parseInt(model.getAttribute("id").trim());
		spectrum.mCharge = Integer.parseInt(model.getAttribute("z").trim());
		spectrum.mMh = Double.parseDouble(model.getAttribute("mh").trim());
		spectrum.mRt = model.getAttribute("rt").replace("PT", "").replace("S", "").trim();
		mSpectra.add(spectrum);
		for (Element prot : children(model, "protein"))
		{
			String proteinKey = spectrum.mNumber + "_" + (++proteinIndex);
			Protein protein = new Protein();
			protein.mLabel = prot.getAttribute("label");
			protein.mSummedScore = prot.hasAttribute("sumI") ? Double.parseDouble(prot.getAttribute("sumI")) : 0;
			for (Element note : children(prot, "note"))
				if ("description".equals(note.getAttribute("label")))
					protein.mDescription = note.getTextContent().trim();
			mProteinMap.mProteins.put(proteinKey, protein);
			for (Element pep : children(prot, "peptide"))
			{
				Peptide peptide = new Peptide();
				for (Element dom : children(pep, "domain"))
					peptide.mDomains.add(readDomain(dom, proteinKey, peptide.mDomains.size() + 1, fixed));
				peptides.add(peptide);
			}
		}
		mPeptideMap.mPeptides.put(spectrum.mNumber, peptides);
		for (Element group : children(model, "group"))
			if ("support".equals(group.getAttribute("type")) &&
					group.getAttribute("label").startsWith("fragment ion mass spectrum"))
				mSupportData.put(spectrum.mNumber, readSupport(group));
	}

	private Domain readDomain(Element dom, String proteinKey, int index, HashSet<String> fixed)
	{
		Domain domain = new Domain();
		ArrayList<de.proteinms.xtandemparser.interfaces.Modification> mods =
				new ArrayList<de.proteinms.xtandemparser.interfaces.Modification>();

		domain.mKey = proteinKey + "_" + index;
		domain.mProteinKey = proteinKey;
		domain.mSequence = dom.getAttribute("seq").trim();
		domain.mPre = dom.getAttribute("pre");
		domain.mPost = dom.getAttribute("post");
		domain.mStart = Integer.parseInt(dom.getAttribute("start").trim());
		domain.mEnd = Integer.parseInt(dom.getAttribute("end").trim());
		domain.mMissedCleavages = dom.hasAttribute("missed_cleavages") ?
				Integer.parseInt(dom.getAttribute("missed_cleavages").trim()) : 0;
		domain.mMh = Double.parseDouble(dom.getAttribute("mh"));
		domain.mExpect = Double.parseDouble(dom.getAttribute("expect"));
		domain.mHyperScore = Double.parseDouble(dom.getAttribute("hyperscore"));
		domain.mNextScore = Double.parseDouble(dom.getAttribute("nextscore"));
		for (Element aa : children(dom, "aa"))
		{
			double mass = Double.parseDouble(aa.getAttribute("modified"));
			String residue = aa.getAttribute("type");
			if (!fixed.contains(key(mass, residue)))
				mods.add(ModificationMap.create(mass + "@" + residue, mass, aa.getAttribute("at").trim()));
		}
		mModificationMap.mVariable.put(domain.mKey, mods);
		return domain;
	}

	private SupportData readSupport(Element group)
	{
		SupportData data = new SupportData();

		for (Element note : children(group, "note"))
			if ("Description".equalsIgnoreCase(note.getAttribute("label")))
				data.mDescription = note.getTextContent().trim();
		for (Element trace : children(group, "trace"))
		{
			for (Element x : children(trace, "Xdata"))
				for (Element values : children(x, "values"))
					parseValues(values.getTextContent(), data.mMz);
			for (Element y : children(trace, "Ydata"))
				for (Element values : children(y, "values"))
					parseValues(values.getTextContent(), data.mIntensity);
		}
		return data;
	}

	private static void parseValues(String text, ArrayList<Double> values)
	{
		for (String s : text.trim().split("\\s+"))
			if (s.length() > 0)
				values.add(Double.valueOf(s));
	}

	private static String key(double mass, String residue)
	{
		return Math.round(mass * 1000) + "@" + residue;
	}

	private static ArrayList<Element> children(Element parent, String name)
	{
		ArrayList<Element> ret = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName()))
				ret.add((Element) n);
		return ret;
	}

	public ArrayList<Spectrum> getSpectraList() { return mSpectra; }
	public PeptideMap getPeptideMap() { return mPeptideMap; }
	public ProteinMap getProteinMap() { return mProteinMap; }
	public ModificationMap getModificationMap() { return mModificationMap; }
	public InputParams getInputParameters() { return mInputParams; }
	public SupportData getSupportData(int spectrumNumber) { return mSupportData.getOrDefault(spectrumNumber, new SupportData()); }
}
