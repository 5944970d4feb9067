/*
 * Parses a line-based text format into named MsMsFragmentationRules entries and puts them straight
 * into a map supplied by the caller. A "title:" line starts a new, empty rule set. Lines that
 * start with a digit enable the rule with that 1-based number, "minInternalMass" and
 * "maxInternalMass" lines set the mass limits, and a line starting with "*" stores the set under
 * its title. A set that is never closed by "*" is not stored.
 */
package ixvevo.ms.msms;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;

final class MsMsFragmentationRulesReader extends MScanTextFileReader {

    /**
     * This is the caller's own map rather than a copy, so a title seen twice keeps only the last
     * set read.
     */
    LinkedHashMap<String, MsMsFragmentationRules> mMap = null;

    public MsMsFragmentationRulesReader(String file, boolean internal, LinkedHashMap<String, MsMsFragmentationRules> map)
            throws MScanException {
        super(file, internal, "fragmentation rules");
        mMap = map;
    }

    public void readFile() throws MScanException {
        String line = null, title = null;
        MsMsFragmentationRules rules = null;

        openFile();
        try {
            // Each line is trimmed before it is tested. Blank lines and lines starting with "#"
            // are skipped.
            while ((line = readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    if (line.startsWith("title:")) {
                        // The title is everything after the first colon, with no further trimming,
                        // so "title:Default" gives the key "Default".
                        title = line.substring(line.indexOf(":") + 1);
                        rules = new MsMsFragmentationRules(false);
                    }
                    else if (Character.isDigit(line.charAt(0)) && rules != null) {
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() >= 1) {
                            // Only the first whitespace-separated token is read. For example, "8 b
                            // series" enables index 7 (B_SERIES); an out-of-range number is
                            // dropped by setRule.
                            rules.setRule(Integer.parseInt(st.nextToken()) - 1, true);
                        }
                    }

                    if (line.startsWith("minInternalMass")) {
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() > 1) {
                            st.nextToken();
                            // The value is parsed with Integer.parseInt, so the mass must be a
                            // whole number such as "700". A value like "700.5" throws
                            // NumberFormatException.
                            rules.setMinInternalMass(Integer.parseInt(st.nextToken()));
                        }
                    }
                    if (line.startsWith("maxInternalMass")) {
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() > 1) {
                            st.nextToken();
                            rules.setMaxInternalMass(Integer.parseInt(st.nextToken()));
                        }
                    }

                    if (line.startsWith("*") && title != null && rules != null) {
                        // Both title and rules are cleared after storing, so a second "*" in a row
                        // stores nothing.
                        mMap.put(title, rules);
                        title = null;
                        rules = null;
                    }
                }
            }
        }
        catch(IOException e) {
            throw new MScanException(e.getMessage());
        }
        finally {
            // The file is closed on success and on failure alike.
            closeFile();
        }
    }
}
