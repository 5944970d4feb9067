package ixvevo.system;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;

/**
 * General system tools: get info about the system, check OS type, check file system info and operations,
 * get environment variables, print object fields and methods  
 */
public final class MScanSystemTools { 
	
	/* public constants */
	
	/** Operating system string value for Windows */
	public static final String WINDOWS_STR = "windows";
	
	/** Operating system string value for Windows 95 */
	public static final String WINDOWS_95_STR = "windows 9";
	
	/** Operating system string value for Mac OS */
	public static final String MACOS_STR = "mac";

	/** Operating system string value for SunOS */
	public static final String SUNOS_STR = "sunos";	
	
	/** Operating system string value for Linux */
	public static final String LINUX_STR = "linux";	
	
	/** Operating system string value for Unix */
	public static final String UNIX_STR = "unix";	
	
	/** Multi-display minimum horizontal axis index */
	public static final int MULTI_DISPLAY_MIN_X = 0;	
	
	/** Multi-display maximum horizontal axis index */
	public static final int MULTI_DISPLAY_MAX_X = 1;
	
	/** Index for total memory info */
	public static final int MEMORY_TOTAL = 0;
	
	/** Index for free memory info */
	public static final int MEMORY_FREE = 1;
	
	/** Index for used memory info */
	public static final int MEMORY_USED = 2;
	
	/** Index for max memory info */
	public static final int MEMORY_MAX = 3;	
	
	
	/* date/time operations */
	
	/**
	 * Date to string with specified format and locale
	 * Default format: "dd MMM yyyy 'at' HH:mm:ss"
	 * @param date Input date
	 * @param format String format
	 * @param locale Locale
	 * @return String date
	 */
	public static String formatDate(Date date, String format, Locale locale) {
		
		String datestr = "";
		if (date != null) {
			// The default format and US locale apply only when the argument is null, and a null
			// date gives "". A new SimpleDateFormat is built per call because that class must not
			// be shared between threads.
			if (format == null) {
				format = "dd MMM yyyy 'at' HH:mm:ss";
			}
			if (locale == null) {
		    	locale = Locale.US;
			}
			datestr = new SimpleDateFormat(format, locale).format(date);
		}
		return datestr;
	}

	public static String formatDate(Date date, String format) {
		return formatDate(date, format, null);
	}
	
	public static String formatDate(Date date) {
		return formatDate(date, null, null);
	}
	
	
	/**
	 * String to date with specified format and locale
	 * Default format: "dd MMM yyyy 'at' HH:mm:ss" (with 'GMT' suffix if the string contains GMT)
	 * @param datestr String date
	 * @param format String format
	 * @param locale Locale
	 * @return Date
	 * @throws ParseException Error
	 */
	public static Date parseDate(String datestr, String format, Locale locale) throws ParseException {
		
		Date date = null;
		if (datestr != null && datestr.length() > 0) {
			
			// Null or empty text returns null without parsing. The default pattern adds a literal
			// 'GMT' suffix when the text contains "GMT", so text written with formatDate's default
			// pattern parses with or without a trailing " GMT".
			if (format == null) {
				format = (datestr.indexOf("GMT") != -1? "dd MMM yyyy 'at' HH:mm:ss 'GMT'" : "dd MMM yyyy 'at' HH:mm:ss");
			}
			if (locale == null) {
				locale = Locale.US;
			}			
			date = new SimpleDateFormat(format, locale).parse(datestr);
		}
		return date;
	}
	
	public static Date parseDate(String datestr, String format) throws ParseException {
		return parseDate(datestr, format, null);
	}
	
	public static Date parseDate(String datestr) throws ParseException {
		return parseDate(datestr, null, null);
	}	
	
	
	/**
     * Converts the time given as millisec since Jan 1, 1970 to date
	 * @param time Time in milliseconds
	 * @return Date
	 */
	public static Date parseDateInMillis(long time) {
		// The GMT calendar does not change the instant; the returned Date holds exactly the given
		// milliseconds.
		Calendar cal = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
        cal.setTimeInMillis(time);	               
        return new Date(cal.getTimeInMillis());		
	}
	
	
	/**
     * Converts the time given as sec since Jan 1, 1970 to date
	 * @param time Time in seconds
	 * @return Date
	 */
	public static Date parseDateInSec(long time) {
		// Seconds are scaled to milliseconds in long arithmetic. For example, 1500 gives 1500000.
		return parseDateInMillis(1000*time);
	}
	
	
	/**
	 * Get the current date/time in string form to be used as timestamp
	 * Format is 'yy_MM_dd_HH_mm_ss_SSS'
	 * or according to a specified format
	 * @return String containing timestamp
	 */
	public static String createTimestamp(SimpleDateFormat format) {
		
		if (format == null) {
			// The default pattern is a two-digit year, then month, day, hour, minute, second and
			// milliseconds, joined by underscores, so names sort by time within a century.
			format = new SimpleDateFormat("yy_MM_dd_HH_mm_ss_SSS");
		}
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		return format.format(timestamp);				
	}
	
	public static String createTimestamp() {
		return createTimestamp(null);
	}


	/* system operations */
	
