/*
 * Keeps a fixed registry of the MS/MS result and spectrum file formats, and answers lookups by
 * numeric id, by display name, or by search engine plus file extension. A static initializer fills
 * a name-keyed map in id order and copies its values into a list, so a format's list position
 * equals its FORMAT_ id. getFileFormats filters that list by engine and by the sequences and
 * spectra flags. The extension lookup, name arrays, default choices and Swing file chooser are all
 * built from that filter. getFileReader turns a format id into the matching reader and first
 * writes the engine and format id into the caller's MsMsScanConfig.
 */
package ixvevo.ms.msms.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaResFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotHtmlFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileReader;
import ixvevo.ms.msms.dbengines.pepatlas.io.PepAtlasHtmlFileReader;
import ixvevo.ms.msms.dbengines.sequest.io.SequestOutFileReader;
import ixvevo.ms.msms.dbengines.sequest.io.SequestSqtFileReader;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msms.io.mzidentml.MzIdentFileReader;
import ixvevo.ms.msms.io.mzml.MzmlFileReaderDOM;
import ixvevo.ms.msms.io.pepxml.PepXMLFileReader;
import ixvevo.ms.msparky.io.MSparkyListFileReader;
import ixvevo.ms.msparky.io.MSparkySaveFileReader;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class MsMsFileTools
{
	/**
	 * Lies outside checkFormat's range, so getFileFormat(FORMAT_ANY) returns null.
	 */
	public static final int FORMAT_ANY = -1;
	/**
	 * Ids 0 to 22 must match the order in which init inserts the formats, because
	 * getFileFormat(int) uses the id directly as a list index.
	 */
	public static final int FORMAT_MASCOT_DAT = 0;
	public static final int FORMAT_MASCOT_MZIDENTML = 1;
	public static final int FORMAT_MASCOT_PEPXML = 2;
	public static final int FORMAT_MASCOT_HTML = 3;
	public static final int FORMAT_MASCOT_MGF = 4;
	public static final int FORMAT_XTANDEM_XML = 5;
	public static final int FORMAT_XTANDEM_MZIDENTML = 6;
	public static final int FORMAT_XTANDEM_PEPXML = 7;
	public static final int FORMAT_SEQUEST_OUT = 8;
	public static final int FORMAT_SEQUEST_SQT = 9;
	public static final int FORMAT_SEQUEST_MZIDENTML = 10;
	public static final int FORMAT_SEQUEST_PEPXML = 11;
	public static final int FORMAT_MSGF_MZIDENTML = 12;
	public static final int FORMAT_ANDROMEDA_RES = 13;
	public static final int FORMAT_ANDROMEDA_APL = 14;
	public static final int FORMAT_MSCANDB_OUT = 15;
	public static final int FORMAT_MSCANDB_MZIDENTML = 16;
	public static final int FORMAT_GENERIC_PEPXML = 17;
	public static final int FORMAT_GENERIC_MZIDENTML = 18;
	public static final int FORMAT_PEPTIDEATLAS_HTML = 19;
	public static final int FORMAT_MSPARKY_LIST = 20;
	public static final int FORMAT_MSPARKY_SAVE = 21;
	public static final int FORMAT_GENERIC_MZML = 22;
	
	/**
	 * Three-way filter on hasSpectra() used by getFileFormats: ANY ignores the flag, TRUE keeps
	 * formats that have it, FALSE keeps formats that lack it.
	 */
	public static final int SPECTRA_ANY = 0;
	public static final int SPECTRA_TRUE = 1;
	public static final int SPECTRA_FALSE = 2;
	
	/**
	 * Same three-way filter, applied to hasSequences().
	 */
	public static final int SEQUENCES_ANY = 0;
	public static final int SEQUENCES_TRUE = 1;
	public static final int SEQUENCES_FALSE = 2;
	
	/**
	 * Keyed by display name; LinkedHashMap keeps insertion order, which the id-indexed list below
	 * depends on.
	 */
	private static LinkedHashMap<String, MsMsFileFormat> mFileFormatsHash = null;
	/**
	 * Position in this list equals the format id; filled once from the map's values.
	 */
	private static ArrayList<MsMsFileFormat> mFileFormatsList = null;
	
	/**
	 * Runs once when the class loads, so every static method sees both tables already filled.
	 */
	static
	{
		init();
	}
	
	/**
	 * Only static members; no instances are needed.
	 */
	private MsMsFileTools()
	{
	}
	
	private static void init()
	{
		// Names must stay unique: putting an existing name replaces that entry in its old position
		// without growing the map, which would shift every later id against its list index.
		mFileFormatsHash = new LinkedHashMap<String, MsMsFileFormat>();
		
		mFileFormatsHash.put(
				"Mascot DAT",
				new MsMsFileFormat(FORMAT_MASCOT_DAT, DbEngineScoring.DB_ENGINE_MASCOT,
						"Mascot DAT", new String[]{".dat", ".datp"}, true, true));
		
		mFileFormatsHash.put(
				"Mascot mzIdentML",
				new MsMsFileFormat(FORMAT_MASCOT_MZIDENTML, DbEngineScoring.DB_ENGINE_MASCOT,
						"Mascot mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		mFileFormatsHash.put(
				"Mascot pepXML",
				new MsMsFileFormat(FORMAT_MASCOT_PEPXML, DbEngineScoring.DB_ENGINE_MASCOT,
						"Mascot pepXML", new String[]{".pepXML"}, true, false));
		mFileFormatsHash.put(
				"Mascot HTML",
				new MsMsFileFormat(FORMAT_MASCOT_HTML, DbEngineScoring.DB_ENGINE_MASCOT,
						"Mascot HTML", new String[]{".htm", ".html"}, true, false));
		mFileFormatsHash.put(
				"Mascot MGF",
				new MsMsFileFormat(FORMAT_MASCOT_MGF, DbEngineScoring.DB_ENGINE_MASCOT,
						"Mascot MGF", new String[]{".mgf"}, false, true));
		
		// Plain ".xml" is claimed only by this format, so extension lookups map any .xml file to
		// X!Tandem.
		mFileFormatsHash.put(
				"X!Tandem XML",
				new MsMsFileFormat(FORMAT_XTANDEM_XML, DbEngineScoring.DB_ENGINE_XTANDEM,
						"X!Tandem XML", new String[]{".xml"}, true, true));
		mFileFormatsHash.put(
				"X!Tandem mzIdentML",
				new MsMsFileFormat(FORMAT_XTANDEM_MZIDENTML, DbEngineScoring.DB_ENGINE_XTANDEM,
						"X!Tandem mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		mFileFormatsHash.put(
				"X!Tandem pepXML",
				new MsMsFileFormat(FORMAT_XTANDEM_PEPXML, DbEngineScoring.DB_ENGINE_XTANDEM,
						"X!Tandem pepXML", new String[]{".pepXML"}, true, false));
		
		mFileFormatsHash.put(
				"Sequest OUT",
				new MsMsFileFormat(FORMAT_SEQUEST_OUT, DbEngineScoring.DB_ENGINE_SEQUEST,
						"Sequest OUT", new String[]{".out"}, true, false));
		mFileFormatsHash.put(
				"Sequest SQT",
				new MsMsFileFormat(FORMAT_SEQUEST_SQT, DbEngineScoring.DB_ENGINE_SEQUEST,
						"Sequest SQT", new String[]{".sqt"}, true, false));
		mFileFormatsHash.put(
				"Sequest mzIdentML",
				new MsMsFileFormat(FORMAT_SEQUEST_MZIDENTML, DbEngineScoring.DB_ENGINE_SEQUEST,
						"Sequest mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		mFileFormatsHash.put(
				"Sequest pepXML",
				new MsMsFileFormat(FORMAT_SEQUEST_PEPXML, DbEngineScoring.DB_ENGINE_SEQUEST,
						"Sequest pepXML", new String[]{".pepXML"}, true, false));
		
		mFileFormatsHash.put(
				"MS-GF+ mzIdentML",
				new MsMsFileFormat(FORMAT_MSGF_MZIDENTML, DbEngineScoring.DB_ENGINE_MSGF,
						"MS-GF+ mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		
		mFileFormatsHash.put(
				"Andromeda RES",
				new MsMsFileFormat(FORMAT_ANDROMEDA_RES, DbEngineScoring.DB_ENGINE_ANDROMEDA,
						"Andromeda RES", new String[]{".res"}, true, false));
		mFileFormatsHash.put(
				"Andromeda APL",
				new MsMsFileFormat(FORMAT_ANDROMEDA_APL, DbEngineScoring.DB_ENGINE_ANDROMEDA,
						"Andromeda APL", new String[]{".apl"}, false, true));
		
		// Shares ".out" with Sequest OUT; an extension lookup across all engines returns this
		// later entry.
		mFileFormatsHash.put(
				"MScanDb OUT",
				new MsMsFileFormat(FORMAT_MSCANDB_OUT, DbEngineScoring.DB_ENGINE_MSCANDB,
						"MScanDb OUT", new String[]{".out"}, true, true));
		mFileFormatsHash.put(
				"MScanDb mzIdentML",
				new MsMsFileFormat(FORMAT_MSCANDB_MZIDENTML, DbEngineScoring.DB_ENGINE_MSCANDB,
						"MScanDb mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		
		mFileFormatsHash.put(
				"Generic pepXML",
				new MsMsFileFormat(FORMAT_GENERIC_PEPXML, DbEngineScoring.DB_ENGINE_OTHER,
						"Generic pepXML", new String[]{".pepXML"}, true, false));
		mFileFormatsHash.put(
				"Generic mzIdentML",
				new MsMsFileFormat(FORMAT_GENERIC_MZIDENTML, DbEngineScoring.DB_ENGINE_OTHER,
						"Generic mzIdentML", new String[]{".mzid", ".mzIdentML"}, true, false));
		
		// Shares ".html" with Mascot HTML; an all-engine lookup of ".html" returns PepAtlas HTML
		// because it comes later.
		mFileFormatsHash.put(
				"PepAtlas HTML",
				new MsMsFileFormat(FORMAT_PEPTIDEATLAS_HTML, DbEngineScoring.DB_ENGINE_NONE,
						"PepAtlas HTML", new String[]{".html"}, true, false));
		
		mFileFormatsHash.put(
				"MSparky LIST",
				new MsMsFileFormat(FORMAT_MSPARKY_LIST, DbEngineScoring.DB_ENGINE_NONE,
						"MSparky LIST", new String[]{".list"}, true, false));
		mFileFormatsHash.put(
				"MSparky SAVE",
				new MsMsFileFormat(FORMAT_MSPARKY_SAVE, DbEngineScoring.DB_ENGINE_NONE,
						"MSparky SAVE", new String[]{".save"}, true, false));
		
		mFileFormatsHash.put(
				"Generic mzML",
				new MsMsFileFormat(FORMAT_GENERIC_MZML, DbEngineScoring.DB_ENGINE_OTHER,
						"Generic mzML", new String[]{".mzml"}, false, true));
		
		// Built only after every put, so values() yields formats in id order 0 to 22.
		mFileFormatsList = new ArrayList<MsMsFileFormat>(mFileFormatsHash.values());
	}
	
	public static boolean checkFormat(int format)
	{
		// Bounds come from the map size (23 entries), not from the largest constant, so valid ids
		// are 0 to 22.
		if ((format < 0) || (format >= mFileFormatsHash.size()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static MsMsFileFormat getFileFormat(int format)
	{
		MsMsFileFormat ret = null;
		
		if (checkFormat(format))
		{
			// Works only because list order equals id order; for example, id 9 reaches the tenth
			// entry, Sequest SQT.
			ret = mFileFormatsList.get(format);
		}
		
		return ret;
	}
	
	public static MsMsFileFormat getFileFormat(String name)
	{
		// Exact, case-sensitive match on the display name; returns null for unknown names.
		return mFileFormatsHash.get(name);
	}
	
	public static MsMsFileFormat getFileFormat(
			int dbEngine,
			int sequences,
			int spectra,
			String extension)
	{
		MsMsFileFormat ret = null;
		String[] tempExtensions = null;
		ArrayList<MsMsFileFormat> formats = null;
		
		// Accepts "mgf" as well as ".mgf"; a null extension throws NullPointerException here.
		if (!extension.startsWith("."))
		{
			extension = "." + extension;
		}
		
		// Narrows the candidates first, so an extension is only matched against formats passing
		// the engine and flag filters.
		formats = MsMsFileTools.getFileFormats(dbEngine, sequences, spectra);
		
		for (int i = 0; i < formats.size(); i++)
		{
			tempExtensions = formats.get(i).getExtenstion();
			
			for (int j = 0; j < tempExtensions.length; j++)
			{
				// Case-insensitive comparison, so ".MZID" matches ".mzid" and ".mzidentml" matches
				// ".mzIdentML".
				if (tempExtensions[j].toLowerCase().equals(extension.toLowerCase()))
				{
					ret = formats.get(i);
					// Leaves only the inner loop; the outer loop keeps scanning, so the last
					// matching format in id order wins, e.g. ".out" with any engine returns
					// MScanDb OUT (15), not Sequest OUT (8).
					break;
				}
			}
		}
		
		return ret;
	}
	
	public static MsMsFileFormat getFileFormat(
			int dbEngine,
			String extension)
	{
		// Uses both ANY filters, so only the engine and extension decide the result.
		return getFileFormat(dbEngine, SEQUENCES_ANY, SPECTRA_ANY, extension);
	}
	
	public static MsMsFileFormat getFileFormat(
			String dbEngine,
			String extension)
	{
		return getFileFormat(DbEngineScoring.getDbEngineIndex(dbEngine), extension);
	}
	
	public static int getFileFormatId(MsMsFileFormat format)
	{
		int ret = -1;
		MsMsFileFormat temp = null;
		
		// Matches by name, so the id returned is the one of the registered format with that name;
		// -1 if the name is unregistered.
		if ((temp = mFileFormatsHash.get(format.getName())) != null)
		{
			ret = temp.getId();
		}
		
		return ret;
	}
	
	public static ArrayList<MsMsFileFormat> getFileFormats(
			int dbEngine,
			int sequences,
			int spectra)
	{
		ArrayList<MsMsFileFormat> ret = null;
		MsMsFileFormat temp = null;
		
		ret = new ArrayList<MsMsFileFormat>();
		
		// Returns a new list in id order each call, so callers may modify it freely.
		for (int i = 0; i < mFileFormatsList.size(); i++)
		{
			temp = mFileFormatsList.get(i);
			
			// An engine of -1 matches all engines; a sequences or spectra value other than 0, 1 or
			// 2 matches no format, giving an empty list.
			if (
					((dbEngine == -1) || (temp.getDbEngine() == dbEngine)) &&
					((sequences == SEQUENCES_ANY) ||
							((sequences == SEQUENCES_TRUE) && temp.hasSequences()) ||
							((sequences == SEQUENCES_FALSE) && (!temp.hasSequences()))) &&
					((spectra == SPECTRA_ANY)	||
							((spectra == SPECTRA_TRUE) && temp.hasSpectra()) ||
							((spectra == SPECTRA_FALSE) && (!temp.hasSpectra()))))
			{
				ret.add(temp);
			}
		}
		
		return ret;
	}
	
	public static ArrayList<String> getExtensionsList(ArrayList<MsMsFileFormat> formats)
	{
		ArrayList<String> ret  = null;
		MsMsFileFormat tempFormat = null;
		String[] tempExtensions = null;
		
		// Capacity is only a starting size; formats with several extensions make the list grow
		// past it.
		ret = new ArrayList<String>(formats.size());
		
		for (int i = 0; i < formats.size(); i++)
		{
			tempFormat = formats.get(i);
			tempExtensions = tempFormat.getExtenstion();
			
			for (int j = 0; j < tempExtensions.length; j++)
			{
				// Duplicates are kept, e.g. filtering with all engines yields ".mzid" once for
				// each of the six mzIdentML formats.
				ret.add(tempExtensions[j]);
			}
		}
		
		return ret;
	}
	
	public static String[] getExtensions(ArrayList<MsMsFileFormat> formats)
	{
		String[] ret = null;
		ArrayList<String> temp = null;
		
		temp = getExtensionsList(formats);
		
		ret = temp.toArray(new String[temp.size()]);
		
		return ret;
	}
	
	public static MsMsFileFormat getDefaultFileFormat()
	{
		// Passes engine value 0 through the same switch as the engine-specific overload.
		return getFileFormat(getDefaultFileFormatIndex(0));
	}
	
	public static MsMsFileFormat getDefaultFileFormat(int dbEngine)
	{
		return getFileFormat(getDefaultFileFormatIndex(dbEngine));
	}
	
	public static int getDefaultFileFormatIndex(int dbEngine)
	{
		int ret = -1;
		
		// Maps an engine to the format id used when no format is chosen; a default format is
		// always returned, never -1.
		switch (dbEngine)
		{
			case DbEngineScoring.DB_ENGINE_MASCOT :
			{
				ret = FORMAT_MASCOT_DAT;
				break;
			}
			case DbEngineScoring.DB_ENGINE_XTANDEM :
			{
				ret = FORMAT_XTANDEM_XML;
				break;
			}
			case DbEngineScoring.DB_ENGINE_SEQUEST :
			{
				ret = FORMAT_SEQUEST_SQT;
				break;
			}
			case DbEngineScoring.DB_ENGINE_MSGF :
			{
				ret = FORMAT_MSGF_MZIDENTML;
				break;
			}
			case DbEngineScoring.DB_ENGINE_MSCANDB :
			{
				ret = FORMAT_MSCANDB_OUT;
				break;
			}
			case DbEngineScoring.DB_ENGINE_ANDROMEDA :
			{
				ret = FORMAT_ANDROMEDA_RES;
				break;
			}
			default :
			{
				// Any engine without its own case, including -1, falls back to Generic mzIdentML
				// (18).
				ret = FORMAT_GENERIC_MZIDENTML;
				break;
			}
		}
		
		return ret;
	}
	
	public static String getFormatName(int formatIndex)
	{
		String ret = null;
		MsMsFileFormat format = null;
		
		format = getFileFormat(formatIndex);
		
		// Assigns ret inside the test; an out-of-range index or a format with a null name both
		// yield "Unknown format".
		if ((format == null) || ((ret = format.getName()) == null))
		{
			ret = "Unknown format";
		}
		
		return ret;
	}
	
	public static String[] getFileFormatNames(
			int dbEngine,
			int sequences,
			int spectra,
			boolean addAll)
	{
		String[] ret = null;
		ArrayList<MsMsFileFormat> formats = null;
		
		formats = MsMsFileTools.getFileFormats(dbEngine, sequences, spectra);
		// When no format passes the filters the method returns null, not an empty array.
		if (formats.size() > 0)
		{
			ret = new String[(addAll == true ? formats.size() + 1 : formats.size())];
			
			for (int i = 0; i < formats.size(); i++)
			{
				ret[i] = formats.get(i).getName();
			}
			
			if (addAll == true)
			{
				// With addAll the extra entry always goes last, after the format names in id
				// order.
				ret[formats.size()] = "All " + DbEngineScoring.getDbEngineName(dbEngine) + " formats";
			}
		}
		
		return ret;
	}
	
	public static String[] getResultFileFormatNames(
			int dbEngine,
			boolean addAll)
	{
		// Limits the list to formats whose hasSequences() is true, with no spectra restriction.
		return getFileFormatNames(dbEngine, SEQUENCES_TRUE, SPECTRA_ANY, addAll);
	}
	
	public static String[] getResultFileFormatNames(int dbEngine)
	{
		return getFileFormatNames(dbEngine, SEQUENCES_TRUE, SPECTRA_ANY, false);
	}
	
	public static String[] getResultFileFormatNames(String dbEngine)
	{
		return getFileFormatNames(DbEngineScoring.getDbEngineIndex(dbEngine), SEQUENCES_TRUE, SPECTRA_ANY, false);
	}
	
	public static MsMsFileReader getFileReader(
			int dbEngineFileFormat,
			String filePath,
			MsMsScanConfig scannerConfig)
					throws MScanException
	{
		MsMsFileReader ret = null;
		MsMsFileFormat fileFormat = null;
		
		// The id must be in range: for an invalid id getFileFormat returns null and the next line
		// throws NullPointerException.
		fileFormat = MsMsFileTools.getFileFormat(dbEngineFileFormat);
		// Writes into the caller's config before the reader is built, so each reader constructor
		// receives it already filled.
		scannerConfig.mDbEngine = fileFormat.getDbEngine();
		scannerConfig.mDbEngineFileFormat = dbEngineFileFormat;
		
		// Every id from 0 to 22 has a case, so a valid id never leaves ret null.
		switch (dbEngineFileFormat)
		{
			case FORMAT_MASCOT_DAT :
			{
				ret = new MascotDatFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_MASCOT_HTML :
			{
				ret = new MascotHtmlFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_MASCOT_MGF :
			{
				ret = new MascotMgfFileReader(filePath, scannerConfig);
				break;
			}
			
			// All mzIdentML variants share one reader and differ only in the engine and format id
			// written to scannerConfig above.
			case FORMAT_MASCOT_MZIDENTML :
			case FORMAT_XTANDEM_MZIDENTML :
			case FORMAT_SEQUEST_MZIDENTML :
			case FORMAT_MSGF_MZIDENTML :
			case FORMAT_MSCANDB_MZIDENTML :
			case FORMAT_GENERIC_MZIDENTML :
			{
				ret = new MzIdentFileReader(filePath, scannerConfig);
				break;
			}
			
			// The pepXML variants likewise share one reader and differ only in the values set in
			// scannerConfig.
			case FORMAT_MASCOT_PEPXML :
			case FORMAT_XTANDEM_PEPXML :
			case FORMAT_SEQUEST_PEPXML :
			case FORMAT_GENERIC_PEPXML :
			{
				ret = new PepXMLFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_MSPARKY_LIST :
			{
				ret = new MSparkyListFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_MSPARKY_SAVE :
			{
				ret = new MSparkySaveFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_PEPTIDEATLAS_HTML :
			{
				ret = new PepAtlasHtmlFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_XTANDEM_XML :
			{
				ret = new XTandemFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_SEQUEST_OUT :
			{
				ret = new SequestOutFileReader(filePath, scannerConfig, false);
				break;
			}
			
			case FORMAT_SEQUEST_SQT :
			{
				ret = new SequestSqtFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_ANDROMEDA_RES :
			{
				ret = new AndromedaResFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_ANDROMEDA_APL :
			{
				ret = new AndromedaAplFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_MSCANDB_OUT :
			{
				ret = new MScanDbOutFileReader(filePath, scannerConfig);
				break;
			}
			
			case FORMAT_GENERIC_MZML :
			{
				ret = new MzmlFileReaderDOM(filePath, scannerConfig);
				break;
			}
		}
		
		return ret;
	}
	
	public static MsMsFileReader getFileReader(
			MsMsFileFormat format,
			String filePath,
			MsMsScanConfig scannerConfig)
					throws MScanException
	{
		// Uses the format's own id rather than looking it up by name as getFileFormatId does.
		return getFileReader(format.getId(), filePath, scannerConfig);
	}
	
	public static MScanJFileChooser getFileChooser(
			int dbEngine,
			int sequences,
			int spectra,
			String title)
	{
		MScanJFileChooser ret = null;
		ArrayList<MsMsFileFormat> formats = null;
		MsMsFileFormat format = null;
		
		ret = new MScanJFileChooser(title);
		// Disables the chooser's accept-all option, so only the filters added below can be
		// selected.
		ret.setAcceptAllFileFilterUsed(false);
		
		formats = getFileFormats(dbEngine, sequences, spectra);
		
		// An engine of -1 means the formats came from all engines, so the combined filter is not
		// tied to one engine name.
		if (dbEngine == -1)
		{
			ret.addChoosableFileFilter(
					new MScanJFileFilter(
							getExtensions(formats),
							"All supperted formats",
							true));
		}
		else
		{
			ret.addChoosableFileFilter(
					new MScanJFileFilter(
							getExtensions(formats),
							"All " + DbEngineScoring.getDbEngineName(dbEngine) + " formats",
							true));
		}
		
		// Counts down but reads index size-i-1, so filters are added in id order; with 3 formats i
		// = 2, 1, 0 reads entries 0, 1, 2.
		for (int i = formats.size() - 1; i >= 0; i--)
		{
			format = formats.get(formats.size() - i - 1);
			
			ret.addChoosableFileFilter(
					new MScanJFileFilter(
							format.getExtenstion(),
							format.getName(),
							true));
		}
		
		return ret;
	}
}
