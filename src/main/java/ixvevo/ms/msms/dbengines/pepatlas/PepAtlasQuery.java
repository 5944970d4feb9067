/*
 * A query that also records the mzXML file name and scan number its spectrum came from. Both are
 * plain fields, stay null and 0 until set, and the query number goes to the base constructor.
 */
package ixvevo.ms.msms.dbengines.pepatlas;

import ixvevo.ms.msms.MsMsQuery;

public class PepAtlasQuery extends MsMsQuery {

    public PepAtlasQuery(int qNum) {
        super(qNum);
    }

    private String mzXmlFileName;
    private int scanNumber;

    public String getMzXmlFileName() {
        return mzXmlFileName;
    }

    public void setMzXmlFileName(String mzXmlFileName) {
        this.mzXmlFileName = mzXmlFileName;
    }

    public int getScanNumber() {
        return scanNumber;
    }

    public void setScanNumber(int scanNumber) {
        this.scanNumber = scanNumber;
    }

}