	/**
	 * Get number of CPUs
	 * @return Number of cpu's
	 */
	public static int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}
	
	
	/**
	 * Get memory info (total, free, used, max) <br> 
	 * Constants MEMORY_TOTAL, MEMORY_FREE, MEMORY_USED, MEMORY_MAX
	 * can be used as array indexes
	 * @return Array with values
	 */
	public static double[] getMemoryInfo() {
		double[] memory = new double[4];
		// Runtime reports bytes, and dividing by 1024*1024 gives MB. For example, 268435456 bytes
		// is 256.0.
		memory[MEMORY_TOTAL] = (double)Runtime.getRuntime().totalMemory()/(1024*1024);
		memory[MEMORY_FREE] = (double)Runtime.getRuntime().freeMemory()/(1024*1024);
		// Used is taken from the current heap size, not from the maximum, so used plus free always
		// equals total.
		memory[MEMORY_USED] = memory[MEMORY_TOTAL]-memory[MEMORY_FREE];
		memory[MEMORY_MAX] = (double)Runtime.getRuntime().maxMemory()/(1024*1024);
		return memory;
	}
	
	
	/**
	 * Get memory info as formatted string <br>
	 * Input params are flags: if true add the corresponding info (total, used, max)
	 * @return String with memory info
	 */
	public static String getMemoryInfoStr(boolean printUsed, boolean printTotal, boolean printMax) {
		
		double[] memory = getMemoryInfo();
		StringBuilder builder = new StringBuilder("");
		if (printUsed) {
			builder.append(MathFun.toPrecision(memory[MEMORY_USED], 1));
		}
		if (printTotal) {
			// With all three flags the result reads like "200.0 / 1000.0 / 2000.0 [MB]". The "
			// [MB]" suffix is added even when no flag is set.
			builder.append((printUsed? " / ":"") + MathFun.toPrecision(memory[MEMORY_TOTAL], 1));
		}
		if (printMax) {
			builder.append((printUsed || printTotal? " / ":"") + MathFun.toPrecision(memory[MEMORY_MAX], 1));
		}
		builder.append(" [MB]");
		return builder.toString();
	}	
	
	
	/**
	 * Print memory info (used, total, max) <br>
	 * Output format e.g. 200 / 1000 / 2000 [MB]
	 */
	public static void printMemoryInfo() {
		System.out.println(getMemoryInfoStr(true, true, true));  
	}
	

	/**
	 * Check if multiple monitors
	 * @return If true multiple monitors
	 */
	public static boolean isMultiDisplay() {
		return (getDisplayCount() > 1? true : false);
	}
	
	
	/**
	 * Get display count
	 * @return Number of displays
	 */
	public static int getDisplayCount() {
        // getScreenDevices throws HeadlessException in a headless environment, so this method and
        // isMultiDisplay need a display.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}
	
	
	/**
	 * Get multi-display left location
	 * @return Left location point (top left corner)
	 */
	public static Point getMultiDisplayLocation() {
		return getMultiDisplayLocation(MULTI_DISPLAY_MIN_X);  // Default value
	}
	
	
	/**
	 * Get multi-display location depending on specified position
	 * @param position Corresponds to minimum X/horizontal axis coord or maximum X/horizontal axis coord
	 * Constants for input:
	 * @see MScanSystemTools.MULTI_DISPLAY_MIN_X
	 * @see MScanSystemTools.MULTI_DISPLAY_MAX_X		
	 * @return Location point
	 */
	public static Point getMultiDisplayLocation(int position) {
		
		Rectangle rect1,rect2;
		rect1 = rect2 = null;
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = environment.getScreenDevices();
		for (int i=0; i<devices.length; i++) {
			rect2 = devices[i].getDefaultConfiguration().getBounds();
			// The first device seeds the choice. MULTI_DISPLAY_MIN_X keeps the device with the
			// smallest left edge and MULTI_DISPLAY_MAX_X the one with the largest. Ties keep the
			// earlier device, and any other position value keeps the first device.
			if (rect1 == null || (position == MULTI_DISPLAY_MIN_X && rect2.x < rect1.x)
								  || (position == MULTI_DISPLAY_MAX_X && rect2.x > rect1.x)) {
				rect1 = rect2;					
			}
		}
		return new Point((int)rect1.getX(),(int)rect1.getY());
	}
	
	
	/**
	 * Get OS name
	 * @param toLowerCase If true return string in lowercase
	 * @return OS name
	 */
	public static String getOsName(boolean toLowerCase) {
		
		String name = null;
		if ((name = System.getProperty("os.name")) != null && toLowerCase) {
			name = name.toLowerCase();
		}
		return name;
	}
	
	public static String getOsName() {
		return getOsName(false);
	}
	
	
	/**
	 * Check if OS is Unix
	 * @return If true Unix OS
	 */
	public static boolean isUnix() {
		
		String name = null;
		// OS checks match the lowercased os.name by prefix, and a missing property gives false.
		return ((name = getOsName(true)) != null && name.startsWith(MScanSystemTools.UNIX_STR)? true : false);
	}
	
	
	/**
	 * Check if OS is Linux
	 * @return If true Linux OS
	 */
	public static boolean isLinux() {
		
		String name = null;
		return ((name = getOsName(true)) != null && name.startsWith(LINUX_STR)? true : false);
	}
	
	
	/**
	 * Check if OS is Solaris, SunOS
	 * @return If true Solaris OS
	 */
	public static boolean isSunOS() {
		
		String name = null;
		return ((name = getOsName(true)) != null && name.startsWith(SUNOS_STR)? true : false);
	}	
	
	
	/**
	 * Check if OS is Mac OS
	 * @return If true Mac OS
	 */
	public static boolean isMacOS() {
		
		String name = null;
		return ((name = getOsName(true)) != null && name.startsWith(MACOS_STR)? true : false);
	}
	
	
	/**
	 * Check if OS is Mac OS Yosemite or later
	 * @return If true Mac OS Yosemite
	 */
	public static boolean isMacOSYosemite() {
		
		if (isMacOS()) {
			String[] vers = System.getProperty("os.version").split("\\.");
			if (vers != null && vers.length >= 2 && Integer.parseInt(vers[1]) >= 10) {
				return true;
			}
		}
		return false;
	}			
	
	
	/**
	 * Check if OS is Windows
	 * @return If true Windows OS
	 */
	public static boolean isWindows() {
		
		String name = null;
		return ((name = getOsName(true)) != null && name.startsWith(WINDOWS_STR)? true : false);
	}


	/**
	 * Check if OS is Windows 95
	 * @return If true Windows 95 OS
	 */
	public static boolean isWindows95() {
		
		String name = null;
		return ((name = getOsName(true)) != null && name.startsWith(WINDOWS_95_STR)? true : false);
	}
	
	
	/**
	 * Check if OS is Windows NT
	 * @return If true Windows NT OS
	 */
	public static boolean isWindowsNt() {		
		// Any Windows name not starting with "windows 9" counts as NT.
		return (isWindows() && !isWindows95());
	}
	
	
	/**
	 * Get OS architecture
	 * @return OS architecture
	 */
	public static String getArch() {
		return System.getProperty("os.arch");
	}
	
	
	/**
	 * Get Java version
	 * @return Java version
	 */
	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}
	
	
	/**
	 * Get Java VM name
	 * @return Java VM name
	 */
	public static String getJavaVmName() {
		return System.getProperty("java.vm.name");
	}	
	
	
	/**
	 * Get Java installation home
	 * @return Java home
	 */
	public static String getJavaHome() {
		return System.getProperty("java.home");
	}
	
	
	/**
	 * Get Java classpath
	 * @return Java classpath
	 */
	public static String getJavaClassPath() {
		return System.getProperty("java.class.path");
	}
	
	
	/**
	 * Get the user's home directory
	 * @return User's home
	 */	
	public static String getUserHome() {
		return System.getProperty("user.home");
	}	
	
	
	/**
	 * Get current working directory
	 * @return User's dir: current working directory
	 */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}


	/**
	 * Get user name
	 * @return User name
	 */
	public static String getUserName() {
		return System.getProperty("user.name");
	}	
	
	
	/* file/io operations */

	/**
	 * Check file existence, whether is a file and access rights
	 * @param filename Name of the file
	 * @return If true check ok
	 */
	public static boolean checkFile(String filename) {
		
		boolean ok = false;
		File file = null;		
		if (filename != null && filename.length() > 0) {
			file = new File(filename);
			// Null or empty names fail. The path must be an existing, readable regular file.
			if (file.exists() && file.isFile() && file.canRead()) {
				ok = true;
			}
		}
		return ok;
	}
	
	
	/**
	 * Check file existence, whether is a file, access rights and whether file is executable
	 * @param filename Name of the file
	 * @return If true check ok
	 */
	public static boolean isFileExecutable(String filename) {
		
		boolean ok = false;
		File file = null;
		if (filename != null && filename.length() > 0) {
			file = new File(filename);
			if (file.exists() && file.isFile() && file.canRead() && file.canExecute()) {
				ok = true;
			}
		}
		return ok;
	}	
	
	
	/**
	 * Get filename from specific filepath
	 * @param filepath Filepath
	 * @param getExtension If true return file extension
	 * @return Filename (with or without extension)
	 */
	public static String getFileName(String filepath, boolean getExtension) {
		
		String filename = null;
		int lidx= -1;
		if (filepath != null && filepath.length() > 0) {
			filename = (new File(filepath)).getName();
			// The dot is searched only in the last path element, so dots in directory names are
			// ignored. Without the extension, "a/b.tar.gz" gives "b.tar" and ".bashrc" gives "".
			if (!getExtension && (lidx = filename.lastIndexOf(".")) != -1) {  // Not getting extension
				filename = filename.substring(0,lidx);
			}
		}
		return filename;
	}
	
	
	/**
	 * Get parent from specific filepath
	 * @param filepath Filepath
	 * @return Parent
	 */
	public static String getFileParent(String filepath) {
		
		String parent = null;
		File file = null;
		if (filepath != null && filepath.length() > 0) {
			file = new File(filepath);
			if (file.exists()) {
				if (file.isDirectory()) {
					// Only an existing path gets a parent; otherwise null is returned. A directory
					// with no parent returns itself, and a plain file with no parent returns ".".
					parent = (file.getParent() != null? file.getParentFile().getPath() : file.getPath());
				}
				else {
					parent = (file.getParent() != null? file.getParentFile().getPath() : ".");
				}
			}
		}
		return parent;
	}	
	
	
	/**
	 * Create filepath from dir and filename. Machine-dependent path is built
	 * @param dir Directory
	 * @param filename Filename
	 * @return String containing filepath
	 */
	public static String getFilePath(String dir, String filename) {
		return getFilePath(dir, filename, false);		
	}
	
	public static String getFilePath(String dir, String filename, boolean normalized) {
		
		String filepath = null;
		StringBuilder builder = null;
		File file = null;
		
		if (normalized) {
			if (dir != null && dir.length() > 0) {					
				builder = new StringBuilder(dir);
				// Normalized mode adds '/' unless dir already ends in a slash, then turns every
				// backslash into '/'. For example, "C:\data" plus "x.txt" gives "C:/data/x.txt".
				if (builder.charAt(builder.length()-1) != '/' && builder.charAt(builder.length()-1) != '\\') {
					builder.append("/");
				}
				builder.append(filename);
				filepath = builder.toString();
			}
			else {
				filepath = filename;
			}
			filepath = filepath.replace('\\','/');  // To standard slash
		}
		else {
			// Non-normalized mode lets File join the parts with the platform separator.
			file = new File(dir, filename);
			filepath = file.getPath();
		}		
		return filepath;		
	}
	
	
	/**
	 * Expand filepath according to OS type. In Unix get the first expansion
	 * @param filepath Filepath
	 * @return Updated filepath
	 */
	public static String expandPath(String filepath) {
		
		Process process = null;
		BufferedReader reader = null;
		String filepath_upd = filepath;
		String home = "";
		String rest = filepath;

		if (filepath != null && filepath.length() > 0) {
			
			if (!isWindows()) {	// Unix		
				try {
					// Only a bare "~" or a leading "~/" is split off, and the rest keeps its
					// slash. For example, "~/data" gives the user home plus "/data".
					if (filepath.equals("~") || filepath.startsWith("~/")) {
						home = getUserHome();
						rest = filepath.substring(1);
					}
					// Home and the rest are passed to bash as positional arguments, not spliced
					// into the command text. "$1" is quoted, so the home directory is taken
					// literally. $2 is unquoted, so the shell applies globbing and word splitting
					// to it. "-d" lists a matching directory itself rather than its contents, and
					// "--" keeps names starting with '-' from being read as ls options.
					process = Runtime.getRuntime().exec(new String[] {"bash","-c","ls -d -- \"$1\"$2","bash",home,rest});
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					// Only the first line of ls output is kept, so a glob with several matches
					// yields the first one. With no output, or on an IOException, the input path
					// is returned unchanged.
					if ((filepath_upd = reader.readLine()) == null) {
						filepath_upd = filepath;
					}				
				}
				catch (IOException e) {					
				}				
			}
			else {  // Windows, no expansion but get home directory
				// On Windows only a leading "~" followed by the separator is replaced by the user
				// home. Other paths come back as given.
				if (filepath.startsWith("~"+File.separator)) {
					filepath_upd = getFilePath(getUserHome(),filepath.substring(2));
				}
			}
		}
		return filepath_upd;
	}	
	
	
	/**
	 * Get absolute path from filepath by also including current working directory 
	 * @param filepath Filepath
	 * @return Absolute path
	 */
	public static String getAbsolutePath(String filepath) {
		
		return new File(filepath).getAbsolutePath();		
	}
	
	
	/**
	 * Get filextension from filepath
	 * @param filepath Filepath
	 * @return Extension
	 */
	public static String getExtension(String filepath) {
		
		String extension = null;
		int lidx = -1;		
		// The extension keeps its dot, so "x.txt" gives ".txt"; a file name with no dot gives null.
		// filepath must not be null.
		if ((lidx = getExtensionIndex(filepath)) != -1) {
			extension = filepath.substring(lidx);
		}
		return extension;
	}	
	
	
	/**
	 * Replace extension of specified filepath with specified extension
	 * @param filepath Filepath
	 * @param extension Extension wanted (no dot)
	 * @return Updated filepath
	 */
	public static String replaceExtension(String filepath, String extension) {
	
		String filepath_upd = null;
		int lidx = -1;
		
		if ((lidx = getExtensionIndex(filepath)) != -1) {
			// The old dot is kept and the new extension is appended after it, so "a.txt" with
			// "csv" gives "a.csv". A file name with no dot gets "." plus the extension.
			filepath_upd = filepath.substring(0,lidx+1)+extension;
		}
		else {
			filepath_upd = filepath+"."+extension;
		}
		return filepath_upd;				
	}
	
	
	/**
	 * Remove extension of specified filepath
	 * @param filepath Filepath
	 * @return Updated filepath
	 */
	public static String removeExtension(String filepath) {
		
		String filepath_upd = null;
		int lidx = -1;
		
		if ((lidx = getExtensionIndex(filepath)) != -1) {
			// Only the last extension is removed, so "a.tar.gz" gives "a.tar".
			filepath_upd = filepath.substring(0,lidx);
		}
		else {
			filepath_upd = filepath;
		}
		return filepath_upd;
	}
	
	
	/**
	 * Delete specified file
	 * @param filepath Filepath
	 * @return If true file was deleted
	 */
	public static boolean deleteFile(String filepath) {
		
		boolean deleted = true;
		Path path = FileSystems.getDefault().getPath(filepath);
		try {
			// Any failure, including a missing file, returns false.
			Files.delete(path);
		}
		catch (Exception e) {
			deleted = false;
		}
		return deleted;		
	}
	
	
	/**
	 * Return URL from filepath
	 * @param filepath Filepath
	 * @return URL
	 */
	public static URL getFileUrl(String filepath) {
		
		URL url = null;
		try {
			url = new URL("file:///"+filepath);
		}
		catch (MalformedURLException e) {			
		}
		return url;
	}

	
	/**
	 * Get input stream from filename or internal resource
	 * @param filename Input filename or resource filepath
	 * @param internal If true resource
	 * @return Input stream
	 * @throws MScanException Error
	 */
	public static InputStream getInputStream(String filename, boolean internal) throws MScanException {
		
		InputStream is = null;
		// Internal resources are looked up from the classpath root and come back null when absent,
		// whereas a missing file raises MScanException.
		if (internal) {
			is = MScanSystemTools.class.getClassLoader().getResourceAsStream(filename);
		}
		else {
			try {
				is = new FileInputStream(filename);
			}
			catch (Exception e) {
				throw new MScanException("Error while opening input stream: "+e.getMessage());
			}
		}
		return is;
	}
	
	
	/**
	 * Decompress (un-gzip) input stream
	 * @param is Input stream
	 * @return Decompressed stream
	 * @throws IOException Error
	 */
	public static InputStream decompressStream(InputStream is) throws IOException {
		
		// Two bytes of pushback let the header be inspected and then put back, so both the gzip
		// and the plain branch start reading at the first byte.
		PushbackInputStream pb = new PushbackInputStream(is, 2);
		byte[] bytes = new byte[2];		
		int n_read = pb.read(bytes);
		if (n_read > 0) {
			pb.unread(bytes,0,n_read);
		}
		
		// The two bytes are compared with the gzip magic number low byte first, which is the order
		// they appear at the start of a gzip stream. A stream with fewer than two bytes is never
		// treated as gzip.
		if (n_read == 2 && bytes[0] == (byte)GZIPInputStream.GZIP_MAGIC && bytes[1] == (byte)(GZIPInputStream.GZIP_MAGIC >> 8)) {
			return new GZIPInputStream(pb);
		}
		else {
			return pb;
		}
	}	


	/**
	 * Get line separator of the specified text file (could be Windows, Unix, Mac)
	 * @param filename Name of input file
	 * @param internal If true get resource
	 * @return Separator
	 * @throws MScanException Error
	 */
	public static String getLineSeparator(String filename, boolean internal) throws MScanException {
		
		String separator = "";
		InputStream is = null;
		int c;
		char ch;
		
		// The input may be a gzip file; decompressStream lets the scan see the text either way.
		try {						
			is = getInputStream(filename, internal);			
			is = decompressStream(is);						
			while ((c = is.read()) != -1) {				
				// Scanning stops at the first CR or LF. A second byte is appended only if it is
				// the other of the two, so "\r\n" and "\n\r" give two-char separators while "\n\n"
				// gives "\n".
				if ((ch = (char)c) == '\n' || ch == '\r') {
					separator += ch;
					// The second byte is only looked at when available() reports data ready;
					// otherwise the single char is returned.
					if (is.available() > 0) {
						ch = (char)is.read();
						if (ch != separator.charAt(0) && (ch == '\r' || ch == '\n')) {  // Could be Windows (decide depending on the first)
							separator += ch;
						}
					}					
					break;
				}
			}
		}
		catch (IOException e) {
			System.out.println("Exception");
			throw new MScanException(e.getMessage());						
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException e) {
				throw new MScanException(e.getMessage());
			}
		}
		// A file with no line break yields null, not an empty string.
		return (separator.length() == 0? null : separator);
	}


	/**
	 * Get tooltip including the specified file (full name and directory)
	 * @param filename Filename (could be a filepath)
	 * @return Tooltip with file info
	 */
	public static String getFileTooltip(String filename) {
		
		if (filename == null || filename.isEmpty()) {
			filename = "no file";
		}
		StringBuilder tooltip = new StringBuilder("<html><table><tr><td><b>Filename:</b></td><td>");
		tooltip.append(getFileName(filename,true)+"</td></tr></table>");
		if (!filename.equals("no file")) {
			tooltip.append("<hr>");
			tooltip.append("<table><tr><td><b>Directory:</b></td><td>"+getFileParent(filename)+"</td></tr></table>");
		}
		tooltip.append("</html>");
		return tooltip.toString();
	}


	/**
	 * Order File list according to name (based on case-independent alfanumerical ordering)
	 * @param fileList File list
	 * @return Updated File list
	 */
	public static File[] reorderFileList(File[] fileList) {
		
		File[] filelist_upd = null;
		String[] filenames = null;
		int[] fileidxs = null;
		
		if (fileList != null && fileList.length != 0) {
			
			filenames = new String[fileList.length];
			filelist_upd = new File[fileList.length];
			fileidxs = MathFun.setRange(0, fileList.length);
			
			for (int i=0;i<fileList.length;i++) {
				// Names are lowercased before sorting, so the order ignores case. For example,
				// "b.txt" sorts before "C.txt".
				filenames[i] = fileList[i].getName().toLowerCase();
			}
			IndexedHSort.sort(filenames,fileidxs,0,filenames.length-1);
			for (int i=0;i<fileList.length;i++) {
				// fileidxs[i] is read as the original position of the i-th sorted name. The result
				// is a new array, and the input array keeps its order.
				filelist_upd[i] = fileList[fileidxs[i]];
			}
		}
		else {
			// Null or empty input returns an empty array, never null.
			filelist_upd = new File[0];
		}
		return filelist_upd;
	}
	
	
	/* directory operations */

	/**
	 * Check directory existence and access rights
	 * @param dirname String containing directory name
	 * @return If true dir ok
	 */
	public static boolean checkDirectory(String dirname) {
		
		boolean ok = false;
		File dir = null;		
		if (dirname != null && dirname.length() > 0) {
			dir = new File(dirname);
			if (dir.exists() && dir.isDirectory() && dir.canRead()) {
				ok = true;
			}
		}
		return ok;
	}
	
	public static boolean checkDirectory(File dir) {
		return MScanSystemTools.checkDirectory(dir.getPath());
	}
	
	
	/**
	 * Create directory
	 * @param dir Directory object
	 * @return If true dir created
	 */
	public static boolean createDirectory(File dir) {
		return dir.mkdirs();
	}	
	
	public static boolean createDirectory(String dirname) {
		
		return MScanSystemTools.createDirectory(new File(dirname));
	}
	
	
	/**
	 * Get list of readable files contained in specified directory
	 * @param dirname Directory name (could be directory filepath)
	 * @param extension Extension of files wanted (no dot). If null no specified extension
	 * @return List of files contained in specified directory
	 * @throws MScanException Error
	 */
	public static Vector<String> listDirectory(String dirname, String extension) throws MScanException {
	
		return listDirectory(dirname, extension, false);		
	}
	
	public static Vector<String> listDirectory(String dirname) throws MScanException {
		return listDirectory(dirname, null);		
	}	
	
	/**
	 * Get list of readable files contained in specified directory (no subdirectories)
	 * The directory can also be a resource inside a jar
	 * @param dirname Directory name (could be directory filepath)
	 * @param extension Extension of files wanted (no dot). If null no specified extension
	 * @param filenameNoExtensions If true return only filenames without extensions (no filepath)
	 * @return List of files contained in specified directory
	 * @throws MScanException Error
	 */
	public static Vector<String> listDirectory(String dirname, String extension, boolean filenameNoExtensions) throws MScanException {
		
		Vector<String> files = new Vector<String>();
		String filename,filename_child;
		String[] filename_list = null;
		File dir,file;
		dir = file = null;
		filename = filename_child = null;
		URL url = null;
		JarURLConnection connection = null;
		JarFile jar = null;
		JarEntry entry = null;

		url = MScanSystemTools.class.getClassLoader().getResource(dirname);
		// A '!' in the resource URL marks a path inside a jar, so entries are read from the jar
		// instead of the file system.
		if (url != null && url.getFile().toString().indexOf("!") != -1) {
			try {
				connection = (JarURLConnection)url.openConnection();
				jar = connection.getJarFile();
			}
			catch (Exception e) {
				throw new MScanException("Error while opening connection to jar: "+e.getMessage());
			}			
			Enumeration<JarEntry> entries = jar.entries();						
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				if (!entry.isDirectory()) {
					filename = entry.getName();
					// Matching is a plain prefix test on entry names. Files in subfolders below
					// dirname are therefore included, with the subfolder kept in the returned
					// name.
					if (filename.startsWith(dirname)) {
						filename = filename.substring(dirname.length());
						// The extension is a suffix test with no dot added, so "xml" matches any
						// name ending in those letters.
						if (extension == null || filename.endsWith(extension)) {
							files.add(!filenameNoExtensions? filename : MScanSystemTools.getFileName(filename,false));
						}
					}
				}
			}
		}
		else {
			// Outside a jar, a classpath resource directory is listed from its URL path. If no
			// resource is found, dirname is taken as a file system path.
			filename = (url != null? urlToPath(url) : dirname);
			dir = new File(filename);
			if (dir.exists() && dir.canRead() && dir.isDirectory()) {	
				filename_list = dir.list();
				for (int i=0; i<filename_list.length; i++) {
					if (extension == null || filename_list[i].endsWith(extension)) {
						filename_child = MScanSystemTools.getFilePath(filename, filename_list[i]);
						file = new File(filename_child);
						// Only regular readable files are returned, as bare names without their
						// directory.
						if (file.isFile() && file.canRead()) {
							files.add(!filenameNoExtensions? file.getName():MScanSystemTools.getFileName(file.getName(),false));
						}
					}
				}
			}
		}
		return files;
	}


	/**
	 * Get application abs/full path from class (from jar or class folder)
	 * @param cl Class
	 * @return Application abs/full path
	 */
	public static String getAppPath(Class<?> cl) {
		
		URL url = cl.getProtectionDomain().getCodeSource().getLocation();
		return urlToPath(url);
	}
	

	/**
	 * Get application directory from class (from jar or class folder)
	 * @param cl Class
	 * @return Application directory
	 */
	public static String getAppDir(Class<?> cl) {
		
		URL url = cl.getProtectionDomain().getCodeSource().getLocation();
		File file = new File(urlToPath(url));
		// The code source is either a jar file or a class folder; for a jar, its containing
		// directory is returned.
		return (!file.isDirectory()? file.getParentFile().getPath() : file.getPath());  // Called from jar or class folder
	}
	
	/** Index of the extension's dot in the file name, or -1; a dot in a folder name is not one. */
	private static int getExtensionIndex(String filepath) {
		int lidx = filepath.lastIndexOf(".");
		return (lidx > Math.max(filepath.lastIndexOf('/'), filepath.lastIndexOf(File.separatorChar))? lidx : -1);
	}
	
	private static String urlToPath(URL url) {
		try {
			return new File(url.toURI()).getPath();
		}
		catch (Exception e) {
			return url.getPath();
		}
	}
	
	
	/**
	 * Get application manifest file based on class
	 * @param cl Class
	 * @return Manifest
	 */
	public static Manifest getAppManifest(Class<?> cl) {
		
		Manifest mf = null;
		Enumeration<URL> en = null;
		Attributes attribs = null;
		String mainClass = null;
		
		try {
		    en = cl.getClassLoader().getResources("META-INF/MANIFEST.MF");  		
		    while (en.hasMoreElements()) {
		    	try (InputStream ms = en.nextElement().openStream()) {
		    		mf = new Manifest(ms);
		    	}
		    	if (mf != null) {
		    		attribs = mf.getMainAttributes();
		    		// The classpath can hold many manifests. Only the one whose Main-Class equals
		    		// the class's fully qualified name is kept; any other is dropped, so null
		    		// comes back if none matches.
		    		if (attribs != null && (mainClass = attribs.getValue(Attributes.Name.MAIN_CLASS)) != null && mainClass.equals(cl.getName())) {  // MANIFEST.MF belongs to Main-Class
		    			break;
		    		}
		    		else {
		    			mf = null;
		    		}
		    	}
		    }
		}
		catch (IOException e) {
			mf = null;
		}
		return mf;
	}
	

	/**
	 * Get application manifest file attribute
	 * @param cl Class
	 * @param attribute Attribute
	 * @return Attribute value
	 */
	public static String getAppManifestAttrib(Class<?> cl, String attribute) {
		
		String value = null;
		Manifest mf = null;
		Attributes attribs = null;
		
		if ((mf = MScanSystemTools.getAppManifest(cl)) != null) {
	    	if ((attribs = mf.getMainAttributes()) != null) {
	    		value = attribs.getValue(attribute);
	    	}
		}
		return value;		
	}
	
	
	/**
	 * Get application manifest file version
	 * @param cl Class
	 * @return Application version
	 */
	public static String getAppManifestVersion(Class<?> cl) {
		return MScanSystemTools.getAppManifestAttrib(cl, Attributes.Name.IMPLEMENTATION_VERSION.toString());
	}
	

	/**
	 * Get application manifest file date
	 * Note that the exact date specification is not saved as manifest attribute
	 * @param cl Class
	 * @return Application date (only if version present)
	 */
	public static Date getAppManifestDate(Class<?> cl) {
		
		Date date = null;
		String version = null;
		
		if ((version = MScanSystemTools.getAppManifestAttrib(cl, Attributes.Name.IMPLEMENTATION_VERSION.toString())) != null) {
			date = new Date();  	// No date information
		}
		return date;
	}	
	

	/* properties operations */
	
	/**
	 * Get properties from the specified input stream
	 * @param is Input stream
	 * @return Properties
	 * @throws MScanException Error
	 */
	public static Properties getProperties(InputStream is) throws MScanException {
		
		Properties props = null;
		try {
			// A null stream, such as a missing resource, yields null rather than an empty
			// Properties. The stream is closed after loading, whether or not the load succeeds.
			if (is != null) {
				props = new Properties();
				try {
					props.load(is);
				}
				finally {
					is.close();
				}
			}
		}
		catch (IOException e) {
			throw new MScanException(e.getMessage());
		}
		return props;
	}
	
	
	/**
	 * Get properties from the jar file belonging to the specified class
	 * @param cl Class
	 * @param filename Filename of configuration properties file
	 * @return Properties
	 * @throws MScanException Error			
	 */
	public static Properties getPropertiesFromJar(Class<?> cl, String filename) throws MScanException {
		return getProperties(cl.getClassLoader().getResourceAsStream(filename));
	}
	
	
	/**
	 * Get properties from file
	 * @param filename Filename
	 * @return Properties
	 * @throws MScanException Error			
	 */
	public static Properties getPropertiesFromFile(String filename) throws MScanException {

		Properties props = null;
		try {
			if (filename != null) {
				props = getProperties(new FileInputStream(filename));
			}			
		}
		catch (FileNotFoundException e) {
			throw new MScanException(e.getMessage());
		}
		return props;
	}
	
	
	/**
	 * Get properties from string in UTF-8 format
	 * @param propstr Properties string (each property separated by new line)
	 * @return Properties
	 * @throws MScanException Error
	 */
	public static Properties getPropertiesFromString(String propstr) throws MScanException {

		Properties props = null;
		try {
			if (propstr != null) {
				props = getProperties(new ByteArrayInputStream(propstr.getBytes("UTF-8")));
			}
		}
		catch (UnsupportedEncodingException e) {
			throw new MScanException(e.getMessage());
		}
		return props;
	}

	
	/**
	 * Get environment variables (depending on the OS)
	 * @return Environment variables (key-value pairs)
	 */
	public static Properties getEnvVars() {
		
		Properties vars = null;
		Process process = null;
		BufferedReader reader = null;
		String var = null;
		int idx = -1;
		
		try {
	        // Windows 95 must be tested before Windows, because "windows 9..." also starts with
	        // "windows" and would otherwise pick cmd.exe.
	        if(isWindows95()) {
	            process = Runtime.getRuntime().exec("command.com /c set");	        	
	        }
	        else if (isWindows()) {  // XP etc.
	            process = Runtime.getRuntime().exec("cmd.exe /c set");
	        }
	        else if (isLinux() || isMacOS() || isSunOS() || isUnix()) {
	            process = Runtime.getRuntime().exec("env");	
	        }
	        
	        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        vars = new Properties();	        
	        while ((var = reader.readLine()) != null) {
	        	// Each line is split at its first '=', so values may themselves contain '='. Lines
	        	// with no '=' are skipped.
	        	if ((idx = var.indexOf('=')) < 0) {
	        		continue;
	        	}
	        	vars.setProperty(var.substring(0,idx), var.substring(idx+1));
	        }        
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (process != null) {
				try {
					process.getInputStream().close();
					process.getOutputStream().close();
					process.getErrorStream().close();
				}
				catch (IOException e) {
				}
				process.destroy();
			}
		}
		return vars;
	}
	
	
	/**
	 * Get specific environment variable (depending on the OS)
	 * @param varname Environment variable name
	 * @return Environment variable value
	 */
	public static String getEnvVar(String varname) {
		
		String value = null;
		Properties vars = null;
		
		if ((vars = getEnvVars()) != null) {
			value = vars.getProperty(varname);			
		}
		return value;		
	}
	
	
	/**
	 * Get the system path components
	 * @return Components of system path
	 */
	public static String[] getSystemPath() {
		
		String path = System.getenv("PATH");
		Pattern pattern = Pattern.compile((isWindows()? "%(\\w+)%":"$(\\w+)"));
		Matcher matcher = null;
		StringBuffer sb = null;
		boolean found = true;

		// Expand all path variables
		while (found) {
			// The outer loop repeats until a pass finds no placeholder, so a variable whose value
			// holds another placeholder is expanded too.
			found = false;
			matcher = pattern.matcher(path);
			sb = new StringBuffer();
			while (matcher.find()) {
				found = true;
				matcher.appendReplacement(sb,System.getenv(matcher.group(1)));
			}
			matcher.appendTail(sb);
			path = sb.toString();
		}
		
		// The separator is ';' on Windows and ':' elsewhere, with surrounding whitespace dropped.
		// For example, "a ; b" gives "a" and "b".
		return path.split((isWindows()? "\\s*;\\s*" : "\\s*:\\s*"));
	}
	

	/**
	 * Search specific file in the system path
	 * @param filename Name of the file
	 * @return Filepath of the file (if found), otherwise null
	 */
	public static String searchSystemPath(String filename) {
		
		// Directories are tried in PATH order and the first one containing the name wins. Only
		// existence is checked, not whether the file is executable.
		for (String dir:getSystemPath()) {
			Path filepath = Paths.get(dir, filename);
			if (Files.exists(filepath)) {
				return filepath.toString();
			}
		}
		return null;
	}
	
	
	/**
	 * Decompress specified gzip file
	 * @param address Filepath of the gzip file
	 * @param filename Destination filepath
	 * @param delLast If true delete the gzip file after decompression
	 * @return Destination file
	 * @throws IOException Error
	 */
	public static File unGzip(String address, String filename, boolean delLast) throws IOException {

		File file,dest;
		GZIPInputStream gzis;
		BufferedOutputStream bos;
		dest = file = null;
		gzis = null;
		bos = null;
		int len = 0;
		
		try {
			file = new File(address);		
			gzis = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)));		
		}
		catch (IOException e) {
			throw new IOException("Error while opening file"+file);
		}		
		try {
			dest = new File(filename);
			bos = new BufferedOutputStream(new FileOutputStream(dest));
		}
		catch (IOException e) {
			// The gzip stream opened above is closed here, because the finally block below does
			// not cover this step.
			gzis.close();
			throw new IOException("Error while creating file"+dest);
		}

		try {
			byte buffer[] = new byte[1024];			
			while ((len = gzis.read(buffer,0,buffer.length)) != -1) {
				bos.write(buffer,0,len);
			}
		}
		catch (IOException e) {
			dest = null;
			throw new IOException("Error while decompressing file"+file);
		}
		finally {
			gzis.close();
			bos.close();
			
			// The gzip source is deleted only when the copy finished. A failed copy sets dest to
			// null, so the source is kept.
			if (dest != null && delLast) {
				file.delete();
			}
		}
		return dest;
	}
	
	
	/* print methods */
	
	/**
	 * Print specified object fields (non-static, non-private, non-protected)
	 * @param o Object
	 */
	public static void printFields(Object o) {
		
		Field[] fields = null;
		if (o != null) {
			try {
				fields = o.getClass().getDeclaredFields();
				for (Field f:fields) {
					// Only non-static fields with package or public access are printed, and only
					// those declared in the object's own class.
					if ((f.getModifiers() & Modifier.STATIC) == 0 && (f.getModifiers() & Modifier.PRIVATE) == 0 && (f.getModifiers() & Modifier.PROTECTED) == 0) {
						System.out.println(f.getName()+" ("+f.getType()+"): "+f.get(o));			
					}
				}
				System.out.println();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Get list of specified object fields (including superclass fields)
	 * @param o Object
	 * @return List of fields
	 */
	public static List<Field> getFields(Object o) {
		
		List<Field> fields = new ArrayList<Field>();
		getFields(fields, o.getClass());
		return fields;
	}
	
	public static List<Field> getFields(List<Field> fields, Class<?> cl) {
		
		// Fields are appended subclass first, then each superclass up to Object.
		fields.addAll(Arrays.asList(cl.getDeclaredFields()));		
		if (cl.getSuperclass() != null) {
			getFields(fields,cl.getSuperclass());
		}
		return fields;
	}
	
	
	/**
	 * Get map of specified object fields and their current values (only non-static fields)
	 * @param o Object
	 * @return Map of object fields
	 */
	public static Map<Field,Object> getFieldsMap(Object o) {
		
		Map<Field,Object> map = new HashMap<Field,Object>();
		Field[] fields = null;
		
		if (o != null) {
			try {
				// Only fields declared in the object's own class are read, not inherited ones. An
				// access failure ends the loop, and the map keeps the fields read so far.
				fields = o.getClass().getDeclaredFields();
				for (Field f:fields) {
					if ((f.getModifiers() & Modifier.STATIC) == 0) {
						map.put(f,f.get(o));
					}
				}	
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;		
	}
	
	
	/**
	 * Get map of specified object fields and their current values as strings, sorted by name (only non-static fields)
	 * @param o Object
	 * @return Map of object fields
	 */
	public static Map<String,String> getFieldsMapStr(Object o) {
		
		Map<String,String> map = new TreeMap<String,String>();
		Map<Field,Object> fieldsMap = getFieldsMap(o);
		
		if (fieldsMap != null) {
			for (Map.Entry<Field, Object> entry:fieldsMap.entrySet()) {
				// Keys are Field.toString(), which holds modifiers, type and declaring class. The
				// TreeMap therefore sorts by that text rather than by bare field name. Null values
				// become "".
				map.put(entry.getKey().toString(),(entry.getValue() == null? "" : entry.getValue().toString()));
			}
		}
		return map;
	}
	
	
	/**
	 * Print specified object methods (only public methods)
	 * @param o Object
	 */
	public static void printMethods(Object o) {
		
		Method[] methods = null;
		if (o != null) {
			try {
				methods = o.getClass().getMethods();
				for (Method m:methods) {
					if ((m.getModifiers() & Modifier.STATIC) == 0 && (m.getModifiers() & Modifier.PRIVATE) == 0 && (m.getModifiers() & Modifier.PROTECTED) == 0) {
						System.out.println(m.getName());						
					}
				}
				System.out.println();				
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		
	}
	
	
	/**
	 * Get map of specified object methods and their current values (only public methods)
	 * Exclude static, private and protected methods
	 * Methods with parameters are not invoked (empty value)
	 * @param o Object
	 * @return Map of object methods
	 */
	public static Map<Method,Object> getMethodsMap(Object o) {
		
		Map<Method,Object> map = new HashMap<Method,Object>();
		Method[] methods = null;
		Object result = null;
		
		if (o != null) {
			try {
				methods = o.getClass().getMethods();
				for (Method m:methods) {
					// Each method has its own try, so a method that throws simply gets no entry
					// and the rest still run.
					try {
						if ((m.getModifiers() & Modifier.STATIC) == 0 && (m.getModifiers() & Modifier.PRIVATE) == 0 && (m.getModifiers() & Modifier.PROTECTED) == 0) {
							// Every public no-arg instance method is invoked, whatever it does,
							// including those inherited from Object. Methods with parameters map
							// to "" without being called.
							result = (m.getParameterCount() != 0? "" : m.invoke(o));					
							map.put(m,result);						
						}
					}
					catch (Exception e) {}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return map;
	}	
	
	
	/**
	 * Get map of specified object methods and their current values as strings, sorted by name (only public methods)
	 * @param o Object
	 * @return Map of object methods
	 */
	public static Map<String,String> getMethodsMapStr(Object o) {
		
		Map<String,String> map = new TreeMap<String,String>();
		Map<Method,Object> methodsMap = getMethodsMap(o);
		
		if (methodsMap != null) {
			for (Map.Entry<Method, Object> entry:methodsMap.entrySet()) {
				// Keys are bare method names, so overloads collapse into one entry; which value
				// survives depends on HashMap iteration order. Null values become "".
				map.put(entry.getKey().getName(),(entry.getValue() == null? "" : entry.getValue().toString()));
			}
		}
		return map;
	}
}
