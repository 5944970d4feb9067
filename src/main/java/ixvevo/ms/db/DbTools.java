/*
 * Maps database names and numeric codes to each other, and dispatches identifier checks, query
 * building, FASTA header parsing and id mapping to the matching per-database helper. The retrieval
 * path runs from retrieveProteinInfo through retrieveFastaRecord to retrieveFastaRecords. That
 * path builds a FASTA query URL and fetches it over HTTP. It then parses the reply into records
 * and groups them by identifier. When a database has no direct FASTA query, identifiers are first
 * mapped to UniProt through DbMapping and the UniProt records are keyed back to the original
 * identifiers.
 */
package ixvevo.ms.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.genbank.GenBankFastaRecord;
import ixvevo.ms.db.genbank.GenBankTools;
import ixvevo.ms.db.harvester.HarvesterTools;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.io.fasta.GenericFastaRecord;
import ixvevo.ms.db.ipi.IpiFastaRecord;
import ixvevo.ms.db.ipi.IpiTools;
import ixvevo.ms.db.pdbfinder.PdbTools;
import ixvevo.ms.db.sgd.SgdFastaRecord;
import ixvevo.ms.db.sgd.SgdTools;
import ixvevo.ms.db.tair.TairFastaRecord;
import ixvevo.ms.db.tair.TairTools;
import ixvevo.ms.db.uniprot.UniprotFastaRecord;
import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;

public final class DbTools {

  /**
   * Display names indexed by the DB_* codes 0 to 6, so getDbName and getDbIndex translate by array
   * position; DB_HARVESTER (7) has no entry here.
   */
  private static final String[] DB_NAMES = {
    "Other",
    "NCBI",
    "UniProt",
    "SGD",
    "TAIR",
    "IPI",
    "PDB"};

  /**
   * Negative codes stand for the "None" and "Multiple" selections and are handled separately from
   * DB_NAMES lookups.
   */
  public static final int DB_NONE = -2;
  public static final int DB_MULTIPLE = -1;
  public static final int DB_OTHER = 0;
  public static final int DB_NCBI = 1;
  public static final int DB_UNIPROT = 2;
  public static final int DB_SGD = 3;
  public static final int DB_TAIR = 4;
  public static final int DB_IPI = 5;
  public static final int DB_PDB = 6;
  public static final int DB_HARVESTER = 7;

  /**
   * With f_all true a six-element copy is returned that stops before "PDB"; with false the shared
   * DB_NAMES array itself is returned, so callers that modify it change every later lookup.
   */
  public static String[] getDbNames(boolean f_all) {
    String names[] = null;
    if (f_all) {
      names = new String[6];
      for (int i = 0; i < names.length; i++) {
        names[i] = DB_NAMES[i];
      }
    } else {
      names = DB_NAMES;
    }
    return names;
  }

  /**
   * Returns DB_MULTIPLE or DB_NONE only for the exact, case-sensitive strings "Multiple" and
   * "None"; other names are compared case-insensitively, e.g. "ncbi" gives 1.
   */
  public static int getDbIndex(String s_name) {
    int iIndex = 0;
    if (s_name.equals("Multiple")) {
      iIndex = DB_MULTIPLE;
    } else if (s_name.equals("None")) {
      iIndex = DB_NONE;
    } else {
      //if index not found, left at zero (DB_OTHER)
      for (int i = 0; i < DB_NAMES.length; i++) {
        if (DB_NAMES[i].toLowerCase().equals(s_name.toLowerCase())) {
          iIndex = i;
          break;
        }
      }
      //"SwissProt" is accepted as an alias of UniProt
      if ((iIndex == 0) && (s_name.equals("SwissProt"))) {
        iIndex = DbTools.DB_UNIPROT;
      }
    }
    return iIndex;
  }

  /**
   * Returns null for codes outside -2..6, including DB_HARVESTER, so callers that concatenate the
   * result print "null" for those codes.
   */
  public static String getDbName(int iIndex) {
    String s_name = null;
    if (iIndex == DB_MULTIPLE) {
      s_name = "Multiple";
    } else if (iIndex == DB_NONE) {
      s_name = "None";
    } else if ((iIndex >= 0) && (iIndex < DB_NAMES.length)) {
      s_name = DB_NAMES[iIndex];
    }
    return s_name;
  }

