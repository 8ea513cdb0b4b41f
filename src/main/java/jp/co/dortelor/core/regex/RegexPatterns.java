/*
 * Compiles each regular expression from RegexConstants once, when the class initializes, and
 * exposes only the extension pattern through a getter.
 */
package jp.co.dortelor.core.regex;

import java.util.regex.Pattern;

public final class RegexPatterns {
  /**
   * A missing or malformed bundle value makes Pattern.compile throw inside static initialization,
   * so the class fails to load with ExceptionInInitializerError.
   */
  private static final Pattern blankPattern = Pattern.compile(RegexConstants.blankRegex);
  private static final Pattern mailPattern = Pattern.compile(RegexConstants.mailRegex);
  private static final Pattern mailMobilePattern = Pattern.compile(RegexConstants.mailMobileRegex);
  private static final Pattern urlPattern = Pattern.compile(RegexConstants.urlRegex);
  private static final Pattern telPattern = Pattern.compile(RegexConstants.telRegex);
  private static final Pattern telDigitPattern = Pattern.compile(RegexConstants.telDigitRegex);
  private static final Pattern extensionPattern = Pattern.compile(RegexConstants.extensionRegex);
  public static Pattern getExtensionPattern() {
    // Every call returns the same compiled instance.
    return extensionPattern;
  }
}
