/*
 * Sorts files by case-insensitive name with an exact-name tie break. When it is a link of a chain,
 * the first such link also decides the name order of directories for the whole chain.
 */
package jp.dortelor.filemanager.item.sort;

import jp.dortelor.filemanager.item.FileItem;

/**
 * ファイル名順にソートするComparatorです。
 */
public class FileNameComparator extends FileComparator {

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public FileNameComparator(final boolean isAscend) {
        super(isAscend);
    }

    @Override
    protected int compareFiles(final FileItem o1, final FileItem o2) {
        return compareByPathAndName(o1,o2);
    }

    @Override
    protected int compareWithinGroup(FileItem o1, FileItem o2) {
        // Applies its own order here, so a descending name link also reverses the order of
        // directories.
        return super.compareByPathAndName(o1,o2) * order;
    }

}