  /**
   * Substring tests are checked in a fixed order and the first hit wins: "sprot_ncbi" gives
   * DB_UNIPROT, "ncbi_sgd" gives DB_NCBI, and a name with none of the keys stays DB_OTHER.
   */
  public static int getDbIndexFromString(String s_name) {
    int iDb = DbTools.DB_OTHER;
    s_name = s_name.toLowerCase();
    if (s_name.contains("sprot") || s_name.contains("swiss") ||
            s_name.contains("trembl") || s_name.contains("uniprot")) {
      iDb = DbTools.DB_UNIPROT;
    } else if (s_name.contains("ncbi")) {
      iDb = DbTools.DB_NCBI;
    } else if (s_name.contains("sgd")) {
      iDb = DbTools.DB_SGD;
    } else if (s_name.contains("ipi")) {
      iDb = DbTools.DB_IPI;
    }
    return iDb;
  }

  /**
   * Only NCBI and UniProt produce a text query; every other code returns null, which makes
   * retrieveTextRecord return null without a network call.
   */
  public static String getTextQuery(String s_id, int iDb) {
    String query = null;
    switch (iDb) {
      case DB_NCBI:
        query = GenBankTools.getTextQuery(s_id);
        break;
      case DB_UNIPROT:
        query = UniprotTools.getTextQuery(s_id);
        break;
      default:
    }
    return query;
  }

  /**
   * The query type is passed on only to the PDB and Harvester helpers; IPI, OTHER and negative
   * codes return null.
   */
  public static String getHttpQuery(String s_id, int iDb, int iQueryType) {
    String query = null;
    switch (iDb) {
      case DB_NCBI:
        query = GenBankTools.getHttpQuery(s_id);
        break;
      case DB_UNIPROT:
        query = UniprotTools.getHttpQuery(s_id);
        break;
      case DB_SGD:
        query = SgdTools.getHttpQuery(s_id);
        break;
      case DB_TAIR:
        query = TairTools.getHttpQuery(s_id);
        break;
      case DB_PDB:
        query = PdbTools.getHttpQuery(s_id, iQueryType);
        break;
      case DB_HARVESTER:
        query = HarvesterTools.getHttpQuery(s_id, iQueryType);
        break;
      default:
    }
    return query;
  }

  /**
   * Passes an empty identifier to get the base query for a database; Harvester returns "" here
   * instead of calling its helper.
   */
  public static String getHttpQuery(int iDb, int iQueryType) {
    String query = "";
    if (iDb != DB_HARVESTER) {
      query = getHttpQuery("", iDb, iQueryType);
    }
    return query;
  }

  public static FastaRecord createFastaRecord(String s_header, int iDb) {
    return createFastaRecord(s_header, iDb, null, null);
  }

  /**
   * Creates the structured FASTA record according to the Db it derives from
   * @param s_header FASTA header
   * @param iDb Db index
   * @return FastaRecord
   */
  public static FastaRecord createFastaRecord(String s_header, int iDb,
          String sDownload, String sDownloadUrl) {
    FastaRecord fastaRecord = null;
    switch (iDb) {
      case DB_NCBI:
        fastaRecord = new GenBankFastaRecord(s_header);
        break;
      case DB_UNIPROT:
        fastaRecord = new UniprotFastaRecord(s_header);
        break;
      case DB_SGD:
        fastaRecord = new SgdFastaRecord(s_header);
        break;
      case DB_TAIR:
        fastaRecord = new TairFastaRecord(s_header);
        break;
      case DB_IPI:
        fastaRecord = new IpiFastaRecord(s_header);
        break;
      default:
        fastaRecord = new GenericFastaRecord(s_header, sDownload, sDownloadUrl);
    }
    return fastaRecord;
  }

  public static String createFastaId(int iDb) {
    String s_header = null;
    switch (iDb) {
      case DB_NCBI:
        s_header = GenBankTools.getFastaId();
        break;
      case DB_UNIPROT:
        s_header = UniprotTools.getFastaId();
        break;
      case DB_SGD:
        s_header = SgdTools.getFastaId();
        break;
      case DB_TAIR:
        s_header = TairTools.getFastaId();
        break;
      case DB_IPI:
        s_header = IpiTools.getFastaId();
        break;
      default:
        // Fallback id prefix for databases without their own FASTA id format.
        s_header = "id|";
    }
    return s_header;
  }

  /**
   * Wraps the single id in a one-element vector so the same multi-id query builders are reused.
   */
  public static String getFastaQuery(String s_id, int iDb) {
    Vector<String> idsV = new Vector<String>();
    idsV.add(s_id);
    return getFastaQuery(idsV, iDb);
  }

