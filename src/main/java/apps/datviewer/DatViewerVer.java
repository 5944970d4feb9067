package apps.datviewer;

/**
 * MS tools - DatViewer ver.
 * 
 */
public final class DatViewerVer
{
	/** Application name. */
	static String APP_NAME = "DatViewer";
	/** Application version. */
	static String APP_VERSION = "3.0.0";
	/** Application date. */
	static String APP_DATE = "20.01.2023";
	/** Application build. */
	static String APP_BUILD = "417";
	/** Application branch. */
	static String APP_BRANCH = "test";
}
