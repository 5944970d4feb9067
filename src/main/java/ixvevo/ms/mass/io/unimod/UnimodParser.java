/*
 * Reads a Unimod XML document through SAX callbacks and collects its element and modification
 * definitions into two insertion-ordered maps. startElement records which top-level section is
 * open in mSection and creates the current Element, UnimodPTM, UnimodPTMSite or NeutralLoss from
 * tag attributes. endElement checks that object and then attaches it to its parent or stores it in
 * a map. Composition entries look up elements by symbol in the elements map, so the elements
 * section must be parsed before the modifications section. Once parsing is done, getPTMsMap
 * flattens the parsed modifications into PTM objects keyed by name.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UnimodParser extends MScanXMLFileReaderSAX
{
    /**
     * Section codes held in mSection; only the elements and modifications sections have handling,
     * so tags inside amino_acids or mod_bricks match no branch and are skipped.
     */
    private static final int SECTION_NONE = -1;
    private static final int SECTION_ELEMENTS = 0;
    private static final int SECTION_MODIFICATIONS = 1;
    private static final int SECTION_AMINO_ACIDS = 2;
    private static final int SECTION_MOD_BRICKS = 3;
    /**
     * Keyed by modification title; a repeated title replaces the earlier value but keeps its first
     * insertion position.
     */
    private Map<String, UnimodPTM> mUnimodPTMsMap = null;
    /**
     * Keyed by element symbol and filled in the elements section; the modifications section reads
     * it to resolve the symbols of composition entries.
     */
    private Map<String, Element> mUnimodElementsMap = null;
    private int mSection = SECTION_NONE;
    private UnimodPTM mCurrentPtm = null;
    private UnimodPTMSite mCurrentSite = null;
    /**
     * Shared by both sections: it holds the element being built in the elements section, and the
     * looked-up element of the current composition entry in the modifications section.
     */
    private Element mCurrentElement = null;
    /**
     * Atom count of the current composition entry; it stays 0 when the number attribute is
     * missing, and a count of 0 means the entry is dropped at its end tag.
     */
    private double mCurrentElementCount = 0;
    /**
     * Non-null only between the NeutralLoss start and end tags; while set, it routes composition
     * entries into the loss instead of the modification.
     */
    private NeutralLoss mCurrentNeutralLoss = null;

    //==================================================================================================================
    // constructor, initialize parser
    //------------------------------------------------------------------------------------------------------------------
    public UnimodParser(String fileName, boolean validating)
    {
        super(fileName, validating);
        mUnimodPTMsMap = new LinkedHashMap<>();
        mUnimodElementsMap = new LinkedHashMap<>();
    }


    //==================================================================================================================
    // get unimod modifications map
    //------------------------------------------------------------------------------------------------------------------
    public Map<String, UnimodPTM> getUnimodPTMsMap()
    {
        // Returns the live internal map, not a copy, so callers see and can change the parser's
        // collected state.
        return mUnimodPTMsMap;
    }


    //==================================================================================================================
    // get unimod elements map
    //------------------------------------------------------------------------------------------------------------------
    public Map<String, Element> getUnimodElementsMap()
    {
        return mUnimodElementsMap;
    }


    //==================================================================================================================
    // get a map of simple PTMs generated from Unimod entries
    //------------------------------------------------------------------------------------------------------------------
    public LinkedHashMap<String, PTM> getPTMsMap()
    {
        // Returns null, not an empty map, when no modification was parsed. Each UnimodPTM may
        // yield several PTMs, and all of them are merged into one map keyed by PTM name, so a
        // later PTM with the same name replaces an earlier one.
        LinkedHashMap<String, PTM> ptmsMap = null;
        Vector<PTM> ptms = null;
        UnimodPTM unimodPtm = null;
        PTM ptm = null;

        if ((mUnimodPTMsMap != null) && (mUnimodPTMsMap.size() > 0))
        {
            ptmsMap = new LinkedHashMap<>(mUnimodPTMsMap.size());
            for (Map.Entry<String, UnimodPTM> entry : mUnimodPTMsMap.entrySet())
            {
                unimodPtm = entry.getValue();
                ptms = unimodPtm.getPTMs();
                for (int i = 0; (ptms != null) && (i < ptms.size()); i++)
                {
                    ptm = ptms.get(i);
                    ptmsMap.put(ptm.getName(), ptm);
                }
            }
        }
        return ptmsMap;
    }


    //==================================================================================================================
    // called at the start of every element
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void startElement(String nameSpaceURI, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        String value = null;
        // Clears the inherited mCurrentValue at every start tag.
        mCurrentValue = "";

        // Tags are matched on the qualified name, ignoring case, so the umod: prefix must appear
        // literally in the document.
        if (qName.equalsIgnoreCase("umod:elements"))
        {
            mSection = SECTION_ELEMENTS;
        }
        else if (qName.equalsIgnoreCase("umod:modifications"))
        {
            mSection = SECTION_MODIFICATIONS;
        }
        else if (qName.equalsIgnoreCase("umod:amino_acids"))
        {
            mSection = SECTION_AMINO_ACIDS;
        }
        else if (qName.equalsIgnoreCase("umod:mod_bricks"))
        {
            mSection = SECTION_MOD_BRICKS;
        }
        else if (mSection == SECTION_MODIFICATIONS)
        {
            if (qName.equalsIgnoreCase("umod:mod"))
            {
                mCurrentPtm = new UnimodPTM();
                mCurrentPtm.setName(attributes.getValue("title"));
                mCurrentPtm.setFullName(attributes.getValue("full_name"));
                // record_id, spec_group and hidden go through Integer.parseInt, so a non-numeric
                // value raises NumberFormatException instead of SAXException.
                if ((value = attributes.getValue("record_id")) != null)
                    mCurrentPtm.setUnimodAcc(Integer.parseInt(value));
            }
            else if (!qName.equalsIgnoreCase("umod:delta"))
            {
                if (qName.equalsIgnoreCase("umod:specificity"))
                {
                    mCurrentSite = new UnimodPTMSite();
                    mCurrentSite.setResidue(attributes.getValue("site"));
                    mCurrentSite.setPosition(attributes.getValue("position"));
                    mCurrentSite.setType(attributes.getValue("classification"));
                    if ((value = attributes.getValue("spec_group")) != null)
                        mCurrentSite.setSitesGroup(Integer.parseInt(value));
                    if ((value = attributes.getValue("hidden")) != null)
                        mCurrentSite.setHidden(Integer.parseInt(value) == 1);
                }
                else if (qName.equalsIgnoreCase("umod:NeutralLoss"))
                {
                    mCurrentNeutralLoss = new NeutralLoss();
                }
                else if (qName.equalsIgnoreCase("umod:element"))
                {
                    if ((value = attributes.getValue("symbol")) != null)
                    {
                        // A symbol that is missing from the elements map leaves mCurrentElement
                        // null, which endElement rejects as an improper composition.
                        mCurrentElement = mUnimodElementsMap.get(value);
                        if ((mCurrentElement != null) && ((value = attributes.getValue("number")) != null))
                            mCurrentElementCount = Double.parseDouble(value);
                    }
                }
            }
        }
        else if (mSection == SECTION_ELEMENTS)
        {
            if (qName.equalsIgnoreCase("umod:elem"))
            {
                mCurrentElement = new Element();
                mCurrentElement.setName(attributes.getValue("full_name"));
                // full_name becomes the element's name, and title becomes the symbol that is later
                // used as the map key.
                mCurrentElement.setSymbol(attributes.getValue("title"));
                if ((value = attributes.getValue("mono_mass")) != null)
                    mCurrentElement.setMonoMass(Double.parseDouble(value));
                if ((value = attributes.getValue("avge_mass")) != null)
                    mCurrentElement.setAvgMass(Double.parseDouble(value));
            }
        }
    }


    //==================================================================================================================
    // called at the end of every element
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void endElement(String nameSpaceURI, String localName, String qName)
        throws SAXException
    {
        // Closing any section tag resets mSection, so tags that follow outside a section are
        // ignored.
        if (qName.equalsIgnoreCase("umod:elements") ||
            qName.equalsIgnoreCase("umod:modifications") ||
            qName.equalsIgnoreCase("umod:amino_acids") ||
            qName.equalsIgnoreCase("umod:mod_bricks"))
        {
            mSection = SECTION_NONE;
        }
        else if (mSection == SECTION_MODIFICATIONS)
        {
            if (qName.equalsIgnoreCase("umod:mod"))
            {
                if (mCurrentPtm == null)
                    throw new SAXException("inproper modification definition");
                // A mass of exactly 0 is treated as unset, and the no-argument setters of
                // UnimodPTM are called to fill it.
                if (mCurrentPtm.getMonoMass() == 0)
                    mCurrentPtm.setMonoMass();
                if (mCurrentPtm.getAvgMass() == 0)
                    mCurrentPtm.setAvgMass();
                mUnimodPTMsMap.put(mCurrentPtm.getName(), mCurrentPtm);
                mCurrentPtm = null;
            }
            else if (qName.equalsIgnoreCase("umod:specificity"))
            {
                // A specificity must sit inside a mod and carry a site attribute.
                if ((mCurrentPtm == null) || (mCurrentSite == null) || (mCurrentSite.getResidue() == null))
                    throw new SAXException("inproper site definition");
                mCurrentPtm.addSite(mCurrentSite);
                mCurrentSite = null;
            }
            else if (qName.equalsIgnoreCase("umod:NeutralLoss"))
            {
                // A NeutralLoss that closes outside a specificity is rejected; inside one, the
                // loss is attached to the current site.
                if (mCurrentSite == null)
                    throw new SAXException("inproper neutral loss definition");
                mCurrentSite.addNeutralLoss(mCurrentNeutralLoss);
                mCurrentNeutralLoss = null;
            }
            else if (qName.equalsIgnoreCase("umod:element"))
            {
                if ((mCurrentElement == null) || (mCurrentPtm == null))
                    throw new SAXException("inproper composition definition");
                // Zero counts are dropped; any nonzero count, including a negative one such as -1,
                // is passed on unchanged.
                if (mCurrentElementCount != 0)
                {
                    // For example, an element nested in NeutralLoss adds to the loss map, while
                    // the same element directly under the mod adds to the modification's
                    // composition.
                    if (mCurrentNeutralLoss != null)
                        mCurrentNeutralLoss.addToMap(mCurrentElement, mCurrentElementCount);
                    else
                        mCurrentPtm.addToComposition(mCurrentElement, mCurrentElementCount);
                    mCurrentElement = null;
                    mCurrentElementCount = 0;
                }
            }
        }
        else if (mSection == SECTION_ELEMENTS)
        {
            if (qName.equalsIgnoreCase("umod:elem"))
            {
                // Both masses must be strictly positive, and the negated comparison also rejects
                // NaN.
                if ((mCurrentElement == null) ||
                    (mCurrentElement.getSymbol() == null) ||
                    !(mCurrentElement.getMonoMass() > 0) ||
                    !(mCurrentElement.getAvgMass() > 0))
                {
                    throw new SAXException("inproper element definition");
                }
                mUnimodElementsMap.put(mCurrentElement.getSymbol(), mCurrentElement);
                mCurrentElement = null;
            }
        }
    }
}
