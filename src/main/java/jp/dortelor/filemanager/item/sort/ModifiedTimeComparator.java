/*
 * Sorts files by the last modified time reported by lastModified, in the direction given to the
 * constructor.
 */
package jp.dortelor.filemanager.item.sort;

import jp.dortelor.filemanager.item.FileItem;

/**
 * 修正時刻順にソートするComparatorです。
 */
public class ModifiedTimeComparator extends FileComparator {

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public ModifiedTimeComparator(final boolean isAscend) {
        super(isAscend);
    }

    @Override
    protected int compareFiles(final FileItem o1, final FileItem o2) {
        final long m1 = o1.lastModified();
        final long m2 = o2.lastModified();

        // Explicit branches return -1, 0 or 1, so the long times are never subtracted and narrowed
        // to an int.
        return m1 > m2 ? 1 : m1 == m2 ? 0 : -1;
    }

}
