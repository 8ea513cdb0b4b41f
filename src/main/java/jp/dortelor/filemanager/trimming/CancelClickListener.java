/*
 * Cancel button of the trimming progress dialog. It sets the task's cancelled flag, so
 * showTrimResult ignores the result, and closes the dialog if it is still showing. The background
 * work keeps running.
 */
package jp.dortelor.filemanager.trimming;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TrimmingTask task;

    CancelClickListener(TrimmingTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.cancelled = true;
        if (this.task.dialog != null && this.task.dialog.isShowing()) {
            this.task.dialog.cancel();
        }
    }
}
