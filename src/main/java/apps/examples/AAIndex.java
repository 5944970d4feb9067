/*
 * Looks up three AAindex records by ID and prints each one's ID, description and values. It then
 * prints the first five records and the first five record IDs from the full map.
 */
package apps.examples;

import java.util.Arrays;

import ixvevo.ms.mass.AAIndexMap;
import ixvevo.ms.mass.AAIndexRecord;

public class AAIndex {

	public AAIndex() {
		// get records
		String[] ids = new String[]{"wilm950101", "yutk870103", "aurr980117"};
		AAIndexRecord[] records = AAIndexMap.getRecords(ids);
		for (AAIndexRecord rec : records) {
			// Null entries in the result are skipped rather than dereferenced.
			if (rec == null) continue;
			System.out.println("Record ID: "+rec.getId());
			System.out.println("Record description: "+rec.getDescription());
			System.out.println("Record values: "+Arrays.toString(rec.getValues()));
			System.out.println();
		}
		
		System.out.println("Records: ");
		records = AAIndexMap.getRecords();
		// Reads a fixed five entries, so the map must hold at least five records; the ID loop
		// below has the same requirement.
		for (int i = 0; i < 5; i++)
			System.out.println(records[i]);
		
		System.out.println("\nRecord IDs: ");
		ids = AAIndexMap.getRecordIDs();
		for (int i = 0; i < 5; i++)
			System.out.println(ids[i]);
	}

	public static void main(String[] args) {
		new AAIndex();
	}

}
