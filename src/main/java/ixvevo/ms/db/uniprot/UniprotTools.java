package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.common.MScanException;
import ixvevo.system.MScanNetTools;

/**
 * The UniprotTools class implements several UNIPROT specific methods.
 */
public final class UniprotTools {

	private static final String BASE_STRING = "https://rest.uniprot.org/";
	private static final String HTTP_STRING = "https://www.uniprot.org/uniprot/";

	public static final String SWISSPROT_DOWNLOAD_STRING = "ftp://ftp.uniprot.org/pub/databases/uniprot/current_release/knowledgebase/complete/uniprot_sprot.fasta.gz";
	public static final String TREMBL_DOWNLOAD_STRING = "ftp://ftp.uniprot.org/pub/databases/uniprot/current_release/knowledgebase/complete/uniprot_trembl.fasta.gz";

	private static final String FASTA_ID = "SP|";
	/**
	 * Exposed through getFastaFetchBlock. The query builders never split a request, so callers
	 * size their batches with it.
	 */
	private static final int FASTA_FETCH_BLOCK = 25;

	private static final String[] MAPPING = {"UniProtKB AC", "ACC", "t"};

	/**
	 * Two accession forms: six characters starting with O, P or Q, such as "P12345", or six or ten
	 * characters starting with another letter, such as "A0A023GPI8".
	 */
	private static final String ACC_REGEXP = "[OPQ][0-9][A-Z0-9]{3}[0-9]|[A-NR-Z][0-9]([A-Z][A-Z0-9]{2}[0-9]){1,2}";
	private static final Pattern ACC_PATTERN = Pattern.compile(ACC_REGEXP);

	// Class constructor
	private UniprotTools() {
	}

	/**
	 * Returns the UniProt Fasta code prefix.
	 *
	 * @return the Fasta id prefix.
	 */
	public static String getFastaId() {
		return FASTA_ID;
	}

	/**
	 * Gets the maximum dimension allowed for a Fasta requests block.
	 * 
	 * @return the maximum dimension allowed for a Fasta requests block.
	 */
	public static int getFastaFetchBlock() {
		return FASTA_FETCH_BLOCK;
	}

	/**
	 * Returns a string array containing the information for getting the UniProt mapping URL query.
	 *
	 * @return an array with the DB code, the accession code. 
	 */
	public static String[] getMappingInfo() {
		return MAPPING;
	}

	/**
	 * Returns the UniProt FTP download query string.
	 *
	 * @param swissProt - SwissProt or TrEMBL
	 *
	 * @return the download query string
	 */
	public static String getDownloadQuery(boolean swissProt) {
		if (swissProt == true) {
			return MScanNetTools.getNetAddress(SWISSPROT_DOWNLOAD_STRING);
		} else {
			return MScanNetTools.getNetAddress(TREMBL_DOWNLOAD_STRING);
		}
	}

	/**
	 * Returns the Fasta query URL.
	 *
	 * @param accessionNumbers a vector containing accession numbers.
	 *
	 * @return the requested query URL.
	 */
	public static String getFastaQuery(Vector<String> accessionNumbers) {
		StringBuilder stringBuilder = null;
		String accession = null;
		String stringQuery = null;
		int accessionCount = -1;
		boolean includeIsomers = false;

		// Accessions to query?
		if (accessionNumbers != null && (accessionCount = accessionNumbers.size()) > 0) {
			// [P12345, Q99999-2] becomes "accession:P12345 OR accession:Q99999-2", and the '-'
			// turns on includeIsomers.
			stringBuilder = new StringBuilder();

			// Create the accession query string taking in account on isomers
			for (int acc = 0; acc < accessionCount; acc++) {
				accession = accessionNumbers.get(acc);

				if (accession != null && accession.length() > 0) {
					if (stringBuilder.length() > 0) {
						stringBuilder.append(" OR ");
					}
					stringBuilder.append("accession:").append(accession);
					if (accession.indexOf("-") != -1) {
						includeIsomers = true;
					}
				}
			}

			// Create the query
			if (stringBuilder.length() != 0) {
				try {
					// The whole query is encoded once here, with spaces becoming '+' and ':'
					// becoming "%3A". The overload below stores it with encode false so it is not
					// encoded twice.
					final String encodeQueryString = URLEncoder.encode(stringBuilder.toString(), "UTF-8");
					stringQuery = getFastaQuery(encodeQueryString, includeIsomers);
				} catch (UnsupportedEncodingException e) {
					// An encoding failure gives null, the same as empty or null input.
					stringQuery = null;
				}
			}
		}
		return stringQuery;
	}

