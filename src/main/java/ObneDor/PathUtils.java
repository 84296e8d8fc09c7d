package ObneDor;

import java.io.File;

/**
 * 
 * This is a utility class that contains common utility methods for paths.
 */
class PathUtils
{

   /**
    * Returns the system temporary directory.
    */
  public static String getTempDir()
  {
    return System.getProperty("java.io.tmpdir");
  }

  /**
   * Joins two paths, tolerating any slashes that are slightly off.
   */
  public static String joinPaths(String path1, String path2)
  {
    if ((path1 == null) || (path1.length() == 0))
    {
      return path2;
    }
    if ((path2 == null) || (path2.length() == 0))
    {
      return path1;
    }
    // An absolute second path is returned as is, and its separators are not converted.
    if ((path2.startsWith("\\")) || (path2.startsWith("/")))
    {
      return path2;
    }
    path1 = path1.replaceAll("\\\\", "/");
    path2 = path2.replaceAll("\\\\", "/");
    if (!path1.endsWith("/"))
    {
      path1 += "/";
    }
    // Every "/" becomes the platform separator. The backslash is escaped for the replacement
    // string, so on Windows "a\b" joined with "c" gives "a\b\c".
    return (path1 + path2).replaceAll("/", File.separator.replaceAll("\\\\", "\\\\\\\\"));
  }
}
