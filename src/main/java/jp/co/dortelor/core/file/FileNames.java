/*
 * Splits file names at their last dot.
 */
package jp.co.dortelor.core.file;

import java.util.regex.Pattern;

import jp.co.dortelor.core.regex.RegexPatterns;

public class FileNames {
  private static final Pattern extensionPattern = RegexPatterns.getExtensionPattern();
  public static final String getExtension(String pName) {
    String extension = null;
    // A trailing dot gives null, and so does a dot at index 0: ".profile" has no extension, while
    // "a.tar.gz" gives "gz".
    if (!pName.endsWith(".")) {
      final int index = pName.lastIndexOf(".");
      extension = 0 < index ? pName.substring(index + 1) : null;
    }
    return extension;
  }
  public static final String stripExtension(String pName) {
    final int index = pName.lastIndexOf(".");
    // Example: "a.tar.gz" gives "a.tar"; ".rc" and names with no dot come back unchanged.
    return 0 < index ? pName.substring(0, index) : pName;
  }
}
