/*
 * Opens the web page of one fixed entry in each of four databases. Each URL is built by that
 * database's tools class from an identifier and passed to MScanNetTools.openURL.
 */
package apps.examples;

import ixvevo.ms.db.genbank.GenBankTools;
import ixvevo.ms.db.sgd.SgdTools;
import ixvevo.ms.db.tair.TairTools;
import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.system.MScanNetTools;

public class DatabaseWebsite {

	public static void main(String[] args) {

		// Any exception ends the sequence, so the pages after it are not opened.
		try {
			
			MScanNetTools.openURL(UniprotTools.getHttpQuery("P31946"));
			MScanNetTools.openURL(GenBankTools.getHttpQuery("gi|377656702"));
			MScanNetTools.openURL(SgdTools.getHttpQuery("S000004047"));
			MScanNetTools.openURL(TairTools.getHttpQuery("AT1G44090.1"));
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
