/*
 * Connects sort comparators with the labels shown in the sort dialog. The label list comes from
 * one of two string arrays chosen by getSortTypes. Comparator types are matched against that list
 * by comparing label text with the single label resource of each type, so positions are found by
 * text rather than being fixed. getSortTypeIndex maps a comparator to a spinner position,
 * createComparator maps a position back to a new comparator, and getLabel builds a label with an
 * ascending or descending suffix.
 */
package jp.dortelor.filemanager.item.sort;

import android.content.res.Resources;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.ArrayResources;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.FileUtils2;

/**
 * ファイルリストのソート処理のUIに対する支援機能です。
 */
public class SortLabels {

    /**
     * 指定されたコンパレータの種類に応じて、ソート種類のインデックスを返します。
     * @param fc コンパレータ
     * @param isReadable 読み取り可能な場合はtrue
     * @return コンパレータの種類に応じたインデックス値
     */
    public static int getSortTypeIndex(final FileComparator fc, final boolean isReadable) {

        final String[] sortTypes = getSortTypes(isReadable);

        // Only the class of the given link is checked, not its chain or order; a null or unknown
        // comparator, or a type whose label is absent, gives 0.
        return fc instanceof FileNameComparator
              ? indexOfLabel(sortTypes, ResourceIds.operation_sort_type_file_name)
              : fc instanceof FileTypeComparator
                ? indexOfLabel(sortTypes, ResourceIds.operation_sort_type_file_type)
                : fc instanceof DateShotComparator
                 ? indexOfLabel(sortTypes, ResourceIds.operation_sort_type_shooting_time)
                 : fc instanceof ModifiedTimeComparator
                   ? indexOfLabel(sortTypes, ResourceIds.operation_sort_type_modified_time)
                   : fc instanceof SizeComparator
                     ? indexOfLabel(sortTypes, ResourceIds.operation_sort_type_size)
                     : 0;
    }

    /**
     * 指定されたラベルのリソースIDに応じたラベルインデックスを返します。
     * 一致するラベルがない場合は0を返します。
     * @param sortTypes ラベル
     * @param type リソースID
     * @return ラベルインデックス
     */
    private static int indexOfLabel(final String[] sortTypes, final int type) {
        // The label text is compared with equals, so it must be identical to the array entry; when
        // it is absent, 0 is returned, the same value as a real match at the first position.
        final String name = AppContext.getResources().getString(type);

        int idx = 0;
        for (final String st : sortTypes) {
            if (st.equals(name)) {
                return idx;
            }
            idx++;
        }
        return 0;
    }

    /**
     * ソート種類のラベルに昇順・降順の表記を付けて返します。
     * @param lId ラベルリソースID
     * @param w 順ソートの場合はtrue
     * @return 該当するラベル
     */
    private static String buildLabel(final int lId, final boolean w) {
        final Resources r = AppContext.getResources();
        // The result is the type label, a space, and the ascending or descending resource text in
        // parentheses.
        return w
                ? new StringBuilder().append(r.getString(lId))
                                     .append(" (")
                                     .append(r.getString(ResourceIds.operation_sort_asc))
                                     .append(")")
                                     .toString()
                : new StringBuilder().append(r.getString(lId))
                                     .append(" (")
                                     .append(r.getString(ResourceIds.operation_sort_desc))
                                     .append(")")
                                     .toString();
    }

    /**
     * 指定されたコンパレータの種類に応じて、ソート種類のラベルを返します。
     * 該当する種類がない場合は例外を送出します。
     * @param fc コンパレータ
     * @return コンパレータの種類に応じたラベル
     */
    public static String getLabel(final FileComparator fc) {
        // Unlike getSortTypeIndex, this does not map a null or unknown comparator to a default; it
        // raises a CoreException.
        if (fc instanceof FileNameComparator) {
            return buildLabel(ResourceIds.operation_sort_type_file_name, fc.isAscending());
        } else if (fc instanceof FileTypeComparator) {
            return buildLabel(ResourceIds.operation_sort_type_file_type, fc.isAscending());
        } else if (fc instanceof DateShotComparator) {
            return buildLabel(ResourceIds.operation_sort_type_shooting_time, fc.isAscending());
        } else if (fc instanceof ModifiedTimeComparator) {
            return buildLabel(ResourceIds.operation_sort_type_modified_time, fc.isAscending());
        } else if (fc instanceof SizeComparator) {
            return buildLabel(ResourceIds.operation_sort_type_size, fc.isAscending());
        }
        throw new CoreException("NO COMPARATOR MATCHING!");
    }

    /**
     * ソートインデックスに対応したコンパレータをファイルアイテムに応じて生成します。
     * @param sortTypeIdx ソートインデックス
     * @param isAscend 順ソートの場合はtrue
     * @param isReadable 読み取り可能な場合はtrue
     * @return コンパレータ
     */
    public static FileComparator createComparator(final int sortTypeIdx,
                                                  final boolean isAscend,
                                                  final boolean isReadable) {
        final Resources r = AppContext.getResources();
        // The index must lie inside the array for the given readability, or the array access
        // throws; applySelection clamps only negative values.
        final String label = getSortTypes(isReadable)[sortTypeIdx];

        // A label that matches no type text falls back to file name order in the requested
        // direction.
        return label.equals(r.getString(ResourceIds.operation_sort_type_file_name))
             ? new FileNameComparator(isAscend)
             : label.equals(r.getString(ResourceIds.operation_sort_type_file_type))
               ? new FileTypeComparator(isAscend)
               : label.equals(r.getString(ResourceIds.operation_sort_type_shooting_time))
                 ? new DateShotComparator(isAscend)
                 : label.equals(r.getString(ResourceIds.operation_sort_type_modified_time))
                   ? new ModifiedTimeComparator(isAscend)
                   : label.equals(r.getString(ResourceIds.operation_sort_type_size))
                     ? new SizeComparator(isAscend)
                     : new FileNameComparator(isAscend);
    }

    /**
     * ファイルアイテムに応じたソート種別文字列を取得します。
     * @param isReadable 読み取り可能な場合はtrue
     * @return ソート種別文字列
     */
    public static String[] getSortTypes(final boolean isReadable) {
        // The full list is used only for readable items when FileUtils2.isSdkBelow7 is false;
        // otherwise the operation_sort_types_for_1_x list is used.
        return isReadable && !FileUtils2.isSdkBelow7
                ? AppContext.getResources().getStringArray(ArrayResources.operation_sort_types)
                : AppContext.getResources().getStringArray(ArrayResources.operation_sort_types_for_1_x);
    }
}
