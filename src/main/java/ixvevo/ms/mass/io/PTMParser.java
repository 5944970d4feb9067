/*
 * SAX handler that reads modification definitions from XML into a caller-supplied map keyed by
 * modification title. startElement opens a PTM at each mod tag and records the attributes of the
 * nested composition, site, neutral_loss and element tags into session fields. endElement commits
 * each finished piece into the current PTM or neutral loss and, at the closing mod, settles the
 * masses and stores the PTM. The session fields are shared between the two callbacks, so elements
 * inside an open neutral_loss count toward the loss rather than the modification. An unknown
 * element symbol marks the whole modification to be dropped.
 */
package ixvevo.ms.mass.io;

import java.util.Collections;
import java.util.Map;

import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PTMParser extends MScanXMLFileReaderSAX {

	/**
	 * Caller-owned output map, filled in place; a later mod with the same title replaces the
	 * earlier entry.
	 */
	private Map<String, PTM>	mPTMsMap;

	/**
	 * Session variables
	 */
	private PTM 				mCurrentPtm;
	private MassObj				mCurrentElement;
	private String				mCurrentSite;
	private double				mCurrentElementCount;
	private NeutralLoss			mCurrentNeutralLoss;
	/**
	 * Set when an element symbol cannot be resolved; while set, sites, losses and elements are not
	 * committed, and the closing mod does not store the PTM.
	 */
	private boolean				mSkipPtm;
	/**
	 * Values from the composition tag's attributes, used only when the masses set on the PTM
	 * itself come out as zero.
	 */
	private double				mMonoMass;
	private double				mAvgMass;
	/**
	 * Standard neutral losses keyed by themselves, so a parsed loss equal to a standard one can be
	 * swapped for the shared instance.
	 */
	private Map<NeutralLoss, NeutralLoss> mNLMap;
	
	/**
	 * Constructor
	 * @param fileLocation
	 */
	public PTMParser(String fileLocation, boolean validation, Map<String, PTM> ptmsMap) {
		super(fileLocation, validation);
		mPTMsMap     = null;
		mCurrentPtm  = null;
		mCurrentElement = null;
		mCurrentSite = null;
		mCurrentElementCount = 0;
		mCurrentNeutralLoss  = null;
		mSkipPtm         = false;
		mMonoMass        = 0;
		mAvgMass         = 0;
		
		mPTMsMap = ptmsMap;
		
		mNLMap = NeutralLoss.createStandardNLMap();
	}

	/**
	 * startElement
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException {
	    mCurrentValue = "";
		
		if (qName.equalsIgnoreCase("mod")) {
			mCurrentPtm = new PTM();
			mCurrentPtm.setName(attributes.getValue("title"));
			mCurrentPtm.setFullName(attributes.getValue("full_name"));
			String ival = null;
			// Tag names match case-insensitively; short_title, record_id and hidden are optional,
			// and hidden is true only for the value 1.
			if ((ival = attributes.getValue("short_title")) != null) {
				mCurrentPtm.setShortName(ival);
			}
			if ((ival = attributes.getValue("record_id")) != null) {
				mCurrentPtm.setUnimodAcc(Integer.parseInt(ival));
			}
			if ((ival = attributes.getValue("hidden")) != null) {
			    mCurrentPtm.setHidden(Integer.parseInt(ival) == 1);
			}
		}
		else if (qName.equalsIgnoreCase("composition")) {
			String ival = null;
			if ((ival = attributes.getValue("mono_mass")) != null) {
				mMonoMass = Double.parseDouble(ival);
			}
			if ((ival = attributes.getValue("avge_mass")) != null) {
				mAvgMass = Double.parseDouble(ival);
			}
		}
		else if (qName.equalsIgnoreCase("site")) {
			String ival = null;
			if ((ival = attributes.getValue("symbol")) != null) {
				mCurrentSite = ival;
			}
		}
		else if (qName.equalsIgnoreCase("neutral_loss")) {
			mCurrentNeutralLoss = new NeutralLoss();
		}
		else if (qName.equalsIgnoreCase("element")) {
			String symbol = null;
			if ((symbol = attributes.getValue("symbol")) != null) {
				// A leading digit marks an isotope symbol, looked up apart from plain element
				// symbols; a missing number attribute leaves the count at zero, which endElement
				// then ignores.
				mCurrentElement = Character.isDigit(symbol.charAt(0))?
					ElementMap.getIsotope(symbol): ElementMap.getElement(symbol);
				if (mCurrentElement != null) {
					String number = null;
					if ((number = attributes.getValue("number")) != null) {
						mCurrentElementCount = Double.parseDouble(number);
					}
				}
				else {
					// Unknown element - the whole modification is skipped
					System.out.println("Unknown element symbol " + symbol + ", skipping modification " + 
							mCurrentPtm.getName()); 
					mSkipPtm = true;
				}
			}
		}
	}
	
	/**
	 * endElement
	 */	
	public void endElement(String uri, String localName, String qName) throws SAXException {

	    if (qName.equalsIgnoreCase("mod")) {
			if (mCurrentPtm != null) {
				if (!mSkipPtm) {
					// The no-argument setMonoMass is called first; if it leaves the mass at zero,
					// the mono_mass attribute is used, otherwise the value is rounded to six
					// decimal places. Average mass follows the same rule.
					mCurrentPtm.setMonoMass();
					if (mCurrentPtm.getMonoMass() == 0) {
						mCurrentPtm.setMonoMass(mMonoMass);
					}
					else {
						mCurrentPtm.setMonoMass(MathFun.toPrecision(mCurrentPtm.getMonoMass(), 6));
					}
					mCurrentPtm.setAvgMass();
					if (mCurrentPtm.getAvgMass() == 0) {
						mCurrentPtm.setAvgMass(mAvgMass);
					}
					else {
					    mCurrentPtm.setAvgMass(MathFun.toPrecision(mCurrentPtm.getAvgMass(), 6));
					}
					// Sites are sorted so the stored PTM lists them in natural order whatever the
					// file order.
					Collections.sort(mCurrentPtm.getSites());
					mPTMsMap.put(mCurrentPtm.getName(), mCurrentPtm);
				}
				// Session state is reset even for skipped modifications so the next mod starts
				// clean.
				mCurrentPtm = null;
				mSkipPtm    = false;
				mMonoMass   = 0;
				mAvgMass    = 0;
			}
			else {
				// A closing mod with no open PTM means the mod tags are unbalanced.
				throw new SAXException("inproper modification definition");
			}
		}		
		else if (qName.equalsIgnoreCase("site")) {
			if (!mSkipPtm) {
				if ((mCurrentPtm != null) && (mCurrentSite != null)) {
					mCurrentPtm.addSite(mCurrentSite, false);
				}
				else {
					throw new SAXException("inproper site definition");
				}
			}
			mCurrentSite = null;
		}
		else if (qName.equalsIgnoreCase("neutral_loss")) {
			if (!mSkipPtm) {
				if ((mCurrentPtm != null) && (mCurrentNeutralLoss != null)) {
					// Reuse a matching standard neutral loss if one is known
					NeutralLoss nl = mNLMap.get(mCurrentNeutralLoss);
					if (nl != null) {
						mCurrentPtm.addNeutralLoss(nl);
					}
					else {
						mCurrentPtm.addNeutralLoss(mCurrentNeutralLoss);
					}
				}
				else {
					throw new SAXException("inproper neutral loss definition");
				}	
			}
			mCurrentNeutralLoss = null;
		}
		else if (qName.equalsIgnoreCase("element")) {
			if (!mSkipPtm) {
				if ((mCurrentElement != null) && (mCurrentPtm != null)) {
					// A zero count, including a missing number attribute, adds nothing. Inside an
					// open neutral_loss the count is negated, so number 2 is stored as -2 in the
					// loss; otherwise it goes into the modification's composition.
					if (mCurrentElementCount != 0) {
						if (mCurrentNeutralLoss != null) {
							mCurrentNeutralLoss.addToMap(mCurrentElement, -1*mCurrentElementCount);
						}
						else {
							mCurrentPtm.addToComposition(mCurrentElement, mCurrentElementCount);
						}
					}
				}
				else {
					throw new SAXException("inproper composition definition");
				}
			}
			// Cleared so the next element tag cannot reuse this symbol or count.
			mCurrentElement = null;
			mCurrentElementCount = 0;
		}
	}
}
