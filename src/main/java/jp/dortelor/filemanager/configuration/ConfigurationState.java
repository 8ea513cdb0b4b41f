/*
 * Process-wide static fields shared with Configuration2: the cached expanded-image-type set, the
 * cache directory, its validity flag and the init-explained flag. reset() clears all of them
 * except the validity flag.
 */
package jp.dortelor.filemanager.configuration;

import java.util.Set;

import jp.dortelor.filemanager.item.FileItem;

public class ConfigurationState {

    public static Set expandedImageTypes = null;

    protected static FileItem cacheDirectory;
    protected static Boolean initExplained;
    protected static boolean cacheDirectoryValid = false;

    public static final void reset() {
        expandedImageTypes = null;
        cacheDirectory = null;
        initExplained = null;
    }

}
