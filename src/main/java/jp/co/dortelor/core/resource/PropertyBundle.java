/*
 * Loads every key of a named ResourceBundle into a map once, in the constructor, then answers
 * lookups from that map.
 */
package jp.co.dortelor.core.resource;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public final class PropertyBundle {
  private String bundleName;

  private Map values;

  public PropertyBundle(final String pBundleName) {
    bundleName = pBundleName;
    loadBundle();
  }

  @SuppressWarnings("unchecked")
  private void loadBundle() {
    // getBundle throws MissingResourceException when no bundle has this name, so construction
    // fails.
    final ResourceBundle mime = ResourceBundle.getBundle(bundleName);
    final Map tmpValue = new HashMap();
    for (Enumeration enu = mime.getKeys();
      enu.hasMoreElements(); ) {
      final String key = (String) enu.nextElement();
      tmpValue.put(key, mime.getString(key));
    }
    values = tmpValue;
  }

  public String getString(final String pKey) {
    return (String) getValues().get(pKey);
  }

  public Map getValues() {
    // The map itself is returned, not a copy, so a caller's changes show in later getString calls.
    return values;
  }
}
