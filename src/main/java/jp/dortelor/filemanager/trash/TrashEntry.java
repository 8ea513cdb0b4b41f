package jp.dortelor.filemanager.trash;

import java.util.Date;

import jp.co.dortelor.core.common.util.DateParser;
import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.item.FileHolder;
import jp.dortelor.filemanager.item.FileItem;

/**
 * One record of the trash: the per-entry trash directory (the key stored by
 * SettingStore.moveToTrash), which holds the trashed file under its original name, and the path
 * the file came from. The held file is the trashed file.
 */
public class TrashEntry extends FileHolder {
    private final String key;
    private final FileItem original;

    public TrashEntry(String key, FileItem original) {
        super(FileItem.fromPath(key).itemFor(original.getName()));
        this.key = key;
        this.original = original;
    }

    /** The per-entry trash directory. */
    public FileItem getBackupFile() {
        return FileItem.fromPath(this.key);
    }

    /** The trashed file, inside the trash directory. */
    public FileItem getTrashFile() {
        return getFile();
    }

    public FileItem getFileItem() {
        return getFile();
    }

    /** Where the file was before it was moved to the trash. */
    public FileItem getOriginalFile() {
        return this.original;
    }

    public FileItem getItem() {
        return this.original;
    }

    public boolean exists() {
        return getTrashFile().exists();
    }

    public boolean backupExists() {
        return getTrashFile().exists();
    }

    /**
     * Read from the trash directory's name, yyyyMMdd_HHmmssSSS with "_1", "_2"... after it on a
     * clash. Null when the name is not such a date.
     */
    public Date getDeletedDate() {
        String name = getBackupFile().getName();
        try {
            return DateParser.parse(name.length() > 18 ? name.substring(0, 18) : name, "yyyyMMdd_HHmmssSSS");
        } catch (CoreException e) {
            return null;
        }
    }
}
