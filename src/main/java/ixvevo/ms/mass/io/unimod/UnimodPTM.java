/*
 * A PTM that gathers its sites into numbered groups and expands into one plain PTM per group.
 * addSite files each site under its group id; getPTMs copies this PTM for every group, names the
 * copy after the group's site names, and takes hidden state and neutral losses from the group's
 * first site after sorting by residue.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.PTM;

public class UnimodPTM extends PTM {
	
	private static final long serialVersionUID = 7202157678887104618L;
	/**
	 * Group id to the sites in that group, in insertion order until getPTMs sorts each vector in
	 * place.
	 */
	private HashMap<Integer, Vector<UnimodPTMSite>> mSiteGroups;
		
	/*** Constructor */
	public UnimodPTM() {
		super();
		mSiteGroups = new HashMap<Integer, Vector<UnimodPTMSite>>();
	}
		
	/**
	 * addSite
	 * @param site
	 */
	public void addSite(UnimodPTMSite site) {
		Vector<UnimodPTMSite> group = null;
		int groupID = -1;
		// The site's group id is the key; the first site seen for a group creates its vector.
		group = mSiteGroups.get((groupID = site.getSitesGroup()));
		if (group == null) {
			group = new Vector<UnimodPTMSite>();
			mSiteGroups.put(groupID, group);
		}
		group.add(site);
	}
	
	/**
	 * getPTMs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Vector<PTM> getPTMs() {
		Vector<PTM> ptms = null;
		// Returns null, not an empty vector, when no sites were added.
		if (mSiteGroups.size() > 0) {
			ptms = new Vector<PTM>(mSiteGroups.size());
			
			Iterator<?> iv = mSiteGroups.entrySet().iterator();
            while (iv.hasNext()) {
                Map.Entry<Integer, Vector<UnimodPTMSite>> pairs = (Map.Entry<Integer, Vector<UnimodPTMSite>>)iv.next();
                Vector<UnimodPTMSite> vSites = pairs.getValue();
                Collections.sort(vSites);
                // Copy of this PTM whose name is then replaced; for example base name Phospho with
                // sites S and T becomes Phospho (ST).
                PTM ptm = new PTM(this);
                ptm.setName(this.getNameFromGroup(vSites));
                // Only the first site of the sorted group supplies hidden state and neutral
                // losses; the rest contribute only their site names.
                UnimodPTMSite site0 = vSites.get(0);
                ptm.setHidden(site0.isHidden());
                ptm.setNeutralLosses(site0.getNeutralLosses());
                
                for (int i=0; i<vSites.size(); i++) {
                    UnimodPTMSite site = vSites.get(i);
                    ptm.addSite(site.getSiteName(), false);
                }
                Collections.sort(ptm.getSites());
                ptms.add(ptm);
			}
		}
		return ptms;
	}
	
	/**
	 * getNameFromGroup
	 * @param vSites
	 * @return
	 */
	private String getNameFromGroup(Vector<UnimodPTMSite> vSites) {
		StringBuffer sb = new StringBuffer(getName());
		sb.append(" (");
		for (int i=0; i<vSites.size(); i++) {
			sb.append(vSites.get(i).getSiteName());
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * toString
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String toString() {
		// Appends each group's residues, groups separated by spaces, e.g. (ST Y); residues appear
		// in add order unless getPTMs has already sorted the groups in place.
		StringBuffer sb = new StringBuffer(super.toString());
		if (mSiteGroups.size() > 0) {
			sb.append(" (");
			Iterator<?> iv = mSiteGroups.entrySet().iterator();
            while (iv.hasNext()) {
                Map.Entry<Integer, Vector<UnimodPTMSite>> pairs = (Map.Entry<Integer, Vector<UnimodPTMSite>>)iv.next();
                Vector<UnimodPTMSite> vSites = pairs.getValue();
                for (int i=0; i<vSites.size(); i++) {
                    UnimodPTMSite site = vSites.get(i);
                    sb.append(site.getResidue());
                }
                if (iv.hasNext()) {
                    sb.append(" ");
                }
			}
			sb.append(")");
		}
		return sb.toString();
	}
}
