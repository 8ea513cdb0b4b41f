/*
 * Forwards each change of the order radio group to SortDialog.updateRadioButtons with the id of
 * the checked button, so the ascending and descending buttons are set to match it.
 */
package jp.dortelor.filemanager.item.sort;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 並び順のラジオボタン用リスナ。
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    final SortDialog dialog;
    private final View view;

    /**
     * コンストラクタです。
     * @param dialog ソートダイアログ
     * @param view 対象のView
     */
    RadioCheckListener(final SortDialog dialog, final View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checked) {
        this.dialog.updateRadioButtons(this.view, checked);
    }
}
