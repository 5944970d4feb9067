/*
 * Accepts file names that end in ".out" in any letter case; SequestOutFileReader uses it to pick
 * OUT files from a directory.
 */
package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.File;
import java.io.FilenameFilter;

class SequestFilenameFilter implements java.io.FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        if (name.toUpperCase().endsWith(".OUT")) {
            return true;
        }
        return false;
    }
}
