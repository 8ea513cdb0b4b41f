package jp.dortelor.filemanager.icon;

import jp.dortelor.filemanager.util.FileIconManager;

/**
 * The special rows of the icon editor. Each one stores its icon under the key FileIconManager
 * reads the override from.
 */
public enum ExtensionType {
    FOLDER(FileIconManager.FOLDER_KEY),
    FOLDER_SP(FileIconManager.FOLDER_SP_KEY),
    FOLDER_SDCARD(FileIconManager.FOLDER_SDCARD_KEY),
    DEFAULT_FILE(FileIconManager.DEFAULT_FILE_KEY);

    private final String key;

    ExtensionType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