  /**
   * A null result marks a database without direct FASTA download; retrieveFastaRecords treats it
   * as the signal to map ids to UniProt first.
   */
  public static String getFastaQuery(Vector<String> idsV, int iDb) {
    String query = null;
    switch (iDb) {
      case DB_NCBI:
        query = GenBankTools.getFastaQuery(idsV);
        break;
      case DB_UNIPROT:
        query = UniprotTools.getFastaQuery(idsV);
        break;
      default:
    }
    return query;
  }

  /**
   * Block size is 0 for every database except NCBI and UniProt.
   */
  public static int getFetchBlockSize(int iDb) {
    int iBlock = 0;
    switch (iDb) {
      case DB_NCBI:
        iBlock = GenBankTools.getFastaFetchBlock();
        break;
      case DB_UNIPROT:
        iBlock = UniprotTools.getFastaFetchBlock();
    }
    return iBlock;
  }

  /**
   * Only UniProt accessions are validated; every other code accepts any id.
   */
  public static boolean checkId(String s_id, int iDb) {
    boolean f_isOk = true;
    switch (iDb) {
      case DB_UNIPROT:
        f_isOk = UniprotTools.checkAcc(s_id);
        break;
      default:
    }
    return f_isOk;
  }

  /**
   * Retrieves FASTA record from Db and creates the
   * structured FASTA record according to the Db it derives from
   * @param s_id FASTA record identifier
   * @param iDb Db index
   * @return the FastaRecord object
   * @throws MScanException
   */
  public static Vector<FastaRecord> retrieveFastaRecord(String s_id, int iDb)
          throws MScanException {
    Vector<String> idsV = new Vector<String>();
    idsV.add(s_id);
    // The LinkedHashMap keeps insertion order, so the fallback below takes the group of the first
    // parsed record; the result is null only when nothing was retrieved.
    LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHM = retrieveFastaRecords(idsV, iDb);
    //if no records are stored under the requested id, fall back to the first entry
    Vector<FastaRecord> fastaRecordV = fastaRecordsHM.get(s_id);
    if (fastaRecordV == null && fastaRecordsHM.size() > 0) {
      Iterator<Vector<FastaRecord>> itFastaRecordsV = fastaRecordsHM.values().iterator();
      fastaRecordV = itFastaRecordsV.next();
    }
    return fastaRecordV;
  }

  /**
   * Retrieves FASTA records for the given identifiers from a remote Db
   * @param idsV record identifiers
   * @param iDb Db index
   * @return the records grouped by identifier
   * @throws MScanException
   */
  public static LinkedHashMap<String, Vector<FastaRecord>> retrieveFastaRecords(
          Vector<String> idsV, int iDb) throws MScanException {
    String s_fastaQuery = null;
    String s_sequences = null;
    Vector<FastaRecord> fastaRecordsV = null;
    DbMapping dbMapping = null;
    LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHM = new LinkedHashMap<String, Vector<FastaRecord>>();
    // DB_OTHER and a null query even after mapping both leave the map empty, so callers get an
    // empty map, not an exception.
    if (iDb != DbTools.DB_OTHER) {
      s_fastaQuery = getFastaQuery(idsV, iDb);
      if (s_fastaQuery == null) {//if default fasta from remote db not available
        //Do db mapping
        dbMapping = new DbMapping(iDb, DbTools.DB_UNIPROT, idsV, true);//currenty using hardcoded Uniprot/SP
        // Source ids are swapped for their UniProt counterparts, and the query and parser use
        // DB_UNIPROT from here on.
        Vector<String> idsV2 = dbMapping.getToDbIds(idsV);
        s_fastaQuery = getFastaQuery(idsV2, DbTools.DB_UNIPROT);
      }
      System.out.println("FASTA query: " + s_fastaQuery);
      if (s_fastaQuery != null) {
        try {
          // get the sequence(s) from the internet by using
          // the automatically generated URL.
          s_sequences = MScanNetTools.httpRetrive(s_fastaQuery);
          // Parsing uses DB_UNIPROT whenever mapping was done, because the fetched records then
          // come from UniProt.
          fastaRecordsV = FastaRecord.parseFastaRecords(s_sequences, (dbMapping == null ? iDb : DbTools.DB_UNIPROT));
          if (fastaRecordsV == null) {
            throw new MScanException("empty records list");
          }
        } catch (MScanException e) {
          // Any fetch or parse failure is rethrown with the name of the database actually
          // contacted, UniProt when mapping was used.
          throw new MScanException("Error while getting sequences from " + (dbMapping == null ? getDbName(iDb) : getDbName(DbTools.DB_UNIPROT)) +
                  " (" + e.toString() + ")");
        }
        // Without mapping each record gets its own one-element vector keyed by its parsed id; a
        // repeated id replaces the earlier entry.
        if (dbMapping == null) {
          for (int i = 0; i < fastaRecordsV.size(); i++) {
            Vector<FastaRecord> fastaRecordV = new Vector<FastaRecord>();
            fastaRecordV.add(fastaRecordsV.get(i));
            fastaRecordsHM.put(fastaRecordsV.get(i).getId(), fastaRecordV);
          }
        } else {
          for (int i = 0; i < fastaRecordsV.size(); i++) {
            // With mapping, a UniProt record is listed under every source id that maps to it, so
            // one record can appear in several groups and one source id can collect several
            // records.
            Vector<String> dbIds = dbMapping.getFromDbIds(fastaRecordsV.get(i).getId());
            for (int j = 0; j < dbIds.size(); j++) {
              Vector<FastaRecord> fastaRecordV = fastaRecordsHM.get(dbIds.get(j));
              if (fastaRecordV == null) {
                fastaRecordsHM.put(dbIds.get(j), (fastaRecordV = new Vector<FastaRecord>()));
              }
              fastaRecordV.add(fastaRecordsV.get(i));
            }
          }
        }
      }
    }
    return fastaRecordsHM;
  }

