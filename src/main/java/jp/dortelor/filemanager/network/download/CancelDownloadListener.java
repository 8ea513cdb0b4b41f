/*
 * Handles the Cancel button of the download progress dialog. It marks the task cancelled, which
 * the copy listener reports through isCancelled and which stops onResult from reporting, then
 * closes the dialog if it is still showing.
 */
package jp.dortelor.filemanager.network.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final DownloadTask task;

    CancelDownloadListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.cancelled = true;
        AlertDialog progressDialog = this.task.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
