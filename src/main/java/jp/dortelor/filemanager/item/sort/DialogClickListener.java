/*
 * Handles the OK button of the sort dialog. It reads the chosen sort type position from the
 * spinner and the state of the ascending radio button from the inflated dialog view. It then
 * passes both, with the clicked folder, to SortDialog.applySelection, which builds and stores the
 * comparator; a null item means the default setting is being edited.
 */
package jp.dortelor.filemanager.item.sort;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;

/**
 * ソートダイアログのOKボタンを押した時のリスナです。
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    
    final SortDialog dialog;
    private final View view;
    private final FileItem item;

    /**
     * コンストラクタです。
     * @param dialog ソートダイアログ
     * @param view 対象のView
     * @param item クリック対象のリストアイテム（フォルダ）
     */
    DialogClickListener(final SortDialog dialog, final View view, final FileItem item) {
        this.dialog = dialog;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Spinner spinner = (Spinner) this.view.findViewById(ViewIds.sort_types);
        final RadioButton ascend = (RadioButton) this.view.findViewById(ViewIds.operation_sort_radiobutton_ascend);

        // The onClick parameter named dialog hides the field, so the SortDialog is reached through
        // this.dialog.
        this.dialog.applySelection(this.item, spinner.getSelectedItemPosition(), ascend.isChecked());
    }


}
