/*
 * Confirms deletion of a user template. It removes the template's setting by extension and
 * rebuilds the screen so the list no longer shows it.
 */
package jp.dortelor.filemanager.newfile;

import android.content.DialogInterface;

import jp.dortelor.filemanager.util.SettingStore;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final NewFileEntry entry;
    private final NewFileActivityBase activity;

    DeleteConfirmListener(NewFileEntry entry, NewFileActivityBase activity) {
        this.entry = entry;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingStore.removeNewFile(this.entry.getExtension());
        this.activity.reloadContent();
    }
}
