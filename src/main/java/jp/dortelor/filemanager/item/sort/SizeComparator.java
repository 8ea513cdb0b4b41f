/*
 * Sorts files by their length, with the smallest first when ascending.
 */
package jp.dortelor.filemanager.item.sort;

import jp.dortelor.filemanager.item.FileItem;

/**
 * ファイルサイズ順にソートするComparatorです。
 */
public class SizeComparator extends FileComparator {

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public SizeComparator(final boolean isAscend) {
        super(isAscend);
    }

    @Override
    protected int compareFiles(final FileItem o1, final FileItem o2) {
        final long s1 = o1.length();
        final long s2 = o2.length();

        // Branches are used instead of subtraction, so the long sizes are never narrowed to an int
        // result.
        return s1 > s2 ? 1 : s1 == s2 ? 0 : -1;
    }

}
