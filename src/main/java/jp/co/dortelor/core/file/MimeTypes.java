/*
 * Maps file extensions to content types loaded from a property bundle. At class load the bundle's
 * keys are copied into an array, and extensions are sorted into image, video and audio sets by the
 * prefix of their content type. Later lookups only read these structures.
 */
package jp.co.dortelor.core.file;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.core.resource.PropertyBundle;

public class MimeTypes {
  private static final PropertyBundle PROPERTIES_PLACEHOLDER =
    new PropertyBundle("jp.co.dortelor.commons.core.file.content-type");
  /**
   * Bundle keys in the key set's iteration order, which a HashMap does not fix.
   */
  private static final String[] extensions;
  private static final Set imageMimeTypes;
  private static final Set videoMimeTypes;
  private static final Set audioMimeTypes;
  static {
    final Set keys = PROPERTIES_PLACEHOLDER.getValues().keySet();
    extensions = new String[keys.size()];
    int i = 0;
    final Iterator keyIterator = keys.iterator();
    while (keyIterator.hasNext()) {
      extensions[i++] = (String) keyIterator.next();
    }
    imageMimeTypes = collectMimeTypes("image/");
    videoMimeTypes = collectMimeTypes("video/");
    audioMimeTypes = collectMimeTypes("audio/");
  }
  public static final String getMimeType(String pExtension) {
    // Keys are matched exactly, so case must agree; an extension absent from the bundle gives
    // null.
    return PROPERTIES_PLACEHOLDER.getString(pExtension);
  }
  public static final String[] getExtensions() {
    // A fresh copy is returned, so a caller that changes it leaves the cached array untouched.
    String[] values = new String[extensions.length];
    for(int i = 0, n = extensions.length; i < n; i++){
      values[i] = extensions[i];
    }
    return values;
  }
  public static final boolean isVideo(String pExtension) {
    // The argument is an extension, not a content type: if the bundle mapped "mp4" to "video/mp4",
    // isVideo("mp4") would be true and isVideo("video/mp4") false.
    return videoMimeTypes.contains(pExtension);
  }
  public static final boolean isAudio(String pExtension) {
    return audioMimeTypes.contains(pExtension);
  }
  // Collects the extensions whose content type starts with the given prefix.
  private static Set collectMimeTypes(String pPrefix) {
    final Set collectedExtensions = new HashSet();
    final Map values = PROPERTIES_PLACEHOLDER.getValues();
    final Iterator extensions = values.keySet().iterator();
    while(extensions.hasNext()) {
      String extension = (String) extensions.next();
      String mimeType = (String) values.get(extension);
      // Null values are skipped, and because each prefix ends with a slash, "image/" cannot match
      // a type such as "imagex".
      if(mimeType != null && mimeType.startsWith(pPrefix)) {
        collectedExtensions.add(extension);
      }
    }
    return collectedExtensions;
  }
}
