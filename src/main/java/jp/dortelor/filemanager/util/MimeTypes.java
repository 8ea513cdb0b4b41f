/*
 * Resolves file names and extensions to MIME types. It consults a per-extension override from
 * SettingStore first, then Android's MimeTypeMap, then a core library table. Three cached sets of
 * extensions whose resolved type is image, video or audio answer the category tests. They are
 * built at class load and must be rebuilt through reloadMimeSets whenever an override changes,
 * which both addMimeType overloads do. Candidate extensions are the union of the core table's
 * extensions, the built-in list here and every overridden extension.
 */
package jp.dortelor.filemanager.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.dortelor.core.file.FileNames;

public class MimeTypes {
  
  private static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
  /**
   * Candidate extensions to classify. Repeated entries do no harm, because getAllExtensions merges
   * them into a set.
   */
  private static final String[] knownExtensions = 
    { 
      "ez", "tsp", "spl", "hta", "hqx", "cpt", "nb", "mdb", "oda", "ogg", "pdf", "key", "pgp", "prf", "rar", "rdf", "rss", "zip", 
      "cdy", "stl", "odb", "odf", "odg", "odi", "ods", "odt", "odm", "ott", 
      "oth", "doc", "dot", 
      "xls", "xlt", "ppt", "pot", "pps", "cod", 
      "mmf", "sdc", "sda", "sdd", "sdp", "smf", "sgl", "sxc", "stc", "sxd", 
      "std", "sxi", "sti", "sxm", "sxw", "sxg", "stw", 
      "vsd", 
      "abw", 
      "dmg", 
      "bcpio", 
      "torrent", 
      "cdf", "vcd",
      "pgn", "cpio", "deb", "udeb", "dcr", "dir", "dxr", "dms",
      "wad", "dvi", 
      "flac", 
      "pfa", "pfb", 
      "gsf", "pcf", 
      "mm", "spl", "gnumeric","sgf", "gcf",
      "gtar", "tgz", "taz", "hdf", 
      "ica", "ins", "isp", "iii", 
      "iso",
      "jmz",
      "chrt", "kil", 
      "skp", "skd", 
      "skt", "skm", 
      "kpr", "kpt", "ksp", "kwd", "kwt", "latex", "lha", "lzh", "lzx", 
      "frm", "maker", "frame", "fb", "book", "fbdoc", 
      "mif", 
      "wmd", "wmz", 
      "msi", 
      "pac", 
      "nwc", "o", "oza", "p12", "p7r", "crl",
      "qtl", 
      "shar", 
      "swf", 
      "sit", 
      "sv4cpio", "sv4crc", "tar", "texinfo", "texi", "t", "roff", "man", "ustar", 
      "src", "wz", 
      "webarchive", 
      "crt", "crt", 
      "xcf", 
      "fig", 
      "xhtml", 
      "3gpp", "amr", "snd", 
      "mid", "midi", "kar", "xmf", "mxmf", "mpga", "mpega", "mp2", "mp3", "m4a", 
      "m3u", 
      "sid", 
      "aif", "aiff", "aifc", 
      "gsm", 
      "m3u", 
      "wma", 
      "wax", 
      "ra", "rm", "ram", "ra", 
      "pls", 
      "sd2", 
      "wav", 
      "bmp", "gif", "cur", "ico", "ief", "jpeg", "jpg", "jpe", "pcx", 
      "png", "svg", "svgz", "tiff", "tif", 
      "djvu", "djv", 
      "wbmp", 
      "ras", 
      "cdr", 
      "pat", 
      "cdt", 
      "cpt", 
      "ico", 
      "art", 
      "jng", 
      "bmp", 
      "psd", 
      "pnm", "pbm", "pgm", "ppm", "rgb", "xbm", "xpm", "xwd", 
      "igs", "iges", "msh", "mesh", "silo", 
      "ics", "icz", 
      "csv", 
      "css", 
      "htm", "html", 
      "323", 
      "uls", 
      "mml", 
      "txt", "asc", "text", "diff", "po", 
      "rtx", 
      "rtf", 
      "ts", 
      "phps", 
      "tsv", 
      "xml", 
      "bib", 
      "boo", 
      "h++", "hpp", "hxx", "hh", 
      "c++", "cpp", "cxx", "h", "htc", "csh", "c", "d", 
      "hs", 
      "java", 
      "lhs", 
      "moc", 
      "p", "pas", 
      "gcd", 
      "etx", 
      "tcl", 
      "tex", "ltx", "sty", "cls", 
      "vcs", "vcf", 
      "3gpp", "3gp", "3g2", 
      "dl", 
      "dif", "dv", 
      "fli", 
      "m4v", 
      "mpeg", "mpg", "mpe", "mp4", 
      "vob", 
      "qt", "mov", 
      "mxu", 
      "lsf", "lsx", 
      "mng", 
      "asf", "asx", 
      "wm", "wmv", "wmx", "wvx", "avi", "movie", 
      "ice", 
      "sisx" 
  };
  // Sets of extensions whose MIME type starts with the given prefix.
  private static Set imageMimeTypes = buildMimeSet("image/");
  /**
   * These fields must stay declared after mimeTypeMap and knownExtensions. Static initializers run
   * in source order, and buildMimeSet reads both through getAllExtensions and guessMimeType.
   */
  private static Set videoMimeTypes = buildMimeSet("video/");
  private static Set audioMimeTypes = buildMimeSet("audio/");
  
