/*
 * Keeps a static, insertion-ordered registry of named fragmentation rule sets. The registry is
 * filled from the bundled rules resource when the class loads. initMap clears the registry and
 * reloads it, and updateMap merges a file's entries into the existing map, where a title already
 * present is replaced. Both methods make sure a "Default" entry exists afterwards, even when
 * reading fails. All callers share the stored instances directly.
 */
package ixvevo.ms.msms;

import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.common.MScanException;

public final class MsMsFragmentationRulesMap {

    /**
     * The two constants are joined into the resource path used when no file name is given.
     */
    public static final String DEFAULT_RULES_HOME = "ixvevo/ms/msms/";
    public static final String DEFAULT_RULES_FILE = "fragmentation_rules";
    private static LinkedHashMap<String, MsMsFragmentationRules> mMap = null;

    static {
        try {
            // A load failure here is only printed, so the class still loads; updateMap will
            // already have put in the "Default" fallback.
            initMap();
        }
        catch(MScanException e) {
            System.out.println("Error while initializing fragmentation rules map");
        }
    }

    private MsMsFragmentationRulesMap() {
    }

    public static boolean isInitalized() {
        return (mMap != null);
    }

    public static void initMap(String filename) throws MScanException {
        mMap = null;
        updateMap(filename);
    }

    public static void initMap() throws MScanException {
        initMap(null);
    }

    public static void updateMap(String filename) throws MScanException {
        MsMsFragmentationRulesReader reader;

        try {
            // The map is created before reading starts, so it exists in the finally block even if
            // the reader throws.
            if (mMap == null) {
                mMap = new LinkedHashMap<String, MsMsFragmentationRules>();
            }
            if (filename == null) {
                reader = new MsMsFragmentationRulesReader(DEFAULT_RULES_HOME + DEFAULT_RULES_FILE, true, mMap);
            }
            else {
                reader = new MsMsFragmentationRulesReader(filename, false, mMap);
            }
            // The reader writes its entries straight into mMap, so entries read before a failure
            // stay in the map.
            reader.readFile();
        }
        catch(Exception e) {
            // Any exception from opening or parsing is rethrown as MScanException, keeping only
            // its message.
            throw new MScanException(e.getMessage());
        }
        finally {
            if (mMap.get("Default") == null) {
                // fallback in case the rules file has no Default entry
                mMap.put("Default", new MsMsFragmentationRules(true));
            }
        }
    }

    public static MsMsFragmentationRules getRules(String name) {
        // Returns the stored instance, not a copy, or null for an unknown name. Changes made
        // through the returned object are seen by every other caller.
        return mMap.get(name);
    }

    public static String[] getNames() {
        // Names come back in insertion order. A "Default" entry added by the fallback comes last.
        return mMap.keySet().toArray(new String[mMap.size()]);
    }

    public static void putRules(String name, MsMsFragmentationRules rules, boolean overwrite) {
        // With overwrite false, the entry is stored only when no entry exists under that name.
        if (mMap.get(name) == null || overwrite) {
            mMap.put(name, rules);
        }
    }

    public static void printMap() {
        System.out.println("Number of rules: " + mMap.size());
        for (Map.Entry<String, MsMsFragmentationRules> rset : mMap.entrySet()) {
            System.out.println(rset.getKey() + ": " + rset.getValue().toString());
        }
    }
}
