/*
 * Runs when the delete confirmation is accepted and starts a DeleteTrashTask for the chosen entry,
 * unless the task registered in ExplorerTaskRegistry is still RUNNING, in which case only a toast
 * is shown.
 */
package jp.dortelor.filemanager.trash;

import android.content.DialogInterface;
import android.os.AsyncTask;

import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.FileUtils2;

class TrashDeleteConfirmListener implements DialogInterface.OnClickListener {
    final TrashActionListener parent;
    private final TrashEntry item;

    TrashDeleteConfirmListener(final TrashActionListener parent, final TrashEntry item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DeleteTrashTask runningTask = ExplorerTaskRegistry.getTrashTask();
        if (runningTask != null && runningTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            FileUtils2.showToast(parent.listener.activity, ResourceIds.toast_operation_trash_error_remove_running);
        } else {
            DeleteTrashTask task = new DeleteTrashTask(parent.listener.activity, this.item);
            // Registering before execute lets a later confirmation see this task and be refused
            // while it runs.
            ExplorerTaskRegistry.setTrashTask(task);
            task.execute();
        }
    }
}
