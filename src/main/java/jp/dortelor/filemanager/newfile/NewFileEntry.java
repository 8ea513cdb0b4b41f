/*
 * One row of the template list, holding a key, an extension, a display name and an icon, with a
 * FileHolder base built from the key as a path. The key decides whether the entry is built-in. The
 * base file is looked up in SettingStore by extension on every call and is not cached.
 */
package jp.dortelor.filemanager.newfile;

import android.graphics.drawable.Drawable;

import jp.dortelor.filemanager.item.FileHolder;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.SettingStore;

public class NewFileEntry extends FileHolder {
    private boolean defaultEntry;
    private String extension;
    private String displayName;
    private Drawable icon;
    private String key;

    public NewFileEntry(String key, String extension, String displayName, Drawable icon) {
        super(FileItem.fromPath(key));
        this.key = key;
        this.extension = extension;
        this.displayName = displayName;
        this.icon = icon;
        // Built-in entries have keys starting with ":"
        this.defaultEntry = key.startsWith(":");
    }

    public boolean isDefault() {
        return this.defaultEntry;
    }

    /**
     * NewFileAdapter uses this result, together with isDefault, to choose the row's text color.
     */
    public boolean exists2() {
        return SettingStore.getNewFile(this.extension).exists();
    }

    public FileItem getFile2() {
        return SettingStore.getNewFile(this.extension);
    }

    public String getKey() {
        return this.key;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Drawable getIcon() {
        return this.icon;
    }
}
