/*
 * Clears every stored per-directory sort order through SettingStore.clearSortOrders() when its
 * button is pressed; SortOrderValidator hands it to showConfirmDialog.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

/**
 * 確認ダイアログの選択を受け付け、ディレクトリごとのソート順の設定を削除します。
 */
class SortOrderConfirmListener implements DialogInterface.OnClickListener {

    final SortOrderValidator owner;

    SortOrderConfirmListener(SortOrderValidator owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingStore.clearSortOrders();
    }
}
