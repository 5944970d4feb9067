/*
 * Holds the program's name and build identifiers as package-private static strings.
 */
package apps.mergelists;

public final class MergelistsVer
{
   static String APP_NAME      = "Mergelists";
   static String APP_VERSION   = "3.0.0";
   static String APP_DATE      = "20.01.2023";
   static String APP_BUILD     = "417";
   static String APP_BRANCH    = "test";
}
