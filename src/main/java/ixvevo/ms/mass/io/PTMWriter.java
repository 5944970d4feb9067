/*
 * Serialises a map of PTMs into a DOM tree with the tag and attribute names the parser reads, then
 * hands the document to the inherited writeDocument. Each map value becomes one mod element, in
 * the map's iteration order, with a composition child holding masses and element counts, a sites
 * child, and a neutral_losses child when the PTM has a loss list. Map keys are not written; the
 * title comes from each PTM's name.
 */
package ixvevo.ms.mass.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * PTMWriter - write PTMs to XML file
 *
 */
public class PTMWriter extends MScanXMLFileWriter {

	/**
	 * Constructor
	 * @param fileLocation
	 * @throws MScanException 
	 */
	public PTMWriter(String fileLocation) throws MScanException {
		super(fileLocation);
	}
	
	/**
	 * Writes PTM information from the specified map to the writer's file
	 * @param ptms
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void writeMap(Map<String, PTM> ptms) throws MScanException {
		PTM    ptm;
		
		try {
			// A fresh empty document is built on every call, so nothing from earlier calls carries
			// over.
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder        documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			
			Element modsRoot = document.createElement("modifications");
			document.appendChild(modsRoot);
			// The entry is raw, hence the cast to PTM and the suppressed warnings.
			for (Map.Entry entry: ptms.entrySet()) {
				ptm = (PTM)entry.getValue();
				Element modElement = document.createElement("mod");
				modsRoot.appendChild(modElement);
				Attr    modAttr = null;

				modAttr = document.createAttribute("title");
				modAttr.setValue(ptm.getName());
				modElement.setAttributeNode(modAttr);
				
				modAttr = document.createAttribute("full_name");
				modAttr.setValue(ptm.getFullName());
				modElement.setAttributeNode(modAttr);
				
				// short_title is left out when null or empty, while record_id and hidden are
				// always written; hidden becomes 1 or 0, matching the parser's check for 1.
				if ((ptm.getShortName() != null) && !ptm.getShortName().isEmpty()) {
					modAttr = document.createAttribute("short_title");
					modAttr.setValue(ptm.getShortName());
					modElement.setAttributeNode(modAttr);
				}
				
				modAttr = document.createAttribute("record_id");
				modAttr.setValue(String.valueOf(ptm.getUnimodAcc()));
				modElement.setAttributeNode(modAttr);
				
				modAttr = document.createAttribute("hidden");
				modAttr.setValue(String.valueOf((ptm.isHidden())?"1":"0"));
				modElement.setAttributeNode(modAttr);
				
				Element composition = document.createElement("composition");
				modElement.appendChild(composition);
				
				modAttr = document.createAttribute("mono_mass");
				// Masses are rounded to six decimal places before being turned into text.
				modAttr.setValue(String.valueOf(MathFun.toPrecision(ptm.getMonoMass(), 6)));
				composition.setAttributeNode(modAttr);
				
				modAttr = document.createAttribute("avge_mass");
				modAttr.setValue(String.valueOf(MathFun.toPrecision(ptm.getAvgMass(), 6)));
				composition.setAttributeNode(modAttr);
				
				Set<Map.Entry<MassObj, Double>> keys = ptm.getComposition().getCompositionMap().entrySet();
				Iterator<Map.Entry<MassObj, Double>> iKeys = keys.iterator();
				while(iKeys.hasNext()) {
					Map.Entry<MassObj, Double> pairs = iKeys.next();
					Element nelement = document.createElement("element");
					composition.appendChild(nelement);
					modAttr = document.createAttribute("symbol");
					modAttr.setValue(pairs.getKey().getSymbol());
					nelement.setAttributeNode(modAttr);
					modAttr = document.createAttribute("number");
					// Counts are truncated to whole numbers by intValue, so a stored 2.0 is
					// written as 2 and 2.7 also as 2.
					modAttr.setValue(String.valueOf(pairs.getValue().intValue()));
					nelement.setAttributeNode(modAttr);
				}

				Element sitesElement = document.createElement("sites");
				modElement.appendChild(sitesElement);
				// Sites are written in the PTM's current list order.
				for (int i=0; i<ptm.getSitesCount(); i++) {
					Element siteElement = document.createElement("site");
					sitesElement.appendChild(siteElement);
					modAttr = document.createAttribute("symbol");
					modAttr.setValue(ptm.getSite(i));
					siteElement.setAttributeNode(modAttr);					
				}
				
				ArrayList<NeutralLoss> neutralLosses = ptm.getNeutralLosses();
				// No neutral_losses element appears when the list is null; an empty list still
				// yields an empty element.
				if (neutralLosses != null) {
					Element nLossesView = document.createElement("neutral_losses");
					modElement.appendChild(nLossesView);
					
					for (int i=0; i<neutralLosses.size(); i++) {
						Element neutralLoss = document.createElement("neutral_loss");
						nLossesView.appendChild(neutralLoss);
						
						modAttr = document.createAttribute("mono_mass");
						modAttr.setValue(String.valueOf(MathFun.toPrecision(
								ptm.getNeutralLoss(i).getMonoMass(), 6)));
						neutralLoss.setAttributeNode(modAttr);
						
						modAttr = document.createAttribute("avge_mass");
						modAttr.setValue(String.valueOf(MathFun.toPrecision(
								ptm.getNeutralLoss(i).getAvgMass(), 6)));
						neutralLoss.setAttributeNode(modAttr);
						
						// Loss elements are written the same way as composition elements, counts
						// taken as stored in each loss's map and truncated alike.
						keys = ptm.getNeutralLoss(i).getCompositionMap().entrySet();
						iKeys = keys.iterator();
						while(iKeys.hasNext()) {
							Map.Entry<MassObj, Double> pairs = iKeys.next();
							Element nelement = document.createElement("element");
							neutralLoss.appendChild(nelement);
							modAttr = document.createAttribute("symbol");
							modAttr.setValue(pairs.getKey().getSymbol());
							nelement.setAttributeNode(modAttr);
							modAttr = document.createAttribute("number");
							modAttr.setValue(String.valueOf(pairs.getValue().intValue()));
							nelement.setAttributeNode(modAttr);
						}
					}					
				}	
			}
			
			writeDocument(document);			
		}
		catch(ParserConfigurationException pce) {
			// A builder configuration failure is printed and not rethrown, so the method returns
			// normally without calling writeDocument.
			pce.printStackTrace();
		}
	}
}
