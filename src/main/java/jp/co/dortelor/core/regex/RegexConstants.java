/*
 * Holds regular expression strings read from a property bundle when the interface is first
 * initialized. Each constant is the bundle value for its key, or null if the key is absent.
 */
package jp.co.dortelor.core.regex;

import jp.co.dortelor.core.resource.PropertyBundle;

public interface RegexConstants {
  public static final PropertyBundle regexBundle =
    new PropertyBundle("jp.co.dortelor.commons.core.regex.regex");
  public static final String blankRegex = regexBundle.getString("blank");
  public static final String mailRegex = regexBundle.getString("mail");
  public static final String mailMobileRegex = regexBundle.getString("mail.mobile");
  public static final String urlRegex = regexBundle.getString("url");
  public static final String telRegex = regexBundle.getString("tel");
  public static final String telDigitRegex = regexBundle.getString("tel.digit");
  /**
   * The key read here is "extention", so the bundle entry must use exactly that spelling.
   */
  public static final String extensionRegex = regexBundle.getString("extention");
}
