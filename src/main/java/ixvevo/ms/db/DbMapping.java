/*
 * Maps protein IDs from one database to another through a single UniprotTools.getIdMapping request
 * and keeps the result in both directions. The constructor calls setIdList, which optionally cuts
 * each ID at its first dot and sends the unique base IDs as one space-separated string. It then
 * copies the returned lists back onto every original dotted ID and inverts the forward map into
 * the reverse one. Each setIdList call replaces both maps, and the getters read the maps built by
 * the last call.
 */
package ixvevo.ms.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.uniprot.UniprotTools;

/**
 * This class maps proteins IDs among different databases. Maps in both
 * directions (from DB1 to DB2 and from DB2 to DB1) can be accessed.
 *
 */
public final class DbMapping {

    private int mFromDb = -1, mToDb = -1;
    private boolean mIgnoreDot=true;
    /**
     * Both maps keep insertion order; dotted IDs that share a base ID point to the same value
     * Vector in the forward map.
     */
    private LinkedHashMap<String, Vector<String>> mForwardMapping = null,
            mReverseMapping = null;

    public DbMapping(int fromDb, int toDb, Vector<String> idList, boolean ignoreDot) throws MScanException {
        mFromDb = fromDb;
        mToDb = toDb;
        mIgnoreDot=ignoreDot;
        setIdList(idList); //throws MScanException
    }

    /**
     * Returns the internal map itself, not a copy, so changes made by the caller alter this
     * mapping.
     */
    public LinkedHashMap<String, Vector<String>> getToDbMapping() {
        return mForwardMapping;
    }
    public LinkedHashMap<String, Vector<String>> getFromDbMapping() {
        return mReverseMapping;
    }
    public Vector<String> getToDbIds(String fromDbId) {
        // Never returns null: an unknown ID gives an empty Vector, and a known one gives a copy of
        // its list.
        Vector<String> ids = mForwardMapping.get(fromDbId);
        return ids == null ? new Vector<String>() : new Vector<>(ids);
    }

    public Vector<String> getToDbIds(Vector<String> fromDbId) {
        // Unions the targets of all given IDs without duplicates in first-seen order, e.g. A to
        // [x, y] and B to [y, z] gives [x, y, z]; putting an existing key again does not move it
        // in the LinkedHashMap.
        Vector<String> v = null;
        LinkedHashMap<String, String> toIdMap = new LinkedHashMap<>();
        for (int i = 0; i < fromDbId.size(); i++) {
            v = getToDbIds(fromDbId.get(i));
            for (int j = 0; j < v.size(); j++) {
                toIdMap.put(v.get(j), v.get(j));
            }
        }
        return new Vector<>(toIdMap.values());
    }

    public Vector<String> getFromDbIds(String toDbId) {
        // Unlike getToDbIds, returns the live list, or null for an ID with no mapping.
        return (mReverseMapping.get(toDbId));
    }


