/*
 * Clears every stored per-directory display style through SettingStore.clearDisplayStyles() when
 * its button is pressed; DisplayTypeValidator hands it to showConfirmDialog.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

/**
 * 確認ダイアログの選択を受け付け、ディレクトリごとの表示形式の設定を削除します。
 */
class DisplayTypeConfirmListener implements DialogInterface.OnClickListener {

    final DisplayTypeValidator owner;

    DisplayTypeConfirmListener(DisplayTypeValidator owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingStore.clearDisplayStyles();
    }
}
