/*
 * Click handler for a delete task's dialog that shows a toast with the delete-canceled message
 * under the activity's status key, then calls the activity's onReturnFromSettings.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteTask task;

    CancelDeleteListener(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils2.showToast(this.task.activity.getStatusKey(),
                ResourceIds.toast_operation_delete_canceled_in_the_middle);
        this.task.activity.onReturnFromSettings();
    }
}