  public static String retrieveTextRecord(String s_id, int iDb)
          throws MScanException {
    String s_result = null;
    // A null or empty id returns null before any query is built.
    if (s_id != null && s_id.length() > 0) {
      String textQuery = getTextQuery(s_id, iDb);
      if (textQuery != null) {
        s_result = MScanNetTools.httpRetrive(textQuery);
      }
    }
    return s_result;
  }

  /**
   * Retrieve protein info from remote DB (sequences are fetched from NCBI or UNIPROT)
   * @param hit
   * @param proteinsInfo cache of already known proteins, may be null
   * @param iDb Db index
   * @param iRetries maximum number of download attempts
   * @return the protein
   * @throws MScanException
   */
  public static Protein retrieveProteinInfo(MsMsProteinHit hit,
          HashMap<String, Protein> proteinsInfo, int iDb, int iRetries)
          throws MScanException {
    FastaRecord fastaRecord = null;
    Protein prot = null;
    Protein protTmp = null;
    String s_acc = null;
    int retryCount = 1;
    System.out.println("Protein: " + hit.getId());
    // A cached protein is copied, not shared, and its database code is replaced by iDb.
    if (proteinsInfo != null && (protTmp = proteinsInfo.get(hit.getId())) != null) {
      prot = new Protein(protTmp);
      prot.setDb(iDb);
    } else {
      prot = new Protein(hit.getId(), iDb);
    }
    // The network is used only when the protein has no sequence yet; the hit's name, gene,
    // organism and mass are set first, and fetched values overwrite them.
    if (!prot.hasSequence()) {
      prot.setName(hit.getName());
      prot.setGene(hit.getGene());
      prot.setOrganism(hit.getOrganism());
      prot.setMass(hit.getMass());
      System.out.println("Protein info (NET, db=" + getDbName(prot.getDb()) + "): " + prot.getId());
      // Databases other than NCBI and UniProt are mapped to UniProt and only the first mapped id
      // is used; an empty mapping leaves s_acc null and leads to the exception below.
      if (iDb != DB_NCBI && iDb != DB_UNIPROT) {
        Vector<String> mappedIds = mapId(iDb, DB_UNIPROT, prot.getId());//currently using hardcoded Uniprot/SP
        if (mappedIds != null && mappedIds.size() > 0) {
          s_acc = mappedIds.get(0);//TODO: support multiple mapped IDs?
        }
      } else {
        s_acc = prot.getId();//NCBI or SwissProt
      }
      // NCBI ids are fetched from NCBI; all others, mapped or native UniProt, are fetched from
      // UniProt.
      int iSrcDb = (iDb == DB_NCBI ? 0 : 1);//NCBI=0, else 1
      if (s_acc != null && s_acc.length() > 0) {

        // Each failed attempt sleeps 200 ms and retries, and the last one rethrows. With iRetries
        // = 3, attempts 1 and 2 fail and wait, and a failure on attempt 3 propagates. With
        // iRetries below 1 no attempt is made and the protein comes back without a sequence.
        while (retryCount <= iRetries) {
          try {
            Vector<FastaRecord> fastaRecordV = retrieveFastaRecord(s_acc,
                    (iSrcDb == 0 ? DB_NCBI : DB_UNIPROT));//DB_NCBI or DB_UNIPROT
            if (fastaRecordV != null && fastaRecordV.size() > 0) {
              fastaRecord = fastaRecordV.get(0);
            }
          } catch (MScanException e) {
            if (retryCount == iRetries) {
              throw e;
            }
            try {
              Thread.sleep(200);
            } catch (InterruptedException ie) {
              //do nothing
            }
            retryCount++;
            continue;
          }
          // Stops after the first attempt that throws nothing, even if it returned no record.
          break;
        }
        if (fastaRecord != null) {
          // A differing fetched id, such as a mapped UniProt accession, is kept as the short name
          // while the protein keeps its original id.
          if (!prot.getId().equals(fastaRecord.getId())) {
            prot.setShortName(fastaRecord.getId());
          }
          prot.setName(fastaRecord.getName());
          prot.setOrganism(fastaRecord.getOrganism());
          prot.setGene(fastaRecord.getGene());
          prot.setSequence(fastaRecord.getSequence());
          // The cache key is the protein's original id, matching the lookup by hit id above, so a
          // later call for the same hit skips the network.
          if (proteinsInfo != null) {
            //cache the retrieved protein
            proteinsInfo.put(prot.getId(), prot);
          }
        }
      } else {
        throw new MScanException("Cannot translate to NCBI or SP identifier (protein: " + prot.getId() + ")");
      }
    } else {
      System.out.println("Protein info (LOCAL, db=" + getDbName(prot.getDb()) + "): " + prot.getId());
    }
    return prot;
  }

