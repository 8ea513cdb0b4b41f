/*
 * Click handler that cancels the registry's current search task and registers and executes a new
 * DeleteTask. The new task is built from the stored files and the old task's activity, mode and
 * listener. The handler then asks the activity to show that mode's page.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.item.FileItem;

class RetryZipListener implements DialogInterface.OnClickListener {
    private final FileItem[] files;
    final DeleteTask task;

    RetryZipListener(DeleteTask task, FileItem[] files) {
        this.task = task;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteTask searchTask = ExplorerTaskRegistry.getSearchTask();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new DeleteTask(this.task.activity, this.task.mode,
                this.files, this.task.listener, true);
        ExplorerTaskRegistry.setSearchTask(searchTask);
        searchTask.execute();
        this.task.activity.onPageChanged(this.task.mode);
    }
}