	/**
	 * Checks if the accession number is well formatted.
	 *
	 * @param accession the input accession number.
	 *
	 * @return TRUE if the accession number is good, otherwise FALSE.
	 */
	public static boolean checkAcc(String accession) {
		boolean goodAcc = false;
		Matcher matcher = ACC_PATTERN.matcher(accession);

		// The match must start at index 0 and end either at the string end or at the first '-'.
		// "P12345-2" passes, while "P12345X" fails.
		if (matcher.find() && matcher.groupCount() > 0 && matcher.start() == 0 && 
						(matcher.end() == accession.length() || matcher.end() == accession.indexOf("-"))) {
			goodAcc = true;
		}
		return goodAcc;
	}

	/**
	 * Matches regular expressions in the given source string.
	 *
	 * @param sourceString the string to be matched
	 * @param pattern1 the regular expression 1
	 * @param pattern2 the regular expression 2
	 *
	 * @return an array with the matched results corresponding to the given regular expressions
	 */
	private static String[] matchRegExp(String sourceString, String pattern1, String pattern2) {
		Pattern patternObj = null;
		Matcher matcher = null;
		String[] resultArray = new String[2];

		resultArray[0] = null;
		resultArray[1] = null;

		// Regular expression 1
		patternObj = Pattern.compile(pattern1);
		matcher = patternObj.matcher(sourceString);

		if (matcher.find()) {
			if (matcher.groupCount() > 0) {
				resultArray[0] = matcher.group(1);
			}
		}

		// Regular expression 2
		patternObj = Pattern.compile(pattern2);
		matcher = patternObj.matcher(sourceString);

		if (matcher.find()) {
			if (matcher.groupCount() > 0) {
				resultArray[1] = matcher.group(1);
			}
		}
		return resultArray;
	}

	/**
	 * Returns the Fasta query URL, optionally including the isoforms option into the Fasta query.
	 * The resulting query is not limited in length, so please be sure to limit the amount of accessions in downstream 
	 * functions. 
	 *
	 * @param stringQuery the Uniprot query string.
	 * @param includeIsomers add the includeIsoform option to the query.
	 *
	 * @return the requested query url.
	 */
	public static String getFastaQuery(String stringQuery, boolean includeIsomers) {
		String fastaQueryString = null;
		List<ParameterNameValue> parameters = null;
		String resourcePath = "uniprotkb/search";

		if (stringQuery != null) {
			try {
				parameters = new ArrayList<ParameterNameValue>();

				// Create the query
				parameters.add(new ParameterNameValue("query", stringQuery, false));
				parameters.add(new ParameterNameValue("format", "fasta"));

				// Check if the isoform option has to be added
				if (includeIsomers == true) {
					parameters.add(new ParameterNameValue("includeIsoform", "true"));
				}
				fastaQueryString = getQuery(resourcePath, parameters);
			} catch (UnsupportedEncodingException e) {
				fastaQueryString = null;
			}
		}
		return fastaQueryString;
	}

	/**
	 * Returns the URL query for the corresponding HTTP page.
	 *
	 * @param accessionNumber a string representing the accession number
	 *
	 * @return the url string query
	 */
	public static String getHttpQuery(String accessionNumber) {
		String stringQuery = null;

		// The accession is appended without encoding, and a null accession gives null.
		if (accessionNumber != null) {
			stringQuery = new String(MScanNetTools.getNetAddress(HTTP_STRING) + accessionNumber);
		}
		return stringQuery;
	}

	/**
	 * Returns the URL query for the corresponding Plain Text format page.
	 *
	 * @param accessionNumber a string representing the accession number
	 *
	 * @return the url string query
	 */
	public static String getTextQuery(String accessionNumber) {
		String stringQuery = null;

		if (accessionNumber != null) {
			stringQuery = new String(MScanNetTools.getNetAddress(HTTP_STRING) + accessionNumber + ".txt");
		}
		return stringQuery;
	}

