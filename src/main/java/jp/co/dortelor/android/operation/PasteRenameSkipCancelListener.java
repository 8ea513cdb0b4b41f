/*
 * Handles a cancel of the rename-or-skip dialog: pasteTask is told it was cancelled and finished
 * with SIMPLE_CANCEL, and a canceled toast is shown through task's activity.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;

class PasteRenameSkipCancelListener implements DialogInterface.OnCancelListener {

    final PasteTask task;

    private final PasteTask pasteTask;

    PasteRenameSkipCancelListener(PasteTask task, PasteTask pasteTask) {
        this.task = task;
        this.pasteTask = pasteTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        pasteTask.onCancelled();
        pasteTask.onPasteFinished(TransferResult.SIMPLE_CANCEL);
        FileUtils2.showToast(task.activity, ResourceIds.toast_operation_paste_canceled);
    }

}