  public static final String getMimeType(File file) 
  {
    return getMimeTypeForName(file.getName());
  }
  
  public static void reloadMimeSets() {
    imageMimeTypes = buildMimeSet("image/");
    videoMimeTypes = buildMimeSet("video/");
    audioMimeTypes = buildMimeSet("audio/");
  }
  
  /**
   * This overload deletes the stored override for the extension, so lookups fall back to
   * guessMimeType. It then rebuilds the cached sets.
   */
  public static final void addMimeType(String extension) 
  {
    SettingStore.removeMimeType(extension);
    reloadMimeSets();
  }
  
  public static final void addMimeType(String extension, String mimeType) 
  {
    SettingStore.putMimeType(extension, mimeType);
    reloadMimeSets();
  }
  
  /**
   * Extensions are matched as given, so callers lower-case them first. The result is null when no
   * source knows the extension.
   */
  public static final String lookupMimeType(String extension) 
  {
    String type = SettingStore.getMimeType(extension);
    return type == null ? guessMimeType(extension) : type;
  }
  
  public static final boolean isJpeg(File file) 
  {
    String ext = FileNames.getExtension(file.getName());
    return ext == null ? false : "image/jpeg".equals(lookupMimeType(ext.toLowerCase()));
  }
  
  /**
   * The order of the returned array is unspecified, since it comes from a HashSet.
   */
  public static final String[] getAllExtensions() 
  {
    Set exts = new HashSet();
    exts.addAll(Arrays.asList(jp.co.dortelor.core.file.MimeTypes.getExtensions()));
    exts.addAll(Arrays.asList(knownExtensions));
    exts.addAll(SettingStore.getMimeTypeMap().keySet());
    return (String[]) exts.toArray(new String[exts.size()]);
  }
  
  public static final String guessMimeType(String extension) 
  {
    String mime = mimeTypeMap.getMimeTypeFromExtension(extension);
    return mime == null ? jp.co.dortelor.core.file.MimeTypes.getMimeType(extension) : mime;
  }
  
  public static final boolean isPng(File file) 
  {
    String ext = FileNames.getExtension(file.getName());
    return ext == null ? false : "image/png".equals(lookupMimeType(ext.toLowerCase()));
  }
  