	/**
	 *  Get an accession mapping from a source DB to a target DB.
	 *
	 *  @param sourceDb source DB
	 *  @param targetDb target DB
	 *  @param sourceDbCodes the codes from the source DB
	 *
	 *  @return mapping codes vector
	 */
	public static LinkedHashMap<String, Vector<String>> getIdMapping(String sourceDb, String targetDb, 
															String sourceDbCodes) throws MScanException {
		String[] resultLines = null;
		String queryString = null;
		Vector<String> targetAccessions = null;
		LinkedHashMap<String, Vector<String>> accessionMap = null;
		final String MAPPING_ERROR = "Mapping query error";

		// Create the mapping query
		queryString = getMappingQuery(sourceDb, targetDb, sourceDbCodes);

		if (queryString != null) {
			// Every response line is read as a source and target pair. The first line is skipped
			// only when it is a "From ... To" header.
			resultLines = (MScanNetTools.httpRetrive(queryString)).split("\n");

			// Read the result lines
			accessionMap = new LinkedHashMap<String, Vector<String>>();

			for (int i = 0; i < resultLines.length; i++) {
				// Skip the header line
				if (i == 0) {
					if (resultLines[i].startsWith("From") && resultLines[i].endsWith("To")) {
						continue;
					}
				}

				final StringTokenizer tokenizer = new StringTokenizer(resultLines[i]);
				String sourceAcc = null;
				String targetAcc = null;

				// Lines without exactly two whitespace-separated tokens are printed and otherwise
				// ignored.
				if (tokenizer.countTokens() == 2) {
					sourceAcc = tokenizer.nextToken();
					targetAcc = tokenizer.nextToken();

					// Always check if the targetAcc map exists
					if ((targetAccessions = accessionMap.get(sourceAcc)) == null) {
						targetAccessions = new Vector<String>();
					}

					// Update the targetAcc list and Map
					if (targetAccessions.indexOf(targetAcc) == -1) {
						targetAccessions.add(targetAcc);
					}
					// The put is needed for a newly created vector. For an existing one it
					// re-stores the same instance.
					accessionMap.put(sourceAcc, targetAccessions);
				} else {
					System.out.println(resultLines[i]);
				}
			}
		} else {
			// A null query comes from a null argument or an encoding failure, and both are
			// reported the same way.
			throw new MScanException(MAPPING_ERROR);
		}
		return accessionMap;
	}

	/**
	 * Returns the Uniprot mapping query URL string.
	 *
	 * @param sourceDb the source database code.
	 * @param targetDb the target database code.
	 * @param sourceDbCodes the database codes from sourceDb.
	 *
	 * @return the query string
	 */
	public static String getMappingQuery(String sourceDb, String targetDb, String sourceDbCodes) {
		String stringQuery = null;
		List<ParameterNameValue> parameters = null;

		if (sourceDb != null && targetDb != null && sourceDbCodes != null) {
			try {
				parameters = new ArrayList<ParameterNameValue>();

				// Create the mapping query
				parameters.add(new ParameterNameValue("from", sourceDb));
				parameters.add(new ParameterNameValue("to", targetDb));
				parameters.add(new ParameterNameValue("format", "tab"));
				// sourceDbCodes is placed verbatim, so callers must encode it.
				parameters.add(new ParameterNameValue("query", sourceDbCodes, false));
				stringQuery = getQuery("mapping", parameters);
			} catch (UnsupportedEncodingException e) {
				stringQuery = null;
			}
		}
		return stringQuery;
	}

	/**
	 * Builds the REST query URL for the given resource path and parameters.
	 *
	 * @param resourcePath the REST resource path
	 * @param parameters the query parameters
	 *
	 * @return the query URL
	 */
	public static String getQuery(String resourcePath, List<ParameterNameValue> parameters) {
		// Parameters are joined in list order. Resource "uniprotkb/search" with query=X and
		// format=fasta gives BASE_STRING + "uniprotkb/search/?query=X&format=fasta".
		StringBuilder builder = new StringBuilder(MScanNetTools.getNetAddress(BASE_STRING) + resourcePath + "/?");

		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) {
				builder.append('&');
			}
			builder.append(parameters.get(i).getName()).append('=').append(parameters.get(i).getValue());
		}
		return builder.toString();
	}
}
