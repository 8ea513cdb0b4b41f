/*
 * Reads and stores sort chains as the strings produced by FileComparator.serialize. The default
 * setting is kept in Configuration2, and per-folder settings go through SettingStore. Reading
 * always goes through FileComparator.parse, so a read never yields a null comparator.
 */
package jp.dortelor.filemanager.item.sort;

import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * ソートの設定を永続化で取り扱うクラスです。
 */
public class SortSettings {

    /**
     * 設定のデフォルトコンパレータを取得します。
     * そのようなコンパレータの指定が永続化された状況にない場合は、
     * FileNameComparatorが返ります。
     * @return コンパレータ
     */
    public static final FileComparator getDefaultComparator() {
        return FileComparator.parse(Configuration2.getSortTree());
    }
    /**
     * ファイルコンパレータを取得します。
     * フォルダに対するコンパレータの指定が永続化された状況にない場合は、
     * デフォルトのコンパレータが返ります。
     * @param file フォルダ
     * @return コンパレータ
     */
    public static final FileComparator getComparatorFor(final FileItem file) {
        final String serialized = SettingStore.getSortOrder(file);

        // Only a missing folder value falls back to the default. A stored value whose entries are
        // all invalid parses to ascending file name order instead.
        return serialized != null
                ? FileComparator.parse(serialized)
                : getDefaultComparator();
    }

    /**
     * 指定したフォルダに対する指定のFileComparatorを永続化します。
     * nullが指定された場合は永続化された設定のうち、指定されたフォルダに対する値が除去されます。
     * @param file フォルダ
     * @param fc FileComparator
     */
    public static final void saveComparatorFor(final FileItem file, final FileComparator fc) {
        // A null comparator clears the folder's stored value by passing null to SettingStore.
        if (fc == null) {
            SettingStore.setSortOrder(file, null);
            return;
        }

        SettingStore.setSortOrder(file,fc.serialize());
    }

    /**
     * 設定にデフォルトのFileComparatorを永続化します。
     * @param fc FileComparator
     */
    public static final void saveDefaultComparator(final FileComparator fc) {
        // A null comparator passes null on to Configuration2 instead of serializing a chain.
        if (fc == null) {
            Configuration2.setSortTree(null);
            return;
        }

        Configuration2.setSortTree(fc.serialize());
    }
}