    public void setIdList(Vector<String> idList) throws MScanException {
        HashMap<String, Vector<String>> dotGroups = null;
        HashMap<String, Vector<String>> idMap = null;
        Vector<String> rids = null;
        String id = null, baseId = null;
        // Both maps are reset before the empty-input check, so null or empty input leaves empty
        // maps, as does a null result from the mapping service.
        mForwardMapping = new LinkedHashMap<String, Vector<String>>();
        mReverseMapping = new LinkedHashMap<String, Vector<String>>();

        if (idList == null || idList.size() == 0)
            return;

        System.out.println("ids count: " + idList.size());

        // GET UNIQUE IDs
        LinkedHashMap<String, String> totIdList = new LinkedHashMap<>();

        for (int j = 0; j < idList.size(); j++) {
            id = idList.get(j);
            baseId=id;
            if (mIgnoreDot){
                // Only the text before the first dot counts as the base ID, e.g. P12345.2 becomes
                // P12345; every dotted form is remembered in dotGroups under its base.
                int index=id.indexOf(".");
                if(index!=-1){
                    baseId = id.substring(0, index);
                    if (dotGroups == null) {
                        dotGroups = new HashMap<>();
                    }
                    Vector<String> group = dotGroups.get(baseId);
                    if (group == null) {
                        group = new Vector<>();
                    }
                    group.add(id);
                    dotGroups.put(baseId, group);
                }
            }
            // Keeps each base ID once, in the order first seen.
            if (totIdList.get(baseId) == null)
                totIdList.put(baseId, baseId);
        }

        // One request carries all unique base IDs; a thrown MScanException leaves this object with
        // the empty maps created above.
        idMap = UniprotTools.getIdMapping(DbTools.getMappingId(mFromDb), DbTools.getMappingId(mToDb), getIdStr(totIdList));

        // WRITE MAPPING OUT
        if (idMap != null){
            for (Map.Entry<String, Vector<String>> entry : idMap.entrySet()) {
                id = entry.getKey();
                Vector<String> ids = entry.getValue();
                Vector<String> group = null;
                if (dotGroups != null) {
                    group = dotGroups.get(id);
                }
                // For a base ID with dotted variants, every variant receives the same target list,
                // and the bare base ID is kept only if it was itself in the input; e.g. input P1.2
                // and P1 with result P1 to [x] stores P1 and P1.2, both mapped to [x].
                if (group != null) {
                    if (idList.contains(id)) {
                        mForwardMapping.put(id, ids);
                    }
                    for (int i = 0; i < group.size(); i++) {
                        mForwardMapping.put(group.get(i), ids);
                    }
                }
                else {
                    mForwardMapping.put(id, ids);
                }
            }
            // GENERATE REVERSE MAP
            Vector<String> ids = null;
            // Inverts the forward map so each target ID lists every source key leading to it, in
            // forward-map order, e.g. P1 and P1.2 to [x] give x to [P1, P1.2].
            for (Map.Entry<String, Vector<String>> entry : mForwardMapping.entrySet()) {
                id = entry.getKey();
                ids = entry.getValue();
                for (int i = 0; i < ids.size(); i++) {
                    String a = ids.get(i);
                        rids = mReverseMapping.get(a);
                        if (rids == null) {
                            rids = new Vector<String>();
                        }
                        // Skips a source that is already listed, which happens when a target
                        // appears twice in one forward list.
                        if (rids.indexOf(id) == -1) {
                            rids.add(id);
                        }
                        mReverseMapping.put(a, rids);
                }
            }
        }
    } // setIdList()

    /**
     * Joins the unique IDs with single spaces, e.g. A and B give A B, and an empty map gives an
     * empty string.
     */
    private String getIdStr(LinkedHashMap<String, String> idList){
        String id = null;
        StringBuffer sb = null;
        sb = new StringBuffer("");
        Iterator<Map.Entry<String, String>> it = idList.entrySet().iterator();
        while (it.hasNext()) {
            id = it.next().getValue();
            sb.append(id);
            if (it.hasNext())
                sb.append(" ");
        }
        return sb.toString().trim();
    }

    public void printForwardMapping() {
        System.out.println("Forward mapping size: " + mForwardMapping.size());
        System.out.println(getMappingString(mForwardMapping));
    }
    public void printReverseMapping() {
        System.out.println("Reverse mapping size: " + mReverseMapping.size());
        System.out.println(getMappingString(mReverseMapping));
    }

    /**
     * Writes one line per key: the key, a tab, then its values separated by commas, e.g. x, a tab,
     * then P1, P1.2; an empty map yields an empty string.
     */
    public String getMappingString(LinkedHashMap<String, Vector<String>> map) {
        String key = null;
        Vector<String> value = null;
        StringBuffer sb = null;
        sb = new StringBuffer("");
        for (Map.Entry<String, Vector<String>> entry : map.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            sb.append(key);
            sb.append("\t");
            for (int i = 0; i < value.size(); i++) {
                sb.append(value.get(i));
                if (i < value.size() - 1)
                    sb.append(", ");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

}/* end class DbMapping */
