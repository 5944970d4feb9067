/*
 * Downloads three sequence database files into one fixed directory under fixed names. The queries
 * are built by UniprotTools, SgdTools and TairTools.
 */
package apps.examples;

import java.io.IOException;

import ixvevo.ms.db.sgd.SgdTools;
import ixvevo.ms.db.tair.TairTools;
import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;

public class DatabaseDownload {

	public static void main(String[] args) {

		String directory = "e:\\";
		
		// All three downloads share one try block, so an IOException in any of them stops the
		// downloads after it.
		try {
			
			MScanNetTools.downloadURL(UniprotTools.getDownloadQuery(true), MScanSystemTools.getFilePath(directory, "uniprot_sprot.fasta.gz"));
			MScanNetTools.downloadURL(SgdTools.getDownloadQuery(), MScanSystemTools.getFilePath(directory, "sgd.gz"));
			MScanNetTools.downloadURL(TairTools.getDownloadQuery(), MScanSystemTools.getFilePath(directory, "TAIR10_pep_20101214_updated"));
		} 
		catch (IOException e) {
			
			e.printStackTrace();
		}
	}

}
