/*
 * Clears every stored per-directory list image size through SettingStore.clearImageSizes() when
 * its button is pressed; SecondDirectoryIntSettingValidator hands it to showConfirmDialog.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

/**
 * 確認ダイアログの選択を受け付け、ディレクトリごとのリスト表示の大きさの設定を削除します。
 */
class SecondDirectoryIntConfirmListener implements DialogInterface.OnClickListener {

    final SecondDirectoryIntSettingValidator owner;

    SecondDirectoryIntConfirmListener(SecondDirectoryIntSettingValidator owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingStore.clearImageSizes();
    }
}
