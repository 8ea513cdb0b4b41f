/*
 * Favorite record pairing a FileItem with a path string and a flag. parse reads a tab-separated
 * spec whose first field is the file path, second the stored path and optional third the flag.
 * toString writes only the path and the flag, joined by a tab.
 */
package jp.dortelor.filemanager.favor;

import jp.dortelor.filemanager.item.FileHolder;
import jp.dortelor.filemanager.item.FileItem;

public class FavoriteEntry extends FileHolder
{
    private String path;
    private boolean defaultFlag;

    public FavoriteEntry (FileItem file, String path, boolean defaultFlag) {
        super (file);
        this.path = path;
        this.defaultFlag = defaultFlag;
    }

    public static FavoriteEntry parse (String spec) {
        // split drops trailing empty fields, so "a\tb\t" yields two fields. A spec with no tab
        // yields one field, matches neither branch and returns null.
        String[] parsed = spec.split ("\t");
        FavoriteEntry entry = null;

        // Two fields: the flag is taken from whether the entry is a directory
        if (parsed.length == 2) {
            FileItem file = FileItem.fromPath (parsed[0]);

            // The readable checks lead to the same constructor call in each branch, so isDirectory
            // alone sets the flag.
            if (file.isDirectory()) {
                if (file.isReadable()) {
                    entry = new FavoriteEntry (file, parsed[1], true);
                } else {
                    entry = new FavoriteEntry (file, parsed[1], true);
                }
            } else {
                if (file.isReadable()) {
                    entry = new FavoriteEntry (file, parsed[1], false);
                } else {
                    entry = new FavoriteEntry (file, parsed[1], false);

                }
            }
        } else if (parsed.length >= 3) {
            // With three or more fields, fields past the third are ignored. The flag comes from
            // Boolean.parseBoolean, so "x\ty\tyes" gives false.
            FileItem file = FileItem.fromPath (parsed[0]);
            entry = new FavoriteEntry (file, parsed[1], Boolean.parseBoolean(parsed[2]));
        }

        return entry;
    }

    public String getPath () {
        return path;
    }

    public void setPath (String path) {
        this.path = path;
    }

    @Override
    public String toString() {
		// For example, path "Docs" with the flag set gives "Docs\ttrue".
		return path + "\t" + defaultFlag;
    }

}
