/*
 * Sorts files by extension as returned by FileNames.getExtension, compared case-insensitively.
 * Names with no extension come first and fall back to name order among themselves.
 */
package jp.dortelor.filemanager.item.sort;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;

/**
 * ファイルの種類順にソートするComparatorです。
 */
public class FileTypeComparator extends FileComparator {

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public FileTypeComparator(final boolean isAscend) {
        super(isAscend);
    }

    @Override
    protected int compareFiles(final FileItem o1, final FileItem o2) {
        final String ext1 = FileNames.getExtension(o1.getName());
        final String ext2 = FileNames.getExtension(o2.getName());

        if (ext1 == null) {
            // When both extensions are null the name decides, so files without an extension still
            // get a stable order; when only one is null, that file sorts first.
            return ext2 == null ? compareByPathAndName(o1,o2) : -1;
        } else if (ext2 == null) {
            return 1;
        }

        return ext1.toLowerCase().compareTo(ext2.toLowerCase());
    }

}