  public static final Set extensionsForMimeType(String mimeType) 
  {
    int i, len;
    String ext;
    Set exts = new HashSet();
    String[] allExtensions = getAllExtensions();
    
    if (mimeType == null) return null;
    mimeType = mimeType.trim(); 
    if ("*/*".equals(mimeType.trim())) return null;
    
    if (mimeType.endsWith("/*")) 
    {
      String prefix = mimeType.substring(0, mimeType.length() - 1);
      for (i = 0, len = allExtensions.length; i < len; i++) 
      {
        ext = allExtensions[i];
        String ms = lookupMimeType(ext);
        if (ms != null && ms.startsWith(prefix)) 
          exts.add(ext);
      }
    } 
    else if (mimeType.startsWith("*/")) 
    {
      String suffix = mimeType.substring(1);
      for (i = 0, len = allExtensions.length; i < len; i++) 
      {
        ext = allExtensions[i];
        String ms = lookupMimeType(ext);
        if (ms != null && ms.endsWith(suffix)) 
          exts.add(ext);
      }
    } 
    else 
    {
      for (i = 0, len = allExtensions.length; i < len; i++) 
      {
        ext = allExtensions[i];
        String mt = lookupMimeType(ext);
        if (mt != null && mt.equals(mimeType))
          exts.add(ext);
      }
    }
    return exts.size() > 0 ? exts : null;
  }
  
  public static final boolean isImageFile(File file) 
  {
    String ext = FileNames.getExtension(file.getName());
    return ext == null ? false : isImageMimeType(ext.toLowerCase());
  }
  
  public static final String getMimeTypeForName(String name) 
  {
    String ext = FileNames.getExtension(name);
    // Lower-cases with Locale.ROOT so locale-specific case rules cannot alter the extension. A
    // name without an extension yields null.
    return ext != null && ! "".equals(ext) ? lookupMimeType(ext.toLowerCase(Locale.ROOT)) : null;
  }
  
  public static final boolean isZip(File file) 
  {
    // Decided by the name alone; the file's contents are not examined.
    return file.getName().toLowerCase(Locale.ROOT).endsWith(".zip");
  }
  
  /**
   * The set holds extensions, not MIME strings, so the argument is matched as an extension such as
   * "png". A full string like "image/png" is not found.
   */
  public static final boolean isImageMimeType(String mimeType) 
  {
    return imageMimeTypes.contains(mimeType);
  }
  
  public static final boolean isImagePath(String lcPath) 
  {
    // Expects an already lower-cased path. The cut keeps the leading "/", so only the last
    // segment's name reaches isImageName; for example, "/sd/a.png" gives "/a.png".
    int fnp = lcPath.lastIndexOf("/");
    return fnp < 0 ? isImageName(lcPath) : isImageName(lcPath.substring(fnp));
  }
  
  public static final boolean isImageName(String lcFileName) 
  {
    String ext = FileNames.getExtension(lcFileName);
    return ext == null ? false : imageMimeTypes.contains(ext.toLowerCase());
  }
  
  public static final boolean isVideoMimeType(String mimeType) 
  {
    return videoMimeTypes.contains(mimeType);
  }
  
  public static final boolean isAudioMimeType(String mimeType) 
  {
    return audioMimeTypes.contains(mimeType);
  }
  
  /**
   * An exact, case-sensitive comparison with "zip".
   */
  public static final boolean isZipExtension(String exts) 
  {
    return "zip".equals(exts);
  }
  
  /**
   * Collects every candidate extension whose resolved type, override included, starts with the
   * given prefix. An extension resolving to "image/png" lands in the image set.
   */
  private static Set buildMimeSet(String type) 
  {
    int i, len;
    String exts, mimeType;
    Set set = new HashSet();
    String[] allExtensions = getAllExtensions();
    for (i = 0, len = allExtensions.length; i < len; i++) 
    {
      exts = allExtensions[i];
      mimeType = lookupMimeType(exts);
      if (mimeType != null && mimeType.startsWith(type)) 
        set.add(exts);
    }
    return set;
  }
  
}
