/*
 * Shows the sort settings dialog for a folder, or for the default setting when the item is null,
 * and stores the chosen sort. showDialog fills a spinner with the sort labels allowed for the
 * item. It preselects the type and direction of the stored chain's first link and wires the radio
 * group and OK button to the listeners in this package. On OK, applySelection builds a comparator
 * from the chosen label, puts it in front of the stored chain and saves the result, reloading the
 * activity only for a folder.
 */
package jp.dortelor.filemanager.item.sort;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

/**
 * ソート設定用のダイアログを提供します。
 */
public class SortDialog {
    private static final String TAG = SortDialog.class.getSimpleName();

    /**
     * Used to inflate the view, read resources, show the dialog and reload the listing after a
     * folder setting changes.
     */
    private CommonActivity activity;

    /**
     * コンストラクタです。
     * @param activity ダイアログを表示するActivity
     */
    public SortDialog(final CommonActivity activity) {
        this.activity = activity;
    }


    /**
     * ソート順用ボタンの表示を切り替えます。
     * @param view 対象のView
     * @param checked チェック状態のボタン
     */
    final void updateRadioButtons(final View view, final int checked) {

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG,"ascend=" + ViewIds.operation_sort_radiobutton_ascend
                    + ",desc=" + ViewIds.operation_sort_radiobutton_desc
                    + ",checked=" + checked);
        }

        // Both buttons are set explicitly, and each is checked only when its id equals the checked
        // id.
        setRadioChecked(view, checked, ViewIds.operation_sort_radiobutton_ascend);
        setRadioChecked(view, checked, ViewIds.operation_sort_radiobutton_desc);
    }

    /**
     * ラジオボタン内の対象の選択状態を制御します。
     * @param view 対象のView
     * @param checked チェック状態のボタン
     * @param buttonId 対象のラジオボタンのID
     */
    private void setRadioChecked(final View view, final int checked, final int buttonId) {

        ((RadioButton) view.findViewById(buttonId)).setChecked(buttonId == checked);
    }


    /**
     * ソートダイアログで選択された状態を適用します。
     * @param selectedItem 選択されたファイル
     * @param selectedIndex 選択したインデックス
     * @param isAscend 昇順が選択された場合はtrue
     */
    void applySelection(final FileItem selectedItem, final int selectedIndex, final boolean isAscend) {

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG,"SELECTED INDEX[" + selectedIndex + "]");
        }
        // A spinner with nothing selected reports -1, so the first label is used instead.
        final int idx = selectedIndex < 0 ? 0 : selectedIndex;

        // Readability must be derived as in showDialog, because the index refers to the label
        // array that getSortTypes returned for it; a null item uses the readable list.
        final FileComparator comparator = SortLabels.createComparator(idx, isAscend,
                                                                      selectedItem == null || selectedItem.isReadable());

        if (null == selectedItem) {
            // The new link goes in front of the stored chain, and setNext drops the old link of
            // the same class. With SizeComparator-D,FileNameComparator-A stored, choosing file
            // name descending saves FileNameComparator-D,SizeComparator-D.
            comparator.setNext(SortSettings.getDefaultComparator());
            SortSettings.saveDefaultComparator(comparator);
        } else {
            comparator.setNext(SortSettings.getComparatorFor(selectedItem));
            SortSettings.saveComparatorFor(selectedItem, comparator);
            // Only a folder setting triggers a reload; the default setting is saved without one.
            this.activity.reload();
        }
    }

    /**
     * 選択可能なソート順のインデクス値を取得します。
     * @param file クリック対象のリストアイテム（フォルダ）
     * @return テーブルインデクス
     */
    private int getSortIndex(final FileItem file) {
        final FileComparator fc;
        /* フォルダの指定がない場合はデフォルト設定の内容を選択値とする */
        if (file == null) {
            fc = SortSettings.getDefaultComparator();
        } else {
            fc = SortSettings.getComparatorFor(file);
        }
        // The stored chain's first link selects the spinner entry, in the label array chosen by
        // the same readability test as showDialog.
        return SortLabels.getSortTypeIndex(fc, file == null || file.isReadable());
    }

    /**
     * ソート順設定のダイアログを表示します。
     * @param file クリックされたアイテム
     */
    public void showDialog(final FileItem file) {
        // A null item is treated as readable and gets the full label list.
        final String[] sortTypes = SortLabels.getSortTypes(file == null || file.isReadable());

        final View dialogView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                   .inflate(LayoutIds.dialog_sort,
                                            (ViewGroup) this.activity.findViewById(ViewIds.layout_dialog_sort));

        // This comparator supplies only the initial direction; getSortIndex reads the settings
        // again to find the type.
        final FileComparator comparator = file == null
                                        ? SortSettings.getDefaultComparator()
                                        : SortSettings.getComparatorFor(file);

        final Spinner spinner = (Spinner) dialogView.findViewById(ViewIds.sort_types);
        final ArrayAdapter<String> adptr = new ArrayAdapter<String>(this.activity,
                                                                    android.R.layout.simple_spinner_item);
        adptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (final String st : sortTypes) {
            adptr.add(st);
        }
        spinner.setAdapter(adptr);
        spinner.setSelection(getSortIndex(file));

        final RadioGroup group = (RadioGroup) dialogView.findViewById(ViewIds.operation_sort_radiobutton);
        // The listener is set before the initial check, so that check also runs
        // updateRadioButtons.
        group.setOnCheckedChangeListener(new RadioCheckListener(this, dialogView));
        if (comparator.isAscending()) {
            group.check(ViewIds.operation_sort_radiobutton_ascend);
        } else {
            group.check(ViewIds.operation_sort_radiobutton_desc);
        }

        // Cancel has no listener, so closing the dialog that way leaves the stored settings
        // unchanged.
        new AlertDialog.Builder(this.activity).setIcon(this.activity.getResources()
                                                                    .getDrawable(DrawableIds.dialog_sort))
                                               .setTitle(this.activity.getResources().getString(ResourceIds.operation_sort_title))
                                               .setView(dialogView)
                                               .setPositiveButton(this.activity.getResources()
                                                                           .getString(ResourceIds.button_ok),
                                                                  new DialogClickListener(this, dialogView, file))
                                               .setNegativeButton(this.activity.getResources()
                                                                               .getString(ResourceIds.button_cancel),
                                                                  null)
                                               .show();
    }
}