  public static String[] getMappingInfo(int iDb) {
    String mappingData[] = null;
    switch (iDb) {
      case DB_NCBI:
        mappingData = GenBankTools.getMappingInfo();
        break;
      case DB_UNIPROT:
        mappingData = UniprotTools.getMappingInfo();
        break;
      case DB_SGD:
        mappingData = SgdTools.getMappingInfo();
        break;
      case DB_TAIR:
        mappingData = TairTools.getMappingInfo();
        break;
      case DB_PDB:
        mappingData = PdbTools.getMappingInfo();
        break;
      case DB_IPI:
      // IPI and Harvester share the IPI mapping information.
      case DB_HARVESTER:
        mappingData = IpiTools.getMappingInfo();
      default:
    }
    return mappingData;
  }

  /**
   * Element 1 of each helper's mapping-info array is taken as the mapping id; unlisted codes
   * return null.
   */
  public static String getMappingId(int iDb) {
    String s_mappingId = null;
    switch (iDb) {
      case DB_NCBI:
        s_mappingId = GenBankTools.getMappingInfo()[1];
        break;
      case DB_UNIPROT:
        s_mappingId = UniprotTools.getMappingInfo()[1];
        break;
      case DB_SGD:
        s_mappingId = SgdTools.getMappingInfo()[1];
        break;
      case DB_TAIR:
        s_mappingId = TairTools.getMappingInfo()[1];
        break;
      case DB_PDB:
        s_mappingId = PdbTools.getMappingInfo()[1];
        break;
      case DB_IPI:
      case DB_HARVESTER:
        s_mappingId = IpiTools.getMappingInfo()[1];
      default:
    }
    return s_mappingId;
  }

  /**
   * Returns null when the mapping yields no map or has no entry for the given id.
   */
  public static Vector<String> mapId(int fromDb, int toDb, String id) throws MScanException {
    LinkedHashMap<String, Vector<String>> fromDbIdsHM = null;
    Vector<String> toDbIdsV = null;
    Vector<String> fromDbIdsV = new Vector<String>();
    fromDbIdsV.add(id);
    fromDbIdsHM = mapIds(fromDb, toDb, fromDbIdsV);
    if (fromDbIdsHM != null) {
      toDbIdsV = fromDbIdsHM.get(id);
    }
    return toDbIdsV;
  }

  public static LinkedHashMap<String, Vector<String>> mapIds(int fromDb, int toDb, Vector<String> fromDbIdsV) throws MScanException {
    DbMapping dbMapping = null;
    // The mapping is built by the DbMapping constructor, and the source-to-target id map is read
    // straight from it.
    dbMapping = new DbMapping(fromDb, toDb, fromDbIdsV, true);
    return dbMapping.getToDbMapping();
  }
}
