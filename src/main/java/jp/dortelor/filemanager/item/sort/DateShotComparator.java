/*
 * Orders file items by the date each reports through getDate, ascending or descending. It is one
 * link of the FileComparator chain, and FileComparator.parse keeps it only when it heads the
 * stored chain.
 */
package jp.dortelor.filemanager.item.sort;

import java.util.Date;

import jp.dortelor.filemanager.item.FileItem;

/**
 * Date Shot順にソートするComparatorです。
 */
public class DateShotComparator extends FileComparator {

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public DateShotComparator(final boolean isAscend) {
        super(isAscend);
    }

    @Override
    protected int compareFiles(final FileItem o1, final FileItem o2) {
        final Date d1 = o1.getDate();
        final Date d2 = o2.getDate();

        // When both dates are missing they count as equal, so the next link of the chain can
        // decide.
        if (d1 == null) {
            return (d2 == null) ? 0 : 1 * order;
        } else if (d2 == null) {
            return -1 * order;
        }

        return d1.compareTo(d2);
    }

}
