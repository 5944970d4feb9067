/*
 * Scans a FASTA file once and writes two side files. The file path plus ".idx" gets an "id:offset"
 * line for each parsed header. The path plus ".tax" gets an "organism:offset,offset,..." line for
 * each organism, sorted by the TreeMap. Each offset is the running sum of line lengths plus the
 * reader's separator length, so it counts characters from the start of the file.
 */
package ixvevo.ms.db.io.fasta;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbTools;

public class FastaIndexBuilder {

   private FastaFileReaderConfig mConfig=null;
   private String mFilePath=null;
   
   public FastaIndexBuilder(String filepath, FastaFileReaderConfig conf) {
      mFilePath=filepath;
      mConfig=conf;
   }
   
   public void buildIndex() throws MScanException {
      MScanTextFileReader reader=null;
      MScanTextFileWriter writer=null;
      String currLine=null;
      int endLineLen=0;
		long currOffset=0;
      
      // open file
      reader=new MScanTextFileReader(mFilePath, "\nMissing FASTA file: ");
      // The separator length is read once and added after every line.
      endLineLen=reader.getLineSeparator().length();
      
      writer=new MScanTextFileWriter(mFilePath+".idx");
      
      // map tax_id to array of records offset
      Map<String,LongList> offsetsMap=new TreeMap<String,LongList>();

      try {
         reader.openFile();
         writer.openFile(false);

         while ((currLine=reader.readLine())!=null) {

            // create record
            if (currLine.length()>0 && currLine.charAt(0)=='>') {
					// The offset is taken before currOffset moves past the header line, so it
					// points at the '>' itself. E.g. after lines of 10 and 60 characters ending in
					// "\n", the next header is at 72.
					long record_offset=currOffset;
               // A header that parses to null gets no index or taxonomy entry, but its length
               // still counts toward later offsets.
               FastaRecord fastaRec=DbTools.createFastaRecord(currLine, mConfig.mDb,
				                                                  mConfig.getIdRegExp(),
																					 mConfig.getNameRegExp());
               // write id and offset to index file
               if (fastaRec!=null) {
                  StringBuilder row=new StringBuilder(fastaRec.getId());
                  row.append(":"); row.append(record_offset);
                  writer.writeLine(row.toString());
            
               	if (fastaRec.getOrganism()!=null) {
							LongList list=offsetsMap.get(fastaRec.getOrganism());
							if (list==null) {
								list=new LongArrayList();
								offsetsMap.put(fastaRec.getOrganism(), list);
							}
               	list.add(record_offset);
						}
					}
            }
				currOffset+=currLine.length()+endLineLen;
         }
			
			// The taxonomy file is written only after the whole scan; any exception is rewrapped
			// with only its message.
			saveListMap(offsetsMap, mFilePath+".tax");
				
      } catch (Exception exc) {
        throw new MScanException(exc.getMessage());
      } finally {
         reader.closeFile();
         writer.closeFile();
      }
   }
	
	/**
	 * Writes one "key:v1,v2,..." line per entry, with no trailing comma.
	 */
	private void saveListMap(Map<String,LongList> map, String filepath) throws MScanException {
		
		MScanTextFileWriter writer=new MScanTextFileWriter(filepath);
		writer.openFile(false);
		try {
			Iterator it=map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry=(Map.Entry)it.next();
				StringBuilder sb=new StringBuilder((String)entry.getKey()); sb.append(":");
				LongList list=(LongList)entry.getValue();
				for (int i=0; i<list.size(); i++) {
					sb.append(list.getLong(i));
					if (i<list.size()-1) sb.append(",");
				}
				writer.writeLine(sb.toString());
			}
		} catch (IOException exc) {
			throw new MScanException(exc.getMessage());
		} finally {
			writer.closeFile();
		}
	}
}
